/*
 * Holds the start-up helpers other tests call. midlet reads GameMIDlet's private instance;
 * answerLogo starts the emulator through Phone.start and presses a key on the logo screen by
 * reflection; waitFor polls the shared screenState. The test itself checks the path from the
 * logo's yes to the main menu and how menu selection wraps.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Start-up as a user sees it: the logo's sound question, the loading, the title and the menu. */
public class StartTest {
	static MIDlet midlet() throws Exception {
		Field f = GameMIDlet.class.getDeclaredField("instance");
		f.setAccessible(true);
		return (MIDlet) f.get(null);
	}

	/** Answers the logo screen's sound question with key, which starts the MIDlet's loop. */
	static void answerLogo(int key) throws Exception {
		Phone.start();
		Object logo = null;
		// Polls every 50 ms, up to 100 times, until the display has a current screen, which must
		// be the logo.
		for (int i = 0; i < 100 && logo == null; i++) {
			Thread.sleep(50);
			logo = Display.getDisplay(midlet()).getCurrent();
		}
		assertEquals("splash.LogoCanvas", logo.getClass().getName());
		// Canvas.keyPressed is protected, so it is called by reflection.
		Method m = logo.getClass().getDeclaredMethod("keyPressed", int.class);
		m.setAccessible(true);
		m.invoke(logo, key);
	}

	static void waitFor(int state) throws Exception {
		// Polls up to 300 times at 50 ms, 15 s in all, then the assert reports the state reached.
		for (int i = 0; i < 300 && GameCanvas.screenState != state; i++) {
			Thread.sleep(50);
		}
		assertEquals(state, GameCanvas.screenState);
	}

	@Test
	public void logoLeadsThroughLoadingToTheMenu() throws Exception {
		answerLogo(-6);
		waitFor(2);
		assertSame(Phone.canvas, Display.getDisplay(midlet()).getCurrent());
		assertEquals("sound on after yes", 0, GameCanvas.soundOn);
		assertTrue(((String[]) Phone.field("contentTexts")).length >= 300);
		assertEquals(0, GameCanvas.screenIndex);
		// Left from entry 0 wraps to 6, and right twice from 6 wraps through 0 to 1.
		Phone.canvas.keyPressed(-3);
		assertEquals(6, GameCanvas.screenIndex);
		Phone.canvas.keyPressed(-4);
		Phone.canvas.keyPressed(-4);
		assertEquals(1, GameCanvas.screenIndex);
	}
}
