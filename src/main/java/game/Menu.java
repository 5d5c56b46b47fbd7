/*
 * Drives the menu pages of GameCanvas: setMenu sets game.state to 1, stores the page id, and sets
 * the layout, text and images for that page, and paint then draws the page that the id selects.
 * Both methods share state through the game. GameCanvas.levelScore is the 1-based page number for
 * paged text pages and the arrow direction for pages 1 and 2. game.view.names holds the lines that
 * the paged pages print.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MenuScreen;

final class Menu {
	final GameCanvas game;

	/**
	 * selected is the highlighted main-menu row and is reset to 0 on every setMenu call; menuId
	 * picks both the setup branch and the paint branch.
	 */
	int selected, menuId;

	// pixel data of the highlighted button image
	private int[] m_rgbData;

	Menu(GameCanvas game, int menuId) {
		this.game = game;
		this.setMenu(menuId);
	}

	final void setMenu(int menuId) {
		// this.menuId still holds the previous page here, or 0 on first construction.
		if (game.state != 1) {
			game.view.buttonImage = null;
			if (this.menuId == 0) {
				System.out.println("create menu_bnt");
				System.gc();
				
			}
		}
		game.state = 1;
		this.menuId = menuId;
		// Pages 21, 5, 4 and 10 read game.view.names.length in paint, so names must be set again
		// before those pages are drawn.
		game.view.names = null;
		switch (this.menuId) {
		case 99: {
			game.menuScreen.handleAction(this.menuId);
			game.menuScreen.setPosition(48, 25, 8);
		}
			break;
		case 211: {
			game.menuScreen.setPosition(114, 25, 13);
			game.showHelpText(this.menuId, 0);
		}
			break;
		case 212: {
			game.menuScreen.setPosition(114, 25, 13);
			game.showHelpText(this.menuId, 0);
		}
			break;
		// Main menu: releases audio and panel, reloads both button images and copies the highlight
		// image's pixels into m_rgbData.
		case 0: {
			if (game.audio != null) {
				game.audio = null;
			}
			if (game.panel != null) {
				game.panel = null;
			}

			game.menuScreen.handleAction(this.menuId);
			game.menuScreen.setPosition(48, 35, MenuScreen.screenWidth / 2);
			game.view.buttonImage = null;
			game.view.buttonImage = MenuScreen.loadImage("/btn1");
			game.view.buttonHighlight = null;
			game.view.buttonHighlight = MenuScreen.loadImage("/btn0");
			MenuScreen.loadImage("/btn2");
			Image im = game.view.buttonHighlight;
			int iw = im.getWidth();
			int ih = im.getHeight();
			// One int per pixel, read row by row with scan length iw, so a 60 by 20 image takes
			// 1200 entries.
			m_rgbData = new int[iw * ih];
			// get width width * height rgb from img
			im.getRGB(m_rgbData, 0, iw, 0, 0, iw, ih);
			System.gc();

		}
			break;
		case 10:
			game.menuScreen.setPosition(38, 25, 12);
			game.showHelpText(this.menuId, 0);
			// levelScore is reused as the 1-based page number, and paint starts at line
			// (levelScore - 1) * fontSize.
			GameCanvas.levelScore = 1; // set curr page
			break;

		case 4:
			game.showHelpText(this.menuId, 0);
			game.menuScreen.setPosition(48, 22, 15);
			game.menuScreen.itemSpacing = 15;
			GameCanvas.levelScore = 1; // set curr page
			break;
		case 21:
			game.menuScreen.setPosition(48, 25, 13);
			game.showHelpText(this.menuId, 0);
			GameCanvas.levelScore = 1; // set curr page
			break;
		case 5:
			game.menuScreen.setPosition(48, 25, 13);
			game.showHelpText(this.menuId, 0);
			GameCanvas.levelScore = 1; // set curr page
			break;

		case 7: // confirm exit
			game.showHelpText(this.menuId, 0);
			game.menuScreen.setPosition(48, 22, 12);
			game.menuScreen.itemSpacing = 15;
			break;
		case 1:
		case 2:
			game.showHelpText(this.menuId, 0);
			game.menuScreen.setPosition(90, 50, 12);
			break;
		case 30:
			GameCanvas.levelScore = 1;
			break;

		default:
			break;
		}
		selected = 0;
		// The background is loaded only when missing, so it stays across later menu changes.
		if (game.background == null) {
			game.background = MenuScreen.loadImage("/mbg");
			game.view.buttonImage = null;
			game.view.buttonImage = MenuScreen.loadImage("/btn1");

		}
		if (game.menuScreen.soundState == 1)
			game.menuScreen.restartBgMusic(true);
		System.gc();
	}

	final void paint(Graphics g) {

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
		game.drawBackground(g);
		switch (this.menuId) {
		case 99:
		case 0: {
			String[] menu = game.menuScreen.menuItems;
			// Here y (from posY) is the horizontal text position and x (from posX) the vertical
			// one. Row i is a 15 px band starting at x - 10 + 18i with its text at x + 18i - 7, so
			// with x = 35 row 1 covers 43 to 57.
			int y = game.menuScreen.posY, x = game.menuScreen.posX;
			int increase = 18;
			int rowTop = x - 10;
			int itemHeight = 15;
			for (int i = 0; i < menu.length; i++) {
				if (i % 2 == 0)
					g.setColor(0x2F2F2F);
				else
					g.setColor(0x393939);
				// With sound state 1, the text of item 2 moves 17 px left to leave room for the
				// volume bar drawn at y + 12.
				int sndy = 0;
				if (i == 2)
					if (game.menuScreen.soundState == 1)
						sndy = -17;

				if (i == selected) {
					g.setColor(0xff0000);
					g.fillRect(0, rowTop + (i * increase), MenuScreen.screenWidth,
							itemHeight);
					WrappedText.drawText(g, menu[i], y + sndy, x + i
							* increase - 7, MenuScreen.titleWall);
				} else {
					g.fillRect(0, rowTop + i * increase, MenuScreen.screenWidth,
							itemHeight);
					WrappedText.drawText(g, menu[i], y + sndy, x + i
							* increase - 7, MenuScreen.titleBg);

				}
				// volume indicator on the sound item
				if (i == 2)
					if (game.menuScreen.soundState == 1) {
						g.drawImage(
								game.menuScreen.volOffImage,
								y + 12,
								x + i * increase - 7 - 5,
								Graphics.LEFT | Graphics.TOP);
						// The clip shows only the first 5 * volume pixels of the on image over the
						// off image, so volume 3 fills 15 px; the clip is reset afterwards so that
						// later drawing is not cut.
						g.setClip(y + 12 + 9, x + i * increase - 7 - 5
								+ 1, 5 * GameCanvas.volume, 15);
						g.drawImage(
								game.menuScreen.volOnImage,
								y + 12 + 9,
								x + i * increase - 7 - 5
										+ 1, Graphics.LEFT | Graphics.TOP);
						g.setClip(0, 0, MenuScreen.screenWidth,
								MenuScreen.screenHeight);
					}

			}
		}
			break;

		case 21:
		case 5:
		case 4:
		case 10: {
			int bcx = 0;

			int w = (GameCanvas.levelScore - 1) * game.menuScreen.fontSize;
			int i = 0;
			for (; i < game.menuScreen.fontSize
					&& w < game.view.names.length; i++, w++) {
				if (i == 0)
					if (menuId == 10)
						bcx = -25;
					else if (menuId == 21)
						bcx = 10;
					else
						bcx = 10;
				else
					bcx = 12;

				bcx -= 15;

				// On these pages the first line is a title at the screen centre, and later lines
				// are drawn 14 px apart through drawTextCentered at screenWidth / 5 - 10.
				if (menuId == 21 || menuId == 10 || menuId == 5) {
					bcx = 5;
					if (i == 0) {
						bcx -= 10;
						WrappedText.drawText(g, game.view.names[w], MenuScreen.screenWidth / 2, i * 14
								+ game.menuScreen.posX - 5, MenuScreen.titleWall);
					} else {
						WrappedText.drawTextCentered(g, game.view.names[w], MenuScreen.screenWidth / 5 - 10, i * 14
								+ game.menuScreen.posX + 5, MenuScreen.titleWall);

					}
				} else if (menuId == 4) {
					bcx = 5;
					if (i == 0) {
						bcx -= 10;
						WrappedText.drawText(g, game.view.names[w], MenuScreen.screenWidth / 2, i * 14
								+ game.menuScreen.posX - 5, MenuScreen.titleWall);
					} else
						WrappedText.drawTextCentered(g, game.view.names[w], MenuScreen.screenWidth / 5 - 10, i * 14
								+ game.menuScreen.posX + 5, MenuScreen.titleWall);
				} else {
					WrappedText.drawText(g, game.view.names[w], MenuScreen.screenWidth / 2, i * 14
							+ game.menuScreen.posX + bcx, MenuScreen.titleWall);

				}

			}

			// Arrows appear only when the text spans more than one page. The page count is (length
			// + fontSize - 1) / fontSize, so 20 lines at 8 per page give 3 pages. The first page
			// shows a down arrow, the last an up arrow, and the middle one both, with the down
			// arrow 7 px lower.
			if (game.view.names.length > game.menuScreen.fontSize) {
				// draw arrows
				if (GameCanvas.levelScore - 1 == 0)
					drawArrow(g, 0, MenuScreen.screenWidth / 2, i * 14 + game.menuScreen.posX
							+ bcx);
				else if (GameCanvas.levelScore - 1 == (game.view.names.length + game.menuScreen.fontSize - 1)
						/ game.menuScreen.fontSize - 1)
					drawArrow(g, 1, MenuScreen.screenWidth / 2, i * 14 + game.menuScreen.posX
							+ bcx);
				else {
					drawArrow(g, 1, MenuScreen.screenWidth / 2, i * 14 + game.menuScreen.posX
							+ bcx);
					drawArrow(g, 0, MenuScreen.screenWidth / 2, i * 14 + game.menuScreen.posX
							+ bcx + 7);
				}

			}

			if (this.menuId == 4) {
				GameCanvas.drawSoftKeys("CONTINUE(*)", "BACK(#)", g);
			} else if (this.menuId == 7) {
				GameCanvas.drawSoftKeys("YES(*)", "NO(#)", g);
			} else if (this.menuId == 21)
				GameCanvas.drawSoftKeys("", "BACK(#)", g);
			else if (this.menuId == 10)
				GameCanvas.drawSoftKeys("BACK(*)", "START(#)", g);
			else if (this.menuId == 5)
				GameCanvas.drawSoftKeys("", "BACK(#)", g);
		}
			break;

		case 1:
		case 2:
			MenuScreen.canvas.drawLines(g, game.menuScreen.posX,
					game.menuScreen.posY, MenuScreen.titleWall);
			// levelScore acts as the arrow direction here, and drawArrow draws nothing for values
			// other than 0 and 1.
			drawArrow(g, GameCanvas.levelScore, MenuScreen.screenWidth / 2, 190);
			break;

		case 6:
		case 30:
		case 211:
		case 212:
			if (this.menuId == 211)
				WrappedText.drawText(g, "Time Mode", MenuScreen.screenWidth / 2,
						game.menuScreen.posX - 20, MenuScreen.titleWall);
			else if (this.menuId == 212)
				WrappedText.drawText(g, "Build Mode", MenuScreen.screenWidth / 2,
						game.menuScreen.posX - 20, MenuScreen.titleWall);
			MenuScreen.canvas.drawLines(g, game.menuScreen.posX,
					game.menuScreen.posY, MenuScreen.titleWall);
			break;

		case 7: // confirm exit
			MenuScreen.canvas.drawLines(g, game.menuScreen.posX,
					game.menuScreen.posY, MenuScreen.titleWall);
			g.setColor(0);
			g.fillRect(0, MenuScreen.screenHeight - 15, MenuScreen.screenWidth, 15);
			// itemSpacing 15, set in setMenu for this page, places both labels inside the 15 px
			// black bar at the bottom.
			WrappedText.drawTextRightAligned(g, "NO(#)", MenuScreen.screenWidth - 2,
					MenuScreen.screenHeight - game.menuScreen.itemSpacing,
					MenuScreen.titleWall);
			WrappedText.drawTextCentered(g, "YES(*)", 2,
					MenuScreen.screenHeight - game.menuScreen.itemSpacing,
					MenuScreen.titleWall);
			break;
		case 3: // high scores

			// The table's top offset depends on the platform string, and unknown platforms use 0.
			int pos = 0;
			if (MenuScreen.platform.equals("N60") || MenuScreen.platform.equals("M2")
					|| MenuScreen.platform.equals("S4"))
				pos = 77;
			else if (MenuScreen.platform.equals("N240_320")
					|| MenuScreen.platform.equals("M3")
					|| MenuScreen.platform.equals("S3"))
				pos = 122;
			else if (MenuScreen.platform.equals("N40")
					|| MenuScreen.platform.equals("S1")
					|| MenuScreen.platform.equals("SE1")) {
				pos = 0;
			} else if (MenuScreen.platform.equals("N40_128_160")
					|| MenuScreen.platform.equals("S2")) {
				pos = 45;
			}

			else if (MenuScreen.platform.equals("BB_320_240")
					|| MenuScreen.platform.equals("N320_240")
					|| MenuScreen.platform.equals("M320_240")
					|| MenuScreen.platform.equals("S320_240"))
				pos = 95;
			else
				pos = 0;

			int w = pos; // make vertical space to fit all data
			int highHeight = 17;
			// Three equal columns centred on screen: with screenWidth 128, dw is 29 and the 87 px
			// table starts at x = 20.
			int dw = (MenuScreen.screenWidth - 40)/3;
			// draw zebra
			for (int i = 0; i <= 5; i++) {
				if (i == 0)
					g.setColor(0, 0, 0);
				else if (i % 2 == 1)
					g.setColor(62, 62, 62);
				else
					g.setColor(42, 42, 42);

				// Six 20 px stripes, a black header and then rows of alternating shades, start 17
				// px apart, so each overlaps the next by 3 px; the divider below is 102 px tall,
				// six steps of 17.
				g.fillRect((MenuScreen.screenWidth - dw * 3) / 2, i
						* highHeight + w, dw * 3, 20);
			}
			// draw line
			g.setColor(0xffffff);
			g.fillRect((MenuScreen.screenWidth - dw * 3) / 2
					+ dw, w, 1, 102);

			WrappedText.drawText(g, "RANK",
					(MenuScreen.screenWidth - dw * 3) / 2
							+ dw / 2, w + 5, MenuScreen.titleWall);
			WrappedText.drawText(g, "SCORE",
					(MenuScreen.screenWidth - dw * 3) / 2
							+ dw * 2, w + 5, MenuScreen.titleWall);

			g.setColor(0xffffff);
			for (int i = 0; i < 5; i++) {
				WrappedText.drawText(g, (i + 1) + "",
						(MenuScreen.screenWidth - dw * 3) / 2
								+ dw / 2, i * highHeight + w + 20,
						MenuScreen.titleWall);
				// Scores come from the midlet's array filled when the stored data is parsed, and
				// names are not shown.
				WrappedText.drawText(g, game.midlet.scores[i] + "",
						(MenuScreen.screenWidth - dw * 3) / 2
								+ dw * 2, i * highHeight + w + 20,
						MenuScreen.titleWall);
			}

			GameCanvas.drawSoftKeys("", "BACK(#)", g);
			break;
		}
	}

	/**
	 * Draws a 9 px wide, 5 px tall triangle as nine horizontal lines, two per row since the row is
	 * yy / 2; dir 0 starts at full width and narrows to a point (down), and dir 1 starts at a
	 * point and widens (up).
	 */
	private static void drawArrow(Graphics g, int dir, int x, int y) {
		g.setColor(0xffffff);

		switch (dir) {
		// down
		case 0:
			int yy = 0;
			for (int i = 8; i >= 0; i--, yy++) {
				g.drawLine((x - i / 2), (y + yy / 2), (x + i / 2), (y + yy / 2));
			}
			break;
		case 1:
			// up
			yy = 0;
			for (int i = 0; i < 9; i++, yy++) {
				g.drawLine((x - i / 2), (y + yy / 2), (x + i / 2), (y + yy / 2));
			}
			break;
		}

	}

}
