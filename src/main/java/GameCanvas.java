/*
 * Runs every screen of the game as a state machine on a full-screen MIDP Canvas. Each paint call
 * plays one frame of the state in screenState: the state's case queues sprites and text through
 * Renderer, may switch state for the next call, and then the queue is depth-sorted and drawn.
 * keyPressed moves between states and menu selections. Every state shares screenIndex as its
 * selection, page or frame counter, and setState resets it and records previousState for back
 * keys. Play, loading and scene changes are handed to GameWorld, whose fields this class reads and
 * sets. Progress is kept as one RecordStore record, written by saveGame and read back in the same
 * order by loadGame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas {
	/**
	 * Both fonts are fetched once in the static block. The small one is used by the overlays,
	 * dialogs and info pages, and the default one by the menus of states 2 and 8.
	 */
	private static Font smallFont;
	private static Font defaultFont;
	/**
	 * Read by paint and keyPressed on every call. previousState keeps the state before the last
	 * setState, so the back keys of states 4, 6, 23, 27 and 29 can return there. Both start at 20,
	 * the loading splash.
	 */
	static byte screenState;
	static byte previousState;
	/**
	 * Each setState resets this counter to 0. It is the selection in states 2, 3, 5 and 8, the
	 * page in states 24, 25 and 27, and a frame counter in states -3..-1, 20, 0, 21 and 10.
	 */
	static int screenIndex;
	/**
	 * Incremented once per paint call in state 7 and by nothing else.
	 */
	public static int playFrames;
	private GameWorld gameWorld;
	/**
	 * Set by openRecordStore. saveGame and loadGame each open it and close it again before they
	 * return normally.
	 */
	private RecordStore recordStore;
	/**
	 * Assigned in the constructor before the GameWorld is created.
	 */
	static GameCanvas instance;
	MusicPlayer sound;
	/**
	 * Each entry is an {x, y, w, h} rectangle cut from image 60. Most states index it directly;
	 * state 2 remaps its selection first.
	 */
	private byte[][] menuRects;
	/**
	 * Counts 0..21 in state 2. Image 58 is drawn only on ticks 0..3, and keyPressed sets it back
	 * to 0 whenever the selection changes.
	 */
	private byte introTick;
	private byte menuArrowFrame;
	private static final String[] controlHelpTexts;
	/**
	 * Flipped on every frame of state 27, so the page arrows alternate between 0xFFFFFF and
	 * 0xFF0000.
	 */
	private boolean blinkOn;
	/**
	 * True while state 3's panel plays its closing frames after a confirm key. When confirmTick
	 * reaches 5, the selection is acted on and the flag clears.
	 */
	private boolean confirmPressed;
	/**
	 * Set when state 3 opens state 27 or 29. State 5's exit path then goes to state 3 instead of 2
	 * and clears the flag; state 21 clears it as well.
	 */
	private boolean backToPauseMenu;
	/**
	 * Drives state 3's panel. Ticks 0..4 are animation frames, and once the panel is open the
	 * value cycles 6..10.
	 */
	private byte confirmTick;
	/**
	 * Scroll offsets of the first 128 px tiled layer drawn by updateScene. X runs from 0 down to
	 * -128 and Y from -128 up to 0 before wrapping, so the 4x4 grid of 512 px always spans the
	 * 240x320 screen.
	 */
	private short bgOffsetX;
	private short bgOffsetY;
	/**
	 * Offsets of the second layer, which steps 3 px per frame. The wrap checks run before the
	 * step, so a value can pass its bound by up to 2 px for one frame.
	 */
	private short bgOffset2X;
	private short bgOffset2Y;
	/**
	 * Sparkle state for updateScene. iconTimer counts down from 20 and a position is chosen when
	 * it reads 10. At 0, iconFrame steps through six animation frames, after which the timer goes
	 * back to 20.
	 */
	private byte iconFrame;
	private int iconX;
	private int iconY;
	private byte iconTimer;
	/**
	 * Overlays that paint and keyPressed check before the state machine; while either is true, no
	 * state runs. showingPicture comes from the third entry of state 2, showingEndPicture from
	 * confirming state 19.
	 */
	private static boolean showingPicture;
	private static boolean showingEndPicture;
	private static Image picture;
	/**
	 * Results of the overlays, set by keys -6 and -7. This class writes them but never reads them.
	 */
	static boolean pictureConfirmed;
	static boolean pictureDone;
	private static String[] moreGamesTexts;
	private byte introCount;
	private static String[] villageNames;
	/**
	 * Index into the 14 slide offsets of state 16's stage banner. It goes back to 0 when the
	 * banner ends.
	 */
	private byte bannerFrame;
	/**
	 * Five {x, y, w, h} frames of image 63 for the dialog box, from smallest to full. They pair
	 * row for row with msgBoxOffsets, the {dx, dy} added to (cameraX, cameraY + 320) to place each
	 * frame.
	 */
	private short[][] msgBoxRects;
	private byte[][] msgBoxOffsets;
	/**
	 * Index into the six-frame blink table of the dialog arrow.
	 */
	private byte arrowStep;
	private static String[] contentTexts;
	/**
	 * Name plate rectangles of image 64, selected by namePlateIndex.
	 */
	private byte[][] namePlateRects;
	/**
	 * Characters shown so far on the current dialog page, 0..22. The first 11 fill the upper line
	 * and the rest the lower line.
	 */
	private static byte typedChars;
	/**
	 * Index, in lines of charsPerLine characters, of the first line on the page. It advances by 2
	 * because each page shows two lines.
	 */
	private static int textPage;
	/**
	 * State 10 reads these. dialogId indexes contentTexts, namePlateIndex indexes namePlateRects,
	 * and headIndex picks a portrait rectangle, where -1 draws no portrait.
	 */
	static short dialogId;
	static byte namePlateIndex;
	static byte headIndex;
	/**
	 * Set by the confirm key on the last dialog page. It switches state 10 to its closing frames
	 * and is cleared when the dialog ends.
	 */
	private static boolean textDone;
	private static int charsPerLine;
	/**
	 * Chosen on every state-10 frame from dialogId.
	 */
	private static int textColor;
	/**
	 * Wipe grid for state 15. rippleTimers holds one growth counter per row.
	 */
	private byte gridCols;
	private byte rippleStep;
	private int cellSize;
	private int gridRows;
	/**
	 * The last slot is also state 14's frame counter.
	 */
	private int[] rippleTimers;
	private int rippleLimit;
	private static final String[] storyPart1;
	/**
	 * Scroll position, in pixels, of state 23's text. Each transition into states 7, 23, 24, 25,
	 * 26, 27 and 29 resets it.
	 */
	private short storyScroll;
	private static final String[] storyPart2;
	private static final String[] storyPart3;
	private static final String[] storyPart4;
	private static final String[] helpTexts;
	/**
	 * Scroll position of the current page in state 24. While infoPaused is true, that page shows
	 * its help lines instead of scrolling.
	 */
	private short infoScroll;
	private boolean infoPaused;
	private static final String[] skillIntroTexts;
	private static final String[] keyGuideTexts;
	private static final String[] aboutTexts;
	/**
	 * Pieces of image 61 used by drawMenuPanel. Rows 0..2 are whole small frames, row 3 is the 19
	 * px end cap and row 4 the 13 px middle strip.
	 */
	private short[][] menuPanelRects;
	/**
	 * Set by state 27 on every frame. keyPressed uses it to clamp page changes.
	 */
	private int pageCount;
	/**
	 * State 5's versions of confirmPressed and confirmTick. exitConfirmed records that the closing
	 * frames were started by -7, so the menu is left instead of opening an entry.
	 */
	private boolean dialogPending;
	private boolean exitConfirmed;
	private byte dialogTick;
	/**
	 * 0 makes states 4 and 29 play track 0 on every frame, and 1 makes them stop all music. The
	 * value also indexes the two-entry value label table.
	 */
	static int soundOn;
	private boolean initialized;
	/**
	 * Set by hideNotify. The next key press clears it and is consumed.
	 */
	private static boolean pausedByHide;
	/**
	 * Remembers whether music was playing when the canvas was hidden, so the key that resumes play
	 * restarts it only then.
	 */
	private static boolean resumeSoundOnShow;

	static {
		// The arguments are face 0 (FACE_SYSTEM) and style 0 (STYLE_PLAIN) with sizes 8
		// (SIZE_SMALL), 0 (SIZE_MEDIUM) and 16 (SIZE_LARGE).
		smallFont = Font.getFont(0, 0, 8);
		defaultFont = Font.getFont(0, 0, 0);
		Font.getFont(0, 0, 16);
		// The game starts in state 20, where drawSplash loads content.dat.
		previousState = screenState = 20;
		playFrames = 0;
		// Nineteen strings, shown three per page by state 27, so the seventh and last page holds a
		// single string.
		controlHelpTexts = new String[]{ "\u65b9\u5411\u4e0a\u952e", "\u62162\u952e", "\u5411\u4e0a\u79fb\u52a8",
				"\u65b9\u5411\u4e0b\u952e", "\u62168\u952e", "\u5411\u4e0b\u79fb\u52a8", "\u65b9\u5411\u5de6\u952e",
				"\u62164\u952e", "\u5411\u5de6\u79fb\u52a8", "\u65b9\u5411\u53f3\u952e", "\u62166\u952e",
				"\u5411\u53f3\u79fb\u52a8", "OK\u952e", "\u53d1\u52a8\u6280\u80fd", "\u952e\u76d81\u952e",
				"\u952e\u76d83\u952e", "\u5207\u6362\u6280\u80fd", "\u952e\u76d80\u952e", "\u5207\u6362\u89d2\u8272" };
		moreGamesTexts = new String[] { "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u5c3d\u5728\u6e38\u620f\u9891\u9053",
				"wap.games.example" };
		// Indexed by stage - 11 in state 16, covering stages 11 to 34. The empty entries at
		// indices 9 and 19 leave stages 20 and 30 with only the band.
		villageNames = new String[] { "\u5149\u4e4b\u6751", "\u5149\u4e4b\u6751\u6751\u53e3", "\u6751\u53e3\u4e09\u5c94\u8def",
				"\u5149\u4e4b\u6751\u796d\u575b", "\u7cae\u4ed3\u6d1e\u53e3", "\u9648\u7cae\u7cae\u4ed3", "\u65b0\u7cae\u7cae\u4ed3",
				"\u5149\u4e4b\u6751\u897f\u90ca", "\u5149\u4e4b\u6751\u4e1c\u90ca", "", "\u5149\u4e4b\u6751\u7ed3\u754c\u5916",
				"\u4e1b\u6797\u5165\u53e3", "\u7687\u5bab\u62a4\u57ce\u6cb3", "\u5bab\u5916\u4e1b\u6797", "\u4e1b\u6797\u5c0f\u5f84",
				"\u5bab\u5916\u56db\u5c94\u8def", "\u5bab\u5916\u519b\u8425", "\u5bab\u5916\u6c34\u6e20", "\u7687\u5bab\u5730\u7262\u5165\u53e3", "",
				"\u5730\u7262", "\u5730\u7262\u4e2d\u67a2", "\u5211\u56da\u5ba4", "\u5730\u7262\u5bc6\u5ba4" };
		// Dialog defaults. contentTexts stays null until drawSplash reads content.dat, and each
		// dialog line holds 11 characters.
		GameCanvas.contentTexts = null;
		GameCanvas.typedChars = 0;
		GameCanvas.textPage = 0;
		GameCanvas.headIndex = -1;
		GameCanvas.textDone = false;
		GameCanvas.charsPerLine = 11;
		// Text of state 23, scrolled past at 20 px per line.
		storyPart1 = new String[] { "\u7f8e\u4e3d\u7684\u53e4\u8001\u5927\u9646\u4e9a\u7279\u5170\u8482",
				"\u65af\u3002\u5b64\u72ec\u3001\u5bc2\u5bde\u5730\u4f2b\u7acb\u5728",
				"\u5927\u6d77\u7684\u4e2d\u592e\u3002\u5927\u9646\u7684\u7edf\u6cbb",
				"\u8005\u662f\u53e4\u8001\u7684\u8bfa\u65af\u738b\u65cf\uff0c\u5386",
				"\u4ee3\u7684\u56fd\u738b\u90fd\u65bd\u884c\u7740\u4ec1\u653f\uff0c",
				"\u6df1\u53d7\u6c11\u4f17\u7231\u6234\uff0c\u5728\u8bfa\u65af\u738b",
				"\u65cf\u7edf\u6cbb\u4e0b\u7684\u4e9a\u7279\u5170\u8482\u65af\u98ce",
				"\u8c03\u96e8\u987a\u767e\u59d3\u4eec\u5b89\u5c45\u4e50\u4e1a\u3002",
				"\u4f46\u662f\uff0c\u60c5\u51b5\u4ece\u4e8c\u5e74\u4e4b\u524d\u5f00",
				"\u59cb\u6539\u53d8\u2026\u2026\u4e8c\u5e74\u524d\u8bfa\u65af\u4e5d",
				"\u4e16\u75c5\u901d\u4e86\uff0c\u56fd\u5e08\u501f\u53e3\u5e1d\u745f",
				"\u738b\u5b50\u8fd8\u6709\u4e00\u5e74\u624d\u5230\u884c\u6210\u4eba",
				"\u793c\u7684\u5e74\u9f84\uff0c\u628a\u6301\u653f\u6743\uff0c\u8d76",
				"\u8d70\u738b\u5b50\u3002\u5b9e\u884c\u4e86\u60e8\u65e0\u4eba\u9053",
				"\u7684\u82db\u653f\u3002\u4eba\u4eba\u6028\u58f0\u8f7d\u9053\u3002",
				"\u5b88\u62a4\u4e9a\u7279\u5170\u8482\u65af\u7684\u5929\u795e\u964d",
				"\u4e0b\u4e86\u5929\u7f5a\uff0c\u4e24\u5e74\u6765\u6ef4\u96e8\u672a",
				"\u4e0b\uff0c\u6240\u6709\u6c5f\u6cb3\u6e10\u6e10\u5e72\u67af\uff0c",
				"\u7530\u5730\u4e00\u7247\u8352\u829c\u2026\u56fd\u5e08\u5c06\u4ec5",
				"\u6709\u7684\u6d3b\u6c34\u5f15\u5230\u7687\u5bab\u9644\u8fd1\uff0c",
				"\u767e\u59d3\u4eec\u5728\u751f\u6b7b\u8fb9\u7f18\u6323\u624e\uff0c",
				"\u90fd\u5728\u7948\u6c42\u5931\u8e2a\u7684\u738b\u5b50\u65e9\u65e5",
				"\u56de\u5230\u738b\u5bab\uff0c\u5e26\u9886\u4e9a\u7279\u5170\u8482",
				"\u65af\u7684\u5b50\u6c11\u8d70\u5411\u5e78\u798f\u3002", "",
				"\u4e3b\u89d2\u5170\u4fee\u65af\u7acb\u5fd7\u6210\u4e3a\u4e00\u540d",
				"\u5b88\u62a4\u4e9a\u7279\u5170\u8482\u65af\u7684\u9a91\u58eb\uff0c",
				"\u8ddf\u968f\u5f52\u9690\u4e86\u7684\u524d\u8bfa\u65af\u56fd\u5927",
				"\u796d\u53f8\u6c34\u957f\u8001\u5728\u5149\u4e4b\u6751\u5b66\u4e60",
				"\u672c\u9886\u3002\u5170\u4fee\u65af\u5076\u9047\u5230\u4e86\u9690",
				"\u59d3\u57cb\u540d\u7684\u738b\u5b50\u5e1d\u745f\uff0c\u4e3a\u4e86",
				"\u62ef\u6551\u4e8c\u4eba\u90fd\u7231\u7740\u7684\u5c11\u5973\u796d",
				"\u53f8\u9732\u53ef\uff0c\u4e8c\u4eba\u5728\u6c34\u957f\u8001\u5e2e",
				"\u52a9\u4e0b\uff0c\u8d70\u51fa\u4e86\u5149\u4e4b\u6751\u7684\u7ed3",
				"\u754c\uff0c\u5f00\u59cb\u4e86\u6f2b\u957f\u7684\u5386\u9669\u5f81", "\u7a0b\u3002" };
		// storyPart2 to storyPart4 are the scrolling texts of state 24's three pages, in that
		// order.
		storyPart2 = new String[] { "\u5149\u4e4b\u6751\u7684\u6751\u6c11\uff0c\u68a6\u60f3\u6210\u4e3a",
				"\u4e00\u4e2a\u5149\u8363\u7684\u9a91\u58eb\uff0c\u6c34\u957f\u8001",
				"\u7684\u5f1f\u5b50\uff0c\u5728\u8425\u6551\u9732\u53ef\u7684\u8fc7",
				"\u7a0b\u4e2d\uff0c\u5feb\u901f\u6210\u957f\u6210\u4e86\u4e00\u4e2a",
				"\u80fd\u4fdd\u62a4\u7231\u4eba\u7684\u52c7\u58eb\u3002\u540e\u6765",
				"\u6210\u4e3a\u5b88\u62a4\u4e9a\u7279\u5170\u8482\u65af\u7684\u9a91\uff0c",
				"\u58eb\u3002\u5e2e\u52a9\u597d\u53cb\u5e1d\u745f\u738b\u5b50\u56de",
				"\u5230\u5bab\u5ef7\u6536\u590d\u4e86\u88ab\u62a2\u5360\u7684\u653f",
				"\u6743\uff0c\u8ba9\u4e9a\u7279\u5170\u8482\u65af\u5927\u9646\u56de",
				"\u5230\u7684\u8bfa\u65af\u738b\u65cf\u7684\u7edf\u6cbb\uff0c\u4e5f",
				"\u5e73\u606f\u4e86\u5929\u795e\u7684\u5929\u7f5a\u3002" };
		storyPart3 = new String[] { "\u65e9\u5e74\u88ab\u5978\u81e3", "\u9a71\u9010\u7684\u738b\u5b50",
				"\u4e9a\u7279\u5170\u8482\u65af", "\u771f\u6b63\u7684\u7edf\u6cbb", "\u8005\u3002\u4e3a\u4e86\u4fdd",
				"\u62a4\u7231\u4eba\uff0c\u4e5f", "\u4e3a\u4e86\u633d\u6551\u5929", "\u7f5a\u4e0b\u7684\u81e3\u6c11",
				"\u6bc5\u7136\u8d70\u5411\u4e86", "\u8270\u96be\u7684\u6062\u590d", "\u738b\u6743\u7684\u6597\u4e89",
				"\u4e2d\u53bb\u3002\u4e0e\u5170", "\u4fee\u65af\u867d\u7136\u662f", "\u60c5\u654c\uff0c\u5374\u60c5",
				"\u540c\u624b\u8db3\uff0c\u4e8c", "\u4eba\u82f1\u52c7\u7684\u6218", "\u6597\u7ecf\u5386\u88ab\u81e3",
				"\u6c11\u4eec\u4f20\u9882\uff0c", "\u5e1d\u745f\u6210\u4e3a\u53d7", "\u4eba\u656c\u4ef0\u7684\u5723",
				"\u7687\u3002" };
		storyPart4 = new String[] { "\u9732\u53ef\u5728\u5e73\u51e1", "\u4e2d\u957f\u5927\u4e86\uff0c",
				"\u6210\u4e3a\u4e00\u4e2a\u5feb", "\u4e50\u7684\u5c11\u5973\u796d", "\u53f8\u3002\u5979\u7684\u4e0d",
				"\u5e73\u51e1\u7684\u751f\u6d3b", "\u88ab\u56fd\u5e08\u6253\u7834", "\u56fd\u5e08\u6d1e\u6089\u4e86",
				"\u5979\u795e\u79d8\u8eab\u4efd", "\u5728\u6c34\u957f\u8001\u7684", "\u795d\u798f\u4e0b\u957f\u5927",
				"\u7684\u9732\u53ef\uff0c\u662f", "\u5b88\u62a4\u4e9a\u7279\u5170", "\u8482\u65af\u7684\u5973\u795e" };
		// Twenty-one lines. State 24 splits them into 0-4, 5-13 and 14-20, one slice per page,
		// shown while that page is paused.
		helpTexts = new String[] { "\u3010\u666e\u901a\u653b\u51fb\u3011\uff1a\u5149\u5c5e\u6027\uff0c\u53ef",
				"\u4ee5\u6253\u5f00\u4e9a\u7279\u5170\u5927\u9646\u5149\u4e4b\u7403\uff0c",
				"\u5a01\u529b\u5c0f\uff0c\u901f\u5ea6\u5feb\u3002",
				"\u3010\u6c14\u65cb\u9556\u3011\uff1a\u6c14\u5c5e\u6027\uff0c\u53ef\u4ee5",
				"\u8fdc\u8ddd\u79bb\u7684\u63a8\u52a8\u7269\u4f53\u3002", "\u3010\u666e\u901a\u653b\u51fb\u3011",
				"\u98ce\u5c5e\u6027\uff0c\u53ef\u4ee5", "\u780d\u5012\u4e9a\u7279\u5170\u5927",
				"\u9646\u7684\u6811\u6728\u3002\u5a01", "\u529b\u5927\u901f\u5ea6\u6162\u3002",
				"\u3010\u5149\u4e4b\u955c\u3011", "\u5149\u5c5e\u6027\uff0c\u53ef\u4ee5",
				"\u6253\u5f00\u8fdc\u8ddd\u79bb\u5149", "\u4e4b\u7403\u3002", "\u3010\u666e\u901a\u653b\u51fb\u3011",
				"\u6c34\u5c5e\u6027\uff0c\u5a01\u529b", "\u4e2d\u3002", "\u3010\u8840\u7075\u6280\u3011",
				"\u6c34\u5c5e\u6027\uff0c\u5168\u961f", "\u6210\u5458\u8865\u6ee1\u751f\u547d", "\u503c\u3002" };
		// Twenty-six lines. State 25 splits them into 0-5, 6-13, 14-19, 20-22 and 23-25 for its
		// five pages.
		skillIntroTexts = new String[] { "\u3010\u89d2\u8272\u5934\u50cf\u3011",
				"\u6700\u524d\u9762\u7684\u662f\u5f53\u524d\u63a7\u5236\u7684",
				"\u89d2\u8272\u7070\u8272\u5934\u50cf\u8868\u793a\u4e0d\u5728",
				"\u961f\u4f0d\u4e2d\uff0c\u5355\u72ec\u884c\u52a8\u7684\u89d2",
				"\u8272\u95ee\u53f7\u5934\u50cf\u8868\u793a\u76ee\u524d\u8fd8",
				"\u6ca1\u6709\u6fc0\u6d3b\u7684\u89d2\u8272\u3002", "\u3010\u751f\u547d\u503c\u3011",
				"\u961f\u4f0d\u4e2d\u53ea\u8981\u6709\u4e00\u4eba\u751f\u547d",
				"\u503c\u4e3a\u96f6\u65f6\uff0c\u5219\u6e38\u620f\u5931\u8d25",
				"\u89d2\u8272\u53ef\u4ee5\u901a\u8fc7\u8349\u836f\u6765\u8865",
				"\u5145\u751f\u547d\u503c,\u9053\u5177\u6765\u89d2\u8272",
				"\u53ef\u4ee5\u83b7\u5f97\u7a00\u6709\u7684\u6c38\u4e45\u7684",
				"\u589e\u52a0\u751f\u547d\u503c.\u6bcf\u4f4d\u89d2\u8272",
				"\u751f\u547d\u503c\u4e0a\u9650\u4e3a6\u3002", "\u3010\u80fd\u91cf\u69fd\u3011",
				"\u89d2\u8272\u5fc5\u987b\u5728\u80fd\u91cf\u69fd\u6ee1\u65f6\uff0c",
				"\u624d\u80fd\u53d1\u52a8\u653b\u51fb\u548c\u6280\u80fd\u3002",
				"\u80fd\u91cf\u69fd\u4f1a\u81ea\u52a8\u589e\u957f\u3002\u89d2",
				"\u8272\u6280\u80fd\u4e0d\u4e00\u6837\u65f6\uff0c\u80fd\u91cf",
				"\u69fd\u589e\u957f\u901f\u5ea6\u4e5f\u4e0d\u4e00\u6837\u3002", "\u3010\u6280\u80fd\u3011",
				"\u4e2d\u95f4\u662f\u89d2\u8272\u6fc0\u6d3b\u7684\u6280\u80fd",
				"\u4e24\u8fb9\u662f\u53ef\u4ee5\u5207\u6362\u7684\u6280\u80fd", "\u3010\u7279\u6b8a\u63d0\u793a\u3011",
				"\u6309\u4e0bOK\u62165\u53f7\u952e\u65f6\uff0c\u5c06", "\u51fa\u73b0\u7279\u6b8a\u7684\u4e8b\u4ef6" };
		// Drawn by state 26, one string per 20 px row from y = 58.
		keyGuideTexts = new String[] { "2468\u952e\u6216\u4e0a\u4e0b", "\u5de6\u53f3\u952e\u79fb\u52a8\u89d2\u8272",
				"\u952e\u76d85\u53f7\u952e\u6216OK\u952e", "\u53d1\u52a8\u5f53\u524d\u6280\u80fd",
				"\u952e\u76d81\u53f7\u952e\u62163\u952e", "\u5207\u6362\u89d2\u8272\u6280\u80fd",
				"\u952e\u76d80\u53f7\u952e", "\u5207\u6362\u5df2\u6fc0\u6d3b\u7684\u89d2\u8272" };
		// Listed by state 6 in 20 px rows from y = 80.
		aboutTexts = new String[] { "a\u65af\u5df4\u8fbe\u5e7d\u7075(\u5730\u72f1\u7248)", "\u7248\u672c\u53f7\uff1a1.0.0",
				"\u53d1\u884c\u5546\uff1a\u793a\u4f8b\u516c\u53f8", "\u5ba2\u670d\u7535\u8bdd\uff1a", "0000000000",
				"\u5ba2\u670d\u90ae\u7bb1\uff1a", "service@publisher.example" };
		GameCanvas.soundOn = 0;
	}

	/**
	 * Builds the sprite rectangle tables and the wipe-grid sizes, then switches to full-screen
	 * mode. Only after that does it set instance and create the GameWorld, so instance is already
	 * set while GameWorld is being built.
	 */
	public GameCanvas() {
		super();
		this.menuRects = new byte[][] { { 0, 15, 53, 14 }, { 54, 15, 51, 14 }, { 0, 45, 52, 14 },
				{ 0, 30, 53, 14 }, { 54, 30, 52, 14 }, { 54, 0, 51, 14 }, { 54, 75, 51, 14 },
				{ 54, 45, 51, 14 }, { 54, 60, 51, 14 }, { 1, 75, 52, 14 }, { 0, 0, 53, 14 }, { 1, 60, 52, 14 },
				{ 0, 90, 53, 14 } };
		this.introTick = 0;
		this.menuArrowFrame = 0;
		this.confirmPressed = false;
		this.backToPauseMenu = false;
		this.confirmTick = 0;
		this.bgOffsetX = 0;
		this.bgOffsetY = -128;
		this.bgOffset2X = 0;
		this.bgOffset2Y = -128;
		this.iconFrame = 0;
		this.iconX = 0;
		this.iconY = 0;
		this.iconTimer = 20;
		this.introCount = 0;
		this.bannerFrame = 0;
		this.msgBoxRects = new short[][] { { 0, 0, 0, 0 }, { 102, 93, 32, 5 }, { 0, 92, 100, 9 },
				{ 0, 65, 176, 27 }, { 0, 0, 240, 65 } };
		this.msgBoxOffsets = new byte[][] { { 0, 0 }, { 72, -28 }, { 38, -26 }, { 0, -17 }, { 0, 0 } };
		this.arrowStep = 0;
		this.namePlateRects = new byte[][] { { 0, 36, 34, 12 }, { 0, 12, 34, 12 }, { 35, 0, 35, 12 },
				{ 35, 12, 35, 12 }, { 70, 0, 34, 12 }, { 70, 12, 34, 12 }, { 70, 24, 34, 12 },
				{ 35, 36, 35, 12 }, { 105, 24, 35, 12 }, { 0, 24, 34, 12 }, { 0, 0, 34, 12 },
				{ 70, 36, 34, 12 }, { 107, 36, 33, 12 }, { 105, 12, 35, 12 }, { 0, 48, 34, 12 } };
		this.gridCols = 8;
		this.rippleStep = 1;
		// With 8 columns, cellSize = 240 / 8 = 30. gridRows = 320 / 30 + 1 = 11: 320 is not a
		// multiple of 30, and the extra row covers the last 20 px.
		this.cellSize = 240 / this.gridCols;
		this.gridRows = 320 / this.cellSize + 1;
		this.rippleTimers = new int[this.gridRows];
		// rippleLimit = 11 * 1 + 30 / 2 + 2 = 28. Row k lags row 0 by k frames and a cell is full
		// after 15 steps, so the last row (k = 10) is full when row 0 reads 25, before the limit.
		this.rippleLimit = this.gridRows * this.rippleStep + this.cellSize / 2 + 2;
		this.storyScroll = 0;
		this.infoScroll = 0;
		this.infoPaused = false;
		this.menuPanelRects = new short[][] { { 48, 72, 5, 30 }, { 34, 66, 10, 45 }, { 32, 0, 23, 65 },
				{ 13, 0, 19, 112 }, { 0, 1, 13, 110 } };
		this.dialogPending = false;
		this.exitConfirmed = false;
		this.dialogTick = 0;
		this.initialized = false;
		this.setFullScreenMode(true);
		GameCanvas.instance = this;
		this.gameWorld = new GameWorld();
	}

	/**
	 * Resets screenIndex so every state starts at its first selection, page or frame.
	 * previousState is overwritten on each call, so only one level of back navigation is
	 * remembered.
	 */
	public static void setState(final byte state) {
		GameCanvas.screenIndex = 0;
		GameCanvas.previousState = GameCanvas.screenState;
		GameCanvas.screenState = state;
	}

	/**
	 * Queues image 98 at depth 10 drifting 1 px left and 1 px down per frame, then image 97 at
	 * depth 11 drifting 3 px, then a periodic sparkle of image 100 at depth 12. It only queues;
	 * the flush at the end of paint draws them.
	 */
	private void updateScene() {
		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 4; ++j) {
				Renderer.addImage(98, this.bgOffsetX + j * 128, this.bgOffsetY + i * 128, 20, (byte) 0, 10);
			}
		}
		if (this.bgOffsetX <= -128) {
			this.bgOffsetX = 0;
		}
		if (this.bgOffsetY >= 0) {
			this.bgOffsetY = -128;
		}
		this.bgOffsetX--;
		this.bgOffsetY++;
		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 4; ++j) {
				Renderer.addImage(97, this.bgOffset2X + j * 128, this.bgOffset2Y + i * 128, 20, (byte) 0, 11);
			}
		}
		if (this.bgOffset2X <= -128) {
			this.bgOffset2X = 0;
		}
		if (this.bgOffset2Y >= 0) {
			this.bgOffset2Y = -128;
		}
		this.bgOffset2X -= 3;
		this.bgOffset2Y += 3;
		// The position is picked ten frames before the sparkle plays, while the countdown passes
		// 10.
		if (this.iconTimer == 10) {
			this.iconX = GameWorld.randomInt(130);
			this.iconY = GameWorld.randomInt(139);
		}
		// At 0 the sparkle plays. fi picks the 5, 16 or 23 px sub-rectangle for each of the six
		// frames, and d moves it from (iconX + 23, iconY + 23) up to 26 px left and 26 px down.
		// The timer stays at 0 during these frames because the decrement below only runs above 0.
		if (this.iconTimer == 0) {
			final int ex = this.iconX + 23;
			final int ey = this.iconY + 23;
			final byte[][] eRects = { { 0, 18, 5, 5 }, { 0, 0, 16, 16 }, { 16, 0, 23, 23 } };
			final byte[] fi = { 0, 1, 2, 2, 1, 0 };
			final byte[][] d = { { 0, -11, -18, -20, -25, -26 }, { 0, 11, 18, 20, 25, 26 } };
			Renderer.addImageBytes(100, ex + d[0][this.iconFrame], ey + d[1][this.iconFrame],
					eRects[fi[this.iconFrame]], 36, (byte) 0, 12);
			// After the sixth frame the wait restarts at 20, and the same call decrements it to
			// 19.
			if (++this.iconFrame >= fi.length) {
				this.iconFrame = 0;
				this.iconTimer = 20;
			}
		}
		if (this.iconTimer > 0) {
			--this.iconTimer;
		}
	}

	/**
	 * Shared menu backdrop: the moving layers plus image 74 at depth 15. The sort at the end of
	 * paint draws higher depths later, so image 74 lands on top of both layers.
	 */
	private void drawScene() {
		this.updateScene();
		Renderer.addImage(74, 0, 0, 20, (byte) 0, 15);
	}

	/**
	 * Queues two labels at (2, 318) and (238, 318) plus the camera origin, at depth 9002, so they
	 * sort above the panels and world items queued at 9000 or lower. An empty label is still
	 * queued.
	 */
	private static void drawSoftKeys(final Graphics g, final String left, final String right) {
		g.setFont(GameCanvas.smallFont);
		Renderer.addText((byte) 4, left, 2 + Camera.cameraX, 318 + Camera.cameraY, 36, 16777215, 9002);
		Renderer.addText((byte) 4, right, 238 + Camera.cameraX, 318 + Camera.cameraY, 40, 16777215, 9002);
	}

	/**
	 * menuArrowFrame cycles 0..9, and the image is shifted 1 px on frames where frame % 3 != 0,
	 * which makes it jitter. Type 1 also draws a mirrored copy 71 to 72 px to the left.
	 */
	private void drawMenuArrow(final int x, final int y, final int type, final int depth) {
		if (type == 1) {
			Renderer.addImage(117, (this.menuArrowFrame % 3 == 0) ? (x - 71) : (x - 72), y, 36, (byte) 1, depth);
		}
		Renderer.addImage(117, (this.menuArrowFrame % 3 == 0) ? x : (x + 1), y, 36, (byte) 0, depth);
		this.menuArrowFrame = (byte) ((this.menuArrowFrame > 8) ? 0 : (this.menuArrowFrame + 1));
	}

	/**
	 * Draws at once instead of queueing. All Renderer items are drawn only after the state switch,
	 * so this fill always ends up beneath them.
	 */
	private static void fillScreen(final Graphics g, final int color) {
		g.setColor(color);
		g.fillRect(0, 0, 240, 320);
	}

	/**
	 * Shows one splash frame: ids -1..-3 show a centred image on white (0xFFFFFF), and id 20 shows
	 * black. screenIndex counts frames; frames 1..19 are drawn, and on the 20th the method calls
	 * keyPressed itself to move on.
	 */
	private void drawSplash(final Graphics g, final int id) {
		Image img = null;
		int bg = 0;
		switch (id) {
			case -1: {
				img = Renderer.getImage(118);
				bg = 16777215;
				break;
			}
			case -2: {
				img = Renderer.getImage(118);
				bg = 16777215;
				break;
			}
			case -3: {
				img = Renderer.getImage(119);
				bg = 16777215;
				break;
			}
			case 20: {
				// Loading runs on the state's second frame (screenIndex 1, before the increment
				// below), after one frame has been painted. keyPressed ignores keys in state 20
				// until screenIndex passes 1, so a key cannot skip the load.
				if (GameCanvas.screenIndex == 1) {
					// The world starts at stage 11, which is villageNames[0] in the state-16
					// banner.
					this.gameWorld.stage = 11;
					this.gameWorld.subStage = 11;
					// content.dat holds a short count, then for each string a short byte length
					// followed by that many UTF-8 bytes, all shorts big-endian as DataInputStream
					// reads them. For example, 00 02, then 00 03 with 3 bytes, then 00 01 with 1
					// byte, yields two strings.
					final InputStream is = "".getClass().getResourceAsStream("/" + "content.dat");
					final DataInputStream dis = new DataInputStream(is);
					// Cleared first, so if the count read fails, contentTexts stays null. A
					// failure later leaves the remaining entries null. A missing resource makes
					// getResourceAsStream return null, and the first read then fails into the same
					// catch.
					GameCanvas.contentTexts = null;
					try {
						final short count = dis.readShort();
						GameCanvas.contentTexts = new String[count];
						for (int i = 0; i < count; ++i) {
							final short len = dis.readShort();
							final byte[] utf = new byte[len];
							dis.readFully(utf);
							GameCanvas.contentTexts[i] = new String(utf, "UTF-8");
						}
						dis.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Releases the two splash images and preloads eleven image slots. State 2
					// resets the same eleven slots when it starts or loads a game.
					Renderer.resetImageSlot(118);
					Renderer.resetImageSlot(119);
					Renderer.getImage(74);
					Renderer.getImage(75);
					Renderer.getImage(76);
					Renderer.getImage(77);
					Renderer.getImage(83);
					Renderer.getImage(86);
					Renderer.getImage(87);
					Renderer.getImage(99);
					Renderer.getImage(97);
					Renderer.getImage(98);
					Renderer.getImage(100);
				}
				bg = 0;
				break;
			}
		}
		if (++GameCanvas.screenIndex < 20) {
			fillScreen(g, bg);
			if (img != null) {
				g.drawImage(img, 120, 160, 3);
			}
		} else {
			// Simulates the '0' key (MIDP code 48). The splash handlers in keyPressed ignore the
			// key code, so any code would advance.
			this.keyPressed(48);
		}
	}

	/**
	 * Draws straight to Graphics, not through the Renderer queue. It fills black, centres the
	 * picture (anchor 3 = HCENTER | VCENTER), draws the text lines in 0xFF8822 and puts two labels
	 * in the bottom corners (36 = BOTTOM | LEFT, 40 = BOTTOM | RIGHT). isStart only picks the
	 * label pair.
	 */
	private static void drawConfirmDialog(final Graphics g, final int w, final int h,
			final boolean isStart) {
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		if (GameCanvas.picture != null) {
			g.drawImage(GameCanvas.picture, 120, 160, 3);
		}
		g.setColor(16746530);
		String ok;
		String cancel;
		String[] lines;
		if (isStart) {
			lines = GameCanvas.moreGamesTexts;
			ok = "\u786e\u5b9a";
			cancel = "\u8fd4\u56de";
		} else {
			lines = GameCanvas.moreGamesTexts;
			ok = "\u662f";
			cancel = "\u5426";
		}
		for (int i = 0; i < lines.length; ++i) {
			// Lines are 20 px apart, starting at 160 - n * 10 - 20 and anchored TOP | HCENTER
			// (17). With n = 3 they sit at y = 110, 130 and 150.
			g.drawString(lines[i], 120, 160 - lines.length * 10 + i * 20 - 20, 17);
		}
		g.drawString(ok, 2, 318, 36);
		g.drawString(cancel, 238, 318, 40);
	}

	/**
	 * Each overlay returns before the state switch and the Renderer flush. Otherwise the current
	 * state's case queues its items, possibly switching state for the next call, and the queue is
	 * then sorted and drawn.
	 */
	protected final void paint(final Graphics g) {
		if (GameCanvas.pausedByHide) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.setColor(16777215);
			g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", 120, 160, 17);
			return;
		}
		if (GameCanvas.showingPicture) {
			drawConfirmDialog(g, 240, 320, true);
			return;
		}
		if (GameCanvas.showingEndPicture) {
			drawConfirmDialog(g, 240, 320, false);
			return;
		}
		GameWorld gw;
		switch (screenState) {
			case -3:
			case -2:
			case -1: {
				this.drawSplash(g, GameCanvas.screenState);
				break;
			}
			case 20: {
				this.drawSplash(g, 20);
				g.setColor(16711680);
				g.setFont(GameCanvas.smallFont);
				g.drawString("\u52a0\u8f7d\u4e2d......", 120, 160, 17);
				break;
			}
			// Shows image 74 for 21 frames while starting track 0, then moves to the menu of state
			// 2.
			case 0: {
				fillScreen(g, 0);
				MusicPlayer.play(0);
				Renderer.addImage(74, 0, 0, 20, (byte) 0, 15);
				if (++GameCanvas.screenIndex > 20) {
					GameCanvas.screenIndex = 0;
					setState((byte) 2);
				}
				break;
			}
			// Draws a red (0xFF0000) progress bar whose width is loadProgress * 240 / 6; for
			// example, 3 gives 120 px. loadDone is polled once per frame, and when it returns true
			// the camera is placed and state 14's reveal starts.
			case 1: {
				fillScreen(g, 0);
				Camera.resetCamera(0, 0);
				Renderer.addRect((byte) 1, Camera.cameraX, Camera.cameraY + 180,
						this.gameWorld.loadProgress * 240 / 6, 2, true, 36, 16711680, 9000);
				if (this.gameWorld.loadDone()) {
					// centre the camera on the active character before entering the map
					Camera.cameraX = this.gameWorld.camera.clampX(this.gameWorld.characters[GameWorld.playerIndex].x + 8);
					Camera.cameraY = this.gameWorld.camera
							.clampY(this.gameWorld.characters[GameWorld.playerIndex].y - 4);
					setState((byte) 14);
					// Reset here so the next load's bar starts from zero.
					this.gameWorld.loadProgress = 0;
				}
				break;
			}
			// Seven-entry menu over the moving backdrop; keyPressed wraps the selection over 0..6.
			// The camera is reset to the origin, so the camera-relative labels fall on screen
			// coordinates.
			case 2: {
				fillScreen(g, 0);
				Camera.resetCamera(0, 0);
				fillScreen(g, 0);
				this.drawScene();
				final int[] arrowXs = { 131, 116, 103, 80 };
				// Image 58 steps through x = 131, 116, 103 and 80 on the four frames after
				// introTick resets. The counter wraps after 21, so the move replays every 22
				// frames.
				if (this.introTick <= 3) {
					Renderer.addImage(58, arrowXs[this.introTick], 315, 36, (byte) 0, 101);
				}
				this.introTick = (byte) ((this.introTick > 20) ? 0 : (this.introTick + 1));
				this.drawMenuArrow(150, 316, 1, 101);
				g.setFont(GameCanvas.defaultFont);
				// menu entry 2 uses the last label rect, later entries shift down by one
				int item = GameCanvas.screenIndex;
				if (GameCanvas.screenIndex == 2) {
					item = this.menuRects.length - 1;
				} else if (GameCanvas.screenIndex > 2) {
					item--;
				}
				// With the remap, selections 0..6 use menuRects 0, 1, 12, 2, 3, 4 and 5.
				Renderer.addImageBytes(60, 94, 316, this.menuRects[item], 36, (byte) 0, 100);
				drawSoftKeys(g, "\u786e\u5b9a", "");
				break;
			}
			// Menu over the world, which is drawn but not updated. Ticks 0..4 draw growing panel
			// frames. From 5 on, the full panel shows four labels and an arrow moving 20 px per
			// selection. After a confirm, the frames run back from 4 to 0, and at tick 5 the
			// selection is acted on.
			case 3: {
				this.gameWorld.draw(g);
				int camx = Camera.cameraX;
				int camy = Camera.cameraY;
				// These offsets keep every panel frame centred: x is minus half the frame width
				// and y is about half its height. Type 4 is 19 + 5 * 13 + 19 = 103 px wide, hence
				// -51; rows 3 and 4 are 112 and 110 px high, hence 56.
				final byte[][] panelOffsets = { { -2, -5, -11, -25, -51 }, { 15, 23, 33, 56, 56 } };
				if (!this.confirmPressed) {
					if (this.confirmTick < 5) {
						this.drawMenuPanel(camx + 120 + panelOffsets[0][this.confirmTick],
								camy + 160 + panelOffsets[1][this.confirmTick], this.confirmTick, 9000);
					} else {
						this.drawMenuPanel(camx + 120 + panelOffsets[0][4],
								camy + 160 + panelOffsets[1][4], 4, 9000);
						Renderer.addImageBytes(60, camx + 120 - 21, camy + 135, this.menuRects[10], 36,
								(byte) 0, 9100);
						Renderer.addImageBytes(60, camx + 120 - 21, camy + 155, this.menuRects[9], 36,
								(byte) 0, 9100);
						Renderer.addImageBytes(60, camx + 120 - 21, camy + 175, this.menuRects[3], 36,
								(byte) 0, 9100);
						Renderer.addImageBytes(60, camx + 120 - 21, camy + 195, this.menuRects[11], 36,
								(byte) 0, 9100);
						this.drawMenuArrow(camx + 120 - 34, camy + 135 + GameCanvas.screenIndex * 20, 0,
								9100);
					}
				} else if (this.confirmTick < 5) {
					this.drawMenuPanel(camx + 120 + panelOffsets[0][4 - this.confirmTick],
							camy + 160 + panelOffsets[1][4 - this.confirmTick], 4 - this.confirmTick, 9000);
				} else {
					// Both are reset before dispatching. When state 27 or 29 returns here through
					// previousState, the panel therefore replays its opening frames.
					this.confirmTick = 0;
					this.confirmPressed = false;
					switch (GameCanvas.screenIndex) {
						case 0: {
							this.storyScroll = 0;
							setState((byte) 7);
							break;
						}
						case 1: {
							this.storyScroll = 0;
							setState((byte) 27);
							this.backToPauseMenu = true;
							break;
						}
						case 2: {
							this.storyScroll = 0;
							this.backToPauseMenu = true;
							setState((byte) 29);
							break;
						}
						case 3: {
							setState((byte) 30);
							break;
						}
					}
				}
				// Once the panel is open, ticks cycle 6..10, so the value never drops back below
				// 5. Only a confirm key resets it to 0.
				if (this.confirmTick >= 10) {
					this.confirmTick = 6;
				} else {
					++this.confirmTick;
				}
				drawSoftKeys(g, "\u786e\u5b9a", "");
				break;
			}
			// Gameplay frame: the world is updated and then drawn. keyPressed and keyReleased
			// forward keys to GameWorld only in this state.
			case 7: {
				gw = this.gameWorld;
				gw.update();
				gw.draw(g);
				++GameCanvas.playFrames;
				drawSoftKeys(g, "\u83dc\u5355", "\u6682\u505c");
				break;
			}
			// Reached from state 15 when the controlled character has no hp left. On introCount
			// frames 1..4, effect pairs play for partySize 1 to 3; from frame 5 the idle sprites
			// of image 44 are drawn. The count stops at 6, so the idle pose stays. Selection 0
			// reloads the save and selection 1 leaves through state 21.
			case 8: {
				fillScreen(g, 0);
				final byte[][] idleFrames = { { 7, 27, 42, 31 }, { 0, 0, 32, 27 }, { 32, 0, 32, 24 } };
				Camera.resetCamera(0, 0);
				fillScreen(g, 0);
				g.setFont(GameCanvas.defaultFont);
				Renderer.addImage(45, 71, 75, 36, (byte) 0, 100);
				Renderer.addImage(45, 120, 75, 36, (byte) 1, 100);
				if (this.introCount > 0 && this.introCount < 5) {
					if (this.gameWorld.partySize == 1) {
						Effects.drawEffectPair(68, 56, this.introCount);
					}
					if (this.gameWorld.partySize == 2) {
						Effects.drawEffectPair(48, 45, this.introCount);
						Effects.drawEffectPair(68, 56, this.introCount);
					}
					if (this.gameWorld.partySize == 3) {
						Effects.drawEffectPair(88, 45, this.introCount);
						Effects.drawEffectPair(48, 45, this.introCount);
						Effects.drawEffectPair(68, 56, this.introCount);
					}
				}
				if (this.introCount >= 5) {
					if (this.gameWorld.partySize == 1) {
						Renderer.addImageBytes(44, 61, 67, idleFrames[0], 36, (byte) 0, 110);
					}
					if (this.gameWorld.partySize == 2) {
						Renderer.addImageBytes(44, 54, 62, idleFrames[1], 36, (byte) 0, 110);
						Renderer.addImageBytes(44, 61, 67, idleFrames[0], 36, (byte) 0, 110);
					}
					if (this.gameWorld.partySize == 3) {
						Renderer.addImageBytes(44, 92, 57, idleFrames[2], 36, (byte) 0, 110);
						Renderer.addImageBytes(44, 54, 62, idleFrames[1], 36, (byte) 0, 110);
						Renderer.addImageBytes(44, 61, 67, idleFrames[0], 36, (byte) 0, 110);
					}
				}
				this.drawMenuArrow(39, 115 + GameCanvas.screenIndex * 28, 0, 9100);
				Renderer.addImageBytes(60, 94, 115, this.menuRects[0], 36, (byte) 0, 10);
				Renderer.addImageBytes(60, 94, 143, this.menuRects[11], 36, (byte) 0, 10);
				if (++this.introCount >= 6) {
					this.introCount = 6;
				}
				drawSoftKeys(g, "\u786e\u5b9a", "");
				break;
			}
			// Drawn straight to Graphics in untranslated screen coordinates. Only -7 leaves this
			// state, back to state 7.
			case 9: {
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				g.setColor(16711680);
				g.drawString("\u6682\u505c", 120, 160, 17);
				g.drawString("\u8fd4\u56de", 220, 300, 17);
				break;
			}
			// Reveal after a load. Four filled quarter arcs of a 500 px circle around the screen
			// centre each sweep (10 - t) * 9 degrees, where t is the last rippleTimers slot. At t
			// = 0 they cover 360 degrees and at t = 9 only 36, while actors and effects keep
			// updating.
			case 14: {
				gw = this.gameWorld;
				gw.draw(g);
				gw.updateActors();
				gw.updateEffects();
				if (this.rippleTimers[this.rippleTimers.length - 1] < 10) {
					for (int i = 0; i < 4; ++i) {
						Renderer.addArc((byte) 2, Camera.cameraX - 250 + 120, Camera.cameraY - 250 + 160, 500, 500, i * 90,
								(10 - this.rippleTimers[this.rippleTimers.length - 1]) * 9, true, 20, 0, 9999);
					}
				} else {
					// The timer is reset here so the grid transition, which reads other headRects of
					// the same array, finds this slot at 0.
					setState((byte) 16);
					this.rippleTimers[this.rippleTimers.length - 1] = 0;
				}
				++this.rippleTimers[this.rippleTimers.length - 1];
				break;
			}
			// Reached from state 15 when GameWorld.fromBattle is set. It blanks the screen and
			// calls startScene(223, 2, 7) on every frame it stays here.
			case 18: {
				fillScreen(g, 0);
				Camera.resetCamera(0, 0);
				this.gameWorld.startScene(223, 2, 7);
				break;
			}
			// Grid wipe. Each cell in row i is a square of side min(2 * t, 30) centred in the
			// cell, where t = rippleTimers[i], so a cell is covered after 15 steps. Row 0 grows
			// every frame, and each later row grows once the row above has passed rippleStep,
			// giving a one-frame lag per row.
			case 15: {
				gw = this.gameWorld;
				gw.pendingTransition = false;
				g.translate(-Camera.cameraX, -Camera.cameraY);
				// The wipe ends when row 0 reaches rippleLimit (28). The next state then depends
				// on the controlled character's hp and on fromBattle.
				if (this.rippleTimers[0] < this.rippleLimit) {
					for (int i = 0; i < this.gridRows; ++i) {
						for (int ix = 0; ix < this.gridCols; ++ix) {
							Renderer.addRect((byte) 1,
									Camera.cameraX + this.cellSize / 2 + ix * this.cellSize
											- ((this.rippleTimers[i] > this.cellSize / 2) ? (this.cellSize / 2)
													: this.rippleTimers[i]),
									Camera.cameraY + this.cellSize / 2 + i * this.cellSize
											- ((this.rippleTimers[i] > this.cellSize / 2) ? (this.cellSize / 2)
													: this.rippleTimers[i]),
									(this.rippleTimers[i] << 1 > this.cellSize) ? this.cellSize : (this.rippleTimers[i] << 1),
									(this.rippleTimers[i] << 1 > this.cellSize) ? this.cellSize : (this.rippleTimers[i] << 1), true, 20,
									0, 500);
						}
					}
				} else {
					// On death the world is reset and every actor's column 12 is refilled from
					// column 10 of actorStats before the retry screen.
					if (gw.characters[GameWorld.playerIndex].hp <= 0) {
						setState((byte) 8);
						gw.reset();
						for (int i = 0; i < GameWorld.actorStats.length; ++i) {
							GameWorld.actorStats[i][12] = GameWorld.actorStats[i][10];
						}
					} else if (GameWorld.fromBattle) {
						setState((byte) 18);
					} else {
						setState((byte) 1);
					}
					// All rows are zeroed before the shared increment below, so the next wipe
					// starts with row 0 already at 1.
					for (int i = 0; i < this.gridRows; ++i) {
						this.rippleTimers[i] = 0;
					}
				}
				++this.rippleTimers[0];
				for (int i = 0; i < this.rippleTimers.length - 1; ++i) {
					if (this.rippleTimers[i] > this.rippleStep) {
						++this.rippleTimers[i + 1];
					}
				}
				break;
			}
			// Stage banner over the world: a 30 px band of 0x59512A across the screen centre
			// carries villageNames[stage - 11]. offs slides the name in from the right in three
			// steps, holds it for eight frames and slides it out to the left. After 14 frames the
			// stage checks run and play resumes in state 7.
			case 16: {
				final short[] offs = { 140, 90, 40, 0, 0, 0, 0, 0, 0, 0, 0, -40, -90, -140 };
				g.setFont(GameCanvas.smallFont);
				Renderer.addRect((byte) 1, Camera.cameraX, Camera.cameraY + 160 - 15, 240, 30, true, 20,
						5853482, 5001);
				Renderer.addText((byte) 4, GameCanvas.villageNames[this.gameWorld.stage - 11],
						Camera.cameraX + 120 + offs[this.bannerFrame], Camera.cameraY + 160 - 10, 17, 16777215,
						5002);
				boolean done = false;
				++this.bannerFrame;
				if (this.bannerFrame >= offs.length) {
					this.bannerFrame = 0;
					done = true;
				}
				// Some stages queue a story scene when the banner ends, based on flags. Where
				// the flag is set here, that scene plays only once.
				if (done) {
					switch (this.gameWorld.stage) {
						case 11: {
							if (GameWorld.flags[0][1] != 1) {
								this.gameWorld.nextStage = 0;
								this.gameWorld.pendingTransition = true;
							}
							break;
						}
						case 12: {
							if (GameWorld.flags[10][0] == 1
									&& GameWorld.flags[10][1] != 1) {
								this.gameWorld.nextStage = 17;
								this.gameWorld.pendingTransition = true;
							}
							break;
						}
						// For stage 14 both checks can fire. The flag check runs second, so an
						// unset flags[1][0] wins with nextStage 5 even when subStage is 16.
						case 14: {
							if (this.gameWorld.subStage == 16) {
								this.gameWorld.nextStage = 2;
								this.gameWorld.pendingTransition = true;
							}
							if (GameWorld.flags[1][0] != 1) {
								this.gameWorld.nextStage = 5;
								this.gameWorld.pendingTransition = true;
								GameWorld.flags[1][0] = 1;
							}
							break;
						}
						case 19: {
							if (GameWorld.flags[6][0] != 1) {
								this.gameWorld.nextStage = 10;
								this.gameWorld.pendingTransition = true;
								GameWorld.flags[6][0] = 1;
							}
							break;
						}
						case 29: {
							if (GameWorld.flags[28][1] == 1) {
								this.gameWorld.nextStage = 24;
								this.gameWorld.pendingTransition = true;
							}
							break;
						}
					}
					setState((byte) 7);
				}
				this.gameWorld.draw(g);
				break;
			}
			// Same bar as state 1, in green (0x00FF00), with width fadeProgress * 240 / 5; for
			// example, 2 gives 96 px. When fadeDone returns true, loading continues in state 1.
			case 28: {
				fillScreen(g, 0);
				Renderer.addRect((byte) 1, Camera.cameraX, Camera.cameraY + 180,
						this.gameWorld.fadeProgress * 240 / 5, 2, true, 36, 65280, 9000);
				if (this.gameWorld.fadeDone()) {
					setState((byte) 1);
					this.gameWorld.fadeProgress = 0;
				}
				break;
			}
			// Sound setting over the backdrop. It shows the single option with its current value
			// and applies the setting on every frame: track 0 plays while soundOn is 0, and all
			// music stops otherwise.
			case 4: {
				g.translate(-Camera.cameraX, -Camera.cameraY);
				fillScreen(g, 0);
				fillScreen(g, 0);
				this.updateScene();
				g.setFont(GameCanvas.smallFont);
				Renderer.addImageBytes(60, 94, 24, this.menuRects[3], 36, (byte) 0, 50);
				final String[] opts = { "\u58f0\u97f3" };
				final String[] vals = { "\u5f00", "\u5173" };
				for (int i = 0; i < opts.length; ++i) {
					Renderer.addText((byte) 4, opts[i], 70 + Camera.cameraX, 110 + i * 30 + Camera.cameraY, 17,
							16777215, 50);
					Renderer.addText((byte) 4, vals[GameCanvas.soundOn], 150 + Camera.cameraX,
							110 + i * 30 + Camera.cameraY, 17, 16777215, 50);
				}
				if (GameCanvas.soundOn == 0) {
					MusicPlayer.play(0);
				} else {
					MusicPlayer.stopAll();
				}
				drawSoftKeys(g, "\u5207\u6362", "\u8fd4\u56de");
				break;
			}
			// Confirmation before leaving a game. Confirm goes to state 21, and -7 returns to
			// state 3.
			case 30: {
				fillScreen(g, 0);
				g.setFont(GameCanvas.smallFont);
				Renderer.addText((byte) 4, "\u786e\u5b9a\u8fd4\u56de\u4e3b\u754c\u9762?", 120, 160, 17,
						16777215, 1);
				g.setColor(16777215);
				g.drawString("\u786e\u5b9a", 2, 318, 36);
				g.drawString("\u8fd4\u56de", 238, 318, 40);
				break;
			}
			// Four-entry panel menu with the same open, hold and close pattern as state 3, driven
			// by dialogTick and dialogPending, over the backdrop at depths 60 and 70.
			case 5: {
				g.translate(0, 0);
				fillScreen(g, 0);
				this.drawScene();
				final byte[][] panelOffsets = { { -2, -5, -11, -25, -51 }, { 15, 23, 33, 56, 56 } };
				if (!this.dialogPending) {
					if (this.dialogTick < 5) {
						this.drawMenuPanel(120 + panelOffsets[0][this.dialogTick], 160 + panelOffsets[1][this.dialogTick], this.dialogTick,
								60);
					} else {
						this.drawMenuPanel(120 + panelOffsets[0][4], 160 + panelOffsets[1][4], 4, 60);
						Renderer.addImageBytes(60, 99, 135, this.menuRects[6], 36, (byte) 0, 70);
						Renderer.addImageBytes(60, 99, 155, this.menuRects[7], 36, (byte) 0, 70);
						Renderer.addImageBytes(60, 99, 175, this.menuRects[8], 36, (byte) 0, 70);
						Renderer.addImageBytes(60, 99, 195, this.menuRects[9], 36, (byte) 0, 70);
						this.drawMenuArrow(86, 135 + GameCanvas.screenIndex * 20, 0, 70);
					}
				} else if (this.dialogTick < 5) {
					this.drawMenuPanel(120 + panelOffsets[0][4 - this.dialogTick], 160 + panelOffsets[1][4 - this.dialogTick], 4 - this.dialogTick,
							60);
				} else {
					// After the closing frames, an exit goes to state 3 when backToPauseMenu is
					// set and to state 2 otherwise. A confirm instead opens state 23, 24, 25 or 26
					// for selections 0 to 3.
					this.dialogTick = 0;
					this.dialogPending = false;
					if (this.exitConfirmed) {
						if (this.backToPauseMenu) {
							setState((byte) 3);
							this.backToPauseMenu = false;
						} else {
							setState((byte) 2);
						}
						this.exitConfirmed = false;
					} else {
						switch (GameCanvas.screenIndex) {
							case 0: {
								this.storyScroll = 0;
								setState((byte) 23);
								break;
							}
							case 1: {
								this.storyScroll = 0;
								setState((byte) 24);
								this.infoPaused = false;
								break;
							}
							case 2: {
								this.storyScroll = 0;
								setState((byte) 25);
								break;
							}
							case 3: {
								this.storyScroll = 0;
								setState((byte) 26);
								break;
							}
						}
					}
				}
				// Keeps the tick in 6..10 once open, as confirmTick does in state 3.
				if (this.dialogTick >= 10) {
					this.dialogTick = 6;
				} else {
					++this.dialogTick;
				}
				drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de");
				break;
			}
			case 6: {
				fillScreen(g, 0);
				fillScreen(g, 0);
				this.updateScene();
				g.setFont(GameCanvas.smallFont);
				Renderer.addImageBytes(60, 94, 24, this.menuRects[4], 36, (byte) 0, 50);
				for (int i = 0; i < GameCanvas.aboutTexts.length; ++i) {
					Renderer.addText((byte) 4, GameCanvas.aboutTexts[i], 120, 80 + i * 20, 17, 16777215,
							50);
				}
				drawSoftKeys(g, "", "\u8fd4\u56de");
				break;
			}
			case 23: {
				this.updateScene();
				g.setFont(GameCanvas.smallFont);
				Renderer.addImageBytes(60, 94, 24, this.menuRects[6], 36, (byte) 0, 50);
				for (int i = 0; i < GameCanvas.storyPart1.length; ++i) {
					if (200 + i * 20 - this.storyScroll > 30 && 200 + i * 20 - this.storyScroll <= 185) {
						Renderer.addText((byte) 4, GameCanvas.storyPart1[i], 120, 200 + i * 20 - this.storyScroll,
								17, 16777215, 50);
					}
				}
				// This fill is drawn at once, before the queued text and backdrop are flushed, so
				// it does not cover them.
				fillScreen(g, 0);
				if (++this.storyScroll >= GameCanvas.storyPart1.length * 20 + 200) {
					this.storyScroll = 0;
				}
				drawSoftKeys(g, "", "\u8fd4\u56de");
				break;
			}
			// Exit confirmation on the menu. Confirm stops and releases the music and opens the
			// end-picture overlay; -7 returns to state 2.
			case 19: {
				fillScreen(g, 0);
				g.setFont(GameCanvas.smallFont);
				final String[] confirmText = { "\u786e\u8ba4\u9000\u51fa\u6e38\u620f?" };
				g.setFont(GameCanvas.smallFont);
				for (int i = 0; i < confirmText.length; ++i) {
					Renderer.addText((byte) 4, confirmText[i], 120, 60 + i * 20, 17, 16777215,
							1);
				}
				Renderer.addText((byte) 4, "\u786e\u5b9a", 2, 318, 36, 16777215, 100);
				Renderer.addText((byte) 4, "\u8fd4\u56de", 238, 318, 40, 16777215, 100);
				break;
			}
			// Dialog box. screenIndex 0..3 plays the box's opening frames (msgBoxRects 0..3). From
			// 4 on, the full box, portrait, name plate, typed text and blinking arrow are drawn.
			// After textDone the frames run back (4, 3, 2, 1), and at screenIndex 4 the dialog
			// closes.
			case 10: {
				// After a battle, the world is neither drawn nor updated behind the box.
				if (!GameWorld.fromBattle) {
					this.gameWorld.draw(g);
					this.gameWorld.camera.updateObjects();
					this.gameWorld.camera.updateSpawns();
				}
				final int px = Camera.cameraX;
				final int py = Camera.cameraY + 320;
				// certain dialog lines are shown in a highlight colour
				if (GameCanvas.dialogId == 17 || GameCanvas.dialogId == 35
						|| GameCanvas.dialogId == 61 || GameCanvas.dialogId == 78
						|| GameCanvas.dialogId == 77 || GameCanvas.dialogId == 82
						|| GameCanvas.dialogId == 86 || GameCanvas.dialogId == 93
						|| GameCanvas.dialogId == 96 || GameCanvas.dialogId == 97
						|| GameCanvas.dialogId == 98 || GameCanvas.dialogId == 99
						|| GameCanvas.dialogId == 101 || GameCanvas.dialogId == 102
						|| GameCanvas.dialogId == 116 || GameCanvas.dialogId == 118
						|| GameCanvas.dialogId == 119 || GameCanvas.dialogId == 135
						|| GameCanvas.dialogId == 141 || GameCanvas.dialogId == 142
						|| GameCanvas.dialogId == 143 || GameCanvas.dialogId == 148
						|| GameCanvas.dialogId == 151 || GameCanvas.dialogId == 158
						|| GameCanvas.dialogId == 164 || GameCanvas.dialogId == 180
						|| GameCanvas.dialogId == 184 || GameCanvas.dialogId == 185
						|| GameCanvas.dialogId == 195 || GameCanvas.dialogId == 196
						|| GameCanvas.dialogId == 206 || GameCanvas.dialogId == 208
						|| GameCanvas.dialogId == 216 || GameCanvas.dialogId == 223
						|| GameCanvas.dialogId == 224 || GameCanvas.dialogId == 225) {
					// The first id list uses 0xFFEA00, the second list 0xFF1717 and every other id
					// white (0xFFFFFF).
					GameCanvas.textColor = 16771584;
				} else if (GameCanvas.dialogId == 84 || GameCanvas.dialogId == 144
						|| GameCanvas.dialogId == 149 || GameCanvas.dialogId == 150) {
					GameCanvas.textColor = 16717591;
				} else {
					GameCanvas.textColor = 16777215;
				}
				if (!GameCanvas.textDone) {
					if (GameCanvas.screenIndex < 4) {
						Renderer.addImageShorts(63, px + this.msgBoxOffsets[GameCanvas.screenIndex][0],
								py + this.msgBoxOffsets[GameCanvas.screenIndex][1],
								this.msgBoxRects[GameCanvas.screenIndex], 36, (byte) 0, 5000);
						// Held at 0 during the opening frames, so typing starts when the full box
						// first appears.
						GameCanvas.typedChars = 0;
					} else {
						// One more character is revealed per frame, capped at 2 * 11 = 22, which
						// fits in the byte.
						GameCanvas.typedChars = (byte) Math.min(++GameCanvas.typedChars, GameCanvas.charsPerLine << 1);
						// Entry 223 is replaced by this fixed string on every frame it is shown,
						// whatever content.dat held at that index. This needs contentTexts to have
						// at least 224 entries.
						if (GameCanvas.dialogId == 223) {
							GameCanvas.contentTexts[223] = "\u5728\u4e0b\u4e00\u90e8\u4e2d\uff0c\u5170\u4fee\u65af\u3001\u4e9a\u745f\u548c\u6211\u5c06\u8fdb\u5165\u7687\u5bab\u548c\u795e\u79d8\u4eba\u7269\u5c55\u5f00\u9762\u5bf9\u9762\u7684\u6597\u4e89\uff0c\u66f4\u591a\u5267\u60c5\uff0c\u66f4\u591a\u6280\u80fd\uff0c\u66f4\u591a\u7cbe\u5f69\u3002";
						}
						final int len = GameCanvas.contentTexts[GameCanvas.dialogId].length();
						if (GameCanvas.headIndex != -1) {
							final short[][] headRects = { { 0, 0, 29, 33 }, { 30, 0, 30, 33 }, { 61, 0, 25, 33 },
									{ 87, 0, 33, 33 }, { 122, 0, 33, 33 }, { 0, 34, 35, 36 }, { 38, 34, 28, 31 },
									{ 67, 34, 35, 34 }, { 102, 38, 31, 32 }, { 134, 35, 31, 35 } };
							Renderer.addImageShorts(50, px + 14, py - 65,
									headRects[GameCanvas.headIndex], 36, (byte) 0, 5000);
						}
						Renderer.addImageShorts(63, px + this.msgBoxOffsets[4][0],
								py + this.msgBoxOffsets[4][1], this.msgBoxRects[4], 36, (byte) 0, 5000);
						Renderer.addImageBytes(64, px + 14, py - 50,
								this.namePlateRects[GameCanvas.namePlateIndex], 36, (byte) 0, 5000);
						g.setFont(GameCanvas.smallFont);
						Renderer.addText((byte) 4,
								GameCanvas.contentTexts[GameCanvas.dialogId].substring(
										Math.min(GameCanvas.textPage * GameCanvas.charsPerLine, len),
										Math.min(len, GameCanvas.textPage * GameCanvas.charsPerLine
												+ Math.min(GameCanvas.typedChars, GameCanvas.charsPerLine))),
								px + 14, py - 51, 20, GameCanvas.textColor, 5001);
						// The lower line appears only after the upper line is full and only if a
						// line follows textPage. (len + 10) / 11 counts lines, so a 30-character
						// text has 3 lines: page 0 gets a lower line and page 2 does not.
						if (GameCanvas.typedChars >= GameCanvas.charsPerLine
								&& GameCanvas.textPage < (GameCanvas.contentTexts[GameCanvas.dialogId].toCharArray().length
										+ GameCanvas.charsPerLine - 1) / GameCanvas.charsPerLine - 1) {
							Renderer.addText((byte) 4,
									GameCanvas.contentTexts[GameCanvas.dialogId]
											.substring(Math.min((GameCanvas.textPage + 1) * GameCanvas.charsPerLine, len),
													Math.min(len,
															(GameCanvas.textPage + 1) * GameCanvas.charsPerLine
																	+ Math.min(GameCanvas.typedChars - GameCanvas.charsPerLine,
																			GameCanvas.charsPerLine))),
									px + 14, py - 31, 20, GameCanvas.textColor, 5001);
						}
						// The arrow uses sub-rectangle 0 for four frames and 1 for two, a
						// six-frame blink.
						final int arrowX = px + 240 - 14;
						final int arrowY = py - 1;
						final byte[][] arrowRects = { { 0, 0, 12, 13 }, { 13, 0, 12, 12 } };
						final byte[] arrowFrames = { 0, 0, 0, 0, 1, 1 };
						Renderer.addImageBytes(73, arrowX, arrowY, arrowRects[arrowFrames[this.arrowStep]],
								36, (byte) 0, 9000);
						if (++this.arrowStep >= arrowFrames.length) {
							this.arrowStep = 0;
						}
					}
				} else if (GameCanvas.screenIndex < 4) {
					// Closing frames reuse the box frames in reverse, 4 - screenIndex giving 4, 3,
					// 2, 1.
					Renderer.addImageShorts(63, px + this.msgBoxOffsets[4 - GameCanvas.screenIndex][0],
							py + this.msgBoxOffsets[4 - GameCanvas.screenIndex][1],
							this.msgBoxRects[4 - GameCanvas.screenIndex], 36, (byte) 0, 5000);
				} else {
					// Closing is finished. A battle dialog returns to state 2 and clears
					// fromBattle; any other dialog resumes play in state 7. Paging state is reset
					// for the next dialog. The cursor is kept while a transition is pending, and
					// setSpawnState gets 2 only for nextScene 6 with no transition pending, 7
					// otherwise.
					if (GameWorld.fromBattle) {
						setState((byte) 2);
						GameWorld.fromBattle = false;
					} else {
						setState((byte) 7);
					}
					GameCanvas.textDone = false;
					GameCanvas.textPage = 0;
					if (!this.gameWorld.pendingTransition) {
						this.gameWorld.cursor = 0;
					}
					if (this.gameWorld.nextScene == 6 && !this.gameWorld.pendingTransition) {
						Camera.setSpawnState(this.gameWorld.nextScene, (byte) 2);
					} else {
						Camera.setSpawnState(this.gameWorld.nextScene, (byte) 7);
					}
				}
				// During typing this cycles 5..11 (11 wraps to 5), so it never falls back to the
				// opening range 0..4.
				GameCanvas.screenIndex = ((GameCanvas.screenIndex > 10) ? 5 : (GameCanvas.screenIndex + 1));
				break;
			}
			// Three character pages, switched by left and right. Unpaused, a page scrolls its text
			// through a window: page 0 shows 125 < y <= 185 starting at 200, and pages 1 and 2
			// show 40 < y <= 175 starting at 180. Paused by up or down, a page shows its help
			// slice instead.
			case 24: {
				this.updateScene();
				g.setFont(GameCanvas.smallFont);
				Renderer.addImageBytes(60, 94, 24, this.menuRects[7], 36, (byte) 0, 50);
				switch (GameCanvas.screenIndex) {
					case 0: {
						Renderer.addImage(75, 64, 120, 36, (byte) 0, 50);
						Renderer.addText((byte) 4, "\u5170", 75, 30, 20, 65526, 50);
						Renderer.addText((byte) 4, "\u4fee", 75, 50, 20, 65526, 50);
						Renderer.addText((byte) 4, "\u65af", 75, 70, 20, 65526, 50);
						if (!this.infoPaused) {
							for (int i = 0; i < GameCanvas.storyPart2.length; ++i) {
								if (200 + i * 20 - this.infoScroll > 125
										&& 200 + i * 20 - this.infoScroll <= 185) {
									Renderer.addText((byte) 4, GameCanvas.storyPart2[i], 120,
											200 + i * 20 - this.infoScroll, 17, 16777215, 50);
								}
							}
							if (++this.infoScroll >= GameCanvas.storyPart2.length * 20 + 100) {
								this.infoScroll = 0;
							}
							// This break leaves the page switch, so the help lines below are
							// reached only while paused.
							break;
						}
						for (int i = 0; i < 5; ++i) {
							Renderer.addText((byte) 4, GameCanvas.helpTexts[i], 120, 130 + i * 20, 17,
									16777215, 50);
						}
						break;
					}
					case 1: {
						Renderer.addImage(76, 143, 164, 36, (byte) 0, 50);
						Renderer.addText((byte) 4, "\u5e1d  \u745f", 157, 45, 20, 65526, 50);
						if (!this.infoPaused) {
							for (int i = 0; i < GameCanvas.storyPart3.length; ++i) {
								if (180 + i * 20 - this.infoScroll > 40
										&& 180 + i * 20 - this.infoScroll <= 175) {
									Renderer.addText((byte) 4, GameCanvas.storyPart3[i], 5,
											180 + i * 20 - this.infoScroll, 20, 16777215, 50);
								}
							}
							if (++this.infoScroll >= GameCanvas.storyPart3.length * 20 + 180) {
								this.infoScroll = 0;
							}
							break;
						}
						for (int i = 5; i < 14; ++i) {
							Renderer.addText((byte) 4, GameCanvas.helpTexts[i], 20, 33 + (i - 5) * 20, 20,
									16777215, 50);
						}
						break;
					}
					case 2: {
						Renderer.addImageRegion(77, 143, 191, 20, 0, 63, 144, 36, (byte) 0, 50);
						Renderer.addText((byte) 4, "\u9732  \u53ef", 160, 30, 20, 65526, 50);
						if (!this.infoPaused) {
							for (int i = 0; i < GameCanvas.storyPart4.length; ++i) {
								if (180 + i * 20 - this.infoScroll > 40
										&& 180 + i * 20 - this.infoScroll <= 175) {
									Renderer.addText((byte) 4, GameCanvas.storyPart4[i], 20,
											180 + i * 20 - this.infoScroll, 20, 16777215, 50);
								}
							}
							if (++this.infoScroll >= GameCanvas.storyPart4.length * 20 + 180) {
								this.infoScroll = 0;
							}
							break;
						}
						for (int i = 14; i < 21; ++i) {
							Renderer.addText((byte) 4, GameCanvas.helpTexts[i], 20, 33 + (i - 14) * 20, 20,
									16777215, 50);
						}
						break;
					}
				}
				// As in state 23, this fill lands beneath every queued item.
				fillScreen(g, 0);
				drawSoftKeys(g, "", "\u8fd4\u56de");
				break;
			}
			// Return to the menu. On the second frame releaseUnusedImages is called with an empty
			// array. On the eleventh frame, state 2 takes over and backToPauseMenu is cleared.
			case 21: {
				fillScreen(g, 0);
				Camera.resetCamera(0, 0);
				g.setFont(GameCanvas.smallFont);
				Renderer.addText((byte) 4, "\u6b63\u5728\u8fd4\u56de\u4e3b\u754c\u9762", 120, 160, 17,
						16777215, 1);
				if (GameCanvas.screenIndex == 1) {
					Renderer.releaseUnusedImages(new int[0]);
				}
				if (++GameCanvas.screenIndex > 10) {
					this.backToPauseMenu = false;
					setState((byte) 2);
				}
				break;
			}
			// Five tutorial pages, with wrapping left and right keys. Each page queues its icons
			// and then its slice of skillIntroTexts in 20 px rows from y = 110.
			case 25: {
				fillScreen(g, 0);
				this.updateScene();
				g.setFont(GameCanvas.smallFont);
				Renderer.addImageBytes(60, 94, 24, this.menuRects[8], 36, (byte) 0, 50);
				switch (GameCanvas.screenIndex) {
					case 0: {
						Renderer.addImageRegion(112, 98, 61, 0, 0, 50, 14, 36, (byte) 0, 50);
						Renderer.addImageRegion(112, 91, 59, 50, 14, 50, 14, 36, (byte) 0, 49);
						Renderer.addImage(113, 84, 57, 36, (byte) 0, 48);
						for (int i = 0; i < 6; ++i) {
							Renderer.addText((byte) 4, GameCanvas.skillIntroTexts[i], 5, 110 + i * 20, 20,
									16777215, 50);
						}
						break;
					}
					case 1: {
						for (int i = 0; i < 4; ++i) {
							Renderer.addImageRegion(112, 106 + i * 7, 61, 45, 42, 13, 12, 36, (byte) 0, 50);
						}
						for (int i = 6; i < 14; ++i) {
							Renderer.addText((byte) 4, GameCanvas.skillIntroTexts[i], 5, 110 + (i - 6) * 20, 20,
									16777215, 50);
						}
						break;
					}
					case 2: {
						Renderer.addImageRegion(112, 101, 61, 0, 42, 45, 7, 36, (byte) 0, 45);
						Renderer.addImageRegion(112, 104, 60, 0, 49, 35, 5, 36, (byte) 0, 46);
						Renderer.addImageRegion(112, 104, 60, 0, 54, 15, 5, 36, (byte) 0, 47);
						for (int i = 14; i < 20; ++i) {
							Renderer.addText((byte) 4, GameCanvas.skillIntroTexts[i], 5, 110 + (i - 14) * 20, 20,
									16777215, 50);
						}
						break;
					}
					case 3: {
						Renderer.addImageRegion(95, 111, 61, 0, 35, 17, 17, 36, (byte) 0, 50);
						Renderer.addImageRegion(95, 98, 59, 54, 5, 12, 12, 36, (byte) 0, 50);
						Renderer.addImageRegion(95, 129, 59, 36, 18, 12, 12, 36, (byte) 0, 50);
						for (int i = 20; i < 23; ++i) {
							Renderer.addText((byte) 4, GameCanvas.skillIntroTexts[i], 5, 110 + (i - 20) * 20, 20,
									16777215, 50);
						}
						break;
					}
					case 4: {
						Renderer.addImage(22, 91, 61, 36, (byte) 0, 50);
						Renderer.addImage(80, 113, 61, 36, (byte) 0, 50);
						Renderer.addImage(21, 138, 61, 36, (byte) 0, 50);
						for (int i = 23; i < 26; ++i) {
							Renderer.addText((byte) 4, GameCanvas.skillIntroTexts[i], 5, 110 + (i - 23) * 20, 20,
									16777215, 50);
						}
						break;
					}
				}
				drawSoftKeys(g, "", "\u8fd4\u56de");
				break;
			}
			// Key guide listed under label rect 9.
			case 26: {
				fillScreen(g, 0);
				this.updateScene();
				g.setFont(GameCanvas.smallFont);
				Renderer.addImageBytes(60, 94, 24, this.menuRects[9], 36, (byte) 0, 50);
				for (int i = 0; i < GameCanvas.keyGuideTexts.length; ++i) {
					Renderer.addText((byte) 4, GameCanvas.keyGuideTexts[i], 120, 58 + i * 20, 17,
							16777215, 50);
				}
				drawSoftKeys(g, "", "\u8fd4\u56de");
				break;
			}
			// Help paged three strings at a time over the world. Nineteen strings give pageCount =
			// (19 - 1) / 3 + 1 = 7, and page 6 shows only index 18. '<<' and '>>' appear only when
			// a previous or next page exists.
			case 27: {
				this.gameWorld.draw(g);
				final int cy = Camera.cameraY + 160;
				int x = Camera.cameraX + 120;
				g.setFont(GameCanvas.smallFont);
				this.pageCount = (GameCanvas.controlHelpTexts.length - 1) / 3 + 1;
				// Wraps an out-of-range page into 0..6; for example, -1 becomes 6 and 7 becomes 0.
				if (GameCanvas.screenIndex >= this.pageCount || GameCanvas.screenIndex < 0) {
					GameCanvas.screenIndex = (GameCanvas.screenIndex + this.pageCount) % this.pageCount;
				}
				this.drawMenuPanel(x - 51, cy + 56, 4, 9000);
				final int textIndex = GameCanvas.screenIndex * 3;
				Renderer.addImageBytes(60, x - 26, cy - 28, this.menuRects[9], 36, (byte) 0, 9100);
				for (int i = 0; i < 3 && textIndex + i < GameCanvas.controlHelpTexts.length; ++i) {
					Renderer.addText((byte) 4, GameCanvas.controlHelpTexts[textIndex + i], x,
							cy - 26 + i * 20, 17, 16777215, 9100);
				}
				if (GameCanvas.screenIndex != 0) {
					Renderer.addText((byte) 4, "<<", x - 1, cy + 40, 24,
							this.blinkOn ? 16777215 : 16711680, 9100);
				}
				if (GameCanvas.screenIndex != this.pageCount - 1) {
					Renderer.addText((byte) 4, ">>", x + 1, cy + 40, 20,
							this.blinkOn ? 16777215 : 16711680, 9100);
				}
				this.blinkOn = !this.blinkOn;
				drawSoftKeys(g, "", "\u8fd4\u56de");
				break;
			}
			// Same setting as state 4, but drawn on the panel over the world. -7 returns through
			// previousState.
			case 29: {
				this.gameWorld.draw(g);
				final int cy = Camera.cameraY + 160;
				int x = Camera.cameraX + 120;
				g.setFont(GameCanvas.smallFont);
				this.drawMenuPanel(x - 51, cy + 56, 4, 9000);
				Renderer.addImageBytes(60, x - 26, cy - 28, this.menuRects[3], 36, (byte) 0, 9100);
				final String[] opts = { "\u58f0\u97f3" };
				final String[] vals = { "\u5f00", "\u5173" };
				for (int i = 0; i < opts.length; ++i) {
					Renderer.addText((byte) 4, opts[i], x - 30, cy + 10 + i * 30, 36, 16777215,
							9100);
					Renderer.addText((byte) 4, vals[GameCanvas.soundOn], x + 10, cy + 10 + i * 30,
							36, 16777215, 9100);
				}
				if (GameCanvas.soundOn == 0) {
					MusicPlayer.play(0);
				} else {
					MusicPlayer.stopAll();
				}
				drawSoftKeys(g, "\u5207\u6362", "\u8fd4\u56de");
				break;
			}
		}
		// sort the queued draw items by depth (insertion sort), then draw them
		// Stable insertion sort of this frame's queued draw items by depth: items with equal depth
		// keep their queue order, so the later-queued one is drawn on top. The sort must finish
		// before any drawItem call, and recentCount is cleared afterwards so the next frame starts
		// with an empty queue.
		for (int i = 1; i < Renderer.recentCount; ++i) {
			if (Renderer.zOrder[Renderer.recentIndices[i]] < Renderer.zOrder[Renderer.recentIndices[i - 1]]) {
				final int temp = Renderer.recentIndices[i];
				int j = i - 1;
				do {
					Renderer.recentIndices[j + 1] = Renderer.recentIndices[j];
					--j;
				} while (j >= 0 && Renderer.zOrder[temp] < Renderer.zOrder[Renderer.recentIndices[j]]);
				Renderer.recentIndices[j + 1] = temp;
			}
		}
		for (int i = 0; i < Renderer.recentCount; ++i) {
			Renderer.drawItem(g, Renderer.recentIndices[i]);
		}
		Renderer.recentCount = 0;
	}

	/**
	 * Queues one panel frame from image 61. Types 0..2 are single pieces. Type 3 is a mirrored 19
	 * px cap, one 13 px strip and a cap, 51 px in all. Type 4 is the mirrored cap, five strips and
	 * a cap, 103 px. The strips sit 1 px above the caps, and any other type queues nothing.
	 */
	private void drawMenuPanel(final int x, final int y, final int type, final int depth) {
		switch (type) {
			case 0:
			case 1:
			case 2: {
				Renderer.addImageShorts(61, x, y, this.menuPanelRects[type], 36, (byte) 0, depth);
				break;
			}
			case 3: {
				Renderer.addImageShorts(61, x, y, this.menuPanelRects[3], 36, (byte) 1, depth);
				Renderer.addImageShorts(61, x + 19, y - 1, this.menuPanelRects[4], 36, (byte) 0, depth);
				Renderer.addImageShorts(61, x + 32, y, this.menuPanelRects[3], 36, (byte) 0, depth);
				break;
			}
			case 4: {
				Renderer.addImageShorts(61, x, y, this.menuPanelRects[3], 36, (byte) 1, depth);
				for (int i = 0; i < 5; ++i) {
					Renderer.addImageShorts(61, x + 19 + i * 13, y - 1, this.menuPanelRects[4], 36, (byte) 0, depth);
				}
				Renderer.addImageShorts(61, x + 84, y, this.menuPanelRects[3], 36, (byte) 0, depth);
				break;
			}
		}
	}

	/**
	 * Resumes from a hide pause and consumes that key; otherwise it routes the key to the overlay
	 * on screen or acts for the current state. Codes 48, 50, 52, 53, 54 and 56 are the MIDP keys
	 * '0', '2', '4', '5', '6' and '8'. The negative device codes are paired with them as the cases
	 * show: -1 with 50, -2 with 56, -3 with 52, -4 with 54 and -5 with 53.
	 */
	public final void keyPressed(final int key) {
		if (GameCanvas.pausedByHide) {
			// Music restarts only if hideNotify found it playing.
			if (GameCanvas.resumeSoundOnShow) {
				GameCanvas.resumeSoundOnShow = false;
				MusicPlayer.play(0);
			}
			GameCanvas.pausedByHide = false;
			return;
		}
		if (GameCanvas.showingPicture) {
			if (key == -6) {
				GameCanvas.pictureConfirmed = true;
				GameCanvas.pictureDone = true;
				return;
			}
			// -7 closes the start overlay directly, whereas the end overlay below reports a cancel
			// through pictureDone.
			if (key == -7) {
				GameCanvas.showingPicture = false;
				GameCanvas.picture = null;
				return;
			}
			return;
		} else if (GameCanvas.showingEndPicture) {
			if (key == -6) {
				GameCanvas.pictureConfirmed = true;
				GameCanvas.pictureDone = true;
				return;
			}
			if (key == -7) {
				GameCanvas.pictureConfirmed = false;
				GameCanvas.pictureDone = true;
				return;
			}
			return;
		} else {
			switch (screenState) {
				case -3: {
					setState((byte) -2);
					break;
				}
				case -2: {
					setState((byte) -1);
					break;
				}
				// Slot 25 is released when the splash sequence hands over to loading.
				case -1: {
					Renderer.resetImageSlot(25);
					setState((byte) 20);
					break;
				}
				case 20: {
					// Keys are ignored until content.dat has been read on frame 1 of this state.
					if (GameCanvas.screenIndex > 1) {
						setState((byte) 0);
						break;
					}
					break;
				}
				case 2: {
					switch (key) {
						case -6:
						case -5:
						case 53: {
							switch (GameCanvas.screenIndex) {
								case 0: {
									// loadGame's result is not checked. If reading fails, the
									// fields keep whatever was read or held before, and state 1
									// starts from them.
									loadGame();
									Renderer.resetImageSlot(74);
									Renderer.resetImageSlot(75);
									Renderer.resetImageSlot(77);
									Renderer.resetImageSlot(76);
									Renderer.resetImageSlot(83);
									Renderer.resetImageSlot(86);
									Renderer.resetImageSlot(87);
									Renderer.resetImageSlot(99);
									Renderer.resetImageSlot(97);
									Renderer.resetImageSlot(100);
									Renderer.resetImageSlot(98);
									setState((byte) 1);
									break;
								}
								case 1: {
									Renderer.resetImageSlot(74);
									Renderer.resetImageSlot(75);
									Renderer.resetImageSlot(77);
									Renderer.resetImageSlot(76);
									Renderer.resetImageSlot(83);
									Renderer.resetImageSlot(86);
									Renderer.resetImageSlot(87);
									Renderer.resetImageSlot(99);
									Renderer.resetImageSlot(97);
									Renderer.resetImageSlot(100);
									Renderer.resetImageSlot(98);
									setState((byte) 28);
									break;
								}
								case 2: {
									// Opens the picture overlay. If createImage throws, picture
									// keeps its previous value, and while it is null the dialog
									// draws text only.
									GameCanvas.showingPicture = true;
									try {
										GameCanvas.picture = Image.createImage("/last.png");
									} catch (IOException ex) {
										ex.printStackTrace();
									}
									break;
								}
								case 3: {
									setState((byte) 5);
									break;
								}
								case 4: {
									setState((byte) 4);
									break;
								}
								case 5: {
									setState((byte) 6);
									break;
								}
								case 6: {
									setState((byte) 19);
									break;
								}
							}
							break;
						}
						case -4:
						case 54: {
							// Seven entries wrap: 6 goes to 0 and 0 back to 6. introTick restarts
							// so image 58 replays its move.
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 6) ? 0 : (GameCanvas.screenIndex + 1));
							this.introTick = 0;
							break;
						}
						case -3:
						case 52: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 0) ? 6 : (GameCanvas.screenIndex - 1));
							this.introTick = 0;
							break;
						}
					}
					break;
				}
				case 24: {
					switch (key) {
						case -7: {
							setState((byte) 5);
							break;
						}
						case -3:
						case 52: {
							// Changing page restarts the scroll and leaves the paused help view.
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 0) ? 2 : (GameCanvas.screenIndex - 1));
							this.infoScroll = 0;
							this.infoPaused = false;
							break;
						}
						case -4:
						case 54: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 2) ? 0 : (GameCanvas.screenIndex + 1));
							this.infoScroll = 0;
							this.infoPaused = false;
							break;
						}
						case -1:
						case 50:
						case -2:
						case 56: {
							// Up or down switches the page between scrolling text and help lines.
							this.infoPaused = !this.infoPaused;
							break;
						}
					}
					break;
				}
				case 23: {
					switch (key) {
						case -7:
						case -11: {
							// Goes back to the state that opened this one, which is state 5 in
							// this class.
							setState(GameCanvas.previousState);
							break;
						}
					}
					break;
				}
				case 6: {
					switch (key) {
						case -7:
						case -11: {
							setState(GameCanvas.previousState);
							break;
						}
					}
					break;
				}
				case 25: {
					switch (key) {
						case -7: {
							setState((byte) 5);
							break;
						}
						case -3:
						case 52: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 0) ? 4 : (GameCanvas.screenIndex - 1));
							break;
						}
						case -4:
						case 54: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 4) ? 0 : (GameCanvas.screenIndex + 1));
							break;
						}
					}
					break;
				}
				case 26: {
					switch (key) {
						case -7: {
							setState((byte) 5);
							break;
						}
					}
					break;
				}
				case 30: {
					switch (key) {
						case -7: {
							setState((byte) 3);
							break;
						}
						case -6:
						case -5:
						case 53: {
							this.storyScroll = 0;
							setState((byte) 21);
							break;
						}
					}
					break;
				}
				case 8: {
					switch (key) {
						case -6:
						case -5:
						case 53: {
							switch (GameCanvas.screenIndex) {
								case 0: {
									loadGame();
									setState((byte) 1);
									break;
								}
								case 1: {
									setState((byte) 21);
									break;
								}
							}
							break;
						}
						case -2:
						case 56: {
							// Two entries: 1 + 1 >= 2 wraps to 0, and 0 - 1 <= -1 wraps to 1.
							GameCanvas.screenIndex = ((GameCanvas.screenIndex + 1 >= 2) ? 0 : (GameCanvas.screenIndex + 1));
							break;
						}
						case -1:
						case 50: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex - 1 <= -1) ? 1 : (GameCanvas.screenIndex - 1));
							break;
						}
					}
					break;
				}
				case 5: {
					switch (key) {
						case -6:
						case -5:
						case 53: {
							this.dialogTick = 0;
							this.dialogPending = true;
							break;
						}
						case -7: {
							// The closing frames still play, after which paint leaves to state 3
							// or 2 instead of opening an entry.
							GameCanvas.screenIndex = 0;
							this.dialogTick = 0;
							this.exitConfirmed = true;
							this.dialogPending = true;
							break;
						}
						case -2:
						case 56: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 3) ? 0 : (GameCanvas.screenIndex + 1));
							break;
						}
						case -1:
						case 50: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 0) ? 3 : (GameCanvas.screenIndex - 1));
							break;
						}
					}
					break;
				}
				case 3: {
					switch (key) {
						case -5:
						case 53:
						case -6: {
							// Starts the closing frames; paint acts on the selection when they
							// end.
							this.confirmPressed = true;
							this.confirmTick = 0;
							break;
						}
						case -1:
						case 50: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 0) ? 3 : (GameCanvas.screenIndex - 1));
							break;
						}
						case -2:
						case 56: {
							GameCanvas.screenIndex = ((GameCanvas.screenIndex == 3) ? 0 : (GameCanvas.screenIndex + 1));
							break;
						}
					}
					break;
				}
				case 4:
				case 29: {
					switch (key) {
						case -11:
						case -7: {
							setState(GameCanvas.previousState);
							break;
						}
						case -6:
						case -4:
						case -3:
						case -2:
						case -1:
						case 50:
						case 52:
						case 54:
						case 56: {
							// Every arrow key and -6 toggle the single option between 0 and 1. -11
							// and -7 go back to the opening state: 2 for state 4, 3 for state 29.
							GameCanvas.soundOn = ((GameCanvas.soundOn == 0) ? 1 : 0);
							break;
						}
					}
					break;
				}
				case 19: {
					switch (key) {
						case -6:
						case -5:
						case 53: {
							// Music is stopped and released before the end overlay opens.
							MusicPlayer.stopAll();
							MusicPlayer.release();
							GameCanvas.showingEndPicture = true;
							try {
								GameCanvas.picture = Image.createImage("/last.png");
							} catch (IOException ex) {
								ex.printStackTrace();
							}
							break;
						}
						case -7: {
							setState((byte) 2);
							break;
						}
					}
					break;
				}
				case 7: {
					// Every key reaches GameWorld first, including -7 and -6, before they switch
					// to the pause screen or the menu.
					this.gameWorld.onKey(key);
					switch (key) {
						case -7: {
							setState((byte) 9);
							if (GameCanvas.soundOn == 0) {
								MusicPlayer.stopAll();
							}
							break;
						}
						case -6: {
							this.confirmTick = 0;
							setState((byte) 3);
							break;
						}
					}
					break;
				}
				case 10: {
					switch (key) {
						case -5:
						case 53: {
							// Acts only while typing (screenIndex above 4) and before the text
							// ends. While more than two lines remain past textPage, the first
							// press finishes the page and the next moves two lines on. On the last
							// page, the second press sets textDone and restarts screenIndex for
							// the closing frames. For example, 30 characters make 3 lines: page 0
							// advances to page 2, and page 2 ends.
							if (!GameCanvas.textDone && GameCanvas.screenIndex > 4) {
								if (GameCanvas.textPage < (GameCanvas.contentTexts[GameCanvas.dialogId].toCharArray().length + GameCanvas.charsPerLine - 1)
										/ GameCanvas.charsPerLine - 2) {
									if (GameCanvas.typedChars < GameCanvas.charsPerLine << 1) {
										GameCanvas.typedChars = (byte) (GameCanvas.charsPerLine << 1);
									} else {
										GameCanvas.textPage += 2;
										GameCanvas.typedChars = 0;
									}
									return;
								}
								if (GameCanvas.typedChars < GameCanvas.charsPerLine << 1) {
									GameCanvas.typedChars = (byte) (GameCanvas.charsPerLine << 1);
								} else {
									GameCanvas.textDone = true;
									GameCanvas.screenIndex = 0;
								}
								return;
							}
							break;
						}
					}
					break;
				}
				case 9: {
					switch (key) {
						case -7: {
							setState((byte) 7);
							// Music resumes only while the setting is 0.
							if (GameCanvas.soundOn == 0) {
								MusicPlayer.play(0);
								break;
							}
							break;
						}
					}
					break;
				}
				case 27: {
					switch (key) {
						case -7: {
							setState(GameCanvas.previousState);
							break;
						}
						case -3:
						case 52: {
							// Unlike the other paged states, these pages clamp instead of
							// wrapping.
							if (GameCanvas.screenIndex > 0) {
								--GameCanvas.screenIndex;
								break;
							}
							break;
						}
						case -4:
						case 54: {
							if (GameCanvas.screenIndex < this.pageCount - 1) {
								++GameCanvas.screenIndex;
								break;
							}
							break;
						}
					}
					break;
				}
			}
			return;
		}
	}

	/**
	 * Releases are passed on only in state 7, and onKeyReleased receives no key code.
	 */
	public final void keyReleased(final int key) {
		if (GameCanvas.screenState == 7) {
			this.gameWorld.onKeyReleased();
		}
	}

	public final void showNotify() {
	}

	/**
	 * Called by MIDP when the canvas leaves the screen. It records whether music was playing,
	 * stops it and sets the flag that paint and keyPressed check first.
	 */
	public final void hideNotify() {
		if (MusicPlayer.isPlaying()) {
			GameCanvas.resumeSoundOnShow = true;
		}
		MusicPlayer.stopAll();
		GameCanvas.pausedByHide = true;
	}

	/**
	 * Opens the store, creating it when absent because the second argument is true. On failure the
	 * stack trace is printed and recordStore keeps its previous value.
	 */
	private void openRecordStore() {
		try {
			this.recordStore = RecordStore.openRecordStore("Atlantis", true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes all progress as a single record. The world is reset first, then the old store is
	 * deleted (a failure such as a missing store is printed and ignored) and recreated. The new
	 * record is therefore the first in a fresh store, which RMS gives ID 1, the ID loadGame reads.
	 * Any error leaves through sneakyThrow as an undeclared throw.
	 */
	public final void saveGame() {
		try {
			this.gameWorld.reset();
			try {
				RecordStore.deleteRecordStore("Atlantis");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.openRecordStore();
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final DataOutputStream dos = new DataOutputStream(bos);
			// The save layout is stage, subStage, partySize, mapId and playerIndex as bytes, then
			// partyIds, then flags as bytes, then actorStats as shorts. loadGame must read
			// the fields in exactly this order.
			dos.writeByte(this.gameWorld.stage);
			dos.writeByte(this.gameWorld.subStage);
			dos.writeByte(this.gameWorld.partySize);
			dos.writeByte(GameWorld.mapId);
			dos.writeByte(GameWorld.playerIndex);
			for (int i = 0; i < GameWorld.partyIds.length; ++i) {
				dos.writeByte(GameWorld.partyIds[i]);
			}
			for (int i = 0; i < GameWorld.flags.length; ++i) {
				// Every row is written with row 1's length, so flags, like actorStats below, needs
				// at least two rows, all of that length.
				for (int j = 0; j < GameWorld.flags[1].length; ++j) {
					dos.writeByte(GameWorld.flags[i][j]);
				}
			}
			for (int i = 0; i < GameWorld.actorStats.length; ++i) {
				for (int j = 0; j < GameWorld.actorStats[1].length; ++j) {
					dos.writeShort(GameWorld.actorStats[i][j]);
				}
			}
			// The record is 5 + partyIds.length + the flags cell count + 2 * the actorStats cell
			// count bytes long.
			final byte[] data = bos.toByteArray();
			bos.close();
			dos.close();
			this.recordStore.addRecord(data, 0, data.length);
			this.recordStore.closeRecordStore();
		} catch (Throwable t) {
			throw GameCanvas.<RuntimeException>sneakyThrow(t);
		}
	}

	/**
	 * Reads record 1 back in saveGame's order and returns true. On any exception it closes the
	 * store, prints the error and returns false. Fields read before the failure keep their new
	 * values, so a short record leaves progress partly loaded.
	 */
	private boolean loadGame() {
		this.openRecordStore();
		try {
			// If the store has no record 1, getRecord throws and control goes to the catch.
			final byte[] data = this.recordStore.getRecord(1);
			final ByteArrayInputStream bis = new ByteArrayInputStream(data);
			final DataInputStream dis = new DataInputStream(bis);
			bis.close();
			dis.close();
			this.gameWorld.stage = dis.readByte();
			this.gameWorld.subStage = dis.readByte();
			this.gameWorld.partySize = dis.readByte();
			GameWorld.mapId = dis.readByte();
			GameWorld.playerIndex = dis.readByte();
			for (int i = 0; i < GameWorld.partyIds.length; ++i) {
				GameWorld.partyIds[i] = dis.readByte();
			}
			for (int i = 0; i < GameWorld.flags.length; ++i) {
				for (int j = 0; j < GameWorld.flags[1].length; ++j) {
					GameWorld.flags[i][j] = dis.readByte();
				}
			}
			for (int i = 0; i < GameWorld.actorStats.length; ++i) {
				for (int j = 0; j < GameWorld.actorStats[1].length; ++j) {
					GameWorld.actorStats[i][j] = dis.readShort();
				}
			}
			this.recordStore.closeRecordStore();
			return true;
		} catch (Exception e) {
			try {
				this.recordStore.closeRecordStore();
			} catch (RecordStoreException ex) {
			}
			e.printStackTrace();
			System.out.println("READ ERROR!");
			return false;
		}
	}

	// rethrows checked I/O and record store errors without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// T is erased, so the cast does nothing at run time and the original throwable is thrown
		// unchanged. The RuntimeException return type only lets callers write throw; the method
		// never returns.
		throw (T) thrown;
	}
}
