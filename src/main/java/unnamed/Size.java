/*
 * Extends Counter with two ints, mode and life, which setSize sets together.
 */
package unnamed;

public class Size extends Counter {

    public int mode, life;

    public final void setSize( int w, int h ) {
		mode  = w;
		life = h;
	}
}
