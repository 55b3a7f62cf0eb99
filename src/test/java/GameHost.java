/*
 * Gives the test classes one running copy of the game and a small set of helpers to drive it.
 * startGame launches the emulator on its own thread and waits until GameScreen is current. The
 * helpers then press keys on that instance, read and write its private fields by reflection, and
 * poll until a field, a list size or a pixel reaches an expected value. Every wait shares
 * waitFor's 10 s limit, so a stuck game fails with "timed out" instead of hanging.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts gfmidlet in MicroEmulator's headless launcher, once a JVM (each test class gets its own),
 * and plays it: keys go to the running GameScreen, state is read from its private fields.
 * Screens: 0 logo, 3 menu, 4 play, 5 help, 7 ending, 8 failed, 9 about, 10 the back-to-menu
 * question.
 */
public abstract class GameHost {

	/**
	 * Set once by startGame and shared by every test of the class, so state left by one test
	 * carries into the next unless that test resets it.
	 */
	static MIDlet midlet;
	static GameScreen game;

	@BeforeClass
	public static void startGame() throws Exception {
		// The launcher runs on a thread of its own, and the test thread only polls for its result.
		new Thread() {
			public void run() {
				// The system class loader makes the MIDlet's GameScreen the same class that the
				// tests cast to and reflect on, so the cast below cannot fail for a loader
				// mismatch; record stores stay in memory.
				Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "gfmidlet" });
			}
		}.start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MIDlet current = MIDletBridge.getCurrentMIDlet();
				return Boolean.valueOf(current instanceof gfmidlet
						&& Display.getDisplay(current).getCurrent() instanceof GameScreen);
			}
		});
		midlet = MIDletBridge.getCurrentMIDlet();
		game = (GameScreen) Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Jumps straight to the menu with NEW GAME selected at 101, whatever screen the last test
	 * left. The menu rows are 101, 126, 151 and 176.
	 */
	static void menu() throws Exception {
		set("screen", 3);
		set("menuSelectY", 101);
	}

	static void newGame() throws Exception {
		menu();
		pressUntil(-5, "screen", 4);
	}

	/** Waits for the soldier A that starts each wave. */
	static int[] soldierA() throws Exception {
		waitFor(size("groundEnemiesA", 1));
		// Returns the game's own array, not a copy, so tests that write its slots move or change
		// the live enemy.
		return (int[]) list("groundEnemiesA").elementAt(0);
	}

	/** Waits for the boss that the score brings. */
	static int[] boss() throws Exception {
		waitFor(size("bossList", 1));
		return (int[]) list("bossList").elementAt(0);
	}

	static Callable<Boolean> size(final String name, final int size) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The size must match exactly, so a list that grew past the given size never
				// matches and the wait times out.
				return Boolean.valueOf(list(name).size() == size);
			}
		};
	}

	/** Waits until the off-screen buffer that the screen shows has the colour at x, y. */
	static void waitForPixel(final int x, final int y, final int rgb) throws Exception {
		// GameCanvas's private buffer is read directly because the game draws into it.
		final Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
		buffer.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				int[] pixel = new int[1];
				((Image) buffer.get(game)).getRGB(pixel, 0, 1, x, y, 1, 1);
				// The mask drops the alpha byte, so rgb is given as 0xRRGGBB.
				return Boolean.valueOf((pixel[0] & 0xFFFFFF) == rgb);
			}
		});
	}

	/** Field value, with booleans as 0 and 1. */
	static int num(String name) throws Exception {
		Object value = field(name).get(game);
		// Any type other than Boolean must be a Number, or the cast throws.
		return value instanceof Boolean ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Number) value).intValue();
	}

	static void set(String name, int value) throws Exception {
		Field f = field(name);
		// Each field type needs its own setter, because setInt would refuse a byte or a boolean
		// field.
		if (f.getType() == byte.class) {
			f.setByte(game, (byte) value);
		} else if (f.getType() == boolean.class) {
			f.setBoolean(game, value != 0);
		} else {
			f.setInt(game, value);
		}
	}

	static Vector list(String name) throws Exception {
		return (Vector) field(name).get(game);
	}

	static Field field(String name) throws Exception {
		// getDeclaredField sees only fields declared in GameScreen itself, not inherited ones.
		Field f = GameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Polls every 5 ms, for 10 s at the most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before the deadline, so a condition that is already true
		// returns at once without sleeping.
		while (!condition.call().booleanValue()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static void waitFor(final String name, final int value) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(num(name) == value);
			}
		});
	}

	/** Holds the key until the field has the value, then lets it go. */
	static void pressUntil(int key, String name, int value) throws Exception {
		game.keyPressed(key);
		try {
			waitFor(name, value);
		} finally {
			// The key is released in finally so that a timeout does not leave it down for the next
			// test.
			game.keyReleased(key);
		}
	}

	/**
	 * Holds the key for 400 ms, four loops or so, as a phone user's press, and counts how often
	 * the field changed meanwhile.
	 */
	static int hold(int key, String name) throws Exception {
		int changes = 0;
		int last = num(name);
		game.keyPressed(key);
		// Each change is counted once. A key that acts once per press therefore gives 1, and one
		// that repeats while held gives more.
		for (long end = System.currentTimeMillis() + 400; System.currentTimeMillis() < end; Thread.sleep(5)) {
			if (num(name) != last) {
				changes++;
				last = num(name);
			}
		}
		game.keyReleased(key);
		// The pause after the release gives the game loop time to see the key up before the caller
		// checks state or presses again.
		Thread.sleep(150);
		return changes;
	}
}
