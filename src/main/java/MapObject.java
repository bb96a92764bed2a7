/**
 * Holds world position, sprites and mode for map objects, and gets screen coordinates by
 * subtracting GameState.cameraX and cameraY from them. isOnScreen tests that screen position
 * against a 128 by 160 area widened by 38 pixels on each side and stores the result in visible.
 * updateSortKey packs y above x, so for x below 1024 the keys order objects by row, then column.
 * setMode queues a WaveController effect when mode 1 or 2 changes to another mode, or 3 or 4
 * changes to 1 or 2, using animPlayer's sprite and frame when it is set. drawIfVisible queues
 * through RenderQueue unless hidden, while drawImage paints at once.
 */
abstract class MapObject {
    private static int MARGIN = 38;
    int imageEntry;
    int spriteId;
    int x;
    int y;
    int sortKey;
    int speedX;
    int speedY;
    SoundPlayer animPlayer;
    Sprite anim;
    boolean hidden;
    int mirroredCommand;
    boolean visible = true;
    protected int mode;

    final void setPosition(int slot, int x, int y) {
        this.x = x;
        this.y = y;
    }

    protected final void placeOnScreen(SoundPlayer sp, int px, int py) {
        int sx = px - GameState.cameraX;
        int sy = py - GameState.cameraY;
        sp.drawX = sx;
        sp.drawY = sy;
        if (sp == this.animPlayer) {
            this.x = px;
            this.y = py;
        }

    }

    abstract void draw();

    void updateSortKey() {
        this.sortKey = (this.y << 10) + this.x;
    }

    final boolean isOnScreen() {
        boolean vis = true;
        if (this.x - GameState.cameraX < -MARGIN || this.x - GameState.cameraX > 128 + MARGIN) {
            vis = false;
        }

        if (this.y - GameState.cameraY < -MARGIN || this.y - GameState.cameraY > 160 + MARGIN) {
            vis = false;
        }

        this.visible = vis;
        return vis;
    }

    public final void drawIfVisible() {
        if (!this.hidden) {
            drawSprite(this.anim, this.spriteId, this.x, this.y);
        }
    }

    public final void setMode(int newMode) {
        if (newMode != this.mode) {
            switch (this.mode) {
                case 1:
                    this.redraw();
                    break;
                case 2:
                    this.redraw();
                    break;
                case 3:
                    if (newMode == 1 || newMode == 2) {
                        this.redraw();
                    }
                    break;
                case 4:
                    if (newMode == 1 || newMode == 2) {
                        this.redraw();
                    }
            }
        }

        this.mode = newMode;
    }

    private void redraw() {
        if (this.animPlayer == null) {
            WaveController.queueEffect(this.anim, this.spriteId, this.x, this.y);
        } else {
            WaveController.queueEffect(this.animPlayer.sprite, this.animPlayer.frameNo, this.x, this.y);
        }

    }

    protected final void drawImage(Sprite spr, int frame, int px, int py) {
        int dx = px - GameState.cameraX;
        int dy = py - GameState.cameraY;
        spr.paintFrame(GameState.screenGraphics, frame, dx, dy, 0, 0, 0);
    }

    protected static void drawSprite(Sprite spr, int id, int px, int py) {
        RenderQueue.add(0, spr, id, px, py, 0);
    }

    protected static void drawSpriteAt(Sprite spr, int id, int px, int py) {
        drawSprite(spr, id, px, py);
    }
}
