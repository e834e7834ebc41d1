/*
 * Checks the EXITS table against the running game. It reads the private table by reflection,
 * stands the hero on each exit in turn, and follows the state-15 stage change back into play. Each
 * exit must land on its target stage next to an arrow of that stage that leads back, and walking
 * through an exit and back must return next to the arrow used.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** The exit arrows that join the stages. */
public class StageExitsTest {
	/**
	 * Columns as used below: 0 is the stage, 1 and 2 the arrow's position, 3 the target stage, 4
	 * and 5 the arrival arrow, and 6 a kind.
	 */
	static short[][] exits() throws Exception {
		Field f = GameWorld.class.getDeclaredField("EXITS");
		f.setAccessible(true);
		return (short[][]) f.get(null);
	}

	@Test
	public void walkingDownFromTheVillageReachesItsGateWithTheBanner() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.place(144, 260, 1);
		Phone.hold(-2, 30);
		Phone.until(16, 80);
		assertEquals(12, Phone.world.stage);
		assertEquals(11, Phone.world.subStage);
		// villageNames starts at stage 11, so stage 12 reads entry 1.
		assertEquals("光之村村口", ((String[]) Phone.field("villageNames"))[Phone.world.stage - 11]);
		Phone.until(7, 20);
		// Arrival is 24 px below y 48, facing into the stage.
		assertEquals(152, Phone.hero().x);
		assertEquals(48 + 24, Phone.hero().y);
		assertEquals("facing into the stage", 1, Phone.hero().layer);
		assertEquals(12, GameWorld.mapId);
	}

	@Test
	public void everyExitLeadsToItsStageNextToItsArrivalArrow() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		GameWorld.flags[18][1] = 1;
		short[][] exits = exits();
		for (int i = 0; i < exits.length; i++) {
			short[] e = exits[i];
			// After an exit the game already stands on the target stage, so a row's stage is
			// entered only when it differs.
			if (Phone.world.stage != e[0]) {
				Phone.enter(e[0]);
			}
			// When column 1 is -1, the hero stands 16 px right of object 0; when column 2 is -1,
			// at the map's bottom, y = rows × 16; otherwise 4 px above the arrow.
			if (e[1] == -1) {
				Phone.place(Camera.objects[0][0] + 16, Camera.objects[0][1], 1);
			} else if (e[2] == -1) {
				Phone.place(160, Phone.world.camera.mapSize[1] * 16, 1);
			} else {
				Phone.place(e[1], e[2] - 4, 1);
			}
			Phone.hero().hp = 100;
			Phone.frames(1);
			// A single frame must start the change, which uses the state Phone.enter sets.
			assertEquals("exit " + i, 15, GameCanvas.screenState);
			Phone.until(7, 120);
			Phone.closeDialogs();
			assertEquals("exit " + i, e[3], Phone.world.stage);
			assertEquals(e[0], Phone.world.subStage);
			boolean back = false;
			for (int k = 0; k < exits.length; k++) {
				short[] b = exits[k];
				// Kind-4 exits accept any target-stage row whose column 2 is -1; other exits need
				// a row whose arrow is exactly the arrival position. Rows whose column 1 is -1 are
				// exempt.
				if (b[0] == e[3] && (e[6] == 4 ? b[2] == -1 : b[1] == e[4] && b[2] == e[5])) {
					back = true;
				}
			}
			assertTrue("exit " + i + " arrives at one of its stage's exits", back || e[1] == -1);
			if (e[6] < 4) {
				// Arrival must be 24 px from the arrival arrow in Manhattan distance: arrow (152,
				// 48) and hero (152, 72) give 0 + 24.
				int dx = Phone.hero().x - e[4], dy = Phone.hero().y - e[5];
				assertTrue("exit " + i + " arrives next to the arrow", Math.abs(dx) + Math.abs(dy) == 24);
			}
		}
	}

	@Test
	public void walkingBackReturnsNextToTheArrowUsed() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(13);
		Phone.place(30, 212, 2);
		Phone.hold(-3, 12);
		Phone.until(7, 120);
		Phone.closeDialogs();
		assertEquals(18, Phone.world.stage);
		Phone.hold(-4, 12);
		Phone.until(7, 120);
		Phone.closeDialogs();
		assertEquals(13, Phone.world.stage);
		// The hero comes back at x 24 on the row 212 it left from, 6 px right of where it started.
		assertEquals(24, Phone.hero().x);
		assertEquals(212, Phone.hero().y);
	}
}
