/*
 * Stand-in for the JSR-135 camera control, which MicroEmulator does not ship:
 * the members the photo screen calls. No player here hands one out.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setVisible(boolean visible);

	byte[] getSnapshot(String imageType) throws MediaException;
}
