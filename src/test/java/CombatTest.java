/*
 * Plays whole games through Phone against stage 15's lone enemy and the two bosses, checking
 * blows, hurt, game over and the ending. Each test calls Phone.newGame and Phone.closeDialogs
 * before entering a stage, because GameWorld keeps its flags, stats and party in static fields.
 * The asserted numbers follow GameWorld's tables: newStats, ENEMIES, SCENES and STORY.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Enemies, hits, game over, the two bosses and the ending. */
public class CombatTest {
	@Test
	public void anEnemyMovesAttackAndSkillHurtAndKillItAndItsHerbHeals() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(15);
		EnemyController e = Phone.world.items[0];
		int x = e.x, y = e.y;
		Phone.hero().hp = 100;
		Phone.place(200, 100, 1);
		Phone.frames(30);
		assertTrue("it walks", e.x != x || e.y != y);
		int hp = e.hp;
		// Stage 15's record gives the enemy 2 hp, and a new character's damage (entry 9 of
		// newStats) is 1, so one blow leaves 1.
		Phone.strike(e, -24, 0);
		assertEquals(hp - 1, e.hp);
		Phone.press(49);
		Phone.strike(e, -40, 0);
		assertEquals("the air shot kills it", 7, e.type);
		Phone.frames(20);
		assertFalse("it has left", e.alive);
		// The record's drop is 1, so its herb heals 1 to 2, under the cap of 3 that pickUp reads
		// from speed.
		Phone.hero().hp = 1;
		Phone.place(e.x, e.y, 3);
		assertEquals("its herb heals", 2, Phone.hero().hp);
	}

	@Test
	public void enemyHitsLowerHpFlashAndLeadToGameOver() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(15);
		EnemyController e = Phone.world.items[0];
		Phone.place(e.x, e.y, 3);
		// A new character has 3 hp; hurt takes one and sets a 20-tick cooldown, so five more
		// frames cost nothing.
		assertEquals(2, Phone.hero().hp);
		assertTrue(Phone.world.camera.flashing);
		Phone.frames(5);
		assertEquals("a short safe time", 2, Phone.hero().hp);
		Phone.hero().hp = 1;
		Effects.cooldown = 0;
		Phone.place(e.x, e.y, 3);
		Phone.until(15, 40);
		Phone.until(8, 40);
		Phone.frames(20);
		Phone.press(-5);
		Phone.until(7, 60);
		assertEquals("retry starts the stage again", 15, Phone.world.stage);
		assertEquals(3, Phone.hero().hp);
		Phone.hero().hp = 0;
		Phone.until(8, 60);
		Phone.frames(20);
		Phone.press(-2);
		Phone.press(-5);
		Phone.until(21, 10);
		Phone.until(2, 30);
	}

	@Test
	public void boss1HasItsScenesAndDoesNotComeBack() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		// loadEnemies puts BOSS1 on stage 12 only while row 10 is started but not done.
		GameWorld.flags[10][0] = 1;
		Phone.hero().hp = 100;
		Phone.enter(12);
		assertEquals(10, Phone.world.items[0].direction);
		assertTrue(Phone.world.bossActive);
		EnemyController boss = Phone.world.items[0];
		int[][] levelShots = { { 8, 50 }, { 32, 43 }, { 33, 43 } };
		for (int i = 0; i < levelShots.length; i++) {
			Phone.place(boss.x + 40, boss.y - levelShots[i][1], 2);
			boss.setState((byte) levelShots[i][0]);
			boss.timer = 8;
			Phone.frames(1);
			assertEquals("it fires at a player level with the shot's start", 9, boss.timer);
		}
		boss.hp = 1;
		Phone.hero().hp = 100;
		Phone.strike(boss, -24, -10);
		assertEquals(7, boss.type);
		Phone.until(10, 60);
		// SCENES lists 82 then 83 for scene 18, whose STORY row sets flags[10][1] and
		// flags[18][0].
		assertEquals("scene 18", 82, GameCanvas.dialogId);
		Phone.closeDialogs();
		assertEquals(1, GameWorld.flags[10][1]);
		assertEquals(1, GameWorld.flags[18][0]);
		Phone.enter(13);
		Phone.enter(12);
		// Row 10 is now done, so loadEnemies leaves the boss out.
		assertEquals(0, Phone.world.items.length);
		assertEquals("the way is open", 0, Camera.objects[0][3]);
	}

	@Test
	public void beatingBoss2PlaysTheEndingAndReturnsToTheMenu() throws Exception {
		Phone.newGame();
		Phone.closeDialogs();
		Phone.enter(34);
		EnemyController boss = Phone.world.items[0];
		assertEquals(5, boss.direction);
		boss.hp = 1;
		Phone.hero().hp = 100;
		Phone.strike(boss, -24, 0);
		assertEquals(7, boss.type);
		// checkEnding waits for flags[33][1] and the boss's timer to reach 10 before setting
		// fromBattle and calling for state 15.
		Phone.until(15, 30);
		assertTrue(GameWorld.fromBattle);
		Phone.until(10, 60);
		assertEquals(223, GameCanvas.dialogId);
		for (int i = 0; i < 40 && GameCanvas.screenState == 10; i++) {
			Phone.press(-5);
		}
		Phone.until(2, 10);
		assertFalse(GameWorld.fromBattle);
		assertEquals(1, GameWorld.flags[33][1]);
	}
}
