package unnamed;

public class Creature extends Size {
    public int level;
    public int direction;
    public int posX;
    public int posY;
    public int speed;

    public final void init(int startX, int startY, int height) {
        setSize(startX, startY);
        this.direction = height;
        setHeight(20, 18);
    }
}
