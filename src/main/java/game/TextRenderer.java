package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap-font text. A font image holds the glyphs of the characters ' '..'~'
 * in one row, each GLYPH_WIDTH pixels wide and as high as the image.
 */
final class TextRenderer {

	static final int GLYPH_WIDTH = 6;

	private static final char FIRST = ' ', LAST = '~';

	private static int[] glyphX;

	/** Builds the position of each character's glyph in a font image. */
	static void init() {
		// Indexed by the char itself, so 127 entries; those below ' ' stay 0 and are never used.
		glyphX = new int[LAST + 1];
		for (char c = FIRST; c <= LAST; c++)
			glyphX[c] = (c - FIRST) * GLYPH_WIDTH;
	}

	/** Width of str in pixels. */
	static int measure(String str) {
		return str.length() * GLYPH_WIDTH;
	}

	/**
	 * Draws str centred on x, its top at y, each glyph from font placed with
	 * the given anchor. The caller's clip is left as it was.
	 */
	static void draw(Graphics g, String str, int x, int y, int anchor, Image font) {
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipW = g.getClipWidth(), clipH = g.getClipHeight();
		int left = x - measure(str) / 2;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Spaces and characters outside ' '..'~' draw nothing but still take their width,
			// since gx comes from i.
			if (c <= FIRST || c > LAST)
				continue;
			int gx = left + i * GLYPH_WIDTH;
			// The caller's clip is put back before each glyph because clipRect only narrows it;
			// otherwise every glyph after the first would be clipped away.
			g.setClip(clipX, clipY, clipW, clipH);
			g.clipRect(gx, y, GLYPH_WIDTH, font.getHeight());
			// The font is shifted left so that only this character's glyph falls inside the clip
			// at gx.
			g.drawImage(font, gx - glyphX[c], y, anchor);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
