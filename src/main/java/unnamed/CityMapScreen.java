/*
 * Shows the daily city map: an intro with a moving sun and typed week and day text, then a map
 * whose popup says who was seen where and at what photo price, and finally the route, a bobbing
 * marker and a portrait once the popup closes. loadResources is called with stage numbers. Stage 4
 * must run before stages 13 and 16, since it sets AppStore.girl and AppStore.location. Stage 15
 * must run before stage 16, which uses girlCost. update advances the intro and marker fields that
 * paint draws from, and handleKey moves from intro to popup to map before posting values to
 * application.message.
 */
package unnamed;

import gamepackage.AppMedia;
import gamepackage.AppStore;
import gamepackage.Application;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class CityMapScreen extends BaseScreen {

private Image background = null;
/**
 * Photo price per day, read as dayPrices[day-1] in stage 15, so day must lie in 1..18; day 1 costs
 * 350 and day 18 costs 800.
 */
private int[] dayPrices = {350,450,450,550,600,600,625,700,600,650,700,725,725,600,750,775,650,800};

private Image routeImage = null;
private Image buttonImage;
private BitmapFont grayFont;
private BitmapFont whiteFont;
private BitmapFont blackFont; 

private String text;
private String right;
/**
 * Six popup rows, matching the six rows paint draws 15 pixels apart; stage 16 fills them, and
 * handleKey overwrites them with a warning on days 3, 9 and 14.
 */
private String[] messageLines = { "", "", "", "", "", "" };

private Image arrowImage = null;
/**
 * Set in stage 13 to the centre of the route image, 3 pixels up; paint adds arrowOffset to arrowY.
 */
private int arrowX, arrowY;
/**
 * update keeps this offset in -3..3 and flips arrowStep between +1 and -1 at either end. From 0 it
 * reaches 3 after three updates, holds for one update while the step flips, then falls to -3.
 */
private int arrowOffset = 0;
private int arrowStep = 1;

private Image girlImage = null;
private Image popupImage = null;
/**
 * The popup shows first and hides the route, marker and portrait until a confirm key closes it;
 * popupExtended marks that the day's warning has replaced the message.
 */
private boolean popupVisible = true;
private boolean popupExtended = false;

private Image sunImage = null;
/**
 * Stays true until introTimer reaches 5000 in steps of 50 per update (cleared on the 101st update)
 * or a key is pressed.
 */
private boolean introPhase = true;
private int introTimer = 0;
/**
 * Counts typed characters across weekTitle and then dayName.
 */
private int charsDrawn = 0;
/**
 * Goes from 0 to 50 and back to 0 within the same update, so one character is typed per update
 * once the sun has finished.
 */
private int charDelay = 0;

private String dayName = ""; // day name shown in the intro
private String weekTitle = ""; // week number shown in the intro
/**
 * Index into coords.sunPathY; it also shifts the drawn disc left by one pixel per step.
 */
private int sunStep = 0;
private int sunDiameter = 0;

private int girlCost;
public Random random;
private int originX, originY;
private Player paparazziSound = null;
/**
 * Becomes soundOn times 100 in stage 16; when it is 0 no player is created, and update and unload
 * test it before touching the player.
 */
private int volume = 100;

/**
* Constructor for the CityMapScreen
*/
public CityMapScreen(Application ctxApp)
{
super(ctxApp);

this.originX =ctxApp.coords.centerX ;
this.originY =ctxApp.coords.centerY ;
this.sunDiameter =ctxApp.coords.sunSize ;
}

public final void loadResources(int stage) throws Exception
{
this.random = new Random();

// stars[0] is read for every stage, so AppStore.stars needs at least one entry. In stage 4 this
// also makes count at least 1, since the minimum always occurs.
int min = AppStore.stars[0];

switch (stage)
{
case 4:
System.out.println("_____=====MAP=====______");
for (int i=0; i<AppStore.stars.length; i++) { System.out.println("girlCount["+i+"]="+AppStore.stars[i]); }
System.out.println("LEVEL="+AppStore.day);

for (int i=0; i<AppStore.stars.length; i++) {
if (AppStore.stars[i] < min) { min = AppStore.stars[i]; }
}
int count = 0;
for (int i=0; i<AppStore.stars.length; i++) {
if (AppStore.stars[i]==min) { count++; } 	
}

// pick one of the girls with the lowest count at random
int random = Math.abs(this.random.nextInt())%count;

// Resets the counter and turns random into a one-based rank. For stars {2,1,3,1}: min is 1 and
// count is 2, so random 0 or 1 becomes 1 or 2, and rank 2 picks index 3, giving girl 4.
count=0;
random++;
for (int i=0; i<AppStore.stars.length; i++) {
// Only the entry whose running count equals the rank is chosen; the stored value is one-based,
// e.g. index 2 gives girl 3, which selects "/map/girl3.png" and the message case 3.
if (AppStore.stars[i]==min && ++count==random) {
AppStore.girl = i+1;
}
}
// Route number in 1..9; it picks "/map/rN.png", the routeX/routeY/girlX/girlY entries at location-1,
// and the location line of the message.
AppStore.location = Math.abs(this.random.nextInt())%9+1; 
break;
case 6:
this.grayFont = new BitmapFont();
this.grayFont.load(application, "/font/font_gray");
break;
case 8:
this.whiteFont = new BitmapFont();
this.whiteFont.load(application, "/font/font_white");
break;
case 9:
blackFont = new BitmapFont();
blackFont.load(application, "/font/arial9_black");

this.buttonImage = Image.createImage("/game/button.png");
break;
case 10:
this.background = Image.createImage("/map/bg.png");
this.sunImage = Image.createImage("/map/sun.jpg");
break;
case 13:
// Uses the location and girl set in stage 4; routeImage must be loaded before arrowX and arrowY,
// which are derived from its size.
routeImage = Image.createImage("/map/r"+AppStore.location +".png");
arrowImage = Image.createImage("/map/arrow.png");
arrowX=originX +application.coords.routeX [AppStore.location -1]+(routeImage.getWidth()>>1);
arrowY=originY +application.coords.routeY [AppStore.location -1]+(routeImage.getHeight()>>1)-3;
girlImage = Image.createImage("/map/girl"+AppStore.girl +".png");
popupImage = Image.createImage("/map/popup.png");
break;
case 15:
// Six days per week, so day 6 gives remainder 0 and the last day; day 7 starts week 2.
switch (AppStore.day %6)
{
case 0: dayName = "Суббота";break;
case 1: dayName = "Понедельник";break;
case 2: dayName = "Вторник";break;
case 3: dayName = "Среда";break;
case 4: dayName = "Четверг";break;
case 5: dayName = "Пятница";break;
}
// Days 1..6 give week 1 and days 7..12 give week 2, e.g. day 7: (7-1)/6+1 = 2.
weekTitle = "Неделя "+(((AppStore.day -1)/6)+1)+",";
sunStep = 0;
// Prices are indexed by day minus one, so days run from 1 to the table length of 18.
girlCost = dayPrices[AppStore.day -1];
break;
case 16:
// Writing starts at row 1 and leaves row 0 empty, except girl 4, whose three-line name starts at
// row 0. Girl 4 at location 2 fills rows 0 to 5 exactly; girl 1 at location 1 fills rows 1 to 4
// and leaves row 5 empty.
int line = 1;
switch (AppStore.girl)
{
case 1:
messageLines [line++] = "Певица Притни";
messageLines [line++] = "Спирс замечена";
break;
case 2:
messageLines [line++] = "Алсейн Твинс ";
messageLines [line++] = "замечены ";
break;
case 3:
messageLines [line++] = "Актриса Одри";
messageLines [line++] = "Тофу замечена ";
break;
case 4:
line = 0;
messageLines [line++] = "Богатая невеста ";
messageLines [line++] = "Нарцис Милтон ";
messageLines [line++] = "замечена ";
break;
case 5:
messageLines [line++] = "Модель Энджи";
messageLines [line++] = "Лина замечена";
break;
case 6:
messageLines [line++] = "Актриса Китти";
messageLines [line++] = "Берри замечена ";
break;
}

switch (AppStore.location)
{
case 1: messageLines [line++] = "на пляже. "; break;
case 2: messageLines [line++] = "у туристического"; messageLines [line++] = "центра. "; break;
case 3: messageLines [line++] = "в парке развлечений. "; break;
case 4: messageLines [line++] = "на набережной. "; break;
case 5: messageLines [line++] = "на площади. "; break;
case 6: messageLines [line++] = "на рынке. "; break;
case 7: messageLines [line++] = "в ресторане. "; break;
case 8: messageLines [line++] = "в парке. "; break;
case 9: messageLines [line++] = "в зоопарке. "; break;
}

// The price line follows the last location row and uses girlCost from stage 15.
messageLines [line] = "Сделай снимки на "+girlCost+" $";	

	//Get the game volume
	volume = application.store.soundOn * volume;

	//Load the sound
	if (volume > 0)
	{
	// Only reached when volume is nonzero; update restarts this player afterwards.
	paparazziSound = application.media.createPlayer("/sound/paparazi 30.mid", "audio/midi");

	//Set the initial volume
	AppMedia.setVolume(paparazziSound, volume * application.store.soundOn);

	//Commence playback
	AppMedia.startPlayer(paparazziSound);
	}
break;
}
}

public final void unload()
{
	// Uses the same test that guarded creating the player. The release calls below need the fonts
	// from stages 6, 8 and 9 to be loaded.
	if (volume > 0)
	{
// stop and close player	
	AppMedia.closePlayer(paparazziSound);
	}
this.grayFont.release();
this.whiteFont.release();
this.blackFont.release();
this.buttonImage = null;
this.background = null;
this.sunImage = null;
this.routeImage = null;
this.buttonImage = null;
this.popupImage = null;
}

public final void update()
	{
	if (paparazziSound != null && volume > 0)
	{
	// Under the Mobile Media API a player that plays to the end returns to PREFETCHED, so starting
	// it again here loops the sound.
	if (paparazziSound.getState() == Player.PREFETCHED)
	AppMedia.startPlayer(paparazziSound);
	}
			if (introPhase) {
				// The sun moves first, and typing begins only when sunStep reaches the last index
				// of sunPathY; introTimer runs from the start.
				if (sunStep < application.coords.sunPathY .length - 1) {
					sunStep++;
				} else {
					if (charDelay < 50) {
						charDelay += 50;
						if (charDelay >= 50) {
							charDelay = 0;
							// Typing stops at the combined length, which keeps paint's charAt
							// calls inside dayName.
							if (charsDrawn < weekTitle .length() + dayName .length() ) {charsDrawn++;}
						}
					}
				}
				if (introTimer < 5000) {
					introTimer += 50;
				} else {
					introPhase = false;
				}
			}

			// Runs in every phase, so the marker is already moving when the map appears.
			if (arrowStep < 0) {
				if (arrowOffset > -3) {arrowOffset += arrowStep;}
				else {arrowStep = -arrowStep;}
			} else {
				if (arrowOffset < 3) {arrowOffset += arrowStep;}
				else {arrowStep = -arrowStep;}
			}
	}

public final void paint(javax.microedition.lcdui.Graphics g)
{

	if (introPhase) {
			String sc = "";
			// Sun
			g.drawImage(sunImage, originX, originY, Graphics.HCENTER|Graphics.VCENTER);
			// Text
			if (charsDrawn < weekTitle .length()) {
				sc = "";
				for (int i=0; i<charsDrawn; i++) { sc += weekTitle .charAt(i); }
				// Each string is drawn white one pixel to the right, then gray over it.
				whiteFont.drawText(g, sc, originX+application.coords.weekTextX +1, originY+application.coords.weekTextY -(whiteFont.lineHeight +3));
				grayFont.drawText(g, sc, originX+application.coords.weekTextX , originY+application.coords.weekTextY -(grayFont.lineHeight+3));
			} else {
				sc = weekTitle ;
				whiteFont.drawText(g, sc, originX+application.coords.weekTextX +1, originY+application.coords.weekTextY -(whiteFont.lineHeight +3));
				grayFont.drawText(g, sc, originX+application.coords.weekTextX , originY+application.coords.weekTextY -(grayFont.lineHeight+3));

				// Write the day name
				sc = "";
				for (int i=0; i<charsDrawn-weekTitle.length(); i++) { sc += dayName .charAt(i); }
				whiteFont.drawText(g, sc, originX+application.coords.weekTextX +1, originY+application.coords.weekTextY);
				grayFont.drawText(g, sc, originX+application.coords.weekTextX , originY+application.coords.weekTextY);
			}
			g.setColor(0xFFFF17);
			// The yellow disc, sunDiameter wide and high, steps left by one pixel per sunStep and
			// takes its vertical position from sunPathY.
			g.fillArc(originX-sunStep+application.coords.sunX, originY+application.coords.sunPathY [sunStep], sunDiameter, sunDiameter, 0, 360);
				// Returning here keeps the map, popup and buttons hidden during the intro.
				return;
			}
		
			g.drawImage(background, originX, originY, Graphics.HCENTER|Graphics.VCENTER);

			// Draw route
			if (!popupVisible) g.drawImage(routeImage, originX+application.coords.routeX [AppStore.location -1], originY+application.coords.routeY [AppStore.location -1], Graphics.TOP|Graphics.LEFT);

			// Draw target marker
			if (!popupVisible) g.drawImage(arrowImage, arrowX, arrowY+arrowOffset, Graphics.BOTTOM|Graphics.HCENTER);

			// Draw chicks flag
			if (!popupVisible) g.drawImage(girlImage, originX+application.coords.girlX [AppStore.location -1], originY+application.coords.girlY [AppStore.location -1], Graphics.TOP|Graphics.LEFT);

			// Draw popup header & it's text
			if (popupVisible) {
				// Rows start 43 pixels above the popup centre and are 15 pixels apart.
				g.drawImage(popupImage, originX, originY+application.coords.popupY, Graphics.HCENTER|Graphics.VCENTER);
				if (popupExtended) {
					// Warning rows are centred on a point 20 pixels right of originX by
					// subtracting half of maxWidth.
					blackFont.drawText(g, messageLines [0], originX+20-(blackFont.maxWidth(messageLines [0]) >>1), originY+application.coords.popupY -43);
					blackFont.drawText(g, messageLines [1], originX+20-(blackFont.maxWidth(messageLines [1]) >>1), originY+application.coords.popupY -43 +15); 
					blackFont.drawText(g, messageLines [2], originX+20-(blackFont.maxWidth(messageLines [2]) >>1), originY+application.coords.popupY -43 +30);
					blackFont.drawText(g, messageLines [3], originX+20-(blackFont.maxWidth(messageLines [3]) >>1), originY+application.coords.popupY -43 +45);
					blackFont.drawText(g, messageLines [4], originX+20-(blackFont.maxWidth(messageLines [4]) >>1), originY+application.coords.popupY -43 +60);
					blackFont.drawText(g, messageLines [5], originX+20-(blackFont.maxWidth(messageLines [5]) >>1), originY+application.coords.popupY -43 +75);
				} else {
					// In the normal message, rows 0 to 2 start at originX-24, while rows 3 to 5
					// are centred on originX.
					blackFont.drawText(g, messageLines [0], originX-24, originY+application.coords.popupY -43);
					blackFont.drawText(g, messageLines [1], originX-24, originY+application.coords.popupY -43 +15); 
					blackFont.drawText(g, messageLines [2], originX-24, originY+application.coords.popupY -43 +30);
					blackFont.drawText(g, messageLines [3], originX-(blackFont.maxWidth(messageLines [3]) >>1), originY+application.coords.popupY -43 +45);
					blackFont.drawText(g, messageLines [4], originX-(blackFont.maxWidth(messageLines [4]) >>1), originY+application.coords.popupY -43 +60);
					blackFont.drawText(g, messageLines [5], originX-(blackFont.maxWidth(messageLines [5]) >>1), originY+application.coords.popupY -43 +75);
				}
			}

			// Main menu button
			text = "Меню";
			right = "Далее";
			g.drawImage(buttonImage, originX+application.coords.leftButtonX , originY+application.coords.buttonY , Graphics.HCENTER|Graphics.VCENTER);
			// Label x is the button x plus half the button width plus 2, with the white copy one
			// pixel right of the gray one.
			whiteFont.drawText(g, text, originX+application.coords.leftButtonX +1 +(buttonImage.getWidth()>>1)+2, originY+application.coords.buttonY -(whiteFont.textHeight(text)>>1));
			// The gray copy is centred vertically with whiteFont's height.
			grayFont.drawText(g, text, originX+application.coords.leftButtonX  +(buttonImage.getWidth() >>1)+2, originY+application.coords.buttonY -(whiteFont.textHeight(text)>>1));

			// Next day button
			g.drawImage(buttonImage, originX+application.coords.rightButtonX , originY+application.coords.buttonY , Graphics.HCENTER|Graphics.VCENTER);
			whiteFont.drawText(g, right, originX+application.coords.rightButtonX +1 +(buttonImage.getWidth() >>1)+2, originY+application.coords.buttonY -(whiteFont.textHeight(right)>>1));
			grayFont.drawText(g, right, originX+application.coords.rightButtonX  +(buttonImage.getWidth() >>1)+2, originY+application.coords.buttonY -(grayFont.textHeight(right)>>1));
}

public final void handleKey(int keyCode)
{
// Keys act only after the intro; during the intro any key just ends it.
if (!introPhase) {
if (keyCode == -7 || keyCode == -5) {
if (popupVisible) {
// On these days the first confirm adds a warning page to the popup, and the second confirm
// closes it.
if (((AppStore.day==3) || (AppStore.day==9) || (AppStore.day==14))) {
if (!popupExtended) {
popupExtended = true;
switch (AppStore.day) {
case 3:
messageLines[0] = "";
messageLines[1] = "Внимание!  ";
messageLines[2] = "На этот раз  ";
messageLines[3] = "надо действовать   ";
messageLines[4] = "быстро!  ";	
messageLines[5] = "";
break;
case 9:
messageLines[0] = "";
messageLines[1] = "Твои шансы";
messageLines[2] = "невелики,";
messageLines[3] = "так не упусти их!      ";
messageLines[4] = "";
messageLines[5] = "";
break;
case 14:
messageLines[0] = "";
// Girl 2 is the only plural message ("замечены"), so the warning uses the plural verb as well.
if (AppStore.girl==2) {
messageLines[1] = "Они будут";
} else {
messageLines[1] = "Она будет";
}
messageLines[2] = "там не долго!";
messageLines[3] = "";
messageLines[4] = "";
messageLines[5] = "";
break;
}
} else {
popupVisible = false;
}
} else {
// On other days a single confirm closes the popup.
popupVisible = false;
}
} else {
// Once the popup is closed, -7 or -5 post 6 to application.message.
application.message.setValue(6);
}
}
// Posts 5 whether or not the popup is showing.
if (keyCode == -6) {
application.message.setValue(5);
}
} else {
// any key skips the intro
introPhase = false;
}
}

}
