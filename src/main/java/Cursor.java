/** The map cursor for placing an item from the inventory. */
final class Cursor {
    static boolean active;
    static int x;
    static int y;
}
