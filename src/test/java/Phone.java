/*
 * Test helper that starts the headless emulator once per JVM with an in-memory record store. It
 * keeps static handles to the MIDlet, its PlayScreen and its MIDletAccess for every test. Keys go
 * through DisplayAccess, and waits poll the screen state or GameState.frameCount. Tests therefore
 * share one running game, and each one starts by driving it back to the menu.
 */
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* 测试用: 在 Headless 模拟器中运行 GameMIDlet, 按键并等待状态 */
final class Phone {
	static GameMIDlet midlet = null;
	static PlayScreen screen = null;

	static void start() throws Exception {
		if (midlet != null) {
			return;
		}
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		// Polls up to 200 times at 50 ms, about 10 s, until the current Displayable is the
		// PlayScreen.
		for (int i = 0; i < 200 && screen == null; i++) {
			Thread.sleep(50);
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
			if (midlet != null && midlet.display != null && midlet.display.getCurrent() instanceof PlayScreen) {
				screen = (PlayScreen) midlet.display.getCurrent();
				access = MIDletBridge.getMIDletAccess(midlet);
			}
		}
	}

	static MIDletAccess access = null;

	private static DisplayAccess display() {
		return access.getDisplayAccess();
	}

	static void press(int keyCode) throws Exception {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		// 120 ms covers more than two 50 ms frames, so the loop sees the press.
		Thread.sleep(120);
	}

	static void hold(int keyCode, int millis) throws Exception {
		display().keyPressed(keyCode);
		Thread.sleep(millis);
		display().keyReleased(keyCode);
	}

	/* 主循环停下时修改游戏数据 */
	static void paused(Runnable change) throws Exception {
		screen.pause();
		// Longer than one frame, so the current frame ends before the change runs.
		Thread.sleep(150);
		change.run();
		screen.resume();
	}

	/* 等待状态, 返回是否到达 */
	static boolean waitState(int state, int millis) throws Exception {
		for (int i = 0; i < millis / 5 && screen.getState() != state; i++) {
			Thread.sleep(5);
		}
		return screen.getState() == state;
	}

	static void waitFrames(int frames) throws Exception {
		int end = GameState.frameCount + frames;
		// Gives up after 200 ms per requested frame.
		for (int i = 0; i < frames * 40 && GameState.frameCount < end; i++) {
			Thread.sleep(5);
		}
	}

	/* 从任何画面回到菜单 */
	static void menu() throws Exception {
		start();
		for (int i = 0; i < 100 && screen.getState() != 3; i++) {
			// Play (4) takes the left soft key and the exit confirm (10) the right one. Loading
			// and transition states are waited out, and every other screen gets select.
			switch (screen.getState()) {
			case 4:
				press(-6);
				break;
			case 10:
				press(-7);
				break;
			case 1:
			case 2:
			case 5:
			case 14:
			case 15:
				Thread.sleep(120);
				break;
			default:
				press(-5);
			}
		}
	}

	/* 菜单中选中并打开一项 */
	static void open(int item) throws Exception {
		menu();
		for (int i = 0; i < 8 && screen.selectedOption != item; i++) {
			press(-2);
		}
		press(-5);
	}

	/* 新游戏, 等主角出生完毕 */
	static void newGame() throws Exception {
		open(0);
		waitState(5, 5000);
		press(-5); // 跳过关卡画面
		waitState(4, 5000);
		for (int i = 0; i < 400 && GameState.hero.status != 2; i++) {
			Thread.sleep(5);
		}
	}
}
