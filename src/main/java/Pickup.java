/*
 * Keeps all pickups in the static pickups Vector and moves each through states 0 drifting, 1
 * landed, 2 blinking and 3 flying. reset or readAll must run before spawning, since pickups is
 * null until then. init supplies the SpriteManager player whose sprite paints every pickup. update
 * runs the states once per call, lets at most one pickup start flying, and removes expired or
 * arrived pickups while paying their reward. draw leaves screen positions in that shared player,
 * which update's flight test reads, and writeAll and readAll keep one byte layout.
 */
import java.util.Vector;

/**
 * Pickups drift out from a source, wait, then fly to a HUD point and pay their reward when
 * removed. Positions are fixed-point, shifted left by UiLayout.pickupShift.
 */
public final class Pickup extends MapObject {
    /**
     * Initial horizontal speeds in shifted units, taken in turn by spawnIndex and decaying by 1
     * per update. They run from left to right, so consecutive pickups fan out.
     */
    private static int[] driftSpeeds = new int[] {
            -700, -550, -400, -250, -100, 100, 250, 500, 550, 700
    };
    /**
     * Pixels added to the spawn y at the same index, rising to 55 in the middle of the cycle.
     */
    private static int[] yOffsets = new int[] {
            20, 30, 40, 50, 55, 55, 50, 40, 30, 20
    };
    public static Vector pickups;
    /**
     * Set by the first pickup that takes the single flight slot of an update, and cleared when
     * update ends.
     */
    private static boolean flightClaimed = false;
    /**
     * Shared cycle position 0..9 into both tables, and loaded pickups advance it too.
     */
    private static int spawnIndex;
    /**
     * A 15 by 4 int table saved and loaded with the pickups, which reset zeroes.
     */
    private static int[][] counts;
    private static SoundPlayer player;
    private int type;
    private int state;
    private int value;
    private int extra;
    private int subtype;
    private long spawnTime;
    private long blinkStartTime;
    private long landTime;
    private long flightStartTime;
    private int frame;

    /**
     * player must be set before update or draw, which read its frame, sprite and drawX/drawY.
     */
    static void init() {
        TableReader reader = new TableReader();
        reader.load("/9", 3);
        player = SpriteManager.getMainPlayer();
    }

    static void reset() {
        pickups = new Vector();
        flightClaimed = false;
        spawnIndex = 0;
        counts = new int[15][4];
    }

    /**
     * With no source, the pickup starts at camera + (64, 80), the middle of the 128 by 160 view.
     * With an anim, it starts at the horizontal centre of frame 0. Coordinates here are pixels,
     * which the constructor shifts.
     */
    static Pickup spawnAt(Unit source, int type, int value) {
        int spawnX;
        int spawnY;
        if (source == null) {
            spawnX = GameState.cameraX + 64;
            spawnY = GameState.cameraY + 80;
        } else if (source.anim != null) {
            spawnX = source.anim.getWidth(0) / 2 + source.x;
            spawnY = source.y;
        } else {
            spawnX = source.x;
            spawnY = source.y;
        }

        Pickup pickup = new Pickup(spawnX, spawnY, type, -1, -1, value, false);
        pickups.addElement(pickup);
        return pickup;
    }

    /**
     * Fighter coordinates are screen-relative, so the camera is added to get world coordinates. The
     * type is always 2 and the third argument becomes the value.
     */
    static Pickup spawnFrom(Fighter fighter, int type, int value) {
        int spawnX = fighter.posX + GameState.cameraX;
        int spawnY = fighter.posY + GameState.cameraY;

        Pickup pickup = new Pickup(spawnX, spawnY, 2, -1, -1, value, false);
        pickups.addElement(pickup);
        return pickup;
    }

    /**
     * From offset, the layout is 60 ints of counts row by row, the pickup count, then six ints per
     * pickup as type, subtype, extra, value, x, y. Two pickups take 4 × (60 + 1 + 12) = 292 bytes.
     * Returns the offset just past the data, after reset has dropped the current list.
     */
    public static int readAll(int offset, byte[] data) {
        reset();
        int pos = offset;

        for (int row = 0; row < 15; ++row) {
            for (int col = 0; col < 4; ++col) {
                counts[row][col] = GameState.readInt(data, pos);
                pos += 4;
                // counts[0][0] is read past but always set to 0.
                if (row == 0 && col == 0) {
                    counts[row][col] = 0;
                }
            }
        }

        int count = GameState.readInt(data, pos);
        pos += 4;

        for (int n = 0; n < count; ++n) {
            int pickupType = GameState.readInt(data, pos);
            pos += 4;
            int pickupSubtype = GameState.readInt(data, pos);
            pos += 4;
            int pickupExtra = GameState.readInt(data, pos);
            pos += 4;
            int pickupValue = GameState.readInt(data, pos);
            pos += 4;
            int pickupX = GameState.readInt(data, pos);
            pos += 4;
            int pickupY = GameState.readInt(data, pos);
            pos += 4;
            // Saved x and y are already shifted, so loaded is true to keep them as they are. Each
            // loaded pickup restarts in state 0 with spawnTime set to now.
            Pickup pickup = new Pickup(pickupX, pickupY, pickupType, pickupExtra, pickupSubtype, pickupValue, true);
            pickups.addElement(pickup);
        }

        return pos;
    }

    /**
     * Writes the layout readAll expects, including counts[0][0] as stored, and returns the offset
     * after the last pickup.
     */
    public static int writeAll(int offset, byte[] data) {
        int pos = offset;

        for (int row = 0; row < 15; ++row) {
            for (int col = 0; col < 4; ++col) {
                pos = GameState.writeInt(data, pos, counts[row][col]);
            }
        }

        pos = GameState.writeInt(data, pos, pickups.size());

        for (int n = 0; n < pickups.size(); ++n) {
            Pickup pickup = (Pickup)pickups.elementAt(n);
            pos = GameState.writeInt(data, pos, pickup.type);
            pos = GameState.writeInt(data, pos, pickup.subtype);
            pos = GameState.writeInt(data, pos, pickup.extra);
            pos = GameState.writeInt(data, pos, pickup.value);
            pos = GameState.writeInt(data, pos, pickup.x);
            pos = GameState.writeInt(data, pos, pickup.y);
        }

        return pos;
    }

    static void update() {
        int index;
        // Runs from the end, so removeElement does not shift pickups not yet visited.
        for (index = pickups.size() - 1; index >= 0; --index) {
            Pickup pickup = (Pickup)pickups.elementAt(index);
            // only one waiting pickup per update may start flying to the HUD
            boolean claimed = false;
            switch(pickup.state) {
                case 0:
                    if(!flightClaimed) {
                        claimed = true;
                        flightClaimed = true;
                    }

                    // A pickup that claims the slot on the tick it spawned has age 0. It keeps the
                    // claim and still drifts, so no other pickup can fly this update.
                    long age = GameState.gameTime - pickup.spawnTime;
                    if(claimed && age > 0) {
                        pickup.startFlying();
                        continue;
                    }

                    // Every drifting pickup lands once the main player's animation is on its last
                    // frame.
                    if(player.frameNo == player.getFrameCount() - 1) {
                        pickup.state = 1;
                        pickup.landTime = GameState.gameTime;
                    }

                    // speedX moves 1 closer to 0 per update, so -250 stops after 250 updates.
                    pickup.x += pickup.speedX;
                    if(pickup.speedX > 0) {
                        --pickup.speedX;
                        if(pickup.speedX < 0) {
                            pickup.speedX = 0;
                        }
                    } else if(pickup.speedX < 0) {
                        ++pickup.speedX;
                        if(pickup.speedX > 0) {
                            pickup.speedX = 0;
                        }
                    }
                    continue;
                case 1:
                    if(!flightClaimed) {
                        claimed = true;
                        flightClaimed = true;
                    }

                    if(claimed) {
                        pickup.startFlying();
                    } else if(GameState.gameTime - pickup.landTime > 5000L) {
                        pickup.state = 2;
                        pickup.blinkStartTime = GameState.gameTime;
                    }
                    continue;
                case 2:
                    // After 3 s of blinking the pickup leaves the switch and is removed, still
                    // paying its reward.
                    if(GameState.gameTime - pickup.blinkStartTime <= 3000L) {
                        if(!flightClaimed) {
                            claimed = true;
                            flightClaimed = true;
                        }

                        if(claimed) {
                            pickup.startFlying();
                        }
                        continue;
                    }
                    break;
                case 3:
                    // Flight continues only while the last drawn screen y (player.drawY) is at
                    // least pickupHudY[type] minus the last drawn screen x. With a HUD y of 10 and
                    // an x of 30, that means while drawY is -20 or more.
                    pickup.x += pickup.speedX;
                    pickup.y += pickup.speedY;
                    // A flight lasts at most 400 ms after flightStartTime, and it ends on the next update
                    // once collectEnabled is cleared.
                    if(player.drawY >= SpriteManager.pickupHudY[pickup.type] - player.drawX && GameState.collectEnabled && GameState.gameTime - pickup.flightStartTime <= 400L) {
                        continue;
                    }
                    break;
                default:
                    continue;
            }

            // the pickup has expired or reached its target: remove it and apply its reward
            pickups.removeElement(pickup);
            if(pickup == null) {
                continue;
            }

            // Type 1 adds coins, 4 food and 5 cash. Types other than 1, 2, 4 and 5 are removed
            // with no reward.
            switch(pickup.type) {
                case 1:
                    Economy.addCoins(pickup.value);
                    break;
                case 2:
                    GameState.experiencePoints += pickup.value;
                    // On screen 30 outside quest mode, a type-2 pickup that brings points up to
                    // nextLevelExp adds its points but skips the sound, the zero clamp and the wave
                    // advance.
                    if(GameState.screenId != 30 || GameState.experiencePoints < GameState.nextLevelExp || QuestScript.active) {
                        // The sound plays unless screen 30 is shown with a menuMode other than 2.
                        if(GameState.screenId != 30 || GameState.menuMode == 2) {
                            SoundManager.playSoundOf(23);
                        }

                        // A negative total is clamped to 0. Otherwise, reaching nextLevelExp calls
                        // WaveController.levelUp.
                        if(GameState.experiencePoints < 0) {
                            GameState.experiencePoints = 0;
                            break;
                        } else {
                            if(GameState.experiencePoints >= GameState.nextLevelExp) {
                                WaveController.levelUp();
                            }
                        }
                    }
                    break;
                case 4:
                    Economy.addFood(pickup.value);
                    break;
                case 5:
                    Economy.addCash(pickup.value);
            }
        }

        // collectEnabled is restored after each update, so clearing it ends flights only in the
        // next update. flightClaimed is reset so the next update can claim again.
        GameState.collectEnabled = true;
        flightClaimed = false;
    }

    static void drawAll() {
        for (int n = 0; n < pickups.size(); ++n) {
            Pickup pickup = (Pickup)pickups.elementAt(n);
            pickup.draw();
        }

    }

    /**
     * New pickups get yOffsets added to y before shifting, since + binds tighter than <<. For
     * example, py 100 at index 3 with a shift of 8 gives 150 << 8 = 38400.
     */
    private Pickup(int px, int py, int type, int extra, int subtype, int value, boolean loaded) {
        this.type = type;
        this.value = value;
        this.extra = extra;
        this.subtype = subtype;
        if (loaded) {
            super.x = px;
            super.y = py;
        } else {
            super.x = px << UiLayout.pickupShift;
            super.y = py + yOffsets[spawnIndex] << UiLayout.pickupShift;
        }

        // Hidden, so MapObject.drawIfVisible skips it and only draw() paints it.
        super.hidden = true;
        // Speed and offset use the same spawnIndex, which wraps to 0 after the tenth pickup.
        super.speedX = driftSpeeds[spawnIndex];
        ++spawnIndex;
        if (spawnIndex >= driftSpeeds.length) {
            spawnIndex = 0;
        }

        // frame is the frame index painted: 1 for type 1, 40 for type 2 and 0 for any other type.
        switch (type) {
            case 1:
                this.frame = 1;
                break;
            case 2:
                this.frame = 40;
        }

        this.state = 0;
        this.spawnTime = GameState.gameTime;
    }

    public final void draw() {
        // Leaves this pickup's screen position in player.drawX and drawY, which the state 3 check
        // reads.
        player.drawX = (super.x >> UiLayout.pickupShift) - GameState.cameraX;
        player.drawY = (super.y >> UiLayout.pickupShift) - GameState.cameraY;
        switch(this.state) {
            case 0:
            case 1:
            case 3:
                player.sprite.paintFrame(GameState.screenGraphics, this.frame, (super.x >> UiLayout.pickupShift) - GameState.cameraX, (super.y >> UiLayout.pickupShift) - GameState.cameraY, 0, 0, 0);
                break;
            // Hidden during the first 100 ms of every 300 ms. At 250 ms the quotient is 2 and the
            // frame is drawn; at 50 ms it is 0 and nothing is drawn.
            case 2:
                // blinking before expiry
                if ((GameState.gameTime - this.blinkStartTime) / 100L % 3L != 0L) {
                    player.sprite.paintFrame(GameState.screenGraphics, this.frame, (super.x >> UiLayout.pickupShift) - GameState.cameraX, (super.y >> UiLayout.pickupShift) - GameState.cameraY, 0, 0, 0);
                    break;
                }
        }

    }

    /**
     * Aims from this pickup's screen position at the HUD point for this type, covering a tenth of
     * the distance per update. The division runs before the shift, so a distance of 25 pixels
     * gives 2 pixels per step.
     */
    private void startFlying() {
        this.state = 3;
        this.flightStartTime = GameState.gameTime;
        super.speedX = (SpriteManager.pickupHudX[this.type] - ((super.x >> UiLayout.pickupShift) - GameState.cameraX)) / 10 << UiLayout.pickupShift;
        super.speedY = (SpriteManager.pickupHudY[this.type] - ((super.y >> UiLayout.pickupShift) - GameState.cameraY)) / 10 << UiLayout.pickupShift;
        // Type 2 plays sound 23 here, and again on collection when its conditions hold.
        if (this.type == 2) {
            SoundManager.playSoundOf(23);
        }

    }

    /**
     * Only pickups in state 0 or 1 count, not blinking or flying ones. An empty list gives false.
     */
    public static boolean hasActive() {
        for (int n = pickups.size() - 1; n >= 0; --n) {
            Pickup pickup = (Pickup)pickups.elementAt(n);
            boolean active;
            switch(pickup.state) {
                case 0:
                case 1:
                    active = true;
                    break;
                default:
                    active = false;
            }

            if (active) {
                return true;
            }
        }

        return false;
    }
}
