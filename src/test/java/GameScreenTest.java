/*
 * Plays one shared game through its screens and rules, and each test first resets it with menu or
 * newGame. The tests run in name order on the same GameScreen, so whatever one test leaves behind
 * is overwritten by the next test's setup, not torn down. Enemies are changed through the live
 * arrays that the helpers return: slot 0 is x, slot 1 is y and slot 5 is life, and -1 in slot 5
 * makes the game remove the enemy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game's jobs from the menu on, and the rules they rest on. The start is in StartTest and
 * QUIT, which ends the MIDlet, in QuitTest.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameScreenTest extends GameHost {

	// Up/down move the selection and wrap at both ends; the left soft key picks.
	@Test
	public void menuWrapsAtBothEndsAndPicks() throws Exception {
		menu();
		// Up from NEW GAME at 101 wraps straight to QUIT's row 176. Down from 176 wraps back to
		// 101, and one more down reaches HELP at 126, which -6 opens as screen 5.
		pressUntil(-1, "menuSelectY", 176);
		pressUntil(-2, "menuSelectY", 101);
		pressUntil(-2, "menuSelectY", 126);
		pressUntil(-6, "screen", 5);
	}

	// Fire on NEW GAME starts stage 1 with its background, the HUD strip with the full
	// energy bar, and the first enemy.
	@Test
	public void newGameStartsStageOne() throws Exception {
		newGame();
		assertEquals(1, num("currentStage"));
		assertEquals(500, num("energy"));
		// The pixels are polled because the painting happens on the game thread.
		waitForPixel(5, 100, 0x608060);
		waitForPixel(5, 5, 0x202020);
		waitForPixel(150, 11, 0x00FFFF);
		waitFor(size("groundEnemiesA", 1));
	}

	// Walking right moves the player and scrolls the stage, the enemies shifting with it;
	// walking left winds it all back.
	@Test
	public void walkingScrollsTheStageAndTheEnemies() throws Exception {
		newGame();
		int[] enemy = soldierA();
		// Out of reach in y, and within 20 px in x so that it does not walk meanwhile.
		enemy[1] = 80;
		enemy[0] = num("playerX") + 10;
		int x = num("playerX");
		int enemyX = enemy[0];
		// Key 6 (code 54) walks right until the stage has scrolled 8 px. With a scroll of 8,
		// playerX becomes x + 8 and the enemy moves to enemyX - 8.
		pressUntil(54, "scrollOffset", 8);
		int scroll = num("scrollOffset");
		assertEquals(x + scroll, num("playerX"));
		assertEquals(enemyX - scroll, enemy[0]);
		assertEquals(0, num("facing"));
		// Walking left with -3 until scrollOffset is 0 must restore both positions exactly and
		// turn facing to 1.
		pressUntil(-3, "scrollOffset", 0);
		assertEquals(x, num("playerX"));
		assertEquals(enemyX, enemy[0]);
		assertEquals(1, num("facing"));
	}

	// Up and down (2 and 8 too) step by 8 px, and no further than y 80 and 152.
	@Test
	public void stepsStayWithinY80To152() throws Exception {
		newGame();
		waitFor(size("groundEnemiesA", 1));
		// Clearing the enemies keeps them from interfering while the steps are checked.
		list("groundEnemiesA").removeAllElements();
		pressUntil(50, "playerY", 80);
		// At the limit, holding up must not change playerY even once.
		assertEquals(0, hold(-1, "playerY"));
		pressUntil(56, "playerY", 152);
		assertEquals(0, hold(-2, "playerY"));
	}

	// The enemy chases the player; fire only hurts it while the player faces it; it hits
	// back, and dies after enough hits for 100 score.
	@Test
	public void fireHitsOnlyTheFacedEnemyUntilItDies() throws Exception {
		newGame();
		final int[] enemy = soldierA();
		// The enemy starts 60 px right of the player and 8 px below, so it must close to 30 px and
		// line up on the player's y by itself, which shows the chase.
		enemy[0] = num("playerX") + 60;
		enemy[1] = num("playerY") + 8;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(enemy[0] <= num("playerX") + 30 && enemy[1] == num("playerY"));
			}
		});
		// Key 4 (code 52) turns the player left, away from the enemy, so holding fire must leave
		// its life at 10.
		pressUntil(52, "facing", 1);
		hold(-5, "animFrame");
		assertEquals(10, enemy[5]);
		// After turning right again, fire is held until the kill gives 100 score. The energy check
		// shows that the enemy struck while it was alongside.
		pressUntil(-4, "facing", 0);
		pressUntil(-5, "score", 100);
		assertEquals(1, num("killCount"));
		assertEquals(0, list("groundEnemiesA").size());
		assertTrue(num("energy") < 500);
	}

	// 9 is refused at 5 energy; above that one press costs 5 and pushes and hurts the
	// enemies on the side the player faces.
	@Test
	public void specialMoveCostsFiveEnergyPushesAndHurts() throws Exception {
		newGame();
		int[] enemy = soldierA();
		enemy[1] = 80;
		set("energy", 5);
		// With energy at 5 the move never starts, and playerState does not change once while 9 is
		// held.
		assertEquals(0, hold(57, "playerState"));
		assertEquals(5, num("energy"));
		pressUntil(52, "facing", 1);
		set("playerX", 100);
		set("energy", 100);
		// 40 px to the left, out of reach of the player and of its attacks.
		enemy[0] = 60;
		enemy[1] = num("playerY");
		enemy[4] = 5;
		// The key is held 300 ms past the move's start, and energy still ends at 95, so holding
		// does not charge again.
		game.keyPressed(57);
		waitFor("playerState", 23);
		Thread.sleep(300);
		game.keyReleased(57);
		waitFor("playerState", 0);
		assertEquals(95, num("energy"));
		// From x 60 the push carried the enemy at least 40 px further left, and its life fell to 6
		// or less.
		assertTrue(enemy[0] <= 20);
		assertTrue(enemy[5] <= 6);
	}

	// 0, 1 and 3 play their combo moves to the end.
	@Test
	public void comboKeysPlayTheirMoves() throws Exception {
		newGame();
		waitFor(size("groundEnemiesA", 1));
		list("groundEnemiesA").removeAllElements();
		// Each pair is a key code and the playerState its move enters: key 0 enters 30, key 1
		// enters 40 and key 3 enters 50.
		int[][] combos = { { 48, 30 }, { 49, 40 }, { 51, 50 } };
		for (int i = 0; i < combos.length; i++) {
			pressUntil(combos[i][0], "playerState", combos[i][1]);
			assertEquals(1, num("attacking"));
			// attacking is set only while the move runs and is cleared when the state returns to
			// 0.
			waitFor("playerState", 0);
			assertEquals(0, num("attacking"));
		}
	}

	// Soldier A, soldier B after the first kill, the air enemy after the second; after
	// the third the road hint shows and the next wave begins.
	@Test
	public void wavesFollowTheKills() throws Exception {
		newGame();
		// Setting life to -1 ends each enemy without a fight, and each kill must bring exactly the
		// next kind and no other.
		soldierA()[5] = -1;
		waitFor(size("groundEnemiesB", 1));
		assertEquals(0, list("groundEnemiesA").size());
		assertEquals(0, list("airEnemies").size());
		((int[]) list("groundEnemiesB").elementAt(0))[5] = -1;
		waitFor(size("airEnemies", 1));
		((int[]) list("airEnemies").elementAt(0))[5] = -1;
		waitForPixel(150, 100, 0xFFFF00);
		waitFor(size("groundEnemiesA", 1));
		// Three kills at 100 each give 300, and the kill count starts again at 0 for the new wave.
		assertEquals(0, num("killCount"));
		assertEquals(300, num("score"));
	}

	// Each stage's boss comes at its score with a life bar; beating it starts the next
	// stage, and stage 3's boss leads to the ending.
	@Test
	public void bossesEndTheStagesUpToTheEnding() throws Exception {
		newGame();
		waitFor(size("groundEnemiesA", 1));
		// The scores that bring each stage's boss are set directly instead of being earned.
		int[] scores = { 3000, 9000, 16000 };
		for (int stage = 1; stage <= 3; stage++) {
			assertEquals(stage, num("currentStage"));
			set("score", scores[stage - 1]);
			int[] boss = boss();
			assertEquals(stage, boss[4]);
			// Past the end of a soldier's 40 px bar.
			waitForPixel(70, 182, 0x00FF00);
			boss[5] = -1;
			if (stage < 3) {
				waitFor("currentStage", stage + 1);
				// Each new stage refills energy to the full 500.
				assertEquals(500, num("energy"));
			}
		}
		waitFor("screen", 7);
		waitForPixel(5, 5, 0x400040);
	}

	// A kind-1 boss retreats once when its life falls to 20, then fights on.
	@Test
	public void bossRetreatsOnceAtLife20() throws Exception {
		newGame();
		waitFor(size("groundEnemiesA", 1));
		set("score", 3000);
		final int[] boss = boss();
		// Life 20 sends the boss into state 4 with slot 6 set to 1. Once it leaves state 4, the
		// 500 ms loop checks that it does not go back, although nothing raised its life.
		boss[5] = 20;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(boss[2] == 4);
			}
		});
		assertEquals(1, boss[6]);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(boss[2] != 4);
			}
		});
		for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(5)) {
			assertTrue(boss[2] != 4);
		}
	}

	// The ending stays while a key held from play is still down; a new press leads to the
	// menu, and only there.
	@Test
	public void anyKeyLeavesTheEndingForTheMenu() throws Exception {
		newGame();
		// Fire is pressed before the ending appears and held 300 ms into it, and releasing it must
		// not leave screen 7.
		game.keyPressed(-5);
		set("missionResult", 5);
		waitFor("screen", 7);
		Thread.sleep(300);
		game.keyReleased(-5);
		assertEquals(7, num("screen"));
		waitForPixel(5, 5, 0x400040);
		// A fresh press changes the screen exactly once, and the new screen is the menu.
		assertEquals(1, hold(-5, "screen"));
		assertEquals(3, num("screen"));
	}

	// A new game has two spare lives, each reviving the player with energy; energy below
	// 0 with no life left fails the mission, even with a key down; a new press leads to the menu.
	@Test
	public void noEnergyLeftFailsTheMission() throws Exception {
		newGame();
		// -4 stays down through all three losses.
		game.keyPressed(-4);
		// Two spare lives mean that energy -1 leaves lives at 1, then at 0, while play goes on.
		// The third time, with no life left, the mission fails as screen 8.
		for (int life = 1; life >= 0; life--) {
			set("energy", -1);
			Thread.sleep(300);
			assertEquals(life, num("lives"));
			assertEquals(4, num("screen"));
		}
		set("energy", -1);
		Thread.sleep(300);
		game.keyReleased(-4);
		assertEquals(8, num("screen"));
		assertEquals(1, hold(-6, "screen"));
		assertEquals(3, num("screen"));
	}

	// One press of the right soft key pauses, and nothing moves until the next one.
	@Test
	public void rightSoftKeyPausesAndNothingMoves() throws Exception {
		newGame();
		int[] enemy = soldierA();
		// -7 toggles paused once per press, not once per loop while the key is held.
		assertEquals(1, hold(-7, "paused"));
		assertEquals(1, num("paused"));
		int tick = num("tick");
		int[] before = enemy.clone();
		// While paused, a held right key moves nothing: playerX stays at 15, tick stands still,
		// and the enemy's array matches its copy slot for slot.
		assertEquals(0, hold(-4, "playerX"));
		Thread.sleep(300);
		assertEquals(tick, num("tick"));
		assertEquals(15, num("playerX"));
		assertTrue(Arrays.equals(before, enemy));
		assertEquals(1, hold(-7, "paused"));
		assertEquals(0, num("paused"));
		// After the second press, play runs again and playerX leaves 15.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(num("playerX") != 15);
			}
		});
	}

	// The left soft key asks first; the right soft key resumes play, the left one goes
	// back to the menu.
	@Test
	public void leftSoftKeyAsksBeforeGoingBackToTheMenu() throws Exception {
		newGame();
		// Each -6 press makes one change: play goes to the question (10), then the question goes
		// to the menu (3). -7 from the question returns to play, unpaused.
		assertEquals(1, hold(-6, "screen"));
		assertEquals(10, num("screen"));
		assertEquals(1, hold(-7, "screen"));
		assertEquals(4, num("screen"));
		assertEquals(0, num("paused"));
		assertEquals(1, hold(-6, "screen"));
		assertEquals(1, hold(-6, "screen"));
		assertEquals(3, num("screen"));
	}

	// HELP shows the help image until the right soft key.
	@Test
	public void helpShowsItsImage() throws Exception {
		menu();
		pressUntil(-2, "menuSelectY", 126);
		pressUntil(-5, "screen", 5);
		waitForPixel(5, 5, 0x000040);
		pressUntil(-7, "screen", 3);
	}

	// ABOUT scrolls the credits up and starts them again from the bottom.
	@Test
	public void aboutScrollsTheCredits() throws Exception {
		menu();
		// Up wraps to 176, and up again reaches ABOUT at 151.
		pressUntil(-1, "menuSelectY", 176);
		pressUntil(-1, "menuSelectY", 151);
		pressUntil(-5, "screen", 9);
		final int y = num("creditsY");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(num("creditsY") < y);
			}
		});
		set("creditsY", -689);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(num("creditsY") > 200);
			}
		});
		pressUntil(-7, "screen", 3);
	}

	// The game pauses when the host hides it, and stays paused when shown again.
	@Test
	public void hidingPausesTheGame() throws Exception {
		newGame();
		Display display = Display.getDisplay(midlet);
		// Showing another Displayable makes the host hide the game canvas, which sets both hidden
		// and paused.
		display.setCurrent(new Form("other"));
		waitFor("hidden", 1);
		assertEquals(1, num("paused"));
		int tick = num("tick");
		display.setCurrent(game);
		waitFor("hidden", 0);
		Thread.sleep(300);
		// Being shown again clears hidden only: paused stays set, and tick does not advance for
		// 300 ms.
		assertEquals(1, num("paused"));
		assertEquals(tick, num("tick"));
	}
}
