/*
 * Keeps the countries in 26 lists, one per letter from A, and paints the current list with its
 * chosen country on a red band; row picks the list and column the country, both only read here.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.MenuScreen;

/**
 * The country picker before a score is submitted: one row of countries per
 * initial letter; up/down change the letter, left/right the country.
 */
final class PanelView {

	final GameCanvas canvas;
	int row, column;
	/**
	 * The letter shown is 'A' + row, so the 24th list, holding OTHER, appears under X.
	 */
	final String[][] grid = {
		{ "AFGHANISTAN", "ALBANIA", "ALGERIA", "ARGENTINA", "ARMENIA", "AUSTRALIA", "AUSTRIA" },
		{ "BAHRAIN", "BANGLADESH", "BELGIUM", "BOLIVIA", "BRAZIL", "BULGARIA" },
		{ "CAMBODIA", "CANADA", "CHILE", "CHINA", "COLOMBIA", "CROATIA", "CZECH REPUBLIC" },
		{ "DENMARK", "DOMINICAN REPUBLIC" },
		{ "ECUADOR", "EGYPT", "ESTONIA", "ETHIOPIA" },
		{ "FIJI", "FINLAND", "FRANCE" },
		{ "GERMANY", "GHANA", "GREECE", "GUATEMALA" },
		{ "HAITI", "HONDURAS", "HONG KONG", "HUNGARY" },
		{ "ICELAND", "INDIA", "INDONESIA", "IRAN", "IRELAND", "ISRAEL", "ITALY" },
		{ "JAMAICA", "JAPAN", "JORDAN" },
		{ "KAZAKHSTAN", "KENYA", "KUWAIT" },
		{ "LATVIA", "LEBANON", "LITHUANIA", "LUXEMBOURG" },
		{ "MALAYSIA", "MEXICO", "MOROCCO", "MYANMAR" },
		{ "NEPAL", "NETHERLANDS", "NEW ZEALAND", "NIGERIA", "NORWAY" },
		{ "OMAN" },
		{ "PAKISTAN", "PERU", "PHILIPPINES", "POLAND", "PORTUGAL" },
		{ "QATAR" },
		{ "ROMANIA", "RUSSIA" },
		{ "SAUDI ARABIA", "SINGAPORE", "SOUTH AFRICA", "SPAIN", "SRI LANKA", "SWEDEN", "SWITZERLAND" },
		{ "TAIWAN", "THAILAND", "TUNISIA", "TURKEY" },
		{ "UAE", "UK", "UKRAINE", "URUGUAY", "USA" },
		{ "VENEZUELA", "VIETNAM" },
		{ "WALES" },
		{ "OTHER" },
		{ "YEMEN" },
		{ "ZAMBIA", "ZIMBABWE" } };

	PanelView(GameCanvas canvas) {
		this.canvas = canvas;
	}

	final void paint(Graphics g) {
		int centre = MenuScreen.screenWidth / 2;
		WrappedText.drawText(g, "YOUR COUNTRY", centre, 8, MenuScreen.titleWall);
		WrappedText.drawText(g, String.valueOf((char) ('A' + row)), centre, 24, MenuScreen.titleWall);
		for (int i = 0; i < grid[row].length; i++) {
			// Rows are 14 pixels apart from y 44, and the band starts 3 pixels above the text, so
			// in a list of seven the last band runs from 125 to 139.
			int y = 44 + i * 14;
			// A column at or beyond the list's length highlights nothing.
			if (i == column) {
				g.setColor(0xff0000);
				g.fillRect(0, y - 3, MenuScreen.screenWidth, 14);
			}
			WrappedText.drawText(g, grid[row][i], centre, y, i == column ? MenuScreen.titleWall : MenuScreen.titleBg);
		}
		GameCanvas.drawSoftKeys("", "OK(5)", g);
	}
}
