package unnamed;

import game.WrappedText;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleView {
    private ImageBank idleSprites;
    private ImageBank attackSprites;
    private ImageBank skillSprites;
    private ImageBank enemySprites;
    private Image[] soldierImages;
    private Image[] enemyImages;
    private SpriteSet heroSet;
    private SpriteSet spearSet;
    private SpriteSet forkSet;
    private SpriteSet stoneSet;
    private SpriteSet arrowSet;
    public String[] names;
    private Hero[] heroes;
    public static int heroIndex;
    public int[][] heroOrder;
    public int[][] enemyOrder;
    private Creature[] enemies;
    private Mover[] heroShots;
    private Mover[] enemyShots;
    public Size camera;
    private Background background;
    public Camera cameraView;
    private int drawX;
    private int drawY;
    private int drawFrame;
    private int unitIndex;
    private Image currentImage;
    private GameWorld game;
    private int loadingDots;
    private int digitCount;
    public Image goldImage;
    public Image hpImage;
    public Image buttonImage, buttonHighlight;
    private Image shadowImage;
    public Image[] noseImages;
    private Image powerImage;
    private Image groundImage;
    private Image panelImage;
    private Image[] starImages;
    public Image accImage;
    public Image hitImage;
    public Image scoreImage;
    private Image[] stnImages;
    private Image treeImage;
    private Image rockImage;
    private boolean imagesLoaded;
    private Image houseShadow;
    private Image[] houseImages;
    Image bottomShadow;
    Image topShadow;

    public BattleView(GameWorld game) {
        this.currentImage = null;
        this.digitCount = 0;
        this.imagesLoaded = false;
        this.game = game;
        // The sprite banks must load before the camera is used, because paint sizes the camera
        // target from idleSprites.walkFrames[0].
        loadImages();
        this.background = new Background();
        this.background.reset();
        this.cameraView = new Camera(MenuScreen.screenWidth, MenuScreen.screenHeight);
        // The world is 260 wide and 120 taller than the screen. computeOffset scrolls only along
        // an axis where the world is larger than the view.
        this.cameraView.setBounds(260, MenuScreen.screenHeight + 120);
    }

    public final void setUnits(Hero[] heroes, Mover[] heroShots, Creature[] enemies, Mover[] enemyShots) {
        this.heroes = heroes;
        this.heroShots = heroShots;
        this.enemies = enemies;
        this.enemyShots = enemyShots;
        // Only column 0 of each row is read, as an index into both the unit and effect arrays. So
        // each effect array must be at least as long as its unit array.
        this.heroOrder = new int[heroes.length][2];
        this.enemyOrder = new int[enemies.length][2];
    }

    public final void paint(Graphics g) {
        switch (this.game.state) {
            // Pause draws only a black band and text, and returns before any scene drawing.
            case -3:
                g.setColor(0);
                g.fillRect(0, (MenuScreen.screenHeight / 2) - 20 + 2, MenuScreen.screenWidth, 20);
                WrappedText.drawText(g, "PAUSE", MenuScreen.screenWidth / 2, (MenuScreen.screenHeight / 2) - 11, MenuScreen.titleBg);
                return;
            case -2:
                // The menu rows are 18 px tall and begin 85 px above the screen bottom. With a 320
                // px screen, row 0 is at 235 and row 1 at 253. sound.menuItems must be non-null
                // here; onTimer(1) clears it.
                int startY = (MenuScreen.screenHeight - 5) - 80;
                for (int ii = 0; ii < this.game.sound.menuItems.length; ii++) {
                    if (ii % 2 == 0) {
                        g.setColor(62, 62, 62);
                    } else {
                        g.setColor(42, 42, 42);
                    }
                    int y = (startY + (ii * 18)) - 4;
                    g.fillRect(0, y, 100, 18);
                    // The row whose index equals stepCount gets the highlight style.
                    if (ii == this.game.stepCount) {
                        WrappedText.drawTextCentered(g, this.game.sound.menuItems[ii], 15, startY + (ii * 18), MenuScreen.titleWall);
                    } else {
                        WrappedText.drawTextCentered(g, this.game.sound.menuItems[ii], 15, startY + (ii * 18), MenuScreen.titleBg);
                    }
                }
                return;
            case 1:
                g.setColor(0);
                g.fillRect(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
                // The dot count cycles 1, 2, 3 on successive paints. Anchor 36 is BOTTOM|LEFT.
                if (this.loadingDots >= 2) {
                    this.loadingDots = 0;
                } else {
                    this.loadingDots++;
                }
                WrappedText.drawText(g, "Loading", MenuScreen.screenWidth - 35, MenuScreen.screenHeight - 10, MenuScreen.titleBg);
                g.setColor(16777215);
                switch (this.loadingDots) {
                    case 0:
                        g.drawString(".", MenuScreen.screenWidth - 15, MenuScreen.screenHeight, 36);
                        return;
                    case 1:
                        g.drawString("..", MenuScreen.screenWidth - 15, MenuScreen.screenHeight, 36);
                        return;
                    case 2:
                        g.drawString("...", MenuScreen.screenWidth - 15, MenuScreen.screenHeight, 36);
                        return;
                    default:
                        return;
                }
            default:
                g.setClip(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
                // The camera centres on a point 50 px up and left of the current hero, sized like
                // the first idle walk frame.
                this.cameraView.follow(this.idleSprites.walkFrames[0], this.heroes[heroIndex].getX() - 50, this.heroes[heroIndex].getY() - 50);
                this.cameraView.offset = this.cameraView.computeOffset();
                // After this translate, everything is drawn in world coordinates. The HUD below
                // undoes it with -offset.
                g.translate(this.cameraView.offset[0], this.cameraView.offset[1]);
                Background bg = this.background;
                int ii;
                // Tiles the floor 12 across and 11 down from the world origin. Anchor 20 is
                // TOP|LEFT.
                for (ii = 0; ii < 12; ii++) {
                    for (int j = 0; j < 11; j++) {
                        g.drawImage(bg.floorImage, ii * bg.floorImage.getWidth(), j * bg.floorImage.getHeight(), 20);
                    }
                }
                g.drawImage(bg.leftImage, bg.offsets[0][0], bg.offsets[0][1], 20);
                g.drawImage(this.treeImage, 80, 50, 36);
                // houseShadow, houseImages and the two shadow images are used only in this block.
                // loadHouseImages must have run, and camera must be set, before level reaches
                // minLevel.
                if (this.game.level >= this.game.minLevel) {
                    g.drawImage(this.houseShadow, this.camera.getX() - 30, this.camera.getY() + 10, 20);
                    switch (this.game.houseType) {
                        case 0:
                            g.drawImage(this.topShadow, this.camera.getX(), this.camera.getY() - 10, 20);
                            break;
                        case 1:
                            g.drawImage(this.topShadow, this.camera.getX(), this.camera.getY() - 10, 20);
                            break;
                    }
                    if (this.game.hero.life > 0) {
                        this.drawX = this.game.heroShot.getX();
                        this.drawY = this.game.heroShot.getY();
                        this.drawFrame = this.game.heroShot.getFrame();
                        // The effect's x field picks the drawing: 1 is a projectile image, 2 is a
                        // frame from soldierImages. Other values draw nothing.
                        switch (this.game.heroShot.x) {
                            case 1:
                                g.drawImage(this.arrowSet.images[0], this.drawX, this.drawY + 20, 24);
                                break;
                            case 2:
                                g.drawImage(this.soldierImages[this.drawFrame], this.drawX + 8, this.drawY + 5 + 20, 24);
                                break;
                        }
                        // posY == 1 turns on the star effect, and posX serves as its frame
                        // counter. The stars cycle st0, st1, st2 through posX % 3.
                        if (this.game.hero.posY == 1) {
                            this.drawX = this.game.hero.getX();
                            this.drawY = this.game.hero.getY();
                            if (this.game.hero.posX++ > 20) {
                                this.game.hero.posX = 0;
                                this.game.hero.posY = 0;
                            } else {
                                g.drawImage(this.starImages[this.game.hero.posX % 3], this.drawX + 4, this.drawY - 20, 24);
                            }
                        }
                    }
                    this.drawX = this.game.hero.getX();
                    this.drawY = this.game.hero.getY();
                    this.drawFrame = this.game.hero.getFrame();
                    // Mode -1 pins walk frame 2. Mode 3 uses the down frames, whose first two
                    // frames are shifted so the fallen body lines up.
                    switch (this.game.hero.mode) {
                        case -1:
                            this.currentImage = this.enemySprites.walkFrames[2];
                            break;
                        case 0:
                            this.currentImage = this.enemySprites.walkFrames[this.drawFrame];
                            break;
                        case 1:
                            this.currentImage = this.enemySprites.throwFrames[this.drawFrame];
                            break;
                        case 2:
                            this.currentImage = this.enemySprites.zoomFrames[this.drawFrame];
                            break;
                        case 3:
                            this.currentImage = this.enemySprites.downFrames[this.drawFrame];
                            switch (this.drawFrame) {
                                case 0:
                                    this.drawX += 10;
                                    this.drawY += 7;
                                    break;
                                case 1:
                                    this.drawY += 28;
                                    this.drawX += 12;
                                    break;
                            }
                    }
                    // Fallen units get no shadow. The shadow's bottom-right corner (anchor 40)
                    // sits on the sprite's bottom edge, since the sprite is anchored TOP|RIGHT at
                    // drawY.
                    if (this.game.hero.mode != 3) {
                        g.drawImage(this.shadowImage, this.drawX, this.drawY + this.currentImage.getHeight(), 40);
                    }
                    g.drawImage(this.currentImage, this.drawX, this.drawY, 24);
                    if (this.game.hero.posY == 1) {
                        this.game.hero.posX++;
                        g.drawImage(this.starImages[this.game.hero.posX % 3], this.drawX + 4, this.drawY - 20, 24);
                        if (this.game.hero.posX > 10) {
                            this.game.hero.posY = 0;
                            this.game.hero.posX = 0;
                        }
                    }
                    switch (this.game.houseType) {
                        case 0:
                            g.drawImage(this.bottomShadow, this.camera.getX(), this.camera.getY(), 20);
                            break;
                        case 1:
                            g.drawImage(this.bottomShadow, this.camera.getX(), this.camera.getY(), 20);
                            break;
                    }
                    // Camera frames 0 to 3 map to house images 0, 1, 2, 1, so the animation swings
                    // back rather than jumping from 2 to 0.
                    switch (this.camera.getFrame()) {
                        case 0:
                            g.drawImage(this.houseImages[0], this.camera.getX() - 40, this.camera.getY() + 5, 20);
                            g.drawImage(this.houseImages[0], this.camera.getX() - 24, this.camera.getY() + 12, 20);
                            break;
                        case 1:
                            g.drawImage(this.houseImages[1], this.camera.getX() - 40, this.camera.getY() + 5, 20);
                            g.drawImage(this.houseImages[1], this.camera.getX() - 24, this.camera.getY() + 12, 20);
                            break;
                        case 2:
                            g.drawImage(this.houseImages[2], this.camera.getX() - 40, this.camera.getY() + 5, 20);
                            g.drawImage(this.houseImages[2], this.camera.getX() - 24, this.camera.getY() + 12, 20);
                            break;
                        case 3:
                            g.drawImage(this.houseImages[1], this.camera.getX() - 40, this.camera.getY() + 5, 20);
                            g.drawImage(this.houseImages[1], this.camera.getX() - 24, this.camera.getY() + 12, 20);
                            break;
                    }
                }
                // Draw order is the layering: back scenery, house, enemies, the hero ground
                // marker, heroes, then the HUD on top.
                g.drawImage(this.rockImage, 20, 100, 20);
                bg = this.background;
                g.drawImage(bg.rightImage, 150 + bg.offsets[0][0], bg.offsets[0][1], 20);
                g.drawImage(bg.rightImage2, (150 + bg.offsets[0][0]) + bg.rightImage.getWidth(), bg.offsets[0][1], 20);
                g.drawImage(this.treeImage, 170, 130, 36);
                drawUnits(g, this.enemies, this.enemyShots, this.enemyOrder);
                // Hero states 1 and 2 place the ground marker 15 px below the sprite bottom; every
                // other state places it 10 px below.
                if (this.heroes[heroIndex].state == 2 || this.heroes[heroIndex].state == 1) {
                    g.drawImage(this.groundImage, this.heroes[heroIndex].getX(), (this.heroes[heroIndex].getY() + this.heroes[heroIndex].getHeight()) + 15, 40);
                } else {
                    g.drawImage(this.groundImage, this.heroes[heroIndex].getX(), (this.heroes[heroIndex].getY() + this.heroes[heroIndex].getHeight()) + 10, 40);
                }
                drawUnits(g, this.heroes, this.heroShots, this.heroOrder);
                if (this.game.state == 100) {
                    if (this.game.phase == 1) {
                        // The gold image slides in from the right at 6 px per tick. At frameTimer
                        // 20 its x is screenWidth - 20, the same value the else branch holds, so
                        // there is no jump.
                        if (this.game.frameTimer <= 20) {
                            g.drawImage(this.goldImage, (MenuScreen.screenWidth - (this.game.frameTimer * 6)) + 50 + 50, (MenuScreen.screenHeight / 2) - (this.goldImage.getHeight() / 2), 20);
                        } else {
                            g.drawImage(this.goldImage, (MenuScreen.screenWidth - 70) + 50, (MenuScreen.screenHeight / 2) - (this.goldImage.getHeight() / 2), 20);
                        }
                    }
                } else if (this.game.state == -100 && this.game.phase == 1) {
                    if (this.game.frameTimer <= 20) {
                        g.drawImage(this.goldImage, (MenuScreen.screenWidth - (this.game.frameTimer * 6)) + 50 + 50, (MenuScreen.screenHeight / 2) - (this.goldImage.getHeight() / 2), 20);
                    } else {
                        g.drawImage(this.goldImage, (MenuScreen.screenWidth - 70) + 50, (MenuScreen.screenHeight / 2) - (this.goldImage.getHeight() / 2), 20);
                    }
                }
                g.drawImage(this.background.groundImage, 0, 300, 36);
                // Drawing at -offset cancels the earlier translate, which keeps the panel and kill
                // counter fixed to the screen's top right.
                int[] offset = this.cameraView.computeOffset();
                g.drawImage(this.panelImage, (-offset[0]) + (MenuScreen.screenWidth - this.panelImage.getWidth()), -offset[1], 20);
                drawNumber(g, this.noseImages, (-offset[0]) + (MenuScreen.screenWidth - (this.panelImage.getWidth() / 2)), (-offset[1]) + 16, GameWorld.kills, 4, 0, false);
                g.setClip(this.heroes[heroIndex].getX(), (this.heroes[heroIndex].getY() + 35) - (5 * (GameWorld.power / 10)), 8, 5 * (GameWorld.power / 10));
                // Two power images stacked 30 px apart fill the clip window, so the bar can be up
                // to two images tall.
                g.drawImage(this.powerImage, this.heroes[heroIndex].getX(), this.heroes[heroIndex].getY() + 15, 36);
                g.drawImage(this.powerImage, this.heroes[heroIndex].getX(), this.heroes[heroIndex].getY() + 15 + 30, 36);
                return;
        }
    }

    // Draws value digit by digit, least significant digit first from the right.
    public final void drawNumber(Graphics g, Image[] digits, int x, int y, int value, int space, int count, boolean fixedSize) {
        // Digits are spaced 2 * space apart. The least significant digit's left edge is at x + (d
        // - 2) * space, where d is the digit count. For 305 with space 4: 5 at x+4, 0 at x-4, 3 at
        // x-12.
        this.digitCount = 0;
        // Zero would give no digits in the loop below, so it is drawn alone at x - space, the same
        // spot as any one-digit value.
        if (value == 0) {
            this.digitCount = 1;
            g.drawImage(digits[0], x - space, y, 20);
            return;
        }
        int n = value;
        // A negative value leaves digitCount at 0, and nothing is drawn.
        while (n > 0) {
            this.digitCount++;
            n /= 10;
        }
        int x2 = x + (((this.digitCount - 1) << 1) * space);
        x2 -= this.digitCount * space;
        n = this.digitCount;
        while (n >= 1) {
            int index;
            if (value < 10) {
                index = value;
            } else {
                index = value % 10;
            }
            g.drawImage(digits[index], x2 - (((this.digitCount - n) << 1) * space), y, 20);
            value /= 10;
            n--;
        }
    }

    private void drawUnits(Graphics g, Creature[] units, Mover[] effects, int[][] positions) {
        // Units are drawn in the order of the positions rows, so that order decides which unit
        // overlaps which.
        for (int i = 0; i < positions.length; i++) {
            this.unitIndex = positions[i][0];
            // The effect is drawn only for living units. The body below is drawn whatever the life
            // value.
            if (units[this.unitIndex].life > 0) {
                this.drawX = effects[this.unitIndex].getX();
                this.drawY = effects[this.unitIndex].getY();
                this.drawFrame = effects[this.unitIndex].getFrame();

                switch (effects[this.unitIndex].x) {
                    case 1:
                        // Heroes pick the projectile by state (1, 2, 3). Any other unit uses the
                        // arrow image. Anchor 24 is TOP|RIGHT.
                        if (units[this.unitIndex] instanceof Hero) {
                            Hero hero = (Hero) units[this.unitIndex];
                            switch (hero.state) {
                                case 1:
                                    g.drawImage(this.spearSet.images[0], this.drawX, this.drawY, 24);
                                    break;
                                case 2:
                                    g.drawImage(this.forkSet.images[0], this.drawX, this.drawY, 24);
                                    break;
                                case 3:
                                    g.drawImage(this.stoneSet.images[0], this.drawX, this.drawY, 24);
                                    break;
                            }
                            break;
                        }
                        g.drawImage(this.arrowSet.images[0], this.drawX, this.drawY + 20, 24);
                        break;
                    case 2:
                        if (units[this.unitIndex] instanceof Hero) {
                            Hero hero = (Hero) units[this.unitIndex];

                            switch (hero.state) {
                                case 1:
                                case 2:
                                    // Anchor 17 is TOP|HCENTER. Hero states 1 and 2 share the
                                    // soldier frames, shifted 10 px left; state 3 uses the enemy
                                    // frames.
                                    g.drawImage(this.soldierImages[this.drawFrame], this.drawX - 10, this.drawY + 5, 17);
                                    break;
                                case 3:
                                    g.drawImage(this.enemyImages[this.drawFrame], this.drawX + 8, this.drawY + 5, 17);
                                    break;
                            }
                            break;
                        }
                        g.drawImage(this.soldierImages[this.drawFrame], this.drawX + 8, this.drawY + 5, 17);
                        break;
                }
            }

            this.drawX = units[this.unitIndex].getX();
            this.drawY = units[this.unitIndex].getY();
            this.drawFrame = units[this.unitIndex].getFrame();

            if (units[this.unitIndex] instanceof Hero) {
                Hero hero = (Hero) units[this.unitIndex];

                switch (hero.state) {
                    case 1:
                        // In mode 1 the frame is held at 3, so the throw frame index never goes
                        // past 3.
                        if (hero.mode == 1 && this.drawFrame > 3) {
                            this.drawFrame = 3;
                        }

                        drawPart(hero.mode, this.idleSprites);
                        // A count of exactly 600 replaces the chosen frame with the first zoom
                        // frame.
                        if (hero.getCount() == 600) {
                            this.currentImage = this.idleSprites.zoomFrames[0];
                        }

                        if (hero.mode == 1) {
                            switch (this.drawFrame) {
                                case 0:
                                    this.drawY += 10;
                                    break;
                                case 1:
                                    this.drawX += 5;
                                    this.drawY += 10;
                                    break;
                                case 2:
                                    this.drawX += 10;
                                    this.drawY += 10;
                                    break;
                                case 3:
                                    this.drawY += 10;
                                    break;
                            }
                        } else if (hero.mode == 2) {
                            this.drawY += 10;
                        }
                        break;
                    case 2:
                        if (hero.mode == 1 && this.drawFrame > 3) {
                            this.drawFrame = 3;
                        }

                        drawPart(hero.mode, this.attackSprites);
                        if (hero.getCount() == 600) {
                            this.currentImage = this.attackSprites.zoomFrames[0];
                        }

                        if (hero.mode == 1) {
                            switch (this.drawFrame) {
                                case 0:
                                    this.drawY += 10;
                                    break;
                                case 1:
                                    this.drawX += 5;
                                    this.drawY += 10;
                                    break;
                                case 2:
                                    this.drawX += 10;
                                    this.drawY += 10;
                                    break;
                                case 3:
                                    this.drawY += 10;
                                    break;
                            }
                        } else if (hero.mode == 2) {
                            this.drawY += 10;
                        }
                        break;
                    case 3:
                        if (hero.mode == 1 && this.drawFrame > 3) {
                            this.drawFrame = 3;
                        }

                        drawPart(hero.mode, this.skillSprites);
                        if (hero.getCount() == 600) {
                            this.currentImage = this.skillSprites.zoomFrames[0];
                        }

                        if (hero.mode == 1) {
                            switch (this.drawFrame) {
                                case 0:
                                    this.drawY++;
                                    break;
                                case 1:
                                case 2:
                                    this.drawY -= 5;
                                    break;
                                case 3:
                                    this.drawY += 5;
                                    break;
                            }
                        } else if (hero.mode == 2) {
                            this.drawY += 10;
                        }
                        break;
                }
            } else {
                switch (units[this.unitIndex].mode) {
                    case 0:
                        this.currentImage = this.enemySprites.walkFrames[this.drawFrame];
                        break;
                    case 1:
                        this.currentImage = this.enemySprites.throwFrames[this.drawFrame];
                        break;
                    case 2:
                        this.currentImage = this.enemySprites.zoomFrames[this.drawFrame];
                        break;
                    case 3:
                        this.currentImage = this.enemySprites.downFrames[this.drawFrame];
                        switch (this.drawFrame) {
                            case 0:
                                this.drawX += 10;
                                this.drawY += 7;
                                break;
                            case 1:
                                this.drawY += 20;
                                this.drawX += 20;
                                break;
                        }
                        break;
                }
            }

            // currentImage is shared across units. It holds whatever drawPart or the enemy switch
            // last set.
            if (units[this.unitIndex].mode != 3) {
                g.drawImage(this.shadowImage, this.drawX, this.drawY + this.currentImage.getHeight(), 40);
            }

            g.drawImage(this.currentImage, this.drawX, this.drawY, 24);

            if (units[this.unitIndex].posY == 1) {
                // The star shows for 11 paints: posX runs 1 to 11, and the effect is cleared once
                // it passes 10.
                units[this.unitIndex].posX++;
                g.drawImage(this.starImages[units[this.unitIndex].posX % 3], this.drawX + 4, this.drawY - 20, 24);

                if (units[this.unitIndex].posX > 10) {
                    units[this.unitIndex].posY = 0;
                    units[this.unitIndex].posX = 0;
                }
            }
        }
    }

    /**
     * The first argument is the unit's mode: 0 walk, 1 throw, 2 zoom, 3 down. Down frames 0 and 1
     * get fixed shifts so the fallen body lines up.
     */
    private void drawPart(int width, ImageBank bank) {
        switch (width) {
            case 0:
                this.currentImage = bank.walkFrames[this.drawFrame];
                return;
            case 1:
                this.currentImage = bank.throwFrames[this.drawFrame];
                return;
            case 2:
                this.currentImage = bank.zoomFrames[this.drawFrame];
                return;
            case 3:
                this.currentImage = bank.downFrames[this.drawFrame];
                switch (this.drawFrame) {
                    case 0:
                        this.drawX -= 5;
                        this.drawY += 7;
                        return;
                    case 1:
                        this.drawX -= 4;
                        this.drawY += 11;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    public final void loadImages() {
        // The sprite banks and the fixed images load only once per instance. noseImages below is
        // rebuilt on every call.
        if (!this.imagesLoaded) {
            this.idleSprites = new ImageBank();
            this.idleSprites.loadImages(0);
            this.attackSprites = new ImageBank();
            this.attackSprites.loadImages(1);
            this.skillSprites = new ImageBank();
            this.skillSprites.loadImages(2);
            this.enemySprites = new ImageBank();
            this.enemySprites.loadImages(3);
            this.soldierImages = new Image[4];
            int ii;
            for (ii = 0; ii < this.soldierImages.length; ii++) {
                this.soldierImages[ii] = MenuScreen.loadImage(new StringBuffer().append("/ep/3d").append(ii).toString());
            }
            this.enemyImages = new Image[4];
            for (ii = 0; ii < this.enemyImages.length; ii++) {
                this.enemyImages[ii] = MenuScreen.loadImage(new StringBuffer().append("/ep/1d").append(ii).toString());
            }
            this.heroSet = new SpriteSet();
            this.heroSet.loadImages(0);
            this.spearSet = new SpriteSet();
            this.spearSet.loadImages(1);
            this.forkSet = new SpriteSet();
            this.forkSet.loadImages(2);
            this.stoneSet = new SpriteSet();
            this.stoneSet.loadImages(3);
            this.arrowSet = new SpriteSet();
            this.arrowSet.loadImages(4);
            this.shadowImage = MenuScreen.loadImage("/s");
            this.stnImages = new Image[4];
            for (ii = 0; ii < this.stnImages.length; ii++) {
                this.stnImages[ii] = MenuScreen.loadImage(new StringBuffer().append("/stns").append(ii).toString());
            }
            this.powerImage = MenuScreen.loadImage("/power");
            this.starImages = new Image[3];
            for (ii = 0; ii < this.starImages.length; ii++) {
                this.starImages[ii] = MenuScreen.loadImage(new StringBuffer().append("/st").append(ii).toString());
            }
            this.accImage = MenuScreen.loadImage("/sc-acc");
            this.hitImage = MenuScreen.loadImage("/sc-hit");
            MenuScreen.loadImage("/pt");
            this.scoreImage = MenuScreen.loadImage("/sc-score");
            this.groundImage = MenuScreen.loadImage("/st");
            this.panelImage = MenuScreen.loadImage("/panel");
            this.rockImage = MenuScreen.loadImage("/rock");
            this.treeImage = MenuScreen.loadImage("/tree");
            this.imagesLoaded = true;
        }
        // The ten digit images /nos/0 to /nos/9 are indexed by digit value in drawNumber.
        this.noseImages = null;
        this.noseImages = new Image[10];
        int ii = 0;
        while (true) {
            if (ii >= this.noseImages.length) {
                break;
            }
            this.noseImages[ii] = MenuScreen.loadImage(new StringBuffer().append("/nos/").append(ii).toString());
            ii++;
        }
        System.out.println("ccreatepublicImage");
    }

    public final void loadHouseImages() {
        // The old references are dropped before loading, so these fields no longer hold the
        // previous images while the new ones load.
        this.houseShadow = null;
        this.houseImages = null;
        MenuScreen.loadImage("/p");
        this.houseShadow = MenuScreen.loadImage("/house/hshadow");
        // Three house frames, hr0 to hr2. The paint switch selects among them by camera frame.
        this.houseImages = new Image[3];
        int ii = 0;
        while (true) {
            if (ii >= this.houseImages.length) {
                return;
            }
            this.houseImages[ii] = MenuScreen.loadImage(new StringBuffer().append("/house/hr").append(ii).toString());
            ii++;
        }
    }

    // Releases resources of the given kind and requests garbage collection.
    final void onTimer(int kind) {
        // Kind 0 sets the sound menu state to 3. Kind 1 drops the menu items, which the state -2
        // paint reads. Any other kind only requests collection.
        if (kind == 0) {
            this.game.sound.setMenuState(3);
        } else if (kind == 1) {
            this.game.sound.menuItems = null;
        }
        System.gc();
    }
}
