/*
 * Holds the background images, loaded from "/bg/" resources when the object is built, together
 * with an offsets table that reset sets back to zero.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Background {
    public Image rightImage = MenuScreen.loadImage("/bg/r");
    public Image rightImage2 = MenuScreen.loadImage("/bg/r2");
    public Image leftImage = MenuScreen.loadImage("/bg/l");
    public Image groundImage;
    public Image floorImage;
    public int[][] offsets;

    public Background() {
        MenuScreen.loadImage("/bg/yl");
        MenuScreen.loadImage("/bg/yr");
        this.groundImage = MenuScreen.loadImage("/bg/j0");
        this.floorImage = MenuScreen.loadImage("/bg/flr");
        // One row of two offsets; reset walks every row, so a larger table needs no change there.
        this.offsets = new int[1][2];
    }

    public final void reset() {
        for (int ii = 0; ii < this.offsets.length; ii++) {
            this.offsets[ii][0] = 0;
            this.offsets[ii][1] = 0;
        }
    }
}
