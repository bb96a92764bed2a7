import javax.microedition.lcdui.Graphics;

/**
 * World sprites queued during the map's update, in depth order, and painted once the map is
 * drawn. Positions are world coordinates; the camera is subtracted when they are painted.
 */
final class RenderQueue {

    private static Sprite[] sprites = new Sprite[300];
    private static int[][] entries = new int[300][3];
    private static int count;

    static void add(int layer, Sprite spr, int frame, int x, int y, int flags) {
        if (count < sprites.length && spr != null) {
            sprites[count] = spr;
            entries[count][0] = frame;
            entries[count][1] = x;
            entries[count][2] = y;
            count++;
        }
    }

    static void flush(Graphics g) {
        for (int i = 0; i < count; i++) {
            sprites[i].paintFrame(g, entries[i][0], entries[i][1] - GameState.cameraX, entries[i][2] - GameState.cameraY, 0, 0, 0);
            sprites[i] = null;
        }
        count = 0;
    }
}
