package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;

import scores.ScoreServer;

public class ScorecardTest {

	/** GLOBAL SCORECARD, its note, CONTINUE(*): the scorecard once it has been fetched. */
	static Dialog scorecard(int proxyPort) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
		Phone phone = Phone.atMainMenu(false);
		// DOWN four times reaches GLOBAL SCORECARD; STAR passes its note, and state -4 is the
		// scorecard.
		phone.press(Phone.DOWN, 4);
		phone.press(Phone.FIRE);
		assertEquals(4, phone.canvas.menu.menuId);
		phone.press(Phone.STAR);
		phone.waitFor("the scorecard", () -> phone.canvas.state == -4);
		Dialog dialog = phone.canvas.dialog;
		phone.waitFor("the names", () -> dialog.names != null);
		phone.press(Phone.FIRE);
		assertEquals(0, phone.canvas.menu.menuId);
		return dialog;
	}

	@Test
	public void listsTheSubmittedScoresBestFirst() throws Exception {
		// Port 0 lets the system choose a free port.
		ScoreServer server = new ScoreServer(0);
		try {
			String[][] submitted = { { "Attila", "300" }, { "Alaric", "500" }, { "Geiseric", "100" } };
			for (String[] s : submitted) {
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
						+ "/backend/scoresubmission.asp?game=Barbarians&name=" + s[0] + "&score=" + s[1]
						+ "&series=S2+&email=x@example.com&country=USA").openConnection();
				assertEquals(200, c.getResponseCode());
			}
			Dialog dialog = scorecard(server.port());
			assertFalse(dialog.failed);
			// The array always has ten slots; those after the third name stay null.
			assertArrayEquals(new String[] { "Alaric", "Attila", "Geiseric", null, null, null, null, null, null, null },
					dialog.names);
			assertEquals("500", dialog.scores[0].toString());
			assertEquals("300", dialog.scores[1].toString());
			assertEquals("100", dialog.scores[2].toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void saysTheConnectionFailedWhenNoServerAnswers() throws Exception {
		// Binding and then closing a socket gives a port where nothing listens, so the connection
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		assertTrue(scorecard(port).failed);
	}
}
