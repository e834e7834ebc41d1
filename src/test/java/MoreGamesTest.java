/*
 * Two right presses from entry 0 pick menu entry 2, whose fire shows a picture. The right soft key
 * must close it and stay on the menu (state 2); after reopening it, the left soft key must confirm
 * it and end the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MoreGamesTest {
	@Test
	public void pictureClosesOnRightKeyAndEndsOnLeftKey() throws Exception {
		StartTest.answerLogo(-6);
		StartTest.waitFor(2);
		Phone.canvas.keyPressed(-4);
		Phone.canvas.keyPressed(-4);
		Phone.canvas.keyPressed(-5);
		assertTrue((Boolean) Phone.field("showingPicture"));
		assertNotNull(Phone.field("picture"));
		Phone.canvas.keyPressed(-7);
		assertFalse((Boolean) Phone.field("showingPicture"));
		assertEquals(2, GameCanvas.screenState);
		Phone.canvas.keyPressed(-5);
		Phone.canvas.keyPressed(-6);
		assertTrue(GameCanvas.pictureConfirmed);
		for (int i = 0; i < 100 && StartTest.midlet() != null; i++) {
			Thread.sleep(50);
		}
		assertNull("the MIDlet has ended", StartTest.midlet());
	}
}
