/*
 * Loads the four animation frame sets for one image group from paths /p/<index><letter><frame>.
 * For example, group 2's fourth throw frame is /p/2t3, and each call replaces all four arrays.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageBank
{
	public Image[] downFrames;
	public Image[] throwFrames;
	public Image[] walkFrames;
	public Image[] zoomFrames;

	/**
	 * 载入一组图片
	 * 
	 * @param index
	 *            图片组索引
	 */
	public final void loadImages(int index)
	{
		// The array sizes 3, 4, 3 and 1 fix how many frames each animation has.
		this.downFrames = new Image[3];

		for (int i = 0; i < this.downFrames.length; ++i)
			this.downFrames[i] = MenuScreen.loadImage("/p/" + index + "d" + i);

		this.throwFrames = new Image[4];

		for (int i = 0; i < this.throwFrames.length; ++i)
			this.throwFrames[i] = MenuScreen.loadImage("/p/" + index + "t" + i);

		this.walkFrames = new Image[3];

		for (int i = 0; i < this.walkFrames.length; ++i)
			this.walkFrames[i] = MenuScreen.loadImage("/p/" + index + "w" + i);

		this.zoomFrames = new Image[1];

		for (int i = 0; i < this.zoomFrames.length; ++i)
			this.zoomFrames[i] = MenuScreen.loadImage("/p/" + index + "z" + i);
	}
}
