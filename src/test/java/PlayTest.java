/*
 * Plays the live game through Phone, often changing GameState or the screen while the loop is
 * paused. It checks collection, collisions, edge wrap-around, waves, stage clear, win, loss and
 * the soft keys during play.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
	/**
	 * Finds the first free slot before calling add, so it returns the new Actor only when add
	 * fills that same first free slot, as addEnemy and spawnBullet do.
	 */
	private static Actor put(Actor[] actors, Runnable add) {
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] == null) {
				add.run();
				return actors[i];
			}
		}
		return null;
	}

	@Test
	public void loadingThenTheIntroAndAKeySkipsTheWait() throws Exception {
		Phone.open(0);
		assertTrue(Phone.waitState(1, 2000));
		assertTrue(Phone.waitState(5, 3000));
		assertNotNull(Phone.screen.enemyFrames[7]);
		// The stage stays 0 until the intro is skipped.
		assertEquals(0, GameState.stage);
		Phone.press(-5);
		assertTrue(Phone.waitState(4, 1000));
		assertEquals(1, GameState.stage);
	}

	@Test
	public void heroMovesRisesToTopAndSinksWhileTheCountdownRuns() throws Exception {
		Phone.newGame();
		Actor hero = GameState.hero;
		int x = hero.x;
		int countdown = Phone.screen.countdown;
		Phone.hold(-4, 300);
		assertTrue(hero.x > x);
		// 2500 ms is long enough to reach topY. After release, the hero must sink to ground level
		// 17800.
		Phone.hold(-1, 2500);
		assertEquals(hero.topY, hero.y);
		Thread.sleep(2600);
		assertTrue(hero.y >= 17800);
		assertTrue(Phone.screen.countdown < countdown);
	}

	@Test
	public void heroComesInAtTheOtherSide() throws Exception {
		Phone.newGame();
		// At 1 px, moving left must bring the hero in past 160 px. Near the right edge, moving
		// right must bring it in under 20 px.
		Phone.paused(() -> GameState.hero.x = 100);
		Phone.hold(-3, 200);
		assertTrue(GameState.hero.x > 16000);
		Phone.paused(() -> GameState.hero.x = 17500);
		Phone.hold(-4, 200);
		assertTrue(GameState.hero.x < 2000);
	}

	@Test
	public void aTargetOnTheHeroIsCollectedAndTargetsAreRefilled() throws Exception {
		Phone.newGame();
		final int[] before = new int[2];
		Phone.paused(() -> {
			for (int i = 0; i < GameState.enemies.length; i++) {
				GameState.enemies[i] = null;
			}
			GameState.enemyCount = 0;
			// Type 1 is worth 30 in Actor.update, and speed 0 keeps it on the hero.
			GameState.addEnemy(GameState.hero.x, GameState.hero.y, 1, 0);
			before[0] = GameState.score;
			before[1] = GameState.killCount;
		});
		Phone.waitFrames(3);
		assertEquals(before[0] + 30, GameState.score);
		assertEquals(before[1] + 1, GameState.killCount);
		Phone.waitFrames(12);
		assertTrue(GameState.enemyCount >= 3);
	}

	@Test
	public void anEnemyOnTheHeroMakesItFallThenPlayGoesOn() throws Exception {
		Phone.newGame();
		Phone.paused(() -> {
			// The hero is lifted so that its fall back to 17800 can be seen.
			GameState.hero.y = 10000;
			Actor enemy = put(GameState.bullets, () -> GameState.spawnBullet((byte) 0, (byte) 0));
			enemy.x = GameState.hero.x;
			enemy.y = GameState.hero.y;
		});
		Phone.waitFrames(3);
		assertEquals(3, GameState.hero.status);
		Phone.waitFrames(20);
		assertEquals(2, GameState.hero.status);
		assertTrue(GameState.hero.y >= 17800);
	}

	@Test
	public void theNextWaveStartsAfterTheLastEnemyOfAWave() throws Exception {
		Phone.newGame();
		assertArrayEquals(new byte[] { 4, 3, 40, 3 }, GameState.loadLevel(1)[0][2]);
		Phone.paused(() -> {
			for (int i = 0; i < GameState.bullets.length; i++) {
				GameState.bullets[i] = null;
			}
			GameState.bulletCount = 0;
			// At speed 200 the next update moves it to 19700, past 19600, so it vanishes and the
			// wave ends.
			put(GameState.bullets, () -> GameState.spawnBullet((byte) 0, (byte) 0)).x = 19500;
			Phone.screen.spawning = false;
			Phone.screen.waveIndex = (byte) (GameState.levelData.length - 1);
		});
		Phone.waitFrames(2);
		assertEquals(0, Phone.screen.waveIndex);
		assertTrue(Phone.screen.spawning);
		assertEquals(7, Phone.screen.spawnTotal);
	}

	@Test
	public void reachingTheTargetClearsTheStageAndTheNextBegins() throws Exception {
		Phone.newGame();
		// Reaching the target leads to the clear screen 15, then the stage intro 5.
		Phone.paused(() -> GameState.killCount = GameState.killTarget);
		assertTrue(Phone.waitState(15, 3000));
		assertTrue(Phone.waitState(5, 3000));
		Phone.press(-5);
		assertTrue(Phone.waitState(4, 1000));
		assertEquals(2, GameState.stage);
	}

	@Test
	public void afterTheLastStageTheWinScreenThenTheMenuAndANewGameLoadsItsSprites() throws Exception {
		Phone.newGame();
		Phone.paused(() -> {
			// On the last stage, the win screen 12 follows instead.
			GameState.stage = GameState.stageCount;
			GameState.killCount = GameState.killTarget;
		});
		assertTrue(Phone.waitState(12, 5000));
		Phone.waitFrames(41);
		Phone.press(-5);
		assertTrue(Phone.waitState(3, 1000));
		// Finishing releases playFrames, so a new game must load them again.
		assertNull(Phone.screen.playFrames[0]);
		Phone.newGame();
		assertNotNull(Phone.screen.playFrames[0]);
		assertEquals(2, GameState.hero.status);
	}

	@Test
	public void countdownAtZeroLosesAndAKeyGoesToTheMenu() throws Exception {
		Phone.newGame();
		Phone.paused(() -> Phone.screen.countdown = 0);
		assertTrue(Phone.waitState(11, 3000));
		Phone.waitFrames(41);
		Phone.press(-5);
		assertTrue(Phone.waitState(3, 1000));
		assertEquals(0, Phone.screen.selectedOption);
	}

	@Test
	public void softKeysInPlayOpenTheMenuToContinueAndTheExitConfirm() throws Exception {
		Phone.newGame();
		Actor hero = GameState.hero;
		Phone.press(-6);
		assertTrue(Phone.waitState(3, 1000));
		// The left soft key opens the menu with continue selected. Continuing keeps the same hero
		// in the same place.
		assertEquals(1, Phone.screen.selectedOption);
		int x = hero.x;
		Phone.press(-5);
		assertTrue(Phone.waitState(4, 1000));
		assertSame(hero, GameState.hero);
		assertEquals(x, hero.x);
		Phone.press(-7);
		assertTrue(Phone.waitState(10, 1000));
		// Answering no in the exit confirm returns to play.
		Phone.press(-7);
		assertTrue(Phone.waitState(4, 1000));
	}
}
