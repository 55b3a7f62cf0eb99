/*
 * Starts the game once per MIDlet instance: the first startApp builds the GameScreen, shows it and
 * starts its thread, and later resumes find it already there.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. It creates the one GameScreen, makes it current and starts
 * its loop. GameScreen ends the MIDlet itself with notifyDestroyed for QUIT.
 */
public class gfmidlet extends MIDlet {

	private GameScreen gameScreen;

	/**
	 * The host calls this at the start and again when it resumes the MIDlet. Only the first call
	 * creates the screen and its thread.
	 */
	protected void startApp() {
		if (gameScreen == null) {
			gameScreen = new GameScreen(this);
			// The screen is made current before its thread starts, so the loop runs on a canvas
			// that is already shown.
			Display.getDisplay(this).setCurrent(gameScreen);
			gameScreen.startThread();
		}
	}

	/**
	 * The game pauses itself in hideNotify.
	 */
	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
