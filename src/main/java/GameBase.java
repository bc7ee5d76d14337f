/*
 * Abstract Canvas that drives the game. run loops on its own thread at about one frame per 50 ms,
 * bumping GameState.frameCount and forcing a synchronous repaint each time. Key callbacks fold key
 * codes into bit sets that the per-screen draw methods read, so each screen draws itself and
 * reacts to keys in the same call. States change through setState, which remembers the previous
 * state for the exit confirm and ranks the score on entering 11 or 12. switchState routes through
 * transition state 14 and keeps the target in nextScene. The top five scores live in record 1 of
 * the "ranking" record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/* 画布基类: 主循环, 按键, 状态切换及菜单类画面 */
public abstract class GameBase extends Canvas implements Runnable {
	private GameMIDlet midlet;
	/**
	 * The loop runs only while this field holds the running thread. pause therefore ends it after
	 * the current frame, and resume starts a fresh one only when none is set.
	 */
	private Thread thread = null; // 主循环线程
	private byte state = 0; // 当前状态
	/**
	 * Holds the state from before the last change. Leaving state 14 does not overwrite it, so
	 * after switchState it still names the screen the transition started from.
	 */
	private byte lastState = 0; // 转场前的状态(退出确认返回用)
	// 转场
	byte transitionStep = 0;
	/**
	 * Set to 1, 2 or 3 from the frame count at each switch.
	 */
	byte transitionMask = 1;
	byte nextScene = 0;

	Font font = null;
	// 0 前景, 1 滚动背景, 2 过关画面
	Image[] images = new Image[3];
	Image stageImage = null;
	private Image logoImage = null;
	byte loadStep = 0;
	boolean loadDone = false;
	boolean hudVisible = false;
	byte selectedOption = 0; // 菜单选项
	private byte screenTimer = 0; // 标志画面计时

	// 本帧按下的键及按住的键(每个键码一位)
	int keyPressed = 0;
	private int keyDown = 0;

	// 难度: 倒计时每格帧数
	private static final byte[] tickSteps = { 15, 10, 6 };
	private byte difficulty = 1;
	// 排行榜, 从高到低
	int[] ranking = new int[5];

	public GameBase(GameMIDlet midlet) {
		this.midlet = midlet;
	}

	public void init() {
		setFullScreenMode(true);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		// State 20 is the notice page shown first.
		state = 20;
		resume();
	}

	/* 启动主循环 */
	synchronized void resume() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public synchronized void pause() {
		thread = null;
	}

	protected void showNotify() {
		resume();
	}

	public void run() {
		while (thread == Thread.currentThread()) {
			long start = System.currentTimeMillis();
			GameState.frameCount++;
			repaint();
			serviceRepaints();
			// Sleeps the rest of a 50 ms budget, but at least 5 ms. A 30 ms frame sleeps 20 ms,
			// and a 48 ms frame sleeps 5 ms.
			long wait = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException ex) {
			}
		}
	}

	byte getState() {
		return state;
	}

	void setState(byte s) {
		// Entering from transition state 14 keeps lastState as the screen before the transition,
		// which is where the exit confirm returns.
		if (state != 14) {
			lastState = state;
		}
		state = s;
		// 游戏结束(失败或通关)记入排行榜
		if (s == 11 || s == 12) {
			saveScore(GameState.score);
		}
	}

	/* 经转场动画切换状态 */
	void switchState(byte s) {
		nextScene = s;
		transitionStep = 10;
		transitionMask = (byte) (1 + GameState.frameCount % 3);
		setState((byte) 14);
	}

	/* 按键 */
	private static int keyBit(int keyCode) {
		int code;
		switch (keyCode) {
		case -3:
			code = 10; // 左
			break;
		case -1:
			code = 11; // 上
			break;
		case -4:
			code = 12; // 右
			break;
		case -2:
			code = 13; // 下
			break;
		case -5:
			code = 14; // 确定
			break;
		case -6:
			code = 17; // 左软键
			break;
		case -7:
			code = 18; // 右软键
			break;
		case KEY_STAR:
			code = 15;
			break;
		case KEY_POUND:
			code = 16;
			break;
		default:
			if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9) {
				return 0;
			}
			code = keyCode - KEY_NUM0; // 数字键 0-9
		}
		return 1 << code;
	}

	protected void keyPressed(int keyCode) {
		int bit = keyBit(keyCode);
		keyPressed |= bit;
		keyDown |= bit;
	}

	protected void keyReleased(int keyCode) {
		keyDown &= ~keyBit(keyCode);
	}

	boolean isKeyPressed(byte code) {
		return (keyPressed & (1 << code)) != 0;
	}

	boolean isKeyDown(byte code) {
		return (keyDown & (1 << code)) != 0;
	}

	/* 文字页: 标题及自动换行的正文 */
	private void drawPage(Graphics g, String title, String body) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		GameState.drawOutlinedString(g, title, 88, 6, 0xffff00, 0xff0000,
				Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xffffff);
		int y = 32;
		int start = 0;
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			if (c == '\n' || font.substringWidth(body, start, i - start + 1) > 164) {
				g.drawString(body.substring(start, i), 6, y, Graphics.TOP | Graphics.LEFT);
				y += font.getHeight();
				start = c == '\n' ? i + 1 : i;
			}
		}
		// Draws whatever follows the last break, which may be empty.
		g.drawString(body.substring(start), 6, y, Graphics.TOP | Graphics.LEFT);
	}

	/* 提示(20) */
	void drawNotice(Graphics g) {
		drawPage(g, GameState.getText(21), GameState.getText(10) + "\n\n" + GameState.getText(12));
		if (keyPressed != 0) {
			switchState((byte) 2);
		}
	}

	/* 标志(2): 停留 30 帧或按键跳过 */
	void drawLogo(Graphics g) {
		loadLogo();
		g.setColor(0xffffff);
		g.fillRect(0, 0, 176, 208);
		g.drawImage(logoImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
		// 30 frames is about 1.5 s at 50 ms per frame.
		if (++screenTimer >= 30 || keyPressed != 0) {
			screenTimer = 0;
			switchState((byte) 3);
		}
	}

	private void loadLogo() {
		if (logoImage == null) {
			logoImage = GameState.loadImage("/logo.png");
		}
	}

	/* 菜单(3) */
	void drawMenu(Graphics g) {
		if (isKeyPressed((byte) 11)) {
			// Adding 7 modulo 8 steps up with wrap-around, so from item 0 it goes to 7.
			selectedOption = (byte) ((selectedOption + 7) % 8);
		} else if (isKeyPressed((byte) 13)) {
			selectedOption = (byte) ((selectedOption + 1) % 8);
		} else if (isKeyPressed((byte) 14) || isKeyPressed((byte) 17)) {
			openItem();
			// Nothing is drawn on the frame an item opens.
			return;
		}
		loadLogo();
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		g.drawImage(logoImage, 88, 4, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < 8; i++) {
			// Rows start at y 66 and are 17 px apart, with a 16 px highlight bar.
			int y = 66 + i * 17;
			if (i == selectedOption) {
				g.setColor(0x7CC913);
				g.fillRect(40, y - 1, 96, 16);
			}
			GameState.drawOutlinedString(g, GameState.getText(i), 88, y, 0xffffff, 0,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void openItem() {
		switch (selectedOption) {
		case 0: // 新游戏: 重新读取精灵
			// Clearing these makes loading state 1 read the sprites again.
			loadStep = 0;
			loadDone = false;
			switchState((byte) 1);
			break;
		case 1: // 继续进行中的游戏
			// Only a hero in status 2, 3 or 4 can be continued. A missing hero, or one in status 0
			// or 5, leaves the menu as it is.
			if (GameState.hero != null && GameState.hero.status > 1 && GameState.hero.status < 5) {
				switchState((byte) 4);
			}
			break;
		case 2:
			switchState((byte) 13);
			break;
		case 3:
			switchState((byte) 8);
			break;
		case 4:
			loadRanking();
			switchState((byte) 9);
			break;
		case 5:
			switchState((byte) 6);
			break;
		case 6:
			switchState((byte) 7);
			break;
		case 7:
			// Goes direct, with no transition, so lastState becomes the menu and answering no
			// returns to it.
			setState((byte) 10);
			break;
		}
	}

	/* 任意键回菜单 */
	private void backOnKey() {
		if (keyPressed != 0) {
			switchState((byte) 3);
		}
	}

	/* 帮助(6) */
	void drawHelp(Graphics g) {
		drawPage(g, GameState.getText(5), GameState.getText(8));
		backOnKey();
	}

	/* 关于(7) */
	void drawAbout(Graphics g) {
		drawPage(g, GameState.getText(6), GameState.getText(9));
		backOnKey();
	}

	/* 退出确认(10): 是则退出, 否则回到来处 */
	void drawExitConfirm(Graphics g) {
		drawPage(g, GameState.getText(7),
				GameState.getText(11) + "\n\n" + GameState.getText(13) + "\n" + GameState.getText(14));
		if (isKeyPressed((byte) 17) || isKeyPressed((byte) 14)) {
			midlet.quit();
		} else if (isKeyPressed((byte) 18)) {
			// Goes back, without a transition, to the screen the confirm was opened from.
			setState(lastState);
		}
	}

	/* 左右键改变数值(min 到 max), 其他键回菜单 */
	private int choose(int value, int min, int max) {
		if (isKeyPressed((byte) 10)) {
			return value > min ? value - 1 : max;
		}
		if (isKeyPressed((byte) 12)) {
			return value < max ? value + 1 : min;
		}
		backOnKey();
		return value;
	}

	/* 选项(13): 起始关卡 */
	void drawOptions(Graphics g) {
		GameState.startStage = (byte) choose(GameState.startStage, 1, GameState.stageCount);
		drawPage(g, GameState.getText(2), new StringBuffer(GameState.getText(15)).append(": < ")
				.append(GameState.startStage).append(" >\n\n").append(GameState.getText(20)).toString());
	}

	/* 设置(8): 难度 */
	void drawSettings(Graphics g) {
		difficulty = (byte) choose(difficulty, 0, tickSteps.length - 1);
		// Applied on every frame this page is shown, so leaving the page keeps the last choice.
		GameState.tickInterval = tickSteps[difficulty];
		drawPage(g, GameState.getText(3), new StringBuffer(GameState.getText(16)).append(": < ")
				.append(GameState.getText(17 + difficulty)).append(" >\n\n").append(GameState.getText(20))
				.toString());
	}

	/* 排行榜(9) */
	void drawRanking(Graphics g) {
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < ranking.length && ranking[i] > 0; i++) {
			body.append(i + 1).append(". ").append(ranking[i]).append('\n');
		}
		drawPage(g, GameState.getText(4), body.toString());
		backOnKey();
	}

	/**
	 * Reads five ints from record 1. When the store is empty or any step throws, the array keeps
	 * whatever it already held.
	 */
	void loadRanking() {
		try {
			RecordStore rs = RecordStore.openRecordStore("ranking", true);
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				for (int i = 0; i < ranking.length; i++) {
					ranking[i] = in.readInt();
				}
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
		}
	}

	/* 分数插入排行榜并保存 */
	private void saveScore(int score) {
		// Reloads first so the new score merges with the stored list.
		loadRanking();
		// Carries each displaced value down the list. With [70,40,0,0,0] and a score of 50, slot 1
		// takes 50 and passes 40 on, then slot 2 takes 40 and passes 0, giving [70,50,40,0,0]. The
		// lowest score drops off, and a tie goes after the equal entry.
		for (int i = 0; i < ranking.length; i++) {
			if (score > ranking[i]) {
				int t = ranking[i];
				ranking[i] = score;
				score = t;
			}
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < ranking.length; i++) {
				out.writeInt(ranking[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("ranking", true);
			// The first record added to a new store gets ID 1, which later saves overwrite and
			// loadRanking reads.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
		}
	}

	/* 关卡开始前释放菜单画面占用的图片 */
	void resetScreen() {
		logoImage = null;
	}

	/* 关卡所需图片 */
	void prepareLevel() {
		// Only images[1] is checked, yet all three images are loaded together.
		if (images[1] == null) {
			images[0] = GameState.loadImage("/front.png");
			images[1] = GameState.loadImage("/back.png");
			images[2] = GameState.loadImage("/clear.png");
		}
	}

	/* 主角被击中: 跌落地面 */
	void handleEvent() {
		// Only a fighting hero starts falling. The flag is cleared in either case.
		if (GameState.hero.status == 2) {
			GameState.hero.status = 3;
		}
		GameState.eventPending = false;
	}
}
