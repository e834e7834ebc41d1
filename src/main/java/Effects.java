/*
 * Animates and moves the controllable characters on a 16-pixel tile map, and runs a shared list of
 * short-lived moving effects. Each tick, advanceFrame picks a frame sequence from the character
 * set (direction), the state number (type) and the facing (layer), then advances timer. Moving
 * states call moveWithCollision, and state changes go through setState. draw renders what
 * advanceFrame chose, using tables that loadClipData must have loaded. handleKey and onReleased
 * turn input into state changes, and updateEffects steps, collides and queues every record in the
 * static effects list.
 */
import java.util.Vector;

/**
 * Uses the inherited Actor fields in particular ways. type is the state number that advanceFrame
 * switches on and setState replaces, and timer is the step within the current sequence. layer is
 * the facing: 0 moves toward negative y, 1 toward positive y, 2 toward negative x and 3 toward
 * positive x. state is the per-tick step of the moving state 4. visible acts as a mirror switch:
 * draw passes !visible as the flip flag, and setHitBox moves the box to the other side when it is
 * false.
 */
public final class Effects extends Actor {
    /**
     * Pixels moved per advanceFrame tick in states 10 and 11. At 2, one 4-step cycle of those
     * states covers 8 pixels. The field is public and static, so a change applies to every
     * instance at once.
     */
    public static byte moveSpeed = 2;
    /**
     * Shared by all instances and by the static updateEffects. Each constructor call overwrites
     * it, so every instance works with the GameWorld passed most recently.
     */
    private static GameWorld game;
    /**
     * Static movement flag common to all instances. advanceFrame sets it true for ticks that move
     * along x and false for ticks along y. moveWithCollision clears it when a horizontal move is
     * blocked, and key 48 in handleKey sets it true.
     */
    public static boolean horizontalMove = true;
    /**
     * Static companion of horizontalMove. It is true after ticks that move along y, and false after ticks
     * along x or when a vertical move is blocked; key 48 in handleKey also sets it true.
     */
    public static boolean verticalMove = true;
    /**
     * Copied from entry 8 of the record read by loadClipData; offsetY below comes from entry 11.
     */
    byte offsetX;
    byte offsetY;
    /**
     * Static list of int[10] effect records, laid out as the comment above addEffect describes.
     * Only addEffect adds to it and only updateEffects removes from it, so records outlive the
     * call that spawned them.
     */
    static Vector effects = new Vector();
    /**
     * Per character set, the table of source rectangles for image parts; a part's first byte in
     * frameData is the row index into it. Slots stay null until loadClipData loads that set, and
     * each instance holds its own references.
     */
    private short[][][] clipData = new short[3][][];
    /**
     * Per character set, one byte row per frame number, each row a run of 5-byte parts that
     * drawClipFrame walks. The frame field selects the row, so every frame number used in
     * advanceFrame's data tables must exist in the loaded file.
     */
    private byte[][][] frameData = new byte[3][][];
    /**
     * Grid size behind every snap in moveWithCollision: a coordinate c is aligned as c / tileSize
     * * tileSize. The map clamp at the end of moveWithCollision uses << 4 and the literal 16
     * instead, so the two only agree while this stays 16.
     */
    private int tileSize = 16;
    /**
     * Top-left point for drawClipFrame, computed in advanceFrame as the position minus the current
     * step's anchor from frames. draw reads it as it stands, so what is drawn reflects the last
     * advanceFrame call, not any move made after it.
     */
    private int drawX;
    private int drawY;
    /**
     * Hit box, as offsets and size, written by setHitBox. A group and variant pair with no case
     * leaves all four values as they were.
     */
    int boxX;
    int boxY;
    int boxWidth;
    int boxHeight;
    /**
     * Last state number passed to setState by any instance. It is static, so it does not tell
     * which instance changed.
     */
    private static byte lastState;
    /**
     * Cleared to zero and then increased by the position in every advanceFrame branch. After a
     * tick they therefore equal x and y as they stand after that tick's move, and draw places
     * image 92 there.
     */
    int shadowX;
    int shadowY;
    /**
     * Static counter, set to 0 by loadClipData and lowered by one per advanceFrame call while it
     * is positive. Every instance's advanceFrame lowers this same value, so two ticking characters
     * make it fall twice as fast.
     */
    static byte cooldown;

    /**
     * Frame number that draw passes to drawClipFrame, an index into frameData for the current
     * direction. advanceFrame normally sets it to data[timer], and a few states assign a fixed
     * number.
     */
    byte frame;
    /**
     * Step 0 to 11 through the rectOrder table of the set 2 states 9 and 21. It runs apart from
     * timer and keeps its value between entries into those states, except where the end of its
     * cycle resets it.
     */
    private byte animStep = 0;
    /**
     * Set by onReleased while in state 10 or 11. The next completed 4-step cycle of those states
     * reads it, switches to state 87 and clears it, so a release never cuts a cycle short.
     */
    private boolean queued = false;
    /**
     * Records the facing chosen by the last direction key in handleKey, using the same 0 to 3
     * numbering as layer.
     */
    private byte keyFacing = 1;

    /**
     * Only stores the world; the instance has no frame tables until loadClipData runs for its
     * direction.
     */
    public Effects(GameWorld game) {
        Effects.game = game;
    }

    /**
     * Restores the character from a 13-entry short record in this order: x, y, direction, type,
     * layer, alive, facingLeft, state, offsetX, damage, speed, offsetY, hp. Byte fields keep only
     * the low 8 bits of their entries, and alive and facingLeft are true for any nonzero value.
     * timer is not touched here. direction must be 0, 1 or 2, matching the length of clipData and
     * frameData; any other value loads nothing.
     */
    public final void loadClipData(short[] source) {
        x = source[0];
        y = source[1];
        direction = (byte) source[2];
        super.type = (byte) source[3];
        layer = (byte) source[4];
        alive = source[5] != 0;
        facingLeft = source[6] != 0;
        state = (byte) source[7];
        offsetX = (byte) source[8];
        damage = (byte) source[9];
        speed = source[10];
        offsetY = (byte) source[11];
        hp = (byte) source[12];
        // Resets the counter that all instances share, not one belonging to this character.
        cooldown = 0;
        // Every call requests the set's image, but the clip and frame tables are read from their
        // files only while this instance's slot is still null, so reloading a record reuses them.
        switch (direction) {
            case 0:
                Renderer.getImage(81);
                if (clipData[direction] == null) {
                    clipData[direction] = game.loadClipTable("role0ClipData.dat");
                    frameData[direction] = game.loadFrameTable("eFrame0.dat");
                    return;
                }
                break;
            case 1:
                Renderer.getImage(82);
                if (clipData[direction] == null) {
                    clipData[direction] = game.loadClipTable("role1ClipData.dat");
                    frameData[direction] = game.loadFrameTable("eFrame1.dat");
                }
                break;
            case 2:
                Renderer.getImage(84);
                if (clipData[direction] == null) {
                    clipData[direction] = game.loadClipTable("role2ClipData.dat");
                    frameData[direction] = game.loadFrameTable("eFrame2.dat");
                    return;
                }
                break;
        }
    }

    /**
     * Treats the grabbed actor's row as inclusive bounds: column 2 is the smallest x, column 3 the
     * largest x, column 4 the smallest y and column 5 the largest y. For x bounds 32 to 96, an x
     * of 97 is outside and 96 is not. State 4 is never limited, so only states 10 and 11 are kept
     * in this box. game.grabbedActor must index a valid row of Camera.actors.
     */
    private boolean isOutsideBox(int x, int y) {
        if (super.type == 4) {return false;}
        return x > Camera.actors[game.grabbedActor][3] || x < Camera.actors[game.grabbedActor][2] || y > Camera.actors[game.grabbedActor][5] || y < Camera.actors[game.grabbedActor][4];
    }

    /**
     * Moves by dx and dy while keeping clear of blocked tiles, actors, objects and, for state 4,
     * spawns. Sections run in the order dx > 0, dx < 0, dy > 0, dy < 0, each only for states 4, 10
     * and 11. A section first probes where the leading edge would be and, on a hit, snaps the
     * position flush to the tile edge or the obstacle's coordinate. It then adds the full delta
     * only if every probe, retaken from the possibly snapped position, is clear. The isWalkable,
     * tryPickup and map clamp checks then run for any state.
     */
    private void moveWithCollision(int dx, int dy) {
        Camera camera = game.camera;
        // For positive x the leading edge is the right side, and every probe column is where that
        // edge would be after the move.
        if (dx > 0) {
            switch (super.type) {
                // State 4 probes treat the body as columns x to x + 15 and rows y - 8 to y - 1, so
                // y is one past the bottom row. The right-hand probes therefore sit at column x +
                // 16 + dx on rows y - 1 and y - 7. Any hit in this state also sets state 5.
                case 4:
                    if (!camera.canMoveTo(this.x + this.tileSize + dx, y - 1) || !camera.canMoveTo(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1)) {
                        // Aligns the right edge with the blocked tile. With x = 30 and dx = 2 the
                        // probe is column 48; 48 / 16 * 16 = 48, and minus 16 gives x = 32, so
                        // columns 32 to 47 stay just left of the tile starting at 48. Integer
                        // division truncates toward zero, so this rounding is a floor only for
                        // non-negative coordinates.
                        this.x = (this.x + this.tileSize + dx) / this.tileSize * this.tileSize - this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    // Against an actor, object or spawn, the snap uses that entry's column 0 minus
                    // one tile, so the right edge meets the entry's x rather than a tile boundary.
                    // Each such probe is searched twice, once to test and once to fetch the index.
                    if (Camera.findActorNear(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1);
                        this.x = Camera.actors[actorIndex][0] - this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (Camera.findActorNear(this.x + this.tileSize + dx, y - 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize + dx, y - 1);
                        this.x = Camera.actors[actorIndex][0] - this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findObjectAt(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) != -1) {
                        final int objIndex = camera.findObjectAt(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1);
                        this.x = Camera.objects[objIndex][0] - this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findObjectAt(this.x + this.tileSize + dx, y - 1) != -1) {
                        final int objIndex = camera.findObjectAt(this.x + this.tileSize + dx, y - 1);
                        this.x = Camera.objects[objIndex][0] - this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findSpawnAt(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) != -1) {
                        final int spawnIndex = camera.findSpawnAt(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1);
                        this.x = Camera.spawns[spawnIndex][0] - this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findSpawnAt(this.x + this.tileSize + dx, y - 1) != -1) {
                        final int spawnIndex = camera.findSpawnAt(this.x + this.tileSize + dx, y - 1);
                        this.x = Camera.spawns[spawnIndex][0] - this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    // Each probe here is recomputed from the x that the checks above may have
                    // snapped. The step happens only if the full dx is still clear in the tile map
                    // and in all three lists; otherwise x stays at the snapped value.
                    if (camera.canMoveTo(this.x + this.tileSize + dx, y - 1) && camera.canMoveTo(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) && Camera.findActorNear(this.x + this.tileSize + dx, y - 1) == -1 && Camera.findActorNear(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) == -1 && camera.findObjectAt(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) == -1 && camera.findObjectAt(this.x + this.tileSize + dx, y - 1) == -1 && camera.findSpawnAt(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) == -1 && camera.findSpawnAt(this.x + this.tileSize + dx, y - 1) == -1) {this.x += dx;}
                    break;
                // State 10 toward positive x. The leading edge is three tiles right of x, covering
                // this character and the grabbed actor ahead of it. Probes run on three rows, 1,
                // 31 and 15 above y + game.grabOffsetY. Hits only clear horizontalMove and never change
                // the state.
                case 10:
                    if (!camera.canMoveTo(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - 1) || !camera.canMoveTo(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) || !camera.canMoveTo(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - this.tileSize + 1)) {
                        // Example: x = 100 and dx = 2 give edge 150; 150 / 16 * 16 = 144, and
                        // minus 48 puts x at 96, so the edge x + 48 rests on the tile start 144.
                        this.x = (this.x + this.tileSize * 3 + dx) / this.tileSize * this.tileSize - 3 * this.tileSize;
                        horizontalMove = false;
                    }
                    if (camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - 1) != -1) {
                        final int objIndex = camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - 1);
                        this.x = Camera.objects[objIndex][0] - this.tileSize * 3;
                        horizontalMove = false;
                    }
                    if (camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) != -1) {
                        final int objIndex = camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1);
                        this.x = Camera.objects[objIndex][0] - this.tileSize * 3;
                        horizontalMove = false;
                    }
                    if (camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - this.tileSize + 1) != -1) {
                        final int objIndex = camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - this.tileSize + 1);
                        this.x = Camera.objects[objIndex][0] - this.tileSize * 3;
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - 1);
                        this.x = Camera.actors[actorIndex][0] - 3 * this.tileSize;
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1);
                        this.x = Camera.actors[actorIndex][0] - 3 * this.tileSize;
                        horizontalMove = false;
                    }
                    // Bounds are tested at the leading edge on row y - 1, without grabOffsetY.
                    // Crossing the right bound puts x three tiles left of it, so the edge lies on
                    // the bound.
                    if (this.isOutsideBox(this.x + this.tileSize * 3 + dx, y - 1)) {
                        this.x = Camera.actors[game.grabbedActor][3] - 3 * this.tileSize;
                        horizontalMove = false;
                    }
                    if (camera.canMoveTo(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - 1) && camera.canMoveTo(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) && camera.canMoveTo(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - this.tileSize + 1) && camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - 1) == -1 && camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) == -1 && camera.findObjectAt(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - this.tileSize + 1) == -1 && Camera.findActorNear(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - 1) == -1 && Camera.findActorNear(this.x + this.tileSize * 3 + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) == -1 && !this.isOutsideBox(this.x + this.tileSize * 3 + dx, y - 1)) {this.x += dx;}
                    break;
                // State 11 toward positive x tests two edges: column x + dx on the three
                // grabOffsetY rows, and the right edge x + 16 + dx on the two state 4 rows. The
                // first snap moves x to the start of the tile holding x + dx. The second aligns
                // the right edge, as in state 4.
                case 11:
                    if (!camera.canMoveTo(this.x + dx, y + game.grabOffsetY - 1) || !camera.canMoveTo(this.x + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) || !camera.canMoveTo(this.x + dx, y + game.grabOffsetY - this.tileSize + 1)) {
                        this.x = (this.x + dx) / this.tileSize * this.tileSize;
                        horizontalMove = false;
                    }
                    if (!camera.canMoveTo(this.x + this.tileSize + dx, y - 1) || !camera.canMoveTo(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1)) {
                        this.x = (this.x + this.tileSize + dx) / this.tileSize * this.tileSize - this.tileSize;
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + dx, y + game.grabOffsetY - 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + dx, y + game.grabOffsetY - 1);
                        this.x = Camera.actors[actorIndex][0];
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1);
                        this.x = Camera.actors[actorIndex][0];
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + this.tileSize + dx, y - 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize + dx, y - 1);
                        this.x = Camera.actors[actorIndex][0] - this.tileSize;
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1);
                        this.x = Camera.actors[actorIndex][0] - this.tileSize;
                        horizontalMove = false;
                    }
                    // Here the bounds test uses column x + dx, and crossing the right bound sets x
                    // to that bound itself.
                    if (this.isOutsideBox(this.x + dx, y - 1)) {
                        this.x = Camera.actors[game.grabbedActor][3];
                        horizontalMove = false;
                    }
                    if (camera.canMoveTo(this.x + dx, y + game.grabOffsetY - 1) && camera.canMoveTo(this.x + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) && camera.canMoveTo(this.x + dx, y + game.grabOffsetY - this.tileSize + 1) && camera.canMoveTo(this.x + this.tileSize + dx, y - 1)  && camera.canMoveTo(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) && Camera.findActorNear(this.x + dx, y + game.grabOffsetY - 1) == -1 && Camera.findActorNear(this.x + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) == -1 && Camera.findActorNear(this.x + this.tileSize + dx, y - 1) == -1 && Camera.findActorNear(this.x + this.tileSize + dx, y - this.tileSize / 2 + 1) == -1 && !this.isOutsideBox(this.x + dx, y - 1)) {this.x += dx;}
                    break;
            }
        }
        // For negative x the leading edge is the left side; for state 4 that is column x + dx.
        if (dx < 0) {
            switch (super.type) {
                // State 4 toward negative x uses the same probes as the positive case, but the
                // snaps place x just past the obstacle. With x = 49 and dx = -2 the probe is 47;
                // 47 / 16 * 16 = 32, and plus 16 gives x = 48, the start of the free tile.
                case 4:
                    if (!camera.canMoveTo(this.x + dx, y - 1) || !camera.canMoveTo(this.x + dx, y - this.tileSize / 2 + 1)) {
                        this.x = (this.x + dx) / this.tileSize * this.tileSize + this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    // An actor hit puts x two tiles past the actor's column 0, an object hit
                    // camera.hitWidth past it, and a spawn hit one tile past it. The distance kept
                    // therefore depends on which list was hit.
                    if (Camera.findActorNear(this.x + dx, y - this.tileSize / 2 + 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + dx, y - this.tileSize / 2 + 1);
                        this.x = Camera.actors[actorIndex][0] + 2 * this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (Camera.findActorNear(this.x + dx, y - 1) != -1) {
                        int actorIndex = Camera.findActorNear(this.x + dx, y - 1);
                        this.x = Camera.actors[actorIndex][0] + 2 * this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findObjectAt(this.x + dx, y - this.tileSize / 2 + 1) != -1) {
                        int objIndex = camera.findObjectAt(this.x + dx, y - this.tileSize / 2 + 1);
                        this.x = Camera.objects[objIndex][0] + camera.hitWidth;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findObjectAt(this.x + dx, y - 1) != -1) {
                        final int objIndex = camera.findObjectAt(this.x + dx, y - 1);
                        this.x = Camera.objects[objIndex][0] + camera.hitWidth;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findSpawnAt(this.x + dx, y - this.tileSize / 2 + 1) != -1) {
                        final int spawnIndex = camera.findSpawnAt(this.x + dx, y - this.tileSize / 2 + 1);
                        this.x = Camera.spawns[spawnIndex][0] + this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findSpawnAt(this.x + dx, y - 1) != -1) {
                        final int spawnIndex = camera.findSpawnAt(this.x + dx, y - 1);
                        this.x = Camera.spawns[spawnIndex][0] + this.tileSize;
                        horizontalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.canMoveTo(this.x + dx, y - 1) && camera.canMoveTo(this.x + dx, y - this.tileSize / 2 + 1) && Camera.findActorNear(this.x + dx, y - 1) == -1 && Camera.findActorNear(this.x + dx, y - this.tileSize / 2 + 1) == -1 && camera.findObjectAt(this.x + dx, y - this.tileSize / 2 + 1) == -1 && camera.findObjectAt(this.x + dx, y - 1) == -1 && camera.findSpawnAt(this.x + dx, y - this.tileSize / 2 + 1) == -1 && camera.findSpawnAt(this.x + dx, y - 1) == -1) {this.x += dx;}
                    break;
                // State 10 toward negative x probes two tiles left of x, and object hits share the
                // tile snap here. Example: x = 113 and dx = -2 give edge 79; 79 / 16 * 16 = 64,
                // and plus 48 gives x = 112, so the edge x - 32 rests at 80, the start of the next
                // tile.
                case 10:
                    if (!camera.canMoveTo(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - 1) || !camera.canMoveTo(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) || !camera.canMoveTo(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - this.tileSize + 1) || camera.findObjectAt(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - 1) != -1 || camera.findObjectAt(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) != -1 || camera.findObjectAt(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - this.tileSize + 1) != -1) {
                        this.x = (this.x - (this.tileSize << 1) + dx) / this.tileSize * this.tileSize + 3 * this.tileSize;
                        horizontalMove = false;
                    }
                    // An actor hit puts x four tiles past the actor's x, which leaves the leading
                    // edge x - 32 two tiles past it.
                    if (Camera.findActorNear(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - 1);
                        this.x = Camera.actors[actorIndex][0] + 4 * this.tileSize;
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1);
                        this.x = Camera.actors[actorIndex][0] + 4 * this.tileSize;
                        horizontalMove = false;
                    }
                    // Crossing the left bound sets x two tiles right of it, so the edge x - 32
                    // lies on the bound.
                    if (this.isOutsideBox(this.x - (this.tileSize << 1) + dx, y - 1)) {
                        this.x = Camera.actors[game.grabbedActor][2] + 2 * this.tileSize;
                        horizontalMove = false;
                    }
                    if (camera.canMoveTo(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - 1) && camera.canMoveTo(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) && camera.canMoveTo(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - this.tileSize + 1) && camera.findObjectAt(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - 1) == -1 && camera.findObjectAt(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) == -1 && camera.findObjectAt(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - this.tileSize + 1) == -1 && Camera.findActorNear(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - 1) == -1 && Camera.findActorNear(this.x - (this.tileSize << 1) + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) == -1 && !this.isOutsideBox(this.x - (this.tileSize << 1) + dx, y - 1)) {this.x += dx;}
                    break;
                // State 11 toward negative x tests column x + 16 + dx on the grabOffsetY rows, and
                // its own left edge x + dx on the state 4 rows. Each test has its own snap.
                case 11:
                    if (!camera.canMoveTo(this.x + this.tileSize + dx, y + game.grabOffsetY - 1) || !camera.canMoveTo(this.x + this.tileSize + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) || !camera.canMoveTo(this.x + this.tileSize + dx, y + game.grabOffsetY - this.tileSize + 1)) {
                        this.x = (this.x + this.tileSize + dx) / this.tileSize * this.tileSize;
                        horizontalMove = false;
                    }
                    if (!camera.canMoveTo(this.x + dx, y - 1) || !camera.canMoveTo(this.x + dx, y - this.tileSize / 2 + 1)) {
                        this.x = (this.x + dx) / this.tileSize * this.tileSize + this.tileSize;
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + this.tileSize + dx, y + game.grabOffsetY - 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize + dx, y + game.grabOffsetY - 1);
                        this.x = Camera.actors[actorIndex][0] + this.tileSize;
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + this.tileSize + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1);
                        this.x = Camera.actors[actorIndex][0] + this.tileSize;
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + dx, y - 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + dx, y - 1);
                        this.x = Camera.actors[actorIndex][0] + (this.tileSize << 1);
                        horizontalMove = false;
                    }
                    if (Camera.findActorNear(this.x + dx, y - this.tileSize / 2 + 1) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + dx, y - this.tileSize / 2 + 1);
                        this.x = Camera.actors[actorIndex][0] + (this.tileSize << 1);
                        horizontalMove = false;
                    }
                    // Crossing the left bound with column x + 16 + dx sets x one tile before the
                    // bound, so that column lies on it.
                    if (this.isOutsideBox(this.x + this.tileSize + dx, y - 1)) {
                        this.x = Camera.actors[game.grabbedActor][2] - this.tileSize;
                        horizontalMove = false;
                    }
                    if (camera.canMoveTo(this.x + this.tileSize + dx, y + game.grabOffsetY - 1) && camera.canMoveTo(this.x + this.tileSize + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) && camera.canMoveTo(this.x + this.tileSize + dx, y + game.grabOffsetY - this.tileSize + 1) && camera.canMoveTo(this.x + dx, y - 1) && camera.canMoveTo(this.x + dx, y - this.tileSize / 2 + 1) && Camera.findActorNear(this.x + this.tileSize + dx, y + game.grabOffsetY - 1) == -1 && Camera.findActorNear(this.x + this.tileSize + dx, y + game.grabOffsetY - (this.tileSize << 1) + 1) == -1 && Camera.findActorNear(this.x + dx, y - 1) == -1 && Camera.findActorNear(this.x + dx, y - this.tileSize / 2 + 1) == -1 && !this.isOutsideBox(this.x + this.tileSize + dx, y - 1)) {this.x += dx;}
                    break;
            }
        }
        // Toward positive y the leading edge is row y + dy. It is probed at columns x + 1 and x +
        // 15, one pixel inside each side, so an obstacle flush against a side column is not
        // probed.
        if (dy > 0) {
            switch (super.type) {
                case 4:
                    if (!camera.canMoveTo(this.x + 1, y + dy) || !camera.canMoveTo(this.x + this.tileSize - 1, y + dy)) {
                        // Example: y = 94 and dy = 4 probe row 98; 98 / 16 * 16 = 96, so y becomes
                        // 96 and the bottom body row 95 ends just before the tile starting at 96.
                        y = (y + dy) / this.tileSize * this.tileSize;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    // Against an actor, y lands two tiles before the actor's column 1; against an
                    // object, camera.hitHeight before it; against a spawn, half a tile before it.
                    if (Camera.findActorNear(this.x + 1, y + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + 1, y + dy);
                        y = Camera.actors[actorIndex][1] - 2 * this.tileSize;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (Camera.findActorNear(this.x + this.tileSize - 1, y + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize - 1, y + dy);
                        y = Camera.actors[actorIndex][1] - 2 * this.tileSize;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findObjectAt(this.x + 1, y + dy) != -1) {
                        int objIndex = camera.findObjectAt(this.x + 1, y + dy);
                        y = Camera.objects[objIndex][1] - camera.hitHeight;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findObjectAt(this.x + this.tileSize - 1, y + dy) != -1) {
                        int objIndex = camera.findObjectAt(this.x + this.tileSize - 1, y + dy);
                        y = Camera.objects[objIndex][1] - camera.hitHeight;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findSpawnAt(this.x + 1, y + dy) != -1) {
                        final int spawnIndex = camera.findSpawnAt(this.x + 1, y + dy);
                        y = Camera.spawns[spawnIndex][1] - this.tileSize / 2;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findSpawnAt(this.x + this.tileSize - 1, y + dy) != -1) {
                        final int spawnIndex = camera.findSpawnAt(this.x + this.tileSize - 1, y + dy);
                        y = Camera.spawns[spawnIndex][1] - this.tileSize / 2;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.canMoveTo(this.x + 1, y + dy) && camera.canMoveTo(this.x + this.tileSize - 1, y + dy) && Camera.findActorNear(this.x + 1, y + dy) == -1 && Camera.findActorNear(this.x + this.tileSize - 1, y + dy) == -1 && camera.findObjectAt(this.x + 1, y + dy) == -1 && camera.findObjectAt(this.x + this.tileSize - 1, y + dy) == -1 && camera.findSpawnAt(this.x + 1, y + dy) == -1 && camera.findSpawnAt(this.x + this.tileSize - 1, y + dy) == -1) {y += dy;}
                    break;
                // State 10 toward positive y. The leading edge is two tiles past y, probed at
                // three columns of the grabbed span starting at x - game.grabOffsetX. Object hits
                // join the tile snap, which leaves that edge row on the tile boundary.
                case 10:
                    if (!camera.canMoveTo(this.x - game.grabOffsetX + 1, y + (this.tileSize << 1) + dy) || !camera.canMoveTo(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + (this.tileSize << 1) + dy) || !camera.canMoveTo(this.x - game.grabOffsetX + this.tileSize - 1, y + (this.tileSize << 1) + dy) || camera.findObjectAt(this.x - game.grabOffsetX + 1, y + (this.tileSize << 1) + dy) != -1 || camera.findObjectAt(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + (this.tileSize << 1) + dy) != -1 || camera.findObjectAt(this.x - game.grabOffsetX + this.tileSize - 1, y + (this.tileSize << 1) + dy) != -1) {
                        y = (y + (this.tileSize << 1) + dy) / this.tileSize * this.tileSize - (this.tileSize << 1);
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x - game.grabOffsetX + 1, y + (this.tileSize << 1) + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - game.grabOffsetX + 1, y + (this.tileSize << 1) + dy);
                        y = Camera.actors[actorIndex][1] - 4 * this.tileSize;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + (this.tileSize << 1) + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + (this.tileSize << 1) + dy);
                        y = Camera.actors[actorIndex][1] - 4 * this.tileSize;
                        verticalMove = false;
                    }
                    // Bounds are tested at column x + 1 on the leading row. Crossing the largest-y
                    // bound sets y two tiles before it.
                    if (this.isOutsideBox(this.x + 1, y + (this.tileSize << 1) + dy)) {
                        y = Camera.actors[game.grabbedActor][5] - 2 * this.tileSize;
                        verticalMove = false;
                    }
                    if (camera.canMoveTo(this.x - game.grabOffsetX + 1, y + (this.tileSize << 1) + dy) && camera.canMoveTo(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + (this.tileSize << 1) + dy) && camera.canMoveTo(this.x - game.grabOffsetX + this.tileSize - 1, y + (this.tileSize << 1) + dy) && camera.findObjectAt(this.x - game.grabOffsetX + 1, y + (this.tileSize << 1) + dy) == -1 && camera.findObjectAt(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + (this.tileSize << 1) + dy) == -1 && camera.findObjectAt(this.x - game.grabOffsetX + this.tileSize - 1, y + (this.tileSize << 1) + dy) == -1 && Camera.findActorNear(this.x - game.grabOffsetX + 1, y + (this.tileSize << 1) + dy) == -1 && Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + (this.tileSize << 1) + dy) == -1 && !this.isOutsideBox(this.x + 1, y + (this.tileSize << 1) + dy)) {y += dy;}
                    break;
                // State 11 toward positive y tests the grabbed span on row y - 8 + dy and its own
                // body on row y + dy. The first snap keeps y - 8 on a tile boundary: with y = 50
                // and dy = 2, 44 / 16 * 16 = 32, so y becomes 40.
                case 11:
                    if (!camera.canMoveTo(this.x - game.grabOffsetX + 1, y - 8 + dy) || !camera.canMoveTo(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 + dy)) {
                        y = (y - 8 + dy) / this.tileSize * this.tileSize + 8;
                        verticalMove = false;
                    }
                    if (!camera.canMoveTo(this.x + 1, y + dy) || !camera.canMoveTo(this.x + this.tileSize - 1, y + dy)) {
                        y = (y + dy) / this.tileSize * this.tileSize;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x - game.grabOffsetX + 1, y - 8 + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - game.grabOffsetX + 1, y - 8 + dy);
                        y = Camera.actors[actorIndex][1] - (this.tileSize << 1) + 8;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 + dy) != -1) {
                        // tileSize / 2 equals 8, so the index is fetched from the same row that
                        // the test above used.
                        final int actorIndex = Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - this.tileSize / 2 + dy);
                        y = Camera.actors[actorIndex][1] - (this.tileSize << 1) + 8;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x + 1, y + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + 1, y + dy);
                        y = Camera.actors[actorIndex][1] - 2 * this.tileSize;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x + this.tileSize - 1, y + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize - 1, y + dy);
                        y = Camera.actors[actorIndex][1] - 2 * this.tileSize;
                        verticalMove = false;
                    }
                    // Crossing the largest-y bound on row y - 8 + dy sets y eight past the bound,
                    // so that row lies on it.
                    if (this.isOutsideBox(this.x + 1, y - 8 + dy)) {
                        y = Camera.actors[game.grabbedActor][5] + 8;
                        verticalMove = false;
                    }
                    if (camera.canMoveTo(this.x - game.grabOffsetX + 1, y - 8 + dy) && camera.canMoveTo(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 + dy) && camera.canMoveTo(this.x + 1, y + dy) && camera.canMoveTo(this.x + this.tileSize - 1, y + dy) && Camera.findActorNear(this.x - game.grabOffsetX + 1, y - 8 + dy) == -1 && Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 + dy) == -1 && Camera.findActorNear(this.x + 1, y + dy) == -1 && Camera.findActorNear(this.x + this.tileSize - 1, y + dy) == -1 && !this.isOutsideBox(this.x + 1, y - 8 + dy)) {y += dy;}
                    break;
            }
        }
        // Toward negative y, the leading edge in state 4 is its top row y - 8 + dy. Example: y =
        // 42 and dy = -4 probe row 30; 30 / 16 * 16 = 16, plus 16 plus 8 gives y = 40, so the top
        // row 32 starts the tile after the blocked one.
        if (dy < 0) {
            switch (super.type) {
                case 4:
                    if (!camera.canMoveTo(this.x + 1, y - 8 + dy) || !camera.canMoveTo(this.x + this.tileSize - 1, y - 8 + dy)) {
                        y = (y - 8 + dy) / this.tileSize * this.tileSize + this.tileSize + 8;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    // Actors, objects and spawns all put y eight past their column 1 (tileSize / 2
                    // for spawns), and each also sets state 5.
                    if (Camera.findActorNear(this.x + 1, y - 8 + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + 1, y - 8 + dy);
                        y = Camera.actors[actorIndex][1] + 8;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (Camera.findActorNear(this.x + this.tileSize - 1, y - 8 + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize - 1, y - 8 + dy);
                        y = Camera.actors[actorIndex][1] + 8;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findObjectAt(this.x + 1, y - 8 + dy) != -1) {
                        final int objIndex = camera.findObjectAt(this.x + 1, y - 8 + dy);
                        y = Camera.objects[objIndex][1] + 8;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findSpawnAt(this.x + 1, y - 8 + dy) != -1) {
                        final int spawnIndex = camera.findSpawnAt(this.x + 1, y - 8 + dy);
                        y = Camera.spawns[spawnIndex][1] + this.tileSize / 2;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findObjectAt(this.x + this.tileSize - 1, y - 8 + dy) != -1) {
                        final int objIndex = camera.findObjectAt(this.x + this.tileSize - 1, y - 8 + dy);
                        y = Camera.objects[objIndex][1] + 8;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.findSpawnAt(this.x + this.tileSize - 1, y - 8 + dy) != -1) {
                        final int spawnIndex = camera.findSpawnAt(this.x + this.tileSize - 1, y - 8 + dy);
                        y = Camera.spawns[spawnIndex][1] + this.tileSize / 2;
                        verticalMove = false;
                        this.setState((byte) 5);
                    }
                    if (camera.canMoveTo(this.x + 1, y - 8 + dy) && camera.canMoveTo(this.x + this.tileSize - 1, y - 8 + dy) && Camera.findActorNear(this.x + 1, y - 8 + dy) == -1 && Camera.findActorNear(this.x + this.tileSize - 1, y - 8 + dy) == -1 && camera.findObjectAt(this.x + 1, y - 8 + dy) == -1 && camera.findObjectAt(this.x + this.tileSize - 1, y - 8 + dy) == -1 && camera.findSpawnAt(this.x + 1, y - 8 + dy) == -1 && camera.findSpawnAt(this.x + this.tileSize - 1, y - 8 + dy) == -1) {y += dy;}
                    break;
                // State 10 toward negative y probes 40 rows before y: the top row y - 8 plus two
                // tiles for the grabbed span. Object hits join the tile snap, which adds back
                // three tiles and 8 so the probe row starts the tile after the blocked one.
                case 10:
                    if (!camera.canMoveTo(this.x - game.grabOffsetX + 1, y - 8 - (this.tileSize << 1) + dy) || !camera.canMoveTo(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 - (this.tileSize << 1) + dy) || !camera.canMoveTo(this.x - game.grabOffsetX + this.tileSize - 1, y - 8 - (this.tileSize << 1) + dy) || camera.findObjectAt(this.x - game.grabOffsetX + 1, y - 8 - (this.tileSize << 1) + dy) != -1 || camera.findObjectAt(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 - (this.tileSize << 1) + dy) != -1 || camera.findObjectAt(this.x - game.grabOffsetX + this.tileSize - 1, y - 8 - (this.tileSize << 1) + dy) != -1) {
                        y = (y - 8 - (this.tileSize << 1) + dy) / this.tileSize * this.tileSize + this.tileSize * 3 + 8;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x - game.grabOffsetX + 1, y - 8 - (this.tileSize << 1) + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - game.grabOffsetX + 1, y - 8 - (this.tileSize << 1) + dy);
                        y = Camera.actors[actorIndex][1] + 2 * this.tileSize + 8;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 - (this.tileSize << 1) + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 - (this.tileSize << 1) + dy);
                        y = Camera.actors[actorIndex][1] + 2 * this.tileSize + 8;
                        verticalMove = false;
                    }
                    // Crossing the smallest-y bound sets y so that the probe row y - 40 lands
                    // exactly on it.
                    if (this.isOutsideBox(this.x + 1, y - 8 - (this.tileSize << 1) + dy)) {
                        y = Camera.actors[game.grabbedActor][4] + 2 * this.tileSize + 8;
                        verticalMove = false;
                    }
                    if (camera.canMoveTo(this.x - game.grabOffsetX + 1, y - 8 - (this.tileSize << 1) + dy) && camera.canMoveTo(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 - (this.tileSize << 1) + dy) && camera.canMoveTo(this.x - game.grabOffsetX + this.tileSize - 1, y - 8 - (this.tileSize << 1) + dy) && camera.findObjectAt(this.x - game.grabOffsetX + 1, y - 8 - (this.tileSize << 1) + dy) == -1 && camera.findObjectAt(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 - (this.tileSize << 1) + dy) == -1 && camera.findObjectAt(this.x - game.grabOffsetX + this.tileSize - 1, y - 8 - (this.tileSize << 1) + dy) == -1 && Camera.findActorNear(this.x - game.grabOffsetX + 1, y - 8 - (this.tileSize << 1) + dy) == -1 && Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y - 8 - (this.tileSize << 1) + dy) == -1 && !this.isOutsideBox(this.x + 1, y - 8 - (this.tileSize << 1) + dy)) {y += dy;}
                    break;
                // State 11 toward negative y tests the grabbed span on row y + dy and its own top
                // row y - 8 + dy, each with its own snap.
                case 11:
                    if (!camera.canMoveTo(this.x - game.grabOffsetX + 1, y + dy) || !camera.canMoveTo(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + dy) || !camera.canMoveTo(this.x - game.grabOffsetX + this.tileSize - 1, y + dy)) {
                        y = (y + dy) / this.tileSize * this.tileSize + this.tileSize;
                        verticalMove = false;
                    }
                    if (!camera.canMoveTo(this.x + 1, y - 8 + dy) || !camera.canMoveTo(this.x + this.tileSize - 1, y - 8 + dy)) {
                        y = (y - 8 + dy) / this.tileSize * this.tileSize + this.tileSize + 8;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x - game.grabOffsetX + 1, y + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - game.grabOffsetX + 1, y + dy);
                        y = Camera.actors[actorIndex][1];
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + dy);
                        y = Camera.actors[actorIndex][1];
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x + 1, y - 8 + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + 1, y - 8 + dy);
                        y = Camera.actors[actorIndex][1] + 8;
                        verticalMove = false;
                    }
                    if (Camera.findActorNear(this.x + this.tileSize - 1, y - 8 + dy) != -1) {
                        final int actorIndex = Camera.findActorNear(this.x + this.tileSize - 1, y - 8 + dy);
                        y = Camera.actors[actorIndex][1] + 8;
                        verticalMove = false;
                    }
                    // Crossing the smallest-y bound sets y to the bound itself, the row the test
                    // used.
                    if (this.isOutsideBox(this.x + 1, y + dy)) {
                        y = Camera.actors[game.grabbedActor][4];
                        verticalMove = false;
                    }
                    if (camera.canMoveTo(this.x - game.grabOffsetX + 1, y + dy) && camera.canMoveTo(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + dy) && camera.canMoveTo(this.x + 1, y - 8 + dy) && camera.canMoveTo(this.x + this.tileSize - 1, y - 8 + dy) && Camera.findActorNear(this.x - game.grabOffsetX + 1, y + dy) == -1 && Camera.findActorNear(this.x - game.grabOffsetX + (this.tileSize << 1) - 1, y + dy) == -1 && Camera.findActorNear(this.x + 1, y - 8 + dy) == -1 && Camera.findActorNear(this.x + this.tileSize - 1, y - 8 + dy) == -1 && !this.isOutsideBox(this.x + 1, y + dy)) {y += dy;}
                    break;
            }
        }
        // After the moves, a positive dy checks isWalkable at the middle column x + 8 and row y +
        // dy / 2. On a hit it snaps y to a tile boundary and enters state 13, which advanceFrame
        // then shifts 64 rows. Example: y = 100 and dy = 2 check row 101 and set y = 96. This
        // applies to every state, not only 4, 10 and 11.
        if (dy > 0 && camera.isWalkable(this.x + this.tileSize / 2, y + dy / 2)) {
            y = (y + dy / 2) / this.tileSize * this.tileSize;
            this.setState((byte) 13);
        }
        // A negative dx that hits tryPickup at row y + 4 while Camera.pickupSide is 0 aligns
        // x to the tile after the hit. It then sets layer 2 and enters state 20, whose sixth step
        // moves x by -35 or -34.
        if (dx < 0 && camera.tryPickup(this.x + dx, y + this.tileSize / 4) && Camera.pickupSide == 0) {
            this.x = (this.x + dx) / this.tileSize * this.tileSize + this.tileSize;
            layer = 2;
            this.setState((byte) 20);
        }
        // The positive-x counterpart probes the right edge and needs pickupSide 1. It sets
        // layer 3 and aligns x so the right edge meets the tile boundary.
        if (dx > 0 && camera.tryPickup(this.x + this.tileSize + dx, y + this.tileSize / 4) && Camera.pickupSide == 1) {
            this.x = (this.x + this.tileSize + dx) / this.tileSize * this.tileSize - this.tileSize;
            layer = 3;
            this.setState((byte) 20);
        }
        // Only while GameCanvas.screenState is 7 is the position clamped to the map: x to 0
        // through width * 16 - 16, and y to 8 through height * 16, with mapSize in tiles. For
        // mapSize[0] = 20 the largest x is 304.
        if (GameCanvas.screenState == 7) {
            this.x = (short)Math.max(0, this.x);
            this.x = (short)Math.min(this.x, (camera.mapSize[0] << 4) - 16);
            y = (short)Math.max(8, y);
            y = (short)Math.min(y, camera.mapSize[1] << 4);
        }
    }

    /**
     * Queues this character from the values the last advanceFrame left in shadowX, shadowY, drawX, drawY
     * and frame. Body parts get 30 + y as the zOrder, or a fixed 40 while game.overlayActive is
     * set. The body is skipped when facingLeft is set, in state 24, and on the held last step of
     * state 7, where one image 44 rectangle chosen by direction is drawn instead.
     */
    public final void draw() {
        final byte[][] rects = {{7, 27, 42, 31}, {0, 0, 32, 27}, {32, 0, 32, 24}};
        final int baseY;
        if (!game.overlayActive) {baseY = 30 + y;} else {baseY = 40;}
        switch (direction) {
            case 0:
                if (!facingLeft && super.type != 24 && (super.type != 7 || super.timer != 8)) {
                    // Image 92 goes at the unanchored position with a fixed last argument of 25,
                    // queued before the body parts that use baseY.
                    Renderer.addImage(92, this.shadowX, this.shadowY, 36, (byte) 0, 25);
                    this.drawClipFrame(this.drawX, this.drawY, frame, !visible, baseY);
                }
                // advanceFrame holds state 7 at timer 8 once its sequence ends, so from then on
                // this branch replaces the body.
                if (super.type == 7 && super.timer == 8) {Renderer.addImageBytes(44, x - 21, y + 3, rects[0], 36, (byte) 0, baseY);}
                break;
            case 1:
                if (!facingLeft && super.type != 24 && (super.type != 7 || super.timer != 8)) {
                    Renderer.addImage(92, this.shadowX, this.shadowY, 36, (byte) 0, 25);
                    this.drawClipFrame(this.drawX, this.drawY, frame, !visible, baseY);
                }
                if (super.type == 7 && super.timer == 8) {Renderer.addImageBytes(44, x - 10, y + 7, rects[1], 36, (byte) 0, baseY);}
                break;
            case 2:
                if (!facingLeft && super.type != 24 && (super.type != 7 || super.timer != 8)) {
                    Renderer.addImage(92, this.shadowX, this.shadowY, 36, (byte) 0, 25);
                    this.drawClipFrame(this.drawX, this.drawY, frame, !visible, baseY);
                }
                if (super.type == 7 && super.timer == 8) {Renderer.addImageBytes(44, x - 8, y, rects[2], 36, (byte) 0, baseY);}
                break;
        }
    }

    /**
     * Queues the same rectangle of image 27 twice around (x, y): first with transform 0, then with
     * transform 3 at a second offset, both with last argument 9000. index picks the rectangle
     * through rectIdx and the offsets of both copies. The tables have five entries, so index must
     * be 0 to 4; the 5-step state 24 guarantees this by passing its timer.
     */
    public static void drawEffectPair(final int x, final int y, final int index) {
        final byte[][] rects = {{0, 0, 56, 32}, {56, 0, 48, 30}, {60, 31, 42, 16}, {0, 32, 59, 32}};
        final byte[] rectIdx = {0, 0, 1, 2, 3};
        final byte[] offX1 = {-20, -20, -16, -13, -19};
        final byte[] offY1 = {-18, -18, -18, -18, -18};
        final byte[] offX2 = {-20, -20, -16, -13, -24};
        final byte[] offY2 = {14, 14, 12, -2, 14};
        Renderer.addImageBytes(27, x + offX1[index], y + offY1[index], rects[rectIdx[index]], 36, (byte) 0, 9000);
        Renderer.addImageBytes(27, x + offX2[index], y + offY2[index], rects[rectIdx[index]], 36, (byte) 3, 9000);
    }

    /**
     * Runs one tick for this character. It clears shadowX and shadowY, lowers the shared cooldown and
     * forces state 7 once hp reaches zero. It then picks data (a frame number per step) and frames
     * (an anchor per step, or one anchor for all steps) for the current direction, type and layer.
     * Each branch sets frame from data[timer], may move, sets drawX and drawY, and advances timer,
     * which wraps, holds or leaves through setState. timer must be below the data length on entry,
     * which setState ensures by zeroing it.
     */
    public final void advanceFrame() {
        this.shadowX = 0;
        this.shadowY = 0;
        if (cooldown > 0) {--cooldown;}
        // hp at or below zero is clamped to 0 and sends every state but 7 into state 7. Because
        // setState zeroes timer, the 9-step state 7 starts at its first step on this same tick.
        if (hp <= 0 && super.type != 7) {hp = 0;this.setState((byte) 7);}
        // direction selects the character set whose tables loadClipData loaded. Each set has its
        // own frame numbers and anchors, while the state logic is largely the same across sets.
        switch (direction) {
            case 0:
                switch (super.type) {
                    // State 4 is an 8-step loop that shows each frame number for two ticks. The
                    // character moves by state pixels per tick along its facing, and the shared
                    // flags then record which axis moved.
                    case 4:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{9, 9, 10, 10, 11, 11, 10, 10};
                                frames = new byte[][]{{1, 3}, {1, 3}, {1, 6}, {1, 6}, {1, 3}, {1, 3}, {1, 6}, {1, 6}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{3, 3, 4, 4, 5, 5, 4, 4};
                                frames = new byte[][]{{4, 1}, {4, 1}, {3, 3}, {3, 3}, {4, 1}, {4, 1}, {3, 3}, {3, 3}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{6, 6, 7, 7, 8, 8, 7, 7};
                                frames = new byte[][]{{5, 2}, {5, 2}, {0, 2}, {0, 2}, {3, 2}, {3, 2}, {0, 2}, {0, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{6, 6, 7, 7, 8, 8, 7, 7};
                                frames = new byte[][]{{9, 2}, {9, 2}, {8, 2}, {8, 2}, {8, 2}, {8, 2}, {8, 2}, {8, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        // Layers 0 and 1 move along y, and layers 2 and 3 along x. If
                        // moveWithCollision switches to state 5 on contact, this branch still
                        // finishes with the state 4 tables, and the increment below starts state 5
                        // at step 1.
                        if (layer == 1) {this.moveWithCollision(0, state);Effects.horizontalMove = false;Effects.verticalMove = true;}
                        else if (layer == 0) {this.moveWithCollision(0, -state);Effects.horizontalMove = false;Effects.verticalMove = true;}
                        else if (layer == 2) {this.moveWithCollision(-state, 0);Effects.horizontalMove = true;Effects.verticalMove = false;}
                        else if (layer == 3) {this.moveWithCollision(state, 0);Effects.horizontalMove = true;Effects.verticalMove = false;}
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        // Reaching 8 wraps to 0, so state 4 continues until something else sets a
                        // state, such as onReleased or a collision.
                        if (++super.timer >= data.length) {super.timer = 0;return;}
                        break;
                    // State 5 runs 13 steps, mostly one frame with another near the end, and uses
                    // a single anchor for every step through frames[0]. Layer 3 reuses the layer 2
                    // frames with visible false, so draw shows them mirrored.
                    case 5:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                                frames = new byte[][]{{0, 2}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 0, 12};
                                frames = new byte[][]{{8, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 13, 1, 1, 13};
                                frames = new byte[][]{{-1, 1}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 13, 1, 1, 13};
                                frames = new byte[][]{{7, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[0][0];
                        this.drawY = y - frames[0][1];
                        if (++super.timer >= data.length) {super.timer = 0;return;}
                        break;
                    // State 7, entered when hp runs out, runs 9 steps. It turns visible off at
                    // steps 3 and 7, and at step 1 spawns effect 4 nine pixels left of x and 27
                    // before y.
                    case 7:
                        data = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0};
                        frame = data[super.timer];
                        frames = new byte[][]{{8, 2}, {-1, 1}, {0, 2}, {7, 1}, {8, 2}, {-1, 1}, {0, 2}, {7, 1}, {8, 2}};
                        if (super.timer == 1) {GameWorld.addEffect(this.x - 9, y - 27, 4, 0);}
                        if (super.timer == 3 || super.timer == 7) {visible = false;} else {visible = true;}
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        // At the end, timer is set back to the last step and
                        // GameCanvas.setState(15) is called. Every later tick takes this same
                        // path, so the call repeats while the state stays 7.
                        if (++super.timer >= data.length) {super.timer = data.length - 1;GameCanvas.setState((byte) 15);return;}
                        break;
                    // State 8, which handleKey enters in attack mode 0, runs a 6-step sequence per
                    // facing and then returns to state 5.
                    case 8:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{2, 22, 24, 25, 23, 2};
                                frames = new byte[][]{{0, 2}, {1, 1}, {13, 1}, {13, 1}, {12, 1}, {0, 2}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{0, 14, 16, 17, 15, 0};
                                frames = new byte[][]{{8, 2}, {5, 2}, {11, -16}, {1, -9}, {1, 1}, {8, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{1, 18, 20, 21, 19, 1};
                                frames = new byte[][]{{-1, 1}, {2, 2}, {16, 1}, {15, 1}, {4, 1}, {-1, 1}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{1, 18, 20, 21, 19, 1};
                                frames = new byte[][]{{7, 1}, {19, 2}, {6, 1}, {6, 1}, {6, 1}, {7, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        // With both deltas zero, none of the direction sections or the isWalkable
                        // and tryPickup checks run, so only the map clamp can change the position.
                        // The shared flags are then both cleared.
                        this.moveWithCollision(0, 0);
                        Effects.verticalMove = false;
                        Effects.horizontalMove = false;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;this.setState((byte) 5);return;}
                        break;
                    // State 10 moves together with the grabbed actor along the facing: 4 steps at
                    // moveSpeed pixels per tick.
                    case 10:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{41, 41, 42, 42};
                                frames = new byte[][]{{1, 2}, {1, 2}, {0, 3}, {0, 3}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{39, 39, 40, 40};
                                frames = new byte[][]{{0, 2}, {0, 2}, {1, 2}, {1, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{33, 33, 34, 34};
                                frames = new byte[][]{{2, 2}, {2, 2}, {2, 2}, {2, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{33, 33, 34, 34};
                                frames = new byte[][]{{7, 2}, {7, 2}, {5, 2}, {5, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        // The grabbed actor's row is placed from the position before this tick's
                        // move, so it lags one tick behind. The offsets are two tiles past y for
                        // layer 1, eight before y for layer 0, two tiles before x for layer 2, and
                        // one tile past x for layer 3.
                        if (layer == 1) {
                            Camera.actors[game.grabbedActor][1] = y + 32;
                            this.moveWithCollision(0, Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 0) {
                            Camera.actors[game.grabbedActor][1] = y - 8;
                            this.moveWithCollision(0, -Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 2) {
                            Camera.actors[game.grabbedActor][0] = this.x - 32;
                            this.moveWithCollision(-Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        } else if (layer == 3) {
                            Camera.actors[game.grabbedActor][0] = this.x + 16;
                            this.moveWithCollision(Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        // A release that onReleased recorded takes effect only here, at the end of
                        // a full cycle, turning the state into 87.
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            if (queued) {this.setState((byte) 87);queued = false;}
                        }
                        break;
                    // State 11 places the actor on the same side as state 10, but moves the
                    // character against its facing.
                    case 11:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{41, 41, 42, 42};
                                frames = new byte[][]{{1, 2}, {1, 2}, {0, 3}, {0, 3}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{38, 38, 37, 37};
                                frames = new byte[][]{{1, 2}, {1, 2}, {0, 2}, {0, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{36, 36, 35, 35};
                                frames = new byte[][]{{2, 1}, {2, 1}, {2, 1}, {2, 1}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{36, 36, 35, 35};
                                frames = new byte[][]{{4, 1}, {4, 1}, {0, 1}, {0, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        if (layer == 1) {
                            Camera.actors[game.grabbedActor][1] = y + 32;
                            this.moveWithCollision(0, -Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 0) {
                            Camera.actors[game.grabbedActor][1] = y - 8;
                            this.moveWithCollision(0, Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 2) {
                            Camera.actors[game.grabbedActor][0] = this.x - 32;
                            this.moveWithCollision(Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        } else if (layer == 3) {
                            Camera.actors[game.grabbedActor][0] = this.x + 16;
                            this.moveWithCollision(-Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;if (queued) {this.setState((byte) 87);queued = false;return;}}
                        break;
                    // Only set 0 has state 12. It runs 14 steps, and anchors rising by 11 per step
                    // move the image while y stays put; then step 11 shifts y by -65. With y =
                    // 200, drawY goes 189, 178 and so on to 134 over steps 5 to 10. Step 11 then
                    // sets y to 135 and drawY to 133, so the change in y is hidden. The state ends
                    // with layer 0 and state 5.
                    case 12: {
                        visible = true;
                        data = new byte[]{2, 26, 26, 26, 26, 27, 28, 27, 28, 27, 28, 26, 26, 2};
                        final byte[] yOffsets = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -65, 0, 0};
                        frames = new byte[][]{{0, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {11, 11}, {11, 22}, {11, 33}, {11, 44}, {11, 55}, {11, 66}, {4, 2}, {4, 2}, {0, 2}};
                        frame = data[super.timer];
                        y+=yOffsets[super.timer];
                        Effects.verticalMove = true;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;layer = 0;this.setState((byte) 5);return;}
                        break;
                    }
                    // Counterpart of state 12 toward positive y: y gains 64 at step 5, and the
                    // anchors 65, 52, 37, 24, 11 and -2 ease the image along. With y = 100, step 4
                    // draws at 102, step 5 sets y to 164 and draws at 99, and step 10 draws at
                    // 166. The state ends with layer 1.
                    case 13: {
                        visible = true;
                        data = new byte[]{0, 30, 30, 30, 30, 29, 29, 29, 29, 29, 30, 30, 0};
                        final byte[] yOffsets = {0, 0, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0};
                        frames = new byte[][]{{8, 2}, {13, -2}, {13, -2}, {13, -2}, {13, -2}, {13, 65}, {13, 52}, {13, 37}, {13, 24}, {13, 11}, {13, -2}, {13, -2}, {8, 2}};
                        frame = data[super.timer];
                        y+=yOffsets[super.timer];
                        Effects.verticalMove = true;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;layer = 1;this.setState((byte) 5);return;}
                        break;
                    }
                    // Entered from the tryPickup checks with layer 2 or 3. At step 5, x shifts 35
                    // toward the facing and y shifts 32, while negative anchors keep the image
                    // near its old place. With layer 2 and x = 200, step 4 draws at 190, and step
                    // 5 sets x to 165 and draws at 179.
                    case 20: {
                        data = new byte[]{1, 32, 32, 32, 32, 31, 31, 31, 32, 32, 1};
                        byte[] yOffsets = {0};
                        byte[] xOffsets = {0};
                        switch (layer) {
                            case 2:
                                visible = true;
                                xOffsets = new byte[]{0, 0, 0, 0, 0, -35, 0, 0, 0, 0, 0};
                                yOffsets = new byte[]{0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0};
                                frames = new byte[][]{{-1, 1}, {10, 2}, {10, 2}, {10, 2}, {10, 2}, {-14, 38}, {-6, 20}, {-3, 8}, {10, 2}, {10, 2}, {-1, 1}};
                                break;
                            case 3:
                                visible = false;
                                xOffsets = new byte[]{0, 0, 0, 0, 0, 35, 0, 0, 0, 0, 0};
                                yOffsets = new byte[]{0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0};
                                frames = new byte[][]{{7, 1}, {5, 2}, {5, 2}, {5, 2}, {5, 2}, {30, 38}, {22, 20}, {19, 8}, {5, 2}, {5, 2}, {7, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        x+=xOffsets[super.timer];
                        y+=yOffsets[super.timer];
                        verticalMove = true;
                        horizontalMove = true;
                        shadowX += x;
                        shadowY += y;
                        drawX = x - frames[super.timer][0];
                        drawY = y - frames[super.timer][1];
                        // When the 11 steps end, the state returns to 5 with the facing unchanged.
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            switch (layer) {
                                case 2:
                                    layer = 2;
                                    break;
                                case 3:
                                    layer = 3;
                                    break;
                            }
                            this.setState((byte) 5);
                        }
                        break;
                    }
                    // State 21 for set 0. At step 5 it starts a kind 1 effect 8 pixels ahead along
                    // y or 16 ahead along x, with the facing as its direction and a velocity of 8
                    // pixels per tick that way.
                    case 21:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{2, 22, 22, 22, 22, 25, 23, 2};
                                frames = new byte[][]{{0, 2}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {13, 1}, {12, 1}, {0, 2}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{0, 14, 14, 14, 14, 17, 15, 0};
                                frames = new byte[][]{{8, 2}, {5, 2}, {5, 2}, {5, 2}, {5, 2}, {1, -9}, {1, 1}, {8, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{1, 18, 18, 18, 18, 21, 19, 1};
                                frames = new byte[][]{{-1, 1}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {15, 1}, {4, 1}, {-1, 1}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{1, 18, 18, 18, 18, 21, 19, 1};
                                frames = new byte[][]{{7, 1}, {19, 2}, {19, 2}, {19, 2}, {19, 2}, {6, 1}, {6, 1}, {7, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        Effects.verticalMove = false;
                        Effects.horizontalMove = false;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (super.timer == 5) {
                            switch (layer) {
                                case 0:
                                    addEffect(this.x, y - 8, 1, 0, 0, -8, 16, 16, 0, 0);
                                    break;
                                case 1:
                                    addEffect(this.x, y + 8, 1, 1, 0, 8, 16, 16, 0, 0);
                                    break;
                                case 2:
                                    addEffect(this.x - 16, y, 1, 2, -8, 0, 16, 16, 0, 0);
                                    break;
                                case 3:
                                    addEffect(this.x + 16, y, 1, 3, 8, 0, 16, 16, 0, 0);
                                    break;
                            }
                        }
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            this.setState((byte) 5);
                            return;
                        }
                        break;
                    // State 24 runs five ticks with layer forced to 1, drawing the image pair
                    // through drawEffectPair with timer as its index. draw leaves out the body in
                    // this state.
                    case 24:
                        visible = true;
                        data = new byte[]{0, 0, 0, 0, 0};
                        frames = new byte[][]{{8, 2}};
                        frame = data[super.timer];
                        layer = 1;
                        shadowX += x;
                        shadowY += y;
                        drawX = x - frames[0][0];
                        drawY = y - frames[0][1];
                        drawEffectPair(x, y, super.timer);
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            setState((byte) 5);
                        }
                        break;
                    // State 87 keeps one fixed frame per facing, with no timer change and no
                    // movement. The grabbed actor stays at the same offsets as in states 10 and
                    // 11, and handleKey moves on from here to 10, 11 or 5.
                    case 87:
                        switch (layer) {
                            case 0:
                                visible = true;
                                frame = 42;
                                frames = new byte[][]{{0, 3}};
                                Camera.actors[game.grabbedActor][1] = y - 8;
                                break;
                            case 1:
                                visible = true;
                                frame = 37;
                                frames = new byte[][]{{0, 2}};
                                Camera.actors[game.grabbedActor][1] = y + 32;
                                break;
                            case 2:
                                visible = true;
                                frame = 35;
                                frames = new byte[][]{{2, 1}};
                                Camera.actors[game.grabbedActor][0] = this.x - 32;
                                break;
                            case 3:
                                visible = false;
                                frame = 35;
                                frames = new byte[][]{{0, 1}};
                                Camera.actors[game.grabbedActor][0] = this.x + 16;
                                break;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[0][0];
                        this.drawY = y - frames[0][1];
                        break;
                    default:
                        break;
                }
                break;
            // Character set 1 follows the same state scheme with its own frame numbers; the
            // differences are noted at the states that change.
            case 1:
                switch (super.type) {
                    // State 4 for set 1, with the same movement rules and 8-step timing as set 0.
                    case 4:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{14, 14, 15, 15, 16, 16, 15, 15};
                                frames = new byte[][]{{2, 2}, {2, 2}, {3, 6}, {3, 6}, {3, 2}, {3, 2}, {3, 6}, {3, 6}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{8, 8, 9, 9, 10, 10, 9, 9};
                                frames = new byte[][]{{6, 2}, {6, 2}, {6, 5}, {6, 5}, {6, 2}, {6, 2}, {6, 5}, {6, 5}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{11, 11, 12, 12, 13, 13, 12, 12};
                                frames = new byte[][]{{5, 2}, {5, 2}, {5, 1}, {5, 1}, {12, 2}, {12, 2}, {5, 1}, {5, 1}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{11, 11, 12, 12, 13, 13, 12, 12};
                                frames = new byte[][]{{6, 2}, {6, 2}, {-1, 1}, {-1, 1}, {7, 2}, {7, 2}, {-1, 1}, {-1, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        if (layer == 1) {
                            this.moveWithCollision(0, state);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        }
                        else if (layer == 0) {this.moveWithCollision(0, -state);Effects.horizontalMove = false;Effects.verticalMove = true;}
                        else if (layer == 2) {this.moveWithCollision(-state, 0);Effects.horizontalMove = true;Effects.verticalMove = false;}
                        else if (layer == 3) {this.moveWithCollision(state, 0);Effects.horizontalMove = true;Effects.verticalMove = false;}
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;return;}
                        break;
                    // State 5 for set 1. Layers 2 and 3 share frame numbers but use different
                    // single anchors, 9 and 3.
                    case 5:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
                                frames = new byte[][]{{1, 2}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1};
                                frames = new byte[][]{{6, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 2, 2, 3};
                                frames = new byte[][]{{9, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 2, 2, 3};
                                frames = new byte[][]{{3, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[0][0];
                        this.drawY = y - frames[0][1];
                        if (++super.timer >= data.length) {super.timer = 0;return;}
                        break;
                    // State 7 for set 1, with the same timing as set 0; it spawns effect 4 one row
                    // further from y.
                    case 7:
                        data = new byte[]{0, 2, 4, 2, 0, 2, 4, 2, 0};
                        frame = data[super.timer];
                        frames = new byte[][]{{6, 2}, {9, 2}, {1, 2}, {3, 2}, {6, 2}, {9, 2}, {1, 2}, {3, 2}, {6, 2}};
                        if (super.timer == 3 || super.timer == 7) {visible = false;} else {visible = true;}
                        if (super.timer == 1) {GameWorld.addEffect(this.x - 9, y - 28, 4, 0);}
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = data.length - 1;GameCanvas.setState((byte) 15);return;}
                        break;
                    // State 8 for set 1 runs 9 steps and shows the second frame for four ticks
                    // before the remaining frames.
                    case 8:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{4, 25, 25, 25, 25, 27, 28, 26, 4};
                                frames = new byte[][]{{1, 2}, {2, 1}, {2, 1}, {2, 1}, {2, 1}, {16, 1}, {15, 1}, {14, 1}, {1, 2}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{0, 17, 17, 17, 17, 19, 20, 18, 0};
                                frames = new byte[][]{{6, 2}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {5, -9}, {2, -1}, {2, 1}, {6, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{2, 21, 21, 21, 21, 23, 24, 22, 2};
                                frames = new byte[][]{{9, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {22, 0}, {19, 0}, {11, 0}, {9, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{2, 21, 21, 21, 21, 23, 24, 22, 2};
                                frames = new byte[][]{{3, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 0}, {4, 0}, {4, 0}, {3, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        this.moveWithCollision(0, 0);
                        Effects.verticalMove = false;
                        Effects.horizontalMove = false;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;this.setState((byte) 5);return;}
                        break;
                    // States 10 and 11 for set 1 behave as in set 0, apart from frame numbers and
                    // anchors.
                    case 10:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{38, 38, 37, 37};
                                frames = new byte[][]{{1, 2}, {1, 2}, {1, 2}, {1, 2}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{29, 29, 30, 30};
                                frames = new byte[][]{{1, 2}, {1, 2}, {1, 2}, {1, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{34, 34, 33, 33};
                                frames = new byte[][]{{2, 2}, {2, 2}, {2, 2}, {2, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{34, 34, 33, 33};
                                frames = new byte[][]{{6, 2}, {6, 2}, {5, 2}, {5, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        if (layer == 1) {
                            Camera.actors[game.grabbedActor][1] = y + 32;
                            this.moveWithCollision(0, Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 0) {
                            Camera.actors[game.grabbedActor][1] = y - 8;
                            this.moveWithCollision(0, -Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 2) {
                            Camera.actors[game.grabbedActor][0] = this.x - 32;
                            this.moveWithCollision(-Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        } else if (layer == 3) {
                            Camera.actors[game.grabbedActor][0] = this.x + 16;
                            this.moveWithCollision(Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            if (queued) {this.setState((byte) 87);queued = false;}
                        }
                        break;
                    case 11:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{38, 38, 37, 37};
                                frames = new byte[][]{{1, 2}, {1, 2}, {1, 2}, {1, 2}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{32, 32, 31, 31};
                                frames = new byte[][]{{1, 2}, {1, 2}, {1, 2}, {1, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{36, 36, 35, 35};
                                frames = new byte[][]{{2, 2}, {2, 2}, {2, 2}, {2, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{36, 36, 35, 35};
                                frames = new byte[][]{{7, 2}, {7, 2}, {2, 2}, {2, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        if (layer == 1) {
                            Camera.actors[game.grabbedActor][1] = y + 32;
                            this.moveWithCollision(0, -Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 0) {
                            Camera.actors[game.grabbedActor][1] = y - 8;
                            this.moveWithCollision(0, Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 2) {
                            Camera.actors[game.grabbedActor][0] = this.x - 32;
                            this.moveWithCollision(Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        } else if (layer == 3) {
                            Camera.actors[game.grabbedActor][0] = this.x + 16;
                            this.moveWithCollision(-Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;if (queued) {this.setState((byte) 87);queued = false;return;}}
                        break;
                    // Set 1's version of the 64-row shift of state 13; set 1 has no state 12
                    // branch.
                    case 13: {
                        visible = true;
                        data = new byte[]{0, 40, 40, 40, 40, 39, 39, 39, 39, 39, 40, 40, 0};
                        final byte[] yOffsets = {0, 0, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0};
                        frames = new byte[][]{{6, 2}, {11, 1}, {11, 1}, {11, 1}, {11, 1}, {4, 61}, {4, 46}, {4, 35}, {4, 21}, {4, 8}, {11, 1}, {11, 1}, {6, 2}};
                        frame = data[super.timer];
                        y+=yOffsets[super.timer];
                        Effects.verticalMove = true;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;layer = 1;this.setState((byte) 5);return;}
                        break;
                    }
                    // Returns before any timer change, so set 1 shows frame 6 mirrored at a fixed
                    // anchor for as long as the state stays 14. handleKey leaves this state
                    // through key 53 or -5 only when this is character slot 1 and no hazard is
                    // reported.
                    case 14:
                        visible = false;
                        frame = 6;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - 6;
                        this.drawY = y - 2;
                        return;
                    // State 20 for set 1 works as in set 0, but shifts x by 34.
                    case 20: {
                        data = new byte[]{2, 41, 41, 41, 41, 42, 42, 42, 41, 41, 2};
                        byte[] yOffsets = {0};
                        byte[] xOffsets = {0};
                        switch (layer) {
                            case 2:
                                visible = true;
                                xOffsets = new byte[]{0, 0, 0, 0, 0, -34, 0, 0, 0, 0, 0};
                                yOffsets = new byte[]{0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0};
                                frames = new byte[][]{{9, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {-19, 37}, {-6, 24}, {0, 10}, {6, 2}, {6, 2}, {9, 2}};
                                break;
                            case 3:
                                visible = false;
                                xOffsets = new byte[]{0, 0, 0, 0, 0, 34, 0, 0, 0, 0, 0};
                                yOffsets = new byte[]{0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0};
                                frames = new byte[][]{{3, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {29, 37}, {16, 24}, {10, 10}, {0, 2}, {0, 2}, {3, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        x += xOffsets[super.timer];
                        y += yOffsets[super.timer];
                        verticalMove = true;
                        horizontalMove = true;
                        shadowX += x;
                        shadowY += y;
                        drawX = x - frames[super.timer][0];
                        drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            switch (layer) {
                                case 2:
                                    layer = 2;
                                    break;
                                case 3:
                                    layer = 3;
                                    break;
                            }
                            setState((byte) 5);
                        }
                        break;
                    }
                    // State 21 for set 1 is a 16-step hold that starts a kind 89 effect at step 2
                    // instead of kind 1 at step 5.
                    case 21:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{4, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 4};
                                frames = new byte[][]{{1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0};
                                frames = new byte[][]{{6, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {6, 2}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 2};
                                frames = new byte[][]{{9, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {9, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 2};
                                frames = new byte[][]{{3, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {3, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        Effects.verticalMove = false;
                        Effects.horizontalMove = false;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        // Kind 89 effects start like the kind 1 ones of set 0, except that the
                        // layer 1 start is a full tile past y. updateEffects then moves them 32
                        // pixels out and back.
                        if (super.timer == 2) {
                            switch (layer) {
                                case 0:
                                    addEffect(this.x, y - 8, 89, 0, 0, -8, 16, 16, 0, 0);
                                    break;
                                case 1:
                                    addEffect(this.x, y + 16, 89, 1, 0, 8, 16, 16, 0, 0);
                                    break;
                                case 2:
                                    addEffect(this.x - 16, y, 89, 2, -8, 0, 16, 16, 0, 0);
                                    break;
                                case 3:
                                    addEffect(this.x + 16, y, 89, 3, 8, 0, 16, 16, 0, 0);
                                    break;
                            }
                        }
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            this.setState((byte) 5);
                            return;
                        }
                        break;
                    case 24:
                        visible = true;
                        data = new byte[]{0, 0, 0, 0, 0};
                        frames = new byte[][]{{6, 2}};
                        frame = data[super.timer];
                        layer = 1;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[0][0];
                        this.drawY = y - frames[0][1];
                        drawEffectPair(this.x, y, super.timer);
                        if (++super.timer >= data.length) {super.timer = 0;this.setState((byte) 5);return;}
                        break;
                    case 87:
                        switch (layer) {
                            case 0:
                                visible = true;
                                frame = 37;
                                frames = new byte[][]{{1, 2}};
                                Camera.actors[game.grabbedActor][1] = y - 8;
                                break;
                            case 1:
                                visible = true;
                                frame = 31;
                                frames = new byte[][]{{1, 2}};
                                Camera.actors[game.grabbedActor][1] = y + 32;
                                break;
                            case 2:
                                visible = true;
                                frame = 35;
                                frames = new byte[][]{{2, 2}};
                                Camera.actors[game.grabbedActor][0] = this.x - 32;
                                break;
                            case 3:
                                visible = false;
                                frame = 35;
                                frames = new byte[][]{{2, 2}};
                                Camera.actors[game.grabbedActor][0] = this.x + 16;
                                break;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[0][0];
                        this.drawY = y - frames[0][1];
                        break;
                }
                break;
            // Character set 2 has states 9, 21 and 22 in place of the other sets' state 21
            // sequence.
            case 2:
                switch (super.type) {
                    // State 4 for set 2, with the same movement as set 0 and its own frame
                    // numbers.
                    case 4:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{13, 13, 11, 11, 12, 12, 11, 11};
                                frames = new byte[][]{{1, 1}, {1, 1}, {3, 6}, {3, 6}, {2, 1}, {2, 1}, {3, 6}, {3, 6}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{6, 6, 5, 5, 7, 7, 5, 5};
                                frames = new byte[][]{{0, 1}, {0, 1}, {1, 6}, {1, 6}, {3, 1}, {3, 1}, {1, 6}, {1, 6}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{8, 8, 9, 9, 10, 10, 9, 9};
                                frames = new byte[][]{{4, 2}, {4, 2}, {1, 1}, {1, 1}, {5, 1}, {5, 1}, {1, 1}, {1, 1}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{8, 8, 9, 9, 10, 10, 9, 9};
                                frames = new byte[][]{{5, 2}, {5, 2}, {0, 1}, {0, 1}, {5, 1}, {5, 1}, {0, 1}, {0, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        if (layer == 1) {this.moveWithCollision(0, state);Effects.horizontalMove = false;Effects.verticalMove = true;}
                        else if (layer == 0) {this.moveWithCollision(0, -state);Effects.horizontalMove = false;Effects.verticalMove = true;}
                        else if (layer == 2) {this.moveWithCollision(-state, 0);Effects.horizontalMove = true;Effects.verticalMove = false;}
                        else if (layer == 3) {this.moveWithCollision(state, 0);Effects.horizontalMove = true;Effects.verticalMove = false;}
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;return;}
                        break;
                    case 5:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
                                frames = new byte[][]{{0, 1}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1};
                                frames = new byte[][]{{0, 1}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 2, 2, 3};
                                frames = new byte[][]{{0, 1}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 2, 2, 3};
                                frames = new byte[][]{{0, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[0][0];
                        this.drawY = y - frames[0][1];
                        if (++super.timer >= data.length) {super.timer = 0;return;}
                        break;
                    // State 7 for set 2 uses one anchor, frames[0], for all 9 steps while the
                    // frame numbers still change.
                    case 7:
                        data = new byte[]{0, 2, 4, 2, 0, 2, 4, 2, 0};
                        frame = data[super.timer];
                        frames = new byte[][]{{0, 1}};
                        if (super.timer == 3 || super.timer == 7) {visible = false;} else {visible = true;}
                        if (super.timer == 1) {GameWorld.addEffect(this.x - 9, y - 27, 4, 0);}
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[0][0];
                        this.drawY = y - frames[0][1];
                        if (++super.timer >= data.length) {super.timer = data.length - 1;GameCanvas.setState((byte) 15);return;}
                        break;
                    // State 8 for set 2 runs 10 steps. Some layer 1 anchors have negative y,
                    // placing drawY up to 43 past y.
                    case 8:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{4, 27, 28, 27, 28, 30, 31, 32, 29, 4};
                                frames = new byte[][]{{0, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {3, 1}, {0, 1}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{0, 21, 22, 21, 22, 24, 25, 26, 23, 0};
                                frames = new byte[][]{{0, 1}, {3, -1}, {5, -1}, {3, -1}, {5, -1}, {1, -27}, {1, -36}, {1, -43}, {1, -1}, {0, 1}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{2, 46, 33, 46, 33, 35, 36, 37, 34, 2};
                                frames = new byte[][]{{0, 1}, {6, 2}, {6, 2}, {6, 2}, {6, 2}, {39, 2}, {40, 2}, {47, 2}, {10, 2}, {0, 1}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{2, 46, 33, 46, 33, 35, 36, 37, 34, 2};
                                frames = new byte[][]{{0, 1}, {5, 2}, {5, 2}, {5, 2}, {5, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {0, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        this.moveWithCollision(0, 0);
                        Effects.verticalMove = false;
                        Effects.horizontalMove = false;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;this.setState((byte) 5);return;}
                        break;
                    // States 9 and 21 queue image 85 directly from here using animStep, not timer,
                    // and return before any timer change. rectOrder picks among three body
                    // rectangles in a 0, 1, 2, 2, 1, 0 pattern. drawX, drawY and frame 14 are
                    // still set, so draw also queues the body.
                    case 9:
                    case 21: {
                        visible = true;
                        layer = 1;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        frame = 14;
                        this.drawX = this.x - 3;
                        this.drawY = y - 2;
                        byte[][] bodyRects = {{0, 0, 22, 35}, {23, 0, 22, 35}, {47, 0, 22, 35}};
                        byte[] rectOrder = {0, 1, 2, 2, 1, 0, 0, 1, 2, 2, 1, 0};
                        Renderer.addImageBytes(85, this.x - 3, y, bodyRects[rectOrder[this.animStep]], 36, (byte) 0, y + 31);
                        // After 12 steps animStep restarts. State 9 loops like this indefinitely,
                        // while state 21 moves on to state 22.
                        if (++this.animStep >= rectOrder.length) {
                            if (super.type == 9) {
                                this.animStep = 0;
                            }
                            if (super.type == 21) {
                                this.animStep = 0;
                                this.setState((byte) 22);
                            }
                        }
                        return;
                    }
                    case 10:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{45, 45, 44, 44};
                                frames = new byte[][]{{2, 1}, {2, 1}, {2, 1}, {2, 1}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{43, 43, 42, 42};
                                frames = new byte[][]{{0, 2}, {0, 2}, {0, 1}, {0, 1}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{38, 38, 39, 39};
                                frames = new byte[][]{{2, 2}, {2, 2}, {2, 2}, {2, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{38, 38, 39, 39};
                                frames = new byte[][]{{4, 2}, {4, 2}, {5, 2}, {5, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        if (layer == 1) {
                            Camera.actors[game.grabbedActor][1] = y + 32;
                            this.moveWithCollision(0, Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 0) {
                            Camera.actors[game.grabbedActor][1] = y - 8;
                            this.moveWithCollision(0, -Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 2) {
                            Camera.actors[game.grabbedActor][0] = this.x - 32;
                            this.moveWithCollision(-Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        } else if (layer == 3) {
                            Camera.actors[game.grabbedActor][0] = this.x + 16;
                            this.moveWithCollision(Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            if (queued) {this.setState((byte) 87);queued = false;}
                        }
                        break;
                    case 11:
                        switch (layer) {
                            case 0:
                                visible = true;
                                data = new byte[]{45, 45, 44, 44};
                                frames = new byte[][]{{2, 1}, {2, 1}, {2, 1}, {2, 1}};
                                break;
                            case 1:
                                visible = true;
                                data = new byte[]{43, 43, 42, 42};
                                frames = new byte[][]{{0, 2}, {0, 2}, {0, 1}, {0, 1}};
                                break;
                            case 2:
                                visible = true;
                                data = new byte[]{40, 40, 41, 41};
                                frames = new byte[][]{{2, 1}, {2, 2}, {2, 1}, {2, 2}};
                                break;
                            case 3:
                                visible = false;
                                data = new byte[]{40, 40, 41, 41};
                                frames = new byte[][]{{2, 1}, {2, 1}, {1, 2}, {1, 2}};
                                break;
                        }
                        frame = data[super.timer];
                        if (layer == 1) {
                            Camera.actors[game.grabbedActor][1] = y + 32;
                            this.moveWithCollision(0, -Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 0) {
                            Camera.actors[game.grabbedActor][1] = y - 8;
                            this.moveWithCollision(0, Effects.moveSpeed);
                            Effects.horizontalMove = false;
                            Effects.verticalMove = true;
                        } else if (layer == 2) {
                            Camera.actors[game.grabbedActor][0] = this.x - 32;
                            this.moveWithCollision(Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        } else if (layer == 3) {
                            Camera.actors[game.grabbedActor][0] = this.x + 16;
                            this.moveWithCollision(-Effects.moveSpeed, 0);
                            Effects.horizontalMove = true;
                            Effects.verticalMove = false;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;if (queued) {this.setState((byte) 87);queued = false;return;}}
                        break;
                    // Set 2's version of the 64-row shift of state 13, eased by anchors from 57
                    // down to 3.
                    case 13: {
                        visible = true;
                        data = new byte[]{0, 18, 18, 18, 18, 17, 17, 17, 17, 17, 18, 18, 0};
                        final byte[] yOffsets = {0, 0, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0};
                        frames = new byte[][]{{0, 1}, {5, 3}, {5, 3}, {5, 3}, {5, 3}, {4, 57}, {4, 44}, {4, 35}, {4, 28}, {4, 10}, {5, 3}, {5, 3}, {0, 1}};
                        frame = data[super.timer];
                        y+=yOffsets[super.timer];
                        Effects.verticalMove = true;
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {super.timer = 0;layer = 1;this.setState((byte) 5);return;}
                        break;
                    }
                    // State 20 for set 2 shifts x by 34 toward the facing and y by 32 at step 5,
                    // as in set 1.
                    case 20: {
                        data = new byte[]{2, 20, 20, 20, 20, 19, 19, 19, 20, 20, 2};
                        byte[] yOffsets = {0};
                        byte[] xOffsets = {0};
                        switch (layer) {
                            case 2:
                                visible = true;
                                xOffsets = new byte[]{0, 0, 0, 0, 0, -34, 0, 0, 0, 0, 0};
                                yOffsets = new byte[]{0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0};
                                frames = new byte[][]{{0, 1}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {-16, 34}, {-7, 24}, {-1, 8}, {2, 2}, {2, 2}, {0, 1}};
                                break;
                            case 3:
                                visible = false;
                                xOffsets = new byte[]{0, 0, 0, 0, 0, 34, 0, 0, 0, 0, 0};
                                yOffsets = new byte[]{0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0};
                                frames = new byte[][]{{0, 1}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {20, 34}, {11, 24}, {5, 8}, {4, 2}, {4, 2}, {0, 1}};
                                break;
                        }
                        frame = data[super.timer];
                        x += xOffsets[super.timer];
                        y += yOffsets[super.timer];
                        verticalMove = true;
                        horizontalMove = true;
                        shadowX += x;
                        shadowY += y;
                        drawX = x - frames[super.timer][0];
                        drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            switch (layer) {
                                case 2:
                                    layer = 2;
                                    break;
                                case 3:
                                    layer = 3;
                                    break;
                            }
                            setState((byte) 5);
                        }
                        break;
                    }
                    // State 22 runs 5 steps with layer fixed at 1. At the end it spawns effect 3,
                    // sets hp to that character's own speed value for every entry in
                    // game.characters, and returns to state 5.
                    case 22:
                        visible = true;
                        layer = 1;
                        data = new byte[]{15, 15, 16, 16, 0};
                        frame = data[super.timer];
                        frames = new byte[][]{{2, 2}, {2, 2}, {1, 2}, {1, 2}, {0, 1}};
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[super.timer][0];
                        this.drawY = y - frames[super.timer][1];
                        if (++super.timer >= data.length) {
                            GameWorld.addEffect(this.x - 6, y - 9, 3, 0);
                            for (int idx = 0; idx < game.characters.length; ++idx) {
                                game.characters[idx].hp = game.characters[idx].speed;
                            }
                            super.timer = 0;
                            this.setState((byte) 5);
                            return;
                        }
                        break;
                    // Same image pair as state 24 in the other sets.
                    case 24:
                        visible = true;
                        data = new byte[]{0, 0, 0, 0, 0};
                        frames = new byte[][]{{0, 1}};
                        frame = data[super.timer];
                        layer = 1;
                        shadowX += x;
                        shadowY += y;
                        drawX = x - frames[0][0];
                        drawY = y - frames[0][1];
                        drawEffectPair(x, y, super.timer);
                        if (++super.timer >= data.length) {
                            super.timer = 0;
                            setState((byte) 5);
                        }
                        break;
                    // State 87 for set 2: frame numbers and anchors differ, and the actor
                    // placement is the same.
                    case 87:
                        switch (layer) {
                            case 0:
                                visible = true;
                                frame = 44;
                                frames = new byte[][]{{2, 1}};
                                Camera.actors[game.grabbedActor][1] = y - 8;
                                break;
                            case 1:
                                visible = true;
                                frame = 42;
                                frames = new byte[][]{{0, 1}};
                                Camera.actors[game.grabbedActor][1] = y + 32;
                                break;
                            case 2:
                                visible = true;
                                frame = 41;
                                frames = new byte[][]{{2, 2}};
                                Camera.actors[game.grabbedActor][0] = this.x - 32;
                                break;
                            case 3:
                                visible = false;
                                frame = 41;
                                frames = new byte[][]{{1, 2}};
                                Camera.actors[game.grabbedActor][0] = this.x + 16;
                                break;
                        }
                        this.shadowX += this.x;
                        this.shadowY += y;
                        this.drawX = this.x - frames[0][0];
                        this.drawY = y - frames[0][1];
                        break;
                }
                break;
        }
    }

    /**
     * Maps a key code to actions of game.characters[GameWorld.playerIndex], which need not be
     * this instance; only keyFacing belongs to this one. Codes 48 to 57 are the character codes
     * of the digits 0 to 9. Each negative code shares a branch with one digit: -5 with 5, -4 with
     * 6, -3 with 4, -2 with 8 and -1 with 2. States not tested in a branch are left alone.
     */
    public final void handleKey(final int key) {
        final byte slot = GameWorld.playerIndex;
        switch (key) {
            case -5:
            case 53:
                // In state 5 the action key tries, in order: start talking, start examining,
                // confirm a pending prompt, then the action state. Each success returns, so
                // talking or examining always wins over the action.
                if (game.characters[slot].type == 5) {
                    if (game.canTalk()) {game.startTalk();return;}
                    if (game.canExamine()) {game.startExamine();return;}
                    if (game.awaitingConfirm) {game.confirmPressed = true;return;}
                    // The action needs actionCharge to be exactly 40 and no overlay. attackMode 0
                    // enters state 8 and 1 enters state 21; any other value changes no state, yet
                    // the charge is still reset to 0.
                    if (game.actionCharge == 40 && !game.overlayActive) {
                        switch (game.attackMode) {
                            case 0:
                                game.characters[slot].setState((byte) 8);
                                break;
                            case 1:
                                game.characters[slot].setState((byte) 21);
                                break;
                        }
                        game.actionCharge = 0;
                        return;
                    }
                    break;
                }
                // In state 87 the action key lets go only when Camera.isPlayerPast accepts the
                // facing. The character then returns to state 5, column 7 of the grabbed actor's
                // row is cleared, and Camera.resetActors runs.
                if (game.characters[slot].type == 87) {
                    if (Camera.isPlayerPast(game.characters[slot].layer)) {
                        game.characters[slot].setState((byte) 5);
                        Camera.actors[game.grabbedActor][7] = 0;
                        Camera.resetActors();
                        return;
                    }
                    break;
                }
                // Only character slot 1 in state 14 reacts here. With no hazard touched it returns
                // to state 5 and activatePairs runs; otherwise hint 144 is shown and the state is
                // kept.
                if (GameWorld.playerIndex == 1 && game.characters[1].type == 14) {
                    if (!game.camera.isTouchingHazard()) {game.characters[1].setState((byte) 5);game.camera.activatePairs();return;}
                    game.showHint(144, -1, 8);
                    return;
                }
                break;
            // Direction keys turn a state 5 character to the matching facing and start state 4. In
            // state 87, a key pointing the way the character faces enters state 10, and one
            // pointing the opposite way enters 11; for this key, layer 3 gives 10 and layer 2
            // gives 11.
            case -4:
            case 54:
                if (game.characters[slot].type == 5) {
                    game.characters[slot].layer = 3;
                    this.keyFacing = 3;
                    game.characters[slot].setState((byte) 4);
                }
                if (game.characters[slot].type == 87 && game.characters[slot].layer == 2) {game.characters[slot].setState((byte) 11);}
                if (game.characters[slot].type == 87 && game.characters[slot].layer == 3) {game.characters[slot].setState((byte) 10);}
                break;
            case -3:
            case 52:
                if (game.characters[slot].type == 5) {
                    game.characters[slot].layer = 2;
                    this.keyFacing = 2;
                    game.characters[slot].setState((byte) 4);
                }
                if (game.characters[slot].type == 87 && game.characters[slot].layer == 2) {game.characters[slot].setState((byte) 10);}
                if (game.characters[slot].type == 87 && game.characters[slot].layer == 3) {game.characters[slot].setState((byte) 11);}
                break;
            case -2:
            case 56:
                if (game.characters[slot].type == 5) {
                    game.characters[slot].layer = 1;
                    this.keyFacing = 1;
                    game.characters[slot].setState((byte) 4);
                }
                if (game.characters[slot].type == 87 && game.characters[slot].layer == 0) {game.characters[slot].setState((byte) 11);}
                if (game.characters[slot].type == 87 && game.characters[slot].layer == 1) {game.characters[slot].setState((byte) 10);}
                break;
            // The key for layer 0 alone can be refused: while game.upBlocked is set, state 4 does
            // not start and game.upPressed is raised instead.
            case -1:
            case 50:
                if (game.characters[slot].type == 5) {
                    if (!game.upBlocked) {
                        game.characters[slot].layer = 0;
                        this.keyFacing = 0;
                        game.characters[slot].setState((byte) 4);
                    }
                    else {game.upPressed = true;}
                }
                if (game.characters[slot].type == 87 && game.characters[slot].layer == 0) {game.characters[slot].setState((byte) 10);}
                if (game.characters[slot].type == 87 && game.characters[slot].layer == 1) {game.characters[slot].setState((byte) 11);}
                break;
            // Key 0 only raises game.key0Pressed and sets both static flags, for a character in
            // state 5 or 14.
            case 48:
                if (game.characters[slot].type == 5 || game.characters[slot].type == 14) {
                    game.key0Pressed = true;
                    Effects.horizontalMove = true;
                    Effects.verticalMove = true;
                }
                break;
            // Keys 1 and 3 only raise their flags for a state 5 character; nothing else happens in
            // this method.
            case 49:
                if (game.characters[slot].type == 5) {game.key1Pressed = true;}
                break;
            case 51:
                if (game.characters[slot].type == 5) {game.key3Pressed = true;}
                break;
        }
    }

    /**
     * Unlike handleKey, this changes this instance, not game.characters[currentCharacter]. State 4
     * stops at once. States 10 and 11 only mark queued, so they finish their 4-step cycle before
     * advanceFrame switches them to 87.
     */
    public final void onReleased() {
        if (super.type == 4) {this.setState((byte) 5);}
        if (super.type == 10 || super.type == 11) {queued = true;}
    }

    /**
     * Sets the hit box offsets and size for a group and a variant number; pairs without a case
     * keep the previous box. Some variants depend on visible. For group 0 variant 20, visible true
     * places the box from -24 to 0, left of the origin, and false places it from 16 to 40,
     * mirrored around a 16-pixel body.
     */
    public final void setHitBox(final int group, final int variant) {
        switch (group) {
            case 0:
                switch (variant) {
                    case 24:
                        this.boxX = -13;
                        this.boxY = -8;
                        this.boxWidth = 44;
                        this.boxHeight = 45;
                        break;
                    case 16:
                        this.boxX = -15;
                        this.boxY = 17;
                        this.boxWidth = 48;
                        this.boxHeight = 26;
                        break;
                    case 20:
                        this.boxX = (visible ? -24 : 16);
                        this.boxY = 0;
                        this.boxWidth = 24;
                        this.boxHeight = 39;
                        break;
                }
                break;
            case 1:
                switch (variant) {
                    case 19:
                        this.boxX = -10;
                        this.boxY = 14;
                        this.boxWidth = 48;
                        this.boxHeight = 22;
                        break;
                    case 23:
                        this.boxX = (visible ? -25 : 16);
                        this.boxY = 0;
                        this.boxWidth = 25;
                        this.boxHeight = 40;
                        break;
                    case 27:
                        this.boxX = -16;
                        this.boxY = -8;
                        this.boxWidth = 44;
                        this.boxHeight = 42;
                        break;
                }
                break;
            case 2:
                switch (variant) {
                    case 24:
                        this.boxX = -6;
                        this.boxY = 27;
                        this.boxWidth = 32;
                        this.boxHeight = 35;
                        break;
                    case 30:
                        this.boxX = -6;
                        this.boxY = 0;
                        this.boxWidth = 31;
                        this.boxHeight = 62;
                        break;
                    case 35:
                        this.boxX = (visible ? -39 : 16);
                        this.boxY = 0;
                        this.boxWidth = 39;
                        this.boxHeight = 26;
                        break;
                }
                break;
        }
    }

    /**
     * Queues every part of the given frame of the current set at (x, y), each part with its own
     * source rectangle from clipData and its own offset. The image number matches the one
     * loadClipData requested for the set. loadClipData must have run for this direction, and index
     * must be a row of its frame table.
     */
    private void drawClipFrame(final int x, final int y, final int index, final boolean flip, final int zOrder) {
        final byte[] parts = this.frameData[direction][index];
        int imageId;
        if (direction == 0) { imageId = 81; }
        else {
            if (direction == 1) { imageId = 82; }
            else { imageId = 84;}
        }
        // each part is 5 bytes: clip index, x offset, y offset, mirrored x offset, transform
        for (int c = 0; c < parts.length; c += 5) {
            // When flip is set, the lowest bit of the part's transform byte is toggled with ^ 0x1.
            // The y offset is the same in both cases.
            Renderer.addImageShorts(imageId, x + parts[c + (flip ? 3 : 1)], y + parts[c + 2], this.clipData[direction][parts[c]], 36, (byte) (flip ? (parts[c + 4] ^ 0x1) : parts[c + 4]), zOrder);
        }
    }

    /**
     * Changes the state number (type), never the state field used as the step size in state 4.
     * Every branch of advanceFrame indexes data and frames with timer, so zeroing it is what makes
     * a new sequence start at its first step. The same number is also stored in the static
     * lastState.
     */
    public final void setState(final byte newType) {
        super.timer = 0;
        Effects.lastState = newType;
        super.type = Effects.lastState;
    }

    /**
     * Steps and then queues every record in the shared effects list, in two passes. The first pass
     * walks from the end, so removing the current record never shifts a record still to be
     * visited. Kind 1 records move in a straight line and end on timeout, on object 38 or on an
     * actor. Kind 89 records move out and back and end on blocked tiles or certain objects. The
     * second pass queues images for what remains.
     */
    public final static void updateEffects() {
        int[] effect = null;
        for (int idx = effects.size() - 1; idx >= 0; --idx) {
            switch ((effect = (int[]) effects.elementAt(idx))[2]) {
                // Kind 1 moves by its velocity on each call, counts calls in slot 8, and
                // alternates slot 9 between 0 and 1 for a two-frame look. offset holds the same
                // per-direction offsets the draw pass uses, so spawned effects line up with the
                // drawn image.
                case 1:
                    effect[0] += effect[4];
                    effect[1] += effect[5];
                    ++effect[8];
                    effect[9] = effect[8] % 2;
                    byte[] offset = {0, 0};
                    switch (effect[3]) {
                        case 0:
                            offset = new byte[]{-6, 7};
                            break;
                        case 1:
                            offset = new byte[]{-5, 6};
                            break;
                        case 2:
                            offset = new byte[]{-5, 0};
                            break;
                        case 3:
                            offset = new byte[]{-8, 0};
                            break;
                    }
                    // A kind 1 record lasts 15 calls; at 8 pixels per call it travels 120 pixels
                    // before effect 9 is spawned at its place and it is removed.
                    if (effect[8] >= 15) {
                        GameWorld.addEffect(effect[0] + offset[0] + 4, effect[1] + offset[1] - 4, 9, 0);
                        effects.removeElementAt(idx);
                        break;
                    }
                    // findObjectIndex(38) is given no coordinates. Whenever it returns an index,
                    // that object's columns 5, 4 and 3 become the record's direction, 0 and 7, and
                    // the record is removed.
                    if (game.findObjectIndex(38) != -1) {
                        final int hitIndex = game.findObjectIndex(38);
                        Camera.objects[hitIndex][5] = (short)effect[3];
                        Camera.objects[hitIndex][4] = 0;
                        Camera.objects[hitIndex][3] = 7;
                        effects.removeElementAt(idx);
                        break;
                    }
                    // An actor found from (x + 1, y - 1) with size 14 by 14 gets effect 9 spawned
                    // at a point taken partly from the actor's row. If the actor's column 6 is 1,
                    // its state becomes 5, 6, 3 or 4 for directions 0 to 3. The record is then
                    // removed.
                    if (Camera.findActorAt(effect[0] + 1, effect[1] - 1, 14, 14) != -1) {
                        final int actorIdx = Camera.findActorAt(effect[0] + 1, effect[1] - 1, 14, 14);
                        switch (effect[3]) {
                            case 0:
                                GameWorld.addEffect(effect[0] + offset[0] + 4, Camera.actors[actorIdx][1], 9, 0);
                                if (Camera.actors[actorIdx][6] == 1) {Camera.setActorState(actorIdx, (byte) 5);}
                                break;
                            case 1:
                                GameWorld.addEffect(effect[0] + offset[0] + 4, Camera.actors[actorIdx][1] - 36, 9, 0);
                                if (Camera.actors[actorIdx][6] == 1) {Camera.setActorState(actorIdx, (byte) 6);}
                                break;
                            case 2:
                                GameWorld.addEffect(Camera.actors[actorIdx][0] + 20, effect[1] + offset[1] - 4, 9, 0);
                                if (Camera.actors[actorIdx][6] == 1) {Camera.setActorState(actorIdx, (byte) 3);}
                                break;
                            case 3:
                                GameWorld.addEffect(Camera.actors[actorIdx][0] - 10, effect[1] + offset[1] - 4, 9, 0);
                                if (Camera.actors[actorIdx][6] == 1) {Camera.setActorState(actorIdx, (byte) 4);}
                                break;
                        }
                        effects.removeElementAt(idx);
                        break;
                    }
                    break;
                // Kind 89 is a 13-step sweep. Steps 1 to 4 move 8 pixels along the direction,
                // steps 5 to 8 hold, and steps 9 to 12 move back, so the record ends where it
                // started; for direction 2, x reaches 32 left and returns. Slot 9 cycles frames 0
                // to 3. Directions 2 and 3 use a box 8 rows tall, and 0 and 1 one 16 rows tall.
                case 89:
                    final byte[] frameSeq = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0};
                    byte[] dxSeq = {0};
                    byte[] dySeq = {0};
                    int hitH = 16;
                    byte[] hitOffset = {0, 0};
                    switch (effect[3]) {
                        case 0:
                            dxSeq = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            dySeq = new byte[]{0, -8, -8, -8, -8, 0, 0, 0, 0, 8, 8, 8, 8};
                            hitH = 16;
                            hitOffset = new byte[]{-3, -3};
                            break;
                        case 1:
                            dxSeq = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            dySeq = new byte[]{0, 8, 8, 8, 8, 0, 0, 0, 0, -8, -8, -8, -8};
                            hitH = 16;
                            hitOffset = new byte[]{-3, 16};
                            break;
                        case 2:
                            dxSeq = new byte[]{0, -8, -8, -8, -8, 0, 0, 0, 0, 8, 8, 8, 8};
                            dySeq = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            hitH = 8;
                            hitOffset = new byte[]{-16, -7};
                            break;
                        case 3:
                            dxSeq = new byte[]{0, 8, 8, 8, 8, 0, 0, 0, 0, -8, -8, -8, -8};
                            dySeq = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            hitH = 8;
                            hitOffset = new byte[]{-16, -7};
                            break;
                    }
                    // The current step's offsets are applied before the counter moves, and the
                    // counter is the table index, so slot 8 must be below 13 at this point.
                    effect[0] += dxSeq[effect[8]];
                    effect[1] += dySeq[effect[8]];

                    effect[9] = frameSeq[effect[8]];
                    // While game.effectsPaused is set the counter stays put, so the same step's
                    // offset is added again on every call.
                    if (!game.effectsPaused) {++effect[8];}
                    // After step 12 the counter reads 13 and the record is removed. The break
                    // leaves only the switch, and the loop continues with the next lower index.
                    if (effect[8] > frameSeq.length - 1) {
                        effects.removeElementAt(idx);
                        break;
                    }
                    // The box spans columns x + 1 to x + 15 and rows y - 1 back to y - hitH + 1.
                    // If canStandOn fails at any of its four corners, effect 1 is spawned at the
                    // hit offset and the record is removed.
                    if (!game.camera.canStandOn(effect[0] + 1, effect[1] - 1) || !game.camera.canStandOn(effect[0] + 15, effect[1] - 1) || !game.camera.canStandOn(effect[0] + 1, effect[1] - hitH + 1) || !game.camera.canStandOn(effect[0] + 15, effect[1] - hitH + 1)) {
                        GameWorld.addEffect(effect[0] + hitOffset[0] + 6, effect[1] + hitOffset[1] - 5, 1, 0);
                        effects.removeElementAt(idx);
                        break;
                    }
                    // The centre point, 8 columns right of x and 8 rows before y, is checked for
                    // an object whose column 2 is 3 or 6; such an object ends the record the same
                    // way.
                    if (game.camera.findObjectAt(effect[0] + 8, effect[1] - 8) != -1) {
                        final int objIdx = game.camera.findObjectAt(effect[0] + 8, effect[1] - 8);
                        if (Camera.objects[objIdx][2] == 3 || Camera.objects[objIdx][2] == 6) {
                            GameWorld.addEffect(effect[0] + hitOffset[0] + 6, effect[1] + hitOffset[1] - 5, 1, 0);
                            effects.removeElementAt(idx);
                            break;
                        }
                    }
                    break;
            }
        }
        // Source rectangles for the draw pass: shotRects for kind 1, and rotateShotRects, one per frame
        // 0 to 3, for kind 89.
        final byte[][] shotRects = {{0, 0, 29, 28}, {29, 0, 30, 28}, {1, 29, 28, 30}, {30, 29, 30, 30}};
        final byte[][] rotateShotRects = {{0, 0, 21, 21}, {22, 0, 21, 21}, {44, 0, 21, 21}, {66, 0, 21, 21}};
        // The size is read after the first pass has removed records, so every index below it is
        // valid.
        final int size = effects.size();
        for (int idx = 0; idx < size; ++idx) {
            switch ((effect = (int[]) effects.elementAt(idx))[2]) {
                // Directions 0 and 1 use body rectangles 2 and 3, and directions 2 and 3 use
                // rectangles 0 and 1, picked by slot 9, with the transform byte set per direction.
                // Only directions 0 and 1 shift the second frame one pixel toward negative x.
                case 1:
                    byte[] rectIdx = {0};
                    byte[] dxAdd = {0};
                    byte[] dyAdd = {0};
                    byte[] baseOff = {0, 0};
                    int transform = 0;
                    switch (effect[3]) {
                        case 0:
                            rectIdx = new byte[]{2, 3};
                            dxAdd = new byte[]{0, -1};
                            dyAdd = new byte[]{0, 0};
                            baseOff = new byte[]{-6, 7};
                            transform = 2;
                            break;
                        case 1:
                            rectIdx = new byte[]{2, 3};
                            dxAdd = new byte[]{0, -1};
                            dyAdd = new byte[]{0, 0};
                            baseOff = new byte[]{-5, 6};
                            transform = 0;
                            break;
                        case 2:
                            rectIdx = new byte[]{0, 1};
                            dxAdd = new byte[]{0, 0};
                            dyAdd = new byte[]{0, 0};
                            baseOff = new byte[]{-5, 0};
                            transform = 0;
                            break;
                        case 3:
                            rectIdx = new byte[]{0, 1};
                            dxAdd = new byte[]{0, 0};
                            dyAdd = new byte[]{0, 0};
                            baseOff = new byte[]{-8, 0};
                            transform = 1;
                            break;
                    }
                    // The last argument is 200 plus the record's y, so a larger y gives a larger
                    // value.
                    Renderer.addImageBytes(1, effect[0] + baseOff[0] + dxAdd[effect[9]], effect[1] + baseOff[1] + dyAdd[effect[9]], shotRects[rectIdx[effect[9]]], 36, (byte)transform, 200 + effect[1] + dyAdd[effect[9]]);
                    break;
                // Kind 89 draws the rotating-shot rectangle for its current frame with a small offset per
                // direction. Case 2 has no break, so directions 2 and 3 both end with the offsets
                // set in case 3.
                case 89:
                    byte[] offsets = {0, 0};
                    switch (effect[3]) {
                        case 0:
                            offsets = new byte[]{-2, 3};
                            break;
                        case 1:
                            offsets = new byte[]{-3, 3};
                            break;
                        case 2:
                        case 3:
                            offsets = new byte[]{-2, -6};
                            break;
                    }
                    // As for kind 1, the last argument is 200 plus y.
                    Renderer.addImageBytes(89, effect[0] + offsets[0], effect[1] + offsets[1], rotateShotRects[effect[9]], 36, (byte) 0, 200 + effect[1]);
                    break;
            }
        }
    }

    // layout: x, y, kind, direction, dx, dy, width, height, frame counter, animation frame
    private static void addEffect(final int x, final int y, final int kind, final int direction, final int dx, final int dy, final int width, final int height, final int step, final int animFrame) {
        // Slots 6 and 7 always get 16 and both counters start at 0, so every record begins at step
        // 0 with a 16 by 16 size.
        final int[] effect = new int[10];
        effect[0] = x;
        effect[1] = y;
        effect[2] = kind;
        effect[3] = direction;
        effect[4] = dx;
        effect[5] = dy;
        effect[6] = 16;
        effect[7] = 16;
        effect[8] = 0;
        effect[9] = 0;
        // Records are appended at the end, so the draw pass queues newer records after older ones.
        effects.addElement(effect);
    }
}
