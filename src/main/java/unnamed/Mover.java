/*
 * A counter that also carries x and y fields and sets its inherited velocities from a radius and
 * an angle.
 */
package unnamed;

public final class Mover extends Counter {
    public int x;
    public int y;
    private int direction;
    private int duration;

    /**
     * Goes through the inherited setPosition, which is separate from the x and y fields that
     * setPosition2 writes.
     */
    public final void setTarget(int targetX, int targetY) {
        setPosition(targetX, targetY);
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setPosition2(int i, int i2) {
        this.x = i;
        this.y = i2;
    }

    /**
     * The x velocity is always set from the sine. The y velocity depends on the y field: 1 uses
     * the cosine, -1 and -2 set it to zero, and any other value keeps the earlier velocity.
     */
    public final void updateMotion(int radius, int angle) {
        this.velocityX = (-1 * radius) * MenuScreen.getSine(angle);
        switch (this.y) {
            case -2:
                this.velocityY = 0;
                return;
            case -1:
                this.velocityY = 0;
                return;
            case 1:
                this.velocityY = (-1 * radius) * MenuScreen.getCosine(angle);
                return;
            default:
                return;
        }
    }
}
