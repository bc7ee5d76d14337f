/*
 * Opens the exit confirm from the menu and checks that the right soft key returns to the menu. It
 * then reopens the confirm and checks that the left soft key quits, which is detected through a
 * wrapped emulator.
 */
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/* 退出后 MIDlet 不再收键, 故单独一个模拟器 */
public class ExitTest {
	@Test
	public void exitConfirmNoGoesBackAndYesQuits() throws Exception {
		Phone.start();
		final MicroEmulator real = MIDletBridge.getMicroEmulator();
		final boolean[] quit = { false };
		// 记下退出而不结束 JVM
		MIDletBridge.setMicroEmulator(new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() {
				return real.getRecordStoreManager();
			}

			public Launcher getLauncher() {
				return real.getLauncher();
			}

			public String getAppProperty(String key) {
				return real.getAppProperty(key);
			}

			public InputStream getResourceAsStream(String name) {
				return real.getResourceAsStream(name);
			}

			public void notifyDestroyed(MIDletContext context) {
				quit[0] = true;
			}

			public void destroyMIDletContext(MIDletContext context) {
			}

			public int checkPermission(String permission) {
				return real.checkPermission(permission);
			}

			public boolean platformRequest(String url) {
				return real.platformRequest(url);
			}
		});
		Phone.open(7);
		// Menu item 7 enters state 10 directly.
		assertTrue(Phone.waitState(10, 1000));
		Phone.press(-7);
		assertTrue(Phone.waitState(3, 1000));
		Phone.open(7);
		Phone.press(-6);
		assertTrue(quit[0]);
	}
}
