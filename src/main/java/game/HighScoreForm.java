/*
 * Shows a form that collects the player's name and e-mail and keeps a five-entry local high-score
 * table in the device record store. The constructor fills both fields from the midlet.
 * setSubmission must set the score and the online flag before OK is pressed, and commandAction
 * then either saves locally or hands control to a new MenuScreen. Saving inserts the score into
 * the midlet's scores and names arrays. It joins all five pairs and the player's details into one
 * marker-separated string and writes it as record 1 of the "DX" store. loadScores reads that
 * record back into the shared scoreData string and creates a default record on first use.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScoreForm extends Form
    implements CommandListener
{

    private GameMIDlet midlet;
    /**
     * Shared by the static load and the instance save; each opens it, and closeRecordStore closes
     * it and sets it back to null.
     */
    private static RecordStore recordStore;
    private TextField nameField;
    private TextField emailField;
    private Command cancelCommand;
    private Command okCommand;
    /**
     * Set by setSubmission: false makes OK save the table locally, true sends it through backMenu
     * instead.
     */
    private boolean online;
    int score;
    /**
     * Text of the last record written or read; loadScores fills it and saveScores overwrites it.
     */
    static String scoreData;

    public HighScoreForm(GameMIDlet midlet)
    {
        super("Submit Your Score");
        this.midlet = midlet;
        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        nameField = new TextField("Your name:", "", 15, TextField.ANY);
        emailField = new TextField("Email:", "", 30, TextField.ANY);
        nameField.setString(midlet.playerName);
        emailField.setString(midlet.email);
        addCommand(okCommand);
        addCommand(cancelCommand);
        append(nameField);
        append(emailField);
        setCommandListener(this);
    }

    /**
     * Must be called before OK is handled, because commandAction reads online and saveScores reads
     * score.
     */
    final void setSubmission(boolean flag, int i)
    {
        online = flag;
        score = i;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == okCommand)
        {
            // Both fields are required. The alert shows for 3000 ms and then, as a MIDP alert set
            // with no next screen does, returns to this form, so nothing is stored.
            if(nameField.getString().length() == 0 || emailField.getString().length() == 0)
            {
                Alert alert = new Alert("ERROR");
                alert.setString("Please fill in your name and e-mail address");
                alert.setType(AlertType.ERROR);
                alert.setTimeout(3000);
                midlet.display.setCurrent(alert);
                return;
            }
            midlet.playerName = nameField.getString();
            midlet.email = emailField.getString();
            if(!online)
            {
                saveScores();
                midlet.canvas.returnToTitle();
            } else
            {
                backMenu();
            }
        } else
        if(command == cancelCommand)
            midlet.canvas.returnToTitle();
    }

    /**
     * Disposes of any screen held in pendingScore before building a new MenuScreen. It shows that
     * screen only when its online flag is set, and otherwise calls submitScore with null.
     */
    private void backMenu()
    {
        midlet.playerName = nameField.getString();
        midlet.email = emailField.getString();
        if(midlet.pendingScore != null)
            midlet.pendingScore.dispose();
        midlet.pendingScore = null;
        midlet.pendingScore = new MenuScreen(midlet);
        if(!midlet.pendingScore.online)
            midlet.submitScore(null);
        else
            midlet.display.setCurrent(midlet.pendingScore);
    }

    /**
     * Puts "AAA" into both fields and the midlet's details, then runs the normal save with the
     * current score field.
     */
    public final void resetScores()
    {
        nameField.setString("AAA");
        emailField.setString("AAA");
        midlet.playerName = nameField.getString();
        midlet.email = emailField.getString();
        saveScores();
    }

    private void saveScores()
    {
        boolean flag = false;
        int temp = score;
        // The stored name has every record marker replaced, so a name cannot shift the fields of
        // the joined record.
        midlet.playerName = recordName(midlet.playerName);
        String newName = midlet.playerName;
        // Insertion that carries the displaced pair down. With scores 500,400,300,200,100 and a
        // new 350, slot 2 takes 350 and 300 moves to slot 3, 200 to slot 4, and 100 drops off. A
        // tie goes below the existing equal score because the test is strict.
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
        scoreData = midlet.names[0] + "@" + midlet.scores[0] + "/" + midlet.names[1] + "*" + midlet.scores[1] + "~" + midlet.names[2] + "^" + midlet.scores[2] + "(" + midlet.names[3] + ")" + midlet.scores[3] + "!" + midlet.names[4] + "#" + midlet.scores[4] + "%" + midlet.playerName + "&" + midlet.email + "$" + midlet.country + "+";
        try
        {
            byte output[];
            try
            {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                // writeUTF stores a two-byte length and fails for text over 65535 encoded bytes;
                // that IOException becomes a RecordStoreException, so the write is skipped.
                dataoutputstream.writeUTF(scoreData);
                output = bytearrayoutputstream.toByteArray();
                dataoutputstream.close();
            }
            catch(IOException ioexception)
            {
                throw new RecordStoreException();
            }
            // Opening with true creates the store if it is absent; setRecord replaces record 1 in
            // place.
            recordStore = RecordStore.openRecordStore("DX", true);
            recordStore.setRecord(1, output, 0, output.length);
        }
        catch(RecordStoreException recordstoreexception)
        {
            System.out.println("xxxxxxxxx");
        }
        finally
        {
            // Runs on success and on failure, so the shared handle is never left open.
            closeRecordStore();
        }
    }

    // The name with '_' for each character that marks a field of the stored score record
    static String recordName(String name)
    {
        // Each of these thirteen characters separates a field in the stored record; for example
        // "a@b#c" becomes "a_b_c".
        String markers = "@/*~^()!#%&$+";
        for(int i = 0; i < markers.length(); i++)
            name = name.replace(markers.charAt(i), '_');
        return name;
    }

    /**
     * Opens or creates the store and leaves the record's text in scoreData. It does not parse the
     * text. Failures are only printed, and scoreData then keeps its previous value.
     */
    static void loadScores()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("DX", true);
            if(recordStore.getNumRecords() == 0)
                try
                {
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                    try
                    {
                        // Default record: five placeholder names each with score 0 and empty
                        // player, e-mail and country fields. It is added to an empty store, so it
                        // gets record ID 1.
                        scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
                        dataoutputstream.writeUTF(scoreData);
                        byte input[] = bytearrayoutputstream.toByteArray();
                        dataoutputstream.close();
                        recordStore.addRecord(input, 0, input.length);
                    }
                    catch(IOException ioexception)
                    {
                        System.out.println(ioexception);
                        throw new RecordStoreException();
                    }
                }
                catch(RecordStoreException recordstoreexception)
                {
                    closeRecordStore();
                    System.out.println(recordstoreexception);
                }
            else
            {
                byte data[] = null;
                // Only record 1 is read, the same record that saves overwrite.
                data = recordStore.getRecord(1);
                if(data != null)
                    try
                    {
                        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                        scoreData = datainputstream.readUTF();
                        datainputstream.close();
                        // An empty stored string is treated like a missing record and replaced by
                        // the default.
                        if(scoreData.equals(""))
                            scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
                    }
                    catch(IOException ioexception1) { }
            }
        }
        catch(RecordStoreException recordstoreexception1)
        {
            System.out.println(recordstoreexception1);
        }
        finally
        {
            closeRecordStore();
        }
    }

    /**
     * Ignores a failing close and clears the field, so a second call does nothing.
     */
    private static void closeRecordStore()
    {
        if(recordStore != null)
        {
            try
            {
                recordStore.closeRecordStore();
            }
            catch(RecordStoreException recordstoreexception) { }
            recordStore = null;
        }
    }
}
