/*
 * Shows a fixed article of eight full-screen page images that advance on their own, one page every
 * two tick calls, and stops on the last page. Only on that page does paint add a labelled button,
 * and only there does onKey react, posting 17 to application.message on key 5 or the fire key.
 * loadResources must have run stages 2, 6, 12 and 15 before paint reaches the last page, because
 * the button and both fonts are drawn only then.
 */
package unnamed;

import gamepackage.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArticleScreen extends BaseScreen {
	
	private Image buttonImage = null;
	private String label = "Меню";
	
	private BitmapFont grayFont;
	private BitmapFont whiteFont;
	
	private int currentPage = 0;
	private int frameTimer = 0;
	
	/**
	 * Stage 15 fills these from /article/0.png to /article/7.png, and the last index is the page
	 * that waits for input.
	 */
	private Image[] pages = new Image[8];
	
	private int centerX;
	private int centerY;
	
	public ArticleScreen(Application app) {
		super(app);
		centerX = app.coords.centerX;
		centerY = app.coords.centerY;
	}
	
	public final void loadResources(int stage) throws Exception {
		switch(stage) {
			case 2:
				buttonImage = Image.createImage("/messages/button1.png");
				break;
				
			case 6:
				// gray font
				grayFont = new BitmapFont();
			    grayFont.load(super.application, "/font/font_gray");
				break;
				
			case 12:
				// white font
				whiteFont = new BitmapFont();
			    whiteFont.load(super.application, "/font/font_white");
				break;
				
			case 15:
				// load pages
				for(int i = 0; i < pages.length; i++) {
					pages[i] = Image.createImage("/article/" + i + ".png");
				}
				break;
		}
	}
	
	public final void release() {
		super.application = null;
		buttonImage = null;
		
		grayFont.release();
		whiteFont.release();
		grayFont = whiteFont = null;
		
		for(int i = 0; i < pages.length; i++) {
			pages[i] = null;
		}
		
		System.gc();
	}
	
    public final void onKey(int keyEvent) {
    	// Keys are ignored until tick has reached the last page.
    	if(currentPage != pages.length - 1) {
    		return;
    	}
    	
    	switch(keyEvent) {
    		case Canvas.KEY_NUM5:
    		case -5: // fire key
    			super.application.message.setValue(17);
    			break;
    	}
    }
	
	public final void paint(Graphics g) {
		g.setColor(0x01407d);
		g.fillRect(centerX - (super.application.coords.screenWidth >> 1),
				centerY - (super.application.coords.screenHeight >> 1),
				super.application.coords.screenWidth, super.application.coords.screenHeight);
		
		g.drawImage(pages[currentPage], centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
		
		if(currentPage != pages.length - 1) {
			return;
		}
		
		g.drawImage(buttonImage, centerX, centerY + super.application.coords.buttonOffsetY, 
				 Graphics.VCENTER | Graphics.HCENTER);
						
		// The white copy is drawn one pixel right and down, then the gray copy over it, so the
		// white shows as an edge. Both copies are centred on the button by subtracting half their
		// width and half their height.
		whiteFont.drawText(g, label,
				centerX - (whiteFont.maxWidth(label) >> 1) + 1,
				centerY + super.application.coords.buttonOffsetY -
				(whiteFont.textHeight(label) >> 1) + 1);
					
		grayFont.drawText(g, label,
				centerX - (grayFont.maxWidth(label) >> 1),
				centerY + super.application.coords.buttonOffsetY -
				(grayFont.textHeight(label) >> 1));
	}

	public final void tick() {
		frameTimer++;
		// frameTimer reaches 2 on every second call, so a page turns every two ticks, and from
		// page 0 the last page is reached after 14 ticks.
		if(frameTimer <= 1) {
			return;
		}
		frameTimer = 0;
		
		if(currentPage == pages.length - 1) {
			return;
		}
		
		currentPage++;
	}
}
