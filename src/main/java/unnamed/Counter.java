/*
 * Adds a frame counter to a sprite, with its limit, count and speed kept as separate settable
 * values.
 */
package unnamed;

public class Counter extends Sprite {
    private int limit;
    private int frame;
    private int count;
    private int speed;
    public long timestamp;

    public final int getFrame() {
        return this.frame;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Frames run from 0 to limit - 1 and then wrap: with limit 3 the frame goes 0, 1, 2, 0. If the
     * limit is 0 or less, every tick resets the frame to 0.
     */
    public final void tick() {
        this.frame++;
        if (this.frame >= this.limit) {
            this.frame = 0;
        }
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }
}
