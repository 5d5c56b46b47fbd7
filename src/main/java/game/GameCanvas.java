/*
 * Runs the game's screens as one state machine keyed on the state field. paint draws what the
 * current state shows, keyPressed moves between states on soft-key, fire and direction input, and
 * run repaints in a loop paced to at least 60 ms per pass. The usual path is -1 loading bar, -11
 * sound prompt, 0 intro image, 1 menus, 3 play (handed to scene.game), 11 result tally, then 10
 * grid picker or 12 wait screen and -4 dialog. Images, the panel and the high score form are
 * loaded when a state needs them and dropped, with System.gc, when it is left. The static
 * levelScore and the shared frameCount mean different things in different states.
 */
package game;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BattleView;
import unnamed.Creature;
import unnamed.GameWorld;
import unnamed.Hero;
import unnamed.MenuScreen;
import unnamed.Mover;
import unnamed.Size;

public final class GameCanvas extends Canvas implements Runnable {
    public GameMIDlet midlet;
    public MenuScreen menuScreen;
    /**
     * Reused per state: the text page number in menus 1, 2, 5, 10 and 21, the choice 1 or 2 in
     * menu 30, and the score handed to setSubmission after a round. startGame and returnToTitle
     * reset it to 0.
     */
    public static int levelScore;
    public static int volume = 5;
    /**
     * Tick counter advanced from paint, with a meaning per state: the loading bar length in -1, a
     * value held at 20 in -3, and the 0..20 dot cycle in 12. startGame and the -20 prompt zero it.
     */
    int frameCount;
    /**
     * States with a branch in paint are -11, -5, -4, -3, -1, 0, 1, 3, 8, 10, 11 and 12; any other
     * value draws nothing. The constructor starts it at -1.
     */
    int state;
    Menu menu;
    Image background;
    HighScoreForm audio;
    Dialog dialog;
    PanelView panel;
    public Level scene;
    /**
     * Three slots, filled by allocateHeads and set up by createHead. headLabels runs in parallel
     * with one Mover per head, as ballLabels does for balls.
     */
    Hero[] heads;
    Creature[] balls;
    Mover[] headLabels, ballLabels;
    Mover titleLabel;
    Size meter;
    GameWorld engine;
    BattleView view;
    /**
     * Cleared whenever play starts or resumes from menu 99. No code in this class sets it back to
     * true.
     */
    boolean ready;

    /**
     * Lets the wait screen start at most one ScoreThread. It is cleared only when the dialog is
     * dismissed with fire in state -4.
     */
    private boolean threadStarted;
    /**
     * Reset to 0 by startGame and increased by run once per elapsed second of the loop.
     */
    private static int fps;
    private long frameStartTime, frameElapsed, secondStartTime;
    private boolean secondMarked;
    /**
     * Row of the result tally that is sliding in: 0 hits, 1 accuracy, 2 score, 3 all rows fixed.
     * phaseCounter counts slide steps within the current phase. showTotalScore zeroes both.
     */
    private int phase;
    private int phaseCounter;
    private FrameTask ticker;

    /**
     * Wires the engine to menuScreen (as engine.sound) and to a new BattleView, and registers this
     * canvas with the engine as its menu. It then enters the loading state with the loading image
     * shown.
     */
    public GameCanvas(GameMIDlet midlet, MenuScreen menuScreen) {
        this.midlet = midlet;
        this.menuScreen = menuScreen;
        
        engine = new GameWorld();
        engine.sound = this.menuScreen;
        
        view = new BattleView(engine);
        engine.setScreen(view);
        engine.setMenu(this);
        
        state = -1;
        view.goldImage = MenuScreen.loadImage("/loading");
        
        ticker = new FrameTask(this, this);
        // The FrameTask first runs 1 ms after scheduling and then every 90 ms on this
        // java.util.Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(ticker, 1L, 90L);
    }

    /**
     * Replaces any previous creatures with count new ones, each paired with a Mover label placed
     * 15 px to its right. The old arrays are nulled and System.gc is requested before allocating,
     * so the old objects can be reclaimed first. Creatures 0..29 are placed on a diagonal where
     * consecutive pairs share a spot, and any beyond 29 stack at (85, 80).
     */
    public final void createBalls(int count) {
        balls = null;
        ballLabels = null;
        System.gc();
        
        balls = new Creature[count];
        ballLabels = new Mover[count];
        for (int i = 0; i < balls.length; i++) {
            balls[i] = new Creature();
            ballLabels[i] = new Mover();
            
            balls[i].init(0, 3, i);
            balls[i].level = 0;
            
            ballLabels[i].setPosition2(0, -1);
            
            // radius = (i + 1) / 2 uses integer division. i = 0 gives (95, 70), i = 1 and 2 give
            // (93, 72), and i = 29 gives (65, 100), so each pair sits 2 px left of and 2 px below
            // the one before.
            if (i < 30) {
                int radius = (i + 1) / 2;
                int xOffset = 95 - 2 * radius;
                int yOffset = 150 + 2 * radius - 80;
                balls[i].setPosition(xOffset, yOffset);
            } else {
                balls[i].setPosition(85, 80);
            }
            
            // Set after the creature is placed, so the label follows the creature's final
            // coordinates.
            ballLabels[i].setPosition(balls[i].getX() + 15, balls[i].getY());
            GameWorld.resetEnemy(balls[i]);
            GameWorld.resetShot(ballLabels[i]);
        }
    }

    /**
     * Requires allocateHeads to have run. index must be 0, 1 or 2 because the arrays have three
     * slots; any other index throws ArrayIndexOutOfBoundsException on the first line. Only head 0
     * gets level 1 and becomes BattleView.heroIndex. The other heads get level 0 and fixed
     * positions to the right.
     */
    public final void createHead(int index) {
        heads[index].init(0, 3, 1, index);
        headLabels[index].setPosition2(0, 1);
        
        if (index == 0) {
            heads[index].level = 1;
            BattleView.heroIndex = 0;
        } else {
            heads[index].level = 0;
        }
        
        switch (index) {
            case 0:
                heads[index].setPosition(180, 170);
                break;
            case 1:
                heads[index].setPosition(200, 175);
                break;
            case 2:
                heads[index].setPosition(210, 150);
                break;
        }
        
        // As with the balls, the label sits 15 px to the right of its head's final position.
        headLabels[index].setPosition(heads[index].getX() + 15, heads[index].getY());
        GameWorld.resetEnemy(heads[index]);
        GameWorld.resetShot(headLabels[index]);
    }

    /**
     * Creates fresh Hero and Mover objects for all three slots, discarding any earlier ones.
     * createHead must be called afterwards to initialise and place each head.
     */
    public final void allocateHeads() {
        heads = new Hero[3];
        headLabels = new Mover[3];
        for (int i = 0; i < heads.length; i++) {
            heads[i] = new Hero();
            headLabels[i] = new Mover();
        }
    }

    /**
     * Builds a new meter that starts above the top edge at (190, -25) with a velocity of (-18,
     * 10). Each call replaces the previous meter.
     */
    public final void initMeter() {
        meter = new Size();
        meter.setSize(0, 1);
        meter.setWidth(2);
        meter.setFrame(0);
        meter.setSpeed(100);
        meter.velocityX = -18;
        meter.velocityY = 10;
        meter.setPosition(190, -25);
    }

    /**
     * Resets counters for a fresh round and enters play state 3. frameCount, fps and levelScore go
     * to 0, and the panel and high score form are dropped. The engine is set to level 1 with
     * stepCount 0 and engine.state 1, and a new Level is built around this canvas. New game,
     * restart from menu 99, skipping the story, replay from the result screen and state -3 all use
     * it.
     */
    public final void startGame() {
        frameCount = 0;
        state = 3;
        ready = false;
        
        fps = 0;
        
        levelScore = 0;
        
        releaseResources();
        
        engine.level = 1;
        scene = new Level(this);
        
        engine.stepCount = 0;
        engine.state = 1;
    }

    /**
     * Drops the high score form and the grid panel so the collector can reclaim them. The menu-7
     * and state-11 key handlers recreate them lazily through their null checks.
     */
    public final void releaseResources() {
        audio = null;
        panel = null;
        System.gc();
    }

    /**
     * Draws one frame for the current state. Several branches also advance counters (frameCount,
     * phase, phaseCounter), so each repaint moves the loading bar, the wait dots or the tally
     * slide-in forward by one step.
     */
    public final void paint(Graphics g) {
        int killAccuracy;
        
        switch (state) {
            case -11:
                g.setColor(0x00FFFFFF);
                g.fillRect(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
                // Anchor 3 is HCENTER|VCENTER, which centres the prompt image on the screen. The
                // black 15 px strip along the bottom sits behind the soft-key labels.
                g.drawImage(view.goldImage, MenuScreen.screenWidth / 2, MenuScreen.screenHeight / 2, 3);
                g.setColor(0);
                g.fillRect(0, MenuScreen.screenHeight - 15, MenuScreen.screenWidth, 15);
                drawSoftKeys("YES(*)", "NO(#)", g);
                return;
                
            case -5:
                return;
                
            case -4:
                drawBackground(g);
                dialog.paint(g);
                break;
                
            case -3:
                g.setColor(0);
                g.fillRect(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
                // frameCount rises on each paint, but when it reaches 21 it is pulled back to 20,
                // so it stays at 20 from then on.
                frameCount++;
                switch (frameCount) {
                    case 21:
                        frameCount--;
                        break;
                }
                return;
                
            case -1:
                g.setColor(0x00FFFFFF);
                g.fillRect(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
                g.drawImage(view.goldImage, MenuScreen.screenWidth / 2, MenuScreen.screenHeight / 2, 3);
                
                // Net growth per paint depends on the value after += 2, because the increment and
                // decrement bands overlap. It adds 3 in total for 11..14 and 60..90, and 2 for
                // 15..59 and above 90. For example, 20 goes to 21 and back to 20, but 60 goes to
                // 61 with no decrement.
                frameCount += 2;
                if (frameCount > 105 || frameCount < 5) {
                    // do nothing
                } else {
                    if (frameCount > 10 && frameCount <= 90) {
                        frameCount++;
                    }
                    if (frameCount > 15 && frameCount <= 60) {
                        frameCount--;
                    }
                    
                    g.setColor(0x00FF0000);
                    // The bar width is frameCount - 5, so it fills the 100 px frame at 105. The
                    // bar is drawn only while frameCount lies between 5 and 105.
                    g.fillRect((MenuScreen.screenWidth - 100) / 2, MenuScreen.screenHeight - 20, frameCount - 5, 6);
                    g.setColor(0);
                    g.drawRect((MenuScreen.screenWidth - 100) / 2, MenuScreen.screenHeight - 20, 100, 6);
                }
                
                // Once frameCount passes 105, the loading image is swapped for the sound prompt
                // image and state -11 asks whether to enable sound.
                if (frameCount > 105) {
                    view.goldImage = null;
                    view.goldImage = MenuScreen.loadImage("/sound");
                    state = -11;
                }
                
                System.out.println(new StringBuffer().append("count1 = ").append(frameCount).toString());
                break;
                
            case 0:
                // Anchor 20 is TOP|LEFT, so the intro image is drawn from the screen's top-left
                // corner.
                g.drawImage(view.goldImage, 0, 0, 20);
                return;
                
            case 1:
                menu.paint(g);
                return;
                
            case 3:
                // Each play frame draws the battle view, re-sorts the hero and enemy draw orders,
                // and then steps the engine once. The screen therefore shows the result of the
                // previous update. All of this goes through scene.game, not through this canvas's
                // own view and engine fields.
                scene.game.view.paint(g);
                Level.sortIndices(scene.game.heads, scene.game.view.heroOrder);
                Level.sortIndices(scene.game.balls, scene.game.view.enemyOrder);
                scene.game.engine.update();
                return;
                
            case 8:
                drawBackground(g);
                return;
                
            case 10:
                drawBackground(g);
                panel.paint(g);
                return;
                
            case 11:
                drawBackground(g);
                
                int scoreValue;
                if (engine.misses != 0) {
                    // Score is (kills * 100 / misses) * kills, with the integer division done
                    // before the second multiply. For example, 4 kills and 8 misses give 400 / 8 =
                    // 50, then 200. Zero misses gives 0 instead of dividing by zero.
                    scoreValue = (GameWorld.kills * 100) / engine.misses * GameWorld.kills;
                } else {
                    scoreValue = 0;
                }
                
                int displayX;
                
                // Each row slides in from the right edge by 10 px per paint, with its number drawn
                // 38 px right of its image. Phase 0 takes 9 steps to stop at screenWidth - 90,
                // phase 1 takes 11 steps to stop at screenWidth - 110, and phase 2 takes 9 steps
                // to stop at screenWidth - 90. From phase 3 on, all three rows are redrawn in
                // place.
                switch (phase) {
                    case 0:
                        if (phaseCounter < 9) {
                            phaseCounter++;
                            displayX = MenuScreen.screenWidth - phaseCounter * 10;
                            g.drawImage(view.hitImage, displayX, 39, 20);
                            int numX = MenuScreen.screenWidth - phaseCounter * 10 + 38;
                            view.drawNumber(g, view.noseImages, numX, 50, GameWorld.kills, 9, 0, false);
                        } else {
                            displayX = MenuScreen.screenWidth - 90;
                            g.drawImage(view.hitImage, displayX, 39, 20);
                            int numX = MenuScreen.screenWidth - 90 + 38;
                            view.drawNumber(g, view.noseImages, numX, 50, GameWorld.kills, 9, 0, false);
                            phase = 1;
                            phaseCounter = 0;
                        }
                        break;
                        
                    case 1:
                        displayX = MenuScreen.screenWidth - 90;
                        g.drawImage(view.hitImage, displayX, 39, 20);
                        int numX = MenuScreen.screenWidth - 90 + 38;
                        view.drawNumber(g, view.noseImages, numX, 50, GameWorld.kills, 9, 0, false);
                        
                        // Accuracy percentage: 0 when misses is 0, 100 when misses equals kills,
                        // and otherwise kills * 100 / misses. For example, 3 kills over 4 misses
                        // gives 75.
                        if (engine.misses == 0) {
                            killAccuracy = 0;
                        } else if (engine.misses == GameWorld.kills) {
                            killAccuracy = 100;
                        } else {
                            killAccuracy = (GameWorld.kills * 100) / engine.misses;
                        }
                        
                        if (phaseCounter < 11) {
                            phaseCounter++;
                            numX = MenuScreen.screenWidth - phaseCounter * 10;
                            g.drawImage(view.accImage, numX, 72, 20);
                            int statX = MenuScreen.screenWidth - phaseCounter * 10 + 38;
                            view.drawNumber(g, view.noseImages, statX, 83, killAccuracy, 9, 0, false);
                        } else {
                            numX = MenuScreen.screenWidth - 110;
                            g.drawImage(view.accImage, numX, 72, 20);
                            int statX = MenuScreen.screenWidth - 110 + 38;
                            view.drawNumber(g, view.noseImages, statX, 83, killAccuracy, 9, 0, false);
                            phase = 2;
                            phaseCounter = 0;
                        }
                        break;
                        
                    case 2:
                        g.drawImage(view.hitImage, MenuScreen.screenWidth - 90, 39, 20);
                        view.drawNumber(g, view.noseImages, MenuScreen.screenWidth - 90 + 38, 50, GameWorld.kills, 9, 0, false);
                        
                        if (engine.misses == 0) {
                            killAccuracy = 0;
                        } else if (engine.misses == GameWorld.kills) {
                            killAccuracy = 100;
                        } else {
                            killAccuracy = (GameWorld.kills * 100) / engine.misses;
                        }
                        
                        g.drawImage(view.accImage, MenuScreen.screenWidth - 110, 72, 20);
                        view.drawNumber(g, view.noseImages, MenuScreen.screenWidth - 110 + 38, 83, killAccuracy, 9, 0, false);
                        
                        if (engine.misses != 0) {
                            scoreValue = (GameWorld.kills * 100) / engine.misses * GameWorld.kills;
                        } else {
                            scoreValue = 0;
                        }
                        
                        // The score row starts only after the hit and accuracy rows have stopped.
                        // Those two rows are redrawn at their final positions on every paint of
                        // this phase.
                        if (phaseCounter < 9) {
                            phaseCounter++;
                            int scoreX = MenuScreen.screenWidth - phaseCounter * 10;
                            g.drawImage(view.scoreImage, scoreX, 105, 20);
                            int scoreNumX = MenuScreen.screenWidth - phaseCounter * 10 + 38;
                            view.drawNumber(g, view.noseImages, scoreNumX, 115, scoreValue, 9, 0, false);
                        } else {
                            g.drawImage(view.scoreImage, MenuScreen.screenWidth - 90, 105, 20);
                            view.drawNumber(g, view.noseImages, MenuScreen.screenWidth - 90 + 38, 115, scoreValue, 9, 0, false);
                            phase = 3;
                            phaseCounter = 0;
                        }
                        break;
                        
                    default:
                        g.drawImage(view.hitImage, MenuScreen.screenWidth - 90, 39, 20);
                        view.drawNumber(g, view.noseImages, MenuScreen.screenWidth - 90 + 38, 50, GameWorld.kills, 9, 0, false);
                        
                        if (engine.misses == 0) {
                            killAccuracy = 0;
                        } else if (engine.misses == GameWorld.kills) {
                            killAccuracy = 100;
                        } else {
                            killAccuracy = (GameWorld.kills * 100) / engine.misses;
                        }
                        
                        g.drawImage(view.accImage, MenuScreen.screenWidth - 110, 72, 20);
                        view.drawNumber(g, view.noseImages, MenuScreen.screenWidth - 110 + 38, 83, killAccuracy, 9, 0, false);
                        
                        if (engine.misses != 0) {
                            scoreValue = (GameWorld.kills * 100) / engine.misses * GameWorld.kills;
                        } else {
                            scoreValue = 0;
                        }
                        
                        g.drawImage(view.scoreImage, MenuScreen.screenWidth - 90, 105, 20);
                        view.drawNumber(g, view.noseImages, MenuScreen.screenWidth - 90 + 38, 115, scoreValue, 9, 0, false);
                        break;
                }
                
                // The score is stored in engine.counter, which the state-11 and menu-7 key
                // handlers later pass to setSubmission. A score of 0 offers a replay instead of a
                // submission.
                engine.counter = scoreValue;
                if (engine.counter == 0) {
                    drawSoftKeys("Play Again(*)", "Menu(#)", g);
                } else {
                    drawSoftKeys("Submit(*)", "Menu(#)", g);
                }
                return;
                
            case 12:
                drawBackground(g);
                drawWait(g);
                return;
        }
    }

    /**
     * Draws the wait message with 0 to 5 dots while frameCount cycles from 0 to 20. The first time
     * frameCount reaches 1, it starts a single ScoreThread. Once dialog is non-null and reports
     * done, it switches to the dialog state -4 and resets frameCount.
     */
    private void drawWait(Graphics g) {
        WrappedText.drawText(g, "PLEASE WAIT", MenuScreen.screenWidth / 2, MenuScreen.screenHeight / 2, MenuScreen.titleWall);
        
        frameCount++;
        if (frameCount > 20) {
            frameCount = 0;
        }
        
        // Dots are frameCount / 4, spaced 5 px apart. Values 0..3 draw none and 20 draws 5.
        for (int i = 0; i < frameCount / 4; i++) {
            WrappedText.drawText(g, ".", MenuScreen.screenWidth / 2 - 10 + i * 5, MenuScreen.screenHeight / 2 + 10, MenuScreen.titleWall);
        }
        
        if (frameCount == 1 && !threadStarted) {
            new ScoreThread(this).start();
            threadStarted = true;
        }
        
        if (dialog != null && dialog.done) {
            state = -4;
            frameCount = 0;
        }
    }

    /**
     * Translates the key through MenuScreen.passThrough and dispatches on state. Each check
     * accepts either the Canvas constant (FIRE, UP, KEY_STAR and so on) or the primary or
     * alternate code stored on menuScreen for that role.
     */
    public final void keyPressed(int code) {
        getGameAction(code);
        int input = MenuScreen.passThrough(code);
        
        switch (state) {
            case -11:
                // Star or the left soft key enables sound (soundState 1), loads the sounds and
                // starts background music. Pound or the right soft key sets soundState 2 and
                // releases the music. Both lead to the intro image in state 0.
                if (input == KEY_STAR || input == menuScreen.leftSoftKey || input == menuScreen.leftSoftKeyAlt) {
                    view.goldImage = null;
                    view.goldImage = MenuScreen.loadImage("/intro");
                    state = 0;
                    menuScreen.soundState = 1;
                    menuScreen.loadSounds();
                    menuScreen.initBgMusic();
                    menuScreen.playBgMusic();
                    System.out.println("menu sound..");
                } else if (input == KEY_POUND || input == menuScreen.rightSoftKey || input == menuScreen.rightSoftKeyAlt) {
                    menuScreen.soundState = 2;
                    menuScreen.releaseBgMusic();
                    view.goldImage = null;
                    view.goldImage = MenuScreen.loadImage("/intro");
                    state = 0;
                }
                break;
                
            case -10:
                if (input == FIRE || input == menuScreen.fireKey || input == menuScreen.fireKeyAlt) {
                    state = 1;
                    view.goldImage = null;
                }
                break;
                
            case -4:
                // Fire leaves the dialog for the main menu and clears threadStarted, so the next
                // wait screen can start a new ScoreThread. Any other key is passed to the dialog.
                if (input == FIRE || input == menuScreen.fireKey || input == menuScreen.fireKeyAlt) {
                    state = 1;
                    menu.setMenu(0);
                    dialog = null;
                    threadStarted = false;
                } else {
                    dialog.keyPressed(input);
                }
                break;
                
            case -3:
                if (input == FIRE || input == menuScreen.fireKey || input == menuScreen.fireKeyAlt) {
                    // Fire goes to the main menu only when menu -99 is current; otherwise it
                    // starts a new round.
                    if (menu.menuId == -99) {
                        menu.setMenu(0);
                    } else {
                        startGame();
                    }
                }
                break;
                
            case 0:
                // Fire drops the intro image and any background, builds the main menu and moves to
                // state 1. The return skips the rest of this method.
                if (input == FIRE || input == menuScreen.fireKey || input == menuScreen.fireKeyAlt) {
                    view.goldImage = null;
                    background = null;
                    menu = new Menu(this, 0);
                    state = 1;
                    System.gc();
                    return;
                }
                break;
                
            case 1: {
                // Menu keys are read through the menu's own game reference (owner), including its
                // menuScreen key codes and state.
                Menu current = menu;
                GameCanvas owner = current.game;
                switch (current.menuId) {
                    case -200:
                        if (input == FIRE || input == owner.menuScreen.fireKey || input == owner.menuScreen.fireKeyAlt) {
                            current.setMenu(-20);
                        }
                        break;
                        
                    // Menus 1 and 2 have two text pages tracked in levelScore. Down from page 0
                    // calls showHelpText with 1, and up from page 1 calls it with 0. Fire leaves
                    // for menu 10 or the main menu.
                    case 1:
                        if (input == FIRE || input == owner.menuScreen.fireKey || input == owner.menuScreen.fireKeyAlt) {
                            current.setMenu(10);
                        } else if (input == DOWN || input == owner.menuScreen.downKey || input == owner.menuScreen.downKeyAlt) {
                            if (levelScore == 0) {
                                owner.showHelpText(current.menuId, 1);
                            }
                        } else if ((input == UP || input == owner.menuScreen.upKey || input == owner.menuScreen.upKeyAlt) && levelScore == 1) {
                            owner.showHelpText(current.menuId, 0);
                        }
                        break;
                        
                    case 2:
                        if (input == FIRE || input == owner.menuScreen.fireKey || input == owner.menuScreen.fireKeyAlt) {
                            current.setMenu(0);
                        } else if (input == DOWN || input == owner.menuScreen.downKey || input == owner.menuScreen.downKeyAlt) {
                            if (levelScore == 0) {
                                owner.showHelpText(current.menuId, 1);
                            }
                        } else if ((input == UP || input == owner.menuScreen.upKey || input == owner.menuScreen.upKeyAlt) && levelScore == 1) {
                            owner.showHelpText(current.menuId, 0);
                        }
                        break;
                        
                    case 3:
                        if (input == KEY_POUND || input == owner.menuScreen.rightSoftKey || input == owner.menuScreen.rightSoftKeyAlt) {
                            current.setMenu(0);
                        } else if (input == FIRE || input == owner.menuScreen.fireKey || input == owner.menuScreen.fireKeyAlt) {
                            current.setMenu(0);
                        }
                        break;
                        
                    case 4:
                        if (input == KEY_POUND || input == owner.menuScreen.rightSoftKey || input == owner.menuScreen.rightSoftKeyAlt) {
                            current.setMenu(0);
                        } else if (input == KEY_STAR || input == owner.menuScreen.leftSoftKey || input == owner.menuScreen.leftSoftKeyAlt) {
                            // Star in menu 4 opens the wait screen, which starts the ScoreThread.
                            owner.state = 12;
                        }
                        break;
                        
                    case 6:
                        // Any key in menu 6 moves to menu 66 and state 6.
                        current.setMenu(66);
                        owner.state = 6;
                        break;
                        
                    case 7:
                        // Star accepts the submission: it creates the panel and form if needed,
                        // passes engine.counter as the score and opens the grid picker in state
                        // 10. Pound declines: the form is told false, its scores are reset and the
                        // main menu returns.
                        if (input == KEY_STAR || input == owner.menuScreen.leftSoftKey || input == owner.menuScreen.leftSoftKeyAlt) {
                            if (owner.panel == null) {
                                owner.panel = new PanelView(owner);
                            }
                            if (owner.audio == null) {
                                owner.audio = new HighScoreForm(owner.midlet);
                            }
                            levelScore = owner.engine.counter;
                            owner.audio.setSubmission(true, levelScore);
                            owner.state = 10;
                        } else if (input == KEY_POUND || input == owner.menuScreen.rightSoftKey || input == owner.menuScreen.rightSoftKeyAlt) {
                            if (owner.audio == null) {
                                owner.audio = new HighScoreForm(owner.midlet);
                            }
                            levelScore = owner.engine.counter;
                            owner.audio.setSubmission(false, levelScore);
                            owner.audio.resetScores();
                            current.setMenu(0);
                            owner.state = 1;
                        }
                        break;
                        
                    default:
                        // volume adjustment while the sound entry of the main menu is selected
                        if (current.menuId == 0 && current.selected == 2 && owner.menuScreen.soundState == 1) {
                            if (input == LEFT || input == owner.menuScreen.leftKey || input == owner.menuScreen.leftKeyAlt) {
                                MenuScreen.increaseVolume();
                                owner.menuScreen.resumeMusic();
                            } else if (input == RIGHT || input == owner.menuScreen.rightKey || input == owner.menuScreen.rightKeyAlt) {
                                MenuScreen.decreaseVolume();
                                owner.menuScreen.resumeMusic();
                            }
                        }
                        
                        // Fire, down, up and pound are handled per menu id below. Ids with no case
                        // ignore that key.
                        if (input == FIRE || input == owner.menuScreen.fireKey || input == owner.menuScreen.fireKeyAlt) {
                            switch (current.menuId) {
                                case -20:
                                    // -20 is a two-item prompt. Item 0 returns to the main menu.
                                    // Any other item restarts frameCount, sets page 1 and sets
                                    // menuId to -200 directly rather than through setMenu.
                                    switch (current.selected) {
                                        case 0:
                                            current.setMenu(0);
                                            break;
                                        default:
                                            owner.frameCount = 0;
                                            levelScore = 1;
                                            current.menuId = -200;
                                            break;
                                    }
                                    break;
                                case 0:
                                    // Main menu items by index: 0 opens menu 10 (text set in
                                    // showHelpText case 10, then the game), 1 opens menu 21
                                    // (instructions), 2 toggles sound, and 3, 4 and 5 open the
                                    // menus with those ids. Item 6 releases the music and exits.
                                    switch (current.selected) {
                                        case 0:
                                            current.setMenu(10);
                                            break;
                                        case 1:
                                            current.setMenu(21);
                                            break;
                                        case 2:
                                            owner.menuScreen.toggleSound();
                                            break;
                                        case 3:
                                            current.setMenu(3);
                                            break;
                                        case 4:
                                            current.setMenu(4);
                                            break;
                                        case 5:
                                            current.setMenu(5);
                                            break;
                                        case 6:
                                            owner.menuScreen.releaseBgMusic();
                                            owner.midlet.exitApp();
                                            break;
                                    }
                                    break;
                                case 5:
                                case 21:
                                    current.setMenu(0);
                                    break;
                                case 10:
                                    // Same start sequence as pound in menu 10: levelScore is
                                    // cleared, the menu music is released, and
                                    // menuScreen.menuItems is cleared after the round starts.
                                    levelScore = 0;
                                    owner.menuScreen.releaseBgMusic();
                                    owner.startGame();
                                    owner.menuScreen.menuItems = null;
                                    System.out.println("game start...");
                                    break;
                                case 30:
                                    owner.state = 3;
                                    levelScore = 0;
                                    break;
                                case 99:
                                    // Menu 99 items: 0 resumes play in state 3, 1 restarts the
                                    // round, 2 drops resources and returns to the main menu, and 3
                                    // exits.
                                    switch (current.selected) {
                                        case 0:
                                            owner.state = 3;
                                            owner.ready = false;
                                            break;
                                        case 1:
                                            owner.startGame();
                                            break;
                                        case 2:
                                            owner.releaseResources();
                                            owner.menu.setMenu(0);
                                            owner.state = 1;
                                            break;
                                        case 3:
                                            owner.midlet.exitApp();
                                            break;
                                    }
                                    break;
                                case 211:
                                case 212:
                                    current.setMenu(21);
                                    break;
                            }
                        } else if (input == DOWN || input == owner.menuScreen.downKey || input == owner.menuScreen.downKeyAlt) {
                            switch (current.menuId) {
                                case 0:
                                case 99:
                                    // Wraps forward. With 7 items, down from 6 goes to 0.
                                    current.selected = (current.selected + 1) % owner.menuScreen.menuItems.length;
                                    break;
                                case 5:
                                case 10:
                                case 21:
                                    // (n + f - 1) / f is the page count rounded up, and levelScore
                                    // grows only while it is at most that count minus 1. With the
                                    // 30 story lines and fontSize 6, it stops at 5, while up stops
                                    // at 1.
                                    if (levelScore <= (owner.view.names.length + owner.menuScreen.fontSize - 1) / owner.menuScreen.fontSize - 1) {
                                        levelScore++;
                                    }
                                    System.out.println("55----55");
                                    break;
                                case 30:
                                    levelScore = 2;
                                    break;
                            }
                        } else if (input == UP || input == owner.menuScreen.upKey || input == owner.menuScreen.upKeyAlt) {
                            switch (current.menuId) {
                                case 0:
                                case 99:
                                    // Wraps backward: going up from 0 gives -1, and adding the
                                    // item count lands on the last item.
                                    if (--current.selected < 0) {
                                        current.selected += owner.menuScreen.menuItems.length;
                                    }
                                    break;
                                case 5:
                                case 10:
                                case 21:
                                    if (levelScore > 1) {
                                        levelScore--;
                                    }
                                    System.out.println("5555");
                                    break;
                                case 30:
                                    levelScore = 1;
                                    break;
                            }
                        } else if (input == KEY_POUND || input == owner.menuScreen.rightSoftKey || input == owner.menuScreen.rightSoftKeyAlt) {
                            // Pound closes menus 5, 21 and 3 to the main menu, and in menu 10 it
                            // skips straight to the game. In other menus it does nothing.
                            if (current.menuId != 5 && current.menuId != 21 && current.menuId != 3) {
                                if (current.menuId == 10) {
                                    levelScore = 0;
                                    owner.startGame();
                                    owner.menuScreen.menuItems = null;
                                    System.out.println("game start...");
                                }
                            } else {
                                current.setMenu(0);
                            }
                        }
                        
                        // Star returns to the main menu from any menu handled by this default
                        // branch, after the per-key handling above has run.
                        if (input == KEY_STAR || input == owner.menuScreen.leftSoftKey || input == owner.menuScreen.leftSoftKeyAlt) {
                            current.setMenu(0);
                        }
                        break;
                }
                return;
            }
                
            case 3:
                scene.game.engine.onKey(input);
                return;
                
            case 8:
                return;
                
            case 10:
                // Grid picker. Left and right move through rows 0..25 with wrap and reset the
                // column to 0. Up and down wrap the column within the current row's length.
                if (input == LEFT || input == panel.canvas.menuScreen.leftKey || input == panel.canvas.menuScreen.leftKeyAlt) {
                    // Left from row 0 gives 0 + 25 = 25, and right from 25 returns to 0.
                    panel.row = panel.row <= 0 ? panel.row + 25 : panel.row - 1;
                    panel.column = 0;
                } else if (input == RIGHT || input == panel.canvas.menuScreen.rightKey || input == panel.canvas.menuScreen.rightKeyAlt) {
                    panel.row = panel.row >= 25 ? 0 : panel.row + 1;
                    panel.column = 0;
                } else if (input == UP || input == panel.canvas.menuScreen.upKey || input == panel.canvas.menuScreen.upKeyAlt) {
                    panel.column = panel.column <= 0 ? panel.column + (panel.grid[panel.row].length - 1) : panel.column - 1;
                } else if (input == DOWN || input == panel.canvas.menuScreen.downKey || input == panel.canvas.menuScreen.downKeyAlt) {
                    panel.column = panel.column >= panel.grid[panel.row].length - 1 ? 0 : panel.column + 1;
                } else if (input == FIRE || input == panel.canvas.menuScreen.fireKey || input == panel.canvas.menuScreen.fireKeyAlt) {
                    // showLevelSelect sets midlet.country to a fixed default and shows the form.
                    // The next line then overwrites country with the chosen grid cell, so this
                    // order keeps the player's selection.
                    panel.canvas.showLevelSelect();
                    panel.canvas.midlet.country = panel.grid[panel.row][panel.column];
                }
                break;
                
            case 11:
                if (input == KEY_STAR || input == menuScreen.leftSoftKey || input == menuScreen.leftSoftKeyAlt) {
                    // Star first sets levelScore with the same formula paint uses. If
                    // engine.counter is not positive, the round restarts at once. Otherwise
                    // levelScore is replaced by engine.counter and the submission form is shown,
                    // with the panel and form created first if they were dropped.
                    if (engine.misses == 0) {
                        levelScore = 0;
                    } else {
                        levelScore = (GameWorld.kills * 100) / engine.misses * GameWorld.kills;
                    }
                    if (engine.counter <= 0) {
                        levelScore = 0;
                        scene = null;
                        startGame();
                        menuScreen.menuItems = null;
                        System.out.println("game start...");
                    } else {
                        if (panel == null) {
                            panel = new PanelView(this);
                        }
                        if (audio == null) {
                            audio = new HighScoreForm(midlet);
                        }
                        levelScore = engine.counter;
                        audio.setSubmission(true, levelScore);
                        showLevelSelect();
                    }
                } else if (input == KEY_POUND || input == menuScreen.rightSoftKey || input == menuScreen.rightSoftKeyAlt) {
                    // Pound declines submission, resets the form's scores and returns to the main
                    // menu. The menu background is reloaded if it had been dropped.
                    if (audio == null) {
                        audio = new HighScoreForm(midlet);
                    }
                    levelScore = engine.counter;
                    audio.setSubmission(false, levelScore);
                    audio.resetScores();
                    if (menu == null) {
                        menu = new Menu(this, 0);
                    } else {
                        menu.setMenu(0);
                    }
                    if (background == null) {
                        background = MenuScreen.loadImage("/mbg");
                    }
                    System.out.println("go to menu");
                    state = 1;
                }
                break;
                
            case 12:
                break;
        }
    }

    /**
     * Only play state reacts. The raw key code is forwarded without the passThrough translation
     * that keyPressed applies.
     */
    public final void keyReleased(int code) {
        switch (state) {
            case 3:
                scene.game.engine.onKeyReleased(code);
                return;
        }
    }

    /**
     * Endless render loop. It requests a repaint and then sleeps for whatever remains of a 60 ms
     * slot, measured from just before the repaint call. Because repaint only queues a paint
     * request, the measured time covers the call rather than the drawing. An interrupt only cuts a
     * sleep short.
     */
    public final void run() {
        while (true) {
            frameStartTime = System.currentTimeMillis();
            
            if (!secondMarked) {
                secondStartTime = System.currentTimeMillis();
                secondMarked = true;
            }
            
            repaint();
            
            frameElapsed = System.currentTimeMillis() - frameStartTime;
            if (frameElapsed < 60L) {
                try {
                    Thread.sleep(60L - frameElapsed);
                } catch (InterruptedException e) {}
            }
            
            // Once 1000 ms have passed since the mark, fps rises by one and the mark is cleared,
            // so it counts elapsed seconds of looping.
            if (System.currentTimeMillis() - secondStartTime >= 1000L) {
                fps++;
                secondMarked = false;
            }
        }
    }

    /**
     * Loads the text for a menu id into view.names (or, for menu 7, into MenuScreen.canvas through
     * setText), but only while state is 1. It always stores value in levelScore as the current
     * page. Ids with no case here, such as 1 and 2, only change the page.
     */
    final void showHelpText(int menuId, int value) {
        switch (state) {
            case 1:
                switch (menuId) {
                    case 4:
                        view.names = null;
                        view.names = new String[]{
                            "GLOBAL SCORECARD", "RETRIEVAL OF GLOBAL", "SCORECARD DEPENDS  ",
                            "ON CARRIER NETWORK ", "AND HANDSET        ", "COMPATIBILITY      "
                        };
                        break;
                    case 5:
                        view.names = null;
                        view.names = new String[]{
                            "ABOUT ZEBRAPLAY ", "DID YOU KNOW    ", "THAT FUGU IS A  ",
                            "FATAL DELICACY? ", "NOW EXPERIENCE  ", "THE SAME HEART  ",
                            "ABOUT ZEBRAPLAY ", "POUNDING  BUT   ", "YET DELICIOUSLY ",
                            "PREPARED MENU   ", "OF GAMES        ", "@WWW.ZEBRAPLAY. ",
                            "ABOUT ZEBRAPLAY ", "EXAMPLE.WHAT R U", "WAITING FOR?    ",
                            "GET HOOKED!     ", "", ""
                        };
                        break;
                    case 7:
                        MenuScreen.canvas.setText("SUBMIT YOUR SCORE TO COMPETE WITH GAMERS ALL AROUND THE GLOBE. (THIS FEATURE WILL DEPEND ON CARRIER NETWORKS AND HANDSET COMPATIBILITY)", 20);
                        break;
                    case 10:
                        view.names = null;
                        view.names = new String[]{
                            "", "At the start of  ", "the first        ", "millennia, the   ",
                            "Roman empire was ", "in decline, beset", "", "with decadence   ",
                            "and incompetence.", "But the fall of  ", "Rome itself, was ", "hastened by      ",
                            "", "barbarians at the", "city gates. These", "nomadic vandals  ",
                            "besieged the city", "and fought their ", "", "way through the  ",
                            "streets in       ", "probably the     ", "first case of    ",
                            "urban warfare.   ", "", "As street after  ", "street fell, so  ",
                            "did the power of ", "Rome..           ", ""
                        };
                        break;
                    case 21:
                        view.names = null;
                        view.names = new String[]{
                            "INSTRUCTIONS", "Use the joystick  ", "or mobile keypad  ",
                            "(2,4,6,8) to move ", "around the screen.", " Keep 5 /joystick ",
                            "INSTRUCTIONS", "pressed to throw ", "with increasing  ",
                            "power. Press 0 to", "select the       ", "barbarian        "
                        };
                        System.out.println("instricoution...");
                        break;
                }
                break;
        }
        levelScore = value;
    }

    /**
     * Frees the gold and hp images, copies engine.counter into levelScore and opens menu 7, the
     * submit-or-decline prompt. state is left unchanged, so the prompt is painted only when state
     * is already 1.
     */
    public final void showLevelResult() {
        view.goldImage = null;
        view.hpImage = null;
        levelScore = engine.counter;
        
        if (menu == null) {
            menu = new Menu(this, 7);
        } else {
            menu.setMenu(7);
        }
        
        System.out.println(new StringBuffer().append("GameCanvas levelScore = ").append(levelScore).toString());
    }

    /**
     * Returns to the main menu in state 1 and puts midlet.canvas back on the display.
     * pendingScore's scores are reset only while this canvas still holds a form, which is why the
     * check runs before audio is cleared. Afterwards the submission-related references are dropped
     * and a collection is requested.
     */
    public final void returnToTitle() {
        levelScore = 0;
        state = 1;
        
        if (menu == null) {
            menu = new Menu(this, 0);
        } else {
            menu.setMenu(0);
        }
        
        midlet.display.setCurrent(midlet.canvas);
        
        if (audio != null && midlet.pendingScore != null) {
            midlet.pendingScore.resetScores();
        }
        
        midlet.pendingScore = null;
        audio = null;
        panel = null;
        midlet.submitForm = null;
        System.gc();
    }

    /**
     * Loads the ten images /nm/0 to /nm/9 that drawNumber uses in the tally, reloads the menu
     * background and enters state 11. phase and phaseCounter are zeroed so the tally slides in
     * again from its first row.
     */
    public final void showTotalScore() {
        view.noseImages = new Image[10];
        for (int i = 0; i < view.noseImages.length; i++) {
            view.noseImages[i] = MenuScreen.loadImage(new StringBuffer().append("/nm/").append(i).toString());
        }
        
        background = null;
        background = MenuScreen.loadImage("/mbg");
        state = 11;
        System.gc();
        System.out.println("gototalScore");
        
        phase = 0;
        phaseCounter = 0;
    }

    /**
     * Draws the left label at x 2 and the right label at screenWidth - 2, both 14 px above the
     * bottom edge, with MenuScreen.titleWall.
     */
    static void drawSoftKeys(String leftText, String rightText, Graphics g) {
        WrappedText.drawTextCentered(g, leftText, 2, MenuScreen.screenHeight - 14, MenuScreen.titleWall);
        WrappedText.drawTextRightAligned(g, rightText, MenuScreen.screenWidth - 2, MenuScreen.screenHeight - 14, MenuScreen.titleWall);
    }

    /**
     * Anchor 20 is TOP|LEFT. The background must already be loaded, by showTotalScore or the
     * state-11 pound handler, whenever states -4, 8, 10, 11 and 12 paint.
     */
    public final void drawBackground(Graphics g) {
        g.drawImage(background, 0, 0, 20);
    }

    /**
     * Sets a fixed default country on the midlet and puts the high score form on the display.
     * audio must already be non-null, so every caller creates it first.
     */
    public final void showLevelSelect() {
        midlet.country = "USA";
        midlet.display.setCurrent(audio);
    }
}
