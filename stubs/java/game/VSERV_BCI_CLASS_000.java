/*
 * Stand-in for the Vserv ad SDK's wrapper: it shows no ad. At the first start
 * of a MIDlet it runs the MIDlet's own start-up; at the end it ends the MIDlet.
 */
package game;

public class VSERV_BCI_CLASS_000 {

	// the MIDlet whose start-up has run: a phone calls startApp again after a pause
	private static GameMIDlet started;

	private final GameMIDlet midlet;

	public VSERV_BCI_CLASS_000(GameMIDlet midlet) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		if (started == midlet)
			return;
		started = midlet;
		midlet.VSERV_BCI_orgApp_Start_000();
		midlet.VSERV_BCI_orgApp_Start_001();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
