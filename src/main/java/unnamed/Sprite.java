/*
 * Mutable holder of a private position, width and height plus public velocities; setHeight stores
 * its second argument as height and also sets width to 20.
 */
package unnamed;

public class Sprite {

	private int x, y, height, width;
	public int velocityX, velocityY;

	public final int getX(){ return x; };
	public final int getY(){ return y; };

	public final void setPosition( int xx, int yy ) {
		x = xx;
		y = yy;
    }

	public final void setY( int yy ) { y = yy; }
	public final void setX( int xx ) { x = xx; }

	public final int getWidth() { return width;	}
	public final void setWidth( int w ) { width = w; }
	public final void setHeight( int i, int h ) {
		height= h;
		width = 20;
	}
	public final int getHeight() { return height; }
}
