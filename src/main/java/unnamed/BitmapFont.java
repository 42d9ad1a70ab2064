/*
 * Draws and measures text with a bitmap font made of one image that holds every glyph side by side
 * at full image height, plus a table that gives each of 256 codes an x offset and a width in that
 * image. load must succeed before any other call, and after release the font cannot be drawn or
 * measured. Every method maps Cyrillic letters into the 0xC0 to 0xFF range, skips other characters
 * above 0xFF and treats a newline as a line break.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BitmapFont {
	
	private Image fontImage = null;
	private short[] glyphX = new short[256];
	private short[] glyphWidth = new short[256];
	
	public int lineHeight = 0;
	
	public final void release() {
		fontImage = null;
		glyphX = null;
		glyphWidth = null;
	}
	
	public final boolean load(MIDlet midlet, String file) {
		DataInputStream in = null;
		try {
			String imageFile = file + ".png";
			String dataFile = file + ".dat";
			
			fontImage = Image.createImage(imageFile);
			in = new DataInputStream(midlet.getClass().
					getResourceAsStream(dataFile));
			
			// The .dat file is read as 256 pairs of big-endian shorts, x offset then width, so it
			// must hold at least 1024 bytes. A shorter file throws, and load then returns false.
			for(int i = 0; i < 0x100; i++) {
				glyphX[i] = in.readShort();
				glyphWidth[i] = in.readShort();
			}
			// Each glyph is a vertical slice of the whole image, so the line height is the image
			// height.
			lineHeight = fontImage.getHeight();
		} catch(Exception e) {
			return false;
		} finally {
			try {
				in.close();
			} catch(Exception e) {
			}
		}
		System.gc();
		return true;
	}
	
	public final int maxWidth(String str) {
		int maxWidth = 0;
		int curWidth = 0;
		char c = 0;
		
		// The appended newline flushes the last line into maxWidth. An empty string gives 0, and
		// "ab\nc" gives the larger of width(a)+width(b) and width(c).
		str = str + "\n";
		
		for(int i = 0, l = str.length(); i < l; i++) {
			c = str.charAt(i);
			
			// map Cyrillic letters to the font's 8-bit code page
			if(c >= 0x410 && c <= 0x44f) {
				// U+0410 to U+044F map to 0xC0 to 0xFF, for example U+0410 becomes 0xC0. Other
				// characters above 0xFF are not remapped and are skipped below.
				c -= 0x350;
			}
			
			if(c == '\n') {
				if(maxWidth < curWidth) {
					maxWidth = curWidth;
				}
				curWidth = 0;
			}
			else {
				if(c > 0xff) {
					continue;
				}
				curWidth += glyphWidth[c];
			}
		}
		return maxWidth;
	}
	
	public final int maxWidthSpaced(String str, int spaceSize) {
		int maxWidth = 0;
		int curWidth = 0;
		char c = 0;
		
		str = str + "\n";
		
		for(int i = 0, l = str.length(); i < l; i++) {
			c = str.charAt(i);
			
			// map Cyrillic letters to the font's 8-bit code page
			if(c >= 0x410 && c <= 0x44f) {
				c -= 0x350;
			}
			
			if(c == '\n') {
				if(maxWidth < curWidth) {
					maxWidth = curWidth;
				}
				curWidth = 0;
			}
			else {
				if(c > 0xff) {
					continue;
				}
				// The gap is added after every glyph, including the last one on each line, which
				// matches how drawTextSpaced advances. With widths 5 and 6 and a spaceSize of 2,
				// "ab" gives 15.
				curWidth += (glyphWidth[c] + spaceSize);
			}
		}
		return maxWidth;
	}
	
	public final int textHeight(String str) {
		int height = 0;
		char c = 0;
		
		// The appended newline is counted too, so the result is lineHeight times one more than the
		// number of newlines. "a\nb" gives two lines, and an empty string still gives one.
		str = str + "\n";
		
		for(int i = 0, l = str.length(); i < l; i++) {
			c = str.charAt(i);
			
			// map Cyrillic letters to the font's 8-bit code page
			if(c >= 0x410 && c <= 0x44f) {
				c -= 0x350;
			}
			
			if(c == '\n') {
				height += lineHeight;
			}
		}
		return height;
	}
	
	public final void drawText(Graphics g, String str, int x, int y) {
		int curX = x;
		int curY = y;
		char c = 0;
		
		for(int i = 0, l = str.length(); i < l; i++) {
			c = str.charAt(i);
			
			// map Cyrillic letters to the font's 8-bit code page
			if(c >= 0x410 && c <= 0x44f) {
				c -= 0x350;
			}
			
			if(c == '\n') {
				// A newline returns the pen to the starting x and moves it down one lineHeight,
				// the same way maxWidth and textHeight split lines.
				curX = x;
				curY += lineHeight;
				continue;
			}
			if(c > 0xff) {
				continue;
			}
			
			// Copies the glyph's slice of fontImage with no transform, anchored top-left at the
			// pen position.
			g.drawRegion(fontImage, glyphX[c], 0, glyphWidth[c], lineHeight,
					0, curX, curY, Graphics.TOP | Graphics.LEFT);
			curX += glyphWidth[c];
		}
	}
	
	public final void drawTextSpaced(Graphics g, String str, int x, int y, int spaceSize) {
		int curX = x;
		int curY = y;
		char c = 0;
		
		for(int i = 0, l = str.length(); i < l; i++) {
			c = str.charAt(i);
			
			// map Cyrillic letters to the font's 8-bit code page
			if(c >= 0x410 && c <= 0x44f) {
				c -= 0x350;
			}
			
			if(c == '\n') {
				curX = x;
				curY += lineHeight;
				continue;
			}
			if(c > 0xff) {
				continue;
			}
			
			g.drawRegion(fontImage, glyphX[c], 0, glyphWidth[c], lineHeight,
					0, curX, curY, Graphics.TOP | Graphics.LEFT);
			curX += (glyphWidth[c]) + spaceSize;
		}
	}
}
