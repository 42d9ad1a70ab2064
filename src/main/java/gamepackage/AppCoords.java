package gamepackage;

public class AppCoords
{
	/**
	 * Layout values for a 176x220 screen; the constructor converts most point tables to
	 * centre-relative offsets using half of screenWidth and screenHeight.
	 */
	public int menuX = 50, menuY = 91, screenWidth = 176, screenHeight = 220, titleX = 50, titleY = 27, scoreX = 79, scoreY = 77, scrollX = 0, scrollY = 0;
	public int timerX = 69, timerY = 75, lineGap = 6, yOffset = -66, padX = 16, padY = 70;
	public int[] pointX = new int[]{11, 0, 167, 0, 117, 6};
	public int[] pointY = new int[]{0, 0, 0, 162, 135, 169};
	public int originX = 0, originY = 192, tileSize = 63;
	public int velocityMin = -25, velocityMax = 60, angleMin = -93, angleMax = -70, spinMin = -48, spinMax = -58, spinStart = -25, spinEnd = -25;
	public int frameWidth = 35, frameHeight = 32, cellWidth = 22, cellHeight = 22, fallOffset = -25, stepCount = 66, bounceLimit = -90;
	public int startIndex = 21, endIndex = 46;
	public int[] xTable1 = new int[]{36, 34, 50, 42, 41, 32};
	public int[] yTable1 = new int[]{8, 13, 15, 10, 14, 16};
	public int[] xTable2 = new int[]{34, 34, 61, 53, 41, 46};
	public int[] yTable2 = new int[]{61, 84, 73, 65, 96, 90};
	public int[] xTable3 = new int[]{46, 33, 59, 53, 41, 32};
	public int[] yTable3 = new int[]{65, 36, 62, 65, 90, 73};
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
	public int[] pathX = new int[]{9, 46, 125, 68, 113, 113, 74, 30, 112};
	public int[] pathY = new int[]{14, 8, 7, 58, 45, 76, 96, 112, 104};
	public int speedFactor = 98;
	public int[] easingTable = new int[]{181, 151, 143, 136, 130, 124, 120, 116, 112, 109, 106, 103, 100, 97, 94, 92, 90, 88, 86, 84, 81, 80, 78, 77, 76, 74, 73, 71, 70, 69, 67, 66, 64, 63, 62, 61, 60, 59, 58, 57};
	public int limitA = 70, limitB = 20;
	public int minAngle = -80, maxAngle = 90;
	public int[] waveX = new int[]{50, 124, 81, 114, 65, 72, 39, 9, 72};
	public int[] waveY = new int[]{42, 23, 26, 66, 40, 94, 77, 79, 100};
	public int[] swayTable = new int[]{-170, -150, -135, -115, -75, -60, -45, -35, -20, -10, 0, 5, 8, 10, 8, 5, 0, -5, -8, -10};
	public int[] pulseTable = new int[]{125, 125, 124, 123, 122, 121, 118, 113, 110, 107, 105, 103, 102, 101, 100, 99, 98, 97, 96, 95};

	/**
	 * Mutates this instance's fields, so each instance must be built once and its tables never
	 * re-shifted, or the offsets would be applied twice.
	 */
	public AppCoords()
	{
		// shift all coordinates so they are relative to the screen centre
		for(int i=0; i<hitboxX.length; i++) 
			for(int j=0; j<hitboxX[i].length; j++) 
			{
				// Half-width is 88 and half-height is 110, so a hitbox at (96, 84) becomes (8,
				// -26).
				hitboxX[i][j] -= screenWidth >> 1;
				hitboxY[i][j] -= screenHeight >> 1;
			}

		// The fixed bound 6 must match the pointX and pointY lengths. A longer array would leave
		// entries unshifted.
		for(int i=0;i<6;i++)
		{
			pointX[i] -= screenWidth >> 1;
			pointY[i] -= screenHeight >> 1;
		}
		// originY 192 becomes 82.
		originX -= screenWidth >> 1;
		originY -= screenHeight >> 1;
		// All six x/y tables share the fixed length 6.
		for(int i=0;i<6;i++)
		{
			xTable1[i] -= screenWidth >> 1;
			yTable1[i] -= screenHeight >> 1;
			xTable2[i] -= screenWidth >> 1;
			yTable2[i] -= screenHeight >> 1;
			xTable3[i] -= screenWidth >> 1;
			yTable3[i] -= screenHeight >> 1;
		}
		// waveX, waveY, pathX and pathY must all hold exactly 9 entries.
		for(int i=0;i<9;i++)
		{
			waveX[i] -= screenWidth >> 1;
			waveY[i] -= screenHeight >> 1;
			pathX[i] -= screenWidth >> 1;
			pathY[i] -= screenHeight >> 1;
		}
		// Each entry drops by 110 + 50 = 160, so 181 becomes 21 and 57 becomes -103.
		for(int i=0;i<easingTable.length;i++)
		{
			easingTable[i] -= (screenHeight >> 1) + 50;
		}
	}
}
