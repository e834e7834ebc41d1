/*
 * Draws through a deferred command buffer. The add methods cull items outside a 240 by 320 view
 * offset by Camera, write their parameters into one slot of parallel static arrays and append that
 * slot to recentIndices. drawItem later replays one slot onto a Graphics. drawImage picks images
 * by id from a lazily loaded per-name cache, from rows filled by loadImageMap or from a shared
 * array. All of this state is static and shared by every caller.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Renderer {
	private static final byte OBJ_STYLE_ROUNDRECT = 0;

	private static final byte OBJ_STYLE_RECT = 1;
	private static final byte OBJ_STYLE_ARC = 2;

	private static final byte OBJ_STYLE_LINE = 3;
	private static final byte OBJ_STYLE_TEXT = 4;
	private static final byte OBJ_STYLE_IMAGE = 5;

	/**
	 * Position in this list is the image id used by getImage and by drawImage ids below 200; each
	 * name is loaded from /images/<name>.png.
	 */
	private static String[] imageNames = { "addlifeeft",
			"airshot", "arrow", "back", "bar1", "bar2", "bat", "bombpot", "bone",
			"bonfire", "book", "boss1", "boss1shandow", "boss1shot", "boss1shotdis",
			"boss2", "boss2Shot", "box", "butterfly", "button", "camel", "candraghand",
			"cantalk", "cbox", "conveydoor", "cp", "dead", "diseft", "disshot",
			"dizziness", "dust", "enemy_0", "enemy_1", "enemyboss", "explodeeft",
			"explodeeft2", "fallstone", "fb1", "fb2", "fedoor", "fire", "fireball",
			"fish", "floorbreak", "gameover", "gameoverbg", "gatherpower", "grass",
			"grassfloor", "hand", "head", "hiteft", "hititemeft", "hpmax", "hpmaxbottom",
			"hpmaxeft", "jar", "jumppoint", "light", "medicinal", "menuword", "midmenubg",
			"mouse", "msgbox", "name", "npc1", "npc2", "npc3", "npc4", "npc6", "npc7",
			"npc8", "number", "numberbutton", "openBG", "openrole0", "openrole1",
			"openrole2", "openword", "powereft", "prompt", "role0", "role1",
			"role1shandow", "role2", "role2hp", "role2shandow", "role3shandow",
			"roomlight", "rotateshot", "save", "scorpion", "shadow", "show", "sign",
			"skillicon", "skillside", "sky1", "sky2", "smallball", "star", "stick",
			"stone", "switch", "taskmsg", "tent1", "tent2", "thorn", "tishi6", "tishi7",
			"tishi8", "tree", "ui", "ui2", "water", "woodboard", "wooddoor", "wordarrow",
			"sp", "monternet" };

	private static Image[][] imageCache;

	private static Image[] sharedImages;

	/**
	 * Rows are indexed by id / 200 in drawImage; loadImageMap fills row 1.
	 */
	private static Image[][] mapImages;

	/**
	 * Next slot to write in the command arrays; advance wraps it from 249 back to 0.
	 */
	private static int cmdIndex;

	public static int[] recentIndices;

	public static short recentCount;

	/**
	 * Index k of each array from here down describes command slot k. Each add method fills only
	 * the fields its type uses, so the other fields keep values from the slot's earlier use.
	 */
	private static short[] srcX;

	private static short[] srcY;

	private static short[] srcW;

	private static short[] srcH;

	private static short[] posX;

	private static short[] posY;

	private static short[] boxW;

	private static short[] boxH;

	private static short[] arcW;

	private static short[] arcH;

	static short[] zOrder;

	private static short[] imageId;

	private static int[] anchor;

	private static byte[] transform;

	private static boolean[] filled;

	private static int[] color;

	private static String[] text;

	private static byte[] type;

	/**
	 * Loads the image on first request and caches it. A failed load leaves the slot null, so the
	 * next call tries again. id must be below imageNames.length.
	 */
	public static Image getImage(int id) {
		if (imageCache[id][0] == null) {
			imageCache[id][0] = loadImage(imageNames[id]);
		}
		return imageCache[id][0];
	}

	private static Image loadImage(String imgName) {
		try {
			return Image.createImage("/images/" + imgName + ".png");
		} catch (Exception e) {
			System.out.println("imgName:" + imgName);
			e.printStackTrace();
		}
		return null;
	}

	public static void resetImageSlot(int id) {
		imageCache[id] = null;
		imageCache[id] = new Image[1];
	}

	/**
	 * Clears every cached image whose id is not in keepIds, so keepIds {3, 7} keeps only ids 3 and
	 * 7 and an empty array clears all. Cleared images reload on their next getImage.
	 */
	public static void releaseUnusedImages(int[] keepIds) {
		for (int i = 0; i < imageCache.length; i++) {
			boolean release = true;
			for (int j = 0; j < keepIds.length; j++) {
				if (keepIds[j] != i)
					continue;
				release = false;

				break;
			}
			if (!release)
				continue;
			resetImageSlot(i);
		}
	}

	/**
	 * Text skips the visibility check, so every call takes a slot.
	 */
	public static void addText(byte layer, String str, int x,
			int y, int textAnchor, int textColor, int z) {
		text[cmdIndex] = str;

		type[cmdIndex] = OBJ_STYLE_TEXT;

		posX[cmdIndex] = (short) x;
		posY[cmdIndex] = (short) y;

		anchor[cmdIndex] = textAnchor;

		color[cmdIndex] = textColor;

		zOrder[cmdIndex] = (short) z;

		advance();
	}

	/**
	 * Records a filled arc in colour 0 with a 500 by 500 box, top-left anchor and z 9999. It takes
	 * only the position and the two angles from its arguments and is culled against that 500 by
	 * 500 box.
	 */
	public static void addArc(byte layer, int x, int y,
			int width, int height, int startAngle, int arcAngle,
			boolean fill, int arcAnchor, int arcColor, int z) {
		if (isVisible(x, y, 500, 500, 20)) {
			type[cmdIndex] = OBJ_STYLE_ARC;

			posX[cmdIndex] = (short) x;
			posY[cmdIndex] = (short) y;

			boxW[cmdIndex] = 500;
			boxH[cmdIndex] = 500;

			arcW[cmdIndex] = (short) startAngle;
			arcH[cmdIndex] = (short) arcAngle;

			filled[cmdIndex] = true;

			anchor[cmdIndex] = 20;

			color[cmdIndex] = 0;

			zOrder[cmdIndex] = 9999;

			advance();
		}
	}

	public static void addRect(byte layer, int x, int y,
			int width, int height, boolean fill, int rectAnchor,
			int rectColor, int z) {
		if (isVisible(x, y, width, height, rectAnchor)) {
			type[cmdIndex] = OBJ_STYLE_RECT;

			posX[cmdIndex] = (short) x;
			posY[cmdIndex] = (short) y;

			boxW[cmdIndex] = (short) width;
			boxH[cmdIndex] = (short) height;

			anchor[cmdIndex] = rectAnchor;

			color[cmdIndex] = rectColor;

			filled[cmdIndex] = fill;

			zOrder[cmdIndex] = (short) z;

			advance();
		}
	}

	/**
	 * Culls using the whole image's size and uses the full image as the source region; getImage
	 * loads the image here if it is not cached yet.
	 */
	public static void addImage(int id, int x, int y,
			int imgAnchor, byte trans, int z) {
		if (isVisible(x, y, getImage(id).getWidth(), getImage(id).getHeight(), imgAnchor)) {
			imageId[cmdIndex] = (short) id;

			posX[cmdIndex] = (short) x;
			posY[cmdIndex] = (short) y;

			srcX[cmdIndex] = 0;
			srcY[cmdIndex] = 0;

			srcW[cmdIndex] = (short) getImage(id).getWidth();
			srcH[cmdIndex] = (short) getImage(id).getHeight();

			anchor[cmdIndex] = imgAnchor;

			transform[cmdIndex] = trans;

			zOrder[cmdIndex] = (short) z;

			type[cmdIndex] = OBJ_STYLE_IMAGE;

			advance();
		}
	}

	/**
	 * Stores anchor 36 (bottom-left) and no transform, whatever imgAnchor and trans hold.
	 */
	public static void addImageRegion(int id, int x, int y,
			int sx, int sy, int sw,
			int sh, int imgAnchor, byte trans, int z) {
		if (isVisible(x, y, sw, sh, 36)) {
			imageId[cmdIndex] = (short) id;

			posX[cmdIndex] = (short) x;
			posY[cmdIndex] = (short) y;

			srcX[cmdIndex] = (short) sx;
			srcY[cmdIndex] = (short) sy;

			srcW[cmdIndex] = (short) sw;
			srcH[cmdIndex] = (short) sh;

			anchor[cmdIndex] = 36;

			transform[cmdIndex] = 0;

			zOrder[cmdIndex] = (short) z;

			type[cmdIndex] = OBJ_STYLE_IMAGE;

			advance();
		}
	}

	public static void addImageBytes(int id, int x, int y, byte[] clip,  int imgAnchor, byte trans, int z) {
		if (isVisible(x, y, clip[2], clip[3],imgAnchor)) {
			imageId[cmdIndex] = (short) id;

			posX[cmdIndex] = (short) x;
			posY[cmdIndex] = (short) y;

			srcX[cmdIndex] = (short) clip[0];
			srcY[cmdIndex] = (short) clip[1];

			srcW[cmdIndex] = (short) clip[2];
			srcH[cmdIndex] = (short) clip[3];

			anchor[cmdIndex] = imgAnchor;

			transform[cmdIndex] = trans;

			zOrder[cmdIndex] = (short) z;

			type[cmdIndex] = OBJ_STYLE_IMAGE;

			advance();
		}
	}

	public static void addImageShorts(int id, int x, int y,
			short[] clip,  int imgAnchor, byte trans,int z) {
		if (isVisible(x, y, clip[2], clip[3],36)) {
			imageId[cmdIndex] = (short) id;

			posX[cmdIndex] = (short) x;
			posY[cmdIndex] = (short) y;

			srcX[cmdIndex] = clip[0];
			srcY[cmdIndex] = clip[1];

			srcW[cmdIndex] = clip[2];
			srcH[cmdIndex] = clip[3];

			anchor[cmdIndex] = 36;

			transform[cmdIndex] = trans;

			zOrder[cmdIndex] = (short) z;

			type[cmdIndex] = OBJ_STYLE_IMAGE;

			advance();
		}
	}

	/**
	 * Chooses the image by id range: ids below 200 come from the per-name cache, 200 to 999 from
	 * mapImages[id / 200][id % 200], and 1000 and above from sharedImages[id % 1000]. For example,
	 * 205 gives mapImages[1][5].
	 */
	public static void drawImage(Graphics g, int id, int x, int y, int sx, int sy, int sw, int sh, int drawAnchor, int flip) {
		Image image;
		if (id >= 200) {
			if (id < 1000) {
				int j = id / 200;
				id = id % 200;

				image = mapImages[j][id];
			} else {
				image = sharedImages[(id % 1000)];
			}
		} else {
			image = getImage(id);
		}

		// flip 1 mirrors the image, 2 mirrors it and turns it 180 degrees, 3 turns it 180 degrees,
		// and any other value draws it unchanged.
		int  transform=Sprite.TRANS_NONE;
		switch (flip)
		{
		case 1:
			transform=Sprite.TRANS_MIRROR;
			break;
		case 2:
			transform=Sprite.TRANS_MIRROR_ROT180;
			break;
		case 3:
			transform=Sprite.TRANS_ROT180;
		}

		// Regions with a non-positive size or a negative origin are not drawn. Otherwise the size
		// is cut to fit inside the image, because drawRegion throws for a region past the image
		// edge; for an image of width 50, sx 40 and sw 20 give sw 10.
		if ((sw > 0) && (sh > 0) && (sx >= 0) && (sy >= 0)) {
			if (sx + sw > image.getWidth())
				sw = image.getWidth() - sx;
			if (sy + sh > image.getHeight())
				sh = image.getHeight() - sy;
			g.drawRegion(image, sx, sy, sw, sh, transform, x, y, drawAnchor);
		}
	}

	/**
	 * Tests an item against the 240 by 320 view at the camera position. Anchor 20 (top-left)
	 * treats y as the top edge, so with width 30 an x - Camera.cameraX of -29 is visible and -30
	 * is not. Any anchor other than 20 or 36 returns false, so the item is not recorded.
	 */
	private static boolean isVisible(int x, int y, int width,
			int height, int visAnchor) {
		switch (visAnchor)
		{
		case 20:
			if ((x - Camera.cameraX <= -width) || (x - Camera.cameraX >= 240) || (y - Camera.cameraY <= -height) || (y - Camera.cameraY >= 320))
				break;
			return true;
		case 36:
			// For anchor 36, y is the bottom edge, so the item is visible while 0 < y - Camera.cameraY <
			// 320 + height.
			if ((x - Camera.cameraX <= -width) || (x - Camera.cameraX >= 240) || (y - Camera.cameraY <= 0) || (y - Camera.cameraY >= 320 + height))
				break;
			return true;
		}
		return false;
	}

	/**
	 * Box overlap test that treats each y as the bottom edge, so each top is y - h. The
	 * comparisons are strict, so boxes that only touch count as overlapping: x1 0, w1 10 and x2 10
	 * overlap.
	 */
	public static boolean intersects(int x1, int y1, int w1,
			int h1, int x2, int y2,
			int w2, int h2)
	{
		int i = y1 - h1;
		int j = y2 - h2;
		if ((x1 > x2 + w2) || (x2 > x1 + w1) || (i > j + h2) || (j > i + h1))
			return false;
		return true;
	}

	/**
	 * Records the slot just filled and moves on. Slot 250 wraps to 0, so the 251st item overwrites
	 * the first. recentCount is never wrapped here, so at most 250 entries fit in recentIndices
	 * before recentCount is reset.
	 */
	private static void advance() {
		recentIndices[(recentCount++)] = cmdIndex;
		cmdIndex += 1;
		if (cmdIndex == 250)
			cmdIndex = 0;
	}

	/**
	 * 渲染一个绘制项,
	 * 绘制项保存的内容与addRect,addImage,addText等方法的参数一样,只是在此以数组形式进行渲染
	 * 
	 * @param g
	 * @param index
	 */
	public static void drawItem(Graphics g, int index) {
		switch (type[index]) {
		case OBJ_STYLE_ROUNDRECT:
			// A shape whose anchor is not 20 treats posY as its bottom edge, so posY 100 and
			// height 30 draw from y 70.
			int y = posY[index];
			if (anchor[index] != 20) {
				y = posY[index] - boxH[index];
			}
			g.setColor(color[index]);
			if (filled[index]) {
				g.fillRoundRect(posX[index], y, boxW[index], boxH[index],
						arcW[index], arcH[index]);
			} else {
				g.drawRoundRect(posX[index], y, boxW[index], boxH[index],
						arcW[index], arcH[index]);
			}
			break;
		case OBJ_STYLE_RECT:
			y = posY[index];
			if (anchor[index] != 20) {
				y = posY[index] - boxH[index];
			}
			g.setColor(color[index]);
			if (filled[index]) {
				g.fillRect(posX[index], y, boxW[index], boxH[index]);
			} else {
				g.drawRect(posX[index], y, boxW[index], boxH[index]);
			}
			break;
		case OBJ_STYLE_ARC:
			y = posY[index];
			if (anchor[index] != 20) {
				y = posY[index] - boxH[index];
			}
			g.setColor(color[index]);
			if (filled[index]) {
				g.fillArc(posX[index], y, boxW[index], boxH[index],
						arcW[index], arcH[index]);
			} else {
				g.drawArc(posX[index], y, boxW[index], boxH[index],
						arcW[index], arcH[index]);
			}
			break;
		// For lines, boxW and boxH hold the end point, not a size.
		case OBJ_STYLE_LINE:
			g.setColor(color[index]);
			g.drawLine(posX[index], posY[index], boxW[index], boxH[index]);
			break;
		case OBJ_STYLE_TEXT:
			// Pure white (0xFFFFFF) text is drawn once without a clip. Other colours draw the
			// string twice through two 20-pixel-high clip bands, the second 8 pixels lower, and
			// the clip is then reset to the 240 by 320 view.
			if (color[index] == 16777215) {
				g.setColor(color[index]);
				g.drawString(text[index], posX[index], posY[index],
						anchor[index]);
			} else {
				g.setColor(color[index]);

				g.setClip(Camera.cameraX, posY[index], 240,8+8+4);
				g.drawString(text[index], posX[index], posY[index],
						anchor[index]);

				g.setClip(Camera.cameraX, posY[index]+8, 240,8+8+4);
				g.drawString(text[index], posX[index], posY[index],
						anchor[index]);
				g.setClip(Camera.cameraX, Camera.cameraY, 240,320);
			}
			break;
		case OBJ_STYLE_IMAGE:
			Renderer.drawImage(g, imageId[index], posX[index], posY[index],
					srcX[index], srcY[index], srcW[index], srcH[index],
					anchor[index], transform[index]);
			break;
		}
	}

	/**
	 * Maps a signed byte to the range 0 to 255; -1 becomes 255.
	 */
	public static int toUnsigned(byte value) {
		int i = value;
		if (value < 0) {
			i += 256;
		}
		return i;
	}

	public static boolean getBit(short bits, byte bit) {
		if ((bits >> bit & 0x1) == 1)
			return true;
		return false;
	}

	/**
	 * Reads /imgMapPackage.dat in this order: a short that must equal 'A', an image count, that
	 * many names each prefixed by a one-byte length and stored as UTF-8, an offset table, then the
	 * image bytes. Each requested name is decoded into mapImages[1] at the name's own index, so
	 * drawImage id 200 + k draws names[k].
	 */
	public static void loadImageMap(String[] names, int mode)
	{
		int[] sortedIds = null;
		int[] ids = null;
		DataInputStream inputStream = new DataInputStream("".getClass().getResourceAsStream("/imgMapPackage.dat"));

		String[] packageNames = null;
		short count = 0;
		
		try {
			char c = (char) readShort(inputStream);
			if (c != 'A')
			{
				System.out.println("map file format error");
				return;
			}
			count = readShort(inputStream);
			packageNames = new String[count];
			for (int i = 0; i < packageNames.length; i++) {
				byte[] bytes = new byte[inputStream.read()];
				inputStream.readFully(bytes);
				packageNames[i] = new String(bytes, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The row is rebuilt on every call, so images from an earlier call are dropped.
		mapImages[1] = null;
		mapImages[1] = new Image[names.length];

		sortedIds = new int[names.length];
		ids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < packageNames.length; j++) {
				if (names[i].equals(packageNames[j])) {
					ids[i] = j;
					sortedIds[i] = j;
				}
			}
		}

		// The package ids are sorted in ascending order so that the stream can be read forward
		// only, with skipBytes() covering each gap. Ids that are not in ascending order would need
		// a negative skip.
		for (int i = 0; i < sortedIds.length; i++) {
			for (int j = i + 1; j < sortedIds.length; j++) {
				if (sortedIds[i] > sortedIds[j]) {
					// XOR swap without a temporary variable; it works because i and j always
					// differ, and swapping a slot with itself would zero it.
					sortedIds[i] ^= sortedIds[j];
					sortedIds[j] ^= sortedIds[i];
					sortedIds[i] ^= sortedIds[j];
				}
			}
		}

		try {
			// start and end offset of every image in the package
			int[] offsets = new int[count << 1];
			for (int i = 0; i < offsets.length; i++) {
				short value = readShort(inputStream);
				int offset = value;
				// A stored short of -1 (0xFFFF) becomes 65535, so offsets span 0 to 65535.
				if (value < 0) {
					offset += 65536;
				}
				offsets[i] = offset;
			}

			// Counts bytes consumed since the end of the offset table, so each skip is the gap
			// after the last image read. After reading an image that spans 100 to 160, position is
			// 160, and an image starting at 200 skips 40 bytes.
			int position = 0;
			for (int i = 0; i < sortedIds.length; i++) {
				byte[] bytes = null;
				int length = offsets[((sortedIds[i] << 1) + 1)] - offsets[(sortedIds[i] << 1)];

				int skip = offsets[(sortedIds[i] << 1)] - position;

				bytes = new byte[length];
				inputStream.skipBytes(skip);
				inputStream.readFully(bytes, 0, length);
				for (int j = 0; j < ids.length; j++) {
					if (ids[j] == sortedIds[i]) {
						mapImages[1][j] = Image.createImage(bytes, 0, bytes.length);
						break;
					}
				}
				position = length + offsets[(sortedIds[i] << 1)];
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads two bytes in big-endian order: 0x01 then 0x02 gives 258.
	 */
	private static short readShort(InputStream inputStream)
			throws IOException {
		return (short) ((inputStream.read() << 8) | inputStream.read());
	}

	static {
		imageCache = new Image[imageNames.length][1];
		sharedImages = new Image[imageNames.length];
		mapImages = new Image[2][];
		cmdIndex = 0;

		recentIndices = new int[250];

		recentCount = 0;

		srcX = new short[250];

		srcY = new short[250];

		srcW = new short[250];

		srcH = new short[250];

		posX = new short[250];

		posY = new short[250];

		boxW = new short[250];

		boxH = new short[250];

		arcW = new short[250];

		arcH = new short[250];

		zOrder = new short[250];

		imageId = new short[250];

		anchor = new int[250];

		transform = new byte[250];

		filled = new boolean[250];

		color = new int[250];

		text = new String[250];

		type = new byte[250];
	}
}
