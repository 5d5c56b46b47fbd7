/*
 * Picks which single image a set holds.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSet {
    public Image[] images;

    /**
     * Set numbers 1 to 4 each replace images with a new one-element array holding their picture.
     * Any other number returns at once and leaves the earlier array in place, which stays null if
     * no set was loaded before.
     */
    public final void loadImages(int set) {
        switch (set) {
            case 1:
                this.images = new Image[1];
                this.images[0] = MenuScreen.loadImage("/qiang");
                return;
            case 2:
                this.images = new Image[1];
                this.images[0] = MenuScreen.loadImage("/chazi");
                return;
            case 3:
                this.images = new Image[1];
                this.images[0] = MenuScreen.loadImage("/stone");
                return;
            case 4:
                this.images = new Image[1];
                this.images[0] = MenuScreen.loadImage("/jian");
                return;
            default:
                return;
        }
    }
}
