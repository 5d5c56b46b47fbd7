/*
 * Runs the per-frame battle logic and key handling for one game. update() drives a state machine:
 * loading steps (1), play (2), the level-up pause (100) and the game-over countdown (-100). onKey
 * and onKeyReleased turn key codes into a held movement key, pause or menu states, and charged
 * firing. Units and shots are parallel arrays, so allies[i] owns allyShots[i] and enemies[i] owns
 * enemyShots[i], and setUnits must run before update. The controlled ally is selected by the
 * shared static BattleView.heroIndex, and animation advances in updateSprite only when a sprite's
 * count in milliseconds has passed since its timestamp.
 */
package unnamed;

import game.GameCanvas;

import javax.microedition.lcdui.Canvas;

public final class GameWorld
{
	private GameCanvas menu;

	private BattleView screen;

	private int bonus; // 奖励

	/**
	 * From this level on, the flying cursor and hero sequence runs, and clearing a level also
	 * needs hero.life to reach 0.
	 */
	public int minLevel = 2;

	/**
	 * Holds keyUp, keyDown, keyLeft, keyRight or 5 while a key is held, and update acts on it
	 * every frame until onKeyReleased sets it to 0.
	 */
	public int lastKey; // 上一次按键

	/**
	 * These four values equal the 0x32, 0x38, 0x39 and 0x3A cases in update's movement switch, so
	 * changing one needs the matching case changed.
	 */
	private int keyUp = 50;

	private int keyDown = 56;

	private int keyLeft = 57;

	private int keyRight = 58;

	/**
	 * State to go back to when leaving the pause (-3) or the in-game menu (-2).
	 */
	private int savedState;

	public MenuScreen sound;

	public int level = 1; // 游戏的当前级关

	private Creature[] enemies; // 敌人数组

	private Hero[] allies; // 友军数组

	private Mover[] allyShots;

	private Mover[] enemyShots;

	public Creature hero;

	public Mover heroShot;

	/**
	 * The cursor's mode selects flying in (0), holding while the hero attacks (1) or flying out
	 * (2), and its life counts frames spent waiting off screen.
	 */
	public Size cursor; // 游戏当前位置
	public int houseType = 1;

	/**
	 * A field rather than a local, so it is shared by both loops in update.
	 */
	private int index; // enemies或allies数组的索引

	private int spriteX;

	private int spriteY;

	/**
	 * Enemies that entered mode 3 this level, compared with enemies.length to detect a cleared
	 * level.
	 */
	private int defeated;

	/**
	 * Fire charge, raised by 4 per held frame up to 100 and cleared when a shot launches, an enemy
	 * dies or control switches.
	 */
	public static int power;

	public static int kills;

	public int misses;

	public int counter; // score of the finished game

	public int timer;

	public int state; // 游戏状态

	/**
	 * Frame counter reused by the level-up delay, the game-over countdown and the level-up pause.
	 */
	int frameTimer;

	/**
	 * Counts loading frames in state 1 and holds the highlighted menu item in state -2.
	 */
	public int stepCount;

	/**
	 * 0 before the level-up or game-over image loads, 1 after it, and 2 once game over should show
	 * the total score.
	 */
	int phase = 0;

	public final void setScreen(BattleView screen)
	{
		this.screen = screen;
	}

	/**
	 * The arrays are kept, not copied, and a unit's direction field indexes its shot array in
	 * setState and updateSprite.
	 */
	public final void setUnits(Hero[] allies, Mover[] allyShots,
			Creature[] enemies, Mover[] enemyShots)
	{
		this.allies = allies;
		this.allyShots = allyShots;
		this.enemies = enemies;
		if (enemies.length == 0) System.out.println("===0");
		if (enemies == null) System.out.println("===null");
		this.enemyShots = enemyShots;
		defeated = frameTimer = phase = 0; // nothing left from the last level or game
	}


	/**
	 * 选择房屋
	 */
	public final void chooseHouse()
	{
		// Restarts the cursor above the screen at (190,-25) in mode 0 so update flies it in again,
		// and gives the hero 3 lives.
		cursor.setPosition(190,-25);
		cursor.life = 0;
		cursor.mode = 0;
		hero.life = 3;
		hero.mode = 0;
		// Masking the sign bit keeps nextInt non-negative, so % 2 yields only 0 or 1.
		houseType = (MenuScreen.random.nextInt()&Integer.MAX_VALUE)%2;
		screen.bottomShadow = null;
		screen.topShadow = null;
		switch (houseType)
		{
			case 0:
				screen.bottomShadow = MenuScreen.loadImage("/house/hb");
				screen.topShadow = MenuScreen.loadImage("/house/ht");
				break;
			case 1:
				screen.bottomShadow = MenuScreen.loadImage("/house/htb");
				screen.topShadow = MenuScreen.loadImage("/house/htt");
		}
	}

	private void showLevelUp()
	{
		// The post-increment compares the old value, so the 11th call, with frameTimer going from
		// 10 to 11, switches to state 100.
		if (frameTimer++ == 10)
		{
			phase = 1;
			state = 100;
			screen.goldImage = null;
			screen.goldImage = MenuScreen.loadImage("/l_u");
		}
	}

	public final void update()
	{
		switch (state)
		{
			// The game-over image loads at frame 5, and after frame 40 phase stays 2, so
			// showTotalScore is called on every later frame.
			case -100:
				frameTimer++;
				if (frameTimer == 5)
				{
					screen.goldImage = null;
					screen.goldImage = MenuScreen.loadImage("/go");
					phase = 1;
				}
				if (frameTimer > 40) phase = 2;
				if (phase == 2)
				{
					menu.showTotalScore();
					frameTimer = 0;
				}
				break;
			case 1:
				stepCount++; // 递增总步数计数器
				// Images load on the 6th loading frame, and play starts on the 10th.
				switch (stepCount)
				{
					case 6:
						screen.loadImages(); // 加载图片
						return;

					case 10:
						System.out.println("\ninit over...game start...");
						System.gc(); // 垃圾收集
						state = 2; // 运行游戏

					default:
						break;
				}
				return;

			case 2:
				for (index = 0; index < allies.length; index++)
					// 循环处理主角
				{
					if (allies[index].life > 0)
					{
						// Only flying enemy shots (x == 1) hurt a living ally, and an ally already
						// in mode 2 is not hit again.
						for (int i = 0; i < enemyShots.length; i++)
							if (enemyShots[i].x == 1
									&& allies[index].mode != 2)
								if (overlaps(enemyShots[i].getX(),
										enemyShots[i].getY(), 10, 10,
										(allies[index].getX()
												- allies[index].getWidth() + 10),
										allies[index].getY(),
										allies[index].getWidth(),
										allies[index].getHeight()))
								{
									sound.playHitSound();
									// x is set to 2 before resetShot, so the shot gets the 4-frame
									// impact animation.
									enemyShots[i].x = 2;
									resetShot(enemyShots[i]);
									setState(allies[index], 2);
									allies[index].life--;
									if (!(allies[index] instanceof Hero)) kills++;
								}

						// An idle shot (x == 0) follows its owner, so it launches from the owner's
						// position.
						switch (allyShots[index].x)
						{
							case 0:
								allyShots[index].setPosition(allies[index].getX(),
										allies[index].getY());
								break;
						}
					} else
					{
						// The shot is parked at -1000 off screen so it can no longer collide.
						if (allies[index].mode != 3)
						{
							setState(allies[index], 3);
							allyShots[index].setPosition(-1000, -1000);
						}
					}
					if (allies[BattleView.heroIndex].life <= 0)
					{
						allies[BattleView.heroIndex].level = 0;
						// Control passes to the next slot and wraps from 2 back to 0.
						BattleView.heroIndex = (++BattleView.heroIndex >= 3) ? 0 : BattleView.heroIndex;
						allies[BattleView.heroIndex].level = 1;
					}
					updateSprite(allies[index]);
					updateSprite(allyShots[index]);
				}

				for (index = 0; index < enemies.length; index++)
					// 循环处理敌人
				{
					// Saved so sweepHits can undo this frame's move.
					spriteX = enemies[index].getX(); // 记录敌人原始位置
					spriteY = enemies[index].getY(); // 可用于回溯到原始位置

					switch (enemies[index].mode)
					{
						case 0:
							if (enemies[index].level == 1)
							{
								// Vertical speed shrinks by 50 per frame toward zero. For example
								// 600 goes to 550 and so on down to 100, then is zeroed, after
								// which the enemy turns ready (mode 1).
								if (enemies[index].velocityY < -100) enemies[index].velocityY += 50;
								else if (enemies[index].velocityY > 100) enemies[index].velocityY -= 50;
								else
								{
									enemies[index].velocityY = 0;
								}
								// Integer division by 240 means a velocityX of 480 moves 2 pixels
								// per frame.
								enemies[index].setX(enemies[index].getX() + enemies[index].velocityX / 240);
								enemies[index].setY(enemies[index].getY() + enemies[index].velocityY / 240);
								if (enemies[index].velocityY == 0)
								{
									setState(enemies[index], 1);
								}
							}
							break;
					}

					if (enemies[index].life > 0)
					{
						// 友军命中敌人
						if (allyShots[BattleView.heroIndex].velocityY + 400 > 0)
							if (allyShots[BattleView.heroIndex].x == 1
									&& enemies[index].mode != 2)
							{
								// Shifts the enemy hit box right by half its width while the
								// controlled ally is in state 1, 2 or 3, and leaves it unshifted
								// otherwise.
								int ehw = 0;
								switch (allies[BattleView.heroIndex].state)
								{
									case 1:
									case 2:
										ehw = enemies[index].getWidth() / 2;
										break;
									case 3:
										ehw = enemies[index].getWidth() / 2;
										break;
								}

								if (overlaps(allyShots[BattleView.heroIndex].getX(),
										allyShots[BattleView.heroIndex].getY(), 10, 10,
										enemies[index].getX() - enemies[index].getWidth() + ehw,
										enemies[index].getY() - 10, enemies[index].getWidth(),
										enemies[index].getHeight()))
								{
									sound.playHitSound();
									allyShots[BattleView.heroIndex].x = 2;
									resetShot(allyShots[BattleView.heroIndex]);
									setState(enemies[index], 2);
									enemies[index].life--;
									if (!(enemies[index] instanceof Hero)) kills++;
								}
							}

						switch (enemyShots[index].x)
						{
							case 0:
								enemyShots[index].setPosition(
										enemies[index].getX(), enemies[index].getY());
								break;
						}

					} else
					{
						// Mode 3 is set in the same step, so each dead enemy raises defeated only
						// once.
						if (enemies[index].mode != 3)
						{
							setState(enemies[index], 3);
							defeated++;
							enemyShots[index].setPosition(-1000, -1000);
							power = 0; // 蓄力
						}
					}

					updateSprite(enemies[index]);
					updateSprite(enemyShots[index]);
					// Each call tests a row of small wall blocks. The first has 8 blocks from
					// (35,163), each 18 right and 10 up from the last.
					sweepHits(enemies[index], 0, 8, 35, 163, 18, -10, spriteX, spriteY);
					sweepHits(enemies[index], 0, 6, 20, 98, 18, -10, spriteX, spriteY);
					sweepHits(enemies[index], 0, 4, 20, 98, 10, 19, spriteX, spriteY);
					sweepHits(enemies[index], 0, 6, 100, 48, 18, 10, spriteX, spriteY);
					sweepHits(enemies[index], 0, 8, 20, 98, 18, -10, spriteX, spriteY);
				}

				// 判断是否撞到墙
				spriteX = allies[BattleView.heroIndex].getX();
				spriteY = allies[BattleView.heroIndex].getY();
				if (allies[BattleView.heroIndex].life > 0)
				{
					// Moves 3 pixels per frame while a key is held, and charging reaches 100 from
					// 0 after 25 held frames.
					switch (lastKey)
					{
						case 0x00000032 :	// 向上
							allies[BattleView.heroIndex].setY(allies[BattleView.heroIndex].getY()-3);
							break;

						case 0x00000038 :	// 向下
							allies[BattleView.heroIndex].setY(allies[BattleView.heroIndex].getY()+3);
							break;

						case 0x00000039 :	// 左移
							allies[BattleView.heroIndex].setX(allies[BattleView.heroIndex].getX()-3);
							break;

						case 0x0000003A :	// 右移
							allies[BattleView.heroIndex].setX(allies[BattleView.heroIndex].getX()+3);
							break;

						case 5 :	// 按住发射键蓄力
							if(allyShots[BattleView.heroIndex].x==0 && power<100)
								power += 4;
							break;
					}
				}

				sweepHits(allies[BattleView.heroIndex], 0, 10, 45, 173, 18, -10, spriteX,
						spriteY);
				sweepHits(allies[BattleView.heroIndex], 0, 12, 240, 300, 0, -18, spriteX,
						spriteY);
				// Starts at block 1, so block 0 of this row is skipped.
				sweepHits(allies[BattleView.heroIndex], 1, 12, 45, 130, 18, -10, spriteX,
						spriteY);
				sweepHits(allies[BattleView.heroIndex], 0, 9, 145, 40, 10, 7, spriteX,
						spriteY);
				sweepHits(allies[BattleView.heroIndex], 0, 19, 42, 220, 10, 0, spriteX,
						spriteY);
				sweepHits(allies[BattleView.heroIndex], 0, 6, 42, 220, 0, -10, spriteX,
						spriteY);

				if (level >= minLevel)
				{
					switch (cursor.mode)
					{
						case 0:
							if (cursor.getY() < 65)
							{
								// Integer math moves by velocity/10 per frame. With x 190 and
								// velocityX -25, (1900 - 25) / 10 gives 187.
								cursor.setPosition(
										(cursor.getX() * 10 + cursor.velocityX) / 10,
										(cursor.getY() * 10 + cursor.velocityY) / 10);
								cursor.setFrame((cursor.getFrame() + 1) % 4);
							} else
							{
								cursor.mode = 1;
								hero.mode = 1;
							}
							// The hero rides at (+35, -25) from the cursor.
							hero.setX(cursor.getX() + 35);
							hero.setY(cursor.getY() - 25);
							break;
						case 1:
							if (hero.life > 0)
							{
								updateSprite(heroShot);
								updateSprite(hero);
								// The hero's shot damages at most one ally per frame because of
								// the break.
								for (int i = 0; i < allies.length; i++)
								{
									if ((heroShot.x == 1 || heroShot.x == 2)
											&& allies[i].mode != 2
											&& allies[i].life > 0
											&& overlaps(heroShot.getX() - 15, heroShot.getY() + 10, 10, 10,
											allies[i].getX() - allies[i].getWidth(), allies[i].getY(),
											allies[i].getWidth(), allies[i].getHeight()))
									{
										sound.playHitSound();
										setState(allies[i], 2);
										allies[i].life--;
										heroShot.x = 0;
										break;
									}
								}

								if ((allyShots[BattleView.heroIndex].x == 1 || allyShots[BattleView.heroIndex].x == 2)
										&& hero.mode != 2
										&& hero.life > 0
										&& overlaps(allyShots[BattleView.heroIndex].getX() - 15,
										allyShots[BattleView.heroIndex].getY() + 10, 12, 12,
										hero.getX() - hero.getWidth(), hero.getY(),
										hero.getWidth(), hero.getHeight() + 10))
								{
									sound.playHitSound();
									setState(hero, 2);
									hero.life--;
									// Mode 3 leads updateSprite to set cursor.mode to 2, which
									// flies the cursor away.
									if (hero.life <= 0)
									{
										setState(hero, 3);
									}
									allyShots[BattleView.heroIndex].x = 0;
									allyShots[BattleView.heroIndex].x = 2;
									System.out.println("zhong....");
									System.out.println("life = " + hero.life);
								}
							} else
							{
								updateSprite(hero);
							}
							break;
						case 2:
							if (cursor.getX() > -100)
							{
								cursor.setPosition((cursor.getX() * 10 + cursor.velocityX) / 10, (cursor.getY() * 10 + cursor.velocityY) / 10);
								cursor.setFrame((cursor.getFrame() + 1) % 4);
								hero.setX(cursor.getX() + 35);
								hero.setY(cursor.getY() - 25);
							} else
							{
								// After leaving at x <= -100, the cursor waits 51 frames before
								// the 52nd call runs chooseHouse.
								if (cursor.life++ > 50)
								{
									chooseHouse();
								}
							}
							break;
					}
				}


				if (level >= this.minLevel)
				{
					if (defeated == enemies.length && hero.life <= 0)
					{
						showLevelUp();
					}
				} else
				{
					if (defeated == enemies.length)
					{
						showLevelUp();
					}
				}


				// Shares frameTimer, so the countdown to game over starts from wherever that
				// counter stands.
				if (allDead() && frameTimer++ > 15)
				{
					state = -100;
					frameTimer = 0;
				}
				break;
			case 100:
				// In phase 0 play resumes at once. Otherwise, after 41 frames, the next level
				// starts loading from stepCount 0.
				if (frameTimer++ > 40)
				{
					defeated = 0;
					frameTimer = 0;
					state = 1;
					stepCount = 0;
					level = this.level + 1;
					menu.scene.update();
					bonus = 0;
					phase = 0;
				}
				if (phase == 0)
				{
					state = 1;
				}
				break;
		}
	}

	private boolean allDead()
	{
		// True only when every ally's life is exactly 0.
		for (int i = 0; i < allies.length; i++)
		{
			if (allies[i].life != 0)
			{
				return false;
			}
		}
		return true;
	}

	private void sweepHits(Creature unit, int i, int loops, int xs, int ys, int xinc, int yinc,
	                       int oldX, int oldY)
	{
		// Block ii sits at (xs + xinc*ii, ys + yinc*ii) and is 2x5 in size. The unit box is (x -
		// width, y), and any overlap restores the old position. If i >= loops, nothing is tested.
		for (int ii = i; ii < loops; ii++)
		{
			if (overlaps(unit.getX() - unit.getWidth(), unit.getY(), unit.getWidth(), unit.getHeight(),
					xs + xinc * ii, ys + yinc * ii, 2, 5))
			{
				unit.setPosition(oldX, oldY);
			}
		}
	}

	private void updateSprite(Counter s)
	{
		// getCount is the frame interval in ms, and timestamp is refreshed only when a step runs.
		if (System.currentTimeMillis() - s.timestamp >= s.getCount())
		{
			if (s instanceof Creature)
			{
				Creature unit = (Creature) s;
				// Direction -1 marks the flying hero, and this branch acts on the hero field
				// directly.
				if (unit.direction == -1)
				{
					if (hero.mode == 1)
					{
						if (hero.getFrame() + 1 > hero.getLimit())
						{
							heroShot.setPosition(cursor.getX() + 40, cursor.getY() - 20);
							heroShot.x = 1;

							// The shot's y picks its trajectory: 1 arcs, -2 starts level and -1
							// starts at -100.
							heroShot.velocityX = 85 * MenuScreen.getSine(8);
							switch (heroShot.y)
							{
								case 1:
									heroShot.velocityY = 85 * MenuScreen.getCosine(8)+100;
									break;

								case -2:
									heroShot.velocityY = 0;
									break;

								case -1:
									heroShot.velocityY = 0;
									heroShot.velocityY = -100;
									break;
							}

							hero.mode = -1;
							hero.setFrame(0);
							hero.posX = 0;
						} else
						{
							hero.setFrame(hero.getFrame() + 1);
						}
					} else if (hero.mode == -1)
					{
						// Cooldown: posX counts up, and the 22nd tick returns the hero to
						// attacking.
						if (hero.posX++ > 20) hero.mode = 1;
					} else if (hero.mode == 2)
					{
						hero.setFrame(hero.getFrame() + 1);
						switch (hero.getFrame())
						{
							case 1:
								setState(hero, 0);
								hero.mode = 1;
								hero.posY = 1;
								hero.posX = 0;
						}
					} else if (hero.mode == 3)
					{
						if (hero.getFrame() == 0) hero.setFrame(hero.getFrame() + 1);
						else if (hero.getFrame() == 1) cursor.mode = 2;
					}
				} else
				{
					switch (unit.mode)
					{
						case 0: // 隐藏状态
							// A waiting enemy (level 0) holds frame 1 until posX exceeds speed. It
							// then picks velocityX of ±300..499, velocityY of ±540..739, a new
							// wait of 4..11 ticks and a 100 ms interval, using speed briefly for
							// each sign coin flip.
							if (unit.level == 1)
							{
								unit.tick();
							} else
							{
								unit.setFrame(1);
								if (!(unit instanceof Hero))
								{
									if (unit.posX++ > unit.speed)
									{
										unit.posX = 0;
										unit.level = 1;


										unit.speed = (MenuScreen.random.nextInt()&Integer.MAX_VALUE)%2;
										unit.velocityX = (unit.speed != 0 ? -1 : 1) * ((MenuScreen.random.nextInt()&Integer.MAX_VALUE)%200 + 300);

										unit.speed = (MenuScreen.random.nextInt()&Integer.MAX_VALUE)%2;
										unit.velocityY = (unit.speed != 0 ? -1 : 1) * ((MenuScreen.random.nextInt()&Integer.MAX_VALUE)%200 + 540);

										unit.speed = (MenuScreen.random.nextInt()&Integer.MAX_VALUE)%8 + 4;
										unit.setCount(100);
									}
								}
							}
							break;

						case 1: // 准备就绪
							unit.setFrame(unit.getFrame() + 1);
							if (unit.getFrame() == 1)
							{
								unit.setCount(150);
								if (!(unit instanceof Hero))
								{
									// Enemies launch their shot on frame 1 of the firing sequence.
									enemyShots[unit.direction].x = 1;
									enemyShots[unit.direction].setLimit(3);
									enemyShots[unit.direction].updateMotion(-10, 58);
								}
							} else
							{
								if (unit.getFrame() == unit.getLimit() - 1)
								{
									if (unit instanceof Hero)
									{
										allyShots[unit.direction].x = 1;
										// Shot speed grows with charge. Power 100 gives 6 + 9 =
										// 15, and power 4 gives 6 + (0 - 1) = 5.
										allyShots[unit.direction].updateMotion(
												6 + (power / 10 - 1), 40);
										power = 0;
									}
								} else
								{
									if (unit.getFrame() >= unit.getLimit())
									{
										if (unit instanceof Hero)
										{
											// A Hero waits one extra 600 ms step before idling,
											// while an enemy goes back to waiting (level 0).
											if (unit.getCount() != 600)
												unit.setCount(600);
											else
												setState(unit, 0);
										} else if (unit.getFrame() == unit.getLimit())
										{
											unit.level = 0;
											setState(unit, 0);
											unit.setFrame(1);
										}
									}
								}
							}
							break;

						case 2:
							unit.setFrame(unit.getFrame() + 1);
							switch (unit.getFrame())
							{
								case 1:
									setState(unit, 0);
									unit.posY = 1;
							}
							break;

						case 3: // 隐藏状态
							if (unit.getFrame() == 0)
							{
								// Shows frame 1 at a 300 ms interval and then stays there.
								unit.setCount(300);
								unit.setFrame(1);
							}
							break;
					}
				}
			} else if (s instanceof Mover)
			{
				Mover shot = (Mover) s;
				// For shots, x is the state (0 idle, 1 flying, 2 impact, -1 stopped) and y is the
				// trajectory type.
				moverState: switch (shot.x)
				{
					case 0:
						shot.tick();
						break;
					case 1:
						switch (shot.y)
						{
							case -2:
							case -1:
								// Types -2 and -1 fall faster, gaining gravity plus 500 per step.
								shot.velocityY += MenuScreen.gravity + 500;
								break;
							case 1:
								shot.velocityY += MenuScreen.gravity;
								break;
						}
						shot.setX(shot.getX() + shot.velocityX / 100);
						shot.setY(shot.getY() + shot.velocityY / 100);

						switch (shot.y)
						{
							case -2:
								// Type -2 stops (x = -1) once velocityY exceeds 4200. No case
								// handles -1, so the shot is then frozen, and the labelled break
								// skips this step's tick.
								if (shot.velocityY > 4200)
								{
									shot.x = -1;
									break moverState; // 跳过本帧的 tick
								}
								break;
							case -1:
								if (shot.velocityY > 3300)
								{
									shot.x = 2;
									resetShot(shot);
								}
								break;
							case 1:
								// An arcing shot impacts as soon as it starts falling.
								if (shot.velocityY > 0)
								{
									shot.x = 2;
									resetShot(shot);

								}
								break;
						}
						shot.tick();
						break;

					case 2: // 碰撞
						shot.setFrame(shot.getFrame() + 1);
						if (shot.getFrame() >= shot.getLimit())
						{
							// After its impact frames the shot goes idle and is moved to -10000,
							// out of reach of the collision checks.
							shot.x = 0;
							resetShot(shot);
							shot.setX(-10000);
							shot.setY(-10000);
						}
						break;
				}
			} else if (s instanceof Size)
			{
				s.tick();
			}
			s.timestamp = System.currentTimeMillis();
		}
	}

	private void setState(Creature u, int state)
	{
		Mover s;
		switch (state)
		{
			case 0: // 隐藏状态
				u.setLimit(3);
				if (u instanceof Hero)
				{
					u.setCount(200);
				}
				break;
			case 1: // 准备就绪
				if (u instanceof Hero)
				{
					s = allyShots[u.direction];
				} else
				{
					s = enemyShots[u.direction];
				}
				// A fire request while the owner's shot is still out returns without changing
				// mode.
				if (s.x == 0)
				{
					u.setLimit(4);
				} else
				{
					return;
				}
				break;

			case 2: // EXPLODE
				u.setLimit(1);
				u.setCount(200);
				break;

			case 3: // DEAD
				u.setLimit(2);
				u.setCount(200);
				break;
		}
		// Every accepted state change restarts the animation at frame 0.
		u.mode = state;
		u.setFrame(0);
	}

	public static void resetEnemy(Creature u)
	{
		// Sets animation timing for the current mode without changing the mode.
		switch (u.mode)
		{
			case 0:
				u.setCount(200);
				u.setFrame(1);
				u.setLimit(3);
				break;

			case 1:
				u.setCount(200);
				u.setFrame(0);
				u.setLimit(2);
				break;

			case 2:
				u.setCount(200);
				u.setFrame(0);
				u.setLimit(2);
				break;

			case 3:
				u.setCount(200);
				u.setFrame(0);
				u.setLimit(1);
				break;
		}
	}

	public static void resetShot(Mover s)
	{
		// Callers set x first, and x values other than 0, 1 or 2 leave the shot unchanged.
		switch (s.x)
		{
			case 0:
			case 1:
				s.setCount(200);
				s.setFrame(0);
				s.setLimit(2);
				break;

			case 2:
				s.setCount(200);
				s.setFrame(0);
				s.setLimit(4);
				break;
		}
	}

	private static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2,
	                               int w2, int h2)
	{
		// Touching edges count as overlap. For example (0,0,10,10) and (10,0,5,5) overlap, because
		// 10 > 10 is false.
		if (y2 + h2 < y1 || y2 > y1 + h1 || x2 + w2 < x1 || x2 > x1 + w1)
			return false;
		else
			return true;
	}

	public final void onKey(int code)
	{
		switch (state)
		{
			case -15:
				if (code == Canvas.FIRE || code == sound.fireKey || code == sound.fireKeyAlt)
				{
					state = -5;
				}
				break;
			case -5:
				if (code == Canvas.KEY_STAR || code == sound.leftSoftKey || code == sound.leftSoftKeyAlt)
				{
					menu.showLevelResult();
				} else if (code == Canvas.KEY_POUND || code == sound.rightSoftKey || code == sound.rightSoftKeyAlt)
				{
					menu.releaseResources();
					menu.returnToTitle();
				}
				break;
			case -3:
				if (code == Canvas.KEY_POUND || code == sound.rightSoftKey || code == sound.rightSoftKeyAlt)
				{
					state = savedState;
				}
				break;
			case 11:
				return;
			case 13:
				if (code == Canvas.FIRE || code == sound.fireKey || code == sound.fireKeyAlt) state = 2;
				break;
			case 12:
				break;
			case 6:
				if (code == Canvas.FIRE || code == sound.fireKey || code == sound.fireKeyAlt) menu.showLevelResult();
				break;
			case -2:
				if (code == Canvas.FIRE || code == sound.fireKey || code == sound.fireKeyAlt)
				{
					// Menu items: 0 resumes, 1 restarts at level 1, 2 toggles sound and keeps the
					// selection, 3 returns to the title, 4 exits.
					switch (stepCount)
					{
						case 0:
							state = savedState;
							screen.onTimer(1);
							break;

						case 1:
							menu.startGame();
							stepCount = 0;
							state = 1;
							System.gc(); // 垃圾收集
							level = 1;
							break;

						case 2:
							menu.menuScreen.toggleSound();
							break;
						case 3:
							menu.releaseResources();
							menu.returnToTitle();
							break;
						case 4:
							menu.midlet.exitApp();
							break;
					}

					if (stepCount != 2) stepCount = 0;
				} else if (code == Canvas.UP || code == sound.upKey || code == sound.upKeyAlt)
				{ // 数字键2/上方向键
					// Wraps upward, so item 0 with 5 items goes to 4.
					if (--stepCount < 0)
					{
						stepCount += sound.menuItems.length;
					}
				} else if (code == Canvas.DOWN || code == sound.downKey || code == sound.downKeyAlt)
				{ // 数字键8/下方向键
					stepCount = (stepCount + 1) % sound.menuItems.length;
				}
				return;
			case 222 :
			case 2 :
				if (code == Canvas.UP || code == sound.upKey || code == sound.upKeyAlt)
				{ // 数字键2/上方向键
					lastKey = this.keyUp;
				} else if (code == Canvas.DOWN || code == sound.downKey || code == sound.downKeyAlt)
				{ // 数字键8/下方向键
					lastKey = this.keyDown;
				}
				// Left and right are tested after up and down, so they override them when the same
				// code matches both.
				if (code == Canvas.LEFT || code == sound.leftKey || code == sound.leftKeyAlt)
				{ // 数字键4/左方向键
					lastKey = this.keyLeft;
					System.out.println("pr=" + lastKey);
				} else if (code == Canvas.RIGHT || code == sound.rightKey || code == sound.rightKeyAlt)
				{ // 数字键6/右方向键
					lastKey = this.keyRight;
					System.out.println("pr=" + lastKey);
				} else if (code == Canvas.KEY_STAR || code == sound.leftSoftKey || code == sound.leftSoftKeyAlt)
				{
					savedState = state;
					state = -2;
					stepCount = 0;
					screen.onTimer(0);

				} else if (code == Canvas.KEY_POUND || code == sound.rightSoftKey || code == sound.rightSoftKeyAlt)
				{
					savedState = state;
					state = -3;

				} else if (code == sound.keyNum0 && !allDead())
				{
					allies[BattleView.heroIndex].level = 0;
					BattleView.heroIndex = (++BattleView.heroIndex >= 3)?0:BattleView.heroIndex;
					while (allies[BattleView.heroIndex].life <= 0)
					{
						BattleView.heroIndex = (++BattleView.heroIndex >= 3)?0:BattleView.heroIndex;
					}
					allies[BattleView.heroIndex].level = 1;
					power = 0;
				} else if (code == sound.fireKey || code == sound.fireKeyAlt || code == Canvas.FIRE)
				{
					lastKey=5;
					System.out.println("fire....");
				}
				break;


			case 3 :
			case 4 :
			case 5 :
				// In states 3 to 5 fire does nothing, and only the menu and pause keys act.
				if (code == Canvas.FIRE || code == sound.fireKey || code == sound.fireKeyAlt)
				{
					break;
				}
				if (code == Canvas.KEY_STAR || code == sound.leftSoftKey || code == sound.leftSoftKeyAlt)
				{
					savedState = state;
					state = -2;
					stepCount = 0;
					screen.onTimer(0);
				} else if (code == Canvas.KEY_POUND || code == sound.rightSoftKey || code == sound.rightSoftKeyAlt)
				{
					savedState = state;
					state = -3;
				}
				break;
			case -1 :
				break;
		}
	}

	public final void onKeyReleased(int keyCode)
	{
		lastKey = 0;
		if (((keyCode == sound.fireKey) || (keyCode == sound.fireKeyAlt) || (keyCode == Canvas.FIRE))) {
			// Releasing fire with some charge starts the firing sequence, and misses counts these
			// releases.
			if(allies[BattleView.heroIndex].life > 0 && power != 0)
			{
				setState(allies[BattleView.heroIndex], 1);
				misses++;
			}

		}
	}
	public final void setMenu(GameCanvas menu)
	{
		this.menu = menu;
	}
}
