/*
 * Holds the fixed layout numbers for a 176 by 220 screen as public fields. The constructor turns
 * the absolute pixel positions into offsets from the screen centre by subtracting half the width
 * (88) and half the height (110) in place, so these arrays must be read only after construction.
 * Fields that already hold small or negative values, such as the week-end popup tables, are left
 * as given. Each new instance gets fresh arrays from the field initialisers, so the shift is
 * applied once per instance.
 */
package gamepackage;

public class AppCoords
{
	/**
	 * screenWidth and screenHeight set the shift applied in the constructor, so changing either
	 * one moves every shifted position.
	 */
	public int pointerOffsetX = 50, buttonOffsetY = 91, screenWidth = 176, screenHeight = 220, minimapCutWidth = 50, minimapCutHeight = 27, viewHalfWidth = 79, viewHalfHeight = 77, weekTextX = 0, sunX = 0;
	public int priceX = 69, hudY = 75, helpPageCount = 6, titleNameY = -66, moneyX = 16, titleButtonY = 70;
	public int[] screenPartX = new int[]{11, 0, 167, 0, 117, 6};
	public int[] screenPartY = new int[]{0, 0, 0, 162, 135, 169};
	public int frameX = 0, frameY = 192, shotSize = 63;
	public int viewCenterOffsetY = -25, statusY = 60, angleMin = -93, cinemaX = -70, shotsX = -48, crossX = -58, popupCenterOffsetY = -25, popupY = -25;
	public int minimapX = 35, minimapY = 32, minimapHalfWidth = 22, minimapHalfHeight = 22, pointerY = -25, sunSize = 66, weekTextY = -90;
	public int counterX = 21, pageNumberX = 46;
	// screen centre, written by MainCanvas.start before any screen is built
	public int centerX = 0, centerY = 0;
	// photo job: shot result text under the frame, the "new photo" hint and its icon
	public int shotTextOffsetY = 40, newPhotoTextX = 4, unlockIconX = 76, unlockIconY = 98;
	public int[] girlOffsetX = new int[]{36, 34, 50, 42, 41, 32};
	public int[] girlOffsetY = new int[]{8, 13, 15, 10, 14, 16};
	public int[] clothes1OffsetX = new int[]{34, 34, 61, 53, 41, 46};
	public int[] clothes1OffsetY = new int[]{61, 84, 73, 65, 96, 90};
	public int[] clothes2OffsetX = new int[]{46, 33, 59, 53, 41, 32};
	public int[] clothes2OffsetY = new int[]{65, 36, 62, 65, 90, 73};
	/**
	 * Jagged table of six rows holding one to four points each. The constructor walks hitboxY with
	 * hitboxX's row lengths, so each hitboxY row must be at least as long. The first point, 96 and
	 * 84, becomes 8 and -26.
	 */
	public int[][] hitboxX = new int[][]{
		{96},
		{32, 61, 99, 129},
		{61},
		{51, 96},
		{39, 63},
		{88, 111}
	};
	public int[][] hitboxY = new int[][]{
		{84},
		{82, 84, 84, 81},
		{85},
		{80, 82},
		{100, 100},
		{105, 102}
	};
	public int[] routeX = new int[]{9, 46, 125, 68, 113, 113, 74, 30, 112};
	public int[] routeY = new int[]{14, 8, 7, 58, 45, 76, 96, 112, 104};
	public int buttonY = 98;
	/**
	 * The constructor subtracts 160 (110 plus 50) from each entry, so 181 becomes 21 and the last
	 * entry, 57, becomes -103.
	 */
	public int[] sunPathY = new int[]{181, 151, 143, 136, 130, 124, 120, 116, 112, 109, 106, 103, 100, 97, 94, 92, 90, 88, 86, 84, 81, 80, 78, 77, 76, 74, 73, 71, 70, 69, 67, 66, 64, 63, 62, 61, 60, 59, 58, 57};
	public int pointerX = 70, rightButtonX = 20;
	public int leftButtonX = -80, maxAngle = 90;
	public int[] girlX = new int[]{50, 124, 81, 114, 65, 72, 39, 9, 72};
	public int[] girlY = new int[]{42, 23, 26, 66, 40, 94, 77, 79, 100};
	/**
	 * The constructor does not touch this table or the one below.
	 */
	public int[] weekEndPopupY = new int[]{-170, -150, -135, -115, -75, -60, -45, -35, -20, -10, 0, 5, 8, 10, 8, 5, 0, -5, -8, -10};
	public int[] weekEndButtonY = new int[]{125, 125, 124, 123, 122, 121, 118, 113, 110, 107, 105, 103, 102, 101, 100, 99, 98, 97, 96, 95};

	public AppCoords()
	{
		// shift all coordinates so they are relative to the screen centre
		for(int i=0; i<hitboxX.length; i++) 
			for(int j=0; j<hitboxX[i].length; j++) 
			{
				hitboxX[i][j] -= screenWidth >> 1;
				hitboxY[i][j] -= screenHeight >> 1;
			}

		// The fixed bound 6 must match the screenPartX and screenPartY lengths. A longer array would leave
		// entries unshifted.
		for(int i=0;i<6;i++)
		{
			screenPartX[i] -= screenWidth >> 1;
			screenPartY[i] -= screenHeight >> 1;
		}
		// frameY 192 becomes 82.
		frameX -= screenWidth >> 1;
		frameY -= screenHeight >> 1;
		for(int i=0;i<6;i++)
		{
			girlOffsetX[i] -= screenWidth >> 1;
			girlOffsetY[i] -= screenHeight >> 1;
			clothes1OffsetX[i] -= screenWidth >> 1;
			clothes1OffsetY[i] -= screenHeight >> 1;
			clothes2OffsetX[i] -= screenWidth >> 1;
			clothes2OffsetY[i] -= screenHeight >> 1;
		}
		// girlX, girlY, routeX and routeY must all hold exactly 9 entries.
		for(int i=0;i<9;i++)
		{
			// girlX[0] 50 becomes -38, and routeY[0] 14 becomes -96.
			girlX[i] -= screenWidth >> 1;
			girlY[i] -= screenHeight >> 1;
			routeX[i] -= screenWidth >> 1;
			routeY[i] -= screenHeight >> 1;
		}
		for(int i=0;i<sunPathY.length;i++)
		{
			sunPathY[i] -= (screenHeight >> 1) + 50;
		}
	}
}
