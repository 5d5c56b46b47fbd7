/*
 * Plays games to the score screen and submits them through the name form to a ScoreServer started
 * once for the class, then checks what the server received and the local top five kept in record
 * store DX, also after a restart.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import scores.ScoreServer;

public class SubmissionTest {

	/**
	 * Shared by all tests here, so each test counts submissions from the size it saw before.
	 */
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

	/** From a game finished with the given hits and throws, Submit(*) on the score screen: the name form. */
	static Form nameForm(Phone phone, int kills, int misses) {
		// STAR is Submit on the score screen.
		PlayTest.gameOver(phone, kills, misses);
		phone.press(Phone.STAR);
		phone.waitFor("the name form", () -> phone.current() instanceof HighScoreForm);
		return (Form) phone.current();
	}

	/** Name and e-mail on the name form, OK, then the summary of the submission. */
	static void fillIn(Phone phone, Form form, String name, String email) {
		((TextField) form.get(0)).setString(name);
		((TextField) form.get(1)).setString(email);
		// Field 0 takes the name and field 1 the e-mail; OK leads to the summary, an
		// OnlineScoreForm.
		phone.command("OK");
		phone.waitFor("the summary", () -> phone.current() instanceof OnlineScoreForm);
	}

	static void waitForTheLocalTopFive(Phone phone, Predicate<String> holds) {
		phone.waitFor("the local top five", () -> {
			// An exception, such as the store or its record not existing yet, counts as not yet,
			// and the check is retried until waitFor gives up after 20 seconds.
			try {
				return holds.test(localTopFive());
			} catch (Exception e) {
				return false;
			}
		});
	}

	static String localTopFive() throws Exception {
		// With false the store is not created when missing; only the first UTF string of record 1
		// is read.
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
		fillIn(phone, nameForm(phone, 3, 4), "Alaric", "alaric@example.com");
		int before = server.submissions().size();
		phone.command("Submit");

		phone.waitFor("the submission", () -> server.submissions().size() == before + 1);
		// get(before) is this test's submission; the ones before it come from other tests.
		ScoreServer.Submission sent = server.submissions().get(before);
		assertEquals("Barbarians", sent.game);
		assertEquals("Alaric", sent.name);
		// 3 * 100 / 4 * 3 = 225, as in PlayTest.
		assertEquals(225, sent.score);
		assertEquals("alaric@example.com", sent.email);
		// No country is picked in this test, yet USA is what the submission must carry.
		assertEquals("USA", sent.country);
		waitForTheLocalTopFive(phone, record -> record.startsWith("Alaric@225/"));
		assertEquals(1, phone.canvas.state);
		assertEquals(225, phone.midlet.scores[0]);

		Phone again = MenuTest.topScoreAfterRestart();
		assertEquals("Alaric", again.midlet.names[0]);
		assertEquals(225, again.midlet.scores[0]);
	}

	@Test
	public void anEmptyNameGivesTheAlertAndSendsNothing() {
		Phone phone = PlayTest.inGame();
		// submissions() hands back a copy, so before keeps its size while the server goes on.
		List<ScoreServer.Submission> before = server.submissions();
		Form form = nameForm(phone, 3, 4);
		((TextField) form.get(0)).setString("");
		((TextField) form.get(1)).setString("alaric@example.com");
		phone.command("OK");
		phone.waitFor("the alert", () -> phone.current() instanceof Alert);
		assertEquals("Please fill in your name and e-mail address", ((Alert) phone.current()).getString());
		phone.waitFor("the form again", () -> phone.current() == form);
		assertEquals(before.size(), server.submissions().size());
	}

	@Test
	public void aNameWithTheRecordsMarkersKeepsItsScoreAfterARestart() {
		Phone phone = PlayTest.inGame();
		// The name contains a slash; the record and the restarted MIDlet have it as Alaric_Goth.
		fillIn(phone, nameForm(phone, 2, 4), "Alaric/Goth", "alaric@example.com");
		phone.command("Submit");
		waitForTheLocalTopFive(phone, record -> record.contains("%Alaric_Goth&"));

		Phone again = MenuTest.topScoreAfterRestart();
		// Found by rank, since other tests' scores may be above it; 2 * 100 / 4 * 2 = 100.
		int rank = Arrays.asList(again.midlet.names).indexOf("Alaric_Goth");
		assertEquals(100, again.midlet.scores[rank]);
	}

	@Test
	public void aScoreSentWithItsPhotoIsRecordedOnce() {
		System.setProperty("video.snapshot.encodings", "encoding=png");
		Phone phone = PlayTest.inGame();
		fillIn(phone, nameForm(phone, 1, 4), "Attila", "attila@example.com");
		// The snapshot bytes are put in place by hand; the server counts the request body's bytes,
		// so photoBytes must be 3.
		phone.midlet.pendingScore.data = new byte[] { 1, 2, 3 }; // the camera's snapshot
		int before = server.submissions().size();
		phone.command("Submit");
		waitForTheLocalTopFive(phone, record -> record.contains("%Attila&"));

		List<ScoreServer.Submission> sent = server.submissions();
		// Exactly one new submission, scored 1 * 100 / 4 * 1 = 25.
		assertEquals(before + 1, sent.size());
		assertEquals(3, sent.get(before).photoBytes);
		assertEquals(25, sent.get(before).score);
	}
}
