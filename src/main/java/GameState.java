/*
 * Static store shared by the screen and every Actor. It holds the hero, score, stage, countdown
 * speed, two fixed slot arrays of moving Actors with their counts, and the parsed level waves.
 * addEnemy and spawnBullet fill the first null slot and bump the count, and do nothing when every
 * slot is taken. loadLevel turns a level text file into waves of number rows. The class also keeps
 * the menu and page texts by index, plus small drawing and random helpers.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 全局游戏数据及工具方法 */
public final class GameState {
	static Actor hero = null; // 主角
	static int score = 0; // 分数
	static byte stage = 0; // 当前关卡
	static byte startStage = 1; // 新游戏起始关卡
	static final byte stageCount = 4; // 关卡总数
	static int frameCount = 0; // 帧计数
	static byte tickInterval = 10; // 倒计时每格帧数
	static short killCount = 0; // 本关已得分物数
	static short killTarget = 30; // 本关目标
	// 得分物
	static Actor[] enemies = new Actor[8];
	static byte enemyCount = 0;
	// 敌方
	static Actor[] bullets = new Actor[32];
	static byte bulletCount = 0;
	// 关卡波次数据 [批次][行][]
	static byte[][][] levelData = null;
	// 主角被敌方击中
	static boolean eventPending = false;

	private static Random random = new Random();

	private static final String[] texts = {
			"新游戏", "继续游戏", "选项", "设置", "排行榜", "帮助", "关于", "退出",
			// 8 帮助
			"左右键移动, 出屏后从另一侧进入。按住上键升空, 松开后落回地面。\n接住落下的得分物, 避开横穿的敌人, 被撞会跌落。\n倒计时结束前接够本关目标即过关, 共四关。\n左软键: 回菜单\n右软键: 退出",
			// 9 关于
			"MIDP 2.0 手机游戏\n版本 1.0.0",
			// 10 提示
			"本游戏不使用网络, 不产生任何费用。",
			"确定退出游戏吗?", "按任意键继续", "左软键: 是", "右软键: 否",
			"起始关卡", "难度", "简单", "普通", "困难", "左右键选择, 其他键返回", "提示" };

	private GameState() {
	}

	/* 读取图片, 失败返回 null */
	static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception ex) {
			return null;
		}
	}

	/* 描边文字 */
	static void drawOutlinedString(Graphics g, String s, int x, int y, int color, int outline, int anchor) {
		g.setColor(outline);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	static String getText(int index) {
		return texts[index];
	}

	/* min 到 max 的随机数(含两端) */
	static int randomRange(int min, int max) {
		// Both ends are included: randomRange(1, 3) calls nextInt(3), which gives 0 to 2, then
		// adds 1.
		return min + random.nextInt(max - min + 1);
	}

	static int nextRandom() {
		// The unsigned shift clears the sign bit, so the result is never negative.
		return random.nextInt() >>> 1;
	}

	/* 在空位放入一个得分物, 竖直下落 */
	static void addEnemy(int x, int y, int type, int speed) {
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] == null) {
				Actor a = new Actor(x, y);
				a.type = (byte) type;
				a.target = true;
				a.speedX = 0;
				a.speedY = speed;
				// Coordinates are in 1/100 px, so 800 is 8 px wide.
				a.width = 800;
				enemies[i] = a;
				enemyCount++;
				return;
			}
		}
	}

	/* 放入一个敌方: 0-3 从左向右, 4-7 从右向左; param 为横穿高度(离地像素) */
	static void spawnBullet(byte type, byte param) {
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] == null) {
				// Starts just off the 176 px wide screen, at -10 px or 186 px. The y value is
				// ground level 17800 less param pixels, so a param of 40 gives 13800.
				Actor a = new Actor(type < 4 ? -1000 : 18600, 17800 - param * 100);
				a.type = type;
				// Speed grows with the low two bits of the type. Type 0 moves 200 per frame to the
				// right, type 3 moves 350, and type 5 moves 250 to the left.
				a.speedX = (type < 4 ? 1 : -1) * (200 + (type & 3) * 50);
				a.speedY = 0;
				a.width = 1600;
				bullets[i] = a;
				bulletCount++;
				return;
			}
		}
	}

	/* 读取关卡数据 /levelN.txt: 只有一个数的行开始新批次(等待帧数), 其余行为生成器 */
	static byte[][][] loadLevel(int stage) {
		Vector waves = new Vector();
		Vector wave = null;
		byte[] row = new byte[4];
		int size = 0;
		int value = -1;
		try {
			InputStream in = GameState.class.getResourceAsStream("/level" + stage + ".txt");
			for (int c = in.read();; c = in.read()) {
				if (c >= '0' && c <= '9') {
					value = (value < 0 ? 0 : value * 10) + c - '0';
					continue;
				}
				if (value >= 0) {
					row[size++] = (byte) value;
					value = -1;
				}
				if ((c == '\n' || c == -1) && size > 0) {
					if (size == 1) {
						wave = new Vector();
						waves.addElement(wave);
					}
					byte[] r = new byte[size];
					System.arraycopy(row, 0, r, 0, size);
					wave.addElement(r);
					size = 0;
				}
				if (c == -1) {
					break;
				}
			}
			in.close();
		} catch (Exception ex) {
		}
		byte[][][] data = new byte[waves.size()][][];
		for (int i = 0; i < data.length; i++) {
			wave = (Vector) waves.elementAt(i);
			data[i] = new byte[wave.size()][];
			wave.copyInto(data[i]);
		}
		return data;
	}
}
