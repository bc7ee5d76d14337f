/*
 * Creates the single PlayScreen on the first startApp call, initialises it and shows it; later
 * startApp calls reuse that screen, pauseApp forwards to it, and destroyApp ends the MIDlet
 * through quit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
	public Display display = null; // 显示对象(应用程序唯一)
	private PlayScreen screen = null; // 游戏主屏幕

	protected final void startApp() {
		display = Display.getDisplay(this);
		try {
			if (screen == null) {
				screen = new PlayScreen(this);
				screen.init();
			}
			display.setCurrent(screen);
		} catch (Exception ex) {
		}
	}

	protected final void pauseApp() {
		screen.pause();
	}

	protected final void destroyApp(boolean unconditional) {
		quit();
	}

	public final void quit() {
		notifyDestroyed();
	}
}
