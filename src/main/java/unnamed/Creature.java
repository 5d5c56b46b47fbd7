/*
 * A sized creature with public level, direction, position and speed fields.
 */
package unnamed;

public class Creature extends Size {
    public int level;
    public int direction;
    public int posX;
    public int posY;
    public int speed;
    private int range;
    private int step;

    /**
     * The third argument is stored as the direction, and the size is then set to fixed values.
     */
    public final void init(int startX, int startY, int height) {
        setSize(startX, startY);
        this.direction = height;
        setHeight(20, 18);
    }

    public final void setRange(int range) {
        this.range = range;
    }

    public final void setStep(int step) {
        this.step = step;
    }
}
