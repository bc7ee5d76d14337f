/*
 * Checks start-up: the notice state 20 comes first, a key switches to the logo state 2, and the
 * logo then moves on to the menu state 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void noticeThenKeyThenLogoThenMenu() throws Exception {
		Phone.start();
		assertEquals(20, Phone.screen.getState());
		Phone.press(-5);
		assertTrue(Phone.waitState(2, 2000));
		assertTrue(Phone.waitState(3, 4000));
	}
}
