/*
 * Asks whether to switch sound on, using the same one-button sliding carousel as the main menu.
 * handleKey ignores keys while a slide runs, and otherwise it calls applySoundSetting or one of
 * the move methods. The moves set the offsets and the direction, update steps them by slideSpeed,
 * and drawMenu paints the outgoing and incoming choices. Confirming writes the store's soundOn and
 * posts 1 to application.message.
 */
package unnamed;

import gamepackage.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Экран-диалог подтверждения включения звука.
 * Показывает всплывающее окно с выбором "Да" или "Нет" и
 * поддерживает навигацию стрелками и выбор подтверждением.
 */
public final class SoundPromptScreen extends BaseScreen {

    private Image popupImage;
    private Image buttonImage;
    private Image pointerRightImage;
    private Image pointerLeftImage;
    
    private int slideOffset;
    private int slideX;
    /**
     * Pixels per update. On a 240-pixel-wide screen a slide moves for 8 updates and ends on the
     * ninth.
     */
    private int slideSpeed = 30;
    
    private int drawIndex;
    
    private boolean slidingRight;
    private boolean slidingLeft;
    
    private String[] choices = {"Да", "Нет"};
    
    private String text = "";
    
    private BitmapFont grayFont;
    private BitmapFont whiteFont;
    
    /**
     * Starts at 1, so Нет is shown first, and confirming straight away leaves sound off.
     */
    private int selection = 1;
    private int lastSelection;
        
    private int centerX, centerY;
    
    /**
     * Создает экран и инициализирует базовые координаты.
     *
     * @param app игровой класс
     */
    public SoundPromptScreen(Application app) {
        super(app);
        popupImage = null;
        
        centerX = app.coords.centerX;
        centerY = app.coords.centerY;
        slideX = app.coords.screenWidth;
    }
    
    /**
     * Загружает ресурсы экрана по идентификатору.
     *
     * @param id идентификатор ресурса
     * @throws Exception если ресурс не удалось загрузить
     */
    public final void loadResource(int id) throws Exception {
        // Each id loads one resource, and ids with no case do nothing. drawMenu uses every image
        // and font loaded here.
        switch (id) {
            case 1:
                buttonImage = Image.createImage("/messages/button1.png");
                break;
                
            case 5:
                pointerLeftImage = Image.createImage("/menu/pointerLeft.png");
                pointerRightImage = Image.createImage("/menu/pointerRight.png");
                break;
                
            case 9:
                popupImage = Image.createImage("/messages/popup.png");
                break;
                
            case 12:
                grayFont = new BitmapFont();
                grayFont.load(super.application, "/font/font_gray");
                break;
                
            case 15:
                whiteFont = new BitmapFont();
                whiteFont.load(super.application, "/font/font_white");
        }
    }

    /**
     * Освобождает ресурсы экрана.
     */
    public final void releaseResources() {
        // application is cleared first, and the rest of this method does not use it. update and
        // drawMenu dereference it, so neither may run after this call.
        super.application = null;
        
        buttonImage = null;
        pointerLeftImage = null;
        pointerRightImage = null;
        popupImage = null;
        
        grayFont.release();
        whiteFont.release();
    }
    
    /**
     * Обновляет анимацию сдвига вариантов выбора.
     */
    public final void update() {
        if (slidingRight) {
            if (slideOffset < super.application.coords.screenWidth) {
                slideOffset += slideSpeed;
                slideX += slideSpeed;
            } else {
                // The offsets are snapped because steps of 30 can overshoot. With a width of 176,
                // six steps leave 180 and 4, and this branch sets them to 176 and 0.
                slidingRight = false;
                slideOffset = super.application.coords.screenWidth;
                slideX = 0;
            }
        }
        
        if (slidingLeft) {
            if (slideOffset > -super.application.coords.screenWidth) {
                slideOffset -= slideSpeed;
                slideX -= slideSpeed;
            } else {
                // Mirrors the right slide, ending with slideOffset at minus the screen width and
                // the new choice centred.
                slidingLeft = false;
                slideOffset = -super.application.coords.screenWidth;
                slideX = 0;
            }
        }
    }
    
    /**
     * Обрабатывает нажатие клавиши выбора "да/нет".
     *
     * @param keyCode код клавиши
     */
    public final void handleKey(int keyCode) {
        // Keys are dropped during a slide so that lastSelection and the offsets stay matched.
        if (slidingLeft || slidingRight)
            return;

        if (keyCode == -5 || keyCode == 53)
            applySoundSetting();
        else if (keyCode == 54 || keyCode == -4)
            movePrevious();
        else if (keyCode == 52 || keyCode == -3)
            moveNext();
    }
    
    /**
     * Отрисовывает фон окна, вопрос и выбранный вариант.
     *
     * @param graphics графический контекст
     */
    public final void drawMenu(Graphics graphics) {
        int textCenterY;

        // The whole screen is filled with one colour before the popup image is drawn at the
        // centre.
        graphics.setColor(82045);
        graphics.fillRect(centerX - (super.application.coords.screenWidth >> 1), centerY - (super.application.coords.screenHeight >> 1),
            super.application.coords.screenWidth, super.application.coords.screenHeight);
        graphics.drawImage(popupImage, centerX, centerY, 3);

        // The question is drawn as two lines, 9 pixels above and 9 pixels below the centre. Each
        // line is drawn white, shifted one pixel, and then gray on top.
        textCenterY = grayFont.textHeight("I") >> 1;
        text = "Включить";
        whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 1 - 9);
        grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY - 9);
        text = "звук?";
        whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 1 + 9);
        grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 9);

        // Pointers are shown only when idle. During a slide, the outgoing button keeps the old
        // choice through drawIndex.
        if (!slidingLeft && !slidingRight) {
            drawIndex = selection;
            graphics.drawImage(pointerLeftImage, centerX + super.application.coords.pointerOffsetX, centerY + super.application.coords.buttonOffsetY, 3);
            graphics.drawImage(pointerRightImage, centerX - super.application.coords.pointerOffsetX, centerY + super.application.coords.buttonOffsetY, 3);
        } else {
            drawIndex = lastSelection;
        }

        graphics.drawImage(buttonImage, centerX + slideOffset, centerY + super.application.coords.buttonOffsetY, 3);
        whiteFont.drawText(graphics, choices[drawIndex], centerX - (whiteFont.maxWidth(choices[drawIndex]) >> 1) + 1 + slideOffset,
            centerY + super.application.coords.buttonOffsetY - (whiteFont.textHeight(choices[drawIndex]) >> 1) + 1);
        grayFont.drawText(graphics, choices[drawIndex], centerX - (grayFont.maxWidth(choices[drawIndex]) >> 1) + slideOffset,
            centerY + super.application.coords.buttonOffsetY - (grayFont.textHeight(choices[drawIndex]) >> 1));

        graphics.drawImage(buttonImage, centerX + slideX, centerY + super.application.coords.buttonOffsetY, 3);
        whiteFont.drawText(graphics, choices[selection], centerX - (whiteFont.maxWidth(choices[selection]) >> 1) + 1 + slideX,
            centerY + super.application.coords.buttonOffsetY - (whiteFont.textHeight(choices[drawIndex]) >> 1) + 1);
        grayFont.drawText(graphics, choices[selection], centerX - (grayFont.maxWidth(choices[selection]) >> 1) + slideX,
            centerY + super.application.coords.buttonOffsetY - (grayFont.textHeight(choices[selection]) >> 1));
    }
    
    /**
     * Применяет выбор пользователя к настройкам звука.
     */
    private void applySoundSetting() {
        // Index 0, Да, sets soundOn to 1. Нет and any other value set it to 0.
        switch (selection) {
            case 0:
                super.application.store.soundOn = 1;
                break;
                
            case 1:
            default:
                super.application.store.soundOn = 0;
                break;
        }

        // The value 1 is posted only after the setting has been stored.
        super.application.message.setValue(1);
    }
    
    /**
     * Переводит выбор на предыдущий вариант.
     */
    private void movePrevious() {
        // With two choices, both moves alternate between 0 and 1. Here the old choice leaves to
        // the right.
        lastSelection = selection;
        --selection;
        if (selection < 0)
            selection = choices.length - 1;

        slideOffset = 0;
        slideX = -super.application.coords.screenWidth;
        if (slidingLeft)
            slidingLeft = false;

        slidingRight = true;
    }
    
    /**
     * Переводит выбор на следующий вариант.
     */
    private void moveNext() {
        // Mirrors movePrevious, so the new choice enters from the right.
        lastSelection = selection;
        ++selection;
        if (selection >= choices.length)
            selection = 0;

        slideOffset = 0;
        slideX = super.application.coords.screenWidth;
        if (slidingRight)
            slidingRight = false;

        slidingLeft = true;
    }
}
