package game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** The game in MicroEmulator's headless host, in this JVM, and the keys a player presses. */
final class Phone {

	/**
	 * MIDP key codes of the number keys: FIRE is 5, UP 2, DOWN 8, LEFT 4, RIGHT 6, then *, # and
	 * 0.
	 */
	static final int FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, STAR = 42, POUND = 35, ZERO = 48;

	final GameMIDlet midlet;
	final GameCanvas canvas;

	private Phone(GameMIDlet midlet) {
		this.midlet = midlet;
		this.canvas = midlet.canvas;
	}

	/** Starts the MIDlet; again on the same host and record store when one has run before. */
	static Phone start() {
		// Kept so the wait below sees the new MIDlet, not the one from an earlier start.
		final MIDlet before = MIDletBridge.getCurrentMIDlet();
		// The first call starts the headless host on its own thread with an in-memory record store
		// and a 128x160 screen; later calls restart the MIDlet on that host, so saved records
		// persist within the JVM.
		if (MIDletBridge.getMicroEmulator() == null)
			new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
					"--resizableDevice", "128", "160", "game.GameMIDlet" })).start();
		else
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// Also waits for the canvas and a current screen, so keys can be pressed right away.
		waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != before
				&& MIDletBridge.getCurrentMIDlet() != null && ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).canvas != null
				&& ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).display.getCurrent() != null);
		return new Phone((GameMIDlet) MIDletBridge.getCurrentMIDlet());
	}

	/** Starts the MIDlet and answers the sound question (YES or NO) on the way to the main menu. */
	static Phone atMainMenu(boolean sound) {
		Phone phone = start();
		// State -11 is the sound question: STAR answers yes, POUND no.
		phone.waitFor("the sound question", () -> phone.canvas.state == -11);
		phone.press(sound ? STAR : POUND);
		phone.waitFor("the intro picture", () -> phone.canvas.state == 0);
		phone.press(FIRE);
		phone.waitFor("the main menu", () -> phone.canvas.state == 1 && phone.canvas.menu.menuId == 0);
		return phone;
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	Displayable current() {
		return midlet.display.getCurrent();
	}

	/** Presses and releases a key, and waits until the game has handled it. */
	void press(int key) {
		display().keyPressed(key);
		display().keyReleased(key);
		// Returns only after the event thread has run an empty task queued behind both key events.
		sync();
	}

	void press(int key, int times) {
		for (int i = 0; i < times; i++)
			press(key);
	}

	/** Holds a key down until the condition holds, then releases it. */
	void hold(int key, String until, BooleanSupplier condition) {
		display().keyPressed(key);
		waitFor(until, condition);
		display().keyReleased(key);
		sync();
	}

	/** Runs r on the event thread, where the game paints and takes its keys. */
	void run(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		// countDown sits in finally, so a throwing r does not leave the wait hanging; an event
		// thread that never gets to r fails the test after 10 seconds.
		midlet.display.callSerially(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		try {
			assertTrue("the event thread is stuck", done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	void sync() {
		run(() -> {
		});
	}

	/** Chooses the command labelled label on the current screen, as its soft key does. */
	void command(String label) {
		Displayable screen = current();
		try {
			// getCommands is reached by reflection with access forced.
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			// The first command with the label is chosen.
			for (Object c : (Vector<?>) commands.invoke(screen))
				if (((Command) c).getLabel().equals(label)) {
					display().commandAction((Command) c, screen);
					sync();
					return;
				}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Polls every 20 ms for up to 20 seconds; a condition already true returns without
		// sleeping.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
