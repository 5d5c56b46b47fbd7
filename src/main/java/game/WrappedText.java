/*
 * Splits a string into words, packs them greedily into lines no longer than a character count, and
 * draws the lines through TextRenderer. setText must run before drawLines, because it creates the
 * lines array that drawLines walks.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WrappedText
{
    private String lines[];
    private int width;

    /**
     * The height argument is not used; only the width is kept, and it sets the horizontal position
     * used by drawLines.
     */
    public WrappedText(int width, int height)
    {
        this.width = width;
        new TextRenderer();
        TextRenderer.init();
    }

    /**
     * Each non-null line is drawn at width / 2. The x argument gives the first line's vertical
     * position and y the step between lines, so x=10, y=12 puts lines at 10, 22 and 34.
     */
    public final void drawLines(Graphics g, int x, int y, Image img)
    {
        for(int i = 0; i < lines.length; i++)
            if(lines[i] != null)
                drawText(g, lines[i], width / 2, x + i * y, img);

    }

    public static void drawText(Graphics g, String str, int x, int y, Image img)
    {
        TextRenderer.draw(g, str, x, y, unnamed.MenuScreen.textAnchor, img);
    }

    /**
     * Shifts x right by half the measured text width before drawing with the shared anchor.
     */
    public static void drawTextCentered(Graphics g, String str, int x, int y, Image img)
    {
        TextRenderer.draw(g, str, x + TextRenderer.measure(str) / 2, y, unnamed.MenuScreen.textAnchor, img);
    }

    public static void drawTextRightAligned(Graphics g, String str, int x, int y, Image img)
    {
        // Shifts x left by half the measured text width before drawing with the shared anchor.
        TextRenderer.draw(g, str, x - TextRenderer.measure(str) / 2, y, unnamed.MenuScreen.textAnchor, img);
    }

    /**
     * Splits on single spaces, so "ab cd" gives "ab" and "cd". Two spaces in a row or a trailing
     * space yield an empty word.
     */
    public final void setText(String text, int maxWidth)
    {
        String delimeter = " ";
        Vector v = new Vector();
        String words[] = null;
        int start = 0;
        int end = text.indexOf(delimeter);
        do
        {
            if(end >= text.length() || end == -1)
                break;
            v.addElement(text.substring(start, end));
            start = end + delimeter.length();
            end = text.indexOf(delimeter, end + delimeter.length());
        } while(true);
        v.addElement(text.substring(start + 1 - delimeter.length()));
        words = new String[v.size()];
        for(int i = 0; i < v.size(); i++)
            words[i] = (String)v.elementAt(i);

        lines = wrapLines(words, maxWidth);
    }

    /**
     * Limits are in characters, not pixels. With words "ab","cd","ef" and maxwidth 5, "ab cd" fits
     * exactly and "ab cd ef" (8) breaks before "ef". A single word longer than the limit keeps its
     * own line unbroken.
     */
    private static String[] wrapLines(String words[], int maxwidth)
    {
        String wrappedlines[] = null;
        String newline = "";
        String prevline = "";
        Vector v = new Vector();
        for(int j = 0; j < words.length; j++)
        {
            if((newline = j == 0 ? words[j] : prevline + " " + words[j]).length() > maxwidth && j > 0)
            {
                v.addElement(prevline);
                newline = words[j];
            }
            prevline = newline;
        }
        v.addElement(newline);
        // The array has one more slot than there are lines; that last slot stays null, and
        // drawLines skips null entries.
        wrappedlines = new String[v.size() + 1];
        for(int i = 0; i < v.size(); i++)
            wrappedlines[i] = (String)v.elementAt(i);

        return wrappedlines;
    }
}
