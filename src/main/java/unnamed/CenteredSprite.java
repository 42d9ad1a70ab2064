/*
 * Lets a MIDP Sprite be placed and read by its centre, using half the frame size, cached once, as
 * the offset from the top-left position.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CenteredSprite extends Sprite {
    /**
     * Field initializers run after the Sprite constructor, so this is half the frame width,
     * rounded down: a width of 15 gives 7.
     */
    public int halfWidth = this.getWidth() >> 1;
    public int halfHeight = this.getHeight() >> 1;

    public CenteredSprite(Image sheet) {
        super(sheet);
    }

    public CenteredSprite(Image sheet, int width, int height) {
        super(sheet, width, height);
    }

    public final void setCenter(int cx, int cy) {
        this.setPosition(cx - halfWidth, cy - halfHeight);
    }

    public final int getCenterX() {
        return this.getX() + halfWidth;
    }

    public final int getCenterY() {
        return this.getY() + halfHeight;
    }

    // Keeps the sprite's position unchanged across a transform change
    public final void setTransform(int transform) {
        // These are read before super.setTransform because a Sprite transform can move the
        // top-left corner.
        int curX = this.getX();
        int curY = this.getY();
        super.setTransform(transform);
        this.setPosition(curX, curY);
    }
}
