/*
 * Runs the whole game one frame per paint call, dispatching on a state number to loading, stage
 * intro, play, win, lose, menu and transition screens, and clears keyPressed after every frame.
 * Loading fills sprite fields one group per frame and then enters the stage intro, which
 * increments GameState.stage, calls resetLevel and switches to play. During play each frame reads
 * input, updates bullets, the hero and enemies, then draws them. Bullets come in waves: loadWave
 * turns one wave of GameState.levelData into per-generator counters in spawnTable, and
 * updateBullets ticks those counters. Actor coordinates are 100 times screen pixels, so the
 * 176-pixel screen spans 0 to 17600.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen extends GameBase {
	short waveDelay = 0; // 本批次开始前的等待帧数
	byte waveIndex = 0; // 当前批次
	boolean spawning = true; // 本批次是否仍在生成
	/**
	 * Row 0 is never used, because wave row 0 of levelData is a header and generators start at row
	 * 1.
	 */
	byte[][] spawnTable = null; // 每个生成器: {剩余间隔, 生成间隔, 已生成数}
	/**
	 * spawnedCount counts bullets produced in the current wave, spawnTotal is the sum of every
	 * generator's count, and waveSize is the number of wave rows, header included.
	 */
	byte spawnedCount = 0;
	byte spawnTotal = 0;
	byte waveSize = 0;

	// 玩家精灵帧片
	Sprite[] playFrames = new Sprite[2];
	// 玩家下落帧片
	Sprite[] downFrames = new Sprite[2];
	// 玩家失败帧片
	Sprite[] loseFrames = new Sprite[2];
	// 胜利帧片
	Sprite winSprite = null;
	// 玩家出生动画
	Sprite bornSprite = null;
	// 胜负提示帧片(0 胜利, 1 失败)
	Sprite showSprite = null;
	// 敌方精灵帧片
	Sprite[] enemyFrames = new Sprite[8];
	// 得分帧片
	Sprite[] scoreFramesA = new Sprite[4];
	Sprite[] scoreFramesB = new Sprite[4];
	// 倒计时框图片
	Image timeframeImage = null;
	// 失败画面图片
	Image loseImage = null;

	// 按住上升键标志
	boolean moving = false;
	// 出生动画计时
	byte animTick = 0;
	// 朝向(0 左, 1 右)
	byte facing = 0;

	// 随机生成坐标
	int[][] spawnPoints = new int[3][2];

	/**
	 * Counts down from 40, and the value 40 marks the first frame of a screen, when its full
	 * background is drawn.
	 */
	byte stageTimer; // 关卡及胜负画面计时
	/**
	 * Drops by one every GameState.tickInterval frames while playing, and drawStatus sizes the
	 * time bar from it.
	 */
	int countdown; // 整局倒计时
	byte endTimer; // 失败和胜利动画长度
	boolean won = false; // 是否完成关卡
	// 生成延迟及过关画面停留计时
	private int pauseTicks = 0;
	// 背景滚动
	int scrollOffset = 0;

	public PlayScreen(GameMIDlet midlet) {
		super(midlet);
	}

	public final void paint(Graphics g) { // Actual paint routine.
		try {
			g.setFont(font);
			// Each screen draws within the 176 x 208 display.
			g.setClip(0, 0, 176, 208);
			switch (getState()) {
			case 1:
				drawLoading(g);
				break;
			case 2:
				drawLogo(g);
				break;
			case 3:
				drawMenu(g);
				break;
			case 4:
				drawPlaying(g);
				break;
			case 5:
				nextStage(g);
				break;
			case 6:
				drawHelp(g);
				break;
			case 7:
				drawAbout(g);
				break;
			case 8:
				drawSettings(g);
				break;
			case 9:
				drawRanking(g);
				break;
			case 10:
				drawExitConfirm(g);
				break;
			case 11:
				drawLose(g);
				break;
			case 12:
				clearSprites();
				drawWin(g);
				break;
			case 13:
				drawOptions(g);
				break;
			case 14:
				drawTransition(g);
				break;
			case 15:
				// Shows images[2] for 30 frames, then goes to the next stage intro, or to the win
				// screen once stage reaches stageCount. pauseTicks is shared with the enemy
				// respawn delay, so this hold counts up from whatever value play left in it.
				g.drawImage(images[2], 0, 0, 0);
				pauseTicks++;
				if(pauseTicks >= 30){
					pauseTicks = 0;
					switchState(GameState.stage < GameState.stageCount ? (byte)5 : (byte)12);
				}
				break;
			case 20:
				drawNotice(g);
				break;
			}
		} catch (Exception ex) {
		} finally {
			// Runs in finally, so a key press is seen by only one frame's logic, even when that
			// frame threw.
			keyPressed = 0; // 每帧清空按键
		}
	}

	/* 清除所有等级相关显示图象 */
	private void clearSprites() {
		// Drops only the play, score and enemy frames. State 12 calls this on every frame of the
		// win screen.
		playFrames[0] = playFrames[1] = null;

		for (int i = 0; i < scoreFramesA.length; i++) {
			scoreFramesA[i] = null;
		}

		for (int i = 0; i < scoreFramesB.length; i++) {
			scoreFramesB[i] = null;
		}

		for (int i = 0; i < enemyFrames.length; i++) {
			enemyFrames[i] = null;
		}
	}

	/* 重置角色状态数据 */
	private void resetHero() {
		hudVisible = true;
		// The position set here is overwritten by resetLevel. The stage is set one below
		// startStage because nextStage increments it before loading the level.
		GameState.hero = new Actor(88, 178);
		GameState.score = 0;
		GameState.stage = (byte) (GameState.startStage - 1);
	}

	/* 分步读取图片 */
	private void loadSprites() {
		// Each call loads one group. Steps 5 to 11 load nothing and only move the progress bar,
		// and step 12 sets loadDone, so loading lasts 13 frames.
		switch (loadStep) {
		case 0:
			// 玩家精灵帧片
			playFrames[0] = new Sprite("/play0.png", 4, 11, 16);
			playFrames[1] = new Sprite("/play1.png", 4, 14, 16);
			// 玩家下落帧片
			downFrames[0] = new Sprite("/down0.png", 4, 17, 20);
			downFrames[1] = new Sprite("/down1.png", 4, 17, 20);
			// 玩家出生动画
			bornSprite = new Sprite("/born.png", 4, 12, 13);
			break;
		case 1:
			// 得分帧片
			scoreFramesA[0] = new Sprite("/score00.png", 2, 8, 8);
			scoreFramesB[0] = new Sprite("/score01.png", 2, 8, 8);
			scoreFramesA[1] = new Sprite("/score10.png", 4, 8, 8);
			scoreFramesB[1] = new Sprite("/score11.png", 2, 8, 8);
			scoreFramesA[2] = new Sprite("/score20.png", 2, 8, 8);
			scoreFramesB[2] = new Sprite("/score21.png", 2, 8, 8);
			scoreFramesA[3] = new Sprite("/score30.png", 2, 8, 8);
			scoreFramesB[3] = new Sprite("/score31.png", 4, 8, 8);
			break;
		case 2:
			// 敌方精灵帧片
			enemyFrames[0] = new Sprite("/enemy00.png", 4, 18, 19);
			enemyFrames[1] = new Sprite("/enemy10.png", 4, 18, 20);
			enemyFrames[2] = new Sprite("/enemy20.png", 4, 13, 17);
			enemyFrames[3] = new Sprite("/enemy30.png", 2, 18, 18);
			break;
		case 3:
			// 敌方精灵帧片
			enemyFrames[4] = new Sprite("/enemy01.png", 4, 23, 20);
			enemyFrames[5] = new Sprite("/enemy11.png", 4, 26, 20);
			enemyFrames[6] = new Sprite("/enemy21.png", 4, 17, 18);
			enemyFrames[7] = new Sprite("/enemy31.png", 2, 18, 17);
			break;
		case 4:
			// 倒计时框图片
			timeframeImage = GameState.loadImage("/timeframe.png");
			// 胜利帧片
			winSprite = new Sprite("/win.png", 4, 14, 19);
			// 失败帧片
			loseFrames[0] = new Sprite("/lose0.png", 4, 14, 19);
			loseFrames[1] = new Sprite("/lose1.png", 4, 14, 19);
			// 胜负提示帧片
			showSprite = new Sprite("/show.png", 2, 41, 25);
			break;
		case 12:
			// 读取完成
			loadDone = true;
			break;
		}
	}

	private void drawLoading(Graphics g) {
		if (loadDone) {
			// Once loading is done, the hero and score are reset and the stage intro starts with a
			// 40-frame timer.
			loadStep = 0;
			resetHero();
			hudVisible = true;
			stageTimer = 40;
			setState((byte) 5);
		} else {
			loadSprites();
			loadStep++;
			g.setColor(0xffffff);
			g.fillRect(0, 0, 176, 208);
			// 进度条
			g.setColor(0x7CC913);
			// loadStep has already been incremented here, so the bar grows from 56 pixels at step
			// 1 in 10-pixel steps and stops at 146 from step 10 on.
			g.fillRect(15, 185, 46 + (loadStep > 10 ? 10 : loadStep) * 10, 4);
			g.fillRect(14, 186, 48 + (loadStep > 10 ? 10 : loadStep) * 10, 2);
			GameState.drawOutlinedString(g, "读取中", 22, 169, 0x7CC913, 0xffffff,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/* 处理按键输入 */
	private boolean handleInput() {
		// Key 17 returns to the menu (state 3) with option 1 selected, and key 18 opens the exit
		// confirmation (state 10). A true result makes drawPlaying skip the rest of that frame,
		// drawing included.
		if (keyPressed == 0) {
			return false;
		}
		boolean handled = false;
		if (isKeyPressed((byte) 17)) {
			setState((byte) 3);
			selectedOption = 1;
			handled = true;
		} else if (isKeyPressed((byte) 18)) {
			setState((byte) 10);
			handled = true;
		}
		return handled;
	}


	private void drawPlaying(Graphics g) {
		// 输入判定
		if (handleInput()) {
			return;
		}
		if (GameState.eventPending) {
			handleEvent();
		}
		// 更新子弹状态
		updateBullets();
		// 更新玩家状态
		if (updateHero()) {
			return;
		}
		// 更新敌方状态
		updateEnemies();
		// 绘图
		drawBackground(g);
		// 绘制敌方
		drawEnemies(g);
		// 绘制子弹
		drawBullets(g);
		// 绘制主角
		drawHero(g);
		// 绘制状态
		drawStatus(g);
	}

	/* 更新玩家状态 */
	private boolean updateHero() {
		// Status 2 is active play, 3 falling, 4 the birth animation and 5 the win or lose
		// animation.
		switch (GameState.hero.status) {
		case 2: // 战斗
			// Running out of time and reaching the kill target both lead to status 5, but only the
			// kill target sets won, so a timeout alone ends in the lose screen.
			if (countdown <= 0) {
				GameState.hero.status = 5; // 倒计时结束
			} else if (GameState.frameCount % GameState.tickInterval == 0) {
				countdown--;
			}
			if (GameState.killCount >= GameState.killTarget) { // 已完成该关目标
				won = true;
				GameState.hero.status = 5;
			}
			if (isKeyDown((byte) 11)) {
				moving = true;
			} else {
				moving = false;
			}
			// 水平移动, 出屏后从另一侧进入
			if (isKeyDown((byte) 10)) {
				facing = 0;
				GameState.hero.x -= GameState.hero.speedX;
				// Leaving past half the hero's width on one side puts the hero just beyond the
				// other edge, 17600 plus half its width.
				if (GameState.hero.x <= -GameState.hero.width / 2) {
					GameState.hero.x = 17600 + GameState.hero.width / 2;
				}
			} else if (isKeyDown((byte) 12)) {
				GameState.hero.x += GameState.hero.speedX;
				facing = 1;
				if (GameState.hero.x >= 17600 + GameState.hero.width / 2) {
					GameState.hero.x = -GameState.hero.width / 2;
				}
			}
			break;
		case 3: // 下落
			// Falls 800 units per frame until it reaches the floor at 17800, then play resumes.
			if (GameState.hero.y < 17800) {
				GameState.hero.y += 800;
			} else {
				GameState.hero.status = 2;
			}
			break;
		case 4: // 出生
			animTick++;
			// Lasts frameCount * 2 frames, matching the delay of 2 that drawHero passes to
			// drawWithDelay.
			if (animTick == bornSprite.frameCount * 2) {
				GameState.hero.status = 2;
				animTick = 0;
			}
			break;
		case 5: // 胜利或失败动画
			// resetLevel sets endTimer to 20, so the ending lasts 20 frames before state 15 (stage
			// clear) or state 11 (lose).
			endTimer--;
			if (endTimer == 0) {
				if (won) {
					switchState((byte) 15);
				} else {
					switchState((byte) 11);
				}
			}
			break;
		}
		return false;
	}

	// 背景滚动
	private void drawBackground(Graphics g) {
		// Two copies of images[1] sit 176 pixels apart and slide left, so the strip loops without
		// a gap. With scrollOffset 50, for example, they are drawn at x 126 and x -50. images[0]
		// is drawn over both.
		++scrollOffset;
		if (scrollOffset >= 176) {
			scrollOffset = 0;
		}
		g.drawImage(images[1], 176 - scrollOffset, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[1], 0 - scrollOffset, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/* 绘制玩家角色 */
	private void drawHero(Graphics g) {
		switch (GameState.hero.status) {
		case 0:
			return;
		case 2: // 战斗
			// Vertical movement is applied here rather than in updateHero. Holding key 11 raises
			// the hero by speedY until topY; otherwise the hero sinks 300 units per frame down to
			// the floor at 17800.
			if (moving) {
				if (GameState.hero.y > GameState.hero.topY) {
					GameState.hero.y -= GameState.hero.speedY;
				}
			} else {
				// 自降机制
				if (GameState.hero.y < 17800) {
					GameState.hero.y += 300;
				}
			}
			GameState.hero.draw(g, playFrames[facing]);
			break;
		case 3: // 下落
			GameState.hero.draw(g, downFrames[facing]);
			break;
		case 4: // 出生
			GameState.hero.drawWithDelay(g, bornSprite, 2);
			break;
		case 5: // 胜利或失败动画
			if (won) {
				GameState.hero.draw(g, winSprite);
				showSprite.drawFrame(0, g, 88, 104, false);
			} else {
				GameState.hero.draw(g, loseFrames[facing]);
				showSprite.drawFrame(1, g, 88, 104, false);
			}
			break;
		}
	}

	/* 绘制敌方角色 */
	private void drawEnemies(Graphics g) {
		byte count = 0;
		for (int i = 0; i < GameState.enemies.length; i++) {
			if (GameState.enemies[i] != null) {
				switch (GameState.enemies[i].type) {
				case 0:
					// Enemies use the score frames of the current stage, so stage must be between
					// 1 and 4 to index these 4-element arrays.
					GameState.enemies[i].draw(g, scoreFramesA[GameState.stage - 1]);
					break;
				case 1:
					GameState.enemies[i].draw(g, scoreFramesB[GameState.stage - 1]);
					break;
				}
				count++;
			}
			// Stops once enemyCount live entries have been drawn, so slots after the last live
			// enemy are not scanned.
			if (count >= GameState.enemyCount) {
				return;
			}
		}
	}

	/* 绘制子弹 */
	private void drawBullets(Graphics g) {
		byte count = 0;
		for (int i = 0; i < GameState.bullets.length; i++) {
			if (GameState.bullets[i] != null) {
				// The bullet type indexes enemyFrames, so it must be between 0 and 7.
				GameState.bullets[i].draw(g, enemyFrames[GameState.bullets[i].type]);
				count++;
			}
			if (count >= GameState.bulletCount) {
				break;
			}
		}
	}

	/* 更新敌方状态 */
	private void updateEnemies() {
		byte count = 0;
		for (int i = 0; i < GameState.enemies.length; i++) {
			if (GameState.enemies[i] != null) {
				GameState.enemies[i].update();

				// A finished enemy frees its slot, and setting pauseTicks to 8 holds off
				// respawning for 8 frames.
				if (GameState.enemies[i].status == 0) {
					GameState.enemies[i] = null;
					GameState.enemyCount--;
					pauseTicks = 8;
				} else {
					count++;
				}
			}

			if (count >= GameState.enemyCount) {
				break;
			}
		}

		if (pauseTicks > 0) {
			pauseTicks--;
			return;
		}

		// Both branches add the same group, so respawning happens whenever fewer than 3 enemies
		// remain. For each of the 3 points, a random pixel position (x 21 to 146, y 0 to 85) is
		// scaled by 100. When nextRandom() % 4 is 0, a type 1 enemy is also added. For stage 2,
		// the type 0 enemy gets randomRange(3, 5) * 100 as its last argument and a type 1 enemy
		// gets randomRange(6, 8) * 100.
		if (GameState.enemyCount == 0) {
			for (int i = 0; i < spawnPoints.length; i++) {
				spawnPoints[i][0] = GameState.randomRange(21, 146);
				spawnPoints[i][1] = GameState.randomRange(0, 85);
				if (GameState.nextRandom() % 4 == 0) {
					GameState.addEnemy(spawnPoints[i][0] * 100, spawnPoints[i][1] * 100, 1,
							GameState.randomRange(4 + GameState.stage, 6 + GameState.stage) * 100);
				}
				GameState.addEnemy(spawnPoints[i][0] * 100, spawnPoints[i][1] * 100, 0,
						GameState.randomRange(1 + GameState.stage, 3 + GameState.stage) * 100);
			}
		} else if (GameState.enemyCount != 0 && GameState.enemyCount < 3) {
			for (int i = 0; i < spawnPoints.length; i++) {
				spawnPoints[i][0] = GameState.randomRange(21, 146);
				spawnPoints[i][1] = GameState.randomRange(0, 85);
				if (GameState.nextRandom() % 4 == 0) {
					GameState.addEnemy(spawnPoints[i][0] * 100, spawnPoints[i][1] * 100, 1,
							GameState.randomRange(4 + GameState.stage, 6 + GameState.stage) * 100);
				}
				GameState.addEnemy(spawnPoints[i][0] * 100, spawnPoints[i][1] * 100, 0,
						GameState.randomRange(1 + GameState.stage, 3 + GameState.stage) * 100);
			}
		}

	}

	/* 更新子弹状态 */
	private void updateBullets() {
		byte count = 0;
		for (int i = 0; i < GameState.bullets.length; i++) {
			if (GameState.bullets[i] != null) {
				GameState.bullets[i].update();

				// When the last bullet is gone and the wave has stopped spawning, the next wave
				// loads. The index wraps to 0, so the waves repeat until the stage ends.
				if (GameState.bullets[i].status == 0) {
					GameState.bullets[i] = null;
					GameState.bulletCount--;
					// 本批次全部消失后载入下一批次
					if (GameState.bulletCount == 0 && !spawning) {
						waveIndex++;
						if (waveIndex >= GameState.levelData.length)
							waveIndex = 0;
						loadWave(waveIndex);
					}
				} else {
					count++;
				}
			}

			if (count >= GameState.bulletCount)
				break;
		}

		if (spawning) {
			// After waveDelay frames, each generator with a zero counter that has not reached its
			// count levelData[w][i][1] spawns a bullet of type [i][0] with value [i][2] and
			// reloads its interval. With an interval of 15, the counter takes 15 frames to run
			// down, so a bullet appears every 16 frames.
			if (waveDelay == 0) {
				// 遍历单个波次生成器
				for (int i = 1; i < waveSize; i++) {
					// 生成器启动
					if (spawnTable[i][0] == 0) {
						if (spawnTable[i][2] < GameState.levelData[waveIndex][i][1]) {
							spawnTable[i][0] = spawnTable[i][1]; // 载入生成间隔
							spawnTable[i][2]++;
							spawnedCount++;
							// 生成子弹
							GameState.spawnBullet(GameState.levelData[waveIndex][i][0],
									GameState.levelData[waveIndex][i][2]);
						}
					} else {
						spawnTable[i][0]--;
					}
				}
				// 本批次生成完毕
				if (spawnedCount >= spawnTotal) {
					spawning = false;
					return;
				}
			} else {
				waveDelay--;
			}
		}
	}

	/* 载入波次参数 */
	private void loadWave(byte index) {
		// Generator rows are {type, count, value, optional start offset}. The offset times 10
		// becomes the first wait in frames and is stored as a byte, so the offset must stay at
		// most 12, and spawnTotal must stay within a byte.
		spawning = true;
		spawnedCount = 0;
		waveSize = (byte) GameState.levelData[index].length;
		spawnTotal = 0;
		// 统计本批次总数
		for (int i = 1; i < waveSize; i++) {
			spawnTotal += GameState.levelData[index][i][1];
		}
		waveDelay = GameState.levelData[index][0][0];
		// 初始化批次生成器
		for (int i = 1; i < waveSize; i++) {
			if (GameState.levelData[index][i].length == 4) {
				spawnTable[i][0] = (byte) (GameState.levelData[index][i][3] * 10);
			} else {
				spawnTable[i][0] = 0;
			}
			spawnTable[i][1] = getSpawnDelay(GameState.levelData[index][i][0]);
			spawnTable[i][2] = 0;
		}
	}

	/**
	 * Types 0 and 1 wait 15 frames between spawns, and every other type waits 9.
	 */
	private static byte getSpawnDelay(int type) {
		switch (type) {
		case 0:
		case 1:
			return 15;
		}
		return 9;
	}

	/* 重置关卡资源 */
	private void resetLevel() {
		// 主角在画面中央
		GameState.hero.x = 22 * 400;
		GameState.hero.y = 17800;
		// 重置数据
		GameState.enemyCount = 0;
		GameState.killCount = 0;
		GameState.bulletCount = 0;
		waveIndex = 0;
		endTimer = 20;
		won = false;
		// 本关目标
		switch (GameState.stage) {
		case 1:
			GameState.killTarget = 30;
			break;
		case 2:
		case 3:
			GameState.killTarget = 50;
			break;
		case 4:
			GameState.killTarget = 40;
			break;
		}
		// 启动玩家出生动画
		GameState.hero.status = 4;
		// 初始化整局倒计时
		countdown = 120;
		for (int i = 0; i < GameState.bullets.length; i++) {
			GameState.bullets[i] = null;
		}
		for (int i = 0; i < GameState.enemies.length; i++) {
			GameState.enemies[i] = null;
		}
		// 读取本关卡数据
		GameState.levelData = GameState.loadLevel(GameState.stage);
		// 按最大批次长度初始化生成器
		byte maxSize = 0;
		for (int i = 0; i < GameState.levelData.length; i++) {
			if (GameState.levelData[i].length > maxSize) {
				maxSize = (byte) GameState.levelData[i].length;
			}
		}
		spawnTable = new byte[maxSize][3];
		loadWave(waveIndex);
		prepareLevel();
	}

	/* 绘制关卡画面 */
	private void nextStage(Graphics g) {
		// The intro image is drawn only on the first frame. The intro then ends after 40 frames or
		// on any key press.
		if (stageTimer == 40) {
			resetScreen();
			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			stageImage = GameState.loadImage("/stage" + (GameState.stage + 1) + ".png");
			g.drawImage(stageImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
			stageImage = null;
		}
		if (stageTimer == 0 || keyPressed != 0) {
			GameState.stage++; // 必须放后面, 上面显示的是下一关的图片
			resetLevel();
			switchState((byte) 4);
			stageTimer = 40;
		} else {
			stageTimer--;
		}
	}

	/* 绘制转场动画 */
	private void drawTransition(Graphics g) {
		// Each frame draws 2-pixel black bars every 16 pixels, vertical when bit 0 of
		// transitionMask is set and horizontal when bit 1 is set. Their offset (10 -
		// transitionStep) * 2 moves 2 pixels per step, and when the step reaches 0 the screen
		// switches to nextScene.
		if (transitionStep == 0) {
			setState(nextScene);
		} else {
			g.setClip(0, 0, 176, 208);
			g.setColor(0);
			if ((transitionMask & 0x1) == 1) {
				for (int i = 0; i < 11; i++) {
					g.fillRect((10 - transitionStep) * 2 + i * 16, 0, 2, 208);
				}
			}

			if (((transitionMask >> 1) & 0x1) == 1) {
				for (int i = 0; i < 13; i++) {
					g.fillRect(0, (10 - transitionStep) * 2 + i * 16, 176, 2);
				}
			}
			transitionStep--;
		}
	}

	/* 绘制胜利画面 */
	private void drawWin(Graphics g) {
		hudVisible = false;
		// The screen is painted only on the first frame. The prompt (text 12) is drawn only when
		// the timer reaches 1, and keys are accepted only once it reaches 0.
		if (stageTimer == 40) {
			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			GameState.drawOutlinedString(g, "胜利", 88, 104, 0xffff00, 0xff0000,
					Graphics.HCENTER | Graphics.TOP);
		}
		if (stageTimer > 0) {
			stageTimer--;
		}
		if (stageTimer == 0 && keyPressed != 0) {
			setState((byte) 3);
			selectedOption = 0;
			stageTimer = 40;
		} else if (stageTimer == 1) {
			GameState.drawOutlinedString(g, GameState.getText(12), 88, 168, 0xffff00, 0xff0000,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	/* 绘制失败画面 */
	private void drawLose(Graphics g) {
		g.setClip(0, 0, 176, 208);
		// Loaded on the first lose frame and released again when returning to the menu.
		if (loseImage == null) {
			loseImage = GameState.loadImage("/lose.png");
		}

		hudVisible = false;
		if (stageTimer == 40) {
			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(loseImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (stageTimer > 0) {
			stageTimer--;
		}
		if (stageTimer == 0) {
			if (keyPressed != 0) {
				setState((byte) 3);
				selectedOption = 0;
				loseImage = null;
				stageTimer = 40;
			}
		} else if (stageTimer == 1) {
			GameState.drawOutlinedString(g, GameState.getText(12), 88, 168, 0xffffff, 0,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	/* 绘制状态 */
	private void drawStatus(Graphics g) {
		g.setClip(0, 0, 176, 208);
		// 最右-现有分数
		GameState.drawOutlinedString(g, new StringBuffer().append(GameState.score).toString(),
				176, 0, 0, 0xffffff, Graphics.TOP | Graphics.RIGHT);
		// 倒计时
		g.drawImage(timeframeImage, 88 - (timeframeImage.getWidth() >> 1), 196,
				Graphics.TOP | Graphics.LEFT);
		// Each half of the bar is countdown / 2 pixels wide, measured from the centre at 88, so
		// the full 120 gives 120 pixels. The bar turns red at 20 or below.
		if (countdown > 20) {
			g.setColor(0xffff00);
			g.fillRect(88, 198, countdown / 2, 4);
			g.fillRect(88 - countdown / 2, 198, countdown / 2, 4);
		} else {
			g.setColor(0xff0000);
			g.fillRect(88, 198, countdown / 2, 4);
			g.fillRect(88 - countdown / 2, 198, countdown / 2, 4);
		}
	}
}
