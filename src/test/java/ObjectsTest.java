/*
 * Plays single frames against stage objects after Phone.enter and reads the game's static tables
 * directly: Camera.objects rows with x, y, kind and state in columns 0 to 3, and Camera.actors
 * rows for boxes. Phone.start runs only once per JVM, so every test shares one running game and
 * opens with newGame. Positions are set with Phone.place, and actions run through Phone.fire,
 * which supplies the full charge an attack needs.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Boxes, switches and doors, trees, jars, bomb pots and items. */
public class ObjectsTest {
	/**
	 * Returns the index of the first Camera.objects row whose column 2 equals kind and column 3
	 * equals state. When none matches it throws AssertionError, so a missing object fails the test
	 * at the lookup.
	 */
	static int find(int kind, int state) {
		for (int i = 0; i < Camera.objects.length; i++) {
			if (Camera.objects[i][2] == kind && Camera.objects[i][3] == state) {
				return i;
			}
		}
		throw new AssertionError("no object of kind " + kind);
	}

	@Test
	public void pushAndPullABoxThenLetGo() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(14);
		// The box's row is held by reference, so later reads of box[0] follow it as the game moves
		// it, and box[7] shows whether it is grabbed.
		int[] box = Camera.actors[0];
		// Stands 32 px to the box's right, facing layer 2, which the left pushes that follow show
		// to be toward the box.
		Phone.place(box[0] + 32, box[1], 2);
		Phone.press(-5);
		assertEquals("grabbed", 87, Phone.hero().type);
		assertEquals(1, box[7]);
		// Twelve frames of left drive the box to box[2]; it must stop exactly there and not pass
		// it.
		Phone.hold(-3, 12);
		Phone.frames(4);
		int pushed = box[0];
		assertEquals("pushed left to its bound", box[2], pushed);
		// Right, while still grabbed, pulls the box back away from its bound.
		Phone.hold(-4, 4);
		Phone.frames(4);
		assertTrue("pulled back", box[0] > pushed);
		Phone.press(-5);
		assertEquals(5, Phone.hero().type);
		assertEquals("let go", 0, box[7]);
		// Once the box is let go, walking right must leave it where it was.
		int x = box[0];
		Phone.hold(-4, 4);
		assertEquals("stays", x, box[0]);
	}

	@Test
	public void strikingTheSwitchOpensItsDoor() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(13);
		// The door is found as the inactive member of the switch's group.
		int sw = find(2, 0);
		int door = Camera.findInactiveInGroup((byte) sw);
		assertEquals("closed", 1, Camera.objects[door][3]);
		// Striking from 12 px below the switch, facing layer 0, must open the door within the 20
		// frames fire plays.
		Phone.fire(Camera.objects[sw][0], Camera.objects[sw][1] + 12, 0);
		assertEquals("open", 0, Camera.objects[door][3]);
		// Sixty more frames give control back (holding false) while the door stays open.
		Phone.frames(60);
		assertFalse("control is back", Phone.world.holding);
		assertEquals("stays open", 0, Camera.objects[door][3]);
		Phone.enter(33);
		int first = 0;
		// Takes the first kind-2 object on stage 33 whose column 10 is 100.
		while (Camera.objects[first][2] != 2 || Camera.objects[first][10] != 100) {
			first++;
		}
		door = Camera.findInactiveInGroup((byte) first);
		Phone.fire(Camera.objects[first][0], Camera.objects[first][1] + 12, 0);
		// Struck alone, it goes to state 2 without opening the door, and within 110 frames it
		// drops back to 0.
		assertEquals("one of three switches", 2, Camera.objects[first][3]);
		assertEquals("leaves the door shut", 1, Camera.objects[door][3]);
		Phone.frames(110);
		assertEquals("and times out", 0, Camera.objects[first][3]);
	}

	@Test
	public void diserCutsATreeAJarBreaksAndTheAirShotKicksThePot() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		// Puts member id 1 into the party's second slot by hand.
		GameWorld.partyIds[1] = 1;
		Phone.world.partySize = 2;
		Phone.enter(24);
		// Key 48, '0', hands control to that member for the tree and the jar.
		Phone.press(48);
		int tree = find(29, 0);
		// The tree is struck from 24 px to its right facing layer 2; the jar is struck from 20 px
		// to its left facing layer 3.
		Phone.fire(Camera.objects[tree][0] + 24, Camera.objects[tree][1], 2);
		assertEquals("fallen", 1, Camera.objects[tree][3]);
		int jar = find(23, 2);
		Phone.fire(Camera.objects[jar][0] - 20, Camera.objects[jar][1], 3);
		assertEquals("broken", 0, Camera.objects[jar][3]);
		Phone.press(48);
		Phone.hero().hp = 100;
		Phone.enter(34);
		// Key 49, '1', selects the skill, so fire launches the air shot.
		Phone.press(49);
		Camera.objects[0][3] = 0;
		Camera.objects[0][4] = 0;
		Phone.frames(4);
		int pot = find(38, 2);
		short x = Camera.objects[pot][0];
		// The shot leaves 40 px left of the pot, facing layer 3, and must push it right; ten more
		// frames give the pot time to explode.
		Phone.fire(x - 40, Camera.objects[pot][1], 3);
		assertTrue("kicked right", Camera.objects[pot][0] > x);
		Phone.frames(10);
		assertEquals("exploded", 1, Camera.objects[pot][3]);
		assertEquals("the boss is stunned", 6, Phone.world.items[0].type);
	}

	@Test
	public void anHpmaxItemRaisesMaxHpOnce() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(13);
		int item = find(24, 7);
		// Standing on the kind-24 item collects it. Speed 4, hp 4 and flag [11][1] = 1 are what
		// one pickup must leave.
		Phone.place(Camera.objects[item][0], Camera.objects[item][1], 1);
		assertEquals(4, Phone.hero().speed);
		assertEquals(4, Phone.hero().hp);
		assertEquals(1, GameWorld.flags[11][1]);
		// Leaving for stage 12 and reloading 13 must keep the item taken and the speed unchanged,
		// so the rise is not applied twice.
		Phone.enter(12);
		Phone.enter(13);
		assertEquals("gone", 1, Camera.objects[item][3]);
		assertEquals(4, Phone.hero().speed);
		// With flag [35][1] set by hand, object 6 of stage 32 must also load already taken.
		GameWorld.flags[35][1] = 1;
		Phone.enter(32);
		assertEquals("gone on level 32 too", 1, Camera.objects[6][3]);
	}

	@Test
	public void anAirShotEndingOnABoxIsRemovedOnce() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(14);
		Phone.press(49);
		int[] box = Camera.actors[0];
		// Starting 148 px left of the box and facing layer 3, the shot ends on the box. Afterwards
		// the effect list must be empty, the box still at x 256, and play (state 7) still going
		// on.
		Phone.fire(box[0] - 148, box[1], 3);
		assertTrue(Effects.effects.isEmpty());
		assertEquals("its last step does not push", 256, box[0]);
		assertEquals(7, GameCanvas.screenState);
	}

	@Test
	public void upOnAJumpPointClimbsInsteadOfWalking() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(18);
		int point = find(0, 0);
		// Standing 4 px above a kind-0 point sets upBlocked, which makes up climb instead of walk.
		Phone.place(Camera.objects[point][0], Camera.objects[point][1] - 4, 1);
		assertTrue(Phone.world.upBlocked);
		Phone.press(-1);
		assertEquals("climbing", 12, Phone.hero().type);
		Phone.frames(20);
		// The climb ends 65 px higher than it began: for a point at y 200 the hero starts at 196
		// and ends at 131.
		assertEquals(Camera.objects[point][1] - 4 - 65, Phone.hero().y);
		assertFalse(Phone.world.upBlocked);
	}

	@Test
	public void sideLedgeCellsJumpLeftAndRightAndLandStanding() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(18);
		// x 130 lies in the 16 px cell from 128 to 143; one frame of left there starts a jump
		// (type 20).
		Phone.place(130, 300, 2);
		Phone.hold(-3, 1);
		assertEquals("jumping", 20, Phone.hero().type);
		Phone.frames(12);
		assertEquals(5, Phone.hero().type);
		// After 12 frames the hero stands 35 px beyond the cell's left edge and 32 px lower: x 93,
		// y 332.
		assertEquals("35 px left of the cell's edge", 128 - 35, Phone.hero().x);
		assertEquals(300 + 32, Phone.hero().y);
		Phone.hold(-3, 3);
		assertTrue("walks on", Phone.hero().x < 128 - 35);
		Phone.place(140, 300, 3);
		Phone.hold(-4, 1);
		assertEquals(20, Phone.hero().type);
		Phone.frames(12);
		assertEquals(5, Phone.hero().type);
		// Going right from x 140, the 35 px count from the cell's right edge, 144, giving 144 + 35
		// = 179.
		assertEquals(160 - 16 + 35, Phone.hero().x);
		assertEquals(300 + 32, Phone.hero().y);
	}
}
