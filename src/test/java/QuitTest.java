/*
 * Checks that choosing QUIT from the menu ends the MIDlet, seen when the emulator no longer holds
 * a context for it.
 */
import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * QUIT in a JVM of its own, since QUIT ends the one MIDlet that the host runs.
 */
public class QuitTest extends GameHost {

	// QUIT ends the MIDlet: the host drops its context.
	@Test
	public void quitEndsTheMidlet() throws Exception {
		menu();
		pressUntil(-1, "menuSelectY", 176);
		// Fire is held while waiting because no GameScreen field shows the end.
		game.keyPressed(-5);
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Boolean.valueOf(MIDletBridge.getMIDletContext(midlet) == null);
				}
			});
		} finally {
			game.keyReleased(-5);
		}
	}
}
