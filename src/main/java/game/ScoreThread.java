/*
 * Builds a fresh Dialog on the game with eleven empty score buffers, fills its names through
 * buildNames, and prints names and scores to the console; printing needs at least ten names.
 */
package game;

final class ScoreThread extends Thread {

	private GameCanvas game;

	ScoreThread(GameCanvas game) {
		this.game = game;
	}

	public final void run() {
		game.dialog = new Dialog(game.midlet, game.menuScreen);

		game.dialog.scores = new StringBuffer[11];

		for (int i = 0; i < game.dialog.scores.length; i++) {
			game.dialog.scores[i] = new StringBuffer("");
		}
		game.dialog.names = game.dialog.buildNames();
		for (int i = 0; i < 10; i++)
			System.out.println(game.dialog.names[i]);
		for (int i = 0; i < game.dialog.scores.length; i++)
			System.out.println("score=" + game.dialog.scores[i]);

		System.out.println("run ... ");

	}
}
