package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The photo screen of the score submission: shows the device's camera and
 * takes a snapshot of the player to send with the score. online tells whether
 * the camera could be opened.
 */
public final class MenuScreen extends Canvas implements CommandListener {

	GameMIDlet midlet;
	boolean online;
	byte[] data;
	private Player player;
	private VideoControl video;
	private Command captureCommand;

	MenuScreen(GameMIDlet midlet) {
		this.midlet = midlet;
		try {
			// If anything here throws, dispose releases what was made and online stays false; the
			// Capture command is added either way.
			player = Manager.createPlayer("capture://video");
			if (player != null) {
				player.realize();
				video = (VideoControl) player.getControl("VideoControl");
				video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
				video.setVisible(true);
				player.start();
				online = true;
			}
		} catch (Exception e) {
			System.out.println(e);
			dispose();
		}
		captureCommand = new Command("Capture", Command.SCREEN, 1);
		addCommand(captureCommand);
		setCommandListener(this);
	}

	protected final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == captureCommand)
			capture();
	}

	private void capture() {
		try {
			// video is null once the camera failed or was released; the NullPointerException then
			// takes the catch, which submits without a photo.
			data = video.getSnapshot(null);
			Image image = Image.createImage(data, 0, data.length);
			// The camera is released before submitScore on both paths.
			dispose();
			midlet.submitScore(image);
		} catch (Exception e) {
			// no snapshot: the score goes on without a photo
			System.out.println(e);
			data = null;
			dispose();
			midlet.submitScore(null);
		}
	}

	/** Releases the camera. */
	final void dispose() {
		// Safe to call again: player and video are cleared, so a later call closes nothing.
		if (player != null)
			player.close();
		player = null;
		video = null;
	}

	/** Back at the title: the camera is released; the snapshot stays for the upload. */
	final void resetScores() {
		// data is not cleared here.
		dispose();
	}
}
