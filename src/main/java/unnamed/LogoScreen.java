/*
 * Plays an intro animation and then posts 2 to application.message to move on. update runs it in
 * phases, chosen by which sprite has not yet reached the end of its frame sequence. First the box
 * drops in steps and bounces, with paws, shadow and trace following it; then babyAnim plays; then
 * the table rises and settles, after which finished counts off more ticks. When sound is on, three
 * MIDI players are created and started in turn during the box phase. loadResources must run stages
 * 1, 4, 6, 10, 12, 14 and 16 in order before update or paint, because stage 16 places sprites
 * created earlier using baseY from stage 1.
 */
package unnamed;

import gamepackage.AppMedia;
import gamepackage.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class LogoScreen extends BaseScreen {
	
	private CenteredSprite babyAnim = null;
	private CenteredSprite boxAnim = null;
	private CenteredSprite insideAnim = null;
	
	private CenteredSprite door1 = null;
	private CenteredSprite door2 = null;
	private CenteredSprite door3 = null;
	
	private CenteredSprite table = null;
	
	
	private CenteredSprite shadowAnim = null;
	private CenteredSprite traceLayer = null;
	
	private CenteredSprite pawLeft0 = null;
	private CenteredSprite pawRight0 = null;
	
	private CenteredSprite pawLeft1 = null;
	private CenteredSprite pawRight1 = null;
	
	private CenteredSprite pawLeft2 = null;
	private CenteredSprite pawRight2 = null;
	
	/**
	 * Gives the image frame for each step of the box sequence. boxOffsetsY, shadowFrames and
	 * shadowOffsetsX also have 37 entries each, one per step.
	 */
	private int[] boxFrames = {
		0, 1, 2, 3, 4, 3, 2, 1, 2, 3, 2, 5,
		5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
		6, 6, 6, 7, 7, 8, 9, 9, 9
	};
	
	private int[] boxOffsetsY = {
		0, -2, 0, -1, -7, -20, -27, -20, 0, -1, 0, 0,
		0, 0, 0, -5, 0, -5, 0, -5, 0, -5, 0, -5, 0, -5, 
		0, -5, 0, 0, 0, 2, 2, -20, -27, -20, 0
	};
	
	private int[] babyFrames = {
		3, 3, 2, 3, 4, 5, 6, 
		6, 5, 4, 3, 2, 1, 0, 0, 1, 2, 3, 4, 5, 5, 4, 3, 3, 
		3, 3
	};
	
	/**
	 * Has one entry per step of babyFrames, 26 in each, and each entry is added to the baby's
	 * resting height.
	 */
	private int[] babyOffsetsY = {
		15, 0, -25, -10, -1, 1, -1,
		0, 2, 3, 4, 3, 2, 1, 
		0, 1, 2, 3, 2, 0, -1,
		2, 5, 2, 1, 0
	};
	
	private int[] shadowFrames = {
		0, 1, 2, 3, 3, 3, 3, 2, 2,
		3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
		1, 1, 1, 1, 3, 3, 2, 1, 1, 1 
	};
	
	private int[] shadowOffsetsX = {
		0, 0, 4, 1, -7, -9, -5, -3, 4, 1, 4, 1, 1, 2, 2, -3,
		2, -3, 2, -3, 2, -3, 2, -3, 2, -3, 2, -3, 2, 2, 2, 2,
		2, 2, -5, -5, 0
	};
	
	private int baseY = 0;
	private int stepSize = 0;
	/**
	 * Raises the baby's resting centre this far above baseY.
	 */
	private int babyLift = 50;
	
	private int[] babyHalfWidths =  {
		56, 47, 44, 40, 35, 26, 14
	};
	
	private int finishTicks = 0;
	private boolean finished = false;
	
	private Player logoSound = null;
	private Player midSound = null;
	private Player lastSound = null;
	
	private boolean soundEnabled = false;
	private int volume = 100;
	
	private int centerY = 0;
	private int centerX = 0;
	
	/**
	 * Reads the screen centre from coords; centerX and centerY are half the screen size, so
	 * paint doubles them to fill the full background.
	 */
	public LogoScreen(Application app) {
		super(app);
		centerX = super.application.coords.centerX;
		centerY = super.application.coords.centerY;
		
		// store.soundOn scales the volume, so 0 gives a volume of 0 and leaves sound off, while 1
		// keeps it at 100.
		volume = volume * super.application.store.soundOn;
		if(volume > 0) {
			soundEnabled = true;
		}
	}
	
	public final void loadResources(int stage) throws Exception {
		switch(stage) {
			case 1:
				if(soundEnabled) {
					logoSound = super.application.media.createPlayer("/sound/logo1.mid",
							"audio/midi");
					AppMedia.setVolume(logoSound, volume);
				}
				
				// baseY is the ground line, 40 pixels below the centre, and stepSize is a seventh
				// of it. With centerY 160 these are 200 and 28, and stage 16 starts the box at
				// -84, three steps above the top.
				baseY = centerY + 40;
				stepSize = baseY / 7;
				break;
				
			case 4:
				boxAnim = new CenteredSprite(Image.createImage("/logo/boxAnim.png"), 66, 70);
				babyAnim = new CenteredSprite(Image.createImage("/logo/babyAnim.png"), 74, 104);
				insideAnim = new CenteredSprite(Image.createImage("/logo/inside.png"));
				break;
				
			case 6:
				// door
				door1 = new CenteredSprite(Image.createImage("/logo/door1.png"));
				door2 = new CenteredSprite(Image.createImage("/logo/door2.png"));
				door3 = new CenteredSprite(Image.createImage("/logo/door3.png"));
				
				// stand
				table = new CenteredSprite(Image.createImage("/logo/table.png"));
				break;
				
			case 10:
				// shadow
				shadowAnim = new CenteredSprite(Image.createImage("/logo/shadowAnim.png"),
						68, 18);
				// paw trace
				traceLayer = new CenteredSprite(Image.createImage("/logo/trace.png"));
				// left paw
				pawLeft0 = new CenteredSprite(Image.createImage("/logo/pyh_l0.png"));
				break;
				
			case 12:
				pawRight0 = new CenteredSprite(Image.createImage("/logo/pyh_r0.png"));
				pawLeft1 = new CenteredSprite(Image.createImage("/logo/pyh_l1.png"));
				break;
				
			case 14:
				pawRight1 = new CenteredSprite(Image.createImage("/logo/pyh_r1.png"));
				pawLeft2 = new CenteredSprite(Image.createImage("/logo/pyh_l2.png"));
				break;
				
			case 16:
				pawRight2 = new CenteredSprite(Image.createImage("/logo/pyh_r2.png"));
				
				// init box
				boxAnim.setFrameSequence(boxFrames);
				boxAnim.setCenter(centerX, -3 * stepSize);
				
				// init baby animation
				babyAnim.setFrameSequence(babyFrames);
				babyAnim.setVisible(false);
				babyAnim.setCenter(centerX, baseY - babyLift);
				
				// inside
				insideAnim.setVisible(false);
				insideAnim.setCenter(centerX, baseY - 10);
				
				// init door
				door1.setVisible(false);
				door1.setCenter(centerX - 16, baseY - 18);
				
				door2.setVisible(false);
				door2.setCenter(centerX + 24, baseY - 15);
				
				door3.setVisible(false);
				door3.setCenter(centerX - 13, baseY - 6);
				
				// stand
				table.setVisible(false);
				table.setCenter(centerX + 13, baseY - 15);
				
				// init shadow animation
				shadowAnim.setFrameSequence(shadowFrames);
				shadowAnim.setVisible(false);
				shadowAnim.setCenter(centerX - 25, baseY + 16);
				
				// init paws
				pawLeft0.setCenter(centerX - 38, baseY - 32);
				pawRight0.setCenter(centerX + 50, baseY - 20);
				
				pawLeft1.setCenter(centerX - 53, baseY - 23);
				pawRight1.setCenter(centerX + 55, baseY - 15);
				
				pawLeft2.setCenter(centerX - 57, baseY - 23);
				pawRight2.setCenter(centerX + 60, baseY - 15);
				
				pawLeft0.setVisible(false);
				pawRight0.setVisible(false);
				
				pawLeft1.setVisible(false);
				pawRight1.setVisible(false);
				
				pawLeft2.setVisible(false);
				pawRight2.setVisible(false);
				
				// show shadow and trace
				shadowAnim.setVisible(true);
				// Only the shadow and the trace start visible. Every other sprite waits for
				// animateBox, animateBaby or animateTable to show it.
				traceLayer.setVisible(true);
				break;
				
			default:
				break;
		}
	}
	
	public final void release() {
		// Players are closed only when sound was enabled, because otherwise none were created.
		if(soundEnabled) {
			AppMedia.closePlayer(logoSound);
			AppMedia.closePlayer(midSound);
			AppMedia.closePlayer(lastSound);
		}
		
		boxAnim = null;
		babyAnim = null;
		insideAnim = null;
		door1 = door2 = door3 = null;
		table = null;
		shadowAnim = null;
		traceLayer = null;
		pawLeft0 = pawRight0 = null;
		pawLeft1 = pawRight1 = null;
		pawLeft2 = pawRight2 = null;
		
		super.application = null;
	}
	
	public final void skip() {
		// Posts the same value that ends the animation, so the screen is left at once.
		super.application.message.setValue(2);
	}
	
	public final void update() {
		if(finished) {
			finishTicks++;
			// After finished is set, the next 51 updates only wait, and from then on every update
			// posts 2 again.
			if(finishTicks > 50) {
				super.application.message.setValue(2);
			}
			return;
		}
		
		// While the box sequence is not at its last step, each update first advances the box and
		// then checks the new step for sound cues. Step 1 starts logo1, step 17 (length minus 20)
		// switches to logo2, and step 33 (length minus 4) switches to logo3. After the fall, each
		// step lasts one update, so each cue fires once.
		if(boxAnim.getFrame() < boxAnim.getFrameSequenceLength() - 1) {
			animateBox();
			
			if(boxAnim.getFrame() == 1) {
				try {
					if(soundEnabled) {
						AppMedia.startPlayer(logoSound);
					}
				} catch(Exception ex) {
					super.application.errorMsg("LOGO SOUND: " + ex.getMessage());
				}
			}
			if(boxAnim.getFrame() == boxAnim.getFrameSequenceLength() - 20) {
				try {
					if(soundEnabled) {
						AppMedia.closePlayer(logoSound);
						midSound = super.application.media.createPlayer("/sound/logo2.mid",
								"audio/midi");
						AppMedia.setVolume(midSound, volume);
						AppMedia.startPlayer(midSound);
					}
				} catch(Exception ex) {
					super.application.errorMsg("LOGO SOUND: " + ex.getMessage());
				}
			}
			
			if(boxAnim.getFrame() == boxAnim.getFrameSequenceLength() - 4) {
				try {
					if(soundEnabled) {
						AppMedia.closePlayer(midSound);
						lastSound = super.application.media.createPlayer("/sound/logo3.mid",
								"audio/midi");
						AppMedia.setVolume(lastSound, volume);
						AppMedia.startPlayer(lastSound);
					}
				} catch(Exception ex) {
					super.application.errorMsg("LOGO SOUND: " + ex.getMessage());
				}
			}
			return;
		}
		else
		if(babyAnim.getFrame() < babyAnim.getFrameSequenceLength() - 1) {
			animateBaby();
			return;
		}
		
		animateTable();
	}
	
	private void animateBox() {
		// This is the falling phase. While the box is at step 0 and above baseY - stepSize - 10,
		// it drops one stepSize per update, the shadow slides 2 pixels left and the trace is
		// placed 100 pixels above the box's next position. With baseY 200 and stepSize 28, the box
		// goes from -84 down to 168. The next update moves it to step 1, at baseY - 2 = 198.
		if(boxAnim.getCenterY() < baseY - stepSize - 10 && boxAnim.getFrame() == 0) {
			boxAnim.setCenter(centerX, boxAnim.getCenterY() + stepSize);
			shadowAnim.setCenter(shadowAnim.getCenterX() - 2, 
					shadowAnim.getCenterY());
			traceLayer.setCenter(centerX, boxAnim.getCenterY() + stepSize - 100);
		}
		else if(boxAnim.getFrame() < boxAnim.getFrameSequenceLength() - 1){
			// Paws change only on steps where the box is on or near the ground (offset 0, -1 or
			// -2); on other steps they keep their previous visibility. Steps 0 and 8 show pair 0,
			// steps 1 and 9 show pair 1, and steps 2 and 10 show pair 2. Steps 8 and 9 also move
			// pairs 0 and 1 to new positions for the second landing.
			if(traceLayer.isVisible()) {
				traceLayer.setVisible(false);
			}
			
			// peek out
			if(boxOffsetsY[boxAnim.getFrame()] == 0 ||
					boxOffsetsY[boxAnim.getFrame()] == -2 ||
					boxOffsetsY[boxAnim.getFrame()] == -1) {
				// paws first stage
				if(boxAnim.getFrame() == 0 || boxAnim.getFrame() == 8) {
					if(boxAnim.getFrame() == 8) {
						pawLeft0.setCenter(centerX - 44, baseY - 20);
						pawRight0.setCenter(centerX + 53, baseY - 10);
					}
					
					pawLeft0.setVisible(true);
					pawRight0.setVisible(true);
				} else {
					pawLeft0.setVisible(false);
					pawRight0.setVisible(false);
				}
				
				// paws second stage
				if(boxAnim.getFrame() == 1 || boxAnim.getFrame() == 9) {
					if(boxAnim.getFrame() == 9) {
						pawLeft1.setCenter(centerX - 44, baseY - 20);
						pawRight1.setCenter(centerX + 53, baseY - 10);
					}
					
					pawLeft1.setVisible(true);
					pawRight1.setVisible(true);
				} else {
					pawLeft1.setVisible(false);
					pawRight1.setVisible(false);
				}
				
				// paws third stage
				if(boxAnim.getFrame() == 2 || boxAnim.getFrame() == 10) {
					pawLeft2.setVisible(true);
					pawRight2.setVisible(true);
				} else {
					pawLeft2.setVisible(false);
					pawRight2.setVisible(false);
				}
			}
			
			// animation
			boxAnim.nextFrame();
			// The new step sets the box height relative to baseY. The shadow advances one step
			// with it, and its x comes from shadowOffsetsX.
			boxAnim.setCenter(centerX, baseY + boxOffsetsY[boxAnim.getFrame()]);
			// shadow animation
			shadowAnim.nextFrame();
			shadowAnim.setCenter(centerX - 38 +
					shadowOffsetsX[shadowAnim.getFrame()], shadowAnim.getCenterY());
		}
		
		// Image frame 9 covers the last three steps and shows the box open. The inside and the
		// doors follow the box's offset, so they bounce with it.
		if(boxFrames[boxAnim.getFrame()] == 9) {
			insideAnim.setVisible(true);
			door1.setVisible(true);
			door2.setVisible(true);
			door3.setVisible(true);
			
			insideAnim.setCenter(centerX, baseY - 11 + 
					boxOffsetsY[boxAnim.getFrame()]);
			
			door1.setCenter(centerX - 13, baseY - 24 + 
					boxOffsetsY[boxAnim.getFrame()]);
			
			door2.setCenter(centerX + 20, baseY - 20 + 
					boxOffsetsY[boxAnim.getFrame()]);
			
			door3.setCenter(centerX - 10, baseY - 14 + 
					boxOffsetsY[boxAnim.getFrame()]);
		}
	}
	
	private void animateBaby() {
		// The first call only reveals the baby at step 0, and each later call advances one step.
		if(!babyAnim.isVisible()) {
			babyAnim.setVisible(true);
			babyAnim.setFrame(0);
		}
		else {
			babyAnim.nextFrame();
		}
		// halfWidth is set from babyHalfWidths indexed by the image frame, so the table needs one
		// entry per image frame, 0 to 6.
		babyAnim.halfWidth = babyHalfWidths[babyFrames[babyAnim.getFrame()]];
		babyAnim.setCenter(centerX, baseY - babyLift + 
				babyOffsetsY[babyAnim.getFrame()]);
	}
	
	private void animateTable() {
		if(!table.isVisible()) {
			table.setVisible(true);
			return;
		}
		
		// The table first appears at baseY - 15, then rises to -30, drops to -26 and settles back
		// at -15, which sets finished. It moves one position per update, so this phase takes four
		// updates.
		if(table.getCenterY() == baseY - 30 ||
				table.getCenterY() == baseY - 26 ||
				table.getCenterY() == baseY - 22) {
			if(table.getCenterY() == baseY - 30) {
				table.setCenter(table.getCenterX(), baseY - 26);
			} else
			if(table.getCenterY() == baseY - 26) {
				table.setCenter(table.getCenterX(), baseY - 15);
				finished = true;
			}
			return;
		}
		
		table.setCenter(table.getCenterX(), baseY - 30);
	}
	
	public final void paint(Graphics g) {
		g.setColor(0x178bff);
		// Paint order sets the layering: inside, door1 and door2 lie behind the baby, table and
		// box, while door3 is drawn last so that it covers the box.
		g.fillRect(0, 0, centerX << 1, centerY << 1);
		
		// draw trace
		traceLayer.paint(g);
		
		pawLeft0.paint(g);
		pawRight0.paint(g);
		
		pawLeft1.paint(g);
		pawRight1.paint(g);
		
		pawLeft2.paint(g);
		pawRight2.paint(g);
		
		// draw animated shadow
		shadowAnim.paint(g);
		
		insideAnim.paint(g);
		door1.paint(g);
		door2.paint(g);
		
		// draw animated baby
		babyAnim.paint(g);
		
		// draw animated table
		table.paint(g);
		
		// draw animated box
		boxAnim.paint(g);
		
		door3.paint(g);
	}
}
