/*
 * Runs the whole game as one full-screen canvas, where a state number picks which screen gets key
 * presses, per-tick updates and paint calls. Screen changes are requested by putting a number into
 * application.message. processMessages reads it, switches to the loading state 1, releases the
 * screen being left, loads the new one in 16 steps with a repaint after each, and then sets the
 * matching state. start must run once before screens are built, because it sets the centre and
 * clip size, starts the GameLoop thread and queues message 15. pause, destroy and message 20 stop
 * the loop through its stopped flag.
 */
package unnamed;

import gamepackage.AppStore;
import gamepackage.Application;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas {

  private Display display;
  private Application application;
  /**
   * The loop thread is created here but is only started in start, which runs once.
   */
  private GameLoop gameLoop = new GameLoop(this);

  /**
   * Starts true so that the first start call does the one-time setup. Later calls only repaint.
   */
  private boolean firstStart = true;

  /**
   * State 0 means the constructor's loads did not finish, and no switch has a case for it. State 1
   * is loading, and 2 to 12 are the screens, with the same numbers in keyPressed, update and
   * paint.
   */
  private int state = 0;
  private Image buttonImage = null;

  private BitmapFont grayFont = null;
  private BitmapFont whiteFont = null;

  /**
   * mtick counts paints in state 1, and mstep, from 0 to 3, is the number of dots added to the
   * loading text.
   */
  private int mtick = 0;
  private int mstep = 0;
  private String str = "Загрузка";

  private int w;
  private int h;
  private int centerX;
  private int centerY;
  /**
   * Loop counter shared by every loader; each loader resets it to 1.
   */
  private int lStep = 0;

  private SoundPromptScreen soundQuestionScreen = null;
  private LogoScreen logoScreen = null;
  private TitleScreen titleScreen = null;
  private MainMenuScreen menuScreen = null;
  private HelpScreen helpScreen = null;
  private CreditsScreen creditsScreen = null;
  private GirlScreen galleryScreen = null;
  private CityMapScreen mapScreen = null;
  private PhotoShootScreen gameScreen = null;
  private ArticleScreen winScreen = null;
  private WeekEndScreen relaxScreen = null;

  /**
   * The canvas loads its own button and fonts before any screen, because state 1 draws the loading
   * text with them. state becomes 1 only if all three loads succeed; on an exception it stays 0
   * and the error goes to application.errorMsg.
   */
  public MainCanvas(Application app) {

    // false leaves key events on, so keyPressed is called as well as getKeyStates being available.
    super(false);
    this.application = app;

    this.display = Display.getDisplay(this.application);
    this.setFullScreenMode( true );

    try {

       buttonImage = Image.createImage("/messages/button1.png");
       grayFont = new BitmapFont();
       grayFont.load(this.application, "/font/font_gray");
       whiteFont = new BitmapFont();
       whiteFont.load(this.application, "/font/font_white");

       state = 1;

    } catch (Exception e) {

      application.errorMsg("Starting canvas: " + e);
    }
  }

  // ---------- client input catchers ----------

  public final void keyPressed(int keyCode) {

    // States 1, 0 and any unlisted number drop the key. The logo screen does not look at which key
    // was pressed and just skips.
    switch (state) {

    case 1:
      break;

    case 2:
      soundQuestionScreen.handleKey(keyCode);
      break;

    case 3:
      logoScreen.skip();
      break;

    case 4:
      titleScreen.handleKey(keyCode);
      break;

    case 5:
      menuScreen.handleKey(keyCode);
      break;

    case 6:
      mapScreen.handleKey(keyCode);
      break;

    case 7:
      helpScreen.onKey(keyCode);
      break;

    case 8:
      creditsScreen.handleKey(keyCode);
      break;

    case 9:
      gameScreen.handleCommand(keyCode);
      break;

    case 10:
      winScreen.onKey(keyCode);
      break;

    case 11:
      galleryScreen.onKey(keyCode);
      break;

    case 12:
      relaxScreen.handleKey(keyCode);
      break;
    }
  }

  // ---------- game loop tasks ----------

  public final void update() {

    // States 1, 7, 8 and 11 have nothing to advance per tick.
    switch (state) {

    case 1:
      break;

    case 2:
      soundQuestionScreen.update();
      break;

    case 3:
       logoScreen.update();
      break;

    case 4:
       titleScreen.update();
      break;

    case 5:
       menuScreen.update();
      break;

    case 6:
       mapScreen.update();
      break;

    case 7:
      break;

    case 8:
      break;

    case 9:
       gameScreen.update();
       // The game screen also polls the held-key bitmask each tick, on top of the single presses
       // routed through keyPressed.
       gameScreen.handleInput( this.getKeyStates() );
       break;

    case 10:
       winScreen.tick();
      break;

    case 11:
      break;

    case 12:
       relaxScreen.update();
      break;
    }
  }

  // ---------- redraw canvas ----------

  public final void paint(Graphics g) {

    // filling for all canvas
    g.setColor( 0x000000 );
    // Clears the whole display, so any area outside the centred clip below stays black.
    g.fillRect(0, 0, this.getWidth(), this.getHeight());

    // Until start runs, w and h are 0, so the clip is empty and nothing below is visible.
    g.setClip(centerX - (w>>1), centerY - (h>>1), w, h);

    // filling for centered area
    g.setColor( 0x178BFF );
    g.fillRect(0, 0, this.getWidth(), this.getHeight());

    switch (state) {

    case 1:

      if (grayFont == null || buttonImage == null)

        return;

      g.drawImage(buttonImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
      // Both copies are centred with grayFont's width and height, and the white one is offset by
      // one pixel as a shadow.
      whiteFont.drawText(g, str, centerX - (grayFont.maxWidth(str) >> 1) + 1,
          centerY - (grayFont.textHeight(str) >> 1) + 1);
      grayFont.drawText(g, str, centerX - (grayFont.maxWidth(str) >> 1), centerY
          - (grayFont.textHeight(str) >> 1));

      // The text is rebuilt after it is drawn, so the dot count chosen here only shows on the next
      // paint.
      str = "Загрузка";

      switch (mstep) {

      case 1:
        str += ".";
        break;

      case 2:
        str += "..";
        break;

      case 3:
        str += "...";
        break;
      }

      // Trace: mtick goes 1, then 2, and at 2 it resets while mstep steps 0→1→2→3→0. Each dot
      // count therefore lasts two paints.
      mtick++;

      if (mtick > 1) {

        mtick = 0;
        mstep++;

        if (mstep > 3)
          mstep = 0;
      }

      break;

    case 2:
      soundQuestionScreen.drawMenu(g);
      break;

    case 3:
        logoScreen.paint(g);
      break;

    case 4:
       titleScreen.paint(g);
      break;

    case 5:
       menuScreen.drawMenu(g);
      break;

    case 6:
       mapScreen.paint(g);
      break;

    case 7:
      helpScreen.paint(g);
      break;

    case 8:
      creditsScreen.paint(g);
      break;

    case 9:
       gameScreen.paint(g);
      break;

    case 10:
       winScreen.paint(g);
      break;

    case 11:
      galleryScreen.drawScene(g);
      break;

    case 12:
       relaxScreen.paint(g);
      break;
    }
  }

  // ---------- start method ----------

  public final void start() {

    if (firstStart == true) {

      firstStart = false;
      // The centre is half the screen size, so 176x208 gives (88,104). It is written into
      // application.coords so that screens built later, such as CreditsScreen, can copy it.
      centerX = application.coords.screenWidth >> 1;
      centerY = application.coords.screenHeight >> 1;

      application.coords.centerX = centerX;
      application.coords.centerY = centerY;

      w = application.coords.screenWidth;
      h = application.coords.screenHeight;

      this.repaint();

      (new Thread(gameLoop)).start();
      // The first screen is only queued as message 15 here; the sound prompt loads when
      // processMessages next handles the message.
      this.display.setCurrent(this);
      // start with the sound question screen
      application.message.setValue(15);
    } else {

      // On later calls only a repaint happens; the loop thread is not started again.
      this.repaint();
    }
  }

  // ---------- command catcher method ----------

  public final boolean processMessages() {

    // Returns true only when message 20 ends the application. It returns false otherwise,
    // including after a screen has been loaded.
    if (application.message.hasValue == true) {

      int command = application.message.getValue();

      // command 20 quits the application
      if (command == 20) {

        // Every stop path here (quit, pause, destroy) sets stopped to true.
        gameLoop.stopped = true;
        application.destroyApp(false);
        return true;
      }

      // State 1 is set before the old screen is released, so the repaints inside each loader draw
      // the loading text and never a screen that is being torn down.
      state = 1;

        switch (command) {

        case 1:
          loadLogo();
          break;

        case 2:
          loadTitle();
          break;

        case 3:
          loadMenu();
          break;

        case 4:
          loadMap();
          break;

        case 5:
          loadMenuHideMap();
          break;

        case 6:
          loadGame();
          break;

        case 7:
          loadMapHideGame();
          break;

        case 8:
          loadMenuHideGame();
          break;

        case 9:
          loadGallery();
          break;

        case 10:
          loadMenuHideGallery();
          break;

        case 11:
          loadHelp();
          break;

        case 12:
          loadMenuHideHelp();
          break;

        case 13:
          loadCredits();
          break;

        case 14:
          loadMenuHideCredits();
          break;

        case 15:
          loadSoundQuestion();
          break;

        case 16:
          loadWin();
          break;

        case 17:
          loadMenuHideWin();
          break;

        case 18:
          loadRelax();
          break;

        case 19:
          loadMapHideRelax();
          break;
        }

        // A number with no case still leaves state at 1 and clears the message, so the loading
        // text stays on screen.
        application.message.clear();
    }

    return false;
  }

  // ---------- pause method ----------

  public final void pause() {

  	// Only the flag is set; no screen or resource is released.
  	gameLoop.stopped = true;
  }

  // ---------- destroy method ----------

  public final void destroy() {

  	// Each screen below is released only if it exists, and its field is then cleared. The canvas's
  	// own fonts are released without a check, so they must have loaded in the constructor.
  	gameLoop.stopped = true;

  	display = null;
  	application = null;
  	gameLoop = null;

  	if (soundQuestionScreen != null)
  	  soundQuestionScreen.releaseResources();

  	soundQuestionScreen = null;

    if (logoScreen != null)
      logoScreen.release();

    logoScreen = null;

    if (titleScreen != null)
      titleScreen.unload();

    titleScreen = null;

    if (menuScreen != null)
      menuScreen.releaseResources();

    menuScreen = null;

    if (helpScreen != null)
      helpScreen.release();

    helpScreen = null;

    if (creditsScreen != null)
      creditsScreen.release();

    creditsScreen = null;

    if (galleryScreen != null)
      galleryScreen.unload();

    galleryScreen = null;

    if (gameScreen != null)
      gameScreen.release();

    gameScreen = null;

    if (mapScreen != null)
      mapScreen.unload();

    mapScreen = null;

    if (winScreen != null)
      winScreen.release();

    winScreen = null;

    if (relaxScreen != null)
      relaxScreen.release();

    relaxScreen = null;
    grayFont.release();

    grayFont = null;
    whiteFont.release();

    whiteFont = null;
    buttonImage = null;

    System.gc();
  }

  /**
   * Every loader follows one pattern. It releases the screen being left if there is one, runs
   * System.gc, builds the new screen and calls its load method for steps 1 to 16, repainting after
   * each step so the loading dots move, then sets the state. A load exception is reported through
   * errorMsg, but the state is still set, so the screen runs with whatever did load. This first
   * loader has nothing to release.
   */
  private void loadSoundQuestion() {

    soundQuestionScreen = new SoundPromptScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        soundQuestionScreen.loadResource(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading SOUND QUESTION: " + e);
    }

    state = 2;
  }

  private void loadLogo() {

    if (soundQuestionScreen != null) {

      soundQuestionScreen.releaseResources();
      soundQuestionScreen = null;
 
      System.gc();
    }

    logoScreen = new LogoScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        logoScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading LOGO: " + e);
    }

    state = 3;
  }

  private void loadTitle() {

    if (logoScreen != null) {

      logoScreen.release();
      logoScreen = null;

      System.gc();
    }

    titleScreen = new TitleScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        titleScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading TITLE: " + e);
    }

    state = 4;
  }

  private void loadMenu() {

    // menuSelection becomes 0 when AppStore.gameInProgress is non-zero and 1 otherwise. The menu
    // loaders set different menuSelection values depending on which screen they come from.
    application.store.menuSelection = (AppStore.gameInProgress != 0) ? 0 : 1;

    // Only titleScreen is released here; the other routes back to the menu have their own loaders.
    if (titleScreen != null) {

      titleScreen.unload();

      titleScreen = null;
      System.gc();
    }

    menuScreen = new MainMenuScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        menuScreen.loadResource(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MENU: " + e);
    }

    state = 5;
  }

  private void loadCredits() {

    // The same value 5 is set again in loadMenuHideCredits, so the menu rebuilt after credits gets
    // the selection it had before. Help uses 4 the same way.
    application.store.menuSelection = 5;

    if (menuScreen != null) {

      menuScreen.releaseResources();

      menuScreen = null;
      System.gc();
    }

    creditsScreen = new CreditsScreen(application);

    try {

      for (lStep = 1; lStep < 17 ; lStep++) {

        creditsScreen.loadStep(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading CREDITS: " + e);
    }

    state = 8;
  }

  private void loadMenuHideCredits() {

    application.store.menuSelection = 5;

    if (creditsScreen != null) {

      creditsScreen.release();

      creditsScreen = null;
      System.gc();
    }

    menuScreen = new MainMenuScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        menuScreen.loadResource(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MENU (hide Credits): " + e);
    }

    state = 5;
  }

  /**
   * Releases only menuSelection's owner screen, the menu, before building help, which runs in
   * state 7.
   */
  private void loadHelp() {

    application.store.menuSelection = 4;

    if (menuScreen != null) {

       menuScreen.releaseResources();

      menuScreen = null;
      System.gc();
    }

    helpScreen = new HelpScreen(application);

    try {

      for (lStep = 1; lStep < 17 ; lStep++) {

        helpScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading HELP: " + e);
    }

    state = 7;
  }

  private void loadMenuHideHelp() {

    application.store.menuSelection = 4;

    if (helpScreen != null) {

      helpScreen.release();

      helpScreen = null;
      System.gc();
    }

    menuScreen = new MainMenuScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        menuScreen.loadResource(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MENU (hide Help): " + e);
    }

    state = 5;
  }

  /**
   * Unlike the other menu transitions, menuSelection is not set here.
   */
  private void loadGallery() {

    if (menuScreen != null) {

      menuScreen.releaseResources();

      menuScreen = null;
      System.gc();
    }

    galleryScreen = new GirlScreen(application);

    try {

      for (lStep = 1; lStep < 17 ; lStep++) {

        galleryScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading GALLERY: " + e);
    }

    state = 11;
  }

  private void loadMenuHideGallery() {

    // Only the return from the gallery sets this value; the way in leaves menuSelection alone.
    application.store.menuSelection = 2;

    if (galleryScreen != null) {

      galleryScreen.unload();

      galleryScreen = null;
      System.gc();
    }

    menuScreen = new MainMenuScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        menuScreen.loadResource(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MENU (hide Gallery): " + e);
    }

    state = 5;
  }

  /**
   * Releases the menu only; the map is also reached from the game and the weekend screen through
   * loadMapHideGame and loadMapHideRelax.
   */
  private void loadMap() {

    if (menuScreen != null) {

      menuScreen.releaseResources();

      menuScreen = null;
      System.gc();
    }

    mapScreen = new CityMapScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        mapScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MAP (hide Menu): " + e);
    }

    state = 6;
  }

  /**
   * menuSelection keeps whatever value it had when the map was opened.
   */
  private void loadMenuHideMap() {

    if (mapScreen != null) {

      mapScreen.unload();

      mapScreen = null;
      System.gc();
    }

    menuScreen = new MainMenuScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        menuScreen.loadResource(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MENU (hide Map): " + e);
    }

    state = 5;
  }

  /**
   * Releases only mapScreen, so it expects to be entered from the map.
   */
  private void loadGame() {

    if (mapScreen != null) {

      mapScreen.unload();

      mapScreen = null;
      System.gc();
    }

    gameScreen = new PhotoShootScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        gameScreen.loadStage(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading GAME: " + e);
    }

    state = 9;
  }

  /**
   * Releases the game screen, so state 12 follows the game rather than the map.
   */
  private void loadRelax() {

    if (gameScreen != null) {

      gameScreen.release();
      gameScreen = null;

      System.gc();
    }

    relaxScreen = new WeekEndScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        relaxScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading RELAX: " + e);
    }

    state = 12;
  }

  private void loadMapHideRelax() {

    if (relaxScreen != null) {

      relaxScreen.release();
      relaxScreen = null;

      System.gc();
    }

    mapScreen = new CityMapScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        mapScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MAP (hide RELAX): " + e);
    }

    state = 6;
  }

  private void loadMenuHideGame() {

    if (gameScreen != null) {

      gameScreen.release();

      gameScreen = null;
      System.gc();
    }

    menuScreen = new MainMenuScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        menuScreen.loadResource(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MENU (hide Game): " + e);
    }

    state = 5;
  }

  private void loadMapHideGame() {

    if (gameScreen != null) {

      gameScreen.release();

      gameScreen = null;
      System.gc();
    }

    mapScreen = new CityMapScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        mapScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MAP (hide game): " + e);
    }

    state = 6;
  }

  /**
   * Like loadRelax, this leaves the game screen and moves to state 10.
   */
  private void loadWin() {

    if (gameScreen != null) {

      gameScreen.release();

      gameScreen = null;
      System.gc();
    }

    winScreen = new ArticleScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        winScreen.loadResources(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading WIN : " + e);
    }

    state = 10;
  }

  private void loadMenuHideWin() {

    // Value 1 matches what loadMenu sets when AppStore.gameInProgress is 0.
    application.store.menuSelection = 1;

    if (winScreen != null) {

      winScreen.release();

      winScreen = null;
      System.gc();
    }

    menuScreen = new MainMenuScreen(application);

    try {

      for (lStep = 1; lStep < 17; lStep++) {

        menuScreen.loadResource(lStep);
        this.repaint();
      }

    } catch (Exception e) {

      application.errorMsg("Loading MENU (hide Win): " + e);
    }

    state = 5;
  }
}
