/*
 * Shows the end-of-week popup. loadResources fills the images and fonts, one group per call. paint
 * draws the popup and button at vertical offsets chosen by slideFrame, update steps that frame,
 * and handleKey reverses the direction. The popup slides in to its last offset, waits for a key,
 * slides back, and at frame zero passes a value to application.message.
 */
package unnamed;

import gamepackage.AppStore;
import gamepackage.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WeekEndScreen extends BaseScreen {
    private int originX;
    private int originY;
    private Image background = null;
    private Image buttonImage = null;
    private Image popupImage = null;
    private BitmapFont grayFont;
    private BitmapFont whiteFont;
    private BitmapFont smallFont;
    private int slideFrame = 0;
    private int step = 1;
    private String text = "";

    public WeekEndScreen(Application app) {
        super(app);
        // Every element is drawn relative to this screen centre, taken from the shared
        // coordinates.
        originX = app.coords.centerX;
        originY = app.coords.centerY;
    }

    public final void loadResources(int type) throws Exception {
        // Each call loads only the group chosen by type, and other values load nothing. paint uses
        // all five groups and release uses all three fonts, so each group must be requested before
        // either runs.
        switch (type) {
            case 10:
                grayFont = new BitmapFont();
                grayFont.load(application, "/font/font_gray");
                whiteFont = new BitmapFont();
                whiteFont.load(application, "/font/font_white");
                break;
            case 14:
                smallFont = new BitmapFont();
                smallFont.load(application, "/font/small_gray");
                break;
            case 15:
                popupImage = Image.createImage("/messages/popup.png");
                break;
            case 16:
                buttonImage = Image.createImage("/messages/button2.png");
                break;
            case 6:
                background = Image.createImage("/relax/r.jpg");
                break;
        }
    }

    public final void release() {
        // release also clears application, so paint, update and handleKey can no longer reach the
        // coordinates after this call.
        whiteFont.release();
        grayFont.release();
        whiteFont = null;
        grayFont = null;
        smallFont.release();
        smallFont = null;
        background = null;
        buttonImage = null;
        popupImage = null;
        application = null;
        System.gc();
    }

    public final void paint(Graphics g) {
        // Anchor 3 is HCENTER | VCENTER, so each image is centred on the given point.
        g.drawImage(background, originX, originY, 3);
        // The popup slides along weekEndPopupY, indexed by the animation frame in slideFrame.
        g.drawImage(popupImage, originX, originY + application.coords.weekEndPopupY[slideFrame], 3);

        // Six days make one week, so with day 13 this shows week 2 and the button
        // offers week 3.
        text = "Конец " + String.valueOf(AppStore.day / 6) + " недели";
        // White text is drawn one pixel lower and gray text over it, which gives a drop shadow.
        // Subtracting half the measured width centres the line on originX.
        whiteFont.drawText(g, text, originX - (whiteFont.maxWidth(text) >> 1),
                 originY + application.coords.weekEndPopupY[slideFrame] - 25 + 1 - (whiteFont.textHeight(text) >> 1));
        grayFont.drawText(g, text, originX - (grayFont.maxWidth(text) >> 1), 
                 originY + application.coords.weekEndPopupY[slideFrame] - 25 - (grayFont.textHeight(text) >> 1));
        text = " Сейчас у Вас";
        smallFont.drawTextSpaced(g, text, originX - (smallFont.maxWidth(text) >> 1),
                 originY + application.coords.weekEndPopupY[slideFrame] - 15 + 10 - (smallFont.textHeight(text) >> 1), -1);
        text = String.valueOf(AppStore.bonus) + " $";
        smallFont.drawTextSpaced(g, text, originX - (smallFont.maxWidth(text) >> 1),
                 originY + application.coords.weekEndPopupY[slideFrame] + 10 - (smallFont.textHeight(text) >> 1), -1);
        g.drawImage(buttonImage, originX, originY + application.coords.weekEndButtonY[slideFrame], 3);

        // Week 2 takes the "ко" form of the preposition, the rest take "к"
        String prefix;
        int weekNum = AppStore.day / 6 + 1;
        if (weekNum == 2) {
            prefix = "ко ";
        } else {
            prefix = "к ";
        }
        text = prefix;
        text = text + String.valueOf(weekNum) + " неделе";
        whiteFont.drawText(g, text, originX - (whiteFont.maxWidth(text) >> 1),
                 originY + application.coords.weekEndButtonY[slideFrame] + 1 - (whiteFont.textHeight(text) >> 1));
        grayFont.drawText(g, text, originX - (grayFont.maxWidth(text) >> 1),
                 originY + application.coords.weekEndButtonY[slideFrame] - (grayFont.textHeight(text) >> 1));
    }

    // Advances the popup animation; once it has run back to the start, the next message is shown
    public final void update() {
        // step is +1 while opening and -1 after the key reverses it, and slideFrame is clamped to
        // the weekEndPopupY range.
        slideFrame += step;
        // The clamp holds the popup at its last offset while it waits for the key.
        if (slideFrame > application.coords.weekEndPopupY.length - 1) {
            slideFrame = application.coords.weekEndPopupY.length - 1;
        }
        if (slideFrame < 0) {
            // This is reached only after the step has been reversed. Because step stays -1 and
            // slideFrame stays 0, every later update passes 19 to application.message again.
            slideFrame = 0;
            application.message.setValue(19);
        }
    }

    // Fire or '5' reverses the animation once the popup is fully shown
    public final void handleKey(int key) {
        // The check only passes at the final frame, so presses during the slide are ignored.
        if ((key == -5 || key == 53) &&
                 slideFrame == application.coords.weekEndPopupY.length - 1) {
            // Turning +1 into -1 makes update run the frames back toward zero.
            step *= -1;
        }
    }
}
