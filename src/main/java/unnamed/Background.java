package unnamed;

import javax.microedition.lcdui.Image;

public final class Background {
    public Image rightImage = Resources.loadImage("/bg/r");
    public Image rightImage2 = Resources.loadImage("/bg/r2");
    public Image leftImage = Resources.loadImage("/bg/l");
    public Image groundImage;
    public Image floorImage;
    public int[][] offsets;

    public Background() {
        Resources.loadImage("/bg/yl");
        Resources.loadImage("/bg/yr");
        this.groundImage = Resources.loadImage("/bg/j0");
        this.floorImage = Resources.loadImage("/bg/flr");
        this.offsets = new int[1][2];
    }

    public final void reset() {
        for (int ii = 0; ii < this.offsets.length; ii++) {
            this.offsets[ii][0] = 0;
            this.offsets[ii][1] = 0;
        }
    }
}
