package unnamed;

public class Size extends Counter {

    public int width, height2;

    public final void setSize( int w, int h ) {
		width  = w;
		height2 = h;
	}
}
