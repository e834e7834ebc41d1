import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

/**
 * Test helper: starts GameMIDlet in MicroEmulator's headless 240x320 device, with an in-memory
 * record store and the system class loader, and plays GameCanvas one frame at a time by calling
 * its paint and key methods, as the MIDlet's own loop and the phone would.
 */
final class Phone {
	static GameCanvas canvas;
	static GameWorld world;
	private static Image screen;

	static synchronized void start() throws Exception {
		if (canvas != null) {
			return;
		}
		org.microemu.app.Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
				"--appclassloader", "system", "GameMIDlet" });
		for (int i = 0; i < 200 && GameCanvas.instance == null; i++) {
			Thread.sleep(50);
		}
		canvas = GameCanvas.instance;
		Field field = GameCanvas.class.getDeclaredField("gameWorld");
		field.setAccessible(true);
		world = (GameWorld) field.get(canvas);
		screen = Image.createImage(240, 320);
	}

	/** Starts the game without the logo's thread, as GameMIDlet.run does, with sound on. */
	static void startSilently() throws Exception {
		start();
		canvas.sound = new MusicPlayer();
		GameCanvas.soundOn = 0;
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			canvas.paint(screen.getGraphics());
		}
	}

	/** Presses and releases a key, with one frame between. */
	static void press(int key) {
		canvas.keyPressed(key);
		frames(1);
		canvas.keyReleased(key);
		frames(1);
	}

	/** Holds a key down for n frames. */
	static void hold(int key, int n) {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
		frames(1);
	}

	/** Runs frames until the screen state is state; fails after max frames. */
	static void until(int state, int max) {
		for (int i = 0; i < max && GameCanvas.screenState != state; i++) {
			frames(1);
		}
		if (GameCanvas.screenState != state) {
			throw new AssertionError("state " + GameCanvas.screenState + ", wanted " + state);
		}
	}

	/** From start-up, or from wherever play stands, to the main menu (state 2). */
	static void toMenu() throws Exception {
		startSilently();
		for (int i = 0; i < 300 && GameCanvas.screenState != 2; i++) {
			switch (GameCanvas.screenState) {
			case 7:
				press(-6);
				until(3, 10);
				press(-1);
				press(-5);
				until(30, 10);
				press(-5);
				break;
			case 10:
				press(-5);
				break;
			case 8:
				frames(20);
				press(-2);
				press(-5);
				break;
			default:
				frames(1);
			}
		}
		until(2, 80);
	}

	/** Picks main-menu entry n and confirms it. */
	static void menu(int n) {
		while (GameCanvas.screenIndex != n) {
			press(-4);
		}
		press(-5);
	}

	/** New game, through the loading, the iris and the banner, into play. */
	static void newGame() throws Exception {
		toMenu();
		menu(1);
		until(7, 80);
	}

	/** Closes every dialog until play (state 7) goes on. */
	static void closeDialogs() {
		frames(2);
		for (int i = 0; i < 60 && GameCanvas.screenState != 7; i++) {
			press(-5);
			frames(2);
		}
		until(7, 20);
	}

	/** Moves the party to stage to, at (64, 100), clear of every exit, and plays on there. */
	static void enter(int to) {
		world.reset();
		for (int i = 0; i < GameWorld.actorStats.length; i++) {
			GameWorld.actorStats[i][0] = 64;
			GameWorld.actorStats[i][1] = 100;
		}
		world.stage = (byte) to;
		GameCanvas.setState((byte) 15);
		until(7, 120);
		closeDialogs();
	}

	/** A field of GameCanvas (static or of the canvas), private ones included. */
	static Object field(String name) throws Exception {
		Field f = GameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(canvas);
	}

	/** With a full charge, fires at (x, y) facing layer and plays on for 20 frames. */
	static void fire(int x, int y, int layer) {
		place(x, y, layer);
		world.actionCharge = 40;
		press(-5);
		frames(20);
	}

	/**
	 * Fires at enemy e from (dx, dy) off its position, facing right, until its hp drops. The enemy
	 * walks and lunges at random, so a swing may miss it; one of ten must land.
	 */
	static void strike(EnemyController e, int dx, int dy) {
		int hp = e.hp;
		for (int i = 0; i < 10 && e.hp == hp; i++) {
			fire(e.x + dx, e.y + dy, 3);
		}
		if (e.hp == hp) {
			throw new AssertionError("no strike landed");
		}
	}

	static Effects hero() {
		return world.characters[GameWorld.playerIndex];
	}

	/** Places the controlled character at (x, y) facing layer, standing. */
	static void place(int x, int y, int layer) {
		hero().x = x;
		hero().y = y;
		hero().layer = (byte) layer;
		hero().setState((byte) 5);
		frames(1);
	}
}
