/*
 * Drives the real MIDlet loop into menu entry 6, which left reaches by wrapping from entry 0. It
 * backs out once with the right soft key, then expects fire to show the end picture with no music
 * and the left soft key to end the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitAsksThenShowsTheEndPictureAndEnds() throws Exception {
		StartTest.answerLogo(-6);
		StartTest.waitFor(2);
		Phone.canvas.keyPressed(-3);
		Phone.canvas.keyPressed(-5);
		StartTest.waitFor(19);
		Phone.canvas.keyPressed(-7);
		StartTest.waitFor(2);
		Phone.canvas.keyPressed(-3);
		Phone.canvas.keyPressed(-5);
		StartTest.waitFor(19);
		Phone.canvas.keyPressed(-5);
		assertTrue((Boolean) Phone.field("showingEndPicture"));
		assertFalse(MusicPlayer.isPlaying());
		Phone.canvas.keyPressed(-6);
		// Polls up to 100 times 50 ms, five seconds, for the instance field to clear.
		for (int i = 0; i < 100 && StartTest.midlet() != null; i++) {
			Thread.sleep(50);
		}
		assertNull("the MIDlet has ended", StartTest.midlet());
	}
}
