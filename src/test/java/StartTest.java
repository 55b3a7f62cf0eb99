/*
 * Times the start of a fresh game: the logo screen comes first, then the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start in a JVM of its own, so that the logo still shows when it begins.
 */
public class StartTest extends GameHost {

	// The logo shows for about 1.5 s, then the menu with NEW GAME selected; a held key
	// moves the selection.
	@Test
	public void startShowsTheLogoThenTheMenu() throws Exception {
		long start = System.currentTimeMillis();
		assertEquals(0, num("screen"));
		waitFor("screen", 3);
		// Only 1000 ms is asserted, because the test starts after setup has already used part of
		// the logo's time.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals(101, num("menuSelectY"));
		waitForPixel(5, 5, 0x303030);
		pressUntil(-2, "menuSelectY", 126);
	}
}
