/*
 * Checks that both answers to the sound question reach the main menu, STAR giving soundState 1
 * with SOUND ON and POUND 2 with SOUND OFF, and that initBgMusic on a new MenuScreen returns
 * without throwing.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.MenuScreen;

public class StartTest {

	@Test
	public void loadingSoundQuestionAndIntroLeadToTheMainMenu() {
		Phone phone = Phone.atMainMenu(true);
		assertEquals(1, phone.canvas.menuScreen.soundState);
		assertArrayEquals(new String[] { "START GAME", "INSTRUCTIONS", "SOUND ON", "TOP SCORE", "GLOBAL SCORECARD",
				"ABOUT BLUEHARBOR", "EXIT" }, phone.canvas.menuScreen.menuItems);

		phone = Phone.atMainMenu(false);
		assertEquals(2, phone.canvas.menuScreen.soundState);
		assertEquals("SOUND OFF", phone.canvas.menuScreen.menuItems[2]);
	}

	@Test
	public void musicThatCannotBeLoadedLeavesTheGameSilent() {
		// music data that never loaded: no player can be made of it
		new MenuScreen().initBgMusic();
	}
}
