/*
 * Hero initialisation with state 1 and its own 20, 35 setHeight values.
 */
package unnamed;

public final class Hero extends Creature {
    public int state;

    public final void init(int depth, int speed, int width, int height) {
        super.init(0, 3, height);
        this.state = 1;
        setHeight(20, 35);
    }
}
