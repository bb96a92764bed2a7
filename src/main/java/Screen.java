import javax.microedition.lcdui.Graphics;

/**
 * The kingdom map: the buildings placed on it (as Units), the placement of a bought building,
 * the map's pages and transitions, and the building table that every file reads by code
 * (category * 100 + kind) or by row (category * 50 + kind).
 *
 * The map is a diamond tile grid: a tile is Settings.width wide and Settings.height high on
 * screen, and tileLeft/tileTop turn a map point into the two tile axes, where a building of size n
 * is an n * Settings.height square whose left corner is the building's x, y.
 */
public final class Screen {

    // building table, one row per category * 50 + kind
    static int[][] buildingTable = new int[400][];
    static boolean locked;
    // set by placeAt: false when no more buildings fit on the map
    static boolean placingStarted;
    static boolean finished;

    // the map's size in pixels
    static final int WIDTH = 384;
    static final int HEIGHT = 320;
    // the tiles, GRID by GRID along the two tile axes: the slot + 1 of the building on each, 0 free
    private static final int GRID = (HEIGHT + WIDTH / 2) / Settings.height;
    private final int[] tiles = new int[GRID * GRID];

    Unit[] units = new Unit[150];
    int unitCount;
    Unit selectedEntry;
    Object popup;
    Unit focusObject;
    // the bought building being placed (also cursorUnit, the one that follows the cursor, and selected,
    // the one the HUD shows): mode and phase are 1 while it fits where it is, 2 while it does not
    Unit selection;
    Unit selected;
    Unit cursorUnit;
    int touchMode;
    int cursorMapX;
    int cursorMapY;
    int mode;
    int phase;
    int status;
    int screenState;
    int screenType;
    int pageKind;
    int transitionState;
    int cursorState;
    int left;
    int top;
    int targetX;
    int targetY;

    /** Opens the map with the camera and the cursor in its middle: the saved kingdom, or a new one. */
    Screen() {
        GameState.mapWidth = WIDTH;
        GameState.mapHeight = HEIGHT;
        GameState.viewX = GameState.cameraX = (WIDTH - 128) / 2;
        GameState.viewY = GameState.cameraY = (HEIGHT - 160) / 2;
        GameState.pointerX = 64;
        GameState.pointerY = 80;
        // the pickups draw with the HUD's main player, which the map's layers have just created
        Pickup.init();
        if (!GameState.slotExists || !restore()) {
            newKingdom();
        }
    }

    static int readField(int row, int col) {
        return buildingTable[row] == null ? 0 : buildingTable[row][col];
    }

    static int readField(int category, int index, int col) {
        return readField(category * 50 + index, col);
    }

    static int readAttr(int code, int col) {
        return readField(code / 100 * 50 + code % 100, col);
    }

    static int getRowCount(int category) {
        int count = 0;
        while (count < 50 && buildingTable[category * 50 + count] != null) {
            count++;
        }
        return count;
    }

    // ---- tiles

    /** The corner of the tile that holds the map point (its left corner when px is moved right by Settings.halfWidth). */
    static int toTileX(int px, int py) {
        return floorToTile(tileLeft(px, py)) + floorToTile(-tileTop(px, py));
    }

    static int toTileY(int px, int py) {
        return (floorToTile(tileLeft(px, py)) - floorToTile(-tileTop(px, py))) / 2;
    }

    static int tileLeft(int px, int py) {
        return py + px * Settings.height / Settings.width;
    }

    static int tileTop(int px, int py) {
        return py - px * Settings.height / Settings.width;
    }

    // v rounded down to a whole tile
    private static int floorToTile(int v) {
        return v - (v % Settings.height + Settings.height) % Settings.height;
    }

    /** Counts the tiles under a building of the size at x, y that are off the grid or taken by another than owner; with set, gives them to owner. */
    private int tilesAt(int x, int y, int size, int owner, boolean set) {
        int i0 = floorToTile(tileLeft(x, y)) / Settings.height;
        int j0 = (floorToTile(tileTop(x, y)) + WIDTH / 2) / Settings.height - size;
        int taken = 0;
        for (int i = i0; i < i0 + size; i++) {
            for (int j = j0; j < j0 + size; j++) {
                if (i < 0 || j < 0 || i >= GRID || j >= GRID) {
                    taken++;
                } else if (set) {
                    tiles[i * GRID + j] = owner;
                } else if (tiles[i * GRID + j] != 0 && tiles[i * GRID + j] != owner) {
                    taken++;
                }
            }
        }
        return taken;
    }

    /** A unit tells the map where it stands: its tiles become the unit's. */
    void occupyTiles(int x, int y, int kind, int slot, int size) {
        tilesAt(x, y, size, slot + 1, true);
    }

    /** True when the building being placed (a one-tile thing without one) fits at the map point. */
    boolean canPlace(int px, int py) {
        int size = selection != null ? selection.size : 1;
        int x = toTileX(px, py);
        int y = toTileY(px, py);
        return x >= 0 && x + size * Settings.width <= WIDTH && y - size * Settings.height / 2 >= 0
                && y + size * Settings.height / 2 <= HEIGHT && tilesAt(x, y, size, selection != null ? selection.slot + 1 : 0, false) == 0;
    }

    // ---- the kingdom

    private Unit add(int code, int x, int y) {
        return Unit.create(this, x - Settings.halfWidth, y, code / 100 + 2, new int[] {code % 100, 0});
    }

    /** The buildings of table 9 entry 9, and the counters a new kingdom starts with. */
    private void newKingdom() {
        int[][] start = GameState.loadTable(9, 16);
        GameState.population = 0;
        GameState.populationCap = 0;
        for (int i = 0; i < start.length; i++) {
            if (start[i] != null) {
                add(start[i][1], start[i][2], start[i][3]).setCommand(start[i][4]);
                GameState.population += readAttr(start[i][1], 8);
                GameState.populationCap += readAttr(start[i][1], 18);
            }
        }
        GameState.playerLevel = 1;
        GameState.experiencePoints = 0;
        GameState.nextLevelExp = GameState.levelTable[1];
        GameState.energy = 10;
        GameState.gold = 500;
        GameState.cash = 10;
        GameState.food = 20;
    }

    /** Puts back the buildings storeState kept; false when there are none. */
    private boolean restore() {
        byte[] data = GameState.loadFile("KingdomMap");
        if (data == null) {
            return false;
        }
        for (int i = 0, at = 4; i < GameState.readInt(data, 0); i++, at += 28) {
            Unit unit = add(GameState.readInt(data, at), GameState.readInt(data, at + 4), GameState.readInt(data, at + 8));
            unit.setCommand(GameState.readInt(data, at + 12));
            unit.startTime = GameState.gameTime - GameState.readInt(data, at + 16);
            unit.duration = GameState.readInt(data, at + 20);
            unit.pendingSoldier = GameState.readInt(data, at + 24);
        }
        return true;
    }

    /**
     * Keeps the placed buildings: code, position, command, time into it, its duration and the
     * soldier a barracks trains.
     */
    void storeState() {
        byte[] data = new byte[4 + 28 * unitCount];
        int at = 4;
        int count = 0;
        for (int i = 0; i < unitCount; i++) {
            Unit unit = units[i];
            if (unit != null && unit != selection) {
                at = GameState.writeInt(data, at, unit.code);
                at = GameState.writeInt(data, at, unit.x);
                at = GameState.writeInt(data, at, unit.y);
                at = GameState.writeInt(data, at, unit.command);
                at = GameState.writeInt(data, at, (int) (GameState.gameTime - unit.startTime));
                at = GameState.writeInt(data, at, (int) unit.duration);
                at = GameState.writeInt(data, at, unit.pendingSoldier);
                count++;
            }
        }
        GameState.writeInt(data, 0, count);
        GameState.saveFile("KingdomMap", data);
    }

    // ---- placing a bought building

    /** Starts placing a building of the code at the map point, or under the cursor for -1. */
    void placeAt(int code, int px, int py) {
        cancel();
        cursorUnit = Unit.create(this, 0, 0, code / 100 + 2, new int[] {code % 100, 0});
        placingStarted = cursorUnit != null;
        if (placingStarted) {
            selection = selected = cursorUnit;
            if (px >= 0) {
                cursorUnit.x = toTileX(px, py);
                cursorUnit.y = toTileY(px, py);
            } else {
                followCursor(GameState.pointerX, GameState.pointerY);
            }
            checkFit(GameState.pointerX, GameState.pointerY);
        }
    }

    /** The building being placed follows the cursor at px, py on the screen. */
    void followCursor(int px, int py) {
        int x = px + GameState.cameraX - cursorUnit.size * Settings.width / 2 + Settings.halfWidth;
        int y = py + GameState.cameraY;
        cursorUnit.x = toTileX(x, y);
        cursorUnit.y = toTileY(x, y);
    }

    /** Whether the building being placed fits where it is. */
    void checkFit(int px, int py) {
        mode = phase = canPlace(cursorUnit.x, cursorUnit.y) ? 1 : 2;
    }

    /** Puts the building being placed down where it is, paid for, as a building site. */
    void placeBuilding() {
        Unit unit = selection;
        int price = readAttr(unit.code, 7);
        if (!canPlace(unit.x, unit.y) || !(readAttr(unit.code, 5) == 0 ? Economy.useCoin(price) : Economy.useCash(price))) {
            return;
        }
        selection = selected = cursorUnit = null;
        mode = phase = 0;
        unit.setCommand(19);
    }

    /** Gives up the building being placed. */
    void cancel() {
        if (selection != null) {
            units[selection.slot] = null;
            ResourceCache.releaseSprite(selection.anim);
        }
        selection = selected = cursorUnit = null;
        mode = phase = 0;
    }

    void idle() {
        cancel();
    }

    void close() {
        cancel();
    }

    /**
     * Moves the focus (SpriteManager.currentSlot) step buttons on over the open menu of layer 3,
     * the buttons below 16 with mapMenuState 3 and the others with 7, and shows it.
     */
    static void moveFocus(int step) {
        short[][] hud = SpriteManager.layouts[3];
        for (int k = 1; k <= hud.length; k++) {
            int i = ((SpriteManager.currentSlot + step * k) % hud.length + hud.length) % hud.length;
            if (hud[i][0] == 27 && hud[i][5] == 14 && (hud[i][7] > 15) == (SpriteManager.mapMenuState == 7)) {
                SpriteManager.currentSlot = i;
                break;
            }
        }
        EventScript.processTriggers(3, 0, 0, 1, false);
    }

    // ---- every frame

    /** The buildings' timers. */
    void tick() {
        for (int i = 0; i < unitCount; i++) {
            if (units[i] != null) {
                units[i].update();
            }
        }
    }

    /** Taps the front building at the screen point px, py. */
    void tap(int px, int py) {
        for (int i = TaskScheduler.activeCount - 1; i >= 0; i--) {
            if (TaskScheduler.activeList[i] instanceof Unit) {
                Unit unit = (Unit) TaskScheduler.activeList[i];
                if (unit.hitsSprite(px, py) || unit.hitsFootprint(px, py)) {
                    unit.activate();
                    return;
                }
            }
        }
    }

    /** Draws the ground, the buildings on their plots back to front, their markers, the pickups and the cursor. */
    void paint(Graphics gr) {
        gr.setClip(0, 0, 128, 160);
        gr.setColor(0x6A9A48);
        gr.fillRect(0, 0, 128, 160);
        TaskScheduler.collect();
        for (int i = 0; i < TaskScheduler.activeCount; i++) {
            if (TaskScheduler.activeList[i] instanceof Unit) {
                Unit unit = (Unit) TaskScheduler.activeList[i];
                int x = unit.x - GameState.cameraX;
                int y = unit.y - GameState.cameraY;
                int w = unit.size * Settings.width / 2;
                int h = unit.size * Settings.height / 2;
                gr.setColor(unit != cursorUnit ? 0x4A7A30 : mode == 1 ? 0xFFFFFF : 0xFF0000);
                gr.drawLine(x, y, x + w, y - h);
                gr.drawLine(x + w, y - h, x + 2 * w, y);
                gr.drawLine(x + 2 * w, y, x + w, y + h);
                gr.drawLine(x + w, y + h, x, y);
                if (unit.anim != null && unit.spriteId >= 0) {
                    unit.anim.paintFrame(gr, unit.spriteId, x, y, 0, 0, 0);
                }
            }
        }
        TaskScheduler.drawQueuedUnits();
        RenderQueue.flush(gr);
        TaskScheduler.drawUnits();
        TaskScheduler.drawFocusUnits();
        TaskScheduler.checkUnitsReady();
        Pickup.drawAll();
        if (cursorUnit == null) {
            gr.setColor(0xFFFFFF);
            gr.drawLine(GameState.pointerX - 4, GameState.pointerY, GameState.pointerX + 4, GameState.pointerY);
            gr.drawLine(GameState.pointerX, GameState.pointerY - 4, GameState.pointerX, GameState.pointerY + 4);
        }
    }

    void cancelPending() {
    }

    void cancelActive() {
    }

    void render() {
    }

    void advance() {
    }

    void enter() {
    }

    void leave() {
    }

    void nextPage() {
    }

    void previousPage() {
    }

    void setPage(int page) {
    }

    /** Takes a building of the code out of the inventory: it is placed as a bought one, under the cursor for -1. */
    void useItem(int code, int px, int py) {
        placeAt(code, px, py);
    }
}
