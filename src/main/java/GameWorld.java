/*
 * The game behind the play screens: it holds the party, the stage's Camera, its enemies, shots and
 * one-shot effects, the progress flags and the save data, and GameCanvas drives it one frame at a
 * time. fadeDone sets up a new game, loadDone builds a stage step by step, update runs one play
 * tick (party, stage, enemies, hits, exits and story) and draw queues the world and the HUD in map
 * pixels. The story table says what each scene and task sets; the exit table joins the stages.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameWorld {
	/**
	 * Stage being played (11 to 34), and the stage the party came from.
	 */
	byte stage;
	byte subStage;
	/**
	 * Number of characters in the party; partyIds lists their sets in joining order.
	 */
	byte partySize = 1;
	static byte[] partyIds = { 0, -1, -1 };
	/**
	 * Index in characters of the controlled character.
	 */
	static byte playerIndex;
	/**
	 * Progress flag pairs: [row][0] started, [row][1] done.
	 */
	static byte[][] flags = new byte[38][2];
	/**
	 * One 13-entry record per character set, in Effects.loadClipData order; the save keeps them.
	 */
	static short[][] actorStats = { newStats(0), newStats(1), newStats(2) };
	static byte mapId = 11;
	/**
	 * Set when the final fight is won: the grid then leads to the ending dialog.
	 */
	static boolean fromBattle;
	/**
	 * Screen-shake countdown; while it runs, draw shifts the view by a few random pixels.
	 */
	static int shakeTimer;

	int loadProgress;
	int fadeProgress;
	Camera camera;
	/**
	 * The three characters, never null; those not in the party are hidden and not alive.
	 */
	Effects[] characters = new Effects[3];
	/**
	 * The stage's enemies; one whose alive is false has left.
	 */
	EnemyController[] items = new EnemyController[0];
	/**
	 * Queued story scene (nextStage) and whether it is queued or running; cursor is its step.
	 */
	int nextStage;
	boolean pendingTransition;
	int cursor;
	/**
	 * Spawn slot of the last talk; GameCanvas puts it back to idle when the dialog closes.
	 */
	byte nextScene;
	int selectedIndex;
	boolean bossActive;
	/**
	 * A door opened by a switch is animating: input waits until Camera hands control back.
	 */
	boolean holding;
	boolean pendingAction;
	boolean triggerReady;
	int grabbedActor;
	int grabOffsetX;
	int grabOffsetY;
	int resetCounter;
	int dialogIndex;
	/**
	 * Energy for the attack and the skill: fills to 40; attackMode 0 is the attack, 1 the skill.
	 */
	int actionCharge;
	int attackMode;
	/**
	 * Set while a question of the examined book waits for the action key.
	 */
	boolean awaitingConfirm;
	boolean confirmPressed;
	boolean overlayActive;
	boolean effectsPaused;
	/**
	 * upBlocked is set while the controlled character of set 0 stands on a jump point: the up key
	 * then climbs (state 12) instead of walking.
	 */
	boolean upBlocked;
	boolean upPressed;
	boolean key0Pressed;
	boolean key1Pressed;
	boolean key3Pressed;
	/**
	 * Drop of an enemy that just died (its record's entry 8): the hp its herb heals.
	 */
	int droppedItem;
	boolean dropPending;

	private boolean talking;
	private boolean struck;
	/**
	 * Stage-change arrival: x, y and facing, or null to keep the saved positions.
	 */
	private int[] arrival;
	private static Random random = new Random();
	/**
	 * One-shot effects {x, y, kind, step}, enemy shots {x, y, image, dx, dy, ticks left} and herbs
	 * {x, y, heal}.
	 */
	private static Vector oneShots = new Vector();
	private Vector shots = new Vector();
	private Vector herbs = new Vector();

	/**
	 * Image of each one-shot effect kind; -1 for kinds nobody spawns.
	 */
	private static final byte[] EFFECT_IMAGES = { -1, 52, -1, 0, 29, -1, 14, 34, 26, 28, -1, 35 };
	/**
	 * Strike frames of the attack (state 8) per set, the variants Effects.setHitBox knows.
	 */
	private static final byte[][] STRIKE_FRAMES = { { 24, 16, 20 }, { 27, 19, 23 }, { 30, 24, 35 } };
	/**
	 * Spawn drawing kinds that show a head and name plate when they talk, in head order from 3.
	 */
	private static final byte[] SPEAKER_KINDS = { 13, 9, 11, 12, 21, 22, 27 };

	/**
	 * Stage exits: from, icon x, icon y (left and bottom of its 16 by 16 box), to, and the arrival
	 * icon x, y and type (0 up, 1 down, 2 left, 3 right, 4 the bottom edge). An icon y of -1 is
	 * the bottom edge of the stage and an icon x of -1 the conveydoor (object 0).
	 */
	private static final short[][] EXITS = {
			{ 11, 152, 320, 12, 152, 48, 0 }, { 12, 152, 48, 11, 152, 320, 1 },
			{ 12, 152, 368, 13, 168, 64, 0 }, { 13, 168, 64, 12, 152, 368, 1 },
			{ 13, 0, 212, 18, 416, 356, 3 }, { 13, 352, 212, 14, 0, 420, 2 },
			{ 14, 0, 420, 13, 352, 212, 3 }, { 14, 152, 32, 15, 184, 400, 1 },
			{ 14, 464, 132, 19, 0, 212, 2 }, { 15, 184, 400, 14, 152, 32, 0 },
			{ 15, 72, 208, 16, 0, 0, 4 }, { 15, 136, 208, 17, 0, 0, 4 },
			{ 16, 0, -1, 15, 72, 208, 0 }, { 17, 0, -1, 15, 136, 208, 0 },
			{ 18, 416, 356, 13, 0, 212, 2 }, { 19, 0, 212, 14, 464, 132, 3 },
			{ 11, -1, 0, 21, 160, 336, 1 }, { 21, 160, 336, 22, 216, 80, 0 },
			{ 22, 216, 80, 21, 160, 336, 1 }, { 22, 0, 368, 23, 464, 96, 3 },
			{ 23, 464, 96, 22, 0, 368, 2 }, { 23, 464, 520, 24, 0, 112, 2 },
			{ 24, 0, 112, 23, 464, 520, 3 }, { 24, 272, 80, 26, 216, 480, 1 },
			{ 24, 336, 480, 25, 56, 80, 0 }, { 25, 56, 80, 24, 336, 480, 1 },
			{ 25, 568, 80, 26, 216, 480, 1 }, { 26, 216, 480, 24, 272, 80, 0 },
			{ 26, 0, 216, 28, 752, 376, 3 }, { 26, 432, 144, 27, 0, 544, 2 },
			{ 26, 216, 80, 29, 192, 400, 1 }, { 27, 0, 544, 26, 432, 144, 3 },
			{ 28, 752, 376, 26, 0, 216, 2 }, { 29, 192, 400, 26, 216, 80, 0 },
			{ 31, 88, 144, 32, 56, 144, 0 }, { 32, 56, 144, 31, 88, 144, 1 },
			{ 32, 168, 144, 33, 536, 832, 1 }, { 32, 552, 576, 34, 40, 384, 1 },
			{ 33, 536, 832, 32, 168, 144, 0 }, { 34, 40, 384, 32, 552, 576, 0 } };

	/**
	 * Story scenes: scene id, then the dialogs it shows one after another.
	 */
	private static final short[][] SCENES = { { 0, 1, 2, 3 }, { 2, 45, 46 }, { 5, 29, 30 },
			{ 10, 62, 63 }, { 17, 77, 78 }, { 18, 82, 83 }, { 24, 184, 185 } };

	/**
	 * The story table: an event (a scene id, 100 plus a task id, or 200 plus an examined object
	 * kind), then pairs {flag row, column} that it sets to 1; the pair {-1, n} brings character
	 * set n into the party.
	 */
	private static final byte[][] STORY = {
			{ 0, 0, 1 }, // scene 0, arrival in the village
			{ 18, 10, 1, 18, 0 }, // scene 18, boss1 beaten
			{ 106, 2, 0 }, // the altar keeper sends the party west
			{ 107, 2, 1, 5, 0 }, // found in the west suburb
			{ 109, 5, 1, 9, 0 }, // back at the altar
			{ 114, 9, 1, 10, 0, -1, 1 }, // Diser joins before the gate fight
			{ 119, 18, 1 }, // the conveyor door opens
			{ 120, 19, 1 }, // by the palace moat
			{ 125, 29, 1 }, // at the crossroads
			{ (byte) 232, 26, 1, 28, 1 }, // the book in the camp shows the dungeon way
			{ (byte) 233, 34, 1, -1, 2 } }; // Luke freed from the cage

	/**
	 * Enemies per stage: stage, then records of 9 shorts for EnemyController.load (x, y, kind,
	 * action, facing, home x, home y, hp, drop).
	 */
	private static final short[][] ENEMIES = {
			{ 15, 96, 320, 1, 5, 1, 104, 324, 2, 1 },
			{ 16, 160, 160, 4, 0, 3, 168, 164, 1, -1, 320, 240, 4, 1, 2, 328, 244, 1, -1 },
			{ 17, 160, 200, 4, 0, 3, 168, 204, 1, -1, 300, 300, 4, 1, 2, 308, 304, 1, -1 },
			{ 18, 208, 160, 0, 5, 1, 216, 164, 2, 1 },
			{ 19, 400, 200, 2, 5, 2, 408, 204, 2, -1, 600, 300, 1, 5, 2, 608, 304, 2, 1 },
			{ 22, 120, 200, 1, 5, 1, 128, 204, 2, 1 }, { 23, 200, 300, 3, 5, 1, 208, 304, 2, -1 },
			{ 24, 200, 300, 0, 5, 1, 208, 304, 2, 1 }, { 25, 300, 200, 2, 5, 2, 308, 204, 2, -1 },
			{ 26, 120, 400, 1, 5, 1, 128, 404, 2, 1 }, { 27, 300, 400, 3, 5, 1, 308, 404, 2, -1 },
			{ 28, 400, 300, 0, 5, 1, 408, 304, 2, 1 }, { 31, 150, 400, 1, 5, 1, 158, 404, 2, 1 },
			{ 32, 300, 400, 2, 5, 2, 308, 404, 2, -1 }, { 33, 300, 500, 0, 5, 1, 308, 504, 3, 1 } };
	private static final short[] BOSS1 = { 160, 200, 10, 14, 1, 0, 0, 12, -1 };
	private static final short[] BOSS2 = { 240, 200, 5, 5, 2, 0, 0, 10, 1 };
	/**
	 * Levels with an hpmax item, and the flag row its pickup sets.
	 */
	private static final byte[][] HPMAX_FLAGS = { { 13, 11 }, { 14, 12 }, { 19, 31 }, { 23, 20 },
			{ 24, 30 }, { 32, 35 } };

	/**
	 * A new character record: standing at the start point of stage 11, facing down, 3 of 3 hp.
	 */
	private static short[] newStats(int set) {
		return new short[] { 120, 160, (short) set, 5, 1, 1, 0, 4, 0, 1, 3, 0, 3 };
	}

	public static int randomInt(int n) {
		return Math.abs(random.nextInt() % (n + 1));
	}

	/**
	 * New game, one step a frame over 5 frames.
	 */
	public boolean fadeDone() {
		switch (fadeProgress++) {
		case 0:
			this.stage = 11;
			this.subStage = 11;
			mapId = 11;
			break;
		case 1:
			for (int i = 0; i < flags.length; i++) {
				flags[i][0] = flags[i][1] = 0;
			}
			break;
		case 2:
			for (int i = 0; i < actorStats.length; i++) {
				actorStats[i] = newStats(i);
			}
			break;
		case 3:
			partyIds = new byte[] { 0, -1, -1 };
			this.partySize = 1;
			break;
		case 4:
			playerIndex = 0;
			this.actionCharge = 0;
			this.attackMode = 0;
			this.arrival = null;
			return true;
		}
		return false;
	}

	/**
	 * Builds the stage of this.stage, one step a frame over 6 frames.
	 */
	public boolean loadDone() {
		switch (loadProgress++) {
		case 0:
			this.camera = new Camera(this, 240, 320);
			Effects.effects.removeAllElements();
			oneShots.removeAllElements();
			this.shots.removeAllElements();
			this.herbs.removeAllElements();
			this.holding = this.awaitingConfirm = this.talking = false;
			shakeTimer = 0;
			break;
		case 1:
			mapId = this.stage;
			this.camera.loadLevel(this.stage);
			break;
		case 2:
			for (int i = 0; i < this.characters.length; i++) {
				this.characters[i] = new Effects(this);
				this.characters[i].loadClipData(actorStats[i]);
				this.characters[i].alive = inParty(i);
				this.characters[i].facingLeft = !inParty(i);
			}
			if (!inParty(playerIndex)) {
				playerIndex = partyIds[0];
			}
			break;
		case 3:
			if (this.arrival != null) {
				for (int i = 0; i < this.characters.length; i++) {
					this.characters[i].x = this.arrival[0] < 0 ? this.camera.mapSize[0] * 8 - 8 : this.arrival[0];
					this.characters[i].y = this.arrival[1] < 0 ? this.camera.mapSize[1] * 16 - 24 : this.arrival[1];
					this.characters[i].layer = (byte) this.arrival[2];
				}
				this.arrival = null;
			}
			Effects.horizontalMove = Effects.verticalMove = true;
			break;
		case 4:
			loadEnemies();
			break;
		case 5:
			return true;
		}
		return false;
	}

	private void loadEnemies() {
		Vector list = new Vector();
		if (this.stage == 12 && flags[10][0] == 1 && flags[10][1] != 1) {
			list.addElement(BOSS1);
		}
		if (this.stage == 34 && flags[33][1] != 1) {
			list.addElement(BOSS2);
		}
		for (int i = 0; i < ENEMIES.length; i++) {
			if (ENEMIES[i][0] != this.stage) {
				continue;
			}
			for (int j = 1; j + 9 <= ENEMIES[i].length; j += 9) {
				short[] record = new short[9];
				System.arraycopy(ENEMIES[i], j, record, 0, 9);
				list.addElement(record);
			}
		}
		this.items = new EnemyController[list.size()];
		for (int i = 0; i < this.items.length; i++) {
			this.items[i] = new EnemyController(this);
			this.items[i].load((short[]) list.elementAt(i));
			this.items[i].alive = true;
		}
		this.bossActive = list.contains(BOSS1) || list.contains(BOSS2);
	}

	private boolean inParty(int set) {
		for (int i = 0; i < this.partySize; i++) {
			if (partyIds[i] == set) {
				return true;
			}
		}
		return false;
	}

	public short[][] loadClipTable(String name) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + name));
			short[][] table = new short[in.readShort()][4];
			for (int i = 0; i < table.length; i++) {
				for (int j = 0; j < 4; j++) {
					table[i][j] = in.readShort();
				}
			}
			in.close();
			return table;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[][] loadFrameTable(String name) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + name));
			byte[][] table = new byte[in.readShort()][];
			for (int i = 0; i < table.length; i++) {
				table[i] = new byte[in.readUnsignedByte()];
				in.readFully(table[i]);
			}
			in.close();
			return table;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies the live characters back into actorStats, standing, for a save or a retry.
	 */
	public void reset() {
		for (int i = 0; i < this.characters.length; i++) {
			Effects c = this.characters[i];
			if (c == null) {
				continue;
			}
			actorStats[i] = new short[] { (short) c.x, (short) c.y, c.direction, 5, c.layer, (short) (c.alive ? 1 : 0),
					(short) (c.facingLeft ? 1 : 0), c.state, c.offsetX, c.damage, c.speed, c.offsetY, c.hp };
		}
	}

	/**
	 * Shows dialog text with head picture head (-1 for none) and name plate plate.
	 */
	public void startScene(int text, int head, int plate) {
		GameCanvas.dialogId = (short) text;
		GameCanvas.headIndex = (byte) head;
		GameCanvas.namePlateIndex = (byte) plate;
		GameCanvas.setState((byte) 10);
	}

	public void showHint(int text, int head, int plate) {
		startScene(text, head, plate);
	}

	public boolean isAttacking() {
		return this.talking;
	}

	/**
	 * True when the view stands where it follows the character at (x, y).
	 */
	public boolean isPlayerAt(int x, int y) {
		return Camera.cameraX == this.camera.clampX(x + 8) && Camera.cameraY == this.camera.clampY(y - 4);
	}

	public void onKey(int key) {
		if (!this.holding) {
			this.characters[playerIndex].handleKey(key);
		}
	}

	public void onKeyReleased() {
		this.characters[playerIndex].onReleased();
	}

	/**
	 * One play tick.
	 */
	public void update() {
		this.talking = false;
		if (this.pendingTransition) {
			playScene();
			return;
		}
		Effects c = this.characters[playerIndex];
		if (this.key0Pressed) {
			this.key0Pressed = false;
			switchCharacter();
			c = this.characters[playerIndex];
		}
		if (this.key1Pressed || this.key3Pressed) {
			this.key1Pressed = this.key3Pressed = false;
			this.attackMode = 1 - this.attackMode;
		}
		if (this.upPressed) {
			this.upPressed = false;
			c.setState((byte) 12);
		}
		if (this.confirmPressed) {
			this.confirmPressed = this.awaitingConfirm = false;
			storyEvent(200 + 32);
			Camera.setObjectState((byte) 3, (byte) 1);
			startScene(136, playerIndex, playerIndex);
		}
		if (c.type != 5) {
			this.awaitingConfirm = false;
		}
		this.overlayActive = this.awaitingConfirm;
		this.effectsPaused = this.holding;
		if (this.holding) {
			Effects.horizontalMove = Effects.verticalMove = true;
		}
		updateActors();
		this.camera.updateObjects();
		this.camera.updateSpawns();
		updateEffects();
		strike(c);
		hitEnemies();
		pickUp(c);
		if (this.actionCharge < 40) {
			this.actionCharge++;
		}
		if (shakeTimer > 0) {
			shakeTimer--;
		}
		this.upBlocked = c.direction == 0 && objectUnder(c, 0) != -1;
		this.camera.updateCamera(c.x + 8, c.y - 4);
		checkExits(c);
		checkEnding();
	}

	/**
	 * Steps the party, the enemies, their shots and the one-shot effects.
	 */
	public void updateActors() {
		for (int i = 0; i < this.characters.length; i++) {
			if (inParty(i)) {
				this.characters[i].advanceFrame();
			}
		}
		for (int i = 0; i < this.items.length; i++) {
			EnemyController e = this.items[i];
			if (!e.alive) {
				continue;
			}
			e.update();
			if (this.dropPending) {
				this.dropPending = false;
				this.herbs.addElement(new int[] { e.x, e.y, this.droppedItem });
			}
			if (e.type == 7 && e.direction != 10 && e.timer >= 8 || e.type == 7 && e.direction > 2 && e.direction < 5) {
				addEffect(e.x, e.y, 8, 0);
				e.alive = e.direction == 5;
			}
		}
		for (int i = oneShots.size() - 1; i >= 0; i--) {
			int[] o = (int[]) oneShots.elementAt(i);
			if (++o[3] >= 6) {
				oneShots.removeElementAt(i);
			}
		}
		for (int i = this.shots.size() - 1; i >= 0; i--) {
			int[] s = (int[]) this.shots.elementAt(i);
			s[0] += s[3];
			s[1] += s[4];
			if (--s[5] < 0 || !this.camera.canStandOn(s[0] + 4, s[1] - 4)) {
				this.shots.removeElementAt(i);
			}
		}
	}

	public void updateEffects() {
		Effects.updateEffects();
	}

	/**
	 * Queues a one-shot effect of the given kind at (x, y); it plays for six ticks.
	 */
	public static void addEffect(int x, int y, int kind, int unused) {
		oneShots.addElement(new int[] { x, y, kind, 0 });
	}

	/**
	 * Queues an enemy shot of the given image; the boss1 shot (13) falls by a pixels a tick for b
	 * ticks and drifts c, the others move by (b, c) for a ticks.
	 */
	public void spawnEffect(int x, int y, int image, boolean unused, int a, int b, int c, int d, int e) {
		if (image == 13) {
			this.shots.addElement(new int[] { x, y, image, c, a, b });
		} else {
			this.shots.addElement(new int[] { x, y, image, b, c, a });
		}
	}

	/**
	 * The kind-38 row that an air shot touches, or -1.
	 */
	public int findObjectIndex(int kind) {
		for (int i = 0; i < Effects.effects.size(); i++) {
			int[] e = (int[]) Effects.effects.elementAt(i);
			if (e[2] != 1) {
				continue;
			}
			int o = this.camera.findObjectAt(e[0] + 8, e[1] - 8);
			if (o != -1 && Camera.objects[o][2] == kind) {
				return o;
			}
		}
		return -1;
	}

	private void switchCharacter() {
		int k = 0;
		while (partyIds[k] != playerIndex) {
			k++;
		}
		playerIndex = partyIds[(k + 1) % this.partySize];
	}

	/**
	 * Runs the queued scene: its next dialog, or at its end the story table and, for scene 24,
	 * the way into the dungeon.
	 */
	private void playScene() {
		short[] scene = { (short) this.nextStage };
		for (int i = 0; i < SCENES.length; i++) {
			if (SCENES[i][0] == this.nextStage) {
				scene = SCENES[i];
			}
		}
		if (this.cursor < scene.length - 1) {
			startScene(scene[1 + this.cursor++], playerIndex, playerIndex);
			return;
		}
		this.pendingTransition = false;
		this.cursor = 0;
		storyEvent(this.nextStage);
		if (this.nextStage == 24) {
			moveTo(31, 88, 144, 1);
		}
	}

	/**
	 * Applies the story table's row for event.
	 */
	private void storyEvent(int event) {
		for (int i = 0; i < STORY.length; i++) {
			if ((STORY[i][0] & 0xFF) != event) {
				continue;
			}
			for (int j = 1; j < STORY[i].length; j += 2) {
				if (STORY[i][j] == -1) {
					join(STORY[i][j + 1]);
				} else {
					flags[STORY[i][j]][STORY[i][j + 1]] = 1;
				}
			}
		}
		if (this.stage == 11 && flags[18][1] == 1) {
			Camera.objects[0][3] = 0;
		}
	}

	private void join(int set) {
		if (inParty(set)) {
			return;
		}
		partyIds[this.partySize++] = (byte) set;
		Effects n = this.characters[set];
		Effects c = this.characters[playerIndex];
		n.x = c.x;
		n.y = c.y;
		n.layer = c.layer;
		n.alive = true;
		n.facingLeft = false;
		n.setState((byte) 24);
	}

	/**
	 * The spawn, box or object in front of the controlled character (what 0, 1 or 2), or -1.
	 */
	private int front(int what) {
		Effects c = this.characters[playerIndex];
		for (int k = -1; k <= 1; k++) {
			int px = c.layer == 2 ? c.x - 4 : c.layer == 3 ? c.x + 20 : c.x + 8 + 6 * k;
			int py = c.layer == 0 ? c.y - 12 : c.layer == 1 ? c.y + 4 : c.y - 4 + 3 * k;
			int hit = what == 0 ? this.camera.findSpawnAt(px, py)
					: what == 1 ? Camera.findActorNear(px, py) : this.camera.findObjectAt(px, py);
			if (hit != -1) {
				return hit;
			}
		}
		return -1;
	}

	public boolean canTalk() {
		return front(0) != -1;
	}

	/**
	 * Talks to the spawn in front: its dialog, with its head and name plate; a marked spawn
	 * completes its task, and a save point (task 15) saves.
	 */
	public void startTalk() {
		int i = front(0);
		int[] spawn = Camera.spawns[i];
		this.selectedIndex = i;
		this.nextScene = (byte) i;
		this.talking = true;
		int head = -1;
		for (int k = 0; k < SPEAKER_KINDS.length; k++) {
			if (SPEAKER_KINDS[k] == spawn[2]) {
				head = 3 + k;
			}
		}
		if (spawn[13] == 15) {
			GameCanvas.instance.saveGame();
		} else if (spawn[9] == 1) {
			spawn[9] = 0;
			storyEvent(100 + spawn[13]);
		}
		startScene(spawn[8], head, head == -1 ? 8 : head);
	}

	/**
	 * Something to examine in front: a box to grab, a hand for Diser, the book or the cage.
	 */
	public boolean canExamine() {
		if (this.awaitingConfirm) {
			return false;
		}
		if (front(1) != -1) {
			return true;
		}
		int o = front(2);
		if (o == -1) {
			return false;
		}
		switch (Camera.objects[o][2]) {
		case 30:
			return playerIndex == 1;
		case 32:
			return flags[26][1] != 1;
		case 33:
			return this.stage == 33 && flags[34][1] != 1;
		}
		return false;
	}

	public void startExamine() {
		Effects c = this.characters[playerIndex];
		int a = front(1);
		if (a != -1) {
			this.grabbedActor = a;
			this.grabOffsetX = c.x - Camera.actors[a][0];
			this.grabOffsetY = Camera.actors[a][1] - c.y;
			Camera.actors[a][7] = 1;
			c.setState((byte) 87);
			return;
		}
		int o = front(2);
		switch (Camera.objects[o][2]) {
		case 30:
			// Diser holds the hand: its door opens until he lets go (Effects, activatePairs).
			Camera.setObjectState((byte) o, (byte) 0);
			int door = Camera.findInactiveInGroup((byte) o);
			Camera.setObjectState((byte) door, (byte) 0);
			if (Camera.objects[door][12] == 1) {
				Camera.setObjectState((byte) (door + 1), (byte) 1);
			}
			c.setState((byte) 14);
			break;
		case 32:
			this.awaitingConfirm = true;
			startScene(135, playerIndex, playerIndex);
			break;
		case 33:
			Camera.setObjectState((byte) o, (byte) 0);
			storyEvent(200 + 33);
			break;
		}
	}

	/**
	 * The row of an object of the given kind under the character's feet, or -1.
	 */
	private int objectUnder(Effects c, int kind) {
		for (int i = 0; Camera.objects != null && i < Camera.objects.length; i++) {
			short[] o = Camera.objects[i];
			if (o[2] == kind && c.x + 8 > o[0] && c.x + 8 < o[0] + 32 && c.y - 4 < o[1] && c.y - 4 > o[1] - 32) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The attack's strike frame hits enemies, switches (set 0), trees (set 1) and jars, once a
	 * swing.
	 */
	private void strike(Effects c) {
		if (c.type != 8) {
			this.struck = false;
			return;
		}
		boolean peak = false;
		for (int i = 0; i < 3; i++) {
			peak |= STRIKE_FRAMES[c.direction][i] == c.frame;
		}
		if (!peak || this.struck) {
			return;
		}
		this.struck = true;
		c.setHitBox(c.direction, c.frame);
		int bx = c.x + c.boxX, by = c.y + c.boxY;
		for (int i = 0; i < this.items.length; i++) {
			if (hits(this.items[i], bx, by, c.boxWidth, c.boxHeight)) {
				this.items[i].hp -= c.damage;
				addEffect(this.items[i].x, this.items[i].y, 1, 0);
			}
		}
		for (int i = 0; Camera.objects != null && i < Camera.objects.length; i++) {
			short[] o = Camera.objects[i];
			if (!Renderer.intersects(bx, by, c.boxWidth, c.boxHeight, o[0], o[1], 16, o[2] == 29 ? 32 : 16)) {
				continue;
			}
			if (o[2] == 2 && o[3] == 0 && c.direction == 0) {
				hitSwitch(i);
			} else if (o[2] == 29 && o[3] == 0 && c.direction == 1) {
				Camera.setObjectState((byte) i, (byte) 2);
			} else if (o[2] == 23 && o[3] == 2) {
				Camera.setObjectState((byte) i, (byte) 1);
			}
		}
	}

	/**
	 * Turns switch i on; when its whole group is on, the group's door opens and the switches
	 * count down from their reload value.
	 */
	private void hitSwitch(int i) {
		Camera.objects[i][11] = Camera.objects[i][10];
		Camera.setObjectState((byte) i, (byte) 2);
		if (Camera.isLastOfGroup(i)) {
			int door = Camera.findInactiveInGroup((byte) i);
			if (door != -1) {
				Camera.setObjectState((byte) door, (byte) 0);
				Camera.objects[door][8] = 1;
				this.holding = this.pendingAction = true;
			}
			this.camera.deactivateGroup(i, (byte) 2);
		}
	}

	private boolean hits(EnemyController e, int x, int y, int w, int h) {
		if (!e.alive || e.type == 7) {
			return false;
		}
		if (e.direction == 5 || e.direction == 10) {
			return Renderer.intersects(x, y, w, h, e.x - 24, e.y, 48, 48);
		}
		return Renderer.intersects(x, y, w, h, e.x, e.y, e.width, e.height);
	}

	/**
	 * The party's shots against enemies and switches, and the enemies' touch, strikes and shots
	 * against the controlled character.
	 */
	private void hitEnemies() {
		for (int i = Effects.effects.size() - 1; i >= 0; i--) {
			int[] s = (int[]) Effects.effects.elementAt(i);
			for (int k = 0; k < this.items.length; k++) {
				if (hits(this.items[k], s[0], s[1], 16, 16)) {
					this.items[k].hp--;
					addEffect(s[0], s[1], 1, 0);
					Effects.effects.removeElement(s);
					break;
				}
			}
			int o = s[2] == 89 ? this.camera.findObjectAt(s[0] + 8, s[1] - 8) : -1;
			if (o != -1 && Camera.objects[o][2] == 2 && Camera.objects[o][3] == 0) {
				hitSwitch(o);
			}
		}
		Effects c = this.characters[playerIndex];
		for (int k = 0; k < this.items.length; k++) {
			EnemyController e = this.items[k];
			boolean hit = hits(e, c.x, c.y, 16, 8);
			if (e.alive && e.direction == 1 && (e.frame == 19 || e.frame == 23 || e.frame == 26)) {
				e.setStrikeBox(e.direction, e.frame);
				hit |= Renderer.intersects(c.x, c.y, 16, 8, e.x + e.strikeX, e.y + e.strikeY, e.strikeWidth,
						e.strikeHeight);
			}
			if (hit) {
				hurt(c);
			}
		}
		for (int i = 0; i < this.shots.size(); i++) {
			int[] s = (int[]) this.shots.elementAt(i);
			if (Renderer.intersects(c.x, c.y, 16, 8, s[0], s[1], 12, 12)) {
				hurt(c);
			}
		}
	}

	private void hurt(Effects c) {
		if (Effects.cooldown > 0 || c.type == 7 || c.hp <= 0) {
			return;
		}
		c.hp--;
		Effects.cooldown = 20;
		this.camera.flashing = true;
	}

	/**
	 * Walking onto a herb heals by its drop value; onto an hpmax item raises max hp (up to 6) and
	 * sets the level's flag.
	 */
	private void pickUp(Effects c) {
		for (int i = this.herbs.size() - 1; i >= 0; i--) {
			int[] h = (int[]) this.herbs.elementAt(i);
			if (Renderer.intersects(c.x, c.y, 16, 8, h[0], h[1], 12, 12)) {
				c.hp = (short) Math.min(c.speed, c.hp + h[2]);
				addEffect(c.x - 6, c.y - 9, 3, 0);
				this.herbs.removeElementAt(i);
			}
		}
		int o = objectUnder(c, 24);
		if (o == -1 || Camera.objects[o][3] == 1) {
			return;
		}
		Camera.setObjectState((byte) o, (byte) 1);
		c.speed = (short) Math.min(6, c.speed + 1);
		c.hp = c.speed;
		addEffect(c.x - 6, c.y - 9, 3, 0);
		for (int i = 0; i < HPMAX_FLAGS.length; i++) {
			if (HPMAX_FLAGS[i][0] == this.stage) {
				flags[HPMAX_FLAGS[i][1]][1] = 1;
			}
		}
	}

	/**
	 * Stepping onto an exit leaves the stage.
	 */
	private void checkExits(Effects c) {
		if (this.holding || c.type != 4 && c.type != 5) {
			return;
		}
		int cx = c.x + 8, cy = c.y - 4;
		for (int i = 0; i < EXITS.length; i++) {
			short[] e = EXITS[i];
			if (e[0] != this.stage) {
				continue;
			}
			boolean on;
			if (e[2] == -1) {
				on = c.y >= this.camera.mapSize[1] * 16 - 4;
			} else if (e[1] == -1) {
				short[] door = Camera.objects[0];
				on = door[3] == 0 && cx > door[0] && cx < door[0] + 64 && cy > door[1] - 16 && cy < door[1] + 16;
			} else {
				on = cx >= e[1] && cx < e[1] + 16 && cy > e[2] - 16 && cy <= e[2];
			}
			if (on) {
				moveTo(e[3], e[4], e[5], e[6]);
				return;
			}
		}
	}

	/**
	 * Leaves for stage to, arriving next to its icon at (ix, iy) of the given type, facing away
	 * from it.
	 */
	private void moveTo(int to, int ix, int iy, int type) {
		reset();
		this.subStage = this.stage;
		this.stage = (byte) to;
		final int[][] place = { { ix, iy + 24, 1 }, { ix, iy - 24, 0 }, { ix + 24, iy, 3 }, { ix - 24, iy, 2 },
				{ -1, -1, 0 } };
		this.arrival = place[type];
		GameCanvas.setState((byte) 15);
	}

	/**
	 * Once boss2 has fallen, the grid leads to the ending.
	 */
	private void checkEnding() {
		if (this.stage == 34 && flags[33][1] == 1 && this.items.length > 0 && this.items[0].timer >= 10) {
			flags[37][1] = 1;
			fromBattle = true;
			GameCanvas.setState((byte) 15);
		}
	}

	/**
	 * Queues the stage, characters, enemies, shots, effects and the HUD in map pixels; g is left
	 * translated by the camera.
	 */
	public void draw(Graphics g) {
		int shake = shakeTimer > 0 ? randomInt(4) - 2 : 0;
		g.translate(-Camera.cameraX + shake, -Camera.cameraY + shake);
		this.camera.paint(g);
		for (int i = 0; i < this.characters.length; i++) {
			this.characters[i].draw();
		}
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i].alive) {
				this.items[i].draw();
			}
		}
		for (int i = 0; i < this.herbs.size(); i++) {
			int[] h = (int[]) this.herbs.elementAt(i);
			Renderer.addImage(59, h[0], h[1], 36, (byte) 0, 30 + h[1]);
		}
		for (int i = 0; i < this.shots.size(); i++) {
			int[] s = (int[]) this.shots.elementAt(i);
			Renderer.addImage(s[2], s[0], s[1], 36, (byte) 0, 200 + s[1]);
		}
		for (int i = 0; i < oneShots.size(); i++) {
			int[] o = (int[]) oneShots.elementAt(i);
			if (o[2] < EFFECT_IMAGES.length && EFFECT_IMAGES[o[2]] != -1) {
				Renderer.addImage(EFFECT_IMAGES[o[2]], o[0], o[1], 36, (byte) 0, 9000);
			}
		}
		drawHud();
	}

	private void drawHud() {
		int cx = Camera.cameraX, cy = Camera.cameraY;
		Effects c = this.characters[playerIndex];
		Renderer.addImage(113, cx + 2, cy + 22, 36, (byte) 0, 8000);
		Renderer.addImageRegion(112, cx + 16, cy + 24, 0, 0, 50, 14, 36, (byte) 0, 8001);
		for (int i = 0; i < c.hp; i++) {
			Renderer.addImageRegion(112, cx + 4 + i * 14, cy + 38, 45, 42, 13, 12, 36, (byte) 0, 8001);
		}
		Renderer.addImageRegion(112, cx + 4, cy + 48, 0, 42, 45, 7, 36, (byte) 0, 8001);
		Renderer.addImageRegion(112, cx + 7, cy + 47, 0, 49, 35 * this.actionCharge / 40, 5, 36, (byte) 0, 8002);
		Renderer.addImageRegion(95, cx + 216, cy + 22, 0, 35, 17, 17, 36, (byte) 0, 8001);
		if (this.attackMode == 0) {
			Renderer.addImageRegion(95, cx + 219, cy + 19, 54, 5, 12, 12, 36, (byte) 0, 8002);
		} else {
			Renderer.addImageRegion(95, cx + 219, cy + 19, 36, 18, 12, 12, 36, (byte) 0, 8002);
		}
		if (c.type == 5 && GameCanvas.screenState == 7) {
			int icon = canTalk() ? 22 : front(1) != -1 ? 21 : canExamine() ? 80 : -1;
			if (icon != -1) {
				Renderer.addImage(icon, c.x, c.y - 28, 36, (byte) 0, 9001);
			}
		}
	}
}
