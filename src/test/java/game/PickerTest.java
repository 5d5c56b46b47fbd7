/*
 * Opens the country picker from the level result, moves through it and checks that the country
 * confirmed with FIRE is the one the MIDlet keeps.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PickerTest {

	@Test
	public void theChosenCountryGoesWithTheNameForm() {
		Phone phone = Phone.atMainMenu(false);
		// Called on the event thread, where the game takes its keys.
		phone.run(() -> phone.canvas.showLevelResult());
		assertEquals(7, phone.canvas.menu.menuId);
		phone.press(Phone.STAR);
		assertEquals(10, phone.canvas.state);
		PanelView panel = phone.canvas.panel;

		phone.press(Phone.LEFT, 2); // the letters wrap: A, Z, Y
		assertEquals("YEMEN", panel.grid[panel.row][panel.column]);
		phone.press(Phone.RIGHT, 3);
		phone.press(Phone.UP); // the countries wrap to the last of B
		assertEquals("BULGARIA", panel.grid[panel.row][panel.column]);

		phone.press(Phone.FIRE);
		phone.waitFor("the name form", () -> phone.current() == phone.canvas.audio);
		assertEquals("BULGARIA", phone.midlet.country);
	}
}
