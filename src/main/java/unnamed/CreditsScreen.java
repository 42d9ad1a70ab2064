/*
 * Shows the credits page: a blue fill over the screen area, the popup and credits images centred
 * on it, and a button with a "back" label below them. MainCanvas builds it, calls loadStep for
 * steps 1 to 16, then sends it paint calls and key presses while its state is 8, and calls release
 * when leaving.
 */
package unnamed;

import gamepackage.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends BaseScreen {

  private Image buttonImage = null;
  private String backLabel = "Назад";

  private BitmapFont grayFont;
  private BitmapFont whiteFont;

  private Image creditsImage = null;
  private Image popupImage = null;

  private int centerX;
  private int centerY;

  public CreditsScreen(Application application) {

    // Both fields are read only in paint, which centres everything on this point.
    super(application);
    // The centre is copied at construction, so MainCanvas.start must have run before this.
    centerX = application.coords.centerX;
    centerY = application.coords.centerY;
  }

  /**
   * Only steps 2, 4, 6, 9 and 15 load anything and any other number does nothing, so the caller
   * can walk the fixed range 1 to 16 and repaint between steps.
   */
  public final void loadStep(int step) throws Exception {

    switch (step) {

    case 2:
      buttonImage = Image.createImage("/messages/button1.png");
      break;

    case 4:
      grayFont = new BitmapFont();
      grayFont.load(super.application, "/font/font_gray");
      break;

    case 6:
      whiteFont = new BitmapFont();
      whiteFont.load(super.application, "/font/font_white");
      break;

    case 9:
      creditsImage = Image.createImage("/messages/credits.png");
      break;

    case 15:
      popupImage = Image.createImage("/messages/popup.png");
      break;
    }
  }

  public final void release() {

    creditsImage = null;
    popupImage = null;
 
    buttonImage = null;
    // Both fonts are released without a null check, so steps 4 and 6 must have loaded before
    // release is called.
    grayFont.release();

    whiteFont.release();
    grayFont = null;

    whiteFont = null;
    System.gc();

    // paint and handleKey both read application, so neither may be called after release.
    super.application = null;
  }

  /**
   * Message 14 is read by MainCanvas.processMessages, which releases this screen and loads the
   * main menu again.
   */
  public final void handleKey(int key) {

    // back to the menu
    if (key == Canvas.KEY_NUM5 || key == -5)
      super.application.message.setValue( 14 );
  }

  public final void paint(Graphics g) {

    g.setColor(0x01407D);
    // The rectangle is the screen size centred on the stored centre; with a 240x320 screen and
    // centre (120,160) it spans (0,0) to (240,320).
    g.fillRect( centerX - (super.application.coords.screenWidth >> 1),
     centerY - (super.application.coords.screenHeight >> 1),
      super.application.coords.screenWidth,
       super.application.coords.screenHeight
        );

    // Draw order sets the layering: popup first, credits on top of it, then the button.
    g.drawImage(popupImage, centerX,
      centerY, Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(creditsImage, centerX, centerY,
     Graphics.VCENTER | Graphics.HCENTER);

    g.drawImage(buttonImage, centerX,
     centerY + super.application.coords.buttonOffsetY,
      Graphics.VCENTER | Graphics.HCENTER);

    // The white copy sits one pixel right and down and the gray copy is drawn over it, which gives
    // a shadow. Half the text width and height are subtracted so the label is centred on the
    // button.
    whiteFont.drawText(g, backLabel,
     centerX - (whiteFont.maxWidth(backLabel) >> 1) + 1,
      centerY + super.application.coords.buttonOffsetY - (whiteFont.textHeight(backLabel) >> 1) + 1);

    grayFont.drawText(g, backLabel,
     centerX - (grayFont.maxWidth(backLabel) >> 1),
      centerY + super.application.coords.buttonOffsetY - (grayFont.textHeight(backLabel) >> 1));
  }
}
