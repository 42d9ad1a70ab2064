/*
 * Runs one photo-shoot job: the player steers a camera frame over a scrolling background while a
 * PathWalker target moves, and shoots to earn the job's price before shots or time run out.
 * Assets, the walker, camera bounds and music are set up piecemeal through loadStage step ids.
 * update advances the timers, the shot result and the outcome flags; handleInput and handleCommand
 * move the camera, fire and drive the popups; paint draws whatever the flags select. Results go
 * into static AppStore fields and are saved with application.store.save(), and leaving the screen
 * goes through application.message.setValue.
 */
package unnamed;

import gamepackage.AppMedia;
import gamepackage.AppStore;
import gamepackage.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class PhotoShootScreen extends BaseScreen {
    // Core references
    private PathWalker walker;

    // Layout helpers (derived from coords)
    private int centerX;
    /**
     * baseOffsetY, set in the constructor, is the playfield centre; baseY is the popup centre.
     */
    private int centerY;
    private int baseY;

    // Gameplay job data
    private int[] levelPrices = new int[] {
            350, 450, 450, 550, 600, 600, 625, 700, 600,
            650, 700, 725, 725, 600, 750, 775, 650, 800 };
    /**
     * Seconds on the clock for each job, indexed like levelPrices.
     */
    private int[] levelTimes = new int[] {
            120, 120, 60, 90, 90, 60, 90, 120, 45,
            60, 90, 90, 60, 40, 60, 60, 35, 60 };

    // Core UI elements
    private int cameraX;
    private int cameraY;
    private int clipX;
    private int clipY;
    /**
     * Horizontal shift of the background centre from centerX; it changes only when the camera is
     * pushed against a side limit.
     */
    private int offsetX;
    private Image cameraImage;
    private Image buttonImage;
    /**
     * Overlay parts s1 to s6: entries 0 to 2 are drawn in every state, 3 and 4 only off the win
     * screen, where screenImage5 takes their place, and 5 beside the clock.
     */
    private Image[] screenImages = new Image[] { null, null, null, null, null, null };
    private Image backgroundImage;
    private Image popupImage = null;
    private Image cinemaImage;
    private Image frameImage;
    private Image darkImage;
    private Image unlockImage = null;
    private Image xImage;
    /**
     * Digit sprites indexed by value 0 to 10; shotsLeft starts at 10 and only goes down to 0, so
     * it always picks a valid entry.
     */
    private Image[] numberImages;
    private Image baksImage = null;
    private Image minusImage = null;
    private Image button2Image = null;
    private Image button1Image;

    // Text rendering resources and labels
    private BitmapFont grayFont;
    private BitmapFont whiteFont;
    private BitmapFont smallGrayFont;
    /**
     * Button and message labels are rebuilt on each paint, so their old values never carry over.
     */
    private String leftButtonText;
    private String rightButtonText;
    private String messageText;

    // Mission state counters
    private long timeLeftMillis;
    private int shotsLeft;
    /**
     * Money from this job's shots that is not yet in AppStore.bonus; it is banked on the win
     * screen or when fired, or counted against the 1000 cost on continue.
     */
    private int earnedMoney = 0;
    /**
     * Remaining part of the level price; clamped at 0, and reaching 0 sets won.
     */
    private int priceDue = 0;
    /**
     * Value of the last shot from walker.scoreMove(). Below 30 the shot earns nothing and shows as a
     * miss or a bad shot.
     */
    private int photoScore = 0;

    // State flags
    private boolean exitConfirm = false;
    private boolean paused = false;
    private boolean notEnoughMoney = false;
    private boolean recordMode = false;
    private boolean failed = false;
    private boolean won = false;
    /**
     * shooting covers a shot from trigger to result; flashing is its first two updates, when paint
     * shows only a white screen.
     */
    private boolean shooting = false;
    private boolean flashing = false;

    // Animation timers
    private int flashTimer = 0;
    /**
     * Counts 0 to 40 while the shot result is shown.
     */
    private int shotTimer;
    /**
     * Milliseconds until the next shot is allowed: 1200 after a shot, then 50 off per update once
     * the result view ends, so 24 updates.
     */
    private int cooldown = 0;

    // Photo result presentation
    private int baseOffsetY;
    /**
     * Counts up to 24 on the win screen and drives the unlock-icon blink.
     */
    private int photoFrame = 0;
    private boolean successState = false;
    private Image girlImage = null;
    private int girlX = 0;
    private int girlY = 0;
    private Image clothesImage = null;
    private int clothesX = 0;
    private int clothesY = 0;
    /**
     * Girl whose win screen is shown. It is taken from AppStore.girl in loadStage(13), before
     * handleCommand() can move it on.
     */
    private int currentGirl = 0;
    private Image screenImage5 = null;

    // Cursor and dark mask values
    private int darkX;
    private int darkY;
    /**
     * Camera centre limits from step 14; the +1 and -1 in the move methods let the centre go one
     * pixel past them.
     */
    private int maxCameraX = 0;
    private int maxCameraY = 0;
    private int minCameraX = 0;
    private int minCameraY = 0;

    // Camera bounds and record table animation
    private int minimapMaxX = 0;
    private int minimapMaxY = 0;
    /**
     * recordY is the title row centre, rising to recordTopY; recordStep is the row spacing,
     * growing to recordMaxStep once the title is at the top.
     */
    private int recordTimer = 0;
    private int recordY = 0;
    private int recordStep = 0;
    private int recordMaxStep = 0;
    private int recordTopY = 0;

    // Audio playback
    private Player music = null;
    /**
     * Becomes 0 in step 16 when sound is off; release and update test it before touching music.
     */
    private int volume = 100;

    /**
     * Caches the screen centre and two derived centres, each offset from centerY by a value in
     * app.coords.
     */
    public PhotoShootScreen(Application app) {
        super(app);
        centerX = app.coords.centerX;
        centerY = app.coords.centerY;
        baseOffsetY = centerY + app.coords.viewCenterOffsetY;
        baseY = centerY + app.coords.popupCenterOffsetY;
    }

    /**
     * Loads one step of the screen per call; ids not listed do nothing. Later steps read what
     * earlier ones made: 10 fills the array built in 8, 12 needs AppStore.day for startLevel, and
     * 14 and 15 need cameraImage from 4. An image or font load failure comes out as the thrown
     * Exception.
     */
    public final void loadStage(int stageId) throws Exception {
        switch (stageId) {
            case 4:
                // The camera starts 25 pixels above screen centre, and offsetX starts at 0, so the
                // background is centred.
                cameraX = centerX;
                cameraY = centerY - 25;
                popupImage = Image.createImage("/map/popup.png");
                cameraImage = Image.createImage("/game/camera.png");
                for (int i = 0; i < 6; i++) {
                    screenImages[i] = Image.createImage("/screen/s" + (i + 1) + ".png");
                }
                break;
            case 6:
                buttonImage = Image.createImage("/game/button.png");
                // The background image depends on AppStore.location, and the same value is passed to
                // PathWalker in step 8.
                backgroundImage = Image.createImage("/bg/bg" + AppStore.location + ".png");
                cinemaImage = Image.createImage("/game/cinema.png");
                frameImage = Image.createImage("/game/frame.png");
                darkImage = Image.createImage("/game/dark.png");
                break;
            case 7:
                button1Image = Image.createImage("/messages/button1.png");
                unlockImage = Image.createImage("/messages/unlock.png");
                grayFont = new BitmapFont();
                grayFont.load(application, "/font/font_gray");
                whiteFont = new BitmapFont();
                whiteFont.load(application, "/font/font_white");
                smallGrayFont = new BitmapFont();
                smallGrayFont.load(application, "/font/small_gray");
                break;
            case 8:
                // AppStore.girl selects the target. It is treated as 1-based here and in step 12.
                walker = new PathWalker(AppStore.girl, AppStore.location);
                // Eleven slots for digit images 0 to 10, filled in step 10.
                numberImages = new Image[11];
                break;
            case 10:
                for (int i = 0; i <= 10; i++) {
                    numberImages[i] = Image.createImage("/game/" + i + ".png");
                }
                baksImage = Image.createImage("/game/baks.png");
                minusImage = Image.createImage("/game/minus.png");
                xImage = Image.createImage("/game/x.png");
                break;
            case 12:
                // Resets the shots, clock and money for the job at AppStore.day before
                // the win-screen art is chosen.
                startLevel();
                // girlX and girlY are offsets from the screen centre; the art is drawn anchored
                // top-left.
                girlImage = Image.createImage("/girls/g" + AppStore.girl + ".png");
                girlX = application.coords.girlOffsetX[AppStore.girl - 1];
                girlY = application.coords.girlOffsetY[AppStore.girl - 1];
                // Clothes depend on stars before this win: at 0 the _2 set, at 1 the _1 set, at 2
                // or more none, as clothesImage stays null.
                if (AppStore.stars[AppStore.girl - 1] == 0) {
                    clothesImage = Image.createImage("/girls/cl" + AppStore.girl + "_2.png");
                    clothesX = application.coords.clothes2OffsetX[AppStore.girl - 1];
                    clothesY = application.coords.clothes2OffsetY[AppStore.girl - 1];
                }
                if (AppStore.stars[AppStore.girl - 1] == 1) {
                    clothesImage = Image.createImage("/girls/cl" + AppStore.girl + "_1.png");
                    clothesX = application.coords.clothes1OffsetX[AppStore.girl - 1];
                    clothesY = application.coords.clothes1OffsetY[AppStore.girl - 1];
                }
                break;
            case 13:
                currentGirl = AppStore.girl;
                screenImage5 = Image.createImage("/screen/s5_2.png");
                break;
            case 14:
                // Keeps the camera's edges inside the view. Example: centerX 120, viewHalfWidth
                // 100 and a 40 px camera give maxCameraX 200 and minCameraX 40. The Y bounds do
                // the same around baseOffsetY + 1.
                maxCameraX = centerX + application.coords.viewHalfWidth - (cameraImage.getWidth() >> 1);
                maxCameraY = baseOffsetY + 1 + application.coords.viewHalfHeight - (cameraImage.getHeight() >> 1);
                minCameraX = centerX - application.coords.viewHalfWidth + (cameraImage.getWidth() >> 1);
                minCameraY = baseOffsetY + 1 - application.coords.viewHalfHeight + (cameraImage.getHeight() >> 1);
                break;
            case 15:
                // Pulls the right and bottom limits in by the minimap cut size; moveRight and
                // moveDown switch to these in the corner region.
                minimapMaxX = centerX + application.coords.viewHalfWidth - (cameraImage.getWidth() >> 1)
                        - application.coords.minimapCutWidth;
                minimapMaxY = baseOffsetY + application.coords.viewHalfHeight - (cameraImage.getHeight() >> 1)
                        - application.coords.minimapCutHeight;
                button2Image = Image.createImage("/messages/button2.png");
                break;
            case 16:
                // With soundOn 0 the volume drops to 0 and no player is created.
                volume *= application.store.soundOn;
                if (volume > 0) {
                    music = application.media.createPlayer("/sound/paparazi.mid", "audio/midi");
                    AppMedia.setVolume(music, volume * application.store.soundOn);
                    AppMedia.startPlayer(music);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a job at AppStore.day, which must be between 1 and 18 for the tables above.
     * For level 1 the clock is (120 + 1) * 1000 = 121000 ms and the price is 350.
     */
    private void startLevel() {
        shotsLeft = 10;
        timeLeftMillis = (levelTimes[AppStore.day - 1] + 1) * 1000;
        earnedMoney = 0;
        priceDue = levelPrices[AppStore.day - 1];
        photoScore = 0;
    }

    // Frees assets.
    public final void release() {
        // music exists only when volume > 0, so the same test guards the close.
        if (volume > 0) {
            AppMedia.closePlayer(music);
        }
        cameraImage = null;
        for (int i = 0; i < 5; i++) {
            screenImages[i] = null;
        }
        popupImage = null;
        baksImage = null;
        minusImage = null;
        for (int i = 0; i <= 10; i++) {
            numberImages[i] = null;
        }
        buttonImage = null;
        backgroundImage = null;
        cinemaImage = null;
        frameImage = null;
        darkImage = null;
        button2Image = null;
        button1Image = null;
        unlockImage = null;
        // These fonts come from step 7, so that step must have run before release.
        grayFont.release();
        whiteFont.release();
        smallGrayFont.release();
        numberImages = null;
        xImage = null;
        girlImage = null;
        clothesImage = null;
        screenImage5 = null;
        // Nulled last; the screen can no longer paint or handle commands after release.
        application = null;
    }

    /**
     * Advances one tick. The order matters: the flash freezes everything, the record table
     * animates on its own, the popups freeze the rest, then come the shot result, the cooldown,
     * the clock and the walker.
     */
    public final void update() {
        // PREFETCHED means the track has stopped. Starting it again here makes the music loop.
        if (music != null && volume > 0 && music.getState() == Player.PREFETCHED) {
            AppMedia.startPlayer(music);
        }
        // During the two flash updates nothing else advances, so shotTimer, the clock and the
        // walker wait.
        if (flashing) {
            flashTimer--;
            if (flashTimer <= 0) {
                flashing = false;
            }
            return;
        }
        if (recordMode) {
            // Capped so the counter can't overflow; it is only read through recordTimer % 4 and
            // the > 20 test.
            if (recordTimer < 32000) {
                recordTimer++;
            }
            // For the first 20 updates the title stays at baseOffsetY and blinks; then it rises 8
            // px per update. recordStep grows only once recordY is at the top, by 3 per update up
            // to recordMaxStep.
            if (recordTimer > 20) {
                if (recordY == recordTopY) {
                    recordStep += 3;
                    if (recordStep > recordMaxStep) {
                        recordStep = recordMaxStep;
                    }
                }
                recordY -= 8;
                if (recordY < recordTopY) {
                    recordY = recordTopY;
                }
            }
            return;
        }
        if (paused || exitConfirm || notEnoughMoney || failed || won) {
            return;
        }
        // Advances the unlock-icon blink counter up to 24, then holds it there.
        if (successState && photoFrame < 24) {
            photoFrame++;
        }
        // After the flash, shotTimer runs from 0 to 40 with the view frozen on the shot, and the
        // 41st update settles it. Example: photoScore 120 with priceDue 100 adds 120 to
        // earnedMoney and clamps priceDue to 0, which sets won.
        if (shooting) {
            if (shotTimer < 40) {
                shotTimer++;
            } else {
                shooting = false;
                shotsLeft--;
                // The target is moved after every shot, hit or miss.
                walker.spawnRandomly();
                flashing = false;
                if (photoScore >= 30) {
                    earnedMoney += photoScore;
                    priceDue -= photoScore;
                    if (priceDue < 0) {
                        priceDue = 0;
                    }
                }
                // The win test comes before the out-of-shots test, so the last shot can still win.
                if (priceDue <= 0) {
                    won = true;
                    return;
                }
                // Continuing costs 1000 (see handleCommand), so the continue offer is made only
                // when bonus plus this job's money reaches 1000; otherwise notEnoughMoney is set.
                if (!successState && shotsLeft <= 0) {
                    if (AppStore.bonus + earnedMoney < 1000) {
                        notEnoughMoney = true;
                        return;
                    }
                    failed = true;
                }
            }
            return;
        }
        if (cooldown > 0) {
            // Runs only outside the shot view, because the shooting branch returns before this
            // line.
            cooldown -= 50;
        }
        // Timeout uses the same 1000 test as running out of shots. Example: bonus 700 with 250
        // earned makes 950, so notEnoughMoney; with 300 earned it is 1000 and the continue offer
        // appears.
        if (!won && !successState) {
            if (timeLeftMillis > 0L) {
                timeLeftMillis -= 50;
                if (timeLeftMillis <= 0L) {
                    if (AppStore.bonus + earnedMoney < 1000) {
                        notEnoughMoney = true;
                    } else {
                        failed = true;
                    }
                }
            }
            // The walker stands still while the game is frozen and on the win screen.
            walker.update();
        }
    }

    /**
     * Held-key movement from a bit mask: 32 right, 4 left, 2 up, 64 down. Several bits in one call
     * move on both axes, and popups or a running shot block it.
     */
    public final void handleInput(int keyBits) {
        if (notEnoughMoney || failed || shooting || paused || exitConfirm || won || recordMode) {
            return;
        }
        if ((keyBits & 32) != 0) {
            moveRight();
        }
        if ((keyBits & 4) != 0) {
            moveLeft();
        }
        if ((keyBits & 2) != 0) {
            moveUp();
        }
        if ((keyBits & 64) != 0) {
            moveDown();
        }
    }

    /**
     * Draws the flash, or the win art, or the playfield with minimap and HUD; then the overlay
     * parts, popups and button labels; then the clock and money. Image anchors: 3 centres an
     * image, 20 is top-left, 17 is top-centre.
     */
    public final void paint(Graphics g) {
        if (flashing) {
            g.setColor(0xFFFFFF);
            g.fillRect(centerX - (application.coords.screenWidth >> 1), centerY - (application.coords.screenHeight >> 1), application.coords.screenWidth, application.coords.screenHeight);
            return;
        }
        // Win screen: a colour per girl 1..6, then eight lighter 22-degree wedges every 45 degrees
        // as rays, then the girl and her clothes anchored top-left. For girls above 6 the last
        // colour set stays in use.
        if (successState) {
            switch (currentGirl) {
                case 1:
                    g.setColor(0x699ABE);
                    break;
                case 2:
                    g.setColor(0xFF9224);
                    break;
                case 3:
                    g.setColor(0xFFCC00);
                    break;
                case 4:
                    g.setColor(0x339999);
                    break;
                case 5:
                    g.setColor(0xA56DBA);
                    break;
                case 6:
                    g.setColor(0xFF5EFF);
                    break;
            }
            g.fillRect(centerX - (application.coords.screenWidth >> 1), centerY - (application.coords.screenHeight >> 1), application.coords.screenWidth, application.coords.screenHeight);
            switch (currentGirl) {
                case 1:
                    g.setColor(0xAFC9DC);
                    break;
                case 2:
                    g.setColor(0xFFBB77);
                    break;
                case 3:
                    g.setColor(0xFFF1BB);
                    break;
                case 4:
                    g.setColor(0x85D6D6);
                    break;
                case 5:
                    g.setColor(0xCBABD8);
                    break;
                case 6:
                    g.setColor(0xFF99FF);
                    break;
            }
            for (int i = 0; i < 8; i++) {
                g.fillArc(centerX - 250, centerY - 250, 500, 500, i * 45, 22);
            }
            g.drawImage(girlImage, centerX + girlX, centerY + girlY, 20);
            if (clothesImage != null) {
                g.drawImage(clothesImage, centerX + clothesX, centerY + clothesY, 20);
            }
        } else {
            // The background is centred at centerX + offsetX, so scrolling only moves it sideways.
            g.drawImage(backgroundImage, centerX + offsetX, baseOffsetY, 3);
            if (shooting) {
                // Same background-to-screen sum that takePhoto uses for scoring.
                walker.drawAt(g, centerX + offsetX + walker.posX - (backgroundImage.getWidth() >> 1),
                        baseOffsetY - (backgroundImage.getHeight() >> 1) + walker.posY);
                g.drawImage(frameImage, cameraX, cameraY, 3);
                // 0 shows as a miss, 1 to 29 as a bad shot, 30 and up as the money earned.
                leftButtonText = photoScore < 30
                        ? (photoScore == 0 ? "мимо!" : "плохо!")
                        : "$ " + photoScore;
                smallGrayFont.drawTextSpaced(g, leftButtonText,
                        cameraX - (smallGrayFont.maxWidthSpaced(leftButtonText, -1) >> 1),
                        cameraY + application.coords.shotTextOffsetY, -1);

                // Dark tiles around the frame leave only the frame lit. The sums read (a + b) >> 1
                // because + binds tighter: a 60 px frame and 20 px tile put the first tile's
                // centre 40 px left of cameraX, so its right edge is at 30, on the frame's edge.
                darkX = cameraX - (frameImage.getWidth() + darkImage.getWidth() >> 1);
                darkY = centerY - (application.coords.screenHeight >> 1);
                // Ten columns of ten tiles each, stepping outward from the frame and running down
                // from the top of the screen.
                for (int j = 0; j < 10; j++) {
                    darkY = centerY - (application.coords.screenHeight >> 1);
                    for (int k = 0; k < 10; k++) {
                        g.drawImage(darkImage, darkX, darkY, 17);
                        darkY += darkImage.getHeight();
                    }
                    darkX -= darkImage.getWidth();
                }
                darkX = cameraX + (frameImage.getWidth() + darkImage.getWidth() >> 1);
                darkY = centerY - (application.coords.screenHeight >> 1);
                for (int j = 0; j < 10; j++) {
                    darkY = centerY - (application.coords.screenHeight >> 1);
                    for (int k = 0; k < 10; k++) {
                        g.drawImage(darkImage, darkX, darkY, 17);
                        darkY += darkImage.getHeight();
                    }
                    darkX += darkImage.getWidth();
                }
                darkX = cameraX;
                // Above and below, one column centred on cameraX steps outward from the frame.
                darkY = cameraY - (frameImage.getHeight() + darkImage.getHeight() >> 1);
                for (int j = 0; j < 10; j++) {
                    g.drawImage(darkImage, darkX, darkY, 3);
                    darkY -= darkImage.getHeight();
                }
                darkX = cameraX;
                darkY = cameraY + (frameImage.getHeight() + darkImage.getHeight() >> 1);
                for (int j = 0; j < 10; j++) {
                    g.drawImage(darkImage, darkX, darkY, 3);
                    darkY += darkImage.getHeight();
                }
            } else {
                g.drawImage(cameraImage, cameraX, cameraY, 3);
            }
            // Clips to the minimap box and shifts the background so that the walker's spot lands
            // on the box centre, where the walker is drawn; the minimap follows the target.
            g.setClip(centerX + application.coords.minimapX, centerY + application.coords.minimapY,
                    application.coords.minimapHalfWidth << 1, application.coords.minimapHalfHeight << 1);
            g.drawImage(backgroundImage,
                    centerX + application.coords.minimapX + application.coords.minimapHalfWidth
                            + (backgroundImage.getWidth() >> 1) - walker.posX,
                    centerY + application.coords.minimapY + application.coords.minimapHalfHeight
                            + (backgroundImage.getHeight() >> 1) - walker.posY,
                    3);
            clipX = centerX + application.coords.minimapX + application.coords.minimapHalfWidth;
            clipY = centerY + application.coords.minimapY + application.coords.minimapHalfHeight;
            walker.drawAt(g, clipX, clipY);
            // Restores full-screen clipping for the HUD.
            g.setClip(centerX - (application.coords.screenWidth >> 1), centerY - (application.coords.screenHeight >> 1),
                    application.coords.screenWidth, application.coords.screenHeight);
            // Red dot while reloading, lit when cooldown % 300 is above 150: at 1150 the remainder
            // is 250, so on; at 1050 it is 150, so off.
            if (cooldown > 0 && cooldown % 300 > 150) {
                g.setColor(0xFF0000);
                g.fillRect(centerX + application.coords.minimapX + (application.coords.minimapHalfWidth << 1) - 8,
                        centerY + application.coords.minimapY + 2, 6, 6);
            }
            g.drawImage(cinemaImage, centerX + application.coords.cinemaX, centerY + application.coords.hudY, 3);
            g.drawImage(xImage, centerX + application.coords.crossX, centerY + application.coords.hudY, 3);
            // shotsLeft is 0 to 10, which matches the eleven digit images.
            g.drawImage(numberImages[shotsLeft], centerX + application.coords.shotsX,
                    centerY + application.coords.hudY, 3);
            if (priceDue > 0) {
                int drawX = centerX + application.coords.priceX;
                g.drawImage(baksImage, drawX + baksImage.getWidth(),
                        centerY + application.coords.hudY, 3);
                // Draws the price from its last digit leftwards, then the currency sign to its
                // right and a minus sign left of the first digit; at priceDue 0 none of it is
                // drawn.
                for (int moneyDigits = priceDue; moneyDigits > 0; moneyDigits /= 10) {
                    g.drawImage(numberImages[moneyDigits % 10], drawX,
                            centerY + application.coords.hudY, 3);
                    drawX += -numberImages[moneyDigits % 10].getWidth() >> 1;
                }
                g.drawImage(minusImage, drawX - 3, centerY + application.coords.hudY, 3);
            }
        }
        g.setClip(centerX - (application.coords.screenWidth >> 1), centerY - (application.coords.screenHeight >> 1),
                application.coords.screenWidth, application.coords.screenHeight);
        // Parts 0 to 2 frame every state, the win screen included.
        for (int i = 0; i < 3; i++) {
            g.drawImage(screenImages[i], centerX + application.coords.screenPartX[i],
                    centerY + application.coords.screenPartY[i], 20);
        }
        if (successState) {
            g.drawImage(screenImage5, centerX + application.coords.frameX, centerY + application.coords.frameY, 20);
        } else {
            g.drawImage(screenImages[3], centerX + application.coords.screenPartX[3],
                    centerY + application.coords.screenPartY[3], 20);
            g.drawImage(screenImages[4], centerX + application.coords.screenPartX[4],
                    centerY + application.coords.screenPartY[4], 20);
        }
        // Labels start as the in-game pair and each later test overrides earlier ones, so failed
        // beats successState, and won changes only the left label.
        leftButtonText = "Меню";
        rightButtonText = "Пауза";
        messageText = "";
        if (paused) {
            leftButtonText = "Меню";
            rightButtonText = "В Игру";
            messageText = "Пауза";
        }
        if (exitConfirm) {
            leftButtonText = "Да";
            rightButtonText = "Нет";
            messageText = "Выйти?";
        }
        if (notEnoughMoney || recordMode) {
            leftButtonText = "Ок";
            rightButtonText = "";
            messageText = "Вы уволены!";
        }
        if (successState) {
            leftButtonText = "Ок";
            rightButtonText = "";
            messageText = "Победа";
        }
        if (failed) {
            leftButtonText = "Да";
            rightButtonText = "Нет";
            messageText = "";
        }
        if (won) {
            leftButtonText = "Ок";
        }
        // Large text is drawn twice: a white copy one pixel right and down, then the gray text
        // over it; the popups and record table below use the same pairing.
        if (exitConfirm || paused) {
            g.drawImage(button1Image, centerX, baseOffsetY, 3);
            whiteFont.drawText(g, messageText,
                    centerX - (whiteFont.maxWidth(messageText) >> 1) + 1,
                    baseOffsetY - (whiteFont.textHeight(messageText) >> 1) + 1);
            grayFont.drawText(g, messageText,
                    centerX - (grayFont.maxWidth(messageText) >> 1),
                    baseOffsetY - (grayFont.textHeight(messageText) >> 1));
        }
        if (notEnoughMoney) {
            // The fired popup shows the remaining priceDue as the shortfall.
            g.drawImage(popupImage, centerX, baseY - 5, 3);
            messageText = "Вы Уволены!";
            whiteFont.drawText(g, messageText,
                    centerX + 20 - 1 - (whiteFont.maxWidth(messageText) >> 1) + 1,
                    baseY - (whiteFont.textHeight(messageText) >> 1) + 15 + 1 - 40);
            grayFont.drawText(g, messageText,
                    centerX + 20 - 1 - (grayFont.maxWidth(messageText) >> 1),
                    baseY - (grayFont.textHeight(messageText) >> 1) + 15 - 40);
            messageText = "Не хватает";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX + 20 - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15, -1);
            messageText = priceDue + " $";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX + 20 - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY, -1);
            messageText = "для победы.";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX + 20 - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY + 15, -1);
        }
        if (won) {
            g.drawImage(popupImage, centerX, baseY - 5, 3);
            messageText = "Отлично!";
            whiteFont.drawText(g, messageText,
                    centerX + 10 - (whiteFont.maxWidth(messageText) >> 1) + 1,
                    baseY - (whiteFont.textHeight(messageText) >> 1) - 30 + 1);
            grayFont.drawText(g, messageText,
                    centerX + 10 - (grayFont.maxWidth(messageText) >> 1),
                    baseY - (grayFont.textHeight(messageText) >> 1) - 30);
            messageText = "Вы получили";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX + 10 - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15, -1);
            // Same sum that handleCommand adds to AppStore.bonus: 45 s left and 3 shots give 45 +
            // 30 = 75.
            messageText = "бонус " + (timeLeftMillis / 1000L + shotsLeft * 10) + "$";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX + 10 - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15 + 15, -1);
            messageText = "за Ваше время ";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX + 10 - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15 + 30, -1);
            messageText = "и кадры.";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX + 10 - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15 + 45, -1);
        }
        if (recordMode) {
            // Rows are drawn from the last score up, each recordStep further below the title;
            // while recordStep is 0 every row sits under the title row, which is drawn last.
            for (int i = AppStore.highScores.length - 1; i >= 0; i--) {
                if (AppStore.highScores[i] > 0) {
                    g.drawImage(button2Image, centerX, recordY + recordStep * (i + 1), 3);
                    messageText = (i + 1) + ".";
                    whiteFont.drawText(g, messageText,
                            centerX - (button2Image.getWidth() >> 1) + 20,
                            recordY + recordStep * (i + 1)
                                    - (whiteFont.textHeight(messageText) >> 1) + 1);
                    grayFont.drawText(g, messageText,
                            centerX - (button2Image.getWidth() >> 1) + 20 - 1,
                            recordY + recordStep * (i + 1)
                                    - (grayFont.textHeight(messageText) >> 1));
                    messageText = "" + AppStore.highScores[i];
                    // Once the table is fully spread, the top score blinks by swapping which copy
                    // is on top every two updates of recordTimer.
                    if (i != 0 || recordStep != recordMaxStep || recordTimer % 4 >= 2) {
                        whiteFont.drawText(g, messageText,
                                centerX - (whiteFont.maxWidth(messageText) >> 1) + 1,
                                recordY + recordStep * (i + 1)
                                        - (whiteFont.textHeight(messageText) >> 1) + 1);
                        grayFont.drawText(g, messageText,
                                centerX - (grayFont.maxWidth(messageText) >> 1),
                                recordY + recordStep * (i + 1)
                                        - (grayFont.textHeight(messageText) >> 1));
                    } else {
                        grayFont.drawText(g, messageText,
                                centerX - (grayFont.maxWidth(messageText) >> 1),
                                recordY + recordStep * (i + 1)
                                        - (grayFont.textHeight(messageText) >> 1));
                        whiteFont.drawText(g, messageText,
                                centerX - (whiteFont.maxWidth(messageText) >> 1) - 1,
                                recordY + recordStep * (i + 1)
                                        - (whiteFont.textHeight(messageText) >> 1));
                    }
                }
            }
            g.drawImage(button2Image, centerX, recordY, 3);
            messageText = "Рекорд!";
            // The title blinks the same way for the first 20 updates, then stays steady.
            if (recordTimer > 20 || recordTimer % 4 < 2) {
                whiteFont.drawText(g, messageText,
                        centerX - (whiteFont.maxWidth(messageText) >> 1) + 1,
                        recordY - (whiteFont.textHeight(messageText) >> 1) + 1);
                grayFont.drawText(g, messageText,
                        centerX - (grayFont.maxWidth(messageText) >> 1),
                        recordY - (grayFont.textHeight(messageText) >> 1));
            } else {
                grayFont.drawText(g, messageText,
                        centerX - (grayFont.maxWidth(messageText) >> 1),
                        recordY - (grayFont.textHeight(messageText) >> 1));
                whiteFont.drawText(g, messageText,
                        centerX - (whiteFont.maxWidth(messageText) >> 1) - 1,
                        recordY - (whiteFont.textHeight(messageText) >> 1));
            }
        }
        if (failed) {
            // Continue offer: shows the shortfall and the 1000 cost that -6 charges.
            g.drawImage(popupImage, centerX, baseY - 5, 3);
            messageText = "Вы уволены!";
            whiteFont.drawText(g, messageText,
                    centerX + 20 - 1 - (whiteFont.maxWidth(messageText) >> 1) + 1,
                    baseY - (whiteFont.textHeight(messageText) >> 1) + 15 + 1 - 40);
            grayFont.drawText(g, messageText,
                    centerX + 20 - 1 - (grayFont.maxWidth(messageText) >> 1),
                    baseY - (grayFont.textHeight(messageText) >> 1) + 15 - 40);
            messageText = "Для победы";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX + 20 - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15, -1);
            messageText = "Не хватает " + priceDue + " $.";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15 + 14, -1);
            messageText = "Хотите продолжить,";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15 + 28, -1);
            messageText = "заплатив 1000$?";
            smallGrayFont.drawTextSpaced(g, messageText,
                    centerX - (smallGrayFont.maxWidthSpaced(messageText, -1) >> 1),
                    baseY - 15 + 42, -1);
        }
        g.drawImage(buttonImage, centerX + application.coords.leftButtonX, centerY + application.coords.buttonY, 3);
        whiteFont.drawText(g, leftButtonText,
                centerX + application.coords.leftButtonX + 1 + (buttonImage.getWidth() >> 1) + 2,
                centerY + application.coords.buttonY - (whiteFont.textHeight(leftButtonText) >> 1));
        grayFont.drawText(g, leftButtonText,
                centerX + application.coords.leftButtonX + (buttonImage.getWidth() >> 1) + 2,
                centerY + application.coords.buttonY - (whiteFont.textHeight(leftButtonText) >> 1));
        if (!notEnoughMoney && !successState && !recordMode && !won) {
            g.drawImage(buttonImage, centerX + application.coords.rightButtonX,
                    centerY + application.coords.buttonY, 3);
            whiteFont.drawText(g, rightButtonText,
                    centerX + application.coords.rightButtonX + 1 + (buttonImage.getWidth() >> 1) + 2,
                    centerY + application.coords.buttonY - (whiteFont.textHeight(rightButtonText) >> 1));
            grayFont.drawText(g, rightButtonText,
                    centerX + application.coords.rightButtonX + (buttonImage.getWidth() >> 1) + 2,
                    centerY + application.coords.buttonY - (whiteFont.textHeight(rightButtonText) >> 1));
        }
        // The "New Photo" hint shows only the first time this girl reaches this star count, while
        // its scores entry is still 1.
        if (successState
                && AppStore.scores[(currentGirl - 1) * 3 + (AppStore.stars[currentGirl - 1] - 1)] == 1) {
            rightButtonText = "Новое Фото!";
            smallGrayFont.drawTextSpaced(g, rightButtonText, centerX + application.coords.newPhotoTextX,
                    centerY + application.coords.buttonY - (smallGrayFont.textHeight(rightButtonText) >> 1), -1);
            // photoFrame stops at 24, and 24 % 6 is 0, so the icon blinks for 24 updates and then
            // stays shown.
            if (photoFrame % 6 < 3) {
                g.drawImage(unlockImage, centerX + application.coords.unlockIconX, centerY + application.coords.unlockIconY, 3);
            }
        }
        if (!successState) {
            g.drawImage(screenImages[5], centerX + application.coords.screenPartX[5], centerY + application.coords.screenPartY[5], 20);
            // Formats the clock as m:ss, padding seconds under 10: 121000 ms is 121 s, which is 2
            // minutes and 1 second, shown as 2:01.
            leftButtonText = timeLeftMillis / 1000L
                    - (timeLeftMillis / 1000L / 60L) * 60L >= 10L
                    ? timeLeftMillis / 1000L / 60L + ":" + (timeLeftMillis / 1000L - (timeLeftMillis / 1000L / 60L) * 60L)
                    : timeLeftMillis / 1000L / 60L + ":0" + (timeLeftMillis / 1000L - (timeLeftMillis / 1000L / 60L) * 60L);
            smallGrayFont.drawTextSpaced(g, leftButtonText,
                    centerX + application.coords.screenPartX[5] + screenImages[5].getWidth() + 3,
                    centerY + application.coords.statusY, -1);
            // The money shown includes this job's unbanked earnings.
            leftButtonText = "$ " + (AppStore.bonus + earnedMoney);
            smallGrayFont.drawTextSpaced(g, leftButtonText, centerX + application.coords.moneyX,
                    centerY + application.coords.statusY, -1);
        }
    }

    /**
     * Handles one key command. A pending win is settled first whatever the key; then -6 and -7
     * drive the popups; other codes move or fire only outside popups and shots. 50, 52, 53, 54 and
     * 56 are the digit keys 2, 4, 5, 6 and 8.
     */
    public final void handleCommand(int cmd) {
        if (won) {
            successState = true;
            won = false;
            // Adds the time-and-shots bonus shown on the won popup; earnedMoney stays separate
            // until -6 on the win screen.
            AppStore.bonus = (int) (AppStore.bonus + (timeLeftMillis / 1000L + shotsLeft * 10));
            AppStore.stars[currentGirl - 1]++;
            // Three slots per girl, one per star. Girl 2 at 1 star uses index (2 - 1) * 3 + 0 = 3. A
            // slot stops at 2, so it reads 1 only on its first award.
            int scoreIdx = (currentGirl - 1) * 3 + (AppStore.stars[currentGirl - 1] - 1);
            if (AppStore.scores[scoreIdx] < 2) {
                AppStore.scores[scoreIdx]++;
            }
            // Progress stops at 19, which is past the last entry in the price table.
            // AppStore.gameInProgress becomes 0 once the last job is done.
            if (AppStore.day < 19) {
                AppStore.day++;
            }
            if (AppStore.day < 19 && AppStore.day > AppStore.maxDay) {
                AppStore.maxDay = AppStore.day;
            }
            AppStore.gameInProgress = AppStore.day < 19 ? 1 : 0;
            // Three stars finish this girl and move AppStore.girl on to the next.
            if (AppStore.stars[currentGirl - 1] == 3) {
                AppStore.girl++;
            }
            // Stores the new bonus, stars, scores and day before the win screen is shown.
            application.store.save();
            return;
        }
        if (cmd == -6) {
            if (exitConfirm || notEnoughMoney || successState || failed) {
                if (successState) {
                    // AppStore.day was already advanced in the won branch, so these tests see the
                    // next day's number.
                    AppStore.bonus += earnedMoney;
                    earnedMoney = 0;
                    application.store.save();
                    if (AppStore.day == 19) {
                        application.message.setValue(16);
                    } else if (AppStore.day == 7 || AppStore.day == 13) {
                        application.message.setValue(18);
                    } else {
                        application.message.setValue(7);
                    }
                } else if (failed) {
                    failed = false;
                    // Pays 1000 for another try and keeps this job's money: bonus 900 with 200
                    // earned leaves 100. startLevel then resets the shots, clock, price and
                    // earnedMoney for the same day.
                    AppStore.bonus += earnedMoney - 1000;
                    walker.spawnRandomly();
                    startLevel();
                } else if (notEnoughMoney) {
                    // Ends the run: money is banked, then addHighScore decides whether the record
                    // table plays before leaving.
                    AppStore.gameInProgress = 0;
                    AppStore.bonus += earnedMoney;
                    earnedMoney = 0;
                    recordMode = application.store.addHighScore(AppStore.bonus);
                    application.store.save();
                    if (recordMode) {
                        notEnoughMoney = false;
                        recordStep = 0;
                        recordTimer = 0;
                        recordY = baseOffsetY;
                        // Rows sit 4 px closer together than the button's height.
                        recordMaxStep = button2Image.getHeight() - 4;
                        // count starts at 1 for the title row.
                        int count = 1;
                        for (int i = 0; i < AppStore.highScores.length; i++) {
                            if (AppStore.highScores[i] > 0) {
                                count++;
                            }
                        }
                        // Centres the table vertically. Example: a 30 px button and five scores
                        // give recordMaxStep 26 and count 6, so recordTopY is 6 * 26 / 2 = 78 px
                        // above baseOffsetY, clamped so the title's top edge stays at least 15 px
                        // below the screen top.
                        recordTopY = baseOffsetY - (count * recordMaxStep >> 1);
                        if (recordTopY < centerY - (application.coords.screenHeight - button2Image.getHeight() >> 1) + 15) {
                            recordTopY = centerY - (application.coords.screenHeight - button2Image.getHeight() >> 1) + 15;
                        }
                    } else {
                        application.message.setValue(8);
                    }
                } else {
                    application.message.setValue(8);
                }
            } else if (recordMode) {
                // In the record table -6 leaves the screen.
                application.message.setValue(8);
            } else {
                // In normal play -6 asks for exit confirmation first.
                exitConfirm = true;
            }
            return;
        }
        // -7 backs out of one popup at a time; declining the continue offer turns it into the
        // fired popup, and otherwise it pauses play.
        if (cmd == -7) {
            if (exitConfirm) {
                exitConfirm = false;
            } else if (paused) {
                paused = false;
            } else if (failed) {
                notEnoughMoney = true;
                failed = false;
            } else if (!notEnoughMoney && !successState) {
                paused = true;
            }
            return;
        }

        // Movement and firing are ignored in any popup, during a shot and on the win screen.
        if (paused || exitConfirm || shooting || successState || notEnoughMoney || failed || recordMode) {
            return;
        }
        switch (cmd) {
            case -5:
                takePhoto();
                break;
            case -4:
            case 54:
                moveRight();
                break;
            case -3:
            case 52:
                moveLeft();
                break;
            case -2:
            case 56:
                moveDown();
                break;
            case -1:
            case 50:
                moveUp();
                break;
            case 53:
                takePhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a shot left and no cooldown. Starts the flash and the shot view, then scores at once:
     * the first two arguments are the walker's screen position relative to the camera centre,
     * computed as in paint plus 3 px in Y, and both size arguments are coords.shotSize.
     */
    private void takePhoto() {
        if (shotsLeft <= 0 || cooldown > 0) {
            return;
        }
        cooldown = 1200;
        shotTimer = 0;
        shooting = true;
        flashing = true;
        flashTimer = 2;
        photoScore = walker.scoreMove(
                centerX + offsetX + walker.posX - (backgroundImage.getWidth() >> 1) - cameraX,
                baseOffsetY + 3 - (backgroundImage.getHeight() >> 1) + walker.posY - cameraY,
                application.coords.shotSize,
                application.coords.shotSize);
    }

    /**
     * Moves the camera 5 pixels right. Past the limit the camera stays put and the background
     * scrolls instead, until the background edge reaches the view edge. Near the minimap corner
     * the tighter minimapMaxX limit applies.
     */
    private void moveRight() {
        cameraX += 5;

        if (cameraY <= minimapMaxY) {
            if (cameraX <= maxCameraX + 1) {
                return;
            }
            // Overshoot scrolls the background left by the same amount. Example: a 400 px
            // background with viewHalfWidth 100 gives a lowest offsetX of -99, where the
            // background's right edge sits at centerX + 101, just past the view's edge.
            offsetX -= cameraX - maxCameraX;
            if (offsetX < application.coords.viewHalfWidth + 1 - (backgroundImage.getWidth() >> 1)) {
                offsetX = application.coords.viewHalfWidth + 1 - (backgroundImage.getWidth() >> 1);
            }
            cameraX = maxCameraX + 1;
        } else if (cameraX <= minimapMaxX) {
            return;
        } else {
            offsetX -= cameraX - minimapMaxX;
            if (offsetX < application.coords.viewHalfWidth + 1 - (backgroundImage.getWidth() >> 1)) {
                offsetX = application.coords.viewHalfWidth + 1 - (backgroundImage.getWidth() >> 1);
            }
            cameraX = minimapMaxX;
        }
    }

    private void moveLeft() {
        cameraX -= 5;
        if (cameraX < minCameraX) {
            // Mirror of moveRight: with the same sizes offsetX tops out at 99, leaving the
            // background's left edge at centerX - 101.
            offsetX += minCameraX - cameraX;
            if (offsetX > (backgroundImage.getWidth() >> 1) - 1 - application.coords.viewHalfWidth) {
                offsetX = (backgroundImage.getWidth() >> 1) - 1 - application.coords.viewHalfWidth;
            }
            cameraX = minCameraX;
        }
    }

    /**
     * Vertical moves never scroll the background; the camera is only clamped one pixel above
     * minCameraY.
     */
    private void moveUp() {
        cameraY -= 5;
        if (cameraY < minCameraY - 1) {
            cameraY = minCameraY - 1;
        }
    }

    /**
     * Below the minimap corner the lower limit is minimapMaxY. Elsewhere it is maxCameraY + 1.
     */
    private void moveDown() {
        cameraY += 5;
        // Together with moveRight this keeps the camera out of the corner: right of minimapMaxX it
        // can't go below minimapMaxY, and below minimapMaxY it can't go right of minimapMaxX.
        if (cameraX <= minimapMaxX) {
            if (cameraY <= maxCameraY + 1) {
                return;
            }
            cameraY = maxCameraY + 1;
        } else if (cameraY <= minimapMaxY) {
            return;
        } else {
            cameraY = minimapMaxY;
        }
    }
}
