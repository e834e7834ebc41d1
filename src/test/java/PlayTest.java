/*
 * Plays GameCanvas frame by frame and reads GameWorld, Camera and Effects statics directly. It
 * checks the screen-state sequence of a new game, walking and collision, attacks, party switching,
 * the pause and in-game menus, and continuing from a save.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** New game and play on a stage, through GameCanvas and GameWorld as the MIDlet joins them. */
public class PlayTest {
	@Test
	public void newGameReachesStage11WithItsBannerAndScene() throws Exception {
		Phone.toMenu();
		Phone.menu(1);
		// Each state must follow the last within a few frames, in the order 28, 1, 14, 16, then 7;
		// by state 14 the stage is already 11.
		Phone.until(28, 5);
		Phone.until(1, 10);
		Phone.until(14, 10);
		assertEquals(11, Phone.world.stage);
		Phone.until(16, 20);
		Phone.until(7, 20);
		// One frame of play is enough for scene 0 to open its dialog, so the party checks come
		// after closeDialogs.
		Phone.frames(1);
		assertEquals("scene 0 opens the game", 10, GameCanvas.screenState);
		Phone.closeDialogs();
		assertEquals(1, GameWorld.flags[0][1]);
		assertEquals(1, Phone.world.partySize);
		assertEquals(0, GameWorld.playerIndex);
	}

	@Test
	public void arrowsWalkAndWallsPeopleAndObjectsBlock() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.place(120, 160, 1);
		// Six frames of right move the hero past x 130 and scroll the camera.
		Phone.hold(-4, 6);
		assertTrue(Phone.hero().x > 130);
		assertTrue("the view scrolls", Camera.cameraX > 0);
		// Eighty frames of left reach the wall; 16 is column 1 times the 16 px cell.
		Phone.hold(-3, 80);
		assertEquals("the wall ring stops at column 1", 16, Phone.hero().x);
		Phone.place(180, 224, 3);
		// Walking right from x 180 on row 224 must halt at 208, which is 16 short of 224.
		Phone.hold(-4, 20);
		assertEquals("a person stops the walk", 224 - 16, Phone.hero().x);
		int box = 0;
		Phone.enter(14);
		// From 40 px below box 0 of stage 14, facing layer 0, up must stop 8 px below the box's y.
		Phone.place(Camera.actors[box][0], Camera.actors[box][1] + 40, 0);
		Phone.hold(-1, 20);
		assertEquals("a box stops the walk", Camera.actors[box][1] + 8, Phone.hero().y);
		Camera map = Phone.world.camera;
		// At the last column's left x, with y equal to the map's height in pixels (just past the
		// last row), isWalkable must be false.
		assertFalse("no floor below the last row", map.isWalkable(map.mapSize[0] * 16 - 16, map.mapSize[1] * 16));
	}

	@Test
	public void fireAttacksWithAFullChargeAndKeyOneSwitchesToTheSkill() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.place(120, 160, 1);
		// After 40 frames the charge reads 40, the amount Phone.fire sets by hand.
		Phone.frames(40);
		assertEquals(40, Phone.world.actionCharge);
		// keyPressed alone, with no frame, already starts the attack (type 8) and spends the whole
		// charge; 30 frames later the hero is standing (5) again.
		Phone.canvas.keyPressed(-5);
		assertEquals(8, Phone.hero().type);
		assertEquals(0, Phone.world.actionCharge);
		Phone.frames(30);
		assertEquals(5, Phone.hero().type);
		Phone.press(49);
		assertEquals(1, Phone.world.attackMode);
		// With the skill selected and no charge, fire leaves the hero standing. After 40 frames
		// fire starts type 21, and within 6 frames an effect exists.
		Phone.canvas.keyPressed(-5);
		assertEquals("not charged yet", 5, Phone.hero().type);
		Phone.frames(40);
		Phone.canvas.keyPressed(-5);
		assertEquals(21, Phone.hero().type);
		Phone.frames(6);
		assertFalse("the air shot flies", Effects.effects.isEmpty());
	}

	@Test
	public void keyZeroHandsControlToTheOtherMember() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		GameWorld.partyIds[1] = 1;
		Phone.world.partySize = 2;
		Phone.enter(13);
		assertFalse(Phone.world.characters[1].facingLeft);
		// Key 48 moves control to member 1; walking then moves only that member.
		Phone.press(48);
		assertEquals(1, GameWorld.playerIndex);
		int x = Phone.hero().x;
		Phone.hold(-4, 5);
		assertTrue(Phone.hero().x > x);
		assertEquals("the other stays", x, Phone.world.characters[0].x);
		Phone.press(48);
		assertEquals(0, GameWorld.playerIndex);
	}

	@Test
	public void pauseAndTheInGameMenu() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		// The right soft key toggles pause (state 9) on and off. The left soft key opens the
		// in-game menu (3), where fire on the first entry resumes play.
		Phone.press(-7);
		assertEquals(9, GameCanvas.screenState);
		Phone.press(-7);
		assertEquals(7, GameCanvas.screenState);
		Phone.press(-6);
		Phone.until(3, 5);
		Phone.press(-5);
		Phone.until(7, 10);
		// Entries 1 and 2 open states 27 and 29; the right soft key returns to the in-game menu,
		// and fire then resumes play.
		for (int entry = 1; entry <= 2; entry++) {
			Phone.press(-6);
			Phone.until(3, 5);
			for (int i = 0; i < entry; i++) {
				Phone.press(-2);
			}
			Phone.press(-5);
			Phone.until(entry == 1 ? 27 : 29, 10);
			Phone.press(-7);
			Phone.until(3, 10);
			Phone.press(-5);
			Phone.until(7, 10);
		}
		Phone.press(-6);
		Phone.until(3, 5);
		// Up then fire leads to state 30, and a second fire goes through 21 to the main menu.
		// These are the keys Phone.toMenu uses from play.
		Phone.press(-1);
		Phone.press(-5);
		Phone.until(30, 10);
		Phone.press(-5);
		Phone.until(21, 5);
		Phone.until(2, 20);
	}

	@Test
	public void continueResumesTheSaveAndStartsNewWithoutOne() throws Exception {
		Phone.toMenu();
		Phone.menu(0);
		Phone.until(7, 60);
		assertEquals("no record: a new game", 11, Phone.world.stage);
		assertFalse("with Lanxius in the party", Phone.hero().facingLeft);
		Phone.closeDialogs();
		Phone.enter(13);
		Phone.place(200, 200, 2);
		// Flag [2][0] is set only around saveGame and cleared afterwards, so reading 1 after
		// continue shows the flag came from the record. Leaving for stage 12 likewise shows that
		// stage 13 came from the record.
		GameWorld.flags[2][0] = 1;
		Phone.canvas.saveGame();
		Phone.enter(12);
		GameWorld.flags[2][0] = 0;
		Phone.toMenu();
		Phone.menu(0);
		Phone.until(7, 60);
		assertEquals(13, Phone.world.stage);
		assertEquals(200, Phone.hero().x);
		assertEquals(200, Phone.hero().y);
		assertEquals(1, GameWorld.flags[2][0]);
	}
}
