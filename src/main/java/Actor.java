import javax.microedition.lcdui.Graphics;

/* 角色: 主角, 得分物或敌方. 坐标以 1/100 像素为单位 */
public final class Actor {
	int x;
	int y;
	// 状态(0 消失, 2 战斗, 3 下落, 4 出生, 5 结束动画)
	byte status = 2;
	byte type = 0;
	// 默认值为主角的: 每帧移动, 上升速度, 最高点, 宽度
	int speedX = 400;
	int speedY = 400;
	int topY = 3000;
	int width = 1200;
	// 得分物(否则为敌方)
	boolean target = false;
	// 当前帧及帧延时计数
	private byte frame = 0;
	private byte tick = 0;

	public Actor(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/* 移动, 出屏消失, 与战斗中的主角相碰 */
	void update() {
		x += speedX;
		y += speedY;
		if (x < -2000 || x > 19600 || y > 22000) {
			status = 0;
			return;
		}
		Actor hero = GameState.hero;
		if (hero.status == 2 && Math.abs(hero.x - x) * 2 < hero.width + width
				&& Math.abs(hero.y - y) * 2 < hero.width + width) {
			if (target) {
				// 类型 1 较少较快, 分数更高
				GameState.score += type == 1 ? 30 : 10;
				GameState.killCount++;
				status = 0;
			} else {
				GameState.eventPending = true;
			}
		}
	}

	void draw(Graphics g, Sprite sprite) {
		drawWithDelay(g, sprite, 1);
	}

	/* 每 delay 次绘制换一帧 */
	void drawWithDelay(Graphics g, Sprite sprite, int delay) {
		if (frame >= sprite.frameCount) {
			frame = 0;
		}
		sprite.drawFrame(frame, g, x / 100, y / 100, false);
		if (++tick >= delay) {
			tick = 0;
			frame++;
		}
	}
}
