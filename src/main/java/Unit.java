/**
 * Models one placed building on the map, held in a slot of the owning Screen's unit table and
 * driven by an integer command that works as a state machine. create picks a slot, and the
 * constructor and setup turn the type and parameters into a code (category * 100 + kind), a
 * level-table row, sprites, a footprint size and a tile position. setCommand switches state and
 * sets the draw mode, timers, tile occupancy and marker frame. update moves timed states forward
 * from elapsed game time. Each pass, updateMarker must run before hitsMarker, and activate
 * responds to a tap according to the current command. A static cursor player, shared by all units,
 * draws the markers and supplies their hit bounds.
 */
public final class Unit extends MapObject {
    // ----- State -----
    private Screen scene;
    /**
     * Index of this unit in screen.units, passed to setPosition and to every occupyTiles call.
     */
    int  slot;
    /**
     * Set to true by every setCommand; only the constructor sets it back to false in this class.
     */
    public boolean changed = false;
    /**
     * Current state, read by draw, updateMarker, update, activate and updateSortKey.
     */
    int  command;
    /**
     * Command held before the last setCommand; command 7 checks it to keep a running cooldown
     * timer.
     */
    int  prevCommand;
    int  code;       // category * 100 + kind
    int  category;   // code / 100
    /**
     * Also used as imageEntry and, through code % 100, as the index into
     * SpriteManager.buildingState.
     */
    int  kind;
    private int  markerFrame;
    /**
     * Footprint edge in tiles, taken from column 15 of the building row, or 2 when that row is
     * null; it drives occupancy, marker centring and the construction sprite choice.
     */
    int  size;
    /**
     * Milliseconds, computed as column 11 * 1000 / timeScale and compared with elapsed in command
     * 7.
     */
    private int  cooldown;
    /**
     * Game time at which the current timed command began; setCommand resets it for commands 6, 7,
     * 8, 10, 11, 14 and 20.
     */
    long startTime;
    /**
     * Compared with elapsed / 1000 in update, so it is measured in the same units as whole seconds
     * of elapsed game time.
     */
    long duration;
    /**
     * Game time since startTime, recomputed at the start of each update.
     */
    long elapsed;
    /**
     * Soldier chosen when training starts (command 11); activate recruits it in command 9 and then
     * sets it to -1.
     */
    int  pendingSoldier;
    boolean finished;
    /**
     * Row of the level table read through Screen.readField; code 501 gives category 5, kind 1 and
     * row 5 * 50 + 1 = 251.
     */
    int  buildingRow;
    /**
     * Set by updateMarker when the unit can be opened; hitsMarker then tests frame 7, and activate
     * opens a building screen.
     */
    private boolean flagged;

    // Divisor applied to durations read from the level table
    static int timeScale = 50;

    /**
     * Value 13 of the pending soldier, stored when activate opens state 33.
     */
    static int reserve;
    /**
     * Shared by all units and replaced by SpriteManager.getMainPlayer on each construction; its
     * sprite draws markers and provides the bounds for hitsMarker.
     */
    private static SoundPlayer cursor;
    /**
     * Energy spent on a harvest (command 13) and again when construction finishes (command 20).
     */
    private static int energyCost;
    /**
     * Base of the harvest reward: amount = rewardBase * percent / 100, so a percent column of 50
     * yields 130 * 50 / 100 = 65.
     */
    public static int rewardBase;
    /**
     * Set only by drawMarker and cleared at the start of updateMarker.
     */
    private boolean markerShown;

    static {
        int colors[] = {
            16773523, 16765528, 16762932, 16754688, 16750080, 15764736,
            15761920, 15759104, 15756032, 14836992, 14836992
        };
        energyCost = 1;
        rewardBase = 130;
    }

    /**
     * Category is type - 2, params[0] is the kind and params[1] the first spriteId, which setup
     * then overwrites with 0. For example, type 7 with kind 1 gives category 5 and code 501.
     */
    private Unit(Screen screen, int index, int px, int py, int type, int[] params) {
        changed = false;
        scene = screen;
        slot = index;
        category = type - 2;
        kind = params[0];
        spriteId = params[1];
        code = category * 100 + kind;
        if (code == 0xfffff8f0)
            code = -1808;
        cursor = SpriteManager.getMainPlayer();
        mode = 2;
        // Mode 2 is set first, so a unit whose setup fails part way still has a draw mode.
        setup(code, px, py);
    }

    /**
     * Reloads everything that depends on the code and is called again after construction. Because
     * the whole body is inside a try, an exception leaves the remaining fields as they were, with
     * no signal to the caller.
     */
    private void setup(int newCode, int px, int py) {
        try {
            finished = false;
            code = newCode;
            category = code / 100;
            kind = code % 100;
            // Because category is type - 2, event equals the original type; category 5 gives event
            // 7.
            int event = 2 + category;
            imageEntry = kind;
            buildingRow = category * 50 + kind;
            // If the table read fails, cooldown and hidden keep their earlier values and setup
            // carries on.
            try {
                cooldown = Screen.readField(buildingRow, 11) * 1000 / timeScale;
                // A value of 1 in column 2 makes loadImages use a wrapper animation player instead
                // of a plain sprite.
                hidden = Screen.readField(buildingRow, 2) == 1;
            } catch (Exception e) {
            }
            // The previous sprites are released before reloading, which matters when update calls
            // setup to replace the construction sprite.
            if (animPlayer != null)
                ResourceCache.releaseWrapper(animPlayer);
            if (anim != null)
                ResourceCache.releaseSprite(anim);
            loadImages(event, imageEntry, hidden);
            spriteId = 0;
            // The pixel point is shifted by half a tile width before it is converted to tile
            // coordinates.
            int tileX = Screen.toTileX(px + Settings.halfWidth, py);
            int tileY = Screen.toTileY(px + Settings.halfWidth, py);
            if (Screen.buildingTable[buildingRow] != null)
                size = Screen.buildingTable[buildingRow][15];
            else
                size = 2;
            setPosition(slot, tileX, tileY);
        } catch (Exception e) {
        }
    }

    /**
     * With a wrapper, both animPlayer and anim are set, anim being the wrapper's sprite; otherwise
     * only anim is loaded.
     */
    private void loadImages(int event, int entry, boolean wrapped) {
        if (wrapped) {
            animPlayer = ResourceCache.getWrapper(event, entry);
            anim = animPlayer.sprite;
        } else {
            anim = ResourceCache.loadEventSprite(event, entry, true, true);
        }
    }

    /**
     * Reuses the first null slot below unitCount; otherwise it appends while fewer than 150 units
     * exist. When the table is full it returns null, so screen.units must hold at least 150
     * entries.
     */
    public static Unit create(Screen screen, int px, int py, int type, int[] params) {
        Unit unit = null;
        for (int i = 0; i < screen.unitCount; i++) {
            if (screen.units[i] == null) {
                unit = new Unit(screen, i, px, py, type, params);
                screen.units[i] = unit;
                return unit;
            }
        }

        if (screen.unitCount < 150) {
            unit = new Unit(screen, screen.unitCount, px, py, type, params);
            screen.units[screen.unitCount] = unit;
            screen.unitCount++;
        }
        return unit;
    }

    /**
     * Command 100 switches the draw mode to 0 in setCommand.
     */
    final void redraw() {
        setCommand(100);
    }

    /**
     * Nothing is drawn while spriteId is negative. In mode 1 the unit is drawn at its own position
     * whatever its command, and code 200 is skipped entirely when hidden.
     */
    final void draw() {
        if (spriteId >= 0) {
            if (mode == 1) {
                switch (code) {
                case 200:
                    if (!hidden)
                        MapObject.drawSprite(anim, spriteId, x, y);
                    return;
                default:
                    MapObject.drawSpriteAt(anim, spriteId, x, y);
                    return;
                }
            }
            switch (command) {
            case 1:
            case 4: {
                // Commands 1 and 4 draw at the active screen's focus object, relative to the
                // camera, so the unit follows that object instead of its own x and y.
                int drawX = GameFlow.getActiveScreen().focusObject.x - GameState.cameraX;
                int drawY = GameFlow.getActiveScreen().focusObject.y - GameState.cameraY;
                anim.drawFrame(GameState.screenGraphics, spriteId, drawX, drawY, 0, 0, 0);
                break;
            }
            case 3:
                // Hidden units draw through their animation player, positioned first at the unit's
                // coordinates.
                if (hidden) {
                    placeOnScreen(animPlayer, x, y);
                    animPlayer.draw();
                } else {
                    drawImage(anim, spriteId, x, y);
                }
                break;
            case 7:
            case 8:
                drawImage(anim, spriteId, x, y);
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                drawImage(anim, spriteId, x, y);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Clears markerShown and flagged every pass and sets them again for the current command. hitsMarker
     * reads both flags, so this must run before hit tests.
     */
    final void updateMarker() {
        markerShown = false;
        flagged = false;
        // No marker or flag is set while the sprite is negative or the unit is in mode 1, so
        // hitsMarker then returns false.
        if (spriteId >= 0 && mode != 1)
            switch (command) {
            case 8:
            case 9:
            case 13:
            case 15:
            case 17:
            case 19:
                drawMarker(x, y, size);
                break;
            // Barracks codes up to 501 become openable during training once a duration has been
            // set.
            case 11:
                if (category == 5 && code <= 501 && duration >= 0L)
                    flagged = true;
                break;
            case 14:
            case 20:
                // drawProgress adds 300 ms to the period, so the bar runs over 1300 ms.
                drawProgress(elapsed, 1000L);
                break;
            case 3:
                switch (category) {
                case 5:
                    // For category 5, codes above 501 become openable, while codes up to 501 show
                    // a marker instead.
                    if (code > 501) {
                        if (duration >= 0L)
                            flagged = true;
                    } else {
                        drawMarker(x, y, size);
                    }
                    break;

                case 0:
                    if (duration >= 0L)
                        flagged = true;
                    break;

                default:
                    break;
                }
                break;
            default:
                break;
            }
    }

    /**
     * Tests the point against the cursor sprite's bounds, with the edges included. Offsets apply
     * only when markerShown, and flagged forces frame 7. Any exception gives false.
     */
    public final boolean hitsMarker(int px, int py) {
        try {
            int offsetX = 0;
            int offsetY = 0;
            int frame = 0;
            // Neither flag set means no marker was shown this pass, so no hit is possible.
            if (!markerShown && !flagged)
                return false;
            if (markerShown) {
                frame = cursor.getCurrentFrame();
                int animId = cursor.animId;
                int frameNo = cursor.frameNo;
                offsetX = cursor.sprite.getOffsetX(animId, frameNo);
                offsetY = cursor.sprite.getOffsetY(animId, frameNo);
            }
            if (flagged)
                frame = 7;
            // bounds holds left, top, right, bottom
            int bounds[] = new int[4];
            // The box comes from the chosen frame at the cursor's draw position; the offsets then
            // shift all four edges. For example, bounds 10, 20, 40, 50 with offsets 5 and -3
            // become 15, 17, 45, 47, and px 45 still hits because the edges count.
            cursor.sprite.getBounds(bounds, frame, cursor.drawX, cursor.drawY);
            bounds[0] += offsetX;
            bounds[1] += offsetY;
            bounds[2] += offsetX;
            bounds[3] += offsetY;
            int left = bounds[0];
            int top = bounds[1];
            int right = bounds[2];
            int bottom = bounds[3];
            if (px < left)
                return false;

            if (px > right)
                return false;

            if (py < top)
                return false;

            if (py > bottom)
                return false;
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Tests the point against each part rectangle of frame 0, placed at the unit's position minus
     * the camera, with the edges included. Category 0, and category 5 above 501, skip the last
     * part unless the command is 13 and the cursor state is not 1. Any exception, such as a null
     * anim, gives false.
     */
    public final boolean hitsSprite(int px, int py) {
        try {
            int originX = x - GameState.cameraX;
            int originY = y - GameState.cameraY;
            int rect[] = new int[4];
            if (anim == null)
                anim = null;
            int count = anim.getPartCount();
            if ((category == 0 || category == 5 && code > 501) && (command != 13 || GameFlow.getActiveScreen().cursorState == 1))
                count--;
            for (int part = 0; part < count; part++) {
                anim.getPartRect(0, part, rect, 0);
                int left = originX + rect[0];
                int top = originY + rect[1];
                int width = rect[2];
                int height = rect[3];
                boolean inside;
                // The right and bottom limits are left + width and top + height, so a point
                // exactly on them is inside.
                if (px < left)
                    inside = false;
                else if (px > left + width)
                    inside = false;
                else if (py < top)
                    inside = false;
                else if (py > top + height)
                    inside = false;
                else
                    inside = true;
                if (inside)
                    return true;
            }

        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * The unit position and the point, moved into world space by adding the camera, are both
     * turned into tile-grid coordinates. The box is size * Settings.height wide and extends upward
     * from the unit's top. With size 2 and a height of 16, the extent is 32 and pointTop must lie
     * between unitTop - 32 and unitTop.
     */
    public final boolean hitsFootprint(int px, int py) {
        int camX = GameState.cameraX;
        int camY = GameState.cameraY;
        if (slot == 20)
            slot = slot * 1;
        int unitLeft = Screen.tileLeft(x, y);
        int unitTop = Screen.tileTop(x, y);
        int pointLeft = Screen.tileLeft(px + camX, py + camY);
        int pointTop = Screen.tileTop(px + camX, py + camY);
        int extent = size * Settings.height;
        int top = unitTop - extent;
        if (pointLeft >= unitLeft && pointLeft <= unitLeft + extent && pointTop >= top && pointTop <= top + extent)
            return true;
        else
            return false;
    }

    /**
     * Centres the marker over the footprint and raises it by the sprite's frame height. With 3
     * tiles and a width of 32, it shifts by 48. Setting markerShown here is what makes hitsMarker
     * respond.
     */
    private void drawMarker(int px, int py, int tiles) {
        int drawX = px + (tiles * Settings.width) / 2 - GameState.cameraX;
        int drawY = py + (tiles * Settings.height) / 2 - getSpriteHeight() - GameState.cameraY;
        if (cursor == animPlayer) {
            x = px;
            y = py;
        }
        markerShown = true;
        // Only categories 0 and 5 bob; every other category draws the marker still.
        if (category != 0 && category != 5) {
            cursor.sprite.drawFrame(GameState.screenGraphics, markerFrame, drawX, drawY, 0, 0, 0);
            return;
        }
        // bob the marker up by one pixel every 1024 ms
        if ((System.currentTimeMillis() & 1024L) != 0L) {
            cursor.sprite.drawFrame(GameState.screenGraphics, markerFrame, drawX, --drawY, 0, 0, 0);
            return;
        }
        cursor.sprite.drawFrame(GameState.screenGraphics, markerFrame, drawX, drawY, 0, 0, 0);
    }

    /**
     * A flagged unit opens a building screen first: state 33 for codes below 502 in category 5,
     * state 34 otherwise. The command switch below still runs afterwards, so one tap can do both.
     */
    public final void activate() {
        if (flagged)
            if (category == 5 && code < 502) {
                SpriteManager.openBuilding = this;
                GameFlow.changeState(33, true);
                reserve = Bits.getSoldierValue(pendingSoldier, 13);
                if (QuestScript.active)
                    QuestScript.advance();
            } else {
                SpriteManager.openBuilding = this;
                GameFlow.changeState(34, true);
            }
        switch (command) {
        case 0:
        case 1:
        case 4:
        case 5:
        case 6:
        case 7:
        case 10:
        case 12:
        case 14:
        case 18:
        default:
            break;

        // A tap on a ready barracks starts training, which reads the soldier currently chosen.
        case 8:
            setCommand(11);
            break;

        case 9:
            // During a quest script addItem is skipped; otherwise a failed addItem shows dialog
            // 11442. When pendingSoldier is negative, nothing happens.
            if (!QuestScript.active && Bits.addItem(0, pendingSoldier, 1) || QuestScript.active) {
                if (pendingSoldier >= 0) {
                    SpriteManager.recruitedKind = pendingSoldier;
                    SessionState.showDialog(1, 11346);
                    QuestManager.onRecruit(pendingSoldier);
                    setCommand(3);
                    pendingSoldier = -1;
                    SoundManager.playSoundOf(23);
                    if (QuestScript.active)
                        QuestScript.advance();
                }
                break;
            }
            SessionState.showDialog(1, 11442);
            break;

        case 11:
            SoundManager.playSoundOf(20);
            break;

        case 17:
            Economy.spawnExpPickups(2, this);
            break;

        case 15:
            // Costs column 13 in food. With column 11 = 30, duration becomes 30 * 1000 / 50 = 600,
            // or 60 during a quest script.
            if (GameState.blocked)
                break;
            if (QuestScript.active && 0 == QuestScript.getTargetType())
                break;
            int cost = Screen.readField(buildingRow, 13);
            boolean paid = true;
            if (GameState.food - cost < 0) {
                paid = false;
                new StringBuffer().append("UseGoods Fail:").append(GameState.food).append("-").append(cost);
                SessionState.showDialog(1, 12312);
            } else {
                Economy.addFood(-cost);
            }
            if (paid) {
                startTime = GameState.gameTime;
                duration = (Screen.readField(buildingRow, 11) * 1000) / timeScale;
                if (QuestScript.active)
                    duration /= 10L;
                setCommand(3);
            }
            break;

        case 16:
            if (GameState.blocked)
                break;
            // Costs column 14 in coins, and the timer starts only if Economy.useCoin succeeds.
            if (Economy.useCoin(Screen.readField(buildingRow, 14))) {
                startTime = GameState.gameTime;
                duration = (Screen.readField(buildingRow, 11) * 1000) / timeScale;
                setCommand(3);
            }
            break;

        case 19:
            // Checks room using readAttr column 8 but adds readField column 8. For example,
            // population 18, cap 20 and a need of 3 give 21 > 20, so dialog 11295 is shown.
            int slotsNeeded = Screen.readAttr(code, 8);
            if (GameState.population + slotsNeeded > GameState.populationCap) {
                SessionState.showDialog(1, 11295);
                break;
            }
            // Energy is only checked here; it is spent when update finishes construction.
            if (GameState.energy > 0) {
                SoundManager.playSoundOf(17);
                Economy.addPopulation(Screen.readField(buildingRow, 8));
                Economy.addPopulationCap(Screen.readField(buildingRow, 18));
                setCommand(20);
            } else {
                GameFlow.changeState(38, true);
            }
            break;

        case 3:
            if (GameState.blocked)
                break;
            // Barracks codes 500 and 501 record their code and open the soldier list; the sound
            // plays for every code.
            if (code == 500 || code == 501) {
                if (code == 500)
                    SpriteManager.barracksCode = 500;
                else if (code == 501)
                    SpriteManager.barracksCode = 501;
                HudRenderer.openSoldierList(this, 0);
                if (QuestScript.active)
                    QuestScript.advance();
            }
            SoundManager.playSoundOf(20);
            break;

        case 13:
            // The harvest starts only when energyCost can be spent, but the sound plays either
            // way.
            if (Economy.useEnergy(energyCost))
                setCommand(14);
            SoundManager.playSoundOf(20);
            break;
        }
    }

    /**
     * The bar is placed like the marker: centred over the footprint and raised by the sprite
     * height. A zero period draws nothing.
     */
    private void drawProgress(long time, long period) {
        if (period == 0L)
            return;
        long end = period + 300L;
        int camX = GameState.cameraX;
        int camY = GameState.cameraY;
        GameState.drawProgressBar(x + ((size * Settings.width) / 2 - camX), y + ((size * Settings.height) / 2 - getSpriteHeight() - camY), time, end);
    }

    /**
     * Frame 0 height of the wrapper sprite when hidden, otherwise of anim.
     */
    private int getSpriteHeight() {
        if (hidden)
            return animPlayer.sprite.getFrameHeight(0);
        else
            return anim.getFrameHeight(0);
    }

    final void update() {
        // Computed first so every branch measures from the startTime that setCommand stored.
        elapsed = GameState.gameTime - startTime;
        switch (command) {
        case 1:
            break;

        case 10:
            break;

        case 3:
            switch (category) {
            case 0:
                // Category 0 becomes harvestable (command 13) once whole seconds of elapsed exceed
                // duration; this waits while a quest script runs.
                if (QuestScript.active)
                    break;
                if (elapsed / 1000L > duration)
                    setCommand(13);
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            default:
                break;

            case 5:
                if (code > 501 && elapsed / 1000L > duration)
                    setCommand(13);
                break;
            }
            break;

        case 8:
            break;

        case 11:
            if (QuestScript.active)
                break;
            // Training ends and the soldier becomes collectable (command 9) after duration
            // seconds, except while a quest script runs.
            if (elapsed / 1000L > duration)
                setCommand(9);
            break;

        case 15:
            break;

        case 16:
            break;

        case 9:
            break;

        case 17:
            break;

        case 14:
            // After 2 seconds the harvest pays out: column 10 is a percent of rewardBase, plus
            // experience pickups from attribute 19; the unit then returns to command 6.
            if (elapsed > 2000L) {
                int percent = Screen.readField(buildingRow, 10);
                int amount = (rewardBase * percent) / 100;
                SoundManager.playSoundOf(21);
                Pickup.spawnAt(this, 1, amount);
                Economy.spawnExpPickups(Screen.readAttr(code, 19), this);
                setCommand(6);
                if (GameState.questActive)
                    QuestManager.onCollectItem(this);
                if (QuestScript.active)
                    QuestScript.advance();
            }
            break;

        case 7:
            // Cooldown is in milliseconds; when it has passed, sprite frame 1 is shown and the
            // unit moves to command 8.
            if (code > 0 && elapsed > cooldown) {
                spriteId = 1;
                setCommand(8);
            }
            break;

        case 20:
            // After 2 seconds of construction, setup reloads the building's own sprites, replacing
            // the construction sprite, before energy is spent and the unit is registered.
            if (elapsed > 2000L) {
                setup(code, x, y);
                Economy.useEnergy(energyCost);
                Economy.spawnExpPickups(Screen.readAttr(code, 19), this);
                GameState.registerUnit(this);
                setCommand(6);
                if (QuestScript.active)
                    QuestScript.advance();
            }
            break;

        case 13:
            break;

        case 18:
            break;

        case 19:
            break;

        case 2:
        case 4:
        case 5:
        case 6:
        case 12:
        default:
            break;
        }
    }

    final void updateSortKey() {
        // row in the upper bits, column in the lower; commands 1 and 4 sort in front
        sortKey = (y << 10) + x;
        if (command == 1 || command == 4)
            sortKey += 1048576;
    }

    /**
     * Records the previous command, mirrors the new one and marks the unit changed, then applies
     * side effects for the new command. Some cases call setCommand again, so prevCommand ends up
     * holding the intermediate command.
     */
    public final void setCommand(int newCommand) {
        prevCommand = command;
        command = newCommand;
        mirroredCommand = command;
        changed = true;
        // For category 5, buildingState[kind] becomes 2 on command 19 and 1 on any other command
        // except 20 and 1, which leave it unchanged.
        if (category == 5 && newCommand != 19 && newCommand != 20 && newCommand != 1)
            SpriteManager.buildingState[code % 100] = 1;
        else if (category == 5 && newCommand == 19)
            SpriteManager.buildingState[code % 100] = 2;
        switch (command) {
        case 0:
        case 2:
        case 5:
        case 12:
        case 17:
        case 18:
        default:
            break;

        case 1:
            setMode(3);
            break;

        case 4:
            setMode(4);
            break;

        case 10:
            startTime = GameState.gameTime;
            break;

        case 13:
        case 16:
            setMode(2);
            // markerFrame chooses the marker frame drawMarker shows: 41 here, 43 for 19, 45 for 3 and 3
            // for 9.
            markerFrame = 41;
            // Commands 13 and 16 occupy the footprint with value 3.
            scene.occupyTiles(x, y, 3, slot, size);
            break;

        case 19:
            // The building's own sprites are released as the construction sprite takes their place.
            if (animPlayer != null)
                ResourceCache.releaseWrapper(animPlayer);
            if (anim != null)
                ResourceCache.releaseSprite(anim);
            loadImages(6, 0, hidden);
            // Footprints of 2, 3 and 4 tiles use construction frames 0, 1 and 2; other sizes keep
            // the current spriteId.
            switch (size) {
            case 2:
                spriteId = 0;
                break;

            case 3:
                spriteId = 1;
                break;

            case 4:
                spriteId = 2;
                break;
            }
            scene.occupyTiles(x, y, 3, slot, size);
            markerFrame = 43;
            setMode(2);
            break;

        case 20:
            setMode(2);
            startTime = GameState.gameTime;
            break;

        case 6:
            startTime = GameState.gameTime;
            // Here column 11 is divided by timeScale without the * 1000 used elsewhere. A value of
            // 600 gives 12, so harvesting opens after more than 12 seconds.
            duration = Screen.readField(buildingRow, 11) / timeScale;
            switch (category) {
            case 0:
            case 3:
            case 5:
                // Categories 0, 3 and 5 pass straight on to command 3; the occupyTiles below still
                // runs after that nested call returns.
                setCommand(3);
                break;

            default:
                break;
            }
            scene.occupyTiles(x, y, 3, slot, size);
            break;

        case 3:
            switch (category) {
            default:
                break;

            case 0:
            case 1:
            case 5:
                setMode(2);
                markerFrame = 45;
                break;

            case 4:
                setMode(2);
                break;

            case 3:
                switch (code) {
                case 200: 
                    // Code 200 is drawn in mode 1 and returns early, so it occupies its tiles
                    // before returning.
                    setMode(1);
                    scene.occupyTiles(x, y, 3, slot, size);
                    return;

                default:
                    // Hidden units start animation 0 and use mode 3.
                    if (hidden) {
                        animPlayer.startAnim(0, -1);
                        setMode(3);
                        scene.occupyTiles(x, y, 3, slot, size);
                        return;
                    }
                    setMode(2);
                    break;
                }
                break;
            }
            scene.occupyTiles(x, y, 3, slot, size);
            break;

        case 7:
            // Coming from command 4 keeps the existing startTime, so the cooldown continues
            // instead of restarting.
            if (prevCommand != 4)
                startTime = GameState.gameTime;
            // Commands 7 and 8 occupy the footprint with value 6 instead of 3.
            scene.occupyTiles(x, y, 6, slot, size);
            setMode(2);
            break;

        case 8:
            scene.occupyTiles(x, y, 6, slot, size);
            startTime = GameState.gameTime;
            setMode(2);
            break;

        case 14:
            startTime = GameState.gameTime;
            break;

        case 15:
            setMode(2);
            break;

        case 100:
            setMode(0);
            break;

        case 11:
            setMode(2);
            // Stores the soldier chosen in the barracks' list, which activate later recruits.
            pendingSoldier = GameState.barracksSoldier;
            startTime = GameState.gameTime;
            if (code == 501) {
                // Code 501 trains faster: with a value of 1000, duration is 1000 / 50 = 20 and
                // drops by (int) 4.0 to 16.
                duration = Bits.getSoldierValue(GameState.barracksSoldier, 3) / timeScale;
                duration -= (int) (duration * 0.2);
            } else {
                duration = Bits.getSoldierValue(GameState.barracksSoldier, 3) / timeScale;
            }
            scene.occupyTiles(x, y, 3, slot, size);
            break;

        case 9:
            markerFrame = 3;
            setMode(2);
            scene.occupyTiles(x, y, 3, slot, size);
            break;
        }
    }
}
