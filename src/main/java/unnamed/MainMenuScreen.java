/*
 * Runs the title menu as a one-button carousel. menuItems holds one row of labels per menuState,
 * and selection indexes the label shown in that row. handleKey sends keys to activate,
 * movePrevious or moveNext, and it ignores keys while a slide is running. The move methods set up
 * a slide, update advances it on each tick, and drawMenu paints the outgoing and incoming buttons
 * from the same two offsets. activate changes menuState, opens popups through the three public
 * flags, changes progress through the store and posts values to application.message.
 */
package unnamed;

import gamepackage.AppMedia;
import gamepackage.AppStore;
import gamepackage.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Главный экран меню игры.
 * Отображает титульный экран с меню, анимацией сдвига пунктов,
 * управлением звуком и диалоговыми окнами.
 */
public final class MainMenuScreen extends BaseScreen {

    private Image titleImage;
    private Image buttonImage;
    private Image pointerRightImage;
    private Image pointerLeftImage;
    
    /**
     * Horizontal offset of the outgoing button, which shows lastSelection during a slide. It runs
     * from 0 to plus or minus the screen width, and it stays at that end value until the next
     * move.
     */
    private int slideOffset;
    /**
     * Horizontal offset of the incoming button, which shows selection. Each move starts it a full
     * screen width to one side, and it reaches 0 when the slide ends.
     */
    private int slideX;
    /**
     * Pixels moved per update call. On a 240-pixel-wide screen the buttons travel for 8 updates,
     * and a ninth update ends the slide.
     */
    private int slideSpeed = 30;
    
    /**
     * drawMenu sets this to selection when the menu is idle and to lastSelection during a slide.
     */
    private int drawIndex;
    
    /**
     * At most one of the two slide flags is true, because each move method clears the opposite
     * flag before it sets its own.
     */
    private boolean slidingRight;
    private boolean slidingLeft;
    
    /**
     * One row per menuState: 0 main menu, 1 week choice, 2 settings, 3 sound popup, 4 reset
     * confirmation, 5 cancel-game confirmation. Entry 0 of row 3 is rewritten with an on or off
     * label when loadResource case 2 reads the sound state and whenever toggleSound changes it.
     */
    private String[][] menuItems = {
        {"Продолжить", "Новая Игра",
         "Галерея", "Настройки", 
         "Помощь", "Титры", "Выход"},
        {"Назад", "Неделя 1", "Неделя 2", "Неделя 3"},
        {"Назад", "Звук", "Сброс"},
        {"Вкл.", "Назад"},
        {"Да", "Нет"},
        {"Да", "Нет"}
    };  
        
    /**
     * Scratch string that drawMenu reuses for each line of popup text.
     */
    private String text = "";
    
    private BitmapFont grayFont;
    private BitmapFont whiteFont;
    
    private int menuState = 0;
    /**
     * Starts at 1, so Continue at index 0 is not shown until loadResource case 16 copies the
     * stored menu position.
     */
    private int selection = 1;
    /**
     * The index shown before the latest move, kept so that drawMenu can slide the old label out.
     */
    private int lastSelection;
    
    /**
     * When any of these flags is set, drawMenu paints the popup instead of the title image.
     */
    public boolean soundPopup = false;
    public boolean newGamePopup = false;
    public boolean cancelGamePopup = false;
    
    private Image popupImage = null;
    
    /**
     * The week index, 1 to 3, remembered while row 5 asks for confirmation. activate uses it
     * either to reset that week or to restore the week list.
     */
    private int savedSelection;
    private int centerX, centerY;
    
    private Player musicPlayer = null;
    /**
     * Multiplied by store.soundOn, which acts as a 0/1 sound flag, so the volume is either 0
     * or 100.
     */
    private int soundVolume = 100;
    /**
     * Number of update calls to wait after the tune has stopped before it is restarted.
     */
    private int loopTimer = 1200;
    
    /**
     * Создает экран главного меню и инициализирует координаты.
     *
     * @param app игровой класс
     */
    public MainMenuScreen(Application app) {
        super(app);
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
        // Each id loads one resource, and ids with no case do nothing. Case 16 starts musicPlayer,
        // so case 2 must have run before it. update and drawMenu use every image, font and player
        // loaded here.
        switch (id) {
            case 1:
                this.buttonImage = Image.createImage("/messages/button1.png");
                break;
                
            case 2:
                // The label names the action the toggle performs next: Включить when sound is off
                // and Выключить when it is on.
                if (super.application.store.soundOn == 0)
                    menuItems[3][0] = "Включить";
                else
                    menuItems[3][0] = "Выключить";

                musicPlayer = super.application.media.createPlayer("/sound/paparazi start.mid", "audio/midi");
                // When soundOn is 0 the player is created at volume 0.
                AppMedia.setVolume(musicPlayer, soundVolume * super.application.store.soundOn);
                break;
                
            case 4:
                this.titleImage = Image.createImage("/title/title.png");
                break;
                
            case 8:
                pointerLeftImage = Image.createImage("/menu/pointerLeft.png");
                pointerRightImage = Image.createImage("/menu/pointerRight.png");
                break;

            case 10:
                popupImage = Image.createImage("/messages/popup.png");
                break;
                
            case 12:
                grayFont = new BitmapFont();
                grayFont.load(super.application, "/font/font_gray");
                break;
                
            case 14:
                whiteFont = new BitmapFont();
                whiteFont.load(super.application, "/font/font_white");
                break;
                
            case 16:
                // Restores the main-menu position kept in the store. The tune starts only when
                // sound is on.
                selection = super.application.store.menuSelection;
                if (super.application.store.soundOn != 0)
                    AppMedia.startPlayer(musicPlayer);
                break;
        }
    }

    /**
     * Освобождает все ресурсы экрана меню.
     */
    public final void releaseResources() {
        AppMedia.closePlayer(musicPlayer);
        titleImage = null;
        buttonImage = null;
        pointerLeftImage = null;
        pointerRightImage = null;
        popupImage = null;
        grayFont.release();
        whiteFont.release();
        // application is cleared last. update and drawMenu both dereference it, so neither of them
        // may run after this call.
        super.application = null;
    }
    
    /**
     * Обновляет состояние меню, анимации и таймеры.
     */
    public final void update() {
        // Автоматический повтор фоновой мелодии
        if (musicPlayer != null && super.application.store.soundOn > 0 && musicPlayer.getState() == Player.PREFETCHED)
            if (loopTimer == 0) {
                // This branch runs only while sound is on and the player has returned to
                // PREFETCHED. From there the counter drops by one per update, and at 0 playback
                // restarts and the counter is reset. With a start value of 1200, playback restarts
                // on update 1201.
                AppMedia.startPlayer(musicPlayer);
                loopTimer = 1200;
            } else
                --loopTimer;
        
        // Анимация сдвига текущего выбора вправо
        if (slidingRight) {
            if (slideOffset < super.application.coords.screenWidth) {
                slideOffset += slideSpeed;
                slideX += slideSpeed;
            } else {
                // Both offsets are snapped here because steps of 30 rarely land exactly on the
                // screen width. With a width of 176, six steps leave slideOffset at 180 and slideX
                // at 4, and the next update sets them to 176 and 0.
                slidingRight = false;
                slideOffset = super.application.coords.screenWidth;
                slideX = 0;
            }
        }
        
        // Анимация сдвига текущего выбора влево
        if (slidingLeft) {
            if (slideOffset > -super.application.coords.screenWidth) {
                slideOffset -= slideSpeed;
                slideX -= slideSpeed;
            } else {
                // Mirrors the right slide. It ends once slideOffset reaches minus the screen
                // width, which leaves the new button exactly centred.
                slidingLeft = false;
                slideOffset = -super.application.coords.screenWidth;
                slideX = 0;
            }
        }
    }
    
    /**
     * Обрабатывает нажатия клавиши меню.
     *
     * <p>6/вправо -> предыдущий пункт,
     * 4/влево -> следующий пункт,
     * 5/центральная клавиша -> выбор.</p>
     *
     * @param keyCode код клавиши
     */
    public final void handleKey(int keyCode) {
        // Keys are dropped while a slide runs, so lastSelection and the offsets stay matched until
        // update ends the slide.
        if (slidingLeft || slidingRight)
            return;

        // 53, 54 and 52 are the character codes of the keypad digits 5, 6 and 4. Each negative
        // code is handled as an alternative to the digit beside it.
        if (keyCode == -5 || keyCode == 53)
            activate();
        else if (keyCode == 54 || keyCode == -4)
            movePrevious();
        else if (keyCode == 52 || keyCode == -3)
            moveNext();
    }
    
    /**
     * Отрисовывает меню, выбранные пункты и попапы.
     *
     * @param graphics графический контекст
     */
    public final void drawMenu(Graphics graphics) {
        int textCenterY;

        // Any popup replaces the title. The screen is filled with one colour, and then the popup
        // image and its text are drawn at the centre.
        if (newGamePopup || soundPopup || cancelGamePopup) {
            graphics.setColor(82045);
            graphics.fillRect(centerX - (super.application.coords.screenWidth >> 1), centerY - (super.application.coords.screenHeight >> 1),
                super.application.coords.screenWidth, super.application.coords.screenHeight);
            graphics.drawImage(popupImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);

            if (newGamePopup) {
                textCenterY = grayFont.textHeight("I") >> 1;
                text = "Все Ваши очки ";
                // Each line is drawn twice, first in white shifted one pixel right and down and
                // then in gray on top, which gives a shadow. The three lines sit 18 pixels above
                // the centre, on it and 18 pixels below it. Both passes centre on the white font's
                // width.
                whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 1 - 18);
                grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY - 18);
                text = "будут стерты.";
                whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 1);
                grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY);
                text = "Продолжить?";
                whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 1 + 18);
                grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 18);
            }

            if (soundPopup) {
                if (super.application.store.soundOn == 0)
                    text = "Звук выключен";
                else
                    text = "Звук включен";

                // The single status line is centred vertically on its own height, with the same
                // white-then-gray shadow.
                whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY + 1 - (whiteFont.textHeight(text) >> 1));
                grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - (whiteFont.textHeight(text) >> 1));
            }

            if (cancelGamePopup) {
                // Uses the same three-line layout as the reset confirmation.
                textCenterY = grayFont.textHeight("I") >> 1;
                text = "Текущая игра";
                whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 1 - 18);
                grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY - 18);
                text = "будет отменена.";
                whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 1);
                grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY);
                text = "Вы уверены?";
                whiteFont.drawText(graphics, text, centerX + 1 - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 1 + 18);
                grayFont.drawText(graphics, text, centerX - (whiteFont.maxWidth(text) >> 1), centerY - textCenterY + 18);
            }
        } else
            graphics.drawImage(titleImage, centerX, centerY, 3);

        // Pointers are shown only when the menu is idle. During a slide, drawIndex keeps the
        // previous label on the outgoing button.
        if (!slidingLeft && !slidingRight) {
            drawIndex = selection;
            graphics.drawImage(pointerLeftImage, centerX + super.application.coords.pointerOffsetX, centerY + super.application.coords.buttonOffsetY, 3);
            graphics.drawImage(pointerRightImage, centerX - super.application.coords.pointerOffsetX, centerY + super.application.coords.buttonOffsetY, 3);
        } else {
            drawIndex = lastSelection;
        }

        // When idle, exactly one of the two buttons is centred. Before the first slide,
        // slideOffset is 0 and slideX is the screen width. After any slide, slideOffset is plus or
        // minus the width and slideX is 0.
        graphics.drawImage(buttonImage, centerX + slideOffset, centerY + super.application.coords.buttonOffsetY, 3);
        whiteFont.drawText(graphics, menuItems[menuState][drawIndex], centerX - (whiteFont.maxWidth(menuItems[menuState][drawIndex]) >> 1) + 1 + slideOffset,
            centerY + super.application.coords.buttonOffsetY - (whiteFont.textHeight(menuItems[menuState][drawIndex]) >> 1) + 1);
        grayFont.drawText(graphics, menuItems[menuState][drawIndex], centerX - (grayFont.maxWidth(menuItems[menuState][drawIndex]) >> 1) + slideOffset,
            centerY + super.application.coords.buttonOffsetY - (grayFont.textHeight(menuItems[menuState][drawIndex]) >> 1));

        // The incoming button, which always shows the current selection at slideX.
        graphics.drawImage(buttonImage, centerX + slideX, centerY + super.application.coords.buttonOffsetY, 3);
        whiteFont.drawText(graphics, menuItems[menuState][selection], centerX - (whiteFont.maxWidth(menuItems[menuState][selection]) >> 1) + 1 + slideX,
            centerY + super.application.coords.buttonOffsetY - (whiteFont.textHeight(menuItems[menuState][drawIndex]) >> 1) + 1);
        grayFont.drawText(graphics, menuItems[menuState][selection], centerX - (grayFont.maxWidth(menuItems[menuState][selection]) >> 1) + slideX,
            centerY + super.application.coords.buttonOffsetY - (grayFont.textHeight(menuItems[menuState][selection]) >> 1));
    }
    
    /**
     * Выполняет действие текущего пункта меню.
     */
    private void activate() {
        // Dispatches on the current row and on the index shown in it. Indices with no case do
        // nothing.
        switch (menuState) {
            case 0:
                switch (selection) {
                    case 0:
                        super.application.message.setValue(4);
                        break;
                        
                    case 1:
                        // New Game opens the week list on week 1. Settings, further down, opens
                        // row 2 on Звук.
                        menuState = 1;
                        selection = 1;
                        break;
                        
                    case 2:
                        super.application.message.setValue(9);
                        break;
                        
                    case 3:
                        menuState = 2;
                        selection = 1;
                        break;
                        
                    case 4:
                        super.application.message.setValue(11);
                        break;
                        
                    case 5:
                        super.application.message.setValue(13);
                        break;
                        
                    case 6:
                        super.application.message.setValue(20);
                        break;
                }
                break;
                
            case 1:
                switch (selection) {
                    case 0:
                        selection = 1;
                        menuState = 0;
                        break;
                        
                    case 1:
                    case 2:
                    case 3:
                        // With a game in progress, the chosen week is held in savedSelection and
                        // row 5 opens on Да. Otherwise that week's progress is reset at once.
                        if (AppStore.gameInProgress != 0) {
                            savedSelection = selection;
                            selection = 0;
                            menuState = 5;
                            cancelGamePopup = true;
                        } else {
                            super.application.store.resetProgress(selection);
                            super.application.message.setValue(4);
                        }
                        break;
                }
                break;
                
            case 2:
                switch (selection) {
                    case 0:
                        // Back returns to the main menu on index 3, the Settings entry that opened
                        // this row.
                        selection = 3;
                        menuState = 0;
                        break;
                        
                    case 1:
                        // Sound opens the popup row 3 on its toggle entry.
                        soundPopup = true;
                        menuState = 3;
                        selection = 0;
                        break;
                        
                    case 2:
                        newGamePopup = true;
                        menuState = 4;
                        selection = 0;
                        break;
                }
                break;
                
            case 3:
                switch (selection) {
                    case 0:
                        // The popup stays open after a toggle, so its text and label change in
                        // place.
                        toggleSound();
                        break;
                        
                    case 1:
                        soundPopup = false;
                        menuState = 2;
                        selection = 1;
                        break;
                }
                break;
                
            case 4:
                switch (selection) {
                    case 0:
                        menuState = 2;
                        selection = 2;
                        newGamePopup = false;
                        // On Да, the row and index go back to Сброс in settings before
                        // startNewGame clears all progress and saves it.
                        startNewGame();
                        break;
                        
                    case 1:
                        menuState = 2;
                        selection = 2;
                        newGamePopup = false;
                        break;
                }
                break;
                
            case 5:
                switch (selection) {
                    case 0:
                        // Confirming uses the remembered week, because selection now indexes Да
                        // and Нет.
                        super.application.store.resetProgress(savedSelection);
                        super.application.message.setValue(4);
                        break;
                        
                    case 1:
                        menuState = 1;
                        selection = savedSelection;
                        cancelGamePopup = false;
                        break;
                }
        }
    }

    /**
     * Сбрасывает сохраненный прогресс игры.
     */
    private void startNewGame() {
        // Marks no game as in progress, sets the position fields back to 1, zeroes every star,
        // score and high score, and then saves. With maxDay at 1, the week list afterwards offers
        // only Назад and week 1, because (1 - 1) / 6 + 1 = 1.
        AppStore.gameInProgress = 0;
        AppStore.location = 1;
        AppStore.girl = 1;
        AppStore.day = 1;
        AppStore.maxDay = 1;
        AppStore.bonus = 0;
        
        for (int i = 0; i < AppStore.stars.length; ++i)
            AppStore.stars[i] = 0;
        
        for (int iTmp = 0; iTmp < AppStore.scores.length; ++iTmp)
            AppStore.scores[iTmp] = 0;
        
        for (int iTmp = 0; iTmp < AppStore.highScores.length; ++iTmp)
            AppStore.highScores[iTmp] = 0;
        
        super.application.store.save();
    }
    
    /**
     * Переключает состояние звука музыки.
     */
    private void toggleSound() {
        // The store's soundOn holds the sound state: 0 means off, 1 means on.
        if (super.application.store.soundOn == 0) {
            super.application.store.soundOn = 1;
            // Sound is being switched on, so soundOn is 1 and the volume becomes 100.
            AppMedia.setVolume(musicPlayer, soundVolume * super.application.store.soundOn);
            AppMedia.startPlayer(musicPlayer);
            menuItems[3][0] = "Выключить";
        } else {
            super.application.store.soundOn = 0;
            // The player is stopped before it is muted. update restarts the tune only while
            // soundOn is above 0.
            AppMedia.stopPlayer(musicPlayer);
            AppMedia.setVolume(musicPlayer, 0);
            menuItems[3][0] = "Включить";
        }
    }
    
    /**
     * Переводит выбор на предыдущий пункт меню.
     */
    private void movePrevious() {
        // lastSelection is stored before the index changes so that drawMenu can slide the old
        // label out.
        lastSelection = selection;
        switch (menuState) {
            case 0:
                // "Continue" (index 0) is reachable only while AppStore.gameInProgress is non-zero.
                // Otherwise the cycle runs over indices 1 to 6.
                if (selection == 1) {
                    if (0 == AppStore.gameInProgress)
                        selection = 6;
                    else
                        selection = 0;
                } else {
                    // From 0 the index wraps to 6, the Выход entry.
                    --selection;
                    if (selection < 0)
                        selection = 6;
                }
                break;
                
            case 1:
                // The week list wraps from Назад to the highest unlocked week, (maxDay - 1) / 6 +
                // 1. For example, maxDay 7 gives 6 / 6 + 1 = 2.
                --selection;
                if (selection < 0)
                    selection = (AppStore.maxDay - 1) / 6 + 1;
                break;
                
            default:
                --selection;
                // The other rows wrap to their last entry.
                if (selection < 0)
                    selection = menuItems[menuState].length - 1;
                break;
        }

        // The new label enters from the left and the old one leaves to the right. Any left slide
        // is cleared so that update moves in one direction only.
        slideOffset = 0;
        slideX = -super.application.coords.screenWidth;
        if (slidingLeft)
            slidingLeft = false;
        
        slidingRight = true;
    }
    
    /**
     * Переводит выбор на следующий пункт меню.
     */
    private void moveNext() {
        lastSelection = selection;
        switch (menuState) {
            case 0:
                // From Выход the cycle returns to index 0 only while a game is in progress, and
                // otherwise to 1, matching movePrevious.
                if (selection == 6) {
                    if (0 == AppStore.gameInProgress)
                        selection = 1;
                    else
                        selection = 0;
                } else
                    ++selection;
                break;
                
            case 1:
                ++selection;
                // Past the highest unlocked week the index returns to Назад at 0. For example,
                // maxDay 13 gives a bound of 12 / 6 + 1 = 3.
                if (selection > (AppStore.maxDay - 1) / 6 + 1)
                    selection = 0;
                break;
                
            default:
                ++selection;
                if (selection >= menuItems[menuState].length)
                    selection = 0;
                break;
        }

        // Mirrors movePrevious. The new label enters from the right while the old one leaves to
        // the left.
        slideOffset = 0;
        slideX = super.application.coords.screenWidth;
        if (slidingRight)
            slidingRight = false;
        
        slidingLeft = true;
    }
}
