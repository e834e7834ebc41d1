/*
 * Drives talk, task, save, scene and hint flows with fire presses. It reads dialogId, the screen
 * state, private GameCanvas fields through Phone.field, and Camera's spawn and object rows. Some
 * tests first overwrite game data, either a dialog's text or a GameWorld flag, to reach a case
 * without playing up to it. The save test also opens the MIDP record store that the save writes
 * to.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Talking, tasks, save points, story scenes and hints. */
public class StoryTest {
	/** Faces the spawn in slot from its left and presses fire. */
	static void talkTo(int slot) {
		// Layer 3 is the facing Phone.strike uses for right, so the hero faces the person 16 px
		// away.
		Phone.place(Camera.spawns[slot][0] - 16, Camera.spawns[slot][1], 3);
		Phone.press(-5);
	}

	@Test
	public void talkingTypesTheTextTurnsPagesAndReturnsThePersonToIdle() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		String[] texts = (String[]) Phone.field("contentTexts");
		// Twenty-five characters: fire completes 22 on the first page, which leaves the rest for
		// page 2.
		texts[11] = "一二三四五六七八九十甲乙丙丁戊己庚辛壬癸子丑寅卯辰";
		talkTo(0);
		assertEquals(10, GameCanvas.screenState);
		assertEquals(11, GameCanvas.dialogId);
		// While a person talks, isAttacking is true and the spawn's column 3 reads 8; after the
		// dialog they return to false and 7.
		assertTrue(Phone.world.isAttacking());
		Phone.frames(8);
		assertEquals("the talking pose", 8, Camera.spawns[0][3]);
		// Eight frames are too few to type all 22, so the first fire completes the text instead of
		// turning the page.
		assertTrue((Byte) Phone.field("typedChars") < 22);
		Phone.press(-5);
		assertEquals("fire completes both lines", 22, (byte) (Byte) Phone.field("typedChars"));
		Phone.press(-5);
		assertEquals("and turns the page", 2, Phone.field("textPage"));
		Phone.press(-5);
		// Two more fires close the dialog.
		Phone.press(-5);
		Phone.until(7, 10);
		Phone.frames(1);
		assertEquals("idle again", 7, Camera.spawns[0][3]);
		assertFalse(Phone.world.isAttacking());
	}

	@Test
	public void aMarkedPersonsTaskFollowsTheStoryTable() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		// Setting flag [9][0] by hand gives spawn 5 of stage 14 a task mark: column 9 reads 1 and
		// column 13 reads 14.
		GameWorld.flags[9][0] = 1;
		Phone.enter(14);
		assertEquals(1, Camera.spawns[5][9]);
		assertEquals(14, Camera.spawns[5][13]);
		// Talking clears the mark, sets flags [9][1] and [10][0], and adds member id 1 as the
		// second member.
		talkTo(5);
		assertEquals(0, Camera.spawns[5][9]);
		assertEquals(1, GameWorld.flags[9][1]);
		assertEquals(1, GameWorld.flags[10][0]);
		assertEquals("Diser joins", 2, Phone.world.partySize);
		assertEquals(1, GameWorld.partyIds[1]);
		Phone.closeDialogs();
		assertFalse(Phone.world.characters[1].facingLeft);
	}

	@Test
	public void aSavePointWritesTheRecordThatContinueResumes() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(13);
		// Talking to spawn 7 of stage 13 opens dialog 100 and writes the record.
		talkTo(7);
		assertEquals(100, GameCanvas.dialogId);
		// With createIfNecessary false, the open throws if the save has not created the store.
		RecordStore store = RecordStore.openRecordStore("Atlantis", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		Phone.closeDialogs();
		// Leaving for stage 12 first means the resume at 13 must come from the record, with x 16
		// px left of the save point, where talkTo stood.
		Phone.enter(12);
		Phone.toMenu();
		Phone.menu(0);
		Phone.until(7, 60);
		assertEquals(13, Phone.world.stage);
		assertEquals(Camera.spawns[7][0] - 16, Phone.hero().x);
	}

	@Test
	public void sceneZeroPlaysOnce() throws Exception {
		Phone.newGame();
		// Scene 0 opens its dialog one frame into play. After leaving and re-entering stage 11,
		// three frames must still be play, so the scene does not run twice.
		Phone.frames(1);
		assertEquals(10, GameCanvas.screenState);
		Phone.closeDialogs();
		assertFalse(Phone.world.pendingTransition);
		Phone.enter(12);
		Phone.enter(11);
		Phone.frames(3);
		assertEquals(7, GameCanvas.screenState);
		assertFalse(Phone.world.pendingTransition);
	}

	@Test
	public void diserLetsGoOfTheHandOnlyWhenTheDoorwayIsClearElseHint144() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		GameWorld.partyIds[1] = 1;
		Phone.world.partySize = 2;
		Phone.enter(27);
		// Key 48 gives control to member 1, whose fire at (368, 184) facing layer 0 takes hold
		// (type 14) and opens door object 7.
		Phone.press(48);
		assertEquals(1, GameWorld.playerIndex);
		Phone.place(368, 184, 0);
		Phone.press(-5);
		assertEquals("Diser holds the hand", 14, Phone.hero().type);
		assertEquals("its door opens", 0, Camera.objects[7][3]);
		Phone.press(48);
		// Member 0 is parked at (390, 190) before control returns to member 1; letting go is then
		// refused with hint 144.
		Phone.place(390, 190, 1);
		Phone.press(48);
		Phone.press(-5);
		assertEquals(10, GameCanvas.screenState);
		assertEquals(144, GameCanvas.dialogId);
		Phone.frames(1);
		assertEquals("red text", 16717591, Phone.field("textColor"));
		Phone.closeDialogs();
		// The refusal keeps the hold. Moving member 0 to x 300 lets the next fire let go, back to
		// type 5, and closes the door.
		assertEquals(14, Phone.hero().type);
		Phone.world.characters[0].x = 300;
		Phone.press(-5);
		assertEquals(5, Phone.hero().type);
		assertEquals("the door closes", 1, Camera.objects[7][3]);
	}

	@Test
	public void examiningTheBookAsksFirstThenShowsTheWay() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(27);
		short[] book = Camera.objects[3];
		// 8 px inside the book, facing layer 0, is close enough for canExamine.
		Phone.place(book[0] + 8, book[1] + 8, 0);
		assertTrue(Phone.world.canExamine());
		Phone.press(-5);
		assertEquals(135, GameCanvas.dialogId);
		Phone.closeDialogs();
		// After dialog 135 the game waits for an answer, and overlayActive keeps fire from
		// attacking.
		assertTrue(Phone.world.awaitingConfirm);
		assertTrue("no attack while asked", Phone.world.overlayActive);
		// A full charge would let fire attack, so reaching dialog 136 shows that the answer takes
		// the press; flags [26][1] and [28][1] and the book's state change with it.
		Phone.world.actionCharge = 40;
		Phone.press(-5);
		assertEquals(136, GameCanvas.dialogId);
		assertEquals(1, GameWorld.flags[26][1]);
		assertEquals(1, GameWorld.flags[28][1]);
		assertEquals("the book closes", 1, book[3]);
	}
}
