/*
 * Plays the game through the headless phone: helpers reach play, clear a level by zeroing every
 * enemy's life, and end the game on the score screen; the tests check a hit, enemy counts per
 * level, the score, camera bounds, the sine table and the pause menu.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Camera;
import unnamed.Creature;
import unnamed.GameWorld;
import unnamed.MenuScreen;

public class PlayTest {

	/** START GAME, then START(#) on the story: level 1 under way. */
	static Phone inGame() {
		Phone phone = Phone.atMainMenu(false);
		phone.press(Phone.FIRE);
		assertEquals(10, phone.canvas.menu.menuId);
		phone.press(Phone.POUND);
		// Canvas state 3 with engine state 2 is what these tests take as play under way.
		phone.waitFor("play", () -> phone.canvas.state == 3 && phone.canvas.engine.state == 2);
		return phone;
	}

	static void clearLevel(Phone phone) {
		// Taken before the lives are zeroed, since the level moves on after that.
		int next = phone.canvas.engine.level + 1;
		phone.run(() -> {
			for (Creature enemy : phone.canvas.balls)
				enemy.life = 0;
			if (phone.canvas.engine.hero != null)
				phone.canvas.engine.hero.life = 0;
		});
		phone.waitFor("level " + next, () -> phone.canvas.engine.level == next && phone.canvas.engine.state == 2);
	}

	@Test
	public void aFullPowerThrowHitsTheEnemyInItsPath() {
		Phone phone = inGame();
		GameCanvas c = phone.canvas;
		phone.run(() -> {
			// the enemy stands still where a full-power throw of the first barbarian comes down
			Creature enemy = c.balls[0];
			enemy.level = 0;
			enemy.speed = Integer.MAX_VALUE;
			enemy.setPosition(c.heads[0].getX() - 163, c.heads[0].getY() - 86);
		});
		phone.hold(Phone.FIRE, "full power", () -> GameWorld.power == 100);
		// The throw counts in misses at once, before any hit lands.
		assertEquals(1, c.engine.misses);
		phone.waitFor("a hit", () -> GameWorld.kills == 1);
		assertEquals(2, c.balls[0].life);
	}

	@Test
	public void aClearedLevelStartsTheNextWithOneMoreEnemyAndFromLevelTwoTheHouse() {
		Phone phone = inGame();
		assertEquals(1, phone.canvas.balls.length);
		clearLevel(phone);
		assertEquals(2, phone.canvas.balls.length);
		assertNotNull(phone.canvas.engine.hero);
		clearLevel(phone);
		assertEquals(3, phone.canvas.balls.length);
	}

	/** Ends the game with every barbarian down after the given hits and throws: the score screen. */
	static void gameOver(Phone phone, int kills, int misses) {
		phone.run(() -> {
			// Hits and throws are set directly, so the final score depends only on these
			// arguments.
			GameWorld.kills = kills;
			phone.canvas.engine.misses = misses;
			for (Creature barbarian : phone.canvas.heads)
				barbarian.life = 0;
		});
		phone.waitFor("the score screen", () -> phone.canvas.state == 11 && phone.canvas.engine.counter > 0);
	}

	@Test
	public void losingAllThreeBarbariansEndsOnTheScoreScreen() {
		Phone phone = inGame();
		gameOver(phone, 3, 4);
		// Integer arithmetic runs left to right: 300 / 4 = 75, times 3 is 225, not 3 * 100 / 12 =
		// 25.
		assertEquals(3 * 100 / 4 * 3, phone.canvas.engine.counter);
	}

	@Test
	public void theNextBarbarianKeyAfterTheLastHasFallenStillEndsTheGame() {
		Phone phone = inGame();
		phone.run(() -> {
			for (Creature barbarian : phone.canvas.heads)
				barbarian.life = 0;
		});
		// A key pressed after the last barbarian has fallen must not keep gameOver from reaching
		// the score screen.
		phone.press(Phone.ZERO);
		gameOver(phone, 3, 4);
	}

	@Test
	public void theCameraKeepsToTheWorldItIsGivenAndTheSineCoversEveryAngle() {
		Phone.start(); // images need the host's display
		Camera camera = new Camera(128, 160);
		camera.setBounds(300, 280);
		camera.follow(Image.createImage(10, 10), 290, 270);
		// Following a point at 290, 270 in a 300 by 280 world seen through 128 by 160, the offset
		// is held where the world's far corner meets the view's: -172 and -120.
		assertArrayEquals(new int[] { 128 - 300, 160 - 280 }, camera.computeOffset());

		// The table is scaled so that 1 is 256: sin 150 and cos 120 give a half and minus a half,
		// 128 and -128.
		assertEquals(256, MenuScreen.getSine(90));
		assertEquals(256, MenuScreen.getCosine(0));
		assertEquals(128, MenuScreen.getSine(150));
		assertEquals(-128, MenuScreen.getCosine(120));
	}

	@Test
	public void pauseMenuContinuesAndItsNewGameStartsAfreshAtLevelOne() {
		Phone phone = inGame();
		GameWorld engine = phone.canvas.engine;
		phone.press(Phone.POUND);
		assertEquals(-3, engine.state);
		phone.press(Phone.POUND);
		assertEquals(2, engine.state);

		phone.press(Phone.STAR);
		assertEquals(-2, engine.state);
		// STAR opens the pause menu, state -2, and FIRE on its first item, CONTINUE, resumes play.
		assertArrayEquals(new String[] { "CONTINUE", "NEW GAME", "SOUND OFF", "MAIN MENU", "EXIT" },
				engine.sound.menuItems);
		phone.press(Phone.FIRE);
		assertEquals(2, engine.state);

		clearLevel(phone);
		// NEW GAME is chosen from level 2 with an enemy down and must restart at level 1 with one
		// enemy; the closing clearLevel shows that play goes on.
		phone.run(() -> phone.canvas.balls[0].life = 0);
		phone.waitFor("an enemy down", () -> phone.canvas.balls[0].mode == 3);
		phone.press(Phone.STAR);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.waitFor("the new game", () -> engine.state == 2);
		assertEquals(1, engine.level);
		assertEquals(1, phone.canvas.balls.length);
		clearLevel(phone);
	}
}
