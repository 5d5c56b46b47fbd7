package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import scores.ScoreServer;

public class SubmissionTest {

	static ScoreServer server;

	@BeforeClass
	public static void startScoreServer() throws IOException {
		server = new ScoreServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopScoreServer() {
		server.stop();
	}

	/** From a finished game, Submit(*) on the score screen: the name form. */
	static Form nameForm(Phone phone) {
		PlayTest.gameOver(phone, 3, 4);
		phone.press(Phone.STAR);
		phone.waitFor("the name form", () -> phone.current() instanceof HighScoreForm);
		return (Form) phone.current();
	}

	static String localTopFive() throws Exception {
		RecordStore store = RecordStore.openRecordStore("DX", false);
		try {
			return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
		} finally {
			store.closeRecordStore();
		}
	}

	@Test
	public void aSubmittedScoreReachesTheServerAndStaysInTheTopFive() throws Exception {
		Phone phone = PlayTest.inGame();
		Form form = nameForm(phone);
		((TextField) form.get(0)).setString("Alaric");
		((TextField) form.get(1)).setString("alaric@example.com");
		phone.command("OK");
		phone.waitFor("the summary", () -> phone.current() instanceof OnlineScoreForm);
		phone.command("Submit");

		phone.waitFor("the submission", () -> server.submissions().size() == 1);
		ScoreServer.Submission sent = server.submissions().get(0);
		assertEquals("Barbarians", sent.game);
		assertEquals("Alaric", sent.name);
		assertEquals(225, sent.score);
		assertEquals("alaric@example.com", sent.email);
		assertEquals("USA", sent.country);
		phone.waitFor("the local top five", () -> {
			try {
				return localTopFive().startsWith("Alaric@225/");
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(1, phone.canvas.state);
		assertEquals(225, phone.midlet.scores[0]);

		Phone again = MenuTest.topScoreAfterRestart();
		assertEquals("Alaric", again.midlet.names[0]);
		assertEquals(225, again.midlet.scores[0]);
	}

	@Test
	public void anEmptyNameGivesTheAlertAndSendsNothing() {
		Phone phone = PlayTest.inGame();
		List<ScoreServer.Submission> before = server.submissions();
		Form form = nameForm(phone);
		((TextField) form.get(0)).setString("");
		((TextField) form.get(1)).setString("alaric@example.com");
		phone.command("OK");
		phone.waitFor("the alert", () -> phone.current() instanceof Alert);
		assertEquals("Please fill in your name and e-mail address", ((Alert) phone.current()).getString());
		phone.waitFor("the form again", () -> phone.current() == form);
		assertEquals(before.size(), server.submissions().size());
	}
}
