/*
 * Answering the logo with the right soft key must reach the menu with soundOn at 1 and no music.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MutedStartTest {
	@Test
	public void noOnTheLogoStartsWithSoundOff() throws Exception {
		StartTest.answerLogo(-7);
		StartTest.waitFor(2);
		assertEquals(1, GameCanvas.soundOn);
		assertFalse(MusicPlayer.isPlaying());
	}
}
