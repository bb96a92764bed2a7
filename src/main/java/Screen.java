/**
 * The kingdom map: the buildings placed on it (as Units), the placement of a bought building,
 * the map's pages and transitions, and the building table that every file reads by code
 * (category * 100 + kind) or by row (category * 50 + kind).
 */
public final class Screen {

    // building table, one row per category * 50 + kind
    static int[][] levelTable = new int[400][];
    static boolean locked;
    static boolean ready;
    static boolean finished;

    Unit[] units = new Unit[150];
    int unitCount;
    Unit selectedEntry;
    Object popup;
    Unit focusObject;
    Unit selection;
    Unit selected;
    Unit a_3;
    int c_3;
    int f;
    int g;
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

    static int readField(int row, int col) {
        return levelTable[row] == null ? 0 : levelTable[row][col];
    }

    static int readField(int category, int index, int col) {
        return readField(category * 50 + index, col);
    }

    static int readAttr(int code, int col) {
        return readField(code / 100 * 50 + code % 100, col);
    }

    static int getRowCount(int category) {
        int count = 0;
        while (count < 50 && levelTable[category * 50 + count] != null) {
            count++;
        }
        return count;
    }

    static int toTileX(int px, int py) {
        return px;
    }

    static int toTileY(int px, int py) {
        return py;
    }

    static int tileLeft(int px, int py) {
        return px;
    }

    static int tileTop(int px, int py) {
        return py;
    }

    void a_7(int px, int py) {
    }

    void b_5(int px, int py) {
    }

    void cancelPending() {
    }

    void cancelActive() {
    }

    void placeAt(int code, int px, int py) {
    }

    void idle() {
    }

    void render() {
    }

    void advance() {
    }

    void enter() {
    }

    void leave() {
    }

    void close() {
    }

    void select() {
    }

    void cancel() {
    }

    void nextPage() {
    }

    void previousPage() {
    }

    void setPage(int page) {
    }

    void useItem(int id, int px, int py) {
    }

    boolean canPlace(int px, int py) {
        return true;
    }

    void storeState() {
    }

    void notifyUnit(int x, int y, int kind, int slot, int size) {
    }
}
