/*
 * Holds the tile map of the current stage together with the shared tables of objects, actors and
 * spawns, and turns them into frames and into answers for collision and hit queries. loadLevel
 * must run first: it reads the map file through loadMap, enables the spawns the stage needs,
 * builds its actors and objects, and converts object tile coordinates into pixels. Each tick the
 * game steps animations with updateObjects and updateSpawns, while paint queues tiles, icons,
 * objects, actors, spawns and the flash border to Renderer and also advances a few counters
 * itself. The movement and hit queries read the same static arrays, and several of them leave the
 * last box size they used in hitWidth and hitHeight for the caller. The GameWorld passed to the
 * constructor is kept in a static field, so every instance and every static method works on that
 * one game.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Camera {

	/**
	 * Map size in tiles, [0] columns and [1] rows, both read unsigned from the map file so each
	 * can reach 255.
	 */
	int[] mapSize = new int[2];
	/**
	 * One flag word per named tile type, indexed by the low six bits of a tile byte; isWalkable
	 * tests bit 1, tryPickup bit 3, canStandOn bit 14 and canMoveTo bit 15 through
	 * Renderer.getBit.
	 */
	private short[] tileTypes;
	/**
	 * Names read from the map file, one per tile type, handed to Renderer.loadImageMap after each
	 * load.
	 */
	private String[] stringTable;

	/**
	 * Top-left corner of the view in map pixels; updateCamera moves it and keeps it inside the
	 * map.
	 */
	static int cameraX;
	static int cameraY;
	/**
	 * Box size of the last row tested by findObjectAt, findSpawnAt or isTouchingHazard; moveActor
	 * reads it straight after a findObjectAt hit to snap against that object.
	 */
	int hitWidth, hitHeight;

	/**
	 * One byte per cell at index column * rows + row; the low six bits pick the tile type and its
	 * image, bits 6 and 7 are passed to the renderer with it, and -1 marks an empty cell.
	 */
	private byte[] tileData;

	/**
	 * Rows of the current stage's objects; the code uses [0] x, [1] bottom y, [2] kind, [3] state,
	 * [4] step counter, [5] frame, [6] group, [7] role in the group, [8] trigger flag, [10]
	 * countdown reload value, [11] countdown or frame set, and [12] on some rows. Kind 26 uses [4]
	 * and [5] as its hit box instead.
	 */
	public static short[][] objects;

	private byte levelId;

	private static GameWorld game;

	/**
	 * Most pixels the camera moves per updateCamera call on each axis.
	 */
	public static byte scrollSpeed=6;

	/**
	 * Where on the screen the followed point is kept; 120 and 160 put it at the centre of the 240
	 * by 320 screen.
	 */
	int viewOffsetX, viewOffsetY;

	/**
	 * Set by tryPickup from the two high bits of the tile it accepted.
	 */
	public static byte pickupSide;
	static int screenWidth, screenHeight;
	static byte tileWidth, tileHeight;

	/**
	 * Draw offset of kind-21 spawns in states 3 and 4, set by updateSpawns from moveTable; the
	 * fields are shared, so every such spawn is drawn with the offsets of the last one stepped.
	 */
	private byte moveDx;
	private byte moveDy;
	private byte[][] moveTable;

	/**
	 * Null on stages without actors; loadLevel builds a fresh table per stage.
	 */
	public static int[][] actors;

	/**
	 * True when every other role-1 row of index's group is in state 2; role-0 rows are ignored,
	 * and a group holding no other role-1 row also gives true.
	 */
	public static boolean isLastOfGroup(int index){

		for (int i=0; i<objects.length; i++){
			if (objects[i][6]==objects[index][6] && objects[i][7]==1){
				if (i!=index && (objects[i][3]!=2)) return false;
			}
		}
		return true;
	}

	/**
	 * Applies to every role-1 row of the group, index included: the step counter is reset, the
	 * countdown [11] is reloaded from [10] for updateObjects to spend in state 2,
	 * game.triggerReady is cleared, and the state becomes count. In stage 33 the rows with [10] of
	 * 100 thus wait 100 non-holding updates before going back to state 0.
	 */
	public final void deactivateGroup(int index, byte count){
		for (int i=0; i<objects.length; i++){
			if (objects[i][6]==objects[index][6] && objects[i][7]==1){
				objects[i][4]=0;
				objects[i][11] = objects[i][10];
				game.triggerReady=false;
				setObjectState((byte)i, count);
			}
		}

	}

	/**
	 * Sign table for the random shake of kind-14 objects, four negatives followed by four
	 * positives.
	 */
	private byte signs[]={-1,-1,-1,-1, 1,1,1,1};

	/**
	 * When set, paint draws a flashing border for nine frames and then clears this itself.
	 */
	boolean flashing = false;
	/**
	 * Position in paint's color table, reset to 0 when the flash ends.
	 */
	private byte flashIndex=0;
	/**
	 * Offset applied to kind-14 objects in state 2, rolled anew when such an object's counter
	 * reaches 90 in state 7.
	 */
	private byte shakeX=0;
	private byte shakeY=0;

	/**
	 * Puts the view back at the map's top-left corner.
	 */
	public static void resetCamera(int playerX, int playerY){
		cameraX=0;
		cameraY=0;
	}

	/**
	 * Fixes the screen at 240 by 320 pixels and stores game in the static field that all other
	 * methods read, so a Camera must be built before any of them runs.
	 */
	public Camera(GameWorld game, int width, int height) {

		screenWidth = 240;
		screenHeight = 320;
		resetCamera(0, 0);
		Camera.game = game;

	}

	/**
	 * Shared spawn slots kept across stages; loadLevel disables them all and setSpawn re-enables
	 * the ones the stage needs. Columns: [0] x, [1] bottom y, [2] drawing kind, [3] state, [4]
	 * step counter, [5] frame, [8] type, [9] head overlay on, [11] enabled, [12] head frame, [13]
	 * id.
	 */
	public static int[][] spawns =
		{
			{14*16, 14*16, 13, 7, 0, 0, 4, 2, 11, 0, 	 0, 1, 0,1},
			{11*16, 6*16,  9, 7,  0,  0,  3, 1, 6, 0, 0, 1, 0, -1},
			{7*16, 17*16,  11, 7, 0,  0, 6, 3,  15, 0,  0, 1, 0,3},
			{5*16, 15*16,  12, 7, 0,  0, -1, 4, 17, 0,  0, 1, 0,4},

			{11*16, 9*16,  25, 7, 0,  0, -1, 5, 19, 0,  0, 0, 0,-1},
			{26*16, 8*16,  21, 7, 0,  0, 7, 6,  19, 0,  0, 0, 0,-1},

			{19*16, 17*16,  22, 7, 0,  0, 5, 9,  44, 0,  0, 1, 0,7},
			{19*16, 17*16,  26, 7, 0, 0, -1, 13,  100,  0,  0, 1, 0,15},
			{9*16, 17*16,  27, 7, 0,   0, -1, 13,  0, 0, 0, 0, 0,-1},
		};

	// the sixth argument is not used: a placed spawn is always enabled
	public static void setSpawn(int index, int x, int y, int type, int headOverlay, int enabled, int id){

		// Overwrites slot index in place; the drawing kind [2], state [3] and counters are left as
		// they were, so a slot keeps the look its table row gives it.
		spawns[index][0]=x;
		spawns[index][1]=y;

		spawns[index][8]=type;
		spawns[index][9]=headOverlay;

		spawns[index][11]=1;
		spawns[index][13]=id;

	}

	/**
	 * Rebuilds the stage in a fixed order: spawns and actors are chosen by game.stage, then the
	 * view offsets are set, then the map file and object rows are chosen by level, and last the
	 * object coordinates are turned from tiles into pixels.
	 */
	public final void loadLevel(int level)
	{

		this.levelId = (byte) level;
		// Drops the old map before the next one is read so its memory can be reclaimed by the
		// collection requested next.
		this.tileData=null;
		System.gc();

		// Every slot starts disabled; only the setSpawn calls below turn slots back on for this
		// stage.
		for (int j=0; j<spawns.length; j++){
			spawns[ j ][11] = 0;
		}

		// Resets the slot index that updateSpawns compares against during an attack.
		game.selectedIndex=0;

		// Flag pairs in game.flags decide which spawns appear, so the same slot can hold a
		// different type and id depending on progress.
		switch(game.stage){

		case 11:

			// Slot 1 may be set by several of these tests in turn; each later match overwrites it,
			// so the last condition that holds decides its type and id.
			if (game.flags[0][1]==1) setSpawn(1,11*16,6*16,6, 0, 1, -1);
			if (game.flags[0][1]==0){
				setSpawn(0,14*16,14*16,11, 0, 1, 1);
				setSpawn(1,11*16,6*16,6, 0, 1, -1);
				setSpawn(2,7*16,17*16,15, 0, 1, 3);
				setSpawn(3,5*16,15*16,17, 0, 1, 4);
			}
			if (game.flags[18][0]==1 && game.flags[18][1]!=1) setSpawn(1,11*16,6*16,127, 1, 1, 19);
			if (game.flags[18][1]==1) setSpawn(1,11*16,6*16,127, 0, 1, -1);

			break;

		case 12:
			// Slot 8 is parked at -100,-100, outside the map, while still enabled.
			if (game.flags[10][0]==1 && game.flags[10][1]!=1) setSpawn(8,-100,-100,0, 0, 1, -1);

			break;

		case 13:

			setSpawn(4,11*16,13*16,19, 0, 1, -1);

			setSpawn(7,96,184,100, 1, 1, 15);

			break;

		case 14:

			if (game.flags[2][0]==1 && game.flags[2][1]!=1) setSpawn(0,8*16,8*16,28, 0, 1, -1);
			else setSpawn(0,9*16,7*16,27, 0, 1, -1);

			// As in stage 11, slot 5 is written by each matching test in order, and the last match
			// wins.
			if (game.flags[2][0]==0) setSpawn(5,26*16,10*16,35, 1, 1, 6);
			if (game.flags[2][0]==1 && game.flags[2][1]!=1) setSpawn(5,26*16,10*16,35, 0, 1, -1);
			if (game.flags[5][0]==1 && game.flags[5][1]!=1) setSpawn(5,26*16,10*16,61, 1, 1, 9);
			if (game.flags[5][1]==1 && game.flags[6][0]!=1) setSpawn(5,24*16,10*16,61, 0, 1, -1);
			if (game.flags[9][0]==1 && game.flags[9][1]!=1) setSpawn(5,6*16,22*16,86, 1, 1, 14);
			if (game.flags[9][1]==1) setSpawn(5,26*16,10*16,86, 0, 1, -1);

			break;

		case 18:

			if (game.flags[2][0]==1 && game.flags[2][1]!=1) setSpawn(6,19*16,17*16,44, 1, 1, 7);

			break;

		case 21:

			if (game.flags[18][1]!=1) setSpawn(1,11*16,9*16,106, 1, 1, 16);
			if (game.flags[18][1]==1) setSpawn(1,11*16,9*16,106, 0, 1, -1);

			break;

		case 23:

			if (game.flags[19][1]!=1) setSpawn(6,16*16,9*16,139, 1, 1, 20);

			break;

		case 26:

			setSpawn(4,13*16,16*16,140, 0, 1, -1);

			setSpawn(7,22*16,24*16,100, 1, 1, 15);

			if (game.flags[29][1]!=1) setSpawn(6,19*16,21*16,183, 1, 1, 25);

			break;

		case 32:

			setSpawn(7,34*16,19*16,296, 1, 1, 15);

			break;

		case 34:

			if (game.flags[37][1]!=1)setSpawn(8,17*16+12,6*16,0, 0, 1, -1);

			break;

		}

		// actor rows: x, y, min x, max x, min y, max y, kind, 7, move state, move steps, look
		switch (game.stage){

		// These stages have no actors; paint and the actor lookups check for null before using the
		// table.
		case 11:
		case 12:
		case 13:
		case 21:
		case 24:
		case 29:
		case 31:
		case 34:
			actors=null;
			break;

		case 14:

			actors = new int[][]{
					{256, 176, 224, 288, 144, 176, 1, 0, 0, 0, 0},
			};
			break;

		case 15:

			actors = new int[][]{
					{32, 240, 32, 192, 208, 240, 1, 0, 0, 0, 0},
			};
			break;

		case 16:

			actors = new int[][]{
					{128, 224, 0, 480, 0, 256, 1, 0, 0, 0, 0},
					{400, 176, 0, 480, 0, 256, 1, 0, 0, 0, 0},
			};
			break;

		case 17:

			actors = new int[][]{
					{240, 256, 0, 496, 0, 384, 1, 0, 0, 0, 0},
					{256, 176, 0, 496, 0, 384, 1, 0, 0, 0, 0},
			};
			break;

		case 18:

			actors = new int[][]{
					{336, 208, 336, 400, 176, 208, 1, 0, 0, 0, 0},
					{112, 176, 112, 144, 144, 208, 1, 0, 0, 0, 0},
					{352, 320, 336, 416, 288, 320, 1, 0, 0, 0, 0},
			};
			break;

		case 19:

			actors = new int[][]{
					{192, 352, 192, 240, 320, 352, 1, 0, 0, 0, 0},
					{352, 336, 352, 384, 272, 368, 2, 0, 0, 0, 0},
					{688, 176, 688, 752, 112, 192, 2, 0, 0, 0, 0},
			};
			break;

		case 22:

			actors = new int[][]{
					{112, 384, 112, 176, 352, 384, 2, 0, 0, 0, 0},
			};
			break;

		case 23:

			actors = new int[][]{
					{320, 208, 288, 352, 176, 208, 2, 0, 0, 0, 0},
					{272, 336, 240, 304, 304, 336, 2, 0, 0, 0, 0},
					{96, 416, 96, 128, 272, 416, 2, 0, 0, 0, 0},
					{32, 128, 32, 64, 96, 144, 2, 0, 0, 0, 0},
			};
			break;

		case 25:

			actors = new int[][]{
					{176, 272, 128, 208, 192, 272, 1, 0, 0, 0, 0},
					{336, 224, 320, 400, 192, 288, 1, 0, 0, 0, 0},
					{368, 288, 320, 400, 192, 288, 2, 0, 0, 0, 0},
					{496, 288, 496, 608, 224, 304, 2, 0, 0, 0, 0},
					{576, 288, 496, 608, 224, 304, 1, 0, 0, 0, 0},
			};
			break;

		case 26:

			actors = new int[][]{
					{208, 368, 208, 240, 336, 368, 2, 0, 0, 0, 1},
					{64, 256, 64, 96, 192, 256, 1, 0, 0, 0, 1},
			};

			// Loading stage 28 sets flags[27][1], so after a visit there actor 1 here starts at y
			// 224 instead of 256.
			if (game.flags[27][1]==1) actors[1][1] = 14*16;
			break;

		case 27:

			actors = new int[][]{
					{128, 560, 128, 160, 528, 592, 1, 0, 0, 0, 1},
					{416, 720, 416, 448, 688, 752, 1, 0, 0, 0, 0},
					{544, 784, 544, 576, 720, 784, 2, 0, 0, 0, 0},
			};

			break;

		case 28:

			actors = new int[][]{
					{640, 176, 608, 672, 144, 208, 1, 0, 0, 0, 1},
					{560, 208, 560, 592, 144, 208, 2, 0, 0, 0, 0},
					{352, 400, 352, 384, 368, 432, 1, 0, 0, 0, 1},
					{272, 432, 272, 304, 368, 432, 2, 0, 0, 0, 0},
					{88, 352, 80, 128, 320, 352, 1, 0, 0, 0, 0},
					{80, 400, 80, 144, 368, 400, 1, 0, 0, 0, 1},
					{80, 448, 80, 144, 416, 448, 1, 0, 0, 0, 0},
					{656, 480, 656, 720, 448, 480, 2, 0, 0, 0, 0},
					{80, 480, 80, 112, 448, 496, 2, 0, 0, 0, 0},
			};

			break;

		case 32:

			actors = new int[][]{
					{48, 528, 16, 144, 496, 704, 2, 0, 0, 0, 0},
					{288, 288, 256, 320, 256, 288, 3, 0, 0, 0, 0},
			};

			break;

		case 33:

			actors = new int[][]{
					{528, 224, 528, 560, 160, 240, 1, 0, 0, 0, 1},
			};

			break;

		}

		// Each load starts with boss mode off, which findObjectAt and the last draw argument of
		// kinds 40 to 42 read.
		game.bossActive=false;

		viewOffsetX = 120;
		viewOffsetY = 160;

		if (game.stage==12) viewOffsetY = 160;
		// Stage 34 keeps the followed point 40 px from the left edge instead of centred.
		if (game.stage==34) viewOffsetX = 40;

		// object rows are given in tiles and turned into pixels below
		switch (levelId) {

		case (11):

			// The map is read first because it fills stringTable, which the image map call then
			// uses.
			loadMap("map1_1.dat");
			Renderer.loadImageMap(stringTable, 1);

			// Entries are in tiles here; kind 14 in state 7 starts idle, and [4] of 80 on the
			// second such row delays its first shake cycle.
			objects = new short[][]{
				{6, 5, 27, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {9, 6, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{9, 16, 14, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {8, 17, 14, 7, 80, 0, 0, 0, 0, 0, 0, 0},
				{3, 16, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {3, 18, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 16, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 18, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 6, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {6, 17, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{7, 17, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {12, 17, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{13, 17, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {4, 12, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 4, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			// Progress flags adjust row states after the table is built and before coordinates are
			// converted.
			if (game.flags[18][1] == 1) {
				objects[0][3] = 0;
			}

			break;

		case (12):

			loadMap("map1_2.dat");
			Renderer.loadImageMap(stringTable, 1);

			// Row 0 is kind 26, whose [4] and [5] give findObjectAt a 32 by 16 hit box.
			objects = new short[][]{
				{9, 13, 26, 0, 32, 16, 0, 0, 0, 0, 0, 0}, {11, 19, 14, 7, 0, 0, 0, 0, 0, 0, 0, 0},
				{7, 16, 14, 7, 70, 0, 0, 0, 0, 0, 0, 0}, {15, 17, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{5, 5, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {14, 18, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{5, 6, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {4, 21, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 21, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {14, 5, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{0, 8, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {7, 16, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[10][0] == 1 && game.flags[10][1]!=1) {
				objects[0][3] = 1;
			}

			break;

		case (13):

			loadMap("map1_3.dat");
			Renderer.loadImageMap(stringTable, 1);

			objects = new short[][]{
				{20, 5, 24, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {5, 13, 14, 7, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 12, 14, 7, 70, 0, 0, 0, 0, 0, 0, 0}, {18, 18, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{2, 17, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {13, 13, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{9, 6, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {5, 5, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{6, 5, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 15, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{2, 18, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {15, 17, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{17, 16, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {21, 15, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{20, 18, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {7, 16, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{11, 17, 2, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0}, {16, 6, 6, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[11][1]==1) {
				objects[0][3] = 1;
			}

			break;

		case (14):

			loadMap("map1_4.dat");
			Renderer.loadImageMap(stringTable, 1);

			objects = new short[][]{
				{20, 8, 24, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {5, 10, 14, 7, 0, 0, 0, 0, 0, 0, 0, 0},
				{10, 23, 14, 7, 10, 0, 0, 0, 0, 0, 0, 0}, {23, 24, 14, 7, 20, 0, 0, 0, 0, 0, 0, 0},
				{19, 16, 14, 7, 30, 0, 0, 0, 0, 0, 0, 0}, {11, 25, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 18, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {15, 8, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{0, 7, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {25, 20, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{0, 3, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {24, 23, 19, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{9, 27, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {25, 26, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{25, 6, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {27, 6, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{20, 6, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {19, 7, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{21, 7, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {29, 22, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{7, 14, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {7, 16, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{12, 14, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {12, 16, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{4, 6, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {15, 24, 17, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{29, 22, 17, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {18, 27, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[12][1]==1) {
				objects[0][3] = 1;
			}

			break;

		case (15):

			loadMap("map1_5.dat");
			Renderer.loadImageMap(stringTable, 1);

			objects = new short[][]{
				{5, 22, 14, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {12, 21, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{11, 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {2, 23, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{1, 12, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {7, 23, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{5, 23, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			break;

		case (16):

			loadMap("map1_6.dat");
			Renderer.loadImageMap(stringTable, 1);

			objects = new short[][]{
				{5, 6, 28, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {8, 2, 21, 0, 6, 0, 0, 0, 0, 0, 0, 0},
				{18, 0, 21, 0, 40, 0, 0, 0, 0, 0, 0, 0}, {1, 6, 21, 0, 60, 0, 0, 0, 0, 0, 0, 0},
				{10, 7, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {10, 8, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{10, 6, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {10, 5, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 6, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {15, 7, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{17, 7, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 7, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 8, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {13, 5, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{13, 6, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			break;

		case (17):

			loadMap("map1_7.dat");
			Renderer.loadImageMap(stringTable, 1);

			objects = new short[][]{
				{5, 6, 28, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {28, 16, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{29, 16, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {28, 13, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{29, 13, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {13, 5, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{13, 6, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {13, 7, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{9, 5, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {8, 6, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{10, 6, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {9, 7, 22, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{9, 6, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {3, 8, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{7, 5, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {14, 11, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{26, 9, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {19, 15, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{3, 16, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			break;

		case (18):

			loadMap("map1_8.dat");
			Renderer.loadImageMap(stringTable, 1);

			objects = new short[][]{
				{13, 19, 14, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {8, 1, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{22, 6, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {3, 25, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{2, 9, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0}, {3, 9, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0},
				{19, 25, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0}, {8, 19, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{19, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {9, 2, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{14, 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {17, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{22, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {18, 3, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{21, 3, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			break;

		case (19):

			loadMap("map1_9.dat");
			Renderer.loadImageMap(stringTable, 1);

			objects = new short[][]{
				{23, 14, 24, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {25, 22, 3, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0},
				{4, 21, 14, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {17, 13, 14, 7, 0, 0, 0, 0, 0, 0, 0, 0},
				{2, 19, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {34, 6, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{28, 17, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {29, 22, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{22, 5, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0}, {23, 5, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0},
				{30, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {31, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{30, 3, 2, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0}, {33, 10, 3, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0},
				{52, 12, 2, 0, 0, 0, 2, 1, 0, 1, 0, 0, 0}, {48, 14, 6, 1, 0, 0, 2, 0, 0, 0, 0, 0, 0},
				{52, 21, 2, 0, 0, 0, 3, 1, 0, 1, 0, 0, 0}, {45, 22, 3, 1, 0, 0, 3, 0, 0, 0, 0, 0, 0},
				{43, 18, 2, 0, 0, 0, 4, 1, 0, 1, 0, 0, 0}, {37, 22, 3, 1, 0, 0, 4, 0, 0, 0, 0, 0, 0},
				{7, 8, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {52, 8, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{0, 19, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {23, 9, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{25, 9, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {27, 9, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{29, 9, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {49, 6, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{19, 20, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {48, 4, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{53, 15, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {26, 13, 3, 1, 0, 0, 6, 0, 0, 0, 0, 0, 0},
				{30, 16, 3, 1, 0, 0, 7, 0, 0, 0, 0, 0, 0}, {38, 15, 6, 1, 0, 0, 5, 0, 0, 0, 0, 0, 0},
				{30, 13, 7, 0, 0, 0, 7, 1, 0, 0, 0, 0, 0}, {34, 15, 2, 0, 0, 0, 5, 1, 0, 1, 0, 0, 0},
				{28, 15, 2, 0, 0, 0, 6, 1, 0, 1, 0, 0, 0},
			};

			if (game.flags[31][1]==1) {
				objects[0][3] = 1;
			}

			break;

		case (21):

			loadMap("map2_1.dat");
			Renderer.loadImageMap(stringTable, 1);
			// An empty table rather than null, so the conversion loop and later loops over objects
			// simply do nothing.
			objects = new short[0][];

			break;

		case (22):

			loadMap("map2_2.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{13, 9, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {14, 9, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{3, 23, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};
			break;

		case (23):

			loadMap("map2_3.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{0, 5, 24, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {7, 19, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{12, 3, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {12, 4, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{22, 10, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {23, 10, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{2, 18, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {3, 18, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[20][1] == 1) {
				objects[0][3] = 1;
			}

			break;

		case (24):

			loadMap("map2_4.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{11, 8, 24, 7, 0, 0, 0, 0, 0, 0, 0, 0}, {8, 26, 2, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0},
				{19, 26, 6, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0}, {1, 10, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{2, 10, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {13, 9, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{24, 14, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0}, {24, 15, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[30][1] == 1) {
				objects[0][3] = 1;
			}

			break;

		case (25):

			loadMap("map2_5.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{8, 13, 7, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0}, {15, 15, 3, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0},
				{20, 13, 7, 0, 0, 0, 2, 1, 0, 0, 0, 1, 0}, {27, 13, 3, 1, 0, 0, 2, 0, 0, 0, 0, 0, 0},
				{31, 18, 7, 0, 0, 0, 3, 1, 0, 0, 0, 0, 0}, {35, 12, 6, 1, 0, 0, 3, 0, 0, 0, 0, 0, 0},
				{36, 18, 7, 0, 0, 0, 4, 1, 0, 0, 0, 1, 0}, {35, 11, 6, 1, 0, 0, 4, 0, 0, 0, 0, 0, 0},
				{35, 10, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {36, 10, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			break;

		case (26):

			loadMap("map2_6.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[0][];

			break;

		case (27):

			loadMap("map2_7.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{46, 12, 6, 1, 0, 0, 6, 0, 0, 0, 0, 0, 0},
				{29, 23, 6, 1, 0, 0, 13, 0, 0, 0, 0, 0, 0}, {43, 9, 3, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0},
				{8, 28, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {29, 15, 6, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0},
				{22, 10, 31, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {23, 10, 30, 1, 0, 0, 9, 1, 0, 0, 0, 0, 0},
				{24, 11, 6, 1, 0, 0, 9, 0, 0, 0, 0, 0, 0}, {26, 46, 7, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0},
				{27, 49, 3, 1, 0, 0, 2, 0, 0, 0, 0, 0, 0}, {20, 46, 31, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{21, 46, 30, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0}, {23, 47, 6, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0},
				{34, 46, 7, 0, 0, 0, 3, 1, 0, 0, 0, 1, 0}, {36, 48, 3, 1, 0, 0, 3, 0, 0, 0, 0, 0, 0},
				{45, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {58, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{24, 35, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {47, 26, 2, 0, 0, 0, 4, 1, 0, 1, 0, 0, 0},
				{50, 31, 6, 1, 0, 0, 4, 0, 0, 0, 0, 0, 0}, {54, 26, 2, 0, 0, 0, 5, 1, 0, 1, 0, 0, 0},
				{50, 30, 6, 1, 0, 0, 5, 0, 0, 0, 0, 0, 0}, {25, 14, 7, 0, 0, 0, 10, 1, 0, 0, 0, 0, 0},
				{29, 11, 6, 1, 0, 0, 10, 0, 0, 0, 0, 0, 0}, {26, 17, 2, 0, 0, 0, 11, 1, 0, 1, 0, 0, 0},
				{22, 19, 6, 1, 0, 0, 11, 0, 0, 0, 0, 0, 0}, {26, 21, 2, 0, 0, 0, 14, 1, 0, 1, 0, 0, 0},
				{22, 25, 6, 1, 0, 0, 14, 0, 0, 0, 0, 0, 0}, {18, 38, 7, 0, 0, 0, 15, 1, 0, 0, 0, 1, 0},
				{16, 38, 3, 1, 0, 0, 15, 0, 0, 0, 0, 0, 0}, {15, 38, 2, 0, 0, 0, 16, 1, 0, 1, 0, 0, 0},
				{14, 32, 3, 1, 0, 0, 16, 0, 0, 0, 0, 0, 0}, {36, 39, 7, 0, 0, 0, 18, 1, 0, 0, 0, 0, 0},
				{35, 32, 6, 1, 0, 0, 18, 0, 0, 0, 0, 0, 0}, {29, 39, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{30, 39, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {24, 21, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{42, 32, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {42, 33, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{61, 32, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {61, 33, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{45, 7, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {47, 7, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[26][1] == 1) {
				objects[3][3] = 1;
			}

			break;

		case (28):

			loadMap("map2_8.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{37, 28, 33, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{40, 12, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {20, 26, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{3, 35, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {2, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{9, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {32, 6, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{33, 6, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {18, 7, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{19, 7, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {34, 24, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{32, 24, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {11, 6, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{12, 6, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 27, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{13, 29, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {14, 29, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{44, 36, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {43, 36, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{42, 36, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			// Loading this stage records the visit that stage 26's actor setup checks.
			game.flags[27][1]=1;

			break;

		case (29):

			loadMap("map2_9.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{11, 16, 34, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 13, 35, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {9, 13, 35, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			break;

		case (31):

			loadMap("map3_1.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{6, 41, 2, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0},
				{18, 28, 37, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1}, {13, 39, 37, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1},
				{13, 48, 37, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {14, 8, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 8, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {18, 8, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{19, 8, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {23, 34, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{21, 34, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};
			break;

		case (32):

			loadMap("map3_2.dat");
			Renderer.loadImageMap(stringTable, 1);
			objects = new short[][]{
				{31, 31, 3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{34, 28, 2, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0}, {21, 27, 37, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0},
				{31, 17, 39, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {3, 26, 39, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 11, 3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {7, 28, 24, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{35, 18, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {35, 20, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{1, 9, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {6, 9, 23, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{7, 32, 7, 0, 0, 0, 2, 1, 0, 0, 0, 1, 0}, {5, 29, 3, 1, 0, 0, 2, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[35][1] == 1)  objects[6][3] = 1;

			break;

		case (33):

			loadMap("map3_3.dat");
			Renderer.loadImageMap(stringTable, 1);
			// The rows with 100 in [10] and [11] form group 3, whose countdown deactivateGroup
			// reloads from [10].
			objects = new short[][]{
				{33, 45, 39, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{39, 33, 3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {42, 30, 33, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{41, 21, 2, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0}, {32, 27, 37, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0},
				{37, 21, 7, 0, 0, 0, 2, 1, 0, 0, 0, 1, 0}, {40, 21, 3, 1, 0, 0, 2, 0, 0, 0, 0, 0, 0},
				{22, 6, 2, 0, 0, 0, 3, 1, 0, 1, 100, 100, 0}, {26, 6, 2, 0, 0, 0, 3, 1, 0, 1, 100, 100, 0},
				{30, 6, 2, 0, 0, 0, 3, 1, 0, 1, 100, 100, 0}, {32, 13, 3, 1, 0, 0, 3, 0, 0, 0, 0, 0, 0},
				{19, 37, 31, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {20, 37, 30, 1, 0, 0, 4, 1, 0, 0, 0, 0, 0},
				{15, 36, 37, 1, 0, 0, 4, 0, 0, 0, 0, 0, 1}, {15, 45, 37, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0},
				{7, 30, 7, 0, 0, 0, 5, 1, 0, 0, 0, 0, 0}, {2, 30, 6, 1, 0, 0, 5, 0, 0, 0, 0, 0, 0},
				{3, 29, 2, 0, 0, 0, 6, 1, 0, 1, 0, 0, 0}, {4, 48, 6, 1, 0, 0, 6, 0, 0, 0, 0, 0, 0},
				{4, 53, 7, 0, 0, 0, 7, 1, 0, 0, 0, 1, 0}, {6, 53, 3, 1, 0, 0, 7, 0, 0, 0, 0, 0, 0},
				{33, 11, 7, 0, 0, 0, 8, 1, 0, 0, 0, 0, 0}, {15, 57, 3, 1, 0, 0, 8, 0, 0, 0, 0, 0, 0},
				{16, 53, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 51, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 49, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 47, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 45, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 43, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 41, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 39, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 37, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 35, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 33, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 31, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 29, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 27, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 25, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 23, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 21, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 19, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{18, 19, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {18, 20, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{18, 18, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {18, 17, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{18, 16, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {18, 15, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 49, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {15, 50, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 51, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {15, 52, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 53, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {15, 54, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 17, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 17, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0},
				{17, 17, 40, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 54, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{17, 54, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {18, 54, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{15, 16, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {16, 16, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{17, 16, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {15, 15, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 15, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {17, 15, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{16, 54, 26, 0, 48, 16, 0, 0, 0, 0, 0, 0}, {15, 48, 26, 0, 16, 496, 0, 0, 0, 0, 0, 0},
				{18, 53, 26, 0, 16, 528, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[34][1] == 1)  objects[2][3] = 0;

			break;

		case (34):

			loadMap("map3_4.dat");
			Renderer.loadImageMap(stringTable, 1);

			objects = new short[][]{
				{17, 17, 38, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{11, 18, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {17, 12, 37, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};

			if (game.flags[33][1] == 1)  objects[2][3] = 0;

			break;

		}

		// tile coordinates to pixels, y at the bottom edge of the tile
		for (int i=0; i<objects.length; i++){
			if (objects!=null) {
				// Shifting by 4 multiplies by 16, so a row at tile (6,5) ends at x 96 and y 80 +
				// 16 = 96; the scale is fixed at 16 whatever tile size the map file gives, and the
				// loop must run exactly once per load.
				objects[ i ][ 0 ] <<= 4;
				objects[ i ][ 1 ] <<= 4;
				objects[ i ][ 1 ]+=16;
			}
		}

	}


	/**
	 * Queues one frame in this order: background, tiles, stage icons, objects, actors, spawns and
	 * flash border. Besides drawing, it advances the counters of object kinds 28, 29, 32 and 38,
	 * moves actors in states 3 to 6 and steps the flash, so each call is also one step of those
	 * animations.
	 */
	public final void paint(Graphics g)
	{

		// Clears the visible rectangle, which starts at the camera position in map pixels like
		// everything drawn after it.
		g.setColor(0);
		g.fillRect(cameraX, cameraY, screenWidth, screenHeight);

		if (tileData!=null)	{
			// tiles are stored column by column
			int id=(cameraX / tileWidth) * mapSize[1] + cameraY / tileHeight;

			// Two extra columns and rows cover tiles cut by the screen edges; with 16 px tiles
			// that is 17 columns and 22 rows.
			int mapCols=screenWidth / tileWidth + 2;
			int mapRows=screenHeight / tileHeight + 2;

			// Column i starts i whole columns after id; for a 30-row map, camera (40,50) and 16 px
			// tiles, id is 2 * 30 + 3 = 63 and column 1 starts at 93.
			for (int i=0; i < mapCols; i++) {
				for (int j = id + i * mapSize[1]   ; j < id + i * mapSize[1] + mapRows  ; j++) {
					// Indices past either end of the map are skipped, not wrapped.
					if (j >= tileData.length || j<0) continue;

					if (tileData[j] == -1) continue;

					// Image 200 plus the tile type is drawn at the position recovered from the
					// index, j / rows giving the column and j % rows the row, with bits 6 and 7
					// passed as the last argument.
					Renderer.drawImage(g, (tileData[j] & 63) + 200, j/mapSize[1] * tileHeight,
							j % mapSize[1] * tileWidth, 0, 0, tileWidth, tileHeight, 20,
							(tileData[j] >> 6) & 3);
				}
			}

		}


		// Stage icons are left out while screenState is 14 or 15; each stage places its own in map
		// pixels, and drawIcon picks the picture from the type.
		if (	GameCanvas.screenState != 15 && GameCanvas.screenState != 14) {

			switch (game.stage) {

			case 11:
				drawIcon( 152, 320, 1);
				break;

			case 12:
				drawIcon( 152, 48, 0);
				drawIcon( 152, 368, 1);
				break;

			case 13:
				drawIcon( 168, 64, 0);
				drawIcon( 0, 212, 2);
				drawIcon( 352, 212, 3);
				break;

			case 14:
				drawIcon( 0, 420, 2);
				drawIcon( 152, 32, 0);
				drawIcon( 464, 132, 3);
				break;

			case 15:
				drawIcon( 184, 400, 1);
				drawIcon( 72, 208, 0);
				drawIcon( 136, 208, 0);
				break;

			case 18:
				drawIcon( 416, 356, 3);
				break;

			case 19:
				drawIcon( 0, 212, 2);
				break;

			case 21:
				drawIcon( 160, 336, 1);
				break;

			case 22:
				drawIcon( 216, 80, 0);
				drawIcon( 0, 368, 2);
				break;

			case 23:
				drawIcon( 464, 96, 3);
				drawIcon( 464, 520, 3);
				break;

			case 24:
				drawIcon( 0, 112, 2);
				drawIcon( 272, 80, 0);
				drawIcon( 336, 480, 1);
				break;

			case 25:
				drawIcon( 56, 80, 0);
				drawIcon( 568, 80, 0);
				break;

			case 26:
				drawIcon( 216, 480, 1);
				drawIcon( 0, 216, 2);
				drawIcon( 432, 144, 3);
				drawIcon( 216, 80, 0);
				break;

			case 27:
				drawIcon( 0, 544, 2);
				break;

			case 28:
				drawIcon( 752, 376, 3);
				break;

			case 29:
				drawIcon( 192, 400, 1);
				break;

			case 31:
				drawIcon( 88, 144, 1);
				break;

			case 32:
				drawIcon( 552, 576, 0);
				drawIcon( 56, 144, 0);
				drawIcon( 168, 144, 0);
				break;

			case 33:
				drawIcon( 536, 832, 1);
				break;

			case 34:
				drawIcon( 40, 384, 1);
				break;

			}
		}

		if (objects != null) {

			// Source rectangles as {x, y, width, height} inside each image; all-zero rows are
			// empty parts.
			byte[][] cboxParts = new byte[][]{
					{0,0,32,28},
					{32,9,32,19}
			};

			byte[][] bookParts = new byte[][]{
					{0,0,32,41},
					{32,0,14,14},
					{32,16,14,3}
			};

			byte[][] handParts = new byte[][]{
					{0,13,16,16},
					{16,0,17,29},
					{33,0,18,29}
			};

			byte[][] fallStoneParts = new byte[][]{
					{0,0,23,24},
					{0,25,27,26},
					{27,0,32,30},
					{49,30,16,9},
					{27,31,22,15},
					{0,0,0,0}
			};

			byte[][] conveyDoorParts = new byte[][]{
					{0,0,18,18},
					{0,19,18,56},
					{18,0,39,55},
					{58,0,37,57},
					{18,55,37,60},
					{57,57,39,57},
			};

			byte[][] jarParts = new byte[][]{
					{0,0,14,17},
					{14,0,20,17},
					{34,0,22,16},
					{56,0,16,17},
					{0,0,0,0}
			};

			byte[][] thornParts = new byte[][]{
					{0,0,13,15},
					{14,0,13,15},
					{0,16,13,17},
					{14,16,13,20}
			};

			byte[][] waterParts = new byte[][]{
					{0,1,3,6},
					{3,0,12,4},
					{4,5,8,2},
					{0,0,0,0}
			};

			byte[][] buttonParts = new byte[][]{
					{0,0,32,32},
					{0,32,32,32},
					{32,0,32,32},
					{32,32,32,32},
					{64,0,32,32},
					{64,32,32,32}
			};

			byte[][] jumpPointParts = new byte[][]{
					{0,16,18,18},
					{0,0,16,16},
					{17,1,14,14},
					{19,18,12,12}
			};

			byte[][] switchParts = new byte[][]{
					{0,0,16,19},
					{16,0,15,15},
					{31,0,15,15}
			};

			byte[][] bar1Parts = new byte[][]{
					{0,0,16,32},
					{3,32,12,30},
					{28,0,12,39},
					{16,0,12,56}
			};

			byte[][] bar2Parts = new byte[][]{
					{0,0,32,16},
					{32,27,26,15},
					{32,0,26,27},
					{0,16,26,39}
			};

			byte[][] dustParts = new byte[][]{
					{ 91,0,73,18 },
					{ 92,28,86,27 },
					{ 94,58,89,41 },
					{ 1,0,89,49 },
					{ 0,51,92,53 },
			};

			byte[][] hpMaxParts = new byte[][]{
					{0,0,17,17},
					{17,0,3,3},
					{20,0,5,5},
					{17,6,9,9},
					{0,0,0,0}
			};

			byte[][] treeParts = new byte[][]{
					{0,0,38,45},
					{38,0,49,47},
					{0,47,57,46},
					{57,47,50,41},
					{0,0,0,0}
			};

			byte[][] fedoorRightParts = new byte[][]{
					{32,0,32,30},
					{42,0,22,30},
					{51,0,13,30}
			};

			byte[][] fedoorLeftParts = new byte[][]{
					{0,0,32,30},
					{10,0,22,30},
					{19,0,13,30},
					{0,0,0,0}
			};

			byte[][] bombPotParts = new byte[][]{
					{23,0,22,26},
					{0,0,22,26},
					{46,2,11,11},
					{45,14,13,12}
			};

			for (int i=0; i < objects.length; i++) {

				// Each kind picks its image and part from its state [3] and counter [4]; the last
				// argument is either a fixed number or one derived from the row's y.
				switch(objects[i][2]){

				case 0:
				{
					// updateObjects keeps [4] in 0..3 for this kind; step 2, for example, draws
					// jumpPointParts[3] one pixel right and one pixel up.
					final byte[] frameOfStep = new byte[]{1,2,3,0};
					final byte[] shift = new byte[]{0,1,1,-1};

					Renderer.addImageBytes(57, (objects[i][0] + shift[objects[i][4]]),
							(objects[i][1] - shift[objects[i][4]]),
							jumpPointParts[frameOfStep[objects[i][4]]], 36, (byte)0, 25);
					break;
				}

				case 2:

					// States 1 and 2 draw the base with switchParts[1] over it; state 0 swaps in
					// switchParts[2] and bobs it with yOffsets.
					switch (objects[i][3]){

					case 1:
					case 2:

						Renderer.addImageBytes(103, (objects[i][0]),
								(objects[i][1]),
								switchParts[0], 36, (byte)0, 16+9);
						Renderer.addImageBytes(103, (objects[i][0]+2-1),
								(objects[i][1] - 4 - 8),
								switchParts[1], 36, (byte)0, (objects[i][1]+30));

						break;

					case 0:
					{
						// updateObjects wraps [4] with % 7, so entries 0 to 6 are reached: the
						// piece rises from 14 to 18 px above y and drops back to 16.
						final byte[] yOffsets=new byte[]{-14,-15,-16,-17,-18,-17,-16,-15};

						Renderer.addImageBytes(103, (objects[i][0]),
								(objects[i][1]),
								switchParts[0], 36, (byte)0, (16+9));
						Renderer.addImageBytes(103, (objects[i][0]+2-1),
								(objects[i][1] + yOffsets[objects[i][4]]),
								switchParts[2], 36, (byte)0, (objects[i][1]+30));

						break;
					}

					}

					break;

				case 3:

					Renderer.addImageBytes(4, (objects[i][0]),
							(objects[i][1]),
							bar1Parts[0], 36, (byte)0, 16+9);
					// [4] runs 0 to 3 under updateObjects; at 0 only the frame is drawn, and 1 to
					// 3 add bar1Parts[1] to bar1Parts[3] over it.
					if (objects[i][4]!=0)Renderer.addImageBytes(4, (objects[i][0]+2),
							(objects[i][1] - 4),
							bar1Parts[objects[i][4]], 36, (byte)0, (objects[i][1]+30));

					break;

				case 4:

					Renderer.addImage(47, (objects[i][0]-2),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+30+tileWidth));

					break;

				case 5:

					Renderer.addImage(102, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+30+tileWidth));

					break;

				case 6:

					Renderer.addImageBytes(5, (objects[i][0]),
							(objects[i][1]),
							bar2Parts[0], 36, (byte)0, 16+9);
					if (objects[i][4]!=0)Renderer.addImageBytes(5, (objects[i][0]+3),
							(objects[i][1] - 4),
							bar2Parts[objects[i][4]], 36, (byte)0, (objects[i][1]+30));

					break;

				case 7:

					// The part index is [11] * 2, plus one when the state is not 0; in stage 25
					// [11] is 0 or 1, so buttonParts entries 0 to 3 are used.
					Renderer.addImageBytes(19, (objects[i][0]),
							(objects[i][1]),
							(objects[i][3]==0)
							? buttonParts[(objects[i][11]*2)]
							: buttonParts[(objects[i][11]*2)+1]
							, 36, (byte)0, 16+9);

					break;

				case 8:

					Renderer.addImage(48, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, 25);
					Renderer.addImage(48, (objects[i][0]+38),
							(objects[i][1]),
							36, (byte)1, 25);

					break;

				case 14:

					switch (objects[i][3]){

					case 2:
					{
						byte[] cycle=new byte[]{0,0,1,1,2,2,3,3,4,4};
						byte[] offsets2=new byte[]{0,0,-21,-21,-36,-36,-46,-46,-60,-60};

						// updateObjects runs [4] from 0 to 9 in state 2, so each part shows for
						// two steps while offsets2 slides it up to 60 px left; shakeX and shakeY
						// move it as a whole.
						Renderer.addImageBytes(30, (objects[i][0]+shakeX + offsets2[objects[i][4]]),
								(objects[i][1]+shakeY),
								dustParts[cycle[objects[i][4]]], 36, (byte)0, (objects[i][1]+30+shakeY));

						break;
					}

					}

					break;

				case 15:

					Renderer.addImage(101, (objects[i][0]+3),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+30+tileWidth));

					break;

				case 16:

					Renderer.addImage(20, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+30));

					break;

				case 17:

					Renderer.addImage(105, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+30));

					break;

				case 18:

					Renderer.addImage(106, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+30));

					break;

				case 19:

					Renderer.addImage(9, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+30));

					break;

				case 20:

					Renderer.addImage(8, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+30));

					break;

				case 21:
				{
					// Indexed by [5], which updateObjects sets to [4] while [4] is at most 5 and
					// to 0 otherwise; at 0 the frame is waterParts[3], an empty part.
					final byte[] frame=new byte[]{3,0,0,0, 1,2};

					final byte[][] offsets = new byte[][]{
							{0,0,0,0,5,5},
							{0,0,40,105,112,112},
					};

					Renderer.addImageBytes(114, (objects[i][0] - offsets[0][objects[i][5]]),
							(objects[i][1] + offsets[1][objects[i][5]]),
							waterParts[frame[objects[i][5]]], 20, (byte)0, 16+9);

					break;
				}

				case 22:

					// [5] comes from frames2 in updateObjects and is 0 while the row waits in
					// state 1.
					Renderer.addImageBytes(107, (objects[i][0]),
							(objects[i][1]),
							thornParts[objects[i][5]], 36, (byte)0, 16+9);
					break;

				case 23:

					// In state 0 updateObjects holds [4] at 0 and [5] at 3, so this draws
					// jarParts[3] and then jarParts[cycle[0]], which is the empty jarParts[4].
					if (objects[i][3]==0){

						final byte[] xOff=new byte[]{0,-6,-6,0, -6,  0};
						final byte[] yOff=new byte[]{0,0,-9,-6, -3,  0};

						final byte[] cycle=new byte[]{4, 4,3,3, 3,3};

						Renderer.addImageBytes(56, (objects[i][0]+(xOff[objects[i][4]])),
								(objects[i][1]),
								jarParts[objects[i][5]], 36, (byte)0, (objects[i][1]));

						Renderer.addImageBytes(56, (objects[i][0]),
								(objects[i][1]+(yOff[objects[i][4]])),
								jarParts[cycle[objects[i][4]]], 36, (byte)0, (objects[i][1]-1));
						break;
					}

					// State 7 hides the row; any other state draws frame [5] alone.
					if (objects[i][3] != 7)
						Renderer.addImageBytes(56, (objects[i][0]),
								(objects[i][1]),
								jarParts[objects[i][5]], 36, (byte)0, 16+9);

					break;

				case 24:
				{
					final byte[] setA = new byte[]{1,2,3,2,1,4,4,4};
					final byte[] setB = new byte[]{4,4,4,1,2,3,2,1,};

					final byte[][] pistonA = new byte[][]{
						{2, 1,-1, 1, 2, 0,0,0 },
						{-12,-11,-9,-11,-12, 0,0,0 },
					};

					final byte[][] pistonB = new byte[][]{
						{0,0,0,11,10,8,10,11},
						{0,0,0,-4,-3,-1,-3,-4},
					};

					// State 1 draws nothing; state 2 adds the two moving pieces over the base for
					// its eight steps, and state 7 shows only the base during its 20-update wait.
					if (objects[i][3]!=1) {
						if (objects[i][3]==2) {
							Renderer.addImageBytes(53, (objects[i][0]+pistonA[0][objects[i][4]]),
									(objects[i][1]+pistonA[1][objects[i][4]]),
									hpMaxParts[setA[objects[i][4]]], 36, (byte)0, 26);
							Renderer.addImageBytes(53, (objects[i][0]+pistonB[0][objects[i][4]]),
									(objects[i][1]+pistonB[1][objects[i][4]]),
									hpMaxParts[setB[objects[i][4]]], 36, (byte)0, 26);
						}

						Renderer.addImageBytes(53, (objects[i][0]),
								(objects[i][1]),
								hpMaxParts[0], 36, (byte)0, 16+9);
					}

					break;
				}

				case 25:

					Renderer.addImage(43, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (16+9));

					break;

				case 27:
				{
					// [4] climbs 0 to 5 in state 0 and then loops 2 to 5, so the part and offset
					// follow that cycle.
					final byte[][] positions = new byte[][]{
							{0,0,11,10,9,10},
							{0,19,14,17,18,16},
					};

					if (objects[i][3]==0) {
						Renderer.addImageBytes(24, (objects[i][0] - positions[0][objects[i][4]]),
								(objects[i][1]+positions[1][objects[i][4]]),
								conveyDoorParts[objects[i][4]], 36, (byte)0, 16+8+6);
					}

					break;
				}

				case 28:
				{
					final short[][] moves = new short[][]{
						{-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-5,-8},
						{-240,-240,-240,-240,-240,-240,-170,-150,-105,-60,-12,0,0},
						{0,0,0,0,0,0,0,0,0,-3,-3,-3,-3},
						{0,0,0,0,0,0,0,0,0,3,3,3,3},
						{0,0,0,0,0,0,0,0,0,0,0,1,2},
						{3,3,3,3,3,3,3,3,3,4,4,4,4},
					};

					// This kind is stepped here, not in updateObjects: each paint is one of 13
					// steps, with moves[0] to moves[3] as the x and y offsets of its two pieces
					// and moves[4] and moves[5] as their parts.
					if (objects[i][3]==0) {

						// the drop starts on the player
						if (objects[i][4]==0){
							objects[i][0]=(short)game.characters[GameWorld.playerIndex].x;
							objects[i][1]=(short)game.characters[GameWorld.playerIndex].y;
							// Step 0 also starts a screen shake of 5 through GameWorld.shakeTimer,
							// once per cycle.
							GameWorld.shakeTimer=5;
						}

						objects[i][5]=moves[4][objects[i][4]];
						objects[i][11]=moves[5][objects[i][4]];

						Renderer.addImageBytes(36, (objects[i][0]+moves[0][(objects[i][4])]),
								(objects[i][1]+moves[1][objects[i][4]]),
								fallStoneParts[objects[i][5]], 36, (byte)0, (objects[i][1]+30));

						Renderer.addImageBytes(36, (objects[i][0]+moves[2][(objects[i][4])]),
								(objects[i][1]+moves[3][objects[i][4]]),
								fallStoneParts[objects[i][11]], 36, (byte)0, (objects[i][1]+29));

						objects[i][4]++;

						// After step 12 the sequence restarts at 0; if the trigger [8] was set,
						// the row goes to state 1 instead, where updateObjects holds it at rest.
						if (objects[i][4] >= moves[0].length) {
							objects[i][4]=0;

							if (objects[i][8]==1){
								objects[i][3]=1;
								objects[i][8]=0;
							}
						}

					}

					break;
				}

				case 29:
				{
					final byte[][] movesL = new byte[][]{
						{-11,-15,-20,-17,-17,-17,-17,-17,-17},
						{0,1,0,-3,0,-3,0,-3,0},
					};

					// State 2 plays nine steps here and then goes to state 1, where updateObjects
					// fixes the frame at 4; state 0 shows frame 0.
					if (objects[i][3]==2) {

						final byte[] cycleL = new byte[]{0,1,2,3,4,	3,4,	3,4};

						objects[i][5]=cycleL[objects[i][4]];

						Renderer.addImageBytes(111, (objects[i][0]+movesL[0][objects[i][4]]),
								(objects[i][1]+movesL[1][objects[i][4]]),
								treeParts[objects[i][5]], 36, (byte)0, (objects[i][1]+24+1+5));

						objects[i][4]++;

						if (objects[i][4]>=cycleL.length) {
							objects[i][4]=0;
							objects[i][3]=1;
						}

					}

					else Renderer.addImageBytes(111, (objects[i][0]-11),
							(objects[i][1]),
							treeParts[objects[i][5]], 36, (byte)0, (objects[i][1]+24+1+5));

					break;
				}

				case 30:

					Renderer.addImageBytes(49, (objects[i][0]-16),
							(objects[i][1]),
							handParts[0], 36, (byte)0, 16+9);

					if (objects[i][3]==1) Renderer.addImageBytes(49, (objects[i][0]),
							(objects[i][1]),
							handParts[1], 36, (byte)0, (objects[i][1]+15));
					else Renderer.addImageBytes(49, (objects[i][0]-2),
							(objects[i][1]),
							handParts[2], 36, (byte)0, (objects[i][1]+15));

					break;

				case 32:
				{
					// 20 steps per cycle, four at rest and then a lift of up to 7 px that settles
					// back, advanced here while the state is 0.
					final byte[] yWalk=new byte[]{0,0,0,0,	-1,-2,-3,-4,-5,-6,-7,-7,-7,-7,-6,-5,-4,-3,-2,-1};

					Renderer.addImageBytes(10, (objects[i][0]),
							(objects[i][1]),
							bookParts[0], 36, (byte)0, (objects[i][1]+15));

					if (objects[i][3] == 0) {
						Renderer.addImageBytes(10, (objects[i][0]+9),
								(objects[i][1]-32),
								bookParts[2], 36, (byte)0, (objects[i][1]+15));

						Renderer.addImageBytes(10, (objects[i][0]+9),
								(objects[i][1]-32-3+yWalk[objects[i][4]]),
								bookParts[1], 36, (byte)0, (objects[i][1]+15));

						objects[i][4]++;

						if (objects[i][4] >= yWalk.length) {
							objects[i][4] = 0;
						}
					}

					break;
				}

				case 33:

					Renderer.addImageBytes(23, (objects[i][0]),
							(objects[i][1]),
							cboxParts[(objects[i][3]==0) ? 0 : 1], 36, (byte)0, (objects[i][1]+29));

					break;

				case 34:

					// Drawn only in state 1, as a mirrored pair 24 px apart.
					if (objects[i][3]==1){
						Renderer.addImage(116, (objects[i][0]+24),
								(objects[i][1]),
								36, (byte)0, (objects[i][1]+29));
						Renderer.addImage(116, (objects[i][0]),
								(objects[i][1]),
								36, (byte)1, (objects[i][1]+29));
					}

					break;

				case 35:

					Renderer.addImage(92, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (objects[i][1]+29));

					// The second image shifts and flips with the state: 9 px left unflipped in
					// state 1, 5 px left with flip 1 otherwise.
					Renderer.addImage(71, (objects[i][0]+((objects[i][3]==1) ? -9:-5)),
							(objects[i][1]-2),
							36, (objects[i][3]==1) ? (byte)0 : (byte)1, (objects[i][1]+29));

					break;

				case 37:

					// updateObjects moves [4] toward 0 in state 0 and toward 3 in state 1; nothing
					// shows at 0, and higher values pick wider parts. Each value draws four
					// quarters with flip codes 0 to 3, the right pair placed at the part's left
					// edge within the image.
					switch(objects[i][4]) {

					case 1:

						Renderer.addImageBytes(39, (objects[i][0]),
								(objects[i][1]-30),
								fedoorRightParts[2], 36, (byte)0, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]+32+19),
								(objects[i][1]-30),
								fedoorRightParts[2], 36, (byte)1, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]),
								(objects[i][1]),
								fedoorRightParts[2], 36, (byte)2, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]+32+19),
								(objects[i][1]),
								fedoorRightParts[2], 36, (byte)3, (objects[i][1]+29));

						break;

					case 2:

						Renderer.addImageBytes(39, (objects[i][0]),
								(objects[i][1]-30),
								fedoorRightParts[1], 36, (byte)0, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]+32+10),
								(objects[i][1]-30),
								fedoorRightParts[1], 36, (byte)1, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]),
								(objects[i][1]),
								fedoorRightParts[1], 36, (byte)2, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]+32+10),
								(objects[i][1]),
								fedoorRightParts[1], 36, (byte)3, (objects[i][1]+29));

						break;

					case 3:

						Renderer.addImageBytes(39, (objects[i][0]),
								(objects[i][1]-30),
								fedoorRightParts[0], 36, (byte)0, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]+32),
								(objects[i][1]-30),
								fedoorRightParts[0], 36, (byte)1, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]),
								(objects[i][1]),
								fedoorRightParts[0], 36, (byte)2, (objects[i][1]+29));
						Renderer.addImageBytes(39, (objects[i][0]+32),
								(objects[i][1]),
								fedoorRightParts[0], 36, (byte)3, (objects[i][1]+29));

						break;

					}

					break;

				case 38:

					switch(objects[i][3]){

					case 0:
					{
						// State 0 drops the piece in from 120 px above, then 70, then in place,
						// and moves on to state 2.
						final byte[] yOffset2 = new byte[]{-100+-20,-50+-20,0};

						Renderer.addImageBytes(7, (objects[i][0]),
								(objects[i][1] + yOffset2[objects[i][4]]),
								bombPotParts[0], 36, (byte)0, (objects[i][1]+29));

						objects[i][4]++;

						if (objects[i][4]>=yOffset2.length){
							objects[i][4]=0;
							objects[i][3]=2;
						}

						break;
					}

					case 2:
					{
						// 36 steps alternating two bodies ever more often; at the end a puff is
						// spawned and the row rests in state 1.
						final byte[] cycle3 = new byte[]
								{0,0,0,0,0,0,1,0,0,0,0,0,1,0,0,0,0,1,0,0,0,1,0,0,1,0,1,0,1,0,1,0,1,1,1,1};

						Renderer.addImageBytes(7, (objects[i][0]),
								(objects[i][1]),
								bombPotParts[cycle3[objects[i][4]]], 36, (byte)0, (objects[i][1]+29));

						Renderer.addImageBytes(7, (objects[i][0]+5),
								(objects[i][1]-21),
								bombPotParts[2 + (objects[i][4]%2)], 36, (byte)0, (objects[i][1]+30));

						objects[i][4]++;

						if (objects[i][4]>= cycle3.length){

							GameWorld.addEffect(objects[i][0]+7, objects[i][1]-7, 7, 0);
							objects[i][4]=0;
							objects[i][3]=1;
						}

						break;
					}

					case 7:

						// [5] holds the step direction: 0 up, 1 down, 2 left, 3 right
						switch(objects[i][5]){

						case 0:
							objects[i][1]-= 8;
							break;

						case 1:
							objects[i][1]+= 8;
							break;

						case 2:
							objects[i][0]-= 8;
							break;

						case 3:
							objects[i][0]+= 8;
							break;

						}

						Renderer.addImageBytes(7, (objects[i][0]),
								(objects[i][1]),
								bombPotParts[1], 36, (byte)0, (objects[i][1]+29));

						Renderer.addImageBytes(7, (objects[i][0]+5),
								(objects[i][1]-21),
								bombPotParts[2 + (objects[i][4]%2)], 36, (byte)0, (objects[i][1]+30));

						objects[i][4]++;

						// Seven steps of 8 px move the row 56 px in total before the puff.
						if (objects[i][4]>=7){

							GameWorld.addEffect(objects[i][0]+7, objects[i][1]-7, 7, 0);
							objects[i][4]=0;
							objects[i][3]=1;

							// Only a push in direction 3 changes the type of game.items[0];
							// setting [5] to 5 leaves a direction that no case matches.
							if (objects[i][5]==3) game.items[0].type=6;
							objects[i][5]=5;
						}

						break;

					}

					break;

				case 39:

					// fedoorLeftParts[3 - [4]] gives the full 32 px part at [4] = 3 and the empty last
					// part at 0; the lower half is drawn with flip code 2.
					Renderer.addImageBytes(39, (objects[i][0]),
							(objects[i][1]-30),
							fedoorLeftParts[3-objects[i][4]], 36, (byte)0, (objects[i][1]+29));

					Renderer.addImageBytes(39, (objects[i][0]),
							(objects[i][1]),
							fedoorLeftParts[3-objects[i][4]], 36, (byte)2, (objects[i][1]+29));

					break;

				case 40:

					Renderer.addImage(37, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (game.bossActive) ? 51 : (16+9));

					break;

				case 41:

					Renderer.addImage(115, (objects[i][0]-32+16),
							(objects[i][1]),
							36, (byte)0, (game.bossActive) ? 50 : (16+8));

					break;

				case 42:

					Renderer.addImage(38, (objects[i][0]),
							(objects[i][1]),
							36, (byte)0, (game.bossActive) ? 51 : (16+9));

					break;

				}

			}

		}


		if (actors != null) {

			byte[][] boxParts = new byte[][]{
				{0,0,32,46},
				{32,0,38,46},

				{70,0,24,24},
				{70,24,24,23},
			};

			// [8] is the move state: 3 left, 4 right, 5 up, 6 down
			for (int i = 0; i < actors.length; i++ ) {
				// A moving actor walks 2 px per paint; after 8 steps, 16 px, it goes to state 7
				// and stops, and moveActor may stop it sooner.
				switch (actors[ i ][8]){

				case 3:

					moveActor(i , -2 , 0);

					actors[i][9]++;
					if (actors[i][9] >= 8) setActorState(i, (byte)7);

					break;

				case 4:

					moveActor(i , 2 , 0);

					actors[i][9]++;
					if (actors[i][9] >= 8) setActorState(i, (byte)7);

					break;

				case 5:

					moveActor(i , 0 , -2);

					actors[i][9]++;
					if (actors[i][9] >= 8) setActorState(i, (byte)7);

					break;

				case 6:

					moveActor(i , 0 , 2);

					actors[i][9]++;
					if (actors[i][9] >= 8) setActorState(i, (byte)7);

					break;

				}
			}

			for (int i = 0; i < actors.length; i++ ) {

				// [10] chooses between the two bodies, and kind [6] 2 or 3 adds its own piece 18
				// px higher.
				if (actors[  i ][ 10 ] != 1) Renderer.addImageBytes(17,
						(actors[i][0]),
						(actors[i][1]),
						boxParts[0], 36, (byte)0, (actors[i][1]+30));
				else Renderer.addImageBytes(17,
						(actors[i][0]-3),
						(actors[i][1]),
						boxParts[1], 36, (byte)0, (actors[i][1]+30));

				if (actors[  i ][ 6 ]==2) Renderer.addImageBytes(17,
						(actors[i][0]+4),
						(actors[i][1]-18),
						boxParts[2], 36, (byte)0, (actors[i][1]+30));
				if (actors[  i ][ 6 ]==3) Renderer.addImageBytes(17,
						(actors[i][0]+4),
						(actors[i][1]-18),
						boxParts[3], 36, (byte)0, (actors[i][1]+30));

			}

		}


		if (spawns != null) {

			byte[][] enemyBossParts = new byte[][]{
				{0,0,26,35},
				{27,0,27,34},
				{2,36,26,35},
				{29,35,26,33},
				{0,0,0,0},
			};

			byte[][] saveParts = new byte[][]{
				{0,0,14,14},
				{32,26,14,16},
				{30,0,14,16},
				{15,0,14,16},
				{0,16,32,28},
			};

			byte[][] npc7Parts = new byte[][]{
				{50,1,24,38},
				{25,0,25,39},
				{0,2,25,37},
				{17,0,6,2},
			};

			byte[][] npc1Parts = new byte[][]{
				{2,0,14,14},
				{17,0,13,14},
				{0,15,19,24},
				{20,16,6,2},
				{20,19,2,1},
			};

			byte[][] npc6Parts = new byte[][]{
				{2,0,14,14},
				{18,0,13,14},
				{0,14,19,24},
				{19,15,2,2},
				{22,15,2,1},
			};

			byte[][] npc4Parts = new byte[][]{
				{2,0,14,20},
				{19,0,14,20},
				{19,20,14,20},
				{0,20,19,18},
				{10,39,2,2},
				{14,39,2,2},
			};

			byte[][] taskMsgParts = new byte[][]{
				{0,0,11,13},
				{12,0,14,16},
				{27,0,17,20},
			};

			byte[][] npc3Parts = new byte[][]{
				{0,0,17,37},
				{0,37,18,33},
				{19,2,14,35},
				{34,0,18,35},
				{21,37,20,36},
				{42,37,6,2},
				{44,40,2,1},
			};

			for (int i = 0; i < spawns.length; i++ ) {

				// Only enabled slots are drawn; disabled slots keep their data.
				if (spawns[ i ][ 11] == 1){

					final byte[] heads = new byte[]{ 0,1,2,1 };

					// The head part is centred on x + 8 and hangs 45 px up: for heads[1] = 1 the
					// 14 by 16 part lands at x + 1 and y - 37.
					if (spawns[ i ][  9] == 1) Renderer.addImageBytes(104,
							(spawns[i][0]+8 - taskMsgParts[heads[ spawns[ i ][ 12] ]][2]/2),
							(spawns[i][1]-45+(taskMsgParts[heads[ spawns[ i ][ 12] ]][3]/2)),
							taskMsgParts[heads[ spawns[ i ][ 12] ]], 36, (byte)0, (spawns[i][1]+30));

					switch (spawns[ i ][ 2 ]){

					case 9:

						Renderer.addImageRegion(66,
								(spawns[i][0]-9),
								(spawns[i][1]),
								0,0,35,24,
								36, (byte)0, (spawns[i][1]+29));

						// In state 8 [4] runs 0 to 9, so the extra piece shows at 0, 6 and 8;
						// state 7 holds [4] at 0 and shows it all the time.
						if (spawns[i][ 4]%6 == 0 || spawns[i][ 4]%8 == 0)
							Renderer.addImageRegion(66,
									(spawns[i][0]+7),
									(spawns[i][1]-11),
									0,24,3,2,
									36, (byte)0, (spawns[i][1]+30));

						break;

					case 11:

						Renderer.addImage(92, (spawns[i][0]),
								(spawns[i][1]),
								36, (byte)0, (spawns[i][1]+29));

						Renderer.addImageBytes(68, (spawns[i][0]-1),
								(spawns[i][1]-2),
								npc4Parts[3], 36, (byte)0, (spawns[i][1]+29));

						// Frame [5] comes from updateSpawns; state 7 adds a blink at steps 12 and
						// 14 of its 40-step wait, state 8 at steps 3, 4, 6 and 7 of its 10.
						switch (spawns[ i ][  3 ]){

						case 2:
							Renderer.addImageBytes(68, (spawns[i][0]+1),
									(spawns[i][1]-17),
									npc4Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							break;

						case 7:
							Renderer.addImageBytes(68, (spawns[i][0]+1),
									(spawns[i][1]-17),
									npc4Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							if ((spawns[i][4] == 12) || (spawns[i][4] == 14)) Renderer.addImageBytes(68, (spawns[i][0]+9), (spawns[i][1]-26),
									npc4Parts[5], 36, (byte)0, (spawns[i][1]+30));

							break;

						case 8:
							Renderer.addImageBytes(68, (spawns[i][0]+1),
									(spawns[i][1]-17),
									npc4Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							if ((spawns[i][4] == 3) || (spawns[i][4] == 4) || (spawns[i][4] == 6) || (spawns[i][4] == 7)) Renderer.addImageBytes(68, (spawns[i][0]+7), (spawns[i][1]-24),
									npc4Parts[5], 36, (byte)0, (spawns[i][1]+30));

							break;

						}

						break;

					case 12:

						Renderer.addImage(92, (spawns[i][0]),
								(spawns[i][1]),
								36, (byte)0, (spawns[i][1]+29));

						Renderer.addImageBytes(69, (spawns[i][0]-1),
								(spawns[i][1]-2),
								npc6Parts[2], 36, (byte)0, (spawns[i][1]+29));

						switch (spawns[ i ][  3 ]){

						case 2:
							Renderer.addImageBytes(69, (spawns[i][0]+1),
									(spawns[i][1]-24),
									npc6Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							break;

						case 7:
							Renderer.addImageBytes(69, (spawns[i][0]+1),
									(spawns[i][1]-24),
									npc6Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							if ((spawns[i][4] == 12) || (spawns[i][4] == 14)) Renderer.addImageBytes(69, (spawns[i][0]+5), (spawns[i][1]-27),
									npc6Parts[3], 36, (byte)0, (spawns[i][1]+30));
							if ((spawns[i][4] == 12) || (spawns[i][4] == 14)) Renderer.addImageBytes(69, (spawns[i][0]+9), (spawns[i][1]-27),
									npc6Parts[3], 36, (byte)0, (spawns[i][1]+30));

							break;

						case 8:
							Renderer.addImageBytes(69, (spawns[i][0]+1),
									(spawns[i][1]-24),
									npc6Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							if ((spawns[i][4] == 3) || (spawns[i][4] == 4) || (spawns[i][4] == 6) || (spawns[i][4] == 7)) Renderer.addImageBytes(69, (spawns[i][0]+7), (spawns[i][1]-25),
									npc6Parts[4], 36, (byte)0, (spawns[i][1]+30));

							break;

						}

						break;

					case 13:

						Renderer.addImage(92, (spawns[i][0]),
								(spawns[i][1]),
								36, (byte)0, (spawns[i][1]+29));

						Renderer.addImageBytes(65, (spawns[i][0]-1),
								(spawns[i][1]-2),
								npc1Parts[2], 36, (byte)0, (spawns[i][1]+29));

						switch (spawns[ i ][  3 ]){

						case 2:
							Renderer.addImageBytes(65, (spawns[i][0]+1),
									(spawns[i][1]-26),
									npc1Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							break;

						case 7:
							Renderer.addImageBytes(65, (spawns[i][0]+1),
									(spawns[i][1]-26),
									npc1Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							if ((spawns[i][4] == 12) || (spawns[i][4] == 14)) Renderer.addImageBytes(65, (spawns[i][0]+5), (spawns[i][1]-29),
									npc1Parts[3], 36, (byte)0, (spawns[i][1]+30));

							break;

						case 8:
							Renderer.addImageBytes(65, (spawns[i][0]+1),
									(spawns[i][1]-26),
									npc1Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							if ((spawns[i][4] == 3) || (spawns[i][4] == 4) || (spawns[i][4] == 6) || (spawns[i][4] == 7)) Renderer.addImageBytes(65, (spawns[i][0]+7), (spawns[i][1]-27),
									npc1Parts[4], 36, (byte)0, (spawns[i][1]+30));

							break;

						}

						break;

					case 21:

						Renderer.addImage(92, (spawns[i][0]),
								(spawns[i][1]),
								36, (byte)0, (spawns[i][1]+29));

						switch (spawns[ i ][  3 ]){

						case 3:

							// moveDx and moveDy come from the moveTable step updateSpawns last
							// picked; state 3 is drawn with flip 1, state 4 without.
							Renderer.addImageBytes(67, (spawns[i][0]+moveDx),
									(spawns[i][1]-moveDy),
									npc3Parts[spawns[i][5]], 36, (byte)1, (spawns[i][1]+29));

							break;

						case 4:

							Renderer.addImageBytes(67, (spawns[i][0]+moveDx),
									(spawns[i][1]-moveDy),
									npc3Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							break;

						case 5:

							Renderer.addImageBytes(67, (spawns[i][0]-1),
									(spawns[i][1]-2),
									npc3Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							break;

						case 7:

							Renderer.addImageBytes(67, (spawns[i][0]),
									(spawns[i][1]-2),
									npc3Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							if ((spawns[i][4] == 6) || (spawns[i][4] == 8)) Renderer.addImageBytes(67, (spawns[i][0]+6), (spawns[i][1]-27),
									npc3Parts[5], 36, (byte)0, (spawns[i][1]+30));

							break;

						case 8:

							Renderer.addImageBytes(67, (spawns[i][0]),
									(spawns[i][1]-2),
									npc3Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							if ((spawns[i][4] == 3) || (spawns[i][4] == 4)) Renderer.addImageBytes(67, (spawns[i][0]+8), (spawns[i][1]-25),
									npc3Parts[6], 36, (byte)0, (spawns[i][1]+30));

							break;

						}

						break;

					case 22:

						Renderer.addImage(92, (spawns[i][0]),
								(spawns[i][1]),
								36, (byte)0, (spawns[i][1]+29));

						switch (spawns[ i ][  3 ]){

						case 2:
							Renderer.addImageBytes(70, (spawns[i][0]-3),
									(spawns[i][1]-2),
									npc7Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							break;

						case 7:
						case 8:
							Renderer.addImageBytes(70, (spawns[i][0]-2),
									(spawns[i][1]-2),
									npc7Parts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

							// States 7 and 8 share a 30-step counter and blink at steps 6 and 8.
							if ((spawns[i][4] == 6) || (spawns[i][4] == 8)) Renderer.addImageBytes(70, (spawns[i][0]+5), (spawns[i][1]-28),
									npc7Parts[3], 36, (byte)0, (spawns[i][1]+30));

							break;

						}

						break;

					case 25:

						Renderer.addImage(94, (spawns[i][0]),
								(spawns[i][1]),
								36, (byte)0, (spawns[i][1]+30));

						break;

					case 26:
					{
						final byte[] sink = new byte[]{-19, -18, -18, -18};

						Renderer.addImage(92, (spawns[i][0]),
								(spawns[i][1]),
								36, (byte)0, (spawns[i][1]+29));

						Renderer.addImageBytes(90,
								(spawns[i][0]-8),
								(spawns[i][1] + 28),
								saveParts[4], 36, (byte)0, 29);

						// sink and [5] are indexed by the same counter, so both run 0 to 3
						// together.
						Renderer.addImageBytes(90,
								(spawns[i][0]+1),
								(spawns[i][1]+sink[spawns[i][4]]),
								saveParts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

						break;
					}

					case 27:

						Renderer.addImage(92, (spawns[i][0]),
								(spawns[i][1]),
								36, (byte)0, (spawns[i][1]+29));

						// [5] is 0, 2 or 4 from updateSpawns, and enemyBossParts[4] is an empty part, so
						// the body vanishes on those steps.
						Renderer.addImageBytes(33, (spawns[i][0]-3),
								(spawns[i][1]),
								enemyBossParts[spawns[i][5]], 36, (byte)0, (spawns[i][1]+29));

						break;

					}

				}

			}

		}


		if ( flashing ) {

			// One color per paint for nine paints, after which the flash stops.
			int[] colorTable = new int[] {
					16711680,
					12648448,
					9306114,
					12648448,
					16711680,
					12648448,
					9306114,
					12648448,
					16711680
			};

			final byte border = 0x01;

			// Two outlines, the second one pixel inside the first, form a 2 px border along the
			// screen edge.
			Renderer.addRect(border,
					cameraX,
					cameraY,
					screenWidth - border,
					screenHeight - border,
					false, 20, colorTable[flashIndex], 9000);

			Renderer.addRect(border,
					cameraX + border,
					cameraY + border,
					screenWidth - border*3,
					screenHeight - border*3,
					false, 20, colorTable[flashIndex], 9000);

			flashIndex++;

			if ( flashIndex >= colorTable.length ) {
				flashing = false;
				flashIndex = 0;
			}

		}

	}

	/**
	 * Camera x that puts map x at viewOffsetX, kept between 0 and the map width minus the screen;
	 * for 30 columns of 16 px the limit is 480 - 240 = 240, and x 100 gives 100 - 120 = -20,
	 * clamped to 0.
	 */
	public final int clampX(int x) {

		x = (short) (x - viewOffsetX);
		x=(short)Math.max(x, 0);
		x=(short)Math.min(x, mapSize[0] * tileWidth
				- screenWidth);

		return x;
	}

	/**
	 * Same as clampX for y, limited by the map height minus 320.
	 */
	public final int clampY(int y) {

		y = (short) (y - viewOffsetY);
		y=(short)Math.max(y, 0);
		y=(short)Math.min(y, mapSize[1] * tileHeight
				- screenHeight);

		return y;
	}

	/**
	 * Each axis moves only while its Effects switch is on: farther than scrollSpeed from the
	 * target it steps by scrollSpeed, otherwise it snaps. With px 400, cameraX 200 and offset 120
	 * there are 80 px to go, so cameraX becomes 206 this call; the result is then kept inside the
	 * map.
	 */
	public final void updateCamera(int px, int py)
	{

		if ( Effects.horizontalMove ) {

			if (Math.abs(px - cameraX - viewOffsetX) > scrollSpeed)
				if (px - cameraX - viewOffsetX >= scrollSpeed){
					cameraX += scrollSpeed;}
				else {cameraX -= scrollSpeed;}
			else cameraX = (short) (px - viewOffsetX);

			cameraX = (short)Math.max(cameraX, 0);
			cameraX=(short)Math.min(cameraX, mapSize[0] * tileWidth
					- screenWidth);

		}

		if ( Effects.verticalMove ) {

			if (Math.abs(py - cameraY - viewOffsetY) > scrollSpeed)
				if (py - cameraY - viewOffsetY >= scrollSpeed){cameraY += scrollSpeed;}
				else cameraY -= scrollSpeed;
			else cameraY = (short) (py - viewOffsetY);

			cameraY = (short)Math.max(cameraY, 0);
			cameraY=(short)Math.min(cameraY, mapSize[1] * tileHeight
					- screenHeight);

		}

	}

	/**
	 * True only for points from y 8 down to just above the map's bottom edge and from x 0 to one
	 * tile short of the right edge, on a non-empty tile whose type has bit 1 set.
	 */
	public final boolean isWalkable(int x, int y){

		int mapX=x;
		int mapY=y;

		if (mapY >= 8 && mapY <= mapSize[1]*tileWidth
				&& mapX >= 0 && mapX <= mapSize[0]*tileWidth - tileWidth && tileAt(mapX, mapY) != -1
				&& Renderer.getBit(tileTypes[(tileAt(mapX, mapY) & 63)],  (byte)1))
			return true;

		return false;

	}

	/**
	 * Accepts a tile whose type has bit 3 set and records in pickupSide 0 when its two high
	 * bits equal 1 and 1 otherwise; empty cells and points outside the map give false.
	 */
	public final boolean tryPickup(int x, int y){

		int mapX=x;
		int mapY=y;

		if (tileAt(mapX, mapY)!=-1){
			if (Renderer.getBit(tileTypes[(tileAt(mapX, mapY) & 63)],  (byte)3))
			{

				if (((tileAt(mapX, mapY)>>6) & 3)==1) pickupSide=0;
				else pickupSide=1;
				return true;
			}

		}

		return false;

	}

	/**
	 * Blocks only on a real tile whose type lacks bit 15; with no map loaded, on empty cells and
	 * outside the map the answer is true, which every moveActor probe relies on.
	 */
	public final boolean canMoveTo(int x, int y){

		int mapX=x;
		int mapY = y;

		if (tileData==null) return true;

		if (tileAt(mapX, mapY)!=-1){
			if (!Renderer.getBit(tileTypes[(tileAt(mapX, mapY) & 63)], (byte) 15))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Same rule as canMoveTo with bit 14.
	 */
	public final boolean canStandOn(int x, int y){

		int mapX=x;
		int mapY = y;

		if (tileData==null) return true;

		if (tileAt(mapX, mapY)!=-1){
			if (!Renderer.getBit(tileTypes[(tileAt(mapX, mapY) & 63)], (byte) 14))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads the byte at the column-major index; with 16 px tiles and 30 rows, point (40,50) reads
	 * index 2 * 30 + 3 = 63. Out-of-range indices and points left of or past the map edge give -1,
	 * the same value stored for empty cells. tileData must already be loaded.
	 */
	private byte tileAt(int mapX, int mapY) {

		int id=(mapX / tileWidth) * mapSize[1] + mapY / tileHeight;

		if (id>=0 && id<tileData.length) {

			if (mapY >= mapSize[1] * tileHeight
					|| mapX > mapSize[0] * tileWidth || mapX < 0){
				return -1;
			}
			return tileData[id];
		}
		else return -1;

	}

	/**
	 * First row of index's group whose role [7] is 0, or -1 when there is none or no table; row
	 * index itself qualifies if its own role is 0.
	 */
	public static int findInactiveInGroup(byte index){

		if (objects==null) return -1;
		for (int i=0; i<objects.length; i++){
			if (objects[i][6] == objects[index][6] && objects[i][7]==0){
				return i;
			}
		}
		return -1;

	}

	/**
	 * Byte as 0..255, so -56 read from the file becomes 200.
	 */
	private static int toUnsigned(byte b) {
		return b < 0 ? b + 256 : b;
	}

	// map file: width, height, tile width, tile height, the tiles, then named tile types
	private void loadMap(String fileName) {

		// Sizes are read as unsigned bytes and tile sizes as signed bytes; after the tiles come a
		// short count and, per type, a length byte, that many name bytes and a short of flags. A
		// read error is printed and the load stops there, leaving fields not reached null or
		// partly filled.
		this.tileData=null;
		tileTypes=null;

		// The file is opened as a resource relative to this class.
		DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(fileName));
		int i;

		try {
			mapSize[0] = toUnsigned(dis.readByte());
			mapSize[1] = toUnsigned(dis.readByte());

			tileWidth = dis.readByte();
			tileHeight = dis.readByte();

			// Length comes from the two sizes, e.g. 30 by 30 gives 900 bytes.
			tileData = new byte[mapSize[0] * mapSize[1]];
			dis.readFully(tileData);

			byte[] sString;
			short numStrings = dis.readShort();

			stringTable = new String[numStrings];
			tileTypes = new short[numStrings];

			for (i = 0; i < numStrings; i++) {
				byte len = dis.readByte();
				sString = new byte[len];

				dis.readFully(sString);
				stringTable[i] = new String(sString);

				tileTypes[i] = dis.readShort();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			dis.close();
		} catch (IOException e) {
		}

	}

	/**
	 * Steps every enabled spawn once per call, setting the frame [5] and counter [4] that paint
	 * reads; disabled slots keep their counters frozen.
	 */
	public final void updateSpawns(){

		if (spawns == null) return;

		for (int i=0; i<spawns.length; i++ ){

			if (spawns[ i ][ 11] == 1){

				if (game.isAttacking()) {
					// During an attack the selected slot is forced into state 8 while screenState
					// is 10.
					if ((i == game.selectedIndex) && GameCanvas.screenState==10){
						spawns[ i ][   3] = 8;
					}
				}

				// The head overlay cycles [12] through 0 to 3, the index paint uses into heads.
				if (spawns[ i ][ 9]==1){
					spawns[  i ][ 12 ]++;
					spawns[ i ][ 12]=spawns[ i ][ 12]%4;
				}

				switch (spawns[ i ][ 2 ]){

				case 9:

					switch (spawns[ i ][ 3 ]){

					case 7:

						spawns[ i ][ 4]=0;
						break;

					case 8:

						spawns[ i ][ 4]++;

						if (spawns[ i ][ 4] >= 10) spawns[ i ][ 4]=0;
						break;

					}
					break;

				case 11:

					switch (spawns[ i ][ 3 ]){

					case 2:
					{
						// 18 steps with frame 1 on steps 6 to 9 and frame 2 on 14 to 17, then 40
						// steps in state 7 before coming back here.
						final byte[] shakeD=new byte[]{0,0,0,0,0,0, 1,1,1,1, 0,0,0,0, 2,2,2,2};

						spawns[ i ][ 5]= shakeD[spawns[ i ][  4]];

						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= shakeD.length) {
							spawns[ i ][  4] = 0;
							spawns[ i ][ 3]=7;
						}

						break;
					}

					case 7:

						spawns[ i ][ 5]=0;
						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= 40) {
							spawns[ i ][  4] = 0;
							spawns[ i ][ 3]= 2;
						}

						break;

					case 8:

						spawns[ i ][ 5]=0;
						spawns[ i ][  4]++;

						// State 8 repeats its 10-step cycle until something else sets the state.
						if (spawns[ i ][  4] >= 10) {
							spawns[ i ][  4] = 0;
							spawns[ i ][ 3]=8;
						}

						break;

					}
					break;

				case 12:
				case 13:

					switch (spawns[ i ][ 3 ]){

					case 2:
					{
						// 14 steps with frame 1 on steps 6 to 9, then a 30-step wait in state 7.
						final byte[] shakeP=new byte[]{0,0,0,0,0,0, 1,1,1,1, 0,0,0,0};

						spawns[ i ][ 5]= shakeP[spawns[ i ][  4]];

						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= shakeP.length) {
							spawns[ i ][  4] = 0;
							spawns[ i ][ 3]=7;
						}

						break;
					}

					case 7:

						spawns[ i ][ 5]=0;
						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= 30) {
							spawns[ i ][  4] = 0;
							spawns[ i ][ 3]= 2;
						}

						break;

					case 8:

						spawns[ i ][ 5]=0;
						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= 10) {
							spawns[ i ][  4] = 0;
							spawns[ i ][ 3]=8;
						}

						break;

					}
					break;

				case 21:

					switch (spawns[ i ][ 3 ]){

					case 3:
					case 4:
					{
						final byte[] frms = new byte[]{3,3,2,2, 4,4,2,2};

						// State 4 walks right and state 3 left, 2 px per call with no bounds or
						// wall check here; moveTable is rebuilt each call for the direction.
						if (spawns[ i ][  3] == 4){
							spawns[ i ][ 0 ]+=2;
							moveTable = new byte[][]{{-1,3},{-1,3},{2,2},{2,2},{-1,2},{-1,2},{2,2},{2,2}};
						}
						else {
							spawns[ i ][ 0 ]-=2;
							moveTable = new byte[][]{{-1,3},{-1,3},{0,2},{0,2},{-3,2},{-3,2},{0,2},{0,2}};
						}

						// frms and moveTable share the counter, which wraps after 8 steps.
						spawns[  i ][ 5]=frms[spawns[ i ][  4]];

						moveDx = moveTable[spawns[ i ][  4]][0];
						moveDy = moveTable[spawns[ i ][  4]][1];

						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= frms.length){
							spawns[ i ][  4] = 0;
						}

						break;
					}

					case 5:

						spawns[ i ][ 5]=1;
						// The modulo before the increment keeps [4] in 1..5 here, and in 1..20 for
						// state 7, whatever value it had when the state was entered.
						spawns[ i ][  4] = spawns[ i ][  4] % 5;

						spawns[ i ][  4]++;
						break;

					case 7:

						spawns[ i ][ 5]=0;
						spawns[ i ][  4] = spawns[ i ][  4] % 20;

						spawns[ i ][  4]++;
						break;

					case 8:

						spawns[ i ][ 5]=0;
						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= 10) {
							spawns[ i ][  4] = 0;
							spawns[ i ][ 3]=8;
						}

						break;

					}

					break;

				case 22:

					switch (spawns[ i ][ 3 ]){

					case 2:
					{
						final byte[] framesSp=new byte[]{1,1,2,2,1,1,2,2,1,2,1,2,1,2,1,2,1,1,1,1,1,1};

						spawns[ i ][ 5]=framesSp[spawns[i][4]];

						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= framesSp.length) {
							spawns[ i ][  4] = 0;
						}

						break;
					}

					case 7:
					// States 7 and 8 both count 30 steps and wrap without changing the state.
					case 8:

						spawns[ i ][ 5]=0;
						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= 30) {
							spawns[ i ][  4] = 0;
						}

						break;

					}

					break;

				case 26:
				{
					final byte[] framesSp = new byte[]{0,1,2,3};

					spawns[ i ][  5]=framesSp[spawns[ i ][  4]];

					spawns[ i ][  4]++;

					if (spawns[ i ][  4] >= framesSp.length) {
						spawns[ i ][  4] = 0;
					}

					break;
				}

				case 27:

					switch (spawns[ i ][ 3 ]){

					case 0:
					{
						// 14 steps alternating frames, then state 7 shows frame 0.
						final byte[] framesTR=new byte[]{2,	4,2,4,2,4,2,	0,2,0,2,0,2,0};

						spawns[ i ][ 5]=framesTR[spawns[ i ][  4]];

						spawns[ i ][  4]++;

						if (spawns[ i ][  4] >= framesTR.length) {
							spawns[ i ][  4] = 0;
							spawns[ i ][ 3]= 7;
						}

						break;
					}

					case 1:
					{
						final byte[] framesTR = new byte[]{0,	2,0,2,0,2,0,2,	4,2,4,2,4};

						spawns[ i ][ 5]=framesTR[spawns[ i ][  4]];

						spawns[ i ][  4]++;

						// done: move off the map
						if (spawns[ i ][  4] >= framesTR.length) {
							// The slot stays enabled at -100,-100, so paint still queues it there.
							spawns[ i ][  4] = 0;
							spawns[ i ][ 0] = -100;
							spawns[ i ][ 1] = -100;
							spawns[ i ][ 3]= 7;
						}

						break;
					}

					case 7:
					case 8:

						spawns[ i ][ 5]=0;

						break;

					}

					break;

				}

			}
		}

	}

	/**
	 * Steps each object once per call by kind; kinds 28, 29 in state 2, 32 and 38 are advanced in
	 * paint instead and only held or reset here. When a counter reaches its end with trigger [8]
	 * set and the player is where isPlayerAt accepts, all triggers are cleared and game.holding
	 * and game.pendingAction are reset.
	 */
	public final void updateObjects(){

		if (objects==null) return;

		for (int i=0; i<objects.length; i++ ){

			switch (objects[ i ][ 2 ]){

			case 0:

				objects[ i ][ 4 ]++;
				objects[ i ][ 4 ] %=4;

				break;

			case 2:

				switch (objects[  i ][ 3 ]){

				case 0:
					// The bob only runs while the trigger is clear, and % 7 keeps it in 0..6.
					if (objects[i][8] == 0) objects[ i ][ 4 ]++;

					objects[ i ][ 4 ] %=7;
					break;

				case 1:
					objects[i][4]=0;
					break;

				case 2:
					objects[i][4]=0;
					// The countdown loaded by deactivateGroup only runs while the player is not
					// holding; at 0 the row returns to state 0.
					if (!game.holding) {
						objects[i][11]--;
						if (objects[i][11] <=0) setObjectState((byte) i, (byte) 0);
					}
					break;

				}

				break;

			case 3:case 6:case 37:case 39:

				switch (objects[i][3]) {

				case 0:

					// State 0 closes one step per call down to 0 and state 1 opens up to 3; the
					// release check runs only once the end is reached.
					if (objects[i][4]>0) objects[i][4] --;

					if (objects[i][4]==0){

						if ((objects[i][8] == 1) && game.isPlayerAt(game.characters[GameWorld.playerIndex].x, game.characters[GameWorld.playerIndex].y)) {
							clearTriggers();
							game.holding=false;
							objects[i][8] = 0;
							game.pendingAction=false;
						}

					}

					break;

				case 1:

					if (objects[i][4]<3) objects[i][4] ++;

					if (objects[i][4]==3){

						if ((objects[i][8] == 1) && game.isPlayerAt(game.characters[GameWorld.playerIndex].x, game.characters[GameWorld.playerIndex].y)) {
							clearTriggers();
							game.holding=false;
							objects[i][8] = 0;
							game.pendingAction=false;
						}

					}

					break;

				}

				break;

			case 14:

				switch (objects[i][3]){

				case 2:

					objects[i][4]++;

					if (objects[i][4]>=10) {
						objects[i][4]=0;
						objects[i][3]=7;
					}

					break;

				case 7:

					// A new random shake is rolled once per cycle at step 90, and after 100 steps
					// the row returns to state 2.
					if (objects[i][4] == 90) {
						shakeX=(byte)(GameWorld.randomInt(30)*signs[(byte)GameWorld.randomInt(7)]);
						shakeY=(byte)(GameWorld.randomInt(30)*signs[(byte)GameWorld.randomInt(7)]);
					}

					objects[i][4]++;

					if (objects[i][4] >= 100) {
						objects[i][4]=0;
						objects[i][3]=2;
					}

					break;

				}

				break;

			case 21:

				// 82-step cycle: [4] counts 0 to 81 and wraps, and [5] copies it while it is at
				// most 5, so frames 1 to 5 play at the start of each cycle and 0 the rest of the
				// time.
				objects[i][5] = objects[i][4] > 5 ? 0 : objects[i][4];
				objects[i][4] = (short)(objects[i][4] > 80 ? 0 : objects[i][4]+1);

				break;

			case 22:
			{
				final byte[] frames2=new byte[]{1,2,3,3,3,3,3, 2,1};

				switch(objects[i][3]){

				case 0:

					// Nine steps of frames2, then 31 updates at frame 0 in state 1, and again.
					objects[i][5] = frames2[objects[i][4]];

					objects[i][4]++;
					if (objects[i][4] >= frames2.length) {
						objects[i][4]=0;
						objects[i][3]=1;
					}
					break;

				case 1:

					objects[i][5] = 0;
					objects[i][4]++;
					if (objects[i][4] > 30) {
						objects[i][4]=0;
						objects[i][3]=0;
					}
					break;

				}

				break;
			}

			case 23:

				switch (objects[i][3]) {

				case 0:
				case 7:

					objects[i][5] = 3;

					objects[i][4]=0;
					break;

				case 1:
				{
					final byte[] frames=new byte[]{ 0, 1,2,4,2, 4 };
					objects[i][5] = frames[objects[i][4]];

					objects[i][4]++;
					if (objects[i][4] >= frames.length) {
						objects[i][4]=0;
						objects[i][3]=0;
					}

					break;
				}

				case 2:

					objects[i][5] = 0;
					objects[i][4]=0;

					break;

				}

				break;

			case 24:

				switch(objects[i][3]){

				case 1:
					objects[i][4]=0;
					break;

				case 2:
					objects[i][4]++;
					if (objects[i][4] >= 8) {
						objects[i][4]=0;
						objects[i][3]=7;
					}

					break;

				case 7:
					objects[i][4]++;
					if (objects[i][4] >= 20) {
						objects[i][4]=0;
						objects[i][3]=2;
					}

					break;

				}

				break;

			case 27:

				switch (objects[i][3]) {

				case 0:

					// Counts 0 to 5 once, then loops 2, 3, 4, 5.
					objects[i][4]=(short)((objects[i][4]>=5) ? 2 : objects[i][4]+1);

					break;

				case 1:

					objects[i][4]=0;
					break;

				}

				break;

			case 28:

				switch(objects[i][3]){

				case 1:

					objects[i][4] = 0;
					objects[i][5] = 0;
					objects[i][10] = 0;

					break;

				}

				break;

			case 29:

				switch (objects[  i ][ 3 ]){

				case 0:
					objects[ i ][ 4 ] = 0;
					objects[ i ][ 5 ] = 0;

					break;

				case 1:
					objects[ i ][ 4 ] = 0;
					objects[ i ][ 5 ] = 4;

					break;
				}

				break;

			case 33:

				if (objects[ i ][ 8 ] ==1 && game.isPlayerAt(game.characters[GameWorld.playerIndex].x, game.characters[GameWorld.playerIndex].y)){

					clearTriggers();
					game.holding=false;
					objects[i][8]=0;
					game.pendingAction=false;
				}

				break;

			}

		}

	}

	private static void clearTriggers() {

		// Clears the trigger of every object, not only the one that fired.
		for (  int  i = 0; i < objects.length; i++ ) {
			objects[  i ][ 8 ] =0;

		}

	}

	/**
	 * Changes only the state; the step counter [4] keeps its value, unlike setSpawnState.
	 */
	public static void setObjectState(byte index, byte state) {

		objects[index][3]=state;

	}

	/**
	 * Restarts the step counter with the new state so the animation begins at its first step.
	 */
	public static void setSpawnState(byte index, byte state) {

		spawns[ index][ 3]=state;
		spawns[ index][ 4]=0;

	}

	/**
	 * Every kind-30 row goes to state 1 together with the first role-0 row of its group; when that
	 * partner's [12] is 1, the row right after it is set to state 0. Each kind-30 group therefore
	 * needs a role-0 member, and a flagged partner needs a row after it.
	 */
	public final void activatePairs() {

		for (int i=0; i<objects.length; i++ ){
			if (objects[i][2]==30) {

				setObjectState((byte) i, (byte) 1);

				int partner=findInactiveInGroup((byte) i);

				setObjectState((byte) partner, (byte) 1);

				if (objects[partner][12]==1) {
					setObjectState((byte) (partner+1), (byte) 0);
				}

			}
		}

	}

	// whether the player is far enough past the current actor: 0 below, 1 above, 2 right, 3 left
	public static boolean isPlayerPast(byte direction) {

		// Compares the player with actors[game.grabbedActor], with a margin per side: 8 px below, 32
		// above, 32 to the right, 16 to the left; any other direction gives false.
		switch (direction) {

		case 0:

			if (game.characters[GameWorld.playerIndex].y - actors[ game.grabbedActor ][ 1] >= 8) return true;

			break;

		case 1:

			if (actors[ game.grabbedActor ][ 1] - game.characters[GameWorld.playerIndex].y >= 32) return true;

			break;

		case 2:

			if (game.characters[GameWorld.playerIndex].x - actors[ game.grabbedActor ][ 0] >= 32) return true;

			break;

		case 3:

			if (actors[ game.grabbedActor ][ 0] - game.characters[GameWorld.playerIndex].x >= 16) return true;

			break;

		}

		return false;

	}

	/**
	 * Clears [7] of every actor and resets the game's counter and dialog index; actors must not be
	 * null here.
	 */
	public static void resetActors() {

		for (int i=0; i<actors.length; i++){

			actors[i][7] = 0;
		}
		game.resetCounter=0;
		game.dialogIndex=0;

	}

	/**
	 * Starts the new state with its step count at 0, which the paint loop counts up to 8.
	 */
	public static void setActorState(int index, byte state) {

		actors[index][9]=0;
		actors[index][8]=state;

	}

	/**
	 * Point test against a 16 by 8 box whose bottom edge is the spawn's y; all bounds are strict,
	 * so a point on an edge misses, and the first enabled match is returned.
	 */
	public final int findSpawnAt(int x, int y) {

		if (spawns == null) return -1;

		hitWidth = 16;
		hitHeight = 8;

		for (int i=0; i<spawns.length; i++) {

			if ((x > spawns[i][0]) && (x < spawns[i][0]+hitWidth) && (y > spawns[i][1] - hitHeight)
					&& (y < spawns[i][1])
					&& spawns[i][11]==1) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Checks every object against every entry in game.characters: kinds 3 and 6 count only in state 0
	 * and kind 37 in any state, each with its own box placed 1 px right and up of the row's point,
	 * against a 16 by 8 box at the actor; only living actors count.
	 */
	public final boolean isTouchingHazard() {

		for (int i=0; i<objects.length; i++ ){
			for (int k=0; k<game.characters.length; k++) {
				if ((objects[ i ][  3] == 0  &&  (objects[ i ][  2] == 3 	|| objects[ i ][  2] == 6))
						|| (objects[ i ][  2] == 37 ))

				{
					switch (objects[ i ][ 2]) {
					case 3:
						hitWidth = 30;
						hitHeight = 14;
						break;

					case 6:
						hitWidth = 14;
						hitHeight = 30;
						break;

					case 37:
						hitWidth = 62;
						hitHeight = 14;
						break;

					}

					if (Renderer.intersects(objects[ i ][ 0 ] + 1,
							objects[ i ][ 1 ] - 1, hitWidth, hitHeight,
							game.characters[ k ].x, game.characters[ k ].y, 16, 8)
							&& game.characters[ k ].alive){
						return true;
					}
				}

			}
		}

		return false;

	}

	/**
	 * The first switch sets the box for the row's kind, the second tests the point against a box
	 * going right from x and up from the bottom y, with strict bounds and a state rule per kind.
	 * The first match in table order is returned, and hitWidth and hitHeight then hold its box.
	 */
	public final int findObjectAt(int x, int y) {

		if (objects == null) return -1;

		for (int i=0; i<objects.length; i++) {

			switch (objects[ i ][ 2]) {

			case 2:
			case 23:
			case 30:
			case 35:
			case 40:
				hitWidth = 16;
				hitHeight = 16;
				break;

			case 3:
			case 29:
				hitWidth = 16;
				hitHeight = 16*2;
				break;

			case 6:
			case 33:
			case 39:
				hitWidth = 16*2;
				hitHeight = 16;
				break;

			case 16:
				hitWidth = 64;
				hitHeight = 16;
				break;

			case 17:
				hitWidth = 16*2;
				hitHeight = 16*3;
				break;

			case 18:
				hitWidth = 64;
				hitHeight = 16;
				break;

			case 19:
				hitWidth = 32;
				hitHeight = 16;
				break;

			case 26:
				hitWidth = objects[i][4];
				hitHeight = objects[i][5];
				break;

			case 32:
				hitWidth = 32;
				hitHeight = 32;
				break;

			case 34:
				hitWidth = 48;
				hitHeight = 16;
				break;

			case 37:
				hitWidth = 64;
				hitHeight = 16;
				break;

			case 38:
				hitWidth = 22;
				hitHeight = 26;
				break;

			}

			switch (objects[ i ][ 2]) {

			case 2:
			case 16:
			case 17:
			case 18:
			case 19:
			case 30:
			case 32:
			case 33:
			case 35:
				if ((x > objects[i][0]) && (x < objects[i][0]+hitWidth) && (y < objects[i][1])
						&& (y > objects[i][1] - hitHeight)) {
					return i;
				}
				break;

			case 3:
			case 6:
			case 26:
			case 34:
			case 40:
				if ((x > objects[i][0]) && (x < objects[i][0]+hitWidth) && (y < objects[i][1])
						&& (y > objects[i][1] - hitHeight)
						&& objects[i][3]==1) {
					return i;
				}
				break;

			case 23:
			case 38:
				if ((x > objects[i][0]) && (x < objects[i][0]+hitWidth) && objects[i][3]==2
						&& (y > objects[i][1] - hitHeight)
						&& (y < objects[i][1])) {
					return i;
				}
				break;

			case 29:
				if ((x > objects[i][0]) && (x < objects[i][0]+hitWidth) && objects[i][3]==0
						&& (y > objects[i][1] - hitHeight)
						&& (y < objects[i][1])) {
					return i;
				}
				break;

			case 37:
				if ((x > objects[i][0]) && (x < objects[i][0]+hitWidth) && (y < objects[i][1])
						&& (y > objects[i][1] - hitHeight)
						&& objects[i][3]==1
						&& (!game.bossActive)
						)
					return i;

				break;

			case 39:
				if ((x > objects[i][0]) && (x < objects[i][0]+hitWidth) && (y < objects[i][1])
						&& (y > objects[i][1] - hitHeight)
						&& objects[i][3]==1) {
					// With flags[34][1] set, a hit turns the row to state 0 and the search goes
					// on, so this query can change the table.
					if (game.flags[34][1]==1) setObjectState((byte) i, (byte) 0);
					else return i;
				}

				break;

			}

		}

		return -1;
	}

	/**
	 * Each actor is a 32 by 32 box at its x and y, tested with Renderer.intersects against the
	 * given box.
	 */
	public static int findActorAt(int x, int y, int w, int h) {

		if (actors == null) return -1;
		for (int i=0; i<actors.length; i++) {

			if (Renderer.intersects(actors[i][0], actors[i][1], 32, 32,
					x, y, w, h)) return i;

		}

		return -1;

	}

	/**
	 * Point test against the 32 by 32 box right of x and above the bottom y, strict bounds, first
	 * match.
	 */
	public static int findActorNear(int x, int y)
	{

		if (actors == null) return -1;
		for (int i=0; i<actors.length; i++) {

			if ((x > actors[i][0]) && (x < actors[i][0]+32) && (y < actors[i][1])
					&& (y > actors[i][1] - 32)) {
				return i;
			}

		}

		return -1;

	}

	/**
	 * Same test as findActorNear but skips row me, so an actor never blocks itself.
	 */
	private static int findOtherActor(int me, int x, int y)
	{

		if (actors == null) return -1;
		for (int i=0; i<actors.length; i++) {

			if ((x > actors[i][0]) && (x < actors[i][0]+32) && (y < actors[i][1])
					&& (y > actors[i][1] - 32)
					&& (i!=me)) {
				return i;
			}

		}

		return -1;

	}

	// pushes an actor one step, stopping it at walls, other actors, objects and its bounds
	private void moveActor(int i, int stepx, int stepy) {

		if (actors == null) return;

		// The body spans two tiles each way from (x, y) at its bottom-left; each direction probes
		// three points on the leading edge, both corners and the middle, against walls, other
		// actors and objects.
		int x=actors[i][0];
		int y=actors[i][1];

		// left
		if (stepx<0) {
			// Each blocking probe snaps the actor and sets state 7, and the move happens only when
			// every probe below is clear. With 16 px tiles, x 50 and a blocked step of -2, x
			// becomes 48 / 16 * 16 + 16 = 64.
			if (!canMoveTo(x+stepx , y-1)
					|| !canMoveTo(x+stepx, y - tileWidth*2+1)
					|| !canMoveTo(x+stepx, y - tileWidth+1)
					) {
				actors[i][0] = ((x+stepx)/ tileWidth ) * tileWidth + tileWidth;
				setActorState(i, (byte)7);
			}
			if (findOtherActor(i, x+stepx, y-1) != -1) {
				int otherActor=findOtherActor(i, x+stepx, y-1);
				actors[i][0] = actors[otherActor][0] + tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findOtherActor(i, x+stepx, y - tileWidth*2+1) != -1) {
				int otherActor=findOtherActor(i, x+stepx, y - tileWidth*2+1);
				actors[i][0] = actors[otherActor][0] + tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+stepx, y-1) != -1) {
				int hitObject=findObjectAt(x+stepx, y-1);
				// hitWidth is the hit object's width, left by the findObjectAt call just above;
				// another hit test in between would change it.
				actors[i][0] = objects[hitObject][0] + hitWidth;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+stepx, y - tileWidth*2+1) != -1) {
				int hitObject=findObjectAt(x+stepx, y - tileWidth*2+1);
				actors[i][0] = objects[hitObject][0] + hitWidth;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+stepx, y - tileWidth+1) != -1) {
				int hitObject=findObjectAt(x+stepx, y - tileWidth+1);
				actors[i][0] = objects[hitObject][0] + hitWidth;
				setActorState(i, (byte)7);
			}

			// Bound [2] is the leftmost allowed x.
			if (x+stepx < actors[i][2])
			{
				actors[i][0] = actors[i][2];
				setActorState(i, (byte)7);
			}
			if (canMoveTo(x+stepx, y-1)
					&& canMoveTo(x+stepx, y - tileWidth*2+1)
					&& canMoveTo(x+stepx, y - tileWidth+1)
					&& findOtherActor(i, x+stepx, y-1) == -1
					&& findOtherActor(i, x+stepx, y - tileWidth*2+1) == -1
					&& findObjectAt(x+stepx, y-1) == -1
					&& findObjectAt(x+stepx, y - tileWidth*2+1) == -1
					&& findObjectAt(x+stepx, y - tileWidth+1)==-1
					&& x+stepx >= actors[i][2]
					)
				actors[i][0] += stepx;

		}

		// right
		if (stepx>0) {
			if (!canMoveTo(x+tileWidth*2+stepx , y-1)
					|| !canMoveTo(x+tileWidth*2+stepx, y - tileWidth*2+1)
					|| !canMoveTo(x+tileWidth*2+stepx, y - tileWidth+1)
					) {
				// The leading edge is x plus two tiles, so the snap puts that edge on the wall's
				// tile boundary and takes the body width back off.
				actors[i][0] = ((x+tileWidth*2+stepx)/ tileWidth ) * tileWidth - tileWidth*2;
				setActorState(i, (byte)7);
			}
			if (findOtherActor(i, x+tileWidth*2+stepx, y-1) != -1) {
				int otherActor=findOtherActor(i, x+tileWidth*2+stepx, y-1);
				actors[i][0] = actors[otherActor][0] - tileWidth*2;
				setActorState(i, (byte)7);
			}
			if (findOtherActor(i, x+tileWidth*2+stepx, y - tileWidth*2+1) != -1) {
				int otherActor=findOtherActor(i, x+tileWidth*2+stepx, y - tileWidth*2+1);
				actors[i][0] = actors[otherActor][0] - tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+tileWidth*2+stepx, y-1) != -1) {
				int hitObject=findObjectAt(x+tileWidth*2+stepx, y-1);
				actors[i][0] = objects[hitObject][0] - tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+tileWidth*2+stepx, y - tileWidth*2+1) != -1) {
				int hitObject=findObjectAt(x+tileWidth*2+stepx, y - tileWidth*2+1);
				actors[i][0] = objects[hitObject][0] - tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+tileWidth*2+stepx, y - tileWidth+1) != -1) {
				int hitObject=findObjectAt(x+tileWidth*2+stepx, y - tileWidth+1);
				actors[i][0] = objects[hitObject][0] - tileWidth*2;
				setActorState(i, (byte)7);
			}

			// Bound [3] limits the right edge, not x.
			if (x+tileWidth*2+stepx > actors[i][3])
			{
				actors[i][0] = actors[i][3] - tileWidth*2;
				setActorState(i, (byte)7);
			}
			if (canMoveTo(x+tileWidth*2+stepx, y-1)
					&& canMoveTo(x+tileWidth*2+stepx, y - tileWidth*2+1)
					&& canMoveTo(x+tileWidth*2+stepx, y - tileWidth+1)
					&& findOtherActor(i, x+tileWidth*2+stepx, y-1) == -1
					&& findOtherActor(i, x+tileWidth*2+stepx, y - tileWidth*2+1) == -1
					&& findObjectAt(x+tileWidth*2+stepx, y-1) == -1
					&& findObjectAt(x+tileWidth*2+stepx, y - tileWidth*2+1) == -1
					&& findObjectAt(x+tileWidth*2+stepx, y - tileWidth+1)==-1
					&& x+tileWidth*2+stepx <= actors[i][3]
					)
				actors[i][0] += stepx;

		}

		// up
		if (stepy<0) {

			if (!canMoveTo(x+1 , y - tileWidth*2+stepy )
					|| !canMoveTo(x+tileWidth*2-1, y - tileWidth*2+stepy)
					|| !canMoveTo(x+tileWidth-1, y - tileWidth*2+stepy)
					) {
				// Snaps the top edge below the blocking tile: with 16 px tiles, y 100 and a step
				// of -2 the probe is at 66, and y becomes 64 + 48 = 112.
				actors[i][1] = ( (y - tileWidth*2+stepy)/ tileWidth ) * tileWidth + tileWidth*3;
				setActorState(i, (byte)7);
			}

			if (findOtherActor(i, x+1, y - tileWidth*2+stepy) != -1) {
				int otherActor=findOtherActor(i, x+1, y - tileWidth*2+stepy);
				actors[i][1] = actors[otherActor][1] + tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findOtherActor(i, x+tileWidth*2-1, y - tileWidth*2+stepy) != -1) {
				int otherActor=findOtherActor(i, x+tileWidth*2-1, y - tileWidth*2+stepy);
				actors[i][1] = actors[otherActor][1] + tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+1, y - tileWidth*2+stepy) != -1) {
				int hitObject=findObjectAt(x+1, y - tileWidth*2+stepy);
				actors[i][1] = objects[hitObject][1] + tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+tileWidth*2-1, y - tileWidth*2+stepy) != -1) {
				int hitObject=findObjectAt(x+tileWidth*2-1, y - tileWidth*2+stepy);
				actors[i][1] = objects[hitObject][1] + tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+tileWidth-1, y - tileWidth*2+stepy) != -1) {
				int hitObject=findObjectAt(x+tileWidth-1, y - tileWidth*2+stepy);
				actors[i][1] = objects[hitObject][1] + tileWidth*2;
				setActorState(i, (byte)7);
			}

			// Bound [4] limits the top edge, y minus two tiles.
			if (y - tileWidth*2+stepy < actors[i][4])
			{
				actors[i][1] = actors[i][4] + tileWidth*2;
				setActorState(i, (byte)7);
			}
			if (canMoveTo(x+1, y - tileWidth*2+stepy)
					&& canMoveTo(x+tileWidth*2-1, y - tileWidth*2+stepy)
					&& canMoveTo(x+tileWidth-1, y - tileWidth*2+stepy)
					&& findOtherActor(i, x+1, y - tileWidth*2+stepy) == -1
					&& findOtherActor(i, x+tileWidth*2-1, y - tileWidth*2+stepy) == -1
					&& findObjectAt(x+1, y - tileWidth*2+stepy) == -1
					&& findObjectAt(x+tileWidth*2-1, y - tileWidth*2+stepy) == -1
					&& findObjectAt(x+tileWidth-1, y - tileWidth*2+stepy)==-1
					&& y - tileWidth*2+stepy >= actors[i][4]
					)
				actors[i][1] += stepy;

		}

		// down
		if (stepy>0) {

			if (!canMoveTo(x+1 , y+stepy)
					|| !canMoveTo(x+tileWidth*2-1, y+stepy)
					|| !canMoveTo(x+tileWidth-1, y+stepy)
					) {
				// Puts the bottom on the blocking tile's top edge: y 100 with a step of 2 probes
				// 102, and y becomes 96.
				actors[i][1] = ( (y+stepy)/ tileWidth ) * tileWidth;
				setActorState(i, (byte)7);
			}

			if (findOtherActor(i, x+1, y+stepy) != -1) {
				int otherActor=findOtherActor(i, x+1, y+stepy);
				actors[i][1] = actors[otherActor][1] - tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findOtherActor(i, x+tileWidth*2-1, y+stepy) != -1) {
				int otherActor=findOtherActor(i, x+tileWidth*2-1, y+stepy);
				actors[i][1] = actors[otherActor][1] - tileWidth*2;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+1, y+stepy) != -1) {
				int hitObject=findObjectAt(x+1, y+stepy);
				// Uses the hit object's height from findObjectAt, placing y that far above the
				// object's bottom edge.
				actors[i][1] = objects[hitObject][1] - hitHeight;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+tileWidth*2-1, y+stepy) != -1) {
				int hitObject=findObjectAt(x+tileWidth*2-1, y+stepy);
				actors[i][1] = objects[hitObject][1] - hitHeight;
				setActorState(i, (byte)7);
			}

			if (findObjectAt(x+tileWidth-1, y+stepy) != -1) {
				int hitObject=findObjectAt(x+tileWidth-1, y+stepy);
				actors[i][1] = objects[hitObject][1] - hitHeight;
				setActorState(i, (byte)7);
			}

			// Bound [5] is the lowest allowed bottom y.
			if (y+stepy > actors[i][5])
			{
				actors[i][1] = actors[i][5];
				setActorState(i, (byte)7);
			}
			if (canMoveTo(x+1, y+stepy)
					&& canMoveTo(x+tileWidth*2-1, y+stepy)
					&& canMoveTo(x+tileWidth-1, y+stepy)
					&& findOtherActor(i, x+1, y+stepy) == -1
					&& findOtherActor(i, x+tileWidth*2-1, y+stepy) == -1
					&& findObjectAt(x+1, y+stepy) == -1
					&& findObjectAt(x+tileWidth*2-1, y+stepy) == -1
					&& findObjectAt(x+tileWidth-1, y+stepy)==-1
					&& y+stepy <= actors[i][5]
					)
				actors[i][1] += stepy;

		}

	}

	/**
	 * Types 0 to 2 pick one of three 16 px parts of image 2; type 3 is part 2 drawn with flip 1,
	 * and any other type falls back to part 0 unflipped.
	 */
	private static void drawIcon(int x, int y, int type) {

		byte[][] arrowParts = new byte[][]{
			{0,0,16,16},
			{16,0,16,16},
			{32,0,16,16},
		};

		byte p=0;
		int flipx=0;

		switch (type){

		case 0:
			p=0;
			flipx=0;
			break;

		case 1:
			p=1;
			flipx=0;
			break;

		case 2:
			p=2;
			flipx=0;
			break;

		case 3:
			p=2;
			flipx=1;
			break;

		}

		Renderer.addImageBytes(2, (x), (y),
				arrowParts[p], 36, (byte)flipx, 16+8+2);

	}

}
