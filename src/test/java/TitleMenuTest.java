/*
 * Walks the main menu's help, sound and about screens and the hide-and-resume pause with whole key
 * presses. It reads screenState, screenIndex and private canvas flags. Help entries are reached by
 * counting down presses from the top each time, which expects the help menu's selection to start
 * at its first entry whenever it is shown again.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The main menu's screens, played frame by frame. */
public class TitleMenuTest {
	@Test
	public void helpMenuShowsItsFourScreensAndReturns() throws Exception {
		Phone.toMenu();
		Phone.menu(3);
		Phone.until(5, 10);
		Phone.press(-5);
		Phone.until(23, 10);
		Phone.frames(5);
		Phone.press(-7);
		Phone.until(5, 10);
		Phone.press(-2);
		Phone.press(-5);
		Phone.until(24, 10);
		// State 24 has three pages: right from 0 gives 1, and left twice from 1 wraps through 0 to
		// 2.
		Phone.press(-4);
		assertEquals(1, GameCanvas.screenIndex);
		Phone.press(-3);
		Phone.press(-3);
		assertEquals("pages wrap", 2, GameCanvas.screenIndex);
		Phone.press(-1);
		assertTrue("up pauses and shows the skills", (Boolean) Phone.field("infoPaused"));
		Phone.press(-2);
		assertFalse((Boolean) Phone.field("infoPaused"));
		Phone.press(-7);
		Phone.until(5, 10);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		Phone.until(25, 10);
		// State 25 pages forward from 0 to 4 with the right key.
		for (int page = 1; page < 5; page++) {
			Phone.press(-4);
			assertEquals(page, GameCanvas.screenIndex);
		}
		Phone.press(-7);
		Phone.until(5, 10);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		Phone.until(26, 10);
		Phone.press(-7);
		Phone.until(5, 10);
		Phone.press(-7);
		Phone.until(2, 10);
	}

	@Test
	public void soundTogglesTheMusic() throws Exception {
		Phone.toMenu();
		assertTrue("the title plays music", MusicPlayer.isPlaying());
		Phone.menu(4);
		Phone.until(4, 10);
		// In the sound screen, up turns the music off (soundOn 1) and left turns it on (0), each
		// at once.
		Phone.press(-1);
		assertEquals(1, GameCanvas.soundOn);
		assertFalse(MusicPlayer.isPlaying());
		Phone.press(-3);
		assertEquals(0, GameCanvas.soundOn);
		assertTrue(MusicPlayer.isPlaying());
		Phone.press(-7);
		Phone.until(2, 10);
	}

	@Test
	public void aboutAndBack() throws Exception {
		Phone.toMenu();
		Phone.menu(5);
		Phone.until(6, 10);
		Phone.press(-7);
		Phone.until(2, 10);
	}

	@Test
	public void pauseAppWaitsForAKeyAndResumesTheMusic() throws Exception {
		Phone.toMenu();
		assertTrue(MusicPlayer.isPlaying());
		// hideNotify stops the music. The next key only clears pausedByHide and restarts the
		// music, leaving the menu in state 2.
		Phone.canvas.hideNotify();
		assertFalse(MusicPlayer.isPlaying());
		Phone.frames(2);
		Phone.canvas.keyPressed(-4);
		assertFalse((Boolean) Phone.field("pausedByHide"));
		assertTrue(MusicPlayer.isPlaying());
		assertEquals("the key only resumes", 2, GameCanvas.screenState);
	}
}
