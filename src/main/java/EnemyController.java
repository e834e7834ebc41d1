/**
 * Drives one enemy per instance: load reads a spawn record, update advances one tick of action and
 * decision, and draw queues the current frame's sprite pieces with Renderer. The direction field
 * fixes which behaviour set the enemy uses for its whole life. Type holds the current action,
 * layer the facing and timer the tick within the action, and setState starts an action at tick
 * zero. Each update plays the action (frame, hitbox, movement) and then, for most kinds, measures
 * the gap to the player to choose the next one. The world reference and the clip tables are static
 * and shared, and draw places pieces at the hitbox that update computed.
 */
public final class EnemyController extends Actor {
    /**
     * World reference shared by every instance. Only the first constructor call stores it, and
     * load, moveBy and update reach the actors, the camera and scene fields through it.
     */
    private static GameWorld game;
    /**
     * One table per direction value, filled lazily by load the first time that direction is loaded
     * and then kept for every later enemy of that kind. Each row is four shorts handed to
     * Renderer.addImageShorts as an image region. For example, row 0 of direction 10, {0, 0, 52,
     * 66}, is the same region that action 14 of that direction draws explicitly.
     */
    private static short[][][] clipData = new short[12][][];
    /**
     * Per-frame piece lists for directions 0 and 1, read by drawClip. One array serves both
     * directions and is loaded from the same file whenever either direction's clip table is first
     * built.
     */
    private static byte[][] frameData;
    /**
     * Per-frame piece lists for direction 10, loaded once together with its clip rows and read
     * only by draw.
     */
    private static byte[][] bossFrames;
    /**
     * Drawing anchor. Update sets it each tick to x and y plus the current frame's offset, and
     * draw places pieces relative to it rather than to x and y. Directions 3 and 4 never set it
     * and draw straight from x and y.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Home point from the spawn record. The chasing kinds switch to returning once they are 70
     * pixels from it on either axis, and count as home again once they are within 17 on both axes.
     */
    private int targetX;
    private int targetY;
    /**
     * Mode of the proximity logic, set back to 0 by every load.
     */
    private byte aiMode;
    /**
     * Read when a death sequence starts. Unless the value is -1, it is copied into game.droppedItem
     * and game.dropPending is raised; direction 5 also sets a world flag at that moment.
     */
    private byte dropItem;
    /**
     * Shared by all instances. Every load sets it back to 0, and every update call of any enemy
     * counts it down by one until it reaches 0.
     */
    public static int shotTimer;
    /**
     * Strike box as x and y offsets from the enemy and a size, set by setStrikeBox and read by
     * GameWorld to test whether this enemy's strike reaches the player. Nothing here reads them.
     */
    int strikeX;
    int strikeY;
    int strikeWidth;
    int strikeHeight;
    /**
     * Row 0 lists action numbers, idle 5 or walk 4, four of each. Row 1 lists facings, two of each
     * from 0 to 3. Both rows are indexed with GameWorld.randomInt(7).
     */
    private byte[][] patrolPattern = new byte[][] {{5, 5, 5, 5, 4, 4, 4, 4}, {0, 0, 2, 2, 1, 1, 3, 3}};
    /**
     * Scratch pair of facings toward a goal, rebuilt just before each use. It holds one y facing
     * (0 for negative y, 1 for positive) and one x facing (2 for negative x, 3 for positive),
     * alternated so that an index from GameWorld.randomInt(3) picks one of the two.
     */
    private byte[] turnTable = new byte[4];
    /**
     * Ticks before direction 2 may start another wandering walk. It is set to 10 when a walk ends
     * and counted down at the top of every update.
     */
    private byte walkRestDir2 = 0;
    /**
     * The same gate for direction 1; only that direction's branch sets it.
     */
    private byte walkRestDir1 = 0;
    /**
     * Per-tick displacement used from tick 6 of direction 5's action 8. driftX is set to -2 when
     * that action starts and changed to 2 by the position check. driftY is steered toward the
     * player's height, or toward row 288.
     */
    private byte driftX = -1;
    private byte driftY = 0;
    /**
     * Number of completed action-9 runs in direction 5. At 3 the idle loop switches to action 21,
     * which sets it back to 0 when it ends.
     */
    private byte cycleCount = 0;
    /**
     * These three indices advance in draw, not in update, so the overlays they drive step once per
     * draw call and keep their place between action runs.
     */
    private byte bobIndex = 0;
    private byte spinIndex = 0;
    private byte orbitIndex = 0;
    /**
     * Once the shared world is set, later instances ignore their argument.
     */
    public EnemyController(GameWorld game) {
        super();
        if (EnemyController.game == null) {
            EnemyController.game = game;
        }
    }
    /**
     * Only strikeFrame values 19, 23 and 26 change anything; any other value leaves all four
     * fields as they were. kind is not read. For 23 the strikeX is -25 only while visible is true,
     * and 0 otherwise.
     */
    public final void setStrikeBox(int kind, int strikeFrame) {
        switch (strikeFrame) {
        case 19:
            this.strikeX = -20;
            this.strikeY = 20;
            this.strikeWidth = 54;
            this.strikeHeight = 28;
            break;
        case 23:
            this.strikeX = this.visible ? -25 : 0;
            this.strikeY = 0;
            this.strikeWidth = 41;
            this.strikeHeight = 34;
            break;
        case 26:
            this.strikeX = -10;
            this.strikeY = 0;
            this.strikeWidth = 46;
            this.strikeHeight = 47;
            break;
        }
    }
    /**
     * Frame number for the current tick. Depending on direction it indexes frameData, bossFrames,
     * a clipData row, or the piece switch in draw.
     */
    int frame;
    /**
     * Keeps width and height in step with the current frame, which moveBy and the center
     * calculations in update rely on. Directions 0 to 2 always use 16 by 8 and direction 4 uses 10
     * by 5. Direction 3 sizes only frames 0 and 1 and keeps the previous size for any other frame.
     * Directions 5 and 10 are never sized here.
     */
    private void applyFrameSize(int frame) {
        switch (this.direction) {
        case 0:
        case 1:
        case 2:
            this.width = 16;
            this.height = 8;
            break;
        case 3:
            switch (frame) {
            case 0:
                this.width = 14;
                this.height = 9;
                break;
            case 1:
                this.width = 14;
                this.height = 10;
                break;
            }
            break;
        case 4:
            this.width = 10;
            this.height = 5;
            break;
        }
    }
    // Each piece takes five bytes: clip index, x offset, y offset, mirrored x offset, flip flag.
    private void drawClip(int x, int y, int frame, boolean offsetFlip, int animKey) {
        byte[] clipPieces = frameData[frame];
        for (int piece = 0; piece < clipPieces.length; piece += 5) {
            Renderer.addImageShorts(31,
                x + clipPieces[piece + (offsetFlip ? 3 : 1)],
                y + clipPieces[piece + 2],
                clipData[this.direction][clipPieces[piece]], 36,
                (byte) (offsetFlip ? clipPieces[piece + 4] ^ 1 : clipPieces[piece + 4]), animKey);
        }
    }
    /**
     * The record holds nine shorts in order: x, y, direction, type, layer, targetX, targetY, speed
     * and dropItem. Each branch requests the images its direction draws, builds the shared clip
     * table if it is still null, copies speed into hp and sets the step size in state. Direction 6
     * returns before doing any of that, so its hp and state keep whatever values the instance
     * already had. Direction values without a case get only the fields set before the switch.
     */
    public final void load(short[] enemyData) {
        this.x = enemyData[0];
        this.y = enemyData[1];
        this.direction = (byte) enemyData[2];
        this.type = (byte) enemyData[3];
        this.layer = (byte) enemyData[4];
        this.targetX = enemyData[5];
        this.targetY = enemyData[6];
        this.speed = enemyData[7];
        this.dropItem = (byte) enemyData[8];
        this.damage = 1;
        // Resetting the shared shot timer here affects every live enemy, not only this one.
        shotTimer = 0;
        this.alive = false;
        this.aiMode = 0;
        switch (this.direction) {
        case 0:
            // The returned images are discarded.
            Renderer.getImage(31);
            Renderer.getImage(35);
            Renderer.getImage(79);
            Renderer.getImage(40);
            Renderer.getImage(41);

            // clipData[0] and clipData[1] are separate slots, so frameData is loaded from the same
            // file the first time each of the two directions appears.
            if (clipData[this.direction] == null) {
                clipData[this.direction] = game.loadClipTable("enemy0ClipData.dat");
                frameData = game.loadFrameTable("eFrameEmy0.dat");
            }

            this.hp = this.speed;
            this.state = 2;
            return;
        case 1:
            Renderer.getImage(31);
            if (clipData[this.direction] == null) {
                clipData[this.direction] = game.loadClipTable("enemy0ClipData.dat");
                frameData = game.loadFrameTable("eFrameEmy0.dat");
            }

            this.hp = this.speed;
            this.state = 2;
            return;
        case 2:
            Renderer.getImage(32);

            // Direction 2 builds no frame table; its draw branch carries its own piece lists.
            if (clipData[this.direction] == null) {
                clipData[this.direction] = game.loadClipTable("enemy1ClipData.dat");
            }

            this.hp = this.speed;
            this.state = 2;
            return;
        case 3:
            Renderer.getImage(91);

            if (clipData[this.direction] == null) {
                // Rows 0 and 1 measure 14 by 9 and 14 by 10, the same sizes applyFrameSize gives
                // direction 3 for frames 0 and 1.
                clipData[this.direction] = new short[][] {
                    {0, 0, 14, 9},
                    {0, 9, 14, 10},
                    {14, 0, 9, 12},
                    {14, 12, 7, 5},
                    {14, 17, 7, 3}
                };
            }

            this.hp = this.speed;
            this.state = 2;
            return;
        case 4:
            Renderer.getImage(62);

            if (clipData[this.direction] == null) {
                clipData[this.direction] = new short[][] {
                    {0, 0, 10, 5},
                    {11, 0, 10, 5}
                };
            }

            // Direction 4 starts with a step of 4 pixels instead of 2, and its update moves by
            // state every tick.
            this.state = 4;
            this.hp = this.speed;
            return;
        case 5:
            Renderer.getImage(15);
            Renderer.getImage(16);
            Renderer.getImage(7);
            Renderer.getImage(34);

            if (clipData[this.direction] == null) {
                clipData[this.direction] = new short[][] {
                        {0, 0, 53, 51},
                        {53, 0, 57, 56},
                        {110, 0, 55, 55},
                        {0, 51, 57, 56},
                        {57, 56, 55, 40},
                        {0, 107, 68, 58},
                        {68, 96, 63, 66},
                        {131, 94, 24, 37},
                        {132, 131, 29, 45},
                        {112, 55, 45, 19},
                        {112, 74, 43, 20},
                        {74, 162, 32, 13}
                };
            }

            this.hp = this.speed;
            this.state = 2;
            return;
        case 6:
            return;
        case 10:
            Renderer.getImage(11);
            Renderer.getImage(12);
            Renderer.getImage(13);
            Renderer.getImage(14);

            if (clipData[this.direction] == null) {
                clipData[this.direction] = new short[][] {
                        {0, 0, 52, 66},
                        {53, 0, 29, 25},
                        {83, 0, 20, 22},
                        {107, 5, 12, 19},
                        {52, 26, 45, 41},
                        {97, 26, 45, 41},
                        {121, 0, 21, 17}
                    };

                // This sits inside the null check, so the boss frame list is read only once,
                // together with the clip rows.
                bossFrames = game.loadFrameTable("eFrameBoss1.dat");
            }

            this.hp = this.speed;
            this.state = 2;
            return;
        }
    }
    /**
     * Every action indexes its tables by timer, so starting an action through setState resets the
     * tick to 0. Code that assigns type directly, as the return-home logic does, keeps the current
     * tick.
     */
    public final void setState(byte action) {
        this.timer = 0;
        this.type = action;
    }
    /**
     * Moves one axis at a time, testing two points on the leading edge with Camera.canMoveTo. y is
     * the bottom edge, so the box spans y - height to y. When a probe is blocked, the enemy is
     * snapped flush to the tile boundary rather than left where it was. Taking a tile width of 16:
     * with x = 30, width 16 and xOffset 4, the probe is at x 50; if that is blocked, x becomes 50
     * / 16 * 16 - 16 = 32, so the right edge sits on the tile edge at 48.
     */
    private void moveBy(int xOffset, int yOffset) {
        Camera camera = game.camera;
        // Width and height are refreshed first because every probe and snap below depends on them.
        applyFrameSize(frame);
        if (xOffset > 0
            && (camera.canMoveTo(this.x + xOffset + this.width, this.y - this.height + 1)
                && camera.canMoveTo(this.x + xOffset + this.width, this.y - 1))) {
            this.x += xOffset;
        } else if (xOffset > 0) {
            this.x = (short) ((this.x + xOffset + this.width) / Camera.tileWidth * Camera.tileWidth - this.width);
        }

        // A blocked leftward move puts the left edge just past the blocked tile. With x = 34 and
        // xOffset -4 the probe is at 30; if that is blocked, x becomes 30 / 16 * 16 + 16 = 32.
        if (xOffset < 0
            && (camera.canMoveTo(this.x + xOffset, this.y - this.height + 1)
                && camera.canMoveTo(this.x + xOffset, this.y - 1))) {
            this.x += xOffset;
        } else if (xOffset < 0) {
            this.x = (short) ((this.x + xOffset) / Camera.tileWidth * Camera.tileWidth + Camera.tileWidth);
        }

        // The vertical probes use x + 1 and x + width - 1 after x has already changed, so
        // horizontal movement is resolved before vertical movement.
        if (yOffset > 0
            && (camera.canMoveTo(this.x + this.width - 1, this.y + yOffset)
                && camera.canMoveTo(this.x + 1, this.y + yOffset))) {
            this.y += yOffset;
        } else if (yOffset > 0) {
            // A blocked downward move puts the bottom edge on the tile boundary. With y = 30 and
            // yOffset 4 the probe is at 34; if that is blocked, y becomes 34 / 16 * 16 = 32.
            this.y = (short) ((this.y + yOffset) / Camera.tileWidth * Camera.tileWidth);
        }

        if (yOffset < 0
            && (camera.canMoveTo(this.x + this.width - 1, this.y - this.height + yOffset)
                && camera.canMoveTo(this.x + 1, this.y - this.height + yOffset))) {
            this.y += yOffset;
        } else if (yOffset < 0) {
            // A blocked upward move snaps the top edge (y - height) to the boundary below the
            // blocked tile, then adds height back to get the bottom edge. With y = 40, height 8
            // and yOffset -4 the probe is at 28; if that is blocked, y becomes 16 + 16 + 8 = 40,
            // leaving the top edge at 32.
            this.y = (short) ((this.y - this.height + yOffset) / Camera.tileWidth * Camera.tileWidth + Camera.tileWidth + this.height);
        }

        // Only while GameCanvas.screenState is 7 is the position clamped to the map. mapSize is in
        // tiles and shifted left by 4 to get pixels, so a map of 20 by 15 tiles limits x to 0
        // through 304 and y to 8 through 240.
        if (GameCanvas.screenState == 7) {
            this.x = (short) Math.max(0, this.x);
            this.x = (short) Math.min(this.x, (camera.mapSize[0] << 4) - 16);
            this.y = (short) Math.max(8, this.y);
            this.y = (short) Math.min(this.y, camera.mapSize[1] << 4);
        }
    }
    /**
     * One tick of behaviour. Cooldowns and the shared shot timer count down first, and an enemy
     * with no hp is switched to action 7. The branch for its direction then plays the current
     * action and, for the chasing kinds, picks the next one. Action code runs before decision
     * code, so an action chosen in this tick is first played on the next call.
     */
    public final void update() {
        applyFrameSize(this.frame);

        // Cooldowns are decremented before anything else. A cooldown of 10 set at the end of a
        // walk is still 10 when the decisions of that same tick read it, and becomes 9 at the
        // start of the next tick.
        if (this.walkRestDir2 > 0) {
            --this.walkRestDir2;
        }

        if (this.walkRestDir1 > 0) {
            --this.walkRestDir1;
        }

        if (shotTimer > 0) {
            --shotTimer;
        }

        // The type check makes the switch to action 7 happen only once, so the death sequence is
        // not restarted at tick 0 on every later tick. hp is set to 0 at that moment.
        if (this.hp <= 0 && this.type != 7) {
            this.hp = 0;
            this.setState((byte)7);
        }

        switch (this.direction) {
        // Direction 0 actions are 4 (walk), 5 (idle), 7 (death), and 8 and 21 (timed sequences).
        // The proximity logic after the switch chooses among them.
        case 0: {
            switch (this.type) {
            // In the walk, layer selects the facing and the eight-entry data list gives the frame
            // for each tick. frames gives the hitbox offsets as an x row and a y row, and moveBy
            // steps state pixels along the facing. After the eighth tick the enemy returns to
            // idle.
            case 4:
                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.data = new byte[] {11, 11, 9, 9, 10, 10, 9, 9};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-3, -3, -4, -4, -4, -4, -4, -4},
                        {-1, -1, -7, -7, -1, -1, -7, -7}
                    };
                    // The step is state. Within this direction it is 2 while wandering, 4 while
                    // chasing or returning, and 1 after a return ends in the walk branch.
                    this.moveBy(0, -this.state);
                    break;
                case 1:
                    this.visible = true;
                    this.data = new byte[] {4, 4, 3, 3, 5, 5, 3, 3};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-9, -9, -9, -9, -9, -9, -9, -9},
                        {-1, -1, -6, -6, -1, -1, -6, -6}
                    };
                    this.moveBy(0, this.state);
                    break;
                case 2:
                    this.visible = true;
                    this.data = new byte[] {7, 7, 6, 6, 8, 8, 6, 6};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-4, -4, -1, -1, -5, -5, -1, -1},
                        {-1, -1, -4, -4, -1, -1, -4, -4}
                    };
                    this.moveBy(-this.state, 0);
                    break;
                case 3:
                    // Facing 3 reuses the facing-2 frames. Setting visible to false makes draw
                    // mirror them; the enemy is still drawn.
                    this.visible = false;
                    this.data = new byte[] {7, 7, 6, 6, 8, 8, 6, 6};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-5, -5, 0, 0, -5, -5, 0, 0},
                        {-1, -1, -4, -4, -1, -1, -4, -4}
                    };
                    this.moveBy(this.state, 0);
                    break;
                }

                // The hitbox offsets are read at the pre-increment tick, the same tick that chose
                // the frame above.
                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y + this.frames[1][this.timer];

                if (++this.timer >= this.data.length) {
                    this.setState((byte)5);
                }
                break;
            // Idle holds one frame and loops timer through 0 to 4. The wander and leash checks
            // wait for timer 0, so while idle they run once every five ticks.
            case 5:
                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.frame = 2;
                    this.frames = new byte[][] {
                        {-2},
                        {-1}
                    };
                    break;
                case 1:
                    this.visible = true;
                    this.frame = 0;
                    this.frames = new byte[][] {
                        {-9},
                        {-2},
                    };
                    break;
                case 2:
                    this.visible = true;
                    this.frame = 1;
                    this.frames = new byte[][] {
                        {-5},
                        {-1}
                    };
                    break;
                case 3:
                    this.visible = false;
                    this.frame = 1;
                    this.frames = new byte[][] {
                        {-1},
                        {-1},
                    };
                    break;
                }

                // Idle reads only column 0, because its offset does not change with the tick.
                this.anchorX = this.x + this.frames[0][0];
                this.anchorY = this.y + this.frames[1][0];

                if (++this.timer >= 5) {
                    this.timer = 0;
                }
                break;
            // Death plays nine frames. Ticks 3 and 7 set visible to false, which draw treats as
            // mirrored, and tick 7 adds an effect. The timer then sticks at 8, where draw skips
            // this enemy, so it stays in place but is no longer drawn.
            case 7:
                this.data = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0};
                this.frame = this.data[this.timer];
                this.frames = new byte[][] {
                    {-9, -5, -2, -1, -9, -5, -2, -1, -9},
                    {-2, -1, -1, -1, -2, -1, -1, -1, -2}
                };

                // Only tick 0 raises the drop signal, and because the timer is held at 8 it never
                // fires again.
                if (this.timer == 0 && this.dropItem != -1) {
                    game.droppedItem = this.dropItem;
                    game.dropPending = true;
                }

                if (this.timer != 3 && this.timer != 7) {
                    this.visible = true;
                } else {
                    this.visible = false;
                }

                if (this.timer == 7) {
                    GameWorld.addEffect(this.x - 4, this.y - 6, 8, 0);
                }

                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y + this.frames[1][this.timer];

                if (++this.timer >= this.data.length) {
                    this.timer = this.data.length - 1;
                }
                break;
            // A timed sequence of 21 ticks. Here frames holds one {x, y} pair per tick, and both
            // values are subtracted from the position, unlike the walk tables. Tick 13 sets
            // GameWorld.shakeTimer to 5, and draw adds overlays keyed to this action's timer
            // from tick 5 on.
            case 8:
                this.visible = true;
                this.data = new byte[] {0, 0, 0, 0, 15, 15, 15, 15, 15, 15, 15, 15, 15, 16, 16, 16, 16, 16, 16, 16, 0};
                this.frame = this.data[this.timer];
                this.frames = new byte[][] {
                    {9, 2},
                    {9, 2},
                    {9, 2},
                    {9, 2},
                    {3, 3},
                    {3, 3},
                    {3, 3},
                    {3, 3},
                    {3, 3},
                    {3, 3},
                    {3, 3},
                    {3, 3},
                    {3, 3},
                    {2, 1},
                    {2, 1},
                    {2, 1},
                    {2, 1},
                    {2, 1},
                    {2, 1},
                    {2, 1},
                    {9, 2}
                };

                if (this.timer == 13) {
                    GameWorld.shakeTimer = 5;
                }

                this.anchorX = this.x - this.frames[this.timer][0];
                this.anchorY = this.y - this.frames[this.timer][1];

                if (++this.timer >= this.data.length) {
                    this.setState((byte)5);
                }
                break;
            // Holds frame 15 for 20 ticks, then the enemy idles again.
            case 21:
                this.visible = true;
                this.frame = 15;
                this.anchorX = this.x - 3;
                this.anchorY = this.y - 3;

                byte[][] offsets = new byte[][] {
                    {0, 6, 8, 6, 0, -6, -8, -6},
                    {8, 6, 0, -6, -8, -6, 0, 6}
                };

                // The ring is spawned once, at tick 8, from a point 4 right of x and 14 above y.
                // Each of the eight spawns gets one pair from offsets, tracing eight directions
                // such as (0, 8), (6, 6) and (8, 0).
                if (this.timer == 8) {
                    for (int dir = 0; dir < 8; ++dir) {
                        game.spawnEffect(this.x + 4, this.y - 14, 41, false, 8,
                            offsets[0][dir], offsets[1][dir], 0, 0);
                    }
                }

                if (++this.timer >= 20) {
                    this.setState((byte)5);
                }
                break;
            }

            // Decisions for direction 0 run every tick except when the enemy is dead.
            Effects[] entities = game.characters;

            // aiMode: 0 = wander, 1 = chase the player, 2 = walk back to the start point
            if (this.type != 7) {
                // The centers compare this enemy's box, sized by applyFrameSize, with the player
                // actor offset by 8 and 4. Both gaps are checked per axis, so every range below is
                // a square rather than a circle.
                int centerX = this.x + this.width / 2;
                int heroX = entities[GameWorld.playerIndex].x + 8;
                int centerY = this.y + this.height / 2;
                int heroY = entities[GameWorld.playerIndex].y + 4;

                // Entering chase requires both gaps to be within 70 while wandering, and raises
                // the step to 4.
                if (Math.abs(centerX - heroX) <= 70 && Math.abs(centerY - heroY) <= 70 && this.aiMode == 0) {
                    this.aiMode = 1;
                    this.state = 4;
                }

                // Leaving chase uses >= 70. At a gap of exactly 70, the enemy therefore enters and
                // leaves chase in the same tick and stays wandering.
                if ((Math.abs(centerX - heroX) >= 70 || Math.abs(centerY - heroY) >= 70) && this.aiMode == 1) {
                    this.aiMode = 0;
                    this.state = 2;
                }

                // Leash: once the enemy is 70 from home on either axis, checked only at timer 0,
                // wandering or chasing gives way to returning at step 4.
                if ((Math.abs(centerX - this.targetX) >= 70 || Math.abs(centerY - this.targetY) >= 70)
                        && (this.aiMode == 0 || this.aiMode == 1) && this.timer == 0) {
                    this.aiMode = 2;
                    this.state = 4;
                }

                // Arrival requires both gaps to home to be within 17. It ends return mode and sets
                // the wandering step of 2 before the action logic below runs.
                if (this.aiMode == 2 && Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) <= 17) {
                    this.aiMode = 0;
                    this.state = 2;
                }

                switch (this.type) {
                // Decisions during a walk. A wandering walk at tick 0 drops to idle. A chasing
                // walk switches to action 8 when the player is within 20 on both axes, and to
                // action 21 when the player is beyond 45 on either axis. Between 20 and 45 the
                // walk continues.
                case 4:
                    if (this.aiMode == 0 && this.timer == 0) {
                        this.setState((byte)5);
                    }

                    if (this.aiMode == 1) {
                        if (Math.abs(centerX - heroX) <= 45 && Math.abs(centerY - heroY) <= 45) {
                            if (Math.abs(centerX - heroX) < 20 && Math.abs(centerY - heroY) < 20) {
                                this.setState((byte)8);
                            }
                        } else {
                            this.setState((byte)21);
                        }
                    }

                    if (this.aiMode == 2) {
                        if (Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) <= 17) {
                            this.aiMode = 0;
                            this.setState((byte)5);
                            this.state = 1;
                            return;
                        }

                        if (this.timer == 0) {
                            this.setState((byte)5);
                        }
                    }

                    return;
                case 5:
                    // From idle at tick 0, a wandering enemy picks a random facing from
                    // patrolPattern and starts a walk. walkRestDir1 must also be 0.
                    if (this.aiMode == 0 && this.timer == 0 && this.walkRestDir1 == 0) {
                        this.layer = this.patrolPattern[1][GameWorld.randomInt(7)];
                        this.setState((byte)4);
                    }

                    // When returning with both gaps above 17, turnTable holds one y facing and one
                    // x facing toward home, and a random pick chooses which leg to walk. For
                    // example, with centerX and centerY both at least the target's values, the
                    // table is {0, 2}: negative y or negative x.
                    if (this.aiMode == 2) {
                        if (Math.abs(centerX - this.targetX) > 17 && Math.abs(centerY - this.targetY) > 17) {
                            if (centerX >= this.targetX && centerY >= this.targetY) {
                                this.turnTable = new byte[] {0, 2, 0, 2};
                                this.layer = this.turnTable[GameWorld.randomInt(3)];
                            }

                            if (centerX >= this.targetX && centerY <= this.targetY) {
                                this.turnTable = new byte[] {1, 2, 1, 2};
                                this.layer = this.turnTable[GameWorld.randomInt(3)];
                            }

                            if (centerX <= this.targetX && centerY >= this.targetY) {
                                this.turnTable = new byte[] {0, 3, 0, 3};
                                this.layer = this.turnTable[GameWorld.randomInt(3)];
                            }

                            if (centerX <= this.targetX && centerY <= this.targetY) {
                                this.turnTable = new byte[] {1, 3, 1, 3};
                                this.layer = this.turnTable[GameWorld.randomInt(3)];
                            }

                            // Type is set directly rather than through setState, so the walk
                            // begins at the tick idle had reached. That tick is always 0 to 4
                            // here, which is within the eight-entry walk tables.
                            this.type = 4;
                        } else {
                            // This branch is reached with exactly one gap above 17, since arrival
                            // was handled earlier in the tick. The enemy walks straight along the
                            // axis that is still far from home.
                            if (Math.abs(centerX - this.targetX) > 17 && Math.abs(centerY - this.targetY) <= 17) {
                                if (centerX > this.targetX) {
                                    this.layer = 2;
                                } else {
                                    this.layer = 3;
                                }
                            }

                            if (Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) > 17) {
                                if (centerY > this.targetY) {
                                    this.layer = 0;
                                } else {
                                    this.layer = 1;
                                }
                            }

                            this.type = 4;
                        }
                    }

                    // Chasing from idle: within 20 on both axes, the enemy starts action 8.
                    // Otherwise it faces the player along an axis that is still 20 or more away,
                    // choosing at random when both are, and walks. Beyond 45 on either axis it
                    // switches to action 21.
                    if (this.aiMode == 1) {
                        if (Math.abs(centerX - heroX) <= 45 && Math.abs(centerY - heroY) <= 45) {
                            if (Math.abs(centerX - heroX) < 20 && Math.abs(centerY - heroY) < 20) {
                                this.setState((byte)8);
                            }

                            if (Math.abs(centerX - heroX) < 20 && Math.abs(centerY - heroY) >= 20) {
                                if (centerY > heroY) {
                                    this.layer = 0;
                                } else {
                                    this.layer = 1;
                                }

                                this.setState((byte)4);
                            }

                            if (Math.abs(centerY - heroY) < 20 && Math.abs(centerX - heroX) >= 20) {
                                if (centerX > heroX) {
                                    this.layer = 2;
                                } else {
                                    this.layer = 3;
                                }

                                this.setState((byte)4);
                            }

                            if (Math.abs(centerX - heroX) >= 20 && Math.abs(centerY - heroY) >= 20) {
                                if (centerX >= heroX && centerY >= heroY) {
                                    this.turnTable = new byte[] {0, 2, 0, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX >= heroX && centerY <= heroY) {
                                    this.turnTable = new byte[] {1, 2, 1, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= heroX && centerY >= heroY) {
                                    this.turnTable = new byte[] {0, 3, 0, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= heroX && centerY <= heroY) {
                                    this.turnTable = new byte[] {1, 3, 1, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                this.setState((byte)4);
                                return;
                            }
                        } else {
                            this.setState((byte)21);
                        }
                    }

                    return;
                // Action 21 ends early, back to idle, once the player is within 45 on both axes,
                // rather than waiting out its 20 ticks.
                case 21:
                    if (Math.abs(centerX - heroX) <= 45 && Math.abs(centerY - heroY) <= 45) {
                        this.setState((byte)5);
                    }
                }
            }

            return;
        }
        // Direction 1 shares the walk, idle and death tables of direction 0. It has its own slide
        // (6), lined-up strike (8) and still pose (14), uses a chase range of 50 instead of 70,
        // and rests for 10 ticks after each walk.
        case 1:
            switch (this.type) {
            case 4:
                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.data = new byte[] {11, 11, 9, 9, 10, 10, 9, 9};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-3, -3, -4, -4, -4, -4, -4, -4},
                        {-1, -1, -7, -7, -1, -1, -7, -7}
                    };
                    this.moveBy(0, -this.state);
                    break;
                case 1:
                    this.visible = true;
                    this.data = new byte[] {4, 4, 3, 3, 5, 5, 3, 3};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-9, -9, -9, -9, -9, -9, -9, -9},
                        {-1, -1, -6, -6, -1, -1, -6, -6}
                    };
                    this.moveBy(0, this.state);
                    break;
                case 2:
                    this.visible = true;
                    this.data = new byte[] {7, 7, 6, 6, 8, 8, 6, 6};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-4, -4, -1, -1, -5, -5, -1, -1},
                        {-1, -1, -4, -4, -1, -1, -4, -4}
                    };
                    this.moveBy(-this.state, 0);
                    break;
                case 3:
                    this.visible = false;
                    this.data = new byte[] {7, 7, 6, 6, 8, 8, 6, 6};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-5, -5, 0, 0, -5, -5, 0, 0},
                        {-1, -1, -4, -4, -1, -1, -4, -4}
                    };
                    this.moveBy(this.state, 0);
                    break;
                }

                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y + this.frames[1][this.timer];

                if (++this.timer >= this.data.length) {
                    // Sets the rest that gates the next wandering walk from idle.
                    this.walkRestDir1 = 10;
                    this.setState((byte)5);
                }
                break;
            case 5:
                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.frame = 2;
                    this.frames = new byte[][] {
                        {-2},
                        {-1}
                    };
                    break;
                case 1:
                    this.visible = true;
                    this.frame = 0;
                    this.frames = new byte[][] {
                        {-9},
                        {-2},
                    };
                    break;
                case 2:
                    this.visible = true;
                    this.frame = 1;
                    this.frames = new byte[][] {
                        {-5},
                        {-1}
                    };
                    break;
                case 3:
                    this.visible = false;
                    this.frame = 1;
                    this.frames = new byte[][] {
                        {-1},
                        {-1}
                    };
                    break;
                }

                this.anchorX = this.x + this.frames[0][0];
                this.anchorY = this.y + this.frames[1][0];

                if (++this.timer >= 5) {
                    this.timer = 0;
                }
                break;
            // Slides one pixel per tick along the facing for five ticks, then idles. Here facing 2
            // is the one with visible false, the reverse of the walk tables.
            case 6:
                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.frame = 12;
                    this.frames = new byte[][] {
                        {-15},
                        {-2}
                    };
                    this.moveBy(0, -1);
                    break;
                case 1:
                    this.visible = true;
                    this.frame = 13;
                    this.frames = new byte[][] {
                        {-6},
                        {-1}
                    };
                    this.moveBy(0, 1);
                    break;
                case 2:
                    this.visible = false;
                    this.frame = 14;
                    this.frames = new byte[][] {
                        {-9},
                        {-1}
                    };
                    this.moveBy(-1, 0);
                    break;
                case 3:
                    this.visible = true;
                    this.frame = 14;
                    this.frames = new byte[][] {
                        {-1},
                        {-1}
                    };
                    this.moveBy(1, 0);
                }

                this.anchorX = this.x + this.frames[0][0];
                this.anchorY = this.y + this.frames[1][0];

                if (++this.timer >= 5) {
                    this.setState((byte)5);
                }
                break;
            case 7:
                this.data = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0};
                this.frame = this.data[this.timer];
                this.frames = new byte[][] {
                    {-9, -5, -2, -1, -9, -5, -2, -1, -9},
                    {-2, -1, -1, -1, -2, -1, -1, -1, -2}
                };

                if (this.timer == 0 && this.dropItem != -1) {
                    game.droppedItem = this.dropItem;
                    game.dropPending = true;
                }

                if (this.timer != 3 && this.timer != 7) {
                    this.visible = true;
                } else {
                    this.visible = false;
                }

                if (this.timer == 7) {
                    GameWorld.addEffect(this.x - 4, this.y - 6, 8, 0);
                }

                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y + this.frames[1][this.timer];

                if (++this.timer >= this.data.length) {
                    this.timer = this.data.length - 1;
                }
                break;
            // Strike: 12 ticks in place toward the facing chosen by the proximity logic, then
            // idle. It does not move the enemy.
            case 8:
                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.data = new byte[] {2, 2, 25, 25, 25, 25, 25, 26, 27, 28, 28, 28};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-2, -2, -7, -7, -7, -7, -7, -7, -7, -7, -7, -7},
                        {-1, -1, -2, -2, -2, -2, -2, -1, -1, -1, -1, -1}
                    };
                    break;
                case 1:
                    this.visible = true;
                    this.data = new byte[] {0, 0, 17, 17, 17, 17, 17, 19, 20, 18, 18, 18};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-9, -9, -3, -3, -3, -3, -3, -20, -19, -19, -19, -19},
                        {-2, -2, -2, -2, -2, -2, -2, 3, -1, -1, -1, -1}
                    };
                    break;
                case 2:
                    this.visible = true;
                    this.data = new byte[] {1, 1, 21, 21, 21, 21, 21, 23, 24, 22, 22, 22};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-5, -5, -5, -5, -5, -5, -5, -19, -6, -6, -6, -6},
                        {-1, -1, -1, -1, -1, -1, -1, 4, 4, 3, 3, 3}
                    };
                    break;
                case 3:
                    this.visible = false;
                    this.data = new byte[] {1, 1, 21, 21, 21, 21, 21, 23, 24, 22, 22, 22};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-1, -1, -1, -1, -1, -1, -1, -2, -2, -2, -2, -2},
                        {-1, -1, -1, -1, -1, -1, -1, 4, 4, 3, 3, 3}
                    };
                }

                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y + this.frames[1][this.timer];

                if (++this.timer >= this.data.length) {
                    this.setState((byte)5);
                }

                break;
            // Holds frame 0 with a fixed hitbox. The timer is not advanced, and nothing in this
            // branch ends the action.
            case 14:
                this.frame = 0;
                this.anchorX = this.x - 9;
                this.anchorY = this.y - 2;
            }

            // Decisions are skipped while game.pendingTransition is set, as well as for a dead enemy.
            if (this.type != 7 && !game.pendingTransition) {
                Effects[] entities = game.characters;

                if (this.type != 7) {
                    int centerX = this.x + this.width / 2;
                    int heroX = entities[GameWorld.playerIndex].x + 8;
                    int centerY = this.y + this.height / 2;
                    int heroY = entities[GameWorld.playerIndex].y + 4;

                    // Direction 1 chases at step 3 within 50 and drops back to wandering at step
                    // 1.
                    if (Math.abs(centerX - heroX) <= 50 && Math.abs(centerY - heroY) <= 50 && this.aiMode == 0) {
                        this.aiMode = 1;
                        this.state = 3;
                    }

                    if ((Math.abs(centerX - heroX) >= 50 || Math.abs(centerY - heroY) >= 50) && this.aiMode == 1) {
                        this.aiMode = 0;
                        this.state = 1;
                    }

                    // The leash stays at 70 from home even though the chase range here is 50.
                    if ((Math.abs(centerX - this.targetX) >= 70 || Math.abs(centerY - this.targetY) >= 70)
                            && (this.aiMode == 0 || this.aiMode == 1) && this.timer == 0) {
                        this.aiMode = 2;
                        this.state = 3;
                    }

                    if (this.aiMode == 2 && Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) <= 17) {
                        this.aiMode = 0;
                        this.state = 1;
                    }

                    switch (this.type) {
                    case 4:
                        if (this.aiMode == 0 && this.timer == 0) {
                            this.setState((byte)5);
                        }

                        if (this.aiMode == 1) {
                            // The enemy strikes only when lined up. Within 4 horizontally and 16
                            // vertically it faces along y; within 4 vertically and 20 horizontally
                            // it faces along x. If both hold, the second check sets the facing
                            // last.
                            if (Math.abs(centerX - heroX) < 4 && Math.abs(centerY - heroY) <= 16) {
                                if (centerY >= heroY) {
                                    this.layer = 0;
                                } else {
                                    this.layer = 1;
                                }

                                this.setState((byte)8);
                            }

                            if (Math.abs(centerY - heroY) < 4 && Math.abs(centerX - heroX) <= 20) {
                                if (centerX >= heroX) {
                                    this.layer = 2;
                                } else {
                                    this.layer = 3;
                                }

                                this.setState((byte)8);
                            }
                        }

                        if (this.aiMode == 2) {
                            if (Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) <= 17) {
                                this.aiMode = 0;
                                this.setState((byte)5);
                                this.state = 1;
                                return;
                            }

                            if (this.timer == 0) {
                                this.setState((byte)5);
                            }
                        }

                        return;
                    case 5:
                        // After a walk, walkRestDir1 keeps the enemy idle until its ten ticks have
                        // run out.
                        if (this.aiMode == 0 && this.timer == 0 && this.walkRestDir1 == 0) {
                            this.layer = this.patrolPattern[1][GameWorld.randomInt(7)];
                            this.setState((byte)4);
                        }

                        if (this.aiMode == 2) {
                            if (Math.abs(centerX - this.targetX) > 17 && Math.abs(centerY - this.targetY) > 17) {
                                if (centerX >= this.targetX && centerY >= this.targetY) {
                                    this.turnTable = new byte[] {0, 2, 0, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX >= this.targetX && centerY <= this.targetY) {
                                    this.turnTable = new byte[] {1, 2, 1, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= this.targetX && centerY >= this.targetY) {
                                    this.turnTable = new byte[] {0, 3, 0, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= this.targetX && centerY <= this.targetY) {
                                    this.turnTable = new byte[] {1, 3, 1, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                this.type = 4;
                            } else {
                                if (Math.abs(centerX - this.targetX) > 17 && Math.abs(centerY - this.targetY) <= 17) {
                                    if (centerX > this.targetX) {
                                        this.layer = 2;
                                    } else {
                                        this.layer = 3;
                                    }
                                }

                                if (Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) > 17) {
                                    if (centerY > this.targetY) {
                                        this.layer = 0;
                                    } else {
                                        this.layer = 1;
                                    }
                                }

                                this.type = 4;
                            }
                        }

                        if (this.aiMode == 1) {
                            if (Math.abs(centerX - heroX) < 4 && Math.abs(centerY - heroY) <= 16) {
                                if (centerY >= heroY) {
                                    this.layer = 0;
                                } else {
                                    this.layer = 1;
                                }

                                this.setState((byte)8);
                            }

                            if (Math.abs(centerY - heroY) < 4 && Math.abs(centerX - heroX) <= 20) {
                                if (centerX >= heroX) {
                                    this.layer = 2;
                                } else {
                                    this.layer = 3;
                                }

                                this.setState((byte)8);
                            }

                            // Lined up but too far to strike, the enemy walks straight toward the
                            // player along that axis. When it is 4 or more off line on both axes,
                            // it picks one of the two facings toward the player at random.
                            if (Math.abs(centerX - heroX) < 4 && Math.abs(centerY - heroY) > 16) {
                                if (centerY > heroY) {
                                    this.layer = 0;
                                } else {
                                    this.layer = 1;
                                }

                                this.setState((byte)4);
                            }

                            if (Math.abs(centerY - heroY) < 4 && Math.abs(centerX - heroX) > 20) {
                                if (centerX > heroX) {
                                    this.layer = 2;
                                } else {
                                    this.layer = 3;
                                }

                                this.setState((byte)4);
                            }

                            if (Math.abs(centerX - heroX) >= 4 && Math.abs(centerY - heroY) >= 4) {
                                if (centerX >= heroX && centerY >= heroY) {
                                    this.turnTable = new byte[] {0, 2, 0, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX >= heroX && centerY <= heroY) {
                                    this.turnTable = new byte[] {1, 2, 1, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= heroX && centerY >= heroY) {
                                    this.turnTable = new byte[] {0, 3, 0, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= heroX && centerY <= heroY) {
                                    this.turnTable = new byte[] {1, 3, 1, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                this.setState((byte)4);
                                return;
                            }
                        }
                    }
                }

                return;
            }

            return;
        // Direction 2 keeps its hitbox offsets as one {x, y} row per tick and subtracts the y
        // value. Its walk rests through walkRestDir2, and its strike lunges forward.
        case 2:
            switch (this.type) {
            case 4:
                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.data = new byte[] {9, 9, 2, 2, 10, 10, 2, 2};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {2, 1}, {2, 1}, {2, 2}, {2, 2}, {2, 1}, {2, 1}, {2, 2}, {2, 2}
                    };
                    this.moveBy(0, -this.state);
                    break;
                case 1:
                    this.visible = true;
                    this.data = new byte[] {5, 5, 4, 4, 3, 3, 4, 4};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {2, 1}, {2, 1}, {2, 3}, {2, 3}, {2, 1}, {2, 1}, {2, 3}, {2, 3}
                    };
                    this.moveBy(0, this.state);
                    break;
                case 2:
                    this.visible = true;
                    this.data = new byte[] {6, 6, 7, 7, 8, 8, 7, 7};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-11, 2}, {-11, 2}, {-11, 2}, {-11, 2}, {-11, 2}, {-11, 2}, {-11, 2}, {-11, 2}
                    };
                    this.moveBy(-this.state, 0);
                    break;
                case 3:
                    this.visible = false;
                    this.data = new byte[] {6, 6, 7, 7, 8, 8, 7, 7};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-5, 2}, {-5, 2}, {-6, 2}, {-6, 2}, {-4, 2}, {-4, 2}, {-6, 2}, {-6, 2}
                    };
                    this.moveBy(this.state, 0);
                }

                // The hitbox y subtracts the second column, so a row {2, 1} places the anchor 2
                // right of x and 1 above y.
                this.anchorX = this.x + this.frames[this.timer][0];
                this.anchorY = this.y - this.frames[this.timer][1];

                if (++this.timer >= this.data.length) {
                    // walkRestDir2 gates the next wandering walk here, as walkRestDir1 does for
                    // direction 1.
                    this.walkRestDir2 = 10;
                    this.setState((byte)5);
                }
                break;
            // Idle never advances timer in this direction. The one-row frames table is therefore
            // always read at row 0, and every timer == 0 test in the decisions holds while idling.
            case 5:
                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.frame = 2;
                    this.frames = new byte[][] {
                        {2, 2}
                    };
                    break;
                case 1:
                    this.visible = true;
                    this.frame = 0;
                    this.frames = new byte[][] {
                        {1, 2}
                    };
                    break;
                case 2:
                    this.visible = true;
                    this.frame = 1;
                    this.frames = new byte[][] {
                        {-11, 2}
                    };
                    break;
                case 3:
                    this.visible = false;
                    this.frame = 1;
                    this.frames = new byte[][] {
                        {-7, 1}
                    };
                }

                this.anchorX = this.x + this.frames[this.timer][0];
                this.anchorY = this.y - this.frames[this.timer][1];
                break;
            // Death: nine ticks, then the timer is held at 8. This direction raises no drop
            // signal, and draw skips the enemy at ticks 4, 6 and 8. Facings 0 and 2 share one
            // offset table, and facings 1 and 3 share the other.
            case 7:
                this.data = new byte[] {1, 17, 17, 18, 18, 18, 18, 18, 18};
                this.frame = this.data[this.timer];

                switch (this.layer) {
                case 0:
                case 2:
                    this.frames = new byte[][] {
                        {-11, 2}, {-9, 2}, {-9, 2}, {-6, 2}, {-6, 2}, {-6, 2}, {-6, 2}, {-6, 2}, {-6, 2}
                    };
                    break;
                case 1:
                case 3:
                    this.frames = new byte[][] {
                        {-6, 2}, {-7, 2}, {-7, 2}, {-7, 2}, {-7, 2}, {-7, 2}, {-7, 2}, {-7, 2}, {-7, 2}
                    };
                }

                this.anchorX = this.x + this.frames[this.timer][0];
                this.anchorY = this.y - this.frames[this.timer][1];

                // The clamp holds the timer at tick 8, the last row of the nine-entry tables.
                if (++this.timer >= this.data.length) {
                    this.timer = 8;
                }

                break;
            case 8:
                // Per-tick step of the lunge: none for 12 ticks, then 14 pixels on each of ticks
                // 12 to 14. That is up to 42 pixels along the facing, subject to moveBy's
                // collision, before idle.
                byte[] steps = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 14, 14, 0};

                switch (this.layer) {
                case 0:
                    this.visible = true;
                    this.data = new byte[] {2, 2, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 16, 16, 16, 2};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {2, 2}, {2, 2}, {0, 1}, {0, 0}, {0, 1}, {0, 0}, {0, 1}, {0, 0},
                        {0, 1}, {0, 0}, {0, 1}, {0, 1}, {0, 9}, {0, 9}, {0, 9}, {2, 2}
                    };
                    // Facing 0 moves toward negative y by this tick's step.
                    this.moveBy(0, -steps[this.timer]);
                    break;
                case 1:
                    this.visible = true;
                    this.data = new byte[] {0, 0, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 12, 12, 12, 0};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {1, 2}, {1, 2}, {0, 1}, {0, 2}, {0, 1}, {0, 2}, {0, 1}, {0, 2},
                        {0, 1}, {0, 2}, {0, 1}, {0, 1}, {2, 8}, {2, 8}, {2, 8}, {1, 2}
                    };
                    this.moveBy(0, steps[this.timer]);
                    break;
                case 2:
                    this.visible = true;
                    this.data = new byte[] {1, 1, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 14, 14, 14, 1};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-11, 2}, {-11, 2}, {-9, 2}, {-8, 2}, {-9, 2}, {-8, 2}, {-9, 2}, {-8, 2},
                        {-9, 2}, {-8, 2}, {-9, 2}, {-9, 2}, {-12, 11}, {-12, 11}, {-12, 11}, {-11, 2}
                    };
                    this.moveBy(-steps[this.timer], 0);
                    break;
                case 3:
                    this.visible = false;
                    data = new byte[] {1, 1, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 14, 14, 14, 1};
                    this.frame = this.data[this.timer];
                    this.frames = new byte[][] {
                        {-6, 2}, {-6, 2}, {-6, 2}, {-7, 2}, {-6, 2}, {-7, 2}, {-6, 2}, {-7, 2},
                        {-6, 2}, {-7, 2}, {-6, 2}, {-6, 2}, {-7, 11}, {-7, 11}, {-7, 11}, {-6, 2}
                    };
                    this.moveBy(steps[this.timer], 0);
                }

                this.anchorX = this.x + this.frames[this.timer][0];
                this.anchorY = this.y - this.frames[this.timer][1];

                if (++this.timer >= this.data.length) {
                    this.timer = 0;
                    this.setState((byte)5);
                }
            }

            if (this.type != 7) {
                Effects[] entities = game.characters;

                if (this.type != 7) {
                    int centerX = this.x + this.width / 2;
                    int heroX = entities[GameWorld.playerIndex].x + 8;
                    int centerY = this.y + this.height / 2;
                    int heroY = entities[GameWorld.playerIndex].y + 4;

                    // Direction 2 uses the same ranges as direction 1 (chase within 50 at step 3,
                    // wander at step 1), but strikes from up to 45 away along the lined-up axis.
                    if (Math.abs(centerX - heroX) <= 50 && Math.abs(centerY - heroY) <= 50 && this.aiMode == 0) {
                        this.aiMode = 1;
                        this.state = 3;
                    }

                    if ((Math.abs(centerX - heroX) >= 50 || Math.abs(centerY - heroY) >= 50) && this.aiMode == 1) {
                        this.aiMode = 0;
                        this.state = 1;
                    }

                    if ((Math.abs(centerX - this.targetX) >= 70 || Math.abs(centerY - this.targetY) >= 70)
                            && (this.aiMode == 0 || this.aiMode == 1) && this.timer == 0) {
                        this.aiMode = 2;
                        this.state = 3;
                    }

                    if (this.aiMode == 2 && Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) <= 17) {
                        this.aiMode = 0;
                        this.state = 1;
                    }

                    switch (this.type) {
                    case 4:
                        if (this.aiMode == 0 && this.timer == 0) {
                            this.setState((byte)5);
                        }

                        if (this.aiMode == 1) {
                            // A strike can start up to 45 away on the lined-up axis, close to the
                            // 42 pixels the lunge can cover.
                            if (Math.abs(centerX - heroX) < 4 && Math.abs(centerY - heroY) <= 45) {
                                if (centerY >= heroY) {
                                    this.layer = 0;
                                } else {
                                    this.layer = 1;
                                }

                                this.setState((byte)8);
                            }

                            if (Math.abs(centerY - heroY) < 4 && Math.abs(centerX - heroX) <= 45) {
                                if (centerX >= heroX) {
                                    this.layer = 2;
                                } else {
                                    this.layer = 3;
                                }

                                this.setState((byte)8);
                            }
                        }

                        if (this.aiMode == 2) {
                            if (Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) <= 17) {
                                this.aiMode = 0;
                                this.setState((byte)5);
                                this.state = 1;
                                return;
                            }

                            if (this.timer == 0) {
                                this.setState((byte)5);
                            }
                        }

                        return;
                    case 5:
                        // The wandering walk from idle waits on walkRestDir2 in this direction.
                        if (this.aiMode == 0 && this.timer == 0 && this.walkRestDir2 == 0) {
                            this.layer = this.patrolPattern[1][GameWorld.randomInt(7)];
                            this.setState((byte)4);
                        }

                        if (this.aiMode == 2) {
                            if (Math.abs(centerX - this.targetX) > 17 && Math.abs(centerY - this.targetY) > 17) {
                                if (centerX >= this.targetX && centerY >= this.targetY) {
                                    this.turnTable = new byte[] {0, 2, 0, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX >= this.targetX && centerY <= this.targetY) {
                                    this.turnTable = new byte[] {1, 2, 1, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= this.targetX && centerY >= this.targetY) {
                                    this.turnTable = new byte[] {0, 3, 0, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= this.targetX && centerY <= this.targetY) {
                                    this.turnTable = new byte[] {1, 3, 1, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                this.type = 4;
                            } else {
                                if (Math.abs(centerX - this.targetX) > 17 && Math.abs(centerY - this.targetY) <= 17) {
                                    if (centerX > this.targetX) {
                                        this.layer = 2;
                                    } else {
                                        this.layer = 3;
                                    }
                                }

                                if (Math.abs(centerX - this.targetX) <= 17 && Math.abs(centerY - this.targetY) > 17) {
                                    if (centerY > this.targetY) {
                                        this.layer = 0;
                                    } else {
                                        this.layer = 1;
                                    }
                                }

                                this.type = 4;
                            }
                        }

                        if (this.aiMode == 1) {
                            if (Math.abs(centerX - heroX) < 4 && Math.abs(centerY - heroY) <= 45) {
                                if (centerY >= heroY) {
                                    this.layer = 0;
                                } else {
                                    this.layer = 1;
                                }

                                this.setState((byte)8);
                            }

                            if (Math.abs(centerY - heroY) < 4 && Math.abs(centerX - heroX) <= 45) {
                                if (centerX >= heroX) {
                                    this.layer = 2;
                                } else {
                                    this.layer = 3;
                                }

                                this.setState((byte)8);
                            }

                            if (Math.abs(centerX - heroX) >= 4 && Math.abs(centerY - heroY) >= 4) {
                                if (centerX >= heroX && centerY >= heroY) {
                                    this.turnTable = new byte[] {0, 2, 0, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX >= heroX && centerY <= heroY) {
                                    this.turnTable = new byte[] {1, 2, 1, 2};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= heroX && centerY >= heroY) {
                                    this.turnTable = new byte[] {0, 3, 0, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                if (centerX <= heroX && centerY <= heroY) {
                                    this.turnTable = new byte[] {1, 3, 1, 3};
                                    this.layer = this.turnTable[GameWorld.randomInt(3)];
                                }

                                this.setState((byte)4);
                                return;
                            }
                        }
                    }
                }

                return;
            }

            return;
        // Direction 3 uses actions 3, 4 and 5. It draws straight from x and y with no hitbox, and
        // decides every tick without checking for cutscenes or a home point.
        case 3: {
            switch (this.type) {
            // Action 3 nudges the position directly, bypassing moveBy's collision. Over ticks 1
            // and 2, facings 0 and 2 shift x by 1 and y by 0 in total, while facings 1 and 3 shift
            // x by 6. The timer then holds at 4, whose row is {0, 0}, so the nudges stop.
            case 3:
                switch (this.layer) {
                case 0:
                case 2:
                    this.visible = true;
                    this.frames = new byte[][] {
                        {0, 0}, {0, 2}, {1, -2}, {0, 0}, {0, 0}
                    };
                    break;
                case 1:
                case 3:
                    this.visible = false;
                    this.frames = new byte[][] {
                        {0, 0}, {5, 2}, {1, -2}, {0, 0}, {0, 0}
                    };
                }

                this.data = new byte[] {1, 2, 3, 4, 4};
                this.frame = this.data[this.timer];
                this.x += this.frames[this.timer][0];
                this.y += this.frames[this.timer][1];

                if (++this.timer >= this.data.length) {
                    this.timer = 4;
                }
                break;
            case 4:
                // Facings 0 and 1 only animate in place; facings 2 and 3 move along x at step
                // state and set the mirror flag through visible.
                switch (this.layer) {
                case 2:
                    this.visible = true;
                    this.moveBy(-this.state, 0);
                    break;
                case 3:
                    this.visible = false;
                    this.moveBy(this.state, 0);
                }

                this.data = new byte[] {0, 0, 1, 1, 0, 0, 1, 1};
                this.frame = this.data[this.timer];

                if (++this.timer >= this.data.length) {
                    this.timer = 0;
                    this.setState((byte)5);
                }
                break;
            case 5:
                switch (this.layer) {
                case 0:
                case 2:
                    this.visible = true;
                    break;
                case 1:
                case 3:
                    this.visible = false;
                }

                // A sixteen-tick loop that alternates frames 0 and 1 every two ticks.
                this.data = new byte[] {0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1};
                this.frame = this.data[this.timer];

                if (++this.timer >= this.data.length) {
                    this.timer = 0;
                }
            }

            Effects[] entities = game.characters;
            int centerX = this.x + this.width / 2;
            int heroX = entities[GameWorld.playerIndex].x + 8;
            int centerY = this.y + this.height / 2;
            int heroY = entities[GameWorld.playerIndex].y + 4;

            // Action 3 lasts while the player is within half a screen on both axes; once the
            // player leaves that area, the enemy returns to idle.
            switch (this.type) {
            case 3:
                if (Math.abs(centerX - heroX) < Camera.screenWidth / 2 && Math.abs(centerY - heroY) < Camera.screenHeight / 2) {
                    return;
                }

                this.setState((byte)5);
                return;
            // While walking, a player within 30 on both axes triggers action 3.
            case 4:
                if (Math.abs(centerX - heroX) <= 30 && Math.abs(centerY - heroY) <= 30) {
                    this.setState((byte)3);
                }

                return;
            // At each idle wrap to tick 0, the next action and facing are drawn from the two
            // patrolPattern rows. A player within 30 on both axes overrides that choice with
            // action 3 in the same tick.
            case 5:
                if (this.timer == 0) {
                    // setState runs before the facing is chosen; if 5 comes up, another 16-tick
                    // idle starts.
                    this.setState(this.patrolPattern[0][GameWorld.randomInt(7)]);
                    this.layer = this.patrolPattern[1][GameWorld.randomInt(7)];
                }

                if (Math.abs(centerX - heroX) <= 30 && Math.abs(centerY - heroY) <= 30) {
                    this.setState((byte)3);
                }
            default:
                return;
            }
        }
        // Direction 4 paces: action 0 moves toward negative x and action 1 toward positive x, each
        // for 32 ticks at step state (4 from load), so up to 128 pixels each way. The frame
        // alternates between 0 and 1 every tick. Any other action, including death, leaves the
        // enemy still at frame 0, because its timer is never advanced.
        case 4:
            this.data = new byte[] {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
            this.frame = this.data[this.timer];

            switch (this.type) {
            case 0:
                this.visible = true;
                this.moveBy(-this.state, 0);

                if (++this.timer >= this.data.length) {
                    this.timer = 0;
                    this.setState((byte)1);
                }
                break;
            case 1:
                this.visible = false;
                this.moveBy(this.state, 0);

                if (++this.timer >= this.data.length) {
                    this.timer = 0;
                    this.setState((byte)0);
                }
            }

            return;
        // Direction 5 runs a fixed cycle: idle (5) leads to action 9 three times, then to action
        // 21, which rewrites Camera.objects[0] and starts the count over. Action 6 leads to the
        // moving action 8.
        case 5: {
            switch (this.type) {
            case 5:
                this.visible = true;
                this.data = new byte[] {0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1};
                this.frame = this.data[this.timer];
                this.frames = new byte[][] {
                    {-13}, {-8, -8, -9, -9, -10, -10, -11, -11, -10, -10, -9, -9}
                };
                this.anchorX = this.x + this.frames[0][0];
                this.anchorY = this.y + this.frames[1][this.timer];

                if (++this.timer >= this.data.length) {
                    // At the end of each idle run, three completed action-9 runs lead to action
                    // 21. Otherwise action 9 starts, unless Camera.objects[0][3] is 2, in which
                    // case idle repeats.
                    if (this.cycleCount >= 3) {
                        this.setState((byte)21);
                    }

                    if (Camera.objects[0][3] != 2 && this.cycleCount < 3) {
                        this.setState((byte)9);
                    }

                    if (Camera.objects[0][3] == 2) {
                        this.timer = 0;
                    }
                }
                break;
            // Lasts 72 ticks. The frame switches between 5 and 12 every two ticks, and an effect
            // appears every 12 ticks, six in all; then action 8 starts.
            case 6:
                this.visible = true;
                this.frame = this.timer % 4 >= 2 ? 12 : 5;
                this.frames = new byte[][] {
                    {-6}, {-2, -2, -3, -3, -4, -4, -5, -5, -4, -4, -3, -3}
                };

                if (this.timer % 12 == 0) {
                    GameWorld.addEffect(this.x + 1, this.y - 44, 4, 0);
                }

                this.anchorX = this.x + this.frames[0][0];
                // The hitbox y follows a 12-tick bob through timer % 12, while the x offset stays
                // at 6 to the left.
                this.anchorY = this.y + this.frames[1][this.timer % 12];

                if (++this.timer >= 72) {
                    this.setState((byte)8);
                }
                break;
            // Death in this direction also sets GameWorld.flags[33][1] when the drop signal fires.
            // The timer then holds at 10, and draw stops drawing the enemy from tick 2 on.
            case 7:
                this.frame = 5;
                this.anchorX = this.x - 6;
                this.anchorY = this.y - 2;
                this.frames = new byte[][] {
                    {6, 29, 20, -7, -16},
                    {-33, -15, 6, 6, -15}
                };

                if (this.timer == 0 && this.dropItem != -1) {
                    game.droppedItem = this.dropItem;
                    game.dropPending = true;
                    GameWorld.flags[33][1] = 1;
                }

                if (this.timer >= 2 && this.timer < 9 && this.timer % 2 == 0) {
                    // At ticks 2, 4, 6 and 8 the index (timer - 2) / 2 % 5 is 0, 1, 2 and 3, so,
                    // for example, the first effect appears 6 right of x and 33 above y.
                    GameWorld.addEffect(this.x + this.frames[0][(this.timer - 2) / 2 % 5], this.y + this.frames[1][(this.timer - 2) / 2 % 5], 8, 0);
                }

                if (++this.timer >= 10) {
                    this.timer = 10;
                }
                break;
            // Moving action: from tick 6 the position shifts by driftX and driftY every tick.
            // The steering decisions below are what end it.
            case 8:
                this.data = new byte[] {2, 3, 2, 3, 2, 3, 7, 6, 8, 9};
                this.frame = this.data[this.timer];
                this.frames = new byte[][] {
                    {-13, -13, -13, -13, -13, -13, -14, -13, -5, -23},
                    {-16, -16, -16, -16, -16, -16, -8, -8, -8, -8}
                };

                if (this.timer == 0) {
                    // Each new run starts moving toward negative x.
                    this.driftX = -2;
                }

                // The position changes without moveBy, so walls do not stop this action. driftY
                // is refreshed by the steering logic every tick.
                if (this.timer >= 6) {
                    this.x = (short) (this.x + this.driftX);
                    this.y = (short) (this.y + this.driftY);
                }

                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y + this.frames[1][this.timer];

                // The timer loops over ticks 6 to 9, cycling frames 7, 6, 8 and 9 while the enemy
                // moves.
                if (++this.timer >= this.data.length) {
                    this.timer = 6;
                }
                break;
            // A 22-tick attack. Effects appear at ticks 6, 8, 10, 12 and 14 at x offsets 0, 13,
            // 26, 13 and 0, 66 above y. At tick 20 an effect is spawned at the player actor's
            // current position.
            case 9:
                this.data = new byte[] {2, 4, 3, 2, 4, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2, 2};
                this.frame = this.data[this.timer];
                this.frames = new byte[][] {
                    {0, 13, 26, 13, 0},
                    {-66}
                };

                if (this.timer >= 6 && this.timer < 15 && this.timer % 2 == 0) {
                    GameWorld.addEffect(this.x + this.frames[0][(this.timer - 6) / 2 % 5], this.y - 66, 11, 0);
                }

                if (this.timer == 20) {
                    game.spawnEffect(game.characters[GameWorld.playerIndex].x, game.characters[GameWorld.playerIndex].y, 16, false, 12, 0, 0, 0, 0);
                }

                this.anchorX = this.x - 14;
                this.anchorY = this.y - 8;

                // The cycle count rises only when action 9 reaches its last tick.
                if (++this.timer >= this.data.length) {
                    ++this.cycleCount;
                    this.setState((byte)5);
                }
                break;
            case 14:
                this.visible = true;
                this.frame = 0;
                this.anchorX = this.x - 13;
                this.anchorY = this.y - 8;
                break;
            case 21:
                this.data = new byte[] {2, 4, 3, 2, 4, 3, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2, 2};
                this.frame = this.data[this.timer];

                if (this.timer == 6) {
                    GameWorld.addEffect(this.x + 1, this.y - 78, 11, 0);
                    GameWorld.addEffect(this.x + 13, this.y - 84, 11, 0);
                    GameWorld.addEffect(this.x + 25, this.y - 78, 11, 0);
                    GameWorld.addEffect(this.x + 20, this.y - 66, 11, 0);
                    GameWorld.addEffect(this.x + 6, this.y - 66, 11, 0);
                }

                // Tick 12 writes four entries of Camera.objects[0]. Because index 3 becomes 0, the
                // next idle run ends in action 9 rather than repeating, and cycleCount returns to
                // 0 when this action finishes.
                if (this.timer == 12) {
                    Camera.objects[0][4] = 0;
                    Camera.objects[0][3] = 0;
                    Camera.objects[0][0] = 272;
                    Camera.objects[0][1] = 288;
                }

                this.anchorX = this.x - 14;
                this.anchorY = this.y - 8;

                if (++this.timer >= this.data.length) {
                    this.setState((byte)5);
                    this.cycleCount = 0;
                }
            }

            Effects[] entities = game.characters;

            if (this.type != 7 && !game.pendingTransition) {
                // Steering for action 8 works from frontX = x + 16 and compares bodyY (y - 6) with
                // the player's y - 4.
                int frontX = this.x + 16;
                int bodyY = this.y - 6;
                int heroY = entities[GameWorld.playerIndex].y - 4;

                switch (this.type) {
                case 8:
                    // Moving at -2 per tick, reaching frontX 216 (x = 200) switches driftX to 2.
                    // That test is an equality, so x must pass through exactly 200. From there, 72
                    // ticks at +2 bring frontX to 360, where the enemy stops, snaps to x 344, y
                    // 288 and idles.
                    if (frontX >= 360 && this.driftX == 2) {
                        this.driftX = 0;
                        this.x = 344;
                        this.y = 288;
                        this.setState((byte)5);
                    }

                    if (frontX == 216) {
                        this.driftX = 2;
                    }

                    // After the switch and past frontX 288, y is eased one pixel per tick toward
                    // 288.
                    if (this.driftX == 2 && frontX >= 288) {
                        if (this.y < 288) {
                            this.driftY = 1;
                            return;
                        }

                        if (this.y > 288) {
                            this.driftY = -1;
                            return;
                        }

                        this.driftY = 0;
                        return;
                    }

                    // Everywhere else, driftY follows the player. If the player's y - 4 is more
                    // than 4 below bodyY the value is 1, if it is more than 4 above the value is
                    // -1, and otherwise it is 0.
                    if (heroY - bodyY > 4) {
                        this.driftY = 1;
                        return;
                    }

                    if (bodyY - heroY > 4) {
                        this.driftY = -1;
                        return;
                    }

                    this.driftY = 0;
                default:
                    return;
                }
            }

            return;
        }
        // Direction 10: idle (5) leads to action 8 outside cutscenes. Actions 29 and 32, and 30
        // and 33, form two firing loops reached through 25 and 26. Actions 27 and 28 lead to a
        // 60-tick pause (31) and then the transition 18 back to idle.
        case 10:
            switch (this.type) {
            case 5:
                this.data = new byte[] {0, 0, 1, 1, 2, 2, 3, 3, 0, 0, 4, 4};
                this.frames = new byte[][] {
                    {-64}, {0}
                };
                this.frame = this.data[this.timer];
                this.anchorX = this.x + this.frames[0][0];
                this.anchorY = this.y - this.frames[1][0];

                // During a cutscene, idle simply repeats.
                if (++this.timer >= this.data.length) {
                    if (!game.pendingTransition) {
                        this.setState((byte)8);
                        return;
                    }

                    this.setState((byte)5);
                }
                break;
            // Death: tick 1 sets shakeTimer to 20 and clears Camera.objects[0][3]. Five
            // staggered effects at ticks 5 to 13 are all repeated together at tick 17. The timer
            // then holds at 18, where draw hides the enemy.
            case 7:
                this.frame = 37;
                this.frames = new byte[][] {
                    {-68, -69, -67, -69, -67, -68, -68, -68, -68, -68, -68, -68, -68, -68, -68, -68, -68, -68, -68},
                    {0}
                };
                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y - this.frames[1][0];

                if (this.timer == 1) {
                    GameWorld.shakeTimer = 20;
                    Camera.objects[0][3] = 0;
                }

                if (this.timer == 5 || this.timer == 17) {
                    GameWorld.addEffect(this.x - 50, this.y - 12, 7, 0);
                }

                if (this.timer == 7 || this.timer == 17) {
                    GameWorld.addEffect(this.x - 21, this.y - 21, 7, 0);
                }

                if (this.timer == 9 || this.timer == 17) {
                    GameWorld.addEffect(this.x + 15, this.y - 63, 7, 0);
                }

                if (this.timer == 11 || this.timer == 17) {
                    GameWorld.addEffect(this.x + 67, this.y - 20, 7, 0);
                }

                if (this.timer == 13 || this.timer == 17) {
                    GameWorld.addEffect(this.x + 22, this.y - 15, 7, 0);
                }

                if (++this.timer >= this.frames[0].length) {
                    this.timer = this.frames[0].length - 1;

                    // Once the timer holds, this check runs on every update, so scene 18 is
                    // requested again each tick while GameWorld.flags[10][1] is not 1.
                    if (GameWorld.flags[10][1] != 1) {
                        game.nextStage = 18;
                        game.pendingTransition = true;
                    }
                }
                break;
            case 8:
                this.data = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 5};
                this.frame = this.data[this.timer];
                this.anchorX = this.x - 64;
                this.anchorY = this.y;

                // Effects at ticks 1 and 4 come before the shot.
                if (this.timer == 1 || this.timer == 4) {
                    GameWorld.addEffect(this.x + 10, this.y - 58, 6, 0);
                }

                // Fires on tick 8 always, and also on tick 12 when hp is below 10.
                if (this.timer == 8 || this.hp < 10 && (this.timer == 8 || this.timer == 12)) {
                    int heroX = game.characters[GameWorld.playerIndex].x;
                    int heroY = game.characters[GameWorld.playerIndex].y;
                    // power is the horizontal gap from the spawn point (x + 2, y - 50) to the
                    // player, times 8, divided by the vertical gap, or by 1 when the player is
                    // level with the spawn point. With the player 42 pixels right of x and 30
                    // below y, that gives (40 << 3) / 80 = 4.
                    int gap = heroY - this.y + 50;
                    int power = (heroX - this.x - 2 << 3) / (gap == 0 ? 1 : gap);
                    game.spawnEffect(this.x + 2, this.y - 50, 13, false, 8, 22, power, 0, 0);
                }

                // After 14 ticks the enemy idles again.
                if (++this.timer >= this.data.length) {
                    this.setState((byte)5);
                }
                break;
            // Entry drop: the y offset of the image-11 region climbs from -128 to -11 over five
            // ticks. Tick 1 sets shakeTimer to 5, and action 18 follows.
            case 14:
                this.frame = 38;
                this.frames = new byte[][] {
                    {-7},
                    {-128, -100, -70, -35, -11}
                };
                this.anchorX = this.x - 68;
                this.anchorY = this.y;

                if (this.timer == 1) {
                    GameWorld.shakeTimer = 5;
                }

                // This action queues images 12 and 11 itself during update, and draw leaves out
                // its own image 12 for it.
                Renderer.addImage(12, this.x, this.y, 36, (byte) 0, this.y + 29);
                Renderer.addImageRegion(11, this.x + this.frames[0][0], this.y + this.frames[1][this.timer], 0, 0, 52, 66, 36, (byte) 0, this.y + 29);

                if (++this.timer >= this.frames[1].length) {
                    this.timer = 0;
                    this.setState((byte)18);
                }
                break;
            // A still pose at frame 38 with no timer; nothing in update leaves it.
            case 17:
                this.frame = 38;
                this.anchorX = this.x - 68;
                this.anchorY = this.y;
                break;
            // 17 ticks stepping the frame down from 37 to 32 and then to 0, followed by idle.
            case 18:
                this.data = new byte[] {37, 37, 37, 37, 37, 36, 36, 35, 35, 34, 34, 33, 33, 32, 32, 0, 0};
                this.frames = new byte[][] {
                    {-64, -65, -63, -65, -64, -68, -68, -66, -66, -64, -64, -64, -64, -64, -64, -64, -64},
                    {0}
                };
                this.frame = this.data[this.timer];
                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y - this.frames[1][0];

                if (++this.timer >= this.data.length) {
                    this.setState((byte)5);
                }
                break;
            // Actions 25 and 26 are ten-tick lead-ins to the holds 29 and 30; actions 27 and 28
            // lead to 31.
            case 25:
                this.data = new byte[] {0, 6, 0, 6, 0, 7, 8, 9, 10, 11};
                this.frame = this.data[this.timer];
                this.anchorX = this.x - 64;
                this.anchorY = this.y;

                if (++this.timer >= this.data.length) {
                    this.setState((byte)29);
                }
                break;
            case 26:
                this.data = new byte[] {0, 12, 0, 12, 0, 13, 14, 15, 16, 17};
                this.frames = new byte[][] {
                    {-64, -64, -64, -64, -64, -64, -64, -64, -66, -67}, {0}
                };
                this.frame = this.data[this.timer];
                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y - this.frames[1][0];

                if (++this.timer >= this.data.length) {
                    this.setState((byte)30);
                }
                break;
            case 27:
                this.data = new byte[] {17, 25, 17, 25, 17, 26, 27, 28, 29, 30, 31, 37};
                this.frame = this.data[this.timer];
                this.frames = new byte[][] {
                    {-67, -67, -67, -67, -67, -67, -67, -67, -67, -67, -67, -68},
                    {0}
                };
                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y - this.frames[1][0];

                if (++this.timer >= this.data.length) {
                    this.setState((byte)31);
                }
                break;
            case 28:
                this.data = new byte[] {11, 18, 11, 18, 11, 19, 20, 21, 22, 23, 24, 37};
                this.frame = this.data[this.timer];
                this.frames = new byte[][] {
                    {-64, -64, -64, -64, -64, -64, -64, -64, -64, -64, -64, -68},
                    {0}
                };
                this.anchorX = this.x + this.frames[0][this.timer];
                this.anchorY = this.y - this.frames[1][0];

                if (++this.timer >= this.data.length) {
                    this.setState((byte)31);
                }
                break;
            // Action 29 holds for 20 ticks and then fires through 32, which returns to 29. Actions
            // 30 and 33 form the same loop with other frames.
            case 29:
                this.frame = 11;
                this.anchorX = this.x - 64;
                this.anchorY = this.y;

                if (++this.timer >= 20) {
                    this.setState((byte)32);
                }
                break;
            case 30:
                this.frame = 17;
                this.anchorX = this.x - 68;
                this.anchorY = this.y;

                if (++this.timer >= 20) {
                    this.setState((byte)33);
                }
                break;
            case 31:
                this.frame = 37;
                this.anchorX = this.x - 68;
                this.anchorY = this.y;

                // A 60-tick pause before the transition 18.
                if (++this.timer >= 60) {
                    this.setState((byte)18);
                }
                break;
            case 32:
                this.data = new byte[] {11, 11, 11, 11, 11, 11, 11, 11, 39, 39, 39, 39, 39, 39};
                this.frame = this.data[this.timer];
                this.anchorX = this.x - 64;
                this.anchorY = this.y;

                if (this.timer == 1 || this.timer == 4) {
                    GameWorld.addEffect(this.x + 10, this.y - 51, 6, 0);
                }

                if (this.timer == 8 || this.timer == 12) {
                    int heroX = game.characters[GameWorld.playerIndex].x;
                    int heroY = game.characters[GameWorld.playerIndex].y;
                    // The same aim formula as action 8, but measured from the spawn point 43 above
                    // y.
                    int gap = heroY - this.y + 43;
                    int power = (heroX - this.x - 2 << 3) / (gap == 0 ? 1 : gap);
                    game.spawnEffect(this.x + 2, this.y - 43, 13, false, 8, 22, power, 0, 0);
                }

                if (++this.timer >= this.data.length) {
                    this.setState((byte)29);
                }
                break;
            case 33:
                this.data = new byte[] {17, 17, 17, 17, 17, 17, 17, 17, 40, 40, 40, 40, 40, 40};
                this.frame = this.data[this.timer];
                this.anchorX = this.x - 67;
                this.anchorY = this.y;

                if (this.timer == 1 || this.timer == 4) {
                    GameWorld.addEffect(this.x + 10, this.y - 51, 6, 0);
                }

                if (this.timer == 8 || this.timer == 12) {
                    int heroX = game.characters[GameWorld.playerIndex].x;
                    int heroY = game.characters[GameWorld.playerIndex].y;
                    int gap = heroY - this.y + 43;
                    int power = (heroX - this.x - 2 << 3) / (gap == 0 ? 1 : gap);
                    game.spawnEffect(this.x + 2, this.y - 43, 13, false, 8, 22, power, 0, 0);
                }

                if (++this.timer >= this.data.length) {
                    this.setState((byte)30);
                }
            }

            return;
        }
    }

    /**
     * Queues this tick's pieces with Renderer. Everything is placed from anchorX and anchorY, or
     * from x and y, as update left them. visible acts as the mirror switch: false mirrors pieces
     * in directions 0, 1, 2 and 5 and sets flag 1 in directions 3 and 4, while direction 10
     * mirrors when it is true.
     */
    public final void draw() {
        this.applyFrameSize(this.frame);
        switch (this.direction) {
        case 0:
            // Skipped at death tick 8. Otherwise it draws the clip, three small bobbing pieces
            // from image 40, and image 92 at x and y.
            if (this.type != 7 || this.timer != 8) {
                this.drawClip(this.anchorX, this.anchorY, this.frame, !this.visible, this.y + 30);
                int x = this.x;
                int y = this.y;
                byte[][] frames = new byte[][] {
                   {0, 0, 5, 9},
                   {5, 0, 5, 9},
                   {10, 0, 5, 9},
                   {5, 0, 5, 9}
                };
                byte[] blobs = new byte[] {0, 1, 2, 3};
                byte[] offsets = new byte[] {0, -1, -2, -1};
                // bobIndex walks from 0 to 3, giving y offsets 0, -1, -2 and -1 and regions
                // starting at x 0, 5, 10 and 5 of the 5 by 9 strip. All three copies share it.
                Renderer.addImageBytes(40, x - 7, y - 25 + offsets[this.bobIndex], frames[blobs[this.bobIndex]], 36, (byte) 0, y + 31);
                Renderer.addImageBytes(40, x + 6, y - 40 + offsets[this.bobIndex], frames[blobs[this.bobIndex]], 36, (byte) 0, y + 31);
                Renderer.addImageBytes(40, x + 18, y - 25 + offsets[this.bobIndex], frames[blobs[this.bobIndex]], 36, (byte) 0, y + 31);
                // The bob advances once per draw of this enemy and wraps from 3 back to 0.
                this.bobIndex = (byte) (this.bobIndex >= 3 ? 0 : this.bobIndex + 1);
                // Image 92 gets a fixed final argument of 30, while the other pieces pass values
                // based on y.
                Renderer.addImage(92, this.x, this.y, 36, (byte) 0, 30);
            }

            // During action 8 ticks 5 to 13, one image-46 piece cycles through three regions and
            // offsets. spinIndex wraps after nine steps and keeps its place between runs.
            if (this.type == 8 && this.timer >= 5 && this.timer <= 13) {
                int x = this.x;
                int y = this.y;
                byte[][] frames = new byte[][] {
                    {0, 0, 27, 17},
                    {31, 3, 34, 23},
                    {0, 18, 31, 21},
                };
                byte[] blobs = new byte[] {0, 1, 2, 0, 1, 2, 0, 1, 2};
                byte[][] offsets = new byte[][] {
                    {-6, -38},
                    {-9, -35},
                    {-8, -36},
                    {-6, -38},
                    {-9, -35},
                    {-8, -36},
                    {-6, -38},
                    {-9, -35},
                    {-8, -36},
                };

                Renderer.addImageBytes(46, x + offsets[this.spinIndex][0], y + offsets[this.spinIndex][1], frames[blobs[this.spinIndex]], 36, (byte) 0, y + 31);
                if (++this.spinIndex >= blobs.length) {
                    this.spinIndex = 0;
                }
            }

            // At tick 14, a single image-79 region of 55 by 35 is drawn below the enemy.
            if (this.type == 8 && this.timer == 14) {
                Renderer.addImageRegion(79, this.x - 19, this.y + 3, 0, 0, 55, 35, 36, (byte) 0, this.y + 31);
            }

            // From tick 15 on, this draws eight copies stacked upward 16 pixels apart, eight
            // debris pieces around the base, and two ground pieces, the second mirrored and 21
            // pixels to the right. orbitIndex steps through six positions; at steps 2 to 5 the
            // ground pieces use the last region, {0, 0, 0, 0}.
            if (this.type == 8 && this.timer >= 15) {
                int x = this.x;
                int y = this.y;
                byte[][] frames = new byte[][] {
                    {0, 0, 55, 35},
                    {55, 0, 26, 16},
                    {76, 17, 22, 16},
                    {85, 0, 12, 16},
                    {55, 17, 10, 16},
                    {66, 17, 6, 16},
                    {73, 17, 2, 16},
                    {0, 35, 21, 27},
                    {23, 35, 7, 14},
                    {31, 35, 23, 20},
                    {55, 34, 23, 18},
                    {22, 55, 23, 19},
                    {45, 57, 23, 18},
                    {79, 36, 23, 14},
                    {76, 60, 19, 6},
                    {0, 0, 0, 0},
                };
                byte[] blobs = new byte[] {1, 2, 3, 4, 5, 6};
                byte[] offsets = new byte[] {-5, -3, 2, 3, 5, 7};
                byte[] debris = new byte[] {9, 10, 11, 12, 13, 14};
                byte[] indexes = new byte[] {7, 8, 15, 15, 15, 15};
                byte[][] coords = new byte[][] {
                    {-18, 6},
                    {-18, 6},
                    {-18, 7},
                    {-18, 6},
                    {-18, 6},
                    {-20, 2},
                };
                byte[][] ground = new byte[][] {
                    {-26, 1},
                    {-22, -6},
                    {0, 0},
                    {0, 0},
                    {0, 0},
                    {0, 0},
                };

                for (int index = 0; index < 8; ++index) {
                    // index << 4 gives heights of 0 to 112; every copy uses the same region and x
                    // offset.
                    Renderer.addImageBytes(79, x + offsets[this.orbitIndex], y - (index << 4), frames[blobs[this.orbitIndex]], 36, (byte) 0, y + 31);
                }

                // All debris positions derive from one coords pair per orbit step plus fixed
                // offsets, such as +29 for the copies on the far side.
                Renderer.addImageBytes(79, x + coords[this.orbitIndex][0] - 8, y + coords[this.orbitIndex][1] + 5, frames[debris[this.orbitIndex]], 36, (byte) 0, y + 32);
                Renderer.addImageBytes(79, x + coords[this.orbitIndex][0] + 15, y + coords[this.orbitIndex][1] + 10, frames[debris[this.orbitIndex]], 36, (byte) 0, y + 32);
                Renderer.addImageBytes(79, x + coords[this.orbitIndex][0] - 15, y + coords[this.orbitIndex][1] - 12, frames[debris[this.orbitIndex]], 36, (byte) 0, y + 32);
                Renderer.addImageBytes(79, x + coords[this.orbitIndex][0] + 8 + 29, y + coords[this.orbitIndex][1] + 5, frames[debris[this.orbitIndex]], 36, (byte) 0, y + 32);
                Renderer.addImageBytes(79, x + coords[this.orbitIndex][0] + 15 + 29, y + coords[this.orbitIndex][1] - 12, frames[debris[this.orbitIndex]], 36, (byte) 0, y + 32);
                Renderer.addImageBytes(79, x + coords[this.orbitIndex][0] - 8, y + coords[this.orbitIndex][1] - 23 - 5, frames[debris[this.orbitIndex]], 36, (byte) 0, y + 28);
                Renderer.addImageBytes(79, x + coords[this.orbitIndex][0] + 15, y + coords[this.orbitIndex][1] - 23 - 10, frames[debris[this.orbitIndex]], 36, (byte) 0, y + 28);
                Renderer.addImageBytes(79, x + coords[this.orbitIndex][0] + 8 + 29, y + coords[this.orbitIndex][1] - 23 - 5, frames[debris[this.orbitIndex]], 36, (byte) 0, y + 28);
                Renderer.addImageBytes(79, x + ground[this.orbitIndex][0], y + ground[this.orbitIndex][1], frames[indexes[this.orbitIndex]], 36, (byte) 0, y + 29);
                Renderer.addImageBytes(79, x + ground[this.orbitIndex][0] + 21, y + ground[this.orbitIndex][1], frames[indexes[this.orbitIndex]], 36, (byte) 1, y + 29);
                if (++this.orbitIndex >= blobs.length) {
                    this.orbitIndex = 0;
                }
            }

            return;
        // Direction 1 puts image 92 underneath first and then the clip; it is skipped at death
        // tick 8.
        case 1:
            if (this.type == 7 && this.timer == 8) {
                return;
            }

            Renderer.addImage(92, this.x, this.y, 36, (byte) 0, 30);
            this.drawClip(this.anchorX, this.anchorY, this.frame, !this.visible, this.y + 30);
            return;
        // Direction 2 keeps its piece lists inline, five bytes per piece in the drawClip layout.
        // Every frame number its update assigns, 0 to 18, has a list.
        case 2: {
            if (this.type == 7 && (this.timer == 4 || this.timer == 6 || this.timer == 8) || this.type == 24) {
                return;
            }

            boolean flip = !this.visible;
            byte[] pieces = null;
            switch (this.frame) {
            case 0:
                pieces = new byte[] {0, 0, 0, 0, 0};
                break;
            case 1:
                // For example, the first piece of frame 1, {23, 8, 0, 13, 0}, draws clip row 23 at
                // anchorX + 8, or at anchorX + 13 with flag 1 when mirrored.
                pieces = new byte[] {23, 8, 0, 13, 0, 25, 21, 0, 3, 0, 12, 8, -7, 0, 0, 18, 0, -11, 25, 0};
                break;
            case 2:
                pieces = new byte[] {4, 0, 0, 0, 0};
                break;
            case 3:
                pieces = new byte[] {2, 0, 0, 0, 0};
                break;
            case 4:
                pieces = new byte[] {1, 0, 0, 0, 0};
                break;
            case 5:
                pieces = new byte[] {2, 0, 0, 0, 1};
                break;
            case 6:
                pieces = new byte[] {30, 8, 0, 13, 0, 28, 20, 0, 0, 0, 8, 8, -7, 1, 0, 18, 0, -11, 24, 0};
                break;
            case 7:
                pieces = new byte[] {26, 10, 0, 13, 0, 22, 21, 0, 4, 0, 10, 8, -9, 4, 0, 11, 29, -6, 0, 0, 18, 0, -12, 25, 0};
                break;
            case 8:
                pieces = new byte[] {27, 7, 0, 11, 0, 29, 20, 0, 0, 0, 9, 8, -8, 0, 0, 18, 0, -11, 23, 0};
                break;
            case 9:
                pieces = new byte[] {3, 0, 0, 0, 0};
                break;
            case 10:
                pieces = new byte[] {3, 0, 0, 0, 1};
                break;
            case 11:
                pieces = new byte[] {13, 0, 0, 0, 0};
                break;
            case 12:
                pieces = new byte[] {6, 0, 0, 0, 0};
                break;
            case 13:
                pieces = new byte[] {21, 5, 0, 11, 0, 24, 21, 0, 2, 0, 15, 8, -7, 0, 0, 18, 0, -7, 23, 0};
                break;
            case 14:
                pieces = new byte[] {19, 0, -2, 20, 0, 14, 0, -7, 0, 0, 20, 21, 0, 0, 0};
                break;
            case 15:
                pieces = new byte[] {7, 0, 0, 0, 0};
                break;
            case 16:
                pieces = new byte[] {5, 0, 0, 0, 0};
                break;
            case 17:
                pieces = new byte[] {17, 8, 0, 0, 0, 18, 0, -11, 24, 0};
                break;
            case 18:
                pieces = new byte[] {16, 0, 0, 0, 0};
                break;
            }

            // The same loop as drawClip, but from image 32 with the inline list.
            for (int piece = 0; piece < pieces.length; piece += 5) {
                Renderer.addImageShorts(32, this.anchorX + pieces[piece + (flip ? 3 : 1)], this.anchorY + pieces[piece + 2],
                    clipData[this.direction][pieces[piece]], 36,
                    (byte) (flip ? pieces[piece + 4] ^ 1 : pieces[piece + 4]), this.y + 30);
            }

            Renderer.addImage(92, this.x, this.y, 36, (byte) 0, 30);
            return;
        }
        case 3:
            // Direction 3 draws one region per frame at x and y. During action 3 the final
            // argument is fixed at 29 instead of y + 29.
            Renderer.addImageShorts(91, this.x, this.y, clipData[3][this.frame], 36, this.visible ? (byte) 0 : (byte) 1, this.type == 3 ? 29 : this.y + 29);
            return;
        case 4:
            // Direction 4 draws region 0 or 1 of image 62, following the alternating frame.
            Renderer.addImageShorts(62, this.x, this.y, clipData[4][this.frame], 36, this.visible ? (byte) 0 : (byte) 1, this.y + 29);
            return;
        case 5: {
            // Direction 5 stops drawing from death tick 2. The base region 74, 162, 32, 13 of
            // image 15, which is also row 11 of its clip table, is drawn at x and y before the
            // frame's pieces.
            if (this.type == 7 && this.timer >= 2) {
                return;
            }

            Renderer.addImageRegion(15, this.x, this.y, 74, 162, 32, 13, 36, (byte) 0, 30);
            boolean flip = !this.visible;
            byte[] pieces = null;
            switch (this.frame) {
            case 0:
                pieces = new byte[] {9, 6, 0, 2, 0, 0, 0, -9, 0, 0};
                break;
            case 1:
                pieces = new byte[] {10, 7, 0, 3, 0, 0, 0, -9, 0, 0};
                break;
            case 2:
                pieces = new byte[] {9, 8, 0, 4, 0, 1, 0, -8, 0, 0};
                break;
            case 3:
                pieces = new byte[] {9, 8, 0, 2, 0, 2, 0, -8, 0, 0};
                break;
            case 4:
                pieces = new byte[] {9, 8, 0, 4, 0, 3, 0, -8, 0, 0};
                break;
            case 5:
                pieces = new byte[] {9, 0, 0, 10, 0, 4, 0, -6, 0, 0};
                break;
            case 6:
                pieces = new byte[] {9, 8, 0, 15, 0, 5, 0, -3, 0, 1};
                break;
            case 7:
                pieces = new byte[] {9, 9, 0, 14, 0, 5, 0, -3, 0, 0};
                break;
            case 8:
                pieces = new byte[] {9, 0, 0, 19, 0, 6, 1, -5, 0, 0};
                break;
            case 9:
                pieces = new byte[] {9, 18, 0, 0, 0, 6, 0, -5, 0, 1};
                break;
            case 10:
                pieces = new byte[] {9, 8, 0, 4, 0, 1, 0, -8, 0, 0, 7, 4, -13, 29, 0};
                break;
            case 11:
                pieces = new byte[] {9, 8, 0, 4, 0, 1, 0, -8, 0, 0, 8, 1, -10, 27, 0};
                break;
            case 12:
                pieces = new byte[] {10, 1, 0, 11, 0, 4, 0, -6, 0, 0};
                break;
            }

            // The same five-byte layout; update assigns this direction frames within 0 to 12.
            for (int piece = 0; piece < pieces.length; piece += 5) {
                Renderer.addImageShorts(15, this.anchorX + pieces[piece + (flip ? 3 : 1)], this.anchorY + pieces[piece + 2],
                    clipData[this.direction][pieces[piece]], 36,
                    (byte) (flip ? pieces[piece + 4] ^ 1 : pieces[piece + 4]), this.y + 30);
            }
            return;
        }
        case 10: {
            // Direction 10 is skipped at death tick 18 and leaves out image 12 for actions 14 and
            // 17.
            if (this.type == 7 && this.timer == 18) {
                return;
            }

            if (this.type != 17 && this.type != 14) {
                Renderer.addImage(12, this.x, this.y, 36, (byte) 0, 30);
            }

            byte[] pieces = bossFrames[this.frame];
            for (int piece = 0; piece < pieces.length; piece += 5) {
                // Here the mirrored x offset and the flipped flag are used while visible is true,
                // the reverse of the other directions. The x offset also goes through
                // Renderer.toUnsigned, while the y offset is used as a signed byte.
                Renderer.addImageShorts(11, this.anchorX + Renderer.toUnsigned(pieces[piece + (this.visible ? 3 : 1)]), this.anchorY + pieces[piece + 2],
                    clipData[this.direction][pieces[piece]], 36,
                    (byte) (this.visible ? pieces[piece + 4] ^ 1 : pieces[piece + 4]), this.y + 30);
            }
            return;
        }
        default:
            return;
        }
    }
}
