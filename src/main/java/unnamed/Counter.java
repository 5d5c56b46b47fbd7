package unnamed;

public class Counter extends Sprite {
    private int limit;
    private int frame2;
    private int count;
    private int speed;
    public long timestamp;

    public final int getFrame() {
        return this.frame2;
    }

    public final void setFrame(int frame2) {
        this.frame2 = frame2;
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

    public final void tick() {
        this.frame2++;
        if (this.frame2 >= this.limit) {
            this.frame2 = 0;
        }
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }
}
