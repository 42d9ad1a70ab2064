/*
 * Shows paged help images inside a drawn frame, with direction arrows, a page counter and a menu
 * button. The page count comes from coords.helpPageCount, and every image and both fonts load in
 * stage 2 of loadResources, which must run before paint. onKey either moves pageIndex within 0 to
 * helpPageCount - 1 or, on the left soft key, posts 12 to application.message. paint reads
 * pageIndex to choose the page, which arrows appear and which counter digits to draw.
 */
package unnamed;

import gamepackage.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends BaseScreen {
	
	private Image[] screenImages = new Image[6];
	private Image pointerRight, pointerLeft;
	private Image buttonImage = null;
	private String label = "Меню";
	
	private BitmapFont grayFont;
	private BitmapFont whiteFont;
	
	private Image[] digitImages = new Image[10];
	private Image slashImage = null;
	
	private Image[] helpPages = null;
	private int pageIndex = 0;
	
	private int centerX, centerY;
	
	public HelpScreen(Application app) {
		super(app);
		
		centerX = app.coords.centerX;
		centerY = app.coords.centerY;
		
		// The array is sized here so that stage 2 can load one file per page, starting at
		// /help/0.png.
		helpPages = new Image[app.coords.helpPageCount];
	}
	
	public final void loadResources(int stage) throws Exception {
		switch(stage) {
			case 2:
				for(int i = 0; i < 10; i++) {
					digitImages[i] = Image.createImage("/game/" + i + ".png");
				}
				
				// load screens image
				for(int i = 0; i < 3; i++) {
					// Frame parts s1 to s3 fill indices 0 to 2, and paint places each one at its
					// coords.screenPartX and screenPartY offset from the centre.
					screenImages[i] = Image.createImage("/screen/s" + (i + 1) + ".png");
				}
				
				for(int i = 0; i < helpPages.length; i++) {
					helpPages[i] = Image.createImage("/help/" + i + ".png");
				}
				
				screenImages[3] = Image.createImage("/screen/s5_2.png");
				
				// load pointers
				pointerLeft = Image.createImage("/menu/pointerLeft.png");
				pointerRight = Image.createImage("/menu/pointerRight.png");
				
				// button image
				buttonImage = Image.createImage("/game/button.png");
				
				// gray font
				grayFont = new BitmapFont();
			    grayFont.load(super.application, "/font/font_gray");
			    
			    // white font
				whiteFont = new BitmapFont();
			    whiteFont.load(super.application, "/font/font_white");
			    
			    // slash image
			    slashImage = Image.createImage("/game/slash.png");
			    break;
		}
	}
	
	public final void release() {
		for(int i = 0; i < 6; i++) {
			screenImages[i] = null;
		}
		pointerRight = pointerLeft = null;
		buttonImage = null;
		
		grayFont.release();
		whiteFont.release();
		grayFont = whiteFont = null;
		
		for(int i = 0; i < 10; i++) {
			digitImages[i] = null;
		}
		slashImage = null;
		
		for(int i = 0; i < helpPages.length; i++) {
			helpPages[i] = null;
		}
		helpPages = null;
		
		// Fonts and images are released before application is cleared. After this, paint and onKey
		// can no longer run, because both read application.
		super.application = null;
		System.gc();
	}
	
    public final void onKey(int keyEvent) {
    	// left soft key
    	if(keyEvent == -6) {
    		application.message.setValue(12);
    	}
    	else if(keyEvent == Canvas.KEY_NUM6 || keyEvent == -4) {
			// Paging stops at both ends instead of wrapping, so extra presses on the first or last
			// page do nothing.
			if(pageIndex < helpPages.length - 1) {
				pageIndex++;
			}
    	}
    	else if(keyEvent == Canvas.KEY_NUM4 || keyEvent == -3) {
    		if(pageIndex > 0) {
    			pageIndex--;
    		}
    	}
    }
	
	public final void paint(Graphics g) {
		// fill background color
		g.setColor(0x01407d);
		// The fill rectangle is the full screen size, placed so that its centre lies on centerX,
		// centerY.
		g.fillRect(centerX - (application.coords.screenWidth >> 1),
				centerY - (application.coords.screenHeight >> 1),
				application.coords.screenWidth, application.coords.screenHeight);
		
		// draw help screen page
		g.drawImage(helpPages[pageIndex], centerX, centerY - 9, 
				Graphics.VCENTER | Graphics.HCENTER);
		
		// draw screen frame
		for(int i = 0; i < 3; i++) {
			g.drawImage(screenImages[i], centerX + application.coords.screenPartX[i],
					centerY + application.coords.screenPartY[i], 
					Graphics.TOP | Graphics.LEFT);
		}
		
		// draw help screen frame
		g.drawImage(screenImages[3], centerX + application.coords.frameX,
				centerY + application.coords.frameY,
				Graphics.TOP | Graphics.LEFT);
		
		// draw left pointer
		if(pageIndex < helpPages.length - 1) {
			// Each arrow appears only when a page exists in its direction. pointerLeft sits at
			// +pointerX and pointerRight at the mirrored -pointerX.
			g.drawImage(pointerLeft, centerX + application.coords.pointerX,
					centerY + application.coords.pointerY, 
					Graphics.VCENTER | Graphics.HCENTER);
		}
		
		// draw right pointer
		if(pageIndex > 0) {
			g.drawImage(pointerRight, centerX - application.coords.pointerX,
					centerY + application.coords.pointerY, 
					Graphics.VCENTER | Graphics.HCENTER);
		}
		
		// draw current page number
		g.drawImage(digitImages[pageIndex + 1], centerX + application.coords.pageNumberX + 10 - 10,
				centerY + application.coords.buttonY,
				Graphics.VCENTER | Graphics.HCENTER);
		
		// The counter is the digit for pageIndex + 1, this slash, then the digit for the total,
		// spaced 10 pixels apart from pageNumberX. For example, pageIndex 0 of 3 pages draws 1/3.
		// digitImages has ten entries, so helpPageCount must be at most 9.
		g.drawImage(slashImage, centerX + application.coords.pageNumberX + 10,
				centerY + application.coords.buttonY,
				Graphics.VCENTER | Graphics.HCENTER);
		
		g.drawImage(digitImages[helpPages.length], centerX + application.coords.pageNumberX + 10 + 10,
				centerY + application.coords.buttonY,
				Graphics.VCENTER | Graphics.HCENTER);
		
		// draw button and menu text
		g.drawImage(buttonImage, centerX + application.coords.leftButtonX,
				centerY + application.coords.buttonY,
				Graphics.VCENTER | Graphics.HCENTER);
		
		// The white label is drawn one pixel right of the gray one so that it shows as an edge.
		// Both copies start just right of the button's centre and are centred vertically on
		// buttonY.
		whiteFont.drawText(g, label,
		centerX + application.coords.leftButtonX + 1 + (buttonImage.getWidth() >> 1) + 2,
		centerY + application.coords.buttonY - (whiteFont.textHeight(label) >> 1));
		
		grayFont.drawText(g, label,
		centerX + application.coords.leftButtonX + (buttonImage.getWidth() >> 1) + 2,
		centerY + application.coords.buttonY - (whiteFont.textHeight(label) >> 1));
	}
}
