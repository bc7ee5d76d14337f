/*
 * Checks that the start stage and difficulty chosen on the option pages change a new game. It also
 * checks that finished games are ranked and stored, and that pausing the MIDlet freezes the frame
 * count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;

public class OptionsTest {
	@Test
	public void aNewGameStartsAtTheStageChosenInOptions() throws Exception {
		Phone.open(2);
		assertTrue(Phone.waitState(13, 2000));
		// Two presses of right from the default stage 1 reach 3. Select counts as another key, so
		// it returns to the menu.
		Phone.press(-4);
		Phone.press(-4);
		Phone.press(-5);
		assertTrue(Phone.waitState(3, 2000));
		Phone.newGame();
		assertEquals(3, GameState.stage);
	}

	@Test
	public void aHarderSettingMakesTheCountdownFallSooner() throws Exception {
		Phone.open(3);
		assertTrue(Phone.waitState(8, 2000));
		// One right from normal selects hard, at 6 frames per step, so 60 frames take about 10
		// steps.
		Phone.press(-4);
		Phone.press(-5);
		Phone.newGame();
		int countdown = Phone.screen.countdown;
		Phone.waitFrames(60);
		// 普通难度 60 帧只走 6 格
		assertTrue(countdown - Phone.screen.countdown >= 9);
	}

	/**
	 * Zeroes the countdown while the loop is stopped, so the game is lost and enters state 11,
	 * which saves the score.
	 */
	private static void finish(final int score) throws Exception {
		Phone.newGame();
		Phone.paused(() -> {
			GameState.score = score;
			Phone.screen.countdown = 0;
		});
		assertTrue(Phone.waitState(11, 3000));
	}

	@Test
	public void finishedGamesAreRankedHighestFirstAndKept() throws Exception {
		finish(40);
		finish(70);
		finish(50);
		Phone.open(4);
		assertTrue(Phone.waitState(9, 2000));
		assertEquals(70, Phone.screen.ranking[0]);
		// Reads record 1 directly to check the saved order, not just the in-memory array.
		RecordStore store = RecordStore.openRecordStore("ranking", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		assertEquals(70, in.readInt());
		assertEquals(50, in.readInt());
		assertEquals(40, in.readInt());
	}

	@Test
	public void afterPauseNoFrameAdvancesAndStartGoesOnWhereItWas() throws Exception {
		Phone.newGame();
		MIDletAccess access = Phone.access;
		access.pauseApp();
		Thread.sleep(200);
		int frame = GameState.frameCount;
		int stage = GameState.stage;
		Thread.sleep(500);
		assertEquals(frame, GameState.frameCount);
		access.startApp();
		Thread.sleep(500);
		assertTrue(GameState.frameCount > frame);
		assertEquals(4, Phone.screen.getState());
		assertEquals(stage, GameState.stage);
	}
}
