package unnamed;

import gamepackage.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title screen. The hint blinks until 5 or the select key is pressed.
 */
public final class TitleScreen extends BaseScreen {

	/**
	 * Background image for the title screen
	 */
	private Image titleImage = null;

	/**
	 * Name bitmap logo image
	 */
	private Image nameImage = null;

	/**
	 * Image of the button
	 */
	private Image buttonImage = null;

	/**
	 * Timer that controls the text blinking
	 */
	private int blinkFrame = 0;

	/**
	 *  Hint text used in the intro
	 */
	private String hintText = "";

	/**
	 * Gray font used in the intro
	 */
	private BitmapFont grayFont;

	/**
	 * White font used in the intro
	 */
	private BitmapFont whiteFont;

	private int centerX, centerY;

	public final void handleKey(int keyCode)
	{
		// Accepts both the numeric 5 key and the -5 select code, so either starts the game.
		if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
			 application.message.setValue(3);
		}
	}

	public TitleScreen(Application ctxApp)
	{
			super(ctxApp);
			this.centerX =ctxApp.coords.centerX ;
			this.centerY =ctxApp.coords.centerY ;
			hintText = "Нажмите 5";
	}

	public final void loadResources(int stage) throws Exception
	{
			switch (stage)
			{
				case 2:
				// Load the small gray font
				this.grayFont = new BitmapFont();
				this.grayFont.load(application, "/font/font_gray");
				break;

				case 6:
				// Load the small white font
				this.whiteFont = new BitmapFont();
				this.whiteFont.load(application, "/font/font_white");
				 break;

				case 8:
				// Load the title image
				titleImage = Image.createImage("/title/title.png");
				break;

				case 12:
				// Load the name image
				nameImage = Image.createImage("/title/name.png");
				break;

				case 14:
				// Load the button image
				buttonImage = Image.createImage("/messages/button2.png");
				 break;
			}
	}

	public final void unload()
	{
			this.titleImage = null;
			this.nameImage = null;
			this.buttonImage = null;
			this.grayFont.release();
			this.grayFont = null;
			this.whiteFont.release();
			this.whiteFont = null;
			// The screen keeps no link to the application after unload, so it must not be painted
			// or updated again.
			this.application = null;
	}

	public final void update()
	{
			// Counts from 0 to 9 and then wraps, giving a ten-frame blink cycle.
			this.blinkFrame++;

			if (this.blinkFrame == 10)
			{
			this.blinkFrame = 0;
			}
	}

	public final void paint(Graphics g)
	{
			// Draw the title background
			g.drawImage(titleImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
			// Draw the name bitmap logo
			g.drawImage(nameImage, centerX, centerY+application.coords.titleNameY , Graphics.HCENTER | Graphics.VCENTER);
			// Draw the button
			g.drawImage(buttonImage, centerX, centerY+application.coords.titleButtonY , Graphics.HCENTER | Graphics.VCENTER);
			// Blink the text continuously
			if (this.blinkFrame < 5)
			{
				// The hint is centred on the button; the white copy is shifted one pixel right and
				// down to act as a shadow under the gray copy.
				whiteFont.drawText(g, hintText, centerX-(whiteFont.maxWidth(hintText)>>1)+1, centerY+application.coords.titleButtonY -(whiteFont.textHeight(hintText)>>1)+1);
				grayFont.drawText(g, hintText, centerX-(grayFont.maxWidth(hintText)>>1), centerY+application.coords.titleButtonY -(grayFont.textHeight(hintText)>>1));
			}
	}
}
