/*
 * Sends the player's score to an online score service and then records it in the same local
 * five-entry table that HighScoreForm keeps. The form is built in one of two modes. With an image,
 * Back rebuilds the menu screen; with a text summary of the player's details, Cancel returns to
 * the title. Submit copies the name and e-mail into the midlet, starts a background thread and
 * returns to the title screen. The thread POSTs the previous screen's data bytes with the score
 * details in the query string. If that POST did not succeed, it sends a plain GET of the same
 * query, and it then writes the updated table as record 1 of the "DX" store.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class OnlineScoreForm extends Form implements Runnable, CommandListener
{
    private GameMIDlet midlet;
    private HttpConnection connection;
    private static RecordStore recordStore;
    /**
     * Joined text of the last table written by fetchOnlineScores, in the same layout as
     * HighScoreForm.scoreData.
     */
    private static String pendingRecord;
    private TextField nameField;
    private TextField emailField;
    private Command backCommand;
    private Command submitCommand;
    private Image image;
    /**
     * Source of the bytes that run posts; the image-mode Back command replaces it with a fresh
     * screen.
     */
    private MenuScreen previousScreen;
    private int score;
    private boolean hasImage;
    /**
     * Becomes true only after the POST gets HTTP 200; fetchOnlineScores then skips its GET so the
     * score is not sent twice.
     */
    private boolean submitted;

    /**
     * Only the image is appended here. The text fields are created but never shown, so the name
     * and e-mail sent are the values already held by the midlet.
     */
    public OnlineScoreForm(GameMIDlet midlet, int score, MenuScreen previousScreen, Image image)
    {
        super("Submit Your Score");
        this.midlet = midlet;
        this.score = score;
        this.previousScreen = previousScreen;
        this.image = null;
        if(image != null)
        {
            this.image = image;
            hasImage = true;
        }
        submitCommand = new Command("Submit", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.CANCEL, 1);
        nameField = new TextField("Your name:", "", 15, TextField.ANY);
        emailField = new TextField("Email:", "", 30, TextField.ANY);
        nameField.setString(midlet.playerName);
        emailField.setString(midlet.email);
        addCommand(submitCommand);
        addCommand(backCommand);

        if(hasImage)
            append(this.image);

        setCommandListener(this);
    }

    /**
     * Shows the current name, e-mail, country and score as one text item instead of editable
     * fields.
     */
    public OnlineScoreForm(GameMIDlet midlet, int score, MenuScreen previousScreen)
    {
        super("Submit Your Score");
        this.midlet = midlet;
        this.score = score;
        this.previousScreen = previousScreen;
        hasImage = false;
        submitCommand = new Command("Submit", Command.SCREEN, 1);
        backCommand = new Command("Cancel", Command.CANCEL, 1);
        nameField = new TextField("Your name:", "", 15, TextField.ANY);
        emailField = new TextField("Email:", "", 30, TextField.ANY);
        nameField.setString(midlet.playerName);
        emailField.setString(midlet.email);
        addCommand(submitCommand);
        addCommand(backCommand);

        append("Name:" + midlet.playerName + "\nEmail: " + midlet.email + "\nContrystr: " + midlet.country + "\nScore: " + score + "\n");
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == submitCommand)
        {
            // Clearing the form and removing both commands stops Submit from being chosen again
            // while the thread runs.
            deleteAll();
            removeCommand(submitCommand);
            removeCommand(backCommand);

            setTitle("Message");
            append("Sending...");
            append("\n");
            append("Please waiting...");

            midlet.display.setCurrent(this);

            backMenu();
            System.gc();
        } else
        if(command == backCommand)
            if(hasImage)
            {
                // Rebuild the previous screen and show it again
                if(previousScreen != null)
                    previousScreen.dispose();
                previousScreen = null;
                previousScreen = new MenuScreen(midlet);
                midlet.display.setCurrent(previousScreen);
            }
            else
                midlet.canvas.returnToTitle();
    }

    private void backMenu()
    {
        System.out.println("backMenu...");
        midlet.playerName = nameField.getString();
        midlet.email = emailField.getString();
        (new Thread(this)).start();
        // The title screen is requested as soon as the thread starts, so the network work
        // continues in the background.
        midlet.canvas.returnToTitle();
    }

    public final void run()
    {
        try
	    {
			// Nothing is posted unless the previous screen exists and holds data; otherwise
			// control goes straight to fetchOnlineScores.
			if (previousScreen != null)
	        	if (previousScreen.data != null)
	            {
	                String encoding = null;
	                MenuScreen menu = previousScreen;
	                byte data[] = menu.data;
	                HttpConnection httpconnection;
	                // Values are appended as they are; only spaces in the name become '_'. The
	                // series value is followed by a literal '+'.
	                StringBuffer stringbuffer = new StringBuffer("http://www.scores.example/backend/scoresubmission.asp?");
	                stringbuffer.append("game=");
	                stringbuffer.append(unnamed.MenuScreen.message);
	                stringbuffer.append("&");
	                stringbuffer.append("name=");
	                stringbuffer.append(menu.midlet.playerName.replace(' ', '_'));
	                stringbuffer.append("&");
	                stringbuffer.append("score=");
	                stringbuffer.append(score);
	                stringbuffer.append("&");
	                stringbuffer.append("series=");
	                stringbuffer.append(unnamed.MenuScreen.platform);
	                stringbuffer.append("+");
	                stringbuffer.append("&");
	                stringbuffer.append("email=");
	                stringbuffer.append(menu.midlet.email);
	                stringbuffer.append("&");
	                stringbuffer.append("country=");

	                stringbuffer.append(menu.midlet.country);
	                // Pick the image format reported by the device's snapshot support
	                if(System.getProperty("video.snapshot.encodings").toUpperCase().indexOf("PNG") != -1)
	                    encoding = "png";
	                else if(System.getProperty("video.snapshot.encodings").toUpperCase().indexOf("JPEG") != -1)
	                    encoding = "jpg";
	                else if(System.getProperty("video.snapshot.encodings").toUpperCase().indexOf("JPG") != -1)
	                    encoding = "jpg";
	                else if(System.getProperty("video.snapshot.encodings").toUpperCase().indexOf("GIF") != -1)
	                    encoding = "gif";
	                // If the property names none of the four formats, encoding stays null and
	                // StringBuffer appends the text "null". An undefined property makes
	                // toUpperCase throw, which the outer catch prints.
	                stringbuffer.append("&");
	                stringbuffer.append("encoding=");
	                stringbuffer.append(encoding);
	                String url = stringbuffer.toString();
	                httpconnection = (HttpConnection)Connector.open(url);
	                OutputStream outputstream = null;
	                try
	                {
	                    // The request is a POST whose body is the raw data bytes, marked as an
	                    // octet stream.
	                    httpconnection.setRequestProperty("User-Agent", System.getProperty("microedition.profiles"));
	                    httpconnection.setRequestProperty("Content-Type", "application/octet-stream");
	                    httpconnection.setRequestMethod("POST");
	                    outputstream = httpconnection.openOutputStream();
	                    if(menu.data != null)
	                    {
	                        outputstream.write(data, 0, data.length);
	                        System.out.println("msg length is" + data.length);
	                    } else
	                    {
	                        System.out.println("msg is null");
	                    }
	                    outputstream.flush();
	                    // Any status other than 200 is turned into an IOException, so submitted
	                    // stays false.
	                    int i = httpconnection.getResponseCode();
	                    if(i != HttpConnection.HTTP_OK)
	                        throw new IOException("HTTP response code: " + i);
	                    System.out.println("success!");
	                    submitted = true;
	                }
	                catch(ClassCastException classcastexception)
	                {
	                    throw new IllegalArgumentException("Not an HTTP URL");
	                }
	                finally
	                {
	                    // Runs whether the POST worked or not: it closes the stream, asks again
	                    // for the title screen, and closes the connection.
	                    if(outputstream != null)
	                        outputstream.close();
	                    menu.midlet.canvas.returnToTitle();
	                    httpconnection.close();
	                }
	            }
	    }
        catch(Exception exception)
        {
            // Failures are only printed; fetchOnlineScores runs afterwards in every case, so the
            // score still reaches the local table.
            System.out.print(exception);
        }
        fetchOnlineScores();
    }

    /**
     * Runs on the worker thread started by backMenu and changes this form from there. The online
     * step only decides whether the form is cleared or shows "Connection Failed". The local table
     * is updated either way.
     */
    private void fetchOnlineScores()
    {
        append("Please wait while retrieving online scores...");
        try
        {
            // Same query as the POST except the encoding parameter, built from the midlet's
            // current values.
            String url = "http://www.scores.example/backend/scoresubmission.asp?game=" + unnamed.MenuScreen.message + "&" + "name=" + midlet.playerName.replace(' ', '_') + "&" + "score=" + score + "&" + "series=" + unnamed.MenuScreen.platform + "+&" + "email=" + midlet.email + "&" + "country=" + midlet.country;
            // the score goes by GET unless the POST with the photo has sent it
            if(!submitted)
            {
                // A plain request with no body; only the response code is checked before closing.
                connection = (HttpConnection)Connector.open(url);
                int i = connection.getResponseCode();
                connection.close();
                if(i != HttpConnection.HTTP_OK)
                    throw new IOException("HTTP response code: " + i);
            }
            // Empties the form by deleting the last item until none remain.
            for(; size() > 0; delete(size() - 1));
            removeCommand(submitCommand);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // On any failure the form is emptied the same way and left showing only the failure
            // text.
            for(; size() >= 1; delete(size() - 1));
            append("Connection Failed\n");
        }
        boolean flag = false;
        int temp = score;
        // Marker characters are replaced with HighScoreForm's rule, so the joined record keeps its
        // field layout.
        midlet.playerName = HighScoreForm.recordName(midlet.playerName);
        String newName = midlet.playerName;
        // Same insertion as HighScoreForm.saveScores: the new pair takes the first slot with a
        // lower score and pushes the rest down, and the fifth entry falls off.
        for(int i = 0; i < 5; i++)
            if(midlet.scores[i] < temp)
            {
                flag = true;
                int tempx = midlet.scores[i];
                midlet.scores[i] = temp;
                temp = tempx;
                String nameTemp = midlet.names[i];
                midlet.names[i] = newName;
                newName = nameTemp;
            }

        // Five name/score pairs joined by marker characters, followed by the player's details
        pendingRecord = midlet.names[0] + "@" + midlet.scores[0] + "/" + midlet.names[1] + "*" + midlet.scores[1] + "~" + midlet.names[2] + "^" + midlet.scores[2] + "(" + midlet.names[3] + ")" + midlet.scores[3] + "!" + midlet.names[4] + "#" + midlet.scores[4] + "%" + midlet.playerName + "&" + midlet.email + "$" + midlet.country + "+";
        try
        {
            byte output[];
            try
            {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                // Text longer than 65535 encoded bytes makes writeUTF fail; the failure becomes a
                // RecordStoreException, and the record is then not written.
                dataoutputstream.writeUTF(pendingRecord);
                output = bytearrayoutputstream.toByteArray();
                dataoutputstream.close();
            }
            catch(IOException ioexception)
            {
                throw new RecordStoreException();
            }
            // Overwrites record 1 of the "DX" store, the record HighScoreForm.loadScores reads.
            recordStore = RecordStore.openRecordStore("DX", true);
            recordStore.setRecord(1, output, 0, output.length);
        }
        catch(RecordStoreException recordstoreexception)
        {
            System.out.println("xxxxxxxxx");
        }
        finally
        {
            // Closes the shared handle and clears it even when the write failed.
            if(recordStore != null)
            {
                try
                {
                    recordStore.closeRecordStore();
                }
                catch(RecordStoreException recordstoreexception1) { }
                recordStore = null;
            }
        }
    }
}
