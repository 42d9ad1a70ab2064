/*
 * Runs a gallery screen of found photos, one per position in AppStore.scores with a positive
 * score. Three positions share a level, which picks the background colours and the girl and
 * clothes images. The variant picks which clothes layer is drawn. loadResources must run its steps
 * in ascending order: step 8 allocates layers and step 4 sets level, and both are needed before
 * step 15 calls loadGirl. After that, drawScene paints from the shared fields. onKey moves between
 * found photos through prevGirl and nextGirl, which reload the layers. unload clears the fields
 * and the application reference, so the screen cannot be drawn again afterwards.
 */
package unnamed;

import gamepackage.AppStore;
import gamepackage.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GirlScreen extends BaseScreen {
  /**
   * Holds three images: the base girl image in slot 0 and two clothes images in slots 1 and 2.
   * loadGirl fills them from the current level.
   */
  private Image[]  layers = null;
  /**
   * Draw offsets relative to the screen centre, one per layer. loadGirl copies them from the
   * coords arrays at index level - 1.
   */
  private int[]    layerX = { 0, 0, 0 };
  private int[]    layerY = { 0, 0, 0 };
  /**
   * A level of 0 means no found photo was selected, so loadGirl leaves every layer null.
   */
  private int      level = 0;
  private int      variant = 1;
  private Image[]  screenImages = { null, null, null, null, null, null };
  private Image    pointerRight, pointerLeft;
  private Image    button = null;
  private String   menuLabel = "Меню";
  private String   message = "";
  private BitmapFont fontGray, fontWhite;
  private int      photoCount = 0;
  /**
   * A one-based counter shown as photoIndex/photoCount. It wraps between 1 and photoCount
   * independently of position.
   */
  private int      photoIndex = 1;
  /**
   * An index into AppStore.scores for the photo currently shown.
   */
  private int      position = 0; 
  private Image    popup = null;
  private Image[]  digits = { null, null, null, null, null, null, null, null, null, null };
  private Image    slash = null;
  private int      centerX, centerY;
  
  public GirlScreen(Application app) {
    super(app);
    centerX = app.coords.centerX;
    centerY = app.coords.centerY;
  }
  
  public final void loadResources(int step) throws Exception {
    switch (step) {
      case 2: {
        for (int i = 0; i < digits.length; i++)
          digits[i] = Image.createImage("/game/" + i + ".png");
        break;
      }
      case 4: {
        // подготовим отображение того, что уже найдено
        int i = 0;
        while (AppStore.scores[i] == 0 & i < AppStore.scores.length - 1) i++;
        // If every score is 0, i ends on the last index, this test fails, and position and level
        // stay 0.
        if (AppStore.scores[i] > 0) {
          position = i;
          // Each level groups three positions. For example, position 4 gives level 2 and variant 2.
          variant = position % 3 + 1;
          level = position / 3 + 1;
        }
        photoCount = 0;
        for (i = 0; i < AppStore.scores.length; i++)
          if (AppStore.scores[i] > 0) photoCount++;
        break;
      }
      case 8: {  // загрузим слои экрана
        layers = new Image[3];
        for (int i = 0; i < 3; i++)
          screenImages[i] = Image.createImage("/screen/s" + (i + 1) + ".png"); 
          screenImages[3] = Image.createImage("/screen/s5_2.png");
        return;
      }
      case 10: {
        pointerLeft = Image.createImage("/menu/pointerLeft.png");
        pointerRight = Image.createImage("/menu/pointerRight.png");
        button = Image.createImage("/game/button.png");
        return;
      }
      case 12: {
        fontGray = new BitmapFont();
        fontGray.load(application, "/font/font_gray");
        fontWhite = new BitmapFont();
        fontWhite.load(application, "/font/font_white");
        return;
      }
      case 14: {
        if (photoCount == 0) popup = Image.createImage("/map/popup.png");
        slash = Image.createImage("/game/slash.png");
        return;
      }
      case 15: {
        loadGirl();
        return;
      }
    }
  }
  
  public final void drawScene(Graphics g) {
    try {
      // заливка фона
      switch (level) {
        case 1:  g.setColor(0x699ABE); break;
        case 2:  g.setColor(0xFF9224); break;
        case 3:  g.setColor(0xFFCC00); break;
        case 4:  g.setColor(0x339999); break;
        case 5:  g.setColor(0xA56DBA); break;
        case 6:  g.setColor(0xFF5EFF); break;
        default: g.setColor(0xFFCC00);
      }
      // Fills a full-screen rectangle centred on (centerX, centerY), so the fill does not depend
      // on where the origin sits.
      g.fillRect(centerX - (application.coords.screenWidth >> 1), centerY - (application.coords.screenHeight >> 1),
                 application.coords.screenWidth, application.coords.screenHeight);
      // рисуем полосы
      switch (level) {
        case 1:  g.setColor(0xAFC9DC); break;
        case 2:  g.setColor(0xFFBB77); break;
        case 3:  g.setColor(0xFFF1BB); break;
        case 4:  g.setColor(0x85D6D6); break;
        case 5:  g.setColor(0xCBABD8); break;
        case 6:  g.setColor(0xFF99FF); break;
        default: g.setColor(0xFFF1BB);
      }
      // Draws eight 22-degree sectors of a 500-pixel circle, one every 45 degrees, which gives
      // alternating rays over the fill.
      for (int i = 0; i < 8; i++) g.fillArc(centerX - 250, centerY - 250,
                                            500, 500, i * 45, 22);
      // работа с картинками
      if (photoCount > 0) {  // рисуем картинки, если они есть, иначе будем рисовать подсказку
        // Each layer is null-checked because loadGirl leaves layers null when level is 0 or when
        // loading fails.
        if (layers[0] != null) g.drawImage(layers[0], centerX + layerX[0], centerY + layerY[0],
                                          Graphics.TOP | Graphics.LEFT);
        // Variant 2 shows clothes layer 1 and variant 1 shows clothes layer 2. Variant 3 shows
        // only the base image.
        if (layers[1] != null && variant == 2) g.drawImage(layers[1], centerX + layerX[1],
                                                          centerY + layerY[1],
                                                          Graphics.TOP | Graphics.LEFT);
        if (layers[2] != null && variant == 1) g.drawImage(layers[2], centerX + layerX[2],
                                                          centerY + layerY[2],
                                                          Graphics.TOP | Graphics.LEFT);
      }
      for (int i = 0; i < 3; i++) g.drawImage(screenImages[i],
                                              centerX + application.coords.screenPartX[i],
                                              centerY + application.coords.screenPartY[i],
                                              Graphics.TOP | Graphics.LEFT);
      g.drawImage(screenImages[3], centerX + application.coords.frameX,
                                   centerY + application.coords.frameY,
                                   Graphics.TOP | Graphics.LEFT);
      // нет картинок - нарисуем подсказку
      if (photoCount <= 0) {
        // The popup is loaded in step 14 only when photoCount is 0, which is the only case in
        // which it is drawn.
        g.drawImage(popup, centerX, centerY - 8, Graphics.HCENTER | Graphics.VCENTER);
        message = "У Вас";
        // Each line is drawn in white one pixel to the right, then in gray on top, which leaves a
        // white edge. The three lines sit 20 pixels apart around centerY - 8.
        fontWhite.drawText(g, message, 1 + centerX - (fontWhite.maxWidth(message) >>
                                                      1) + 15, centerY - 8 - 20);
        fontGray.drawText(g,  message, centerX - (fontGray.maxWidth(message) >>
                                                      1) + 15, centerY - 8 - 20);
        message = "еще нет";
        fontWhite.drawText(g, message, 1 + centerX - (fontWhite.maxWidth(message) >>
                                                      1) + 15, centerY - 8);
        fontGray.drawText(g,  message, centerX - (fontGray.maxWidth(message) >>
                                                      1) + 15, centerY - 8);
        message = "фотографий";
        fontWhite.drawText(g, message, 1 + centerX - (fontWhite.maxWidth(message) >>
                                                      1) + 15, centerY - 8 + 20); 
        fontGray.drawText(g,  message, centerX - (fontGray.maxWidth(message) >>
                                                      1) + 15, centerY - 8 + 20);
      }
      // показываем указатели, если фотографий больше чем 1
      if (photoCount > 1) {
        g.drawImage(pointerLeft, centerX + application.coords.pointerX,
                     centerY + application.coords.pointerY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(pointerRight, centerX - application.coords.pointerX,
                 centerY + application.coords.pointerY, Graphics.HCENTER | Graphics.VCENTER);
      }
      if (photoCount > 0) {
        // Splits the counter into tens and units digits. digits has ten entries, so the tens index
        // is valid only while the value is below 100. For example, 7/12 is drawn as 0 7 / 1 2.
        g.drawImage(digits[photoIndex / 10], centerX + application.coords.counterX + 22 - 6 -
                    digits[photoIndex % 10].getWidth(),
                    centerY + application.coords.buttonY,
                    Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(digits[photoIndex % 10], centerX + application.coords.counterX + 22 - 6 -
                    (digits[photoIndex % 10].getWidth() >> 1),
                    centerY + application.coords.buttonY,
                    Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(slash, centerX + application.coords.counterX + 22 - 5,
                            centerY + application.coords.buttonY,
                            Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(digits[photoCount / 10], centerX + application.coords.counterX + 22 - 5 +
                    (digits[photoCount / 10].getWidth() >> 1),
                    centerY + application.coords.buttonY,
                    Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(digits[photoCount % 10], centerX + application.coords.counterX + 22 - 5 +
                    digits[photoCount / 10].getWidth(),
                    centerY + application.coords.buttonY,
                    Graphics.HCENTER | Graphics.VCENTER);
      }
      // рисуем кнопку меню и надпись на кнопке
      g.drawImage(button, centerX + application.coords.leftButtonX,
                          centerY + application.coords.buttonY,
                           Graphics.HCENTER | Graphics.VCENTER);
      // Uses the same white-then-gray offset drawing as the hint text. The label is vertically
      // centred on the button line using the white font's text height.
      fontWhite.drawText(g, menuLabel,
                        1 + centerX + application.coords.leftButtonX + (button.getWidth() >> 1) + 2,
                        centerY + application.coords.buttonY - (fontWhite.textHeight(menuLabel) >> 1));
      fontGray.drawText(g, menuLabel,
                        centerX + application.coords.leftButtonX + (button.getWidth() >> 1) + 2,
                        centerY + application.coords.buttonY - (fontWhite.textHeight(menuLabel) >> 1));
    } catch (Exception e) {
       // Any drawing failure, such as a null image from a skipped load step, ends the frame here
       // and is reported instead of being thrown to the loop.
       application.errorMsg("Creating girl image: " + e.getMessage());
    }
  }
  
  public final void unload() {
    // layers must have been allocated by load step 8, or this loop throws.
    for (int i = 0; i < layers.length; i++) layers[i] = null;
    for (int i = 0; i < digits.length; i++) digits[i] = null;
    popup = null;
    slash = null;
    layerX = null;
    layerY = null;
    button = null;
    for (int i = 0; i < screenImages.length; i++) screenImages[i] = null;
    // The fonts are released before their references are dropped, so they must still be non-null
    // here.
    fontGray.release();
    fontWhite.release();
    fontGray = null;
    fontWhite = null;
    pointerRight = null;
    pointerLeft = null;
    application = null;
    System.gc();
  }
  
  public final void onKey(int key) {
    // Key -6 is tested outside the switch, so it posts value 10 to application.message without
    // blocking the other cases.
    if (key == -6) application.message.setValue(10);
    switch (key) {
      case -3:
      case Canvas.KEY_NUM4: { prevGirl(); break; } // девочка <-
      case -4:
      case Canvas.KEY_NUM6: {
        nextGirl();
        break;
      }
    }
  }
  
  private void prevGirl() {
    // With zero or one found photo there is nothing to cycle to.
    if (photoCount <= 1) return;
    int position2 = position;
    int i = 0;
    // Walks backwards and wraps from 0 to the last index. i caps the walk at length + 1 steps. For
    // example, with six scores, position 0, and a positive score only at 3, the walk visits 5, 4,
    // 3 and then stops.
    do {  // показ только найденных фотографий
      position2 --;
      i++;
      if (position2 < 0) position2 = AppStore.scores.length - 1;
    } while (AppStore.scores[position2] <= 0 && (i <= AppStore.scores.length));
    
    // This is rechecked because the loop can also end by exhausting its step count on a
    // non-positive score.
    if (AppStore.scores[position2] > 0) {
      photoIndex--;
      // This wraps the displayed counter from 1 back to photoCount.
      if (photoIndex <= 0) photoIndex = photoCount;
      position = position2;
      variant = position % 3 + 1;
      level = (position / 3) + 1;
      loadGirl();
    }
  }
  
  private void nextGirl() {
    if (photoCount <= 1) return;
    int position2 = position;
    int i = 0; 
    do {  // показ только найденных фотографий
      position2++;
      i++;
      // This wraps from the last index back to 0, mirroring prevGirl.
      if (position2 > AppStore.scores.length - 1) position2 = 0;
    } while (AppStore.scores[position2] <= 0 && (i <= AppStore.scores.length));
    
    if (AppStore.scores[position2] > 0) {
      photoIndex++;
      if (photoIndex > photoCount) photoIndex = 1;
      position = position2;
      variant = position % 3 + 1;
      level = (position / 3) + 1;
      loadGirl();
    }
  }
  
  private void loadGirl() {
    layers[0] = null;
    layers[1] = null;
    layers[2] = null;
    // The old images are dropped and collection is requested before loading, so that the previous
    // and next level's images do not have to fit in memory together.
    System.gc();
    if (level > 0) {
      try {
        // The file names come from the level number only. The variant does not change what is
        // loaded, only which clothes layer drawScene shows.
        layers[0] = Image.createImage("/girls/g" + level + ".png");
        layerX[0] = application.coords.girlOffsetX[level - 1];
        layerY[0] = application.coords.girlOffsetY[level - 1];
        layers[1] = Image.createImage("/girls/cl" + level + "_1.png");
        layerX[1] = application.coords.clothes1OffsetX[level - 1];
        layerY[1] = application.coords.clothes1OffsetY[level - 1];
        layers[2] = Image.createImage("/girls/cl" + level + "_2.png");
        layerX[2] = application.coords.clothes2OffsetX[level - 1];
        layerY[2] = application.coords.clothes2OffsetY[level - 1]; 
      } catch (Exception e) {
        // If a load fails partway, the layers loaded earlier stay set and the rest stay null.
        // drawScene's null checks then skip the missing ones.
        application.errorMsg("CREATE GIRL CACH: " + e.getMessage());
      }
    }
  }
}
