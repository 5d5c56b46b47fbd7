/*
 * Drives the main menu through the headless phone: wrapping of the selection, the sound item and
 * the volume limits, a kept score surviving a restart, paging of the instructions, the titles of
 * two menus and the exit.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.MenuScreen;

public class MenuTest {

	@Test
	public void theSelectionWrapsBothWays() {
		Phone phone = Phone.atMainMenu(true);
		// There are seven items, so UP from item 0 lands on 6 and DOWN wraps back to 0.
		phone.press(Phone.UP);
		assertEquals(6, phone.canvas.menu.selected);
		phone.press(Phone.DOWN);
		assertEquals(0, phone.canvas.menu.selected);
	}

	@Test
	public void soundTogglesAndItsVolumeStaysWithinZeroToFive() {
		Phone phone = Phone.atMainMenu(true);
		MenuScreen settings = phone.canvas.menuScreen;
		phone.press(Phone.DOWN, 2);
		phone.press(Phone.FIRE);
		assertEquals(2, settings.soundState);
		assertEquals("SOUND OFF", settings.menuItems[2]);
		phone.press(Phone.FIRE);
		assertEquals(1, settings.soundState);
		assertEquals("SOUND ON", settings.menuItems[2]);

		// Seven presses are more than the range needs: LEFT raises the volume and stops at 5,
		// RIGHT lowers it and stops at 0.
		phone.press(Phone.LEFT, 7);
		assertEquals(5, GameCanvas.volume);
		phone.press(Phone.RIGHT, 7);
		assertEquals(0, GameCanvas.volume);
		phone.press(Phone.LEFT);
		assertEquals(1, GameCanvas.volume);
	}

	/** Starts the MIDlet again, on the same record store, and opens TOP SCORE. */
	static Phone topScoreAfterRestart() {
		// Phone.start reuses the running host and its record store, so scores kept by earlier
		// tests are still there.
		Phone phone = Phone.atMainMenu(false);
		phone.press(Phone.DOWN, 3);
		phone.press(Phone.FIRE);
		assertEquals(3, phone.canvas.menu.menuId);
		return phone;
	}

	@Test
	public void aScoreKeptOnTheScoreScreenIsInTopScoreAfterARestart() {
		Phone phone = PlayTest.inGame();
		// Two hits from two throws; the 200 expected below fits hits * 100 / throws * hits, 2 *
		// 100 / 2 * 2.
		PlayTest.gameOver(phone, 2, 2);
		phone.press(Phone.POUND);
		assertEquals(1, phone.canvas.state);

		Phone again = topScoreAfterRestart();
		assertEquals("AAA", again.midlet.names[0]);
		assertEquals(200, again.midlet.scores[0]);
		again.press(Phone.POUND);
		assertEquals(0, again.canvas.menu.menuId);
	}

	@Test
	public void instructionsPageForwardAndBackWithinTheirText() {
		Phone phone = Phone.atMainMenu(false);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals(21, phone.canvas.menu.menuId);
		// The page count is the instruction lines over fontSize; one press more than that checks
		// that levelScore, the page, stops at the last page and, going back, at 1.
		int pages = phone.canvas.view.names.length / phone.canvas.menuScreen.fontSize;
		phone.press(Phone.DOWN, pages + 1);
		assertEquals(pages, GameCanvas.levelScore);
		phone.press(Phone.UP, pages + 1);
		assertEquals(1, GameCanvas.levelScore);
		phone.press(Phone.POUND);
		assertEquals(0, phone.canvas.menu.menuId);
	}

	/** The pixels of the menu menuId as it paints itself. */
	static int[] painted(Phone phone, int menuId) {
		int[] pixels = new int[MenuScreen.screenWidth * MenuScreen.screenHeight];
		phone.run(() -> {
			Image screen = Image.createImage(MenuScreen.screenWidth, MenuScreen.screenHeight);
			phone.canvas.menu.setMenu(menuId);
			phone.canvas.menu.paint(screen.getGraphics());
			screen.getRGB(pixels, 0, MenuScreen.screenWidth, 0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
		});
		return pixels;
	}

	@Test
	public void theTimeAndBuildModeMenusShowTheirTitles() {
		Phone phone = Phone.atMainMenu(false);
		MenuScreen.canvas.setText("CHOOSE A MODE", 20);
		// Both menus are painted after the same setText, so any pixel difference comes from the
		// menus themselves.
		assertFalse(Arrays.equals(painted(phone, 211), painted(phone, 212)));
	}

	@Test
	public void exitEndsTheMIDlet() {
		Phone phone = Phone.atMainMenu(false);
		phone.press(Phone.UP);
		// UP wraps to EXIT; only keyPressed is sent, with no release or sync, and the test then
		// waits for the MIDlet's context to be gone.
		phone.display().keyPressed(Phone.FIRE);
		phone.waitFor("the end", () -> MIDletBridge.getMIDletContext(phone.midlet) == null);
	}
}
