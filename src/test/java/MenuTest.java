/*
 * Drives the menu through Phone, covering selection wrap-around, opening help and about, and the
 * pass through transition state 14.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
	@Test
	public void upAndDownMoveTheSelectionRoundTheMenu() throws Exception {
		Phone.menu();
		while (Phone.screen.selectedOption != 0) {
			// Steps up to item 0 so that the next up must wrap to 7. The two downs then go 7, 0,
			// 1.
			Phone.press(-1);
		}
		Phone.press(-1);
		assertEquals(7, Phone.screen.selectedOption);
		Phone.press(-2);
		Phone.press(-2);
		assertEquals(1, Phone.screen.selectedOption);
	}

	@Test
	public void helpAndAboutOpenAndAKeyGoesBack() throws Exception {
		Phone.open(5);
		assertTrue(Phone.waitState(6, 2000));
		Phone.press(-5);
		assertTrue(Phone.waitState(3, 2000));
		Phone.open(6);
		assertTrue(Phone.waitState(7, 2000));
		// 49 is the code of the 1 key, since any key returns to the menu.
		Phone.press(49);
		assertTrue(Phone.waitState(3, 2000));
	}

	@Test
	public void switchStateShowsTheBarsBeforeLanding() throws Exception {
		Phone.open(5);
		assertEquals(14, Phone.screen.getState());
		assertEquals(6, Phone.screen.nextScene);
		assertTrue(Phone.screen.transitionStep < 10);
		assertTrue(Phone.waitState(6, 2000));
	}
}
