package game;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * The timer task that keeps a canvas repainting: its first tick hands on to
 * the canvas's frame loop, which repaints the canvas from then on.
 */
final class FrameTask extends TimerTask {

	private final Runnable frameLoop;

	/**
	 * The canvas is not kept; only frameLoop is used.
	 */
	FrameTask(Canvas canvas, Runnable frameLoop) {
		this.frameLoop = frameLoop;
	}

	public final void run() {
		// the frame loop does not return: no later tick is needed
		cancel();
		frameLoop.run();
	}
}
