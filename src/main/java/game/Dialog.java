/*
 * Downloads the global best ten and paints it as a scrolling list. buildNames reads the server's
 * "name|score" lines into the array it returns and into scores, sets failed on any error and done
 * at the end. paint and keyPressed work from names, which nothing in this class assigns, so rows
 * show only once the result is stored there from outside.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import unnamed.MenuScreen;

/**
 * The GLOBAL SCORECARD: the best ten of this game on the score server that
 * OnlineScoreForm submits to.
 */
final class Dialog {

	// answers one "name|score" line per player of the game, best first
	static final String URL = "http://www.scores.example/backend/scorecard.asp?game=";

	private static final int TOP = 22, ROW = 12;

	private final MenuScreen settings;
	/**
	 * Must hold ten StringBuffers before buildNames runs; each score is appended to whatever its
	 * buffer already holds.
	 */
	StringBuffer[] scores;
	String[] names;
	boolean done;
	boolean failed;
	private int first; // first row shown

	Dialog(GameMIDlet midlet, MenuScreen settings) {
		this.settings = settings;
	}

	/** Fetches the table: fills scores and returns the names, best first. */
	final String[] buildNames() {
		String[] list = new String[10];
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(URL + MenuScreen.message);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP response code: " + connection.getResponseCode());
			in = connection.openInputStream();
			StringBuffer line = new StringBuffer();
			int n = 0;
			// Stops after ten entries or at the end of the stream, and a last line with no newline
			// is never stored; "Alaric|500\n" gives list[0] "Alaric" and scores[0] "500".
			for (int c; n < list.length && (c = in.read()) != -1;) {
				if (c != '\n') {
					line.append((char) c);
					continue;
				}
				String entry = line.toString();
				line.setLength(0);
				int bar = entry.indexOf('|');
				// A line with no bar or with an empty name is skipped and uses no slot.
				if (bar > 0) {
					list[n] = entry.substring(0, bar);
					scores[n++].append(entry.substring(bar + 1).trim());
				}
			}
		} catch (Exception e) {
			// Any failure, a non-200 answer included, lands here; the names read so far are still
			// returned.
			System.out.println(e);
			failed = true;
		} finally {
			try {
				if (in != null)
					in.close();
				if (connection != null)
					connection.close();
			} catch (IOException e) {
			}
		}
		done = true;
		return list;
	}

	private static int rowsShown() {
		// For a screen 160 high, (160 - 22 - 15) / 12 = 10 rows.
		return (MenuScreen.screenHeight - TOP - 15) / ROW;
	}

	final void paint(Graphics g) {
		WrappedText.drawText(g, "GLOBAL SCORECARD", MenuScreen.screenWidth / 2, 5, MenuScreen.titleWall);
		if (failed) {
			WrappedText.drawText(g, "CONNECTION FAILED", MenuScreen.screenWidth / 2, MenuScreen.screenHeight / 2, MenuScreen.titleWall);
		} else if (names != null) {
			for (int i = first; i < names.length && i < first + rowsShown() && names[i] != null; i++) {
				int y = TOP + (i - first) * ROW;
				WrappedText.drawTextCentered(g, (i + 1) + ".", 2, y, MenuScreen.titleWall);
				WrappedText.drawTextCentered(g, names[i], 20, y, MenuScreen.titleWall);
				WrappedText.drawTextRightAligned(g, scores[i].toString(), MenuScreen.screenWidth - 2, y, MenuScreen.titleWall);
			}
		}
		GameCanvas.drawSoftKeys("", "BACK(5)", g);
	}

	/** Up and down page the table when it is longer than the screen. */
	final void keyPressed(int input) {
		if (input == settings.upKey || input == settings.upKeyAlt) {
			if (first > 0)
				first--;
		} else if (input == settings.downKey || input == settings.downKeyAlt) {
			// Scrolls only while a non-null row lies just below the last one shown; with ten rows
			// shown and ten names, 0 + 10 < 10 fails and the list stays put.
			if (names != null && first + rowsShown() < names.length && names[first + rowsShown()] != null)
				first++;
		}
	}
}
