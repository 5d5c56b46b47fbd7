/*
 * Computes the drawing offset that keeps a followed image in view inside a larger world. follow
 * records the target's position and image size, and setBounds records the world size; both must be
 * called before computeOffset, otherwise it works from zeroed fields. Offsets come back as a fresh
 * two-element array of x then y, to be added to world coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Camera {
    private int targetX;
    private int targetY;
    private int viewWidth;
    private int viewHeight;
    private int worldWidth;
    private int worldHeight;
    private int imageWidth;
    private int imageHeight;
    int[] offset;

    public Camera(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public final void follow(Image img, int startX, int startY) {
        this.targetX = startX;
        this.targetY = startY;
        this.imageWidth = img.getWidth();
        this.imageHeight = img.getHeight();
    }

    public final void setBounds(int worldWidth, int worldHeight) {
        this.worldHeight = worldHeight;
        this.worldWidth = worldWidth;
    }

    /**
     * On each axis the target's centre is position plus half the image size; the view follows that
     * centre but is clamped at the world edges.
     */
    public final int[] computeOffset() {
        int[] result = new int[2];
        if (this.viewWidth == this.worldWidth) {
            result[0] = 0;
        } else if (this.viewWidth > this.worldWidth) {
            // A world narrower than the view is centred: view 240 and world 200 give an x offset
            // of 20.
            result[0] = (this.viewWidth - this.worldWidth) >> 1;
        } else if (this.viewWidth < this.worldWidth) {
            // Example with view 240, world 400 and image 20: targetX 100 has centre 110, which is
            // not past 120, so the offset is 0. targetX 200 has centre 210, with 190 left to the
            // right edge, so the offset is 120 - 210 = -90.
            if (this.targetX + (this.imageWidth >> 1) <= (this.viewWidth >> 1) || this.worldWidth - (this.targetX + (this.imageWidth >> 1)) <= (this.viewWidth >> 1)) {
                if (this.targetX + (this.imageWidth >> 1) <= (this.viewWidth >> 1)) {
                    result[0] = 0;
                } else if (this.worldWidth - (this.targetX + (this.imageWidth >> 1)) <= (this.viewWidth >> 1)) {
                    // Near the far edge the world's right side is pinned to the view's right side:
                    // 240 - 400 = -160.
                    result[0] = this.viewWidth - this.worldWidth;
                }
            } else {
                result[0] = (this.viewWidth >> 1) - (this.targetX + (this.imageWidth >> 1));
            }
        }
        if (this.viewHeight == this.worldHeight) {
            result[1] = 0;
        } else if (this.viewHeight > this.worldHeight) {
            // A world shorter than the view is aligned to the bottom rather than centred, unlike
            // the x axis.
            result[1] = this.viewHeight - this.worldHeight;
        } else if (this.viewHeight < this.worldHeight) {
            if (this.targetY + (this.imageHeight >> 1) <= (this.viewHeight >> 1) || this.worldHeight - (this.targetY + (this.imageHeight >> 1)) <= (this.viewHeight >> 1)) {
                if (this.targetY + (this.imageHeight >> 1) <= (this.viewHeight >> 1)) {
                    result[1] = 0;
                } else if (this.worldHeight - (this.targetY + (this.imageHeight >> 1)) <= (this.viewHeight >> 1)) {
                    result[1] = this.viewHeight - this.worldHeight;
                }
            } else {
                result[1] = (this.viewHeight >> 1) - (this.targetY + (this.imageHeight >> 1));
            }
        }
        return result;
    }
}
