package game;

import unnamed.Creature;
import unnamed.GameWorld;
import unnamed.MenuScreen;
import unnamed.Mover;

/**
 * defines a game level.
 * update actual game and dynamic view resources used
 * according to current level
 */
public final class Level {

	final GameCanvas game;

	/**
	 * Order matters here. Heads must be allocated before update() walks them. The old balls are
	 * dropped before the collector runs, so their memory is free when update() creates new ones.
	 * Counters are zeroed after update(), so each level starts from none.
	 */
	Level(GameCanvas game) {
		this.game = game;

		// allocate heads array
		game.initMeter();
		game.allocateHeads();
		game.balls = null;
		game.ballLabels = null;
		System.gc();

		update();
		game.engine.lastKey = 0;
		game.engine.misses = 0;
		GameWorld.kills = 0;
	}

	/**
	 * Creates the units of the current level and hands them to the engine
	 * and the view. From the minimum level on, also creates the title label,
	 * the hero and the hero's shot.
	 */
	public final void update() {

		game.createBalls(game.engine.level);
		for (int i = 0; i < game.heads.length; i++) {

			game.createHead(i);
			// Masking the sign bit keeps the remainder non-negative, so state is always 1, 2 or 3.
			// Without the mask, a negative draw would give -1 or 0.
			game.heads[i].state = ((MenuScreen.random.nextInt() & 0x7fffffff) % 3) + 1;
		}

		game.engine.setUnits(game.heads, game.headLabels, game.balls,
				game.ballLabels);
		game.engine.sound = game.menuScreen;

		// View keep dynamic game resources to be drawn
		game.view.setUnits(game.heads, game.headLabels, game.balls,
				game.ballLabels);

		// Hero, shot and title label exist only from minLevel on. House images load once, on
		// exactly that level, and later levels reuse them.
		if (game.engine.level >= game.engine.minLevel) {
			if (game.engine.level == game.engine.minLevel) {
				game.view.loadHouseImages();
			}

			game.titleLabel = null;
			game.engine.hero = null;
			game.engine.heroShot = null;
			game.engine.cursor = game.meter;
			game.view.camera = game.meter;
			game.titleLabel = new Mover();
			game.titleLabel.setPosition2(-1, -2);
			game.titleLabel.setDirection(6); 
			game.titleLabel.setSpeed(0);
			game.titleLabel.setDuration(150);
			game.titleLabel.setTarget(200, 90);
			game.engine.hero = new Creature();
			game.engine.heroShot = new Mover();
			game.engine.hero.init(0, 3, -1);
			game.engine.hero.level = 0;
			game.engine.heroShot.setPosition2(0, -1);
			game.engine.hero.setRange(150);
			game.engine.hero.setStep(4);

			// hero is placed relative to the title label, its shot beside the hero
			game.engine.hero.setPosition(game.titleLabel.getX() + 32, game.titleLabel.getY()-25);
			// The shot starts 15 pixels right of the hero.
			game.engine.heroShot.setTarget(game.engine.hero.getX() + 15, game.engine.hero.getY());
			GameWorld.resetEnemy(game.engine.hero);
			GameWorld.resetShot(game.engine.heroShot);

			game.engine.chooseHouse();

		}
	}

	/**
	 * Fills v2 with the index and y-coordinate of each creature and sorts its
	 * rows by y-coordinate, ascending.
	 * 
	 * @param v1
	 *            creatures whose y-coordinates are read
	 * @param v2
	 *            rows of {index, y-coordinate}, sorted in place
	 */
	static void sortIndices(Creature[] v1, int[][] v2) {
		// Bubble sort with a strict comparison, so creatures at equal y stay in index order. v2
		// needs a row of at least two ints per creature. Rows beyond v1.length still take part in
		// the sort with whatever they held.
		for (int i = 0; i < v1.length; i++) {
			v2[i][0] = i;
			v2[i][1] = v1[i].getY();
		}
		for (int i = 1; i < v2.length; i++) {
			for (int j = 0; j < v2.length - 1; j++) {
				if (v2[j][1] > v2[j + 1][1]) {
					int tmp = v2[j + 1][0];
					v2[j + 1][0] = v2[j][0];
					v2[j][0] = tmp;
					tmp = v2[j + 1][1];
					v2[j + 1][1] = v2[j][1];
					v2[j][1] = tmp;
				}
			}
		}
	}
}
