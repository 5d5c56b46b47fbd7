/*
 * Runs the game as a MIDlet: startApp hands control to a helper's showAtStart,
 * VSERV_BCI_orgApp_Start_000 builds the display, menu screen and canvas, and
 * VSERV_BCI_orgApp_Start_001 loads the stored high scores and shows the canvas.
 * VSERV_BCI_orgApp_Start_000 must run first, because VSERV_BCI_orgApp_Start_001 writes into the
 * arrays and shows the canvas that it creates. Menu's high-score page reads the parsed scores.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuScreen;

public class GameMIDlet extends MIDlet {

	public GameCanvas canvas;
	/**
	 * Five entries indexed by rank 0 to 4, allocated in VSERV_BCI_orgApp_Start_000.
	 */
	String[] names;
	int[] scores;
	String playerName, email, country;
	public Display display;
	OnlineScoreForm submitForm;
	game.MenuScreen pendingScore;

	public void VSERV_BCI_orgApp_Start_001() {
		HighScoreForm.loadScores();

		// stored record: five name/score pairs followed by three fields
		if (HighScoreForm.scoreData != null
				&& !HighScoreForm.scoreData.equals("")) {
			// Each field is cut between two markers using the first index of each, so
			// "A@10/B*9~C^8(D)7!E#6%P&m$c+" gives names A to E, scores 10 down to 6, player P,
			// email m and country c; a marker character inside a name shifts the cut.
			try {

				names[0] = HighScoreForm.scoreData.substring(0,
						HighScoreForm.scoreData.indexOf('@'));
				scores[0] = Integer
						.parseInt(HighScoreForm.scoreData.substring(
								HighScoreForm.scoreData.indexOf('@') + 1,
								HighScoreForm.scoreData.indexOf('/')));

				names[1] = HighScoreForm.scoreData.substring(
						HighScoreForm.scoreData.indexOf('/') + 1,
						HighScoreForm.scoreData.indexOf('*'));
				scores[1] = Integer
						.parseInt(HighScoreForm.scoreData.substring(
								HighScoreForm.scoreData.indexOf('*') + 1,
								HighScoreForm.scoreData.indexOf('~')));

				names[2] = HighScoreForm.scoreData.substring(
						HighScoreForm.scoreData.indexOf('~') + 1,
						HighScoreForm.scoreData.indexOf('^'));
				scores[2] = Integer
						.parseInt(HighScoreForm.scoreData.substring(
								HighScoreForm.scoreData.indexOf('^') + 1,
								HighScoreForm.scoreData.indexOf('(')));

				names[3] = HighScoreForm.scoreData.substring(
						HighScoreForm.scoreData.indexOf('(') + 1,
						HighScoreForm.scoreData.indexOf(')'));
				scores[3] = Integer
						.parseInt(HighScoreForm.scoreData.substring(
								HighScoreForm.scoreData.indexOf(')') + 1,
								HighScoreForm.scoreData.indexOf('!')));

				names[4] = HighScoreForm.scoreData.substring(
						HighScoreForm.scoreData.indexOf('!') + 1,
						HighScoreForm.scoreData.indexOf('#'));
				scores[4] = Integer
						.parseInt(HighScoreForm.scoreData.substring(
								HighScoreForm.scoreData.indexOf('#') + 1,
								HighScoreForm.scoreData.indexOf('%')));

				playerName = HighScoreForm.scoreData.substring(
						HighScoreForm.scoreData.indexOf('%') + 1,
						HighScoreForm.scoreData.indexOf('&'));

				email = HighScoreForm.scoreData.substring(
						HighScoreForm.scoreData.indexOf('&') + 1,
						HighScoreForm.scoreData.indexOf('$'));
				country = HighScoreForm.scoreData.substring(
						HighScoreForm.scoreData.indexOf('$') + 1,
						HighScoreForm.scoreData.indexOf('+'));

			} catch (Exception e) {
				// A missing marker makes indexOf return -1, so substring or parseInt throws;
				// fields parsed before that point keep their new values and the rest keep their
				// old ones.
				System.out.println(e);
				System.out.println("xxxxxxxxxxxx");
			}

		}

		// Runs whether or not parsing succeeded, and needs display and canvas from
		// VSERV_BCI_orgApp_Start_000.
		display.setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public final void exitApp() {
		try {
			destroyApp(false);
			new VSERV_BCI_CLASS_000(this).showAtEnd();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void showMenu() {
		display.setCurrent(canvas.audio);
	}

	public final void submitScore(Image bg) {

		System.out.println("gosumbit...");
		// submitForm is replaced on each call, and a null bg selects the form constructor without
		// a background image.
		submitForm = null;
		if (bg == null) {
			submitForm = new OnlineScoreForm(this,
					canvas.audio.score, pendingScore);
			display.setCurrent(submitForm);
			System.out.println("submit...");
		} else {
			submitForm = new OnlineScoreForm(this,
					canvas.audio.score, pendingScore, bg);
			display.setCurrent(submitForm);

		}
	}

	public void VSERV_BCI_orgApp_Start_000() {
		// The placeholder names A to E keep scores of zero until stored data overwrites them.
		names = new String[5];
		scores = new int[5];
		names[0] = "A";
		names[1] = "B";
		names[2] = "C";
		names[3] = "D";
		names[4] = "E";
		MenuScreen menuScreen = new MenuScreen();
		MenuScreen.setMessage("Barbarians");
		// Menu's high-score page picks its top offset by matching MenuScreen.platform against
		// platform strings such as this one.
		menuScreen.setPlatform("S2");
		display = Display.getDisplay(this);
		canvas = new GameCanvas(this, menuScreen);

		canvas.setFullScreenMode(true);
	}

	@Override
	protected void startApp() {
		new VSERV_BCI_CLASS_000(this).showAtStart();
	}

}
