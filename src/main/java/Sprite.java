import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Sprite with palettes, frames and animations. The art is missing, so a frame paints as its
 * rectangle filled with the current palette's colour; text uses the Graphics font in that colour.
 */
public class Sprite {

    private static final short[] NO_FRAME = new short[4];

    // three layers of sprites and their packed frame ids, used by LevelManager
    static short[][] layerIds = new short[3][0];
    static Sprite[][] layerSprites = new Sprite[3][0];

    // number of palettes
    int paletteCount;
    int deferred;
    // ARGB colour of each palette
    int[] colors = new int[0];
    // per frame: x, y, w, h of the frame rect, then x, y, w, h of each part
    short[][] frames = new short[0][];
    // per animation: frame, ticks, dx, dy of each animation frame
    short[][] anims = new short[0][];
    // selected palette, stored unchecked and clamped when drawing
    int palette;

    static void resetLayer(int layer) {
    }

    static void resetLayers() {
    }

    static void setLayerValue(int layer, int value) {
    }

    void load(byte[] d, int off) {
        paletteCount = d[off++] & 255;
        colors = new int[paletteCount];
        for (int p = 0; p < paletteCount; p++, off += 4) {
            colors[p] = GameState.readInt(d, off);
        }
        frames = new short[GameState.readShort(d, off) & 0xFFFF][];
        off += 2;
        for (int f = 0; f < frames.length; f++) {
            int n = d[off + 8] & 255;
            short[] r = frames[f] = new short[4 + 4 * (n == 0 ? 1 : n)];
            for (int k = 0; k < 4; k++) {
                r[k] = GameState.readShort(d, off + 2 * k);
            }
            off += 9;
            for (int k = 4; k < 4 + 4 * n; k++, off += 2) {
                r[k] = GameState.readShort(d, off);
            }
            // no parts: the frame rect is the one part
            if (n == 0) {
                System.arraycopy(r, 0, r, 4, 4);
            }
        }
        anims = new short[GameState.readShort(d, off) & 0xFFFF][];
        off += 2;
        for (int a = 0; a < anims.length; a++) {
            short[] r = anims[a] = new short[4 * (d[off++] & 255)];
            for (int k = 0; k < r.length; k += 4, off += 7) {
                r[k] = GameState.readShort(d, off);
                r[k + 1] = (short) Math.max(1, d[off + 2] & 255);
                r[k + 2] = GameState.readShort(d, off + 3);
                r[k + 3] = GameState.readShort(d, off + 5);
            }
        }
    }

    void setLoadMode(int mode) {
    }

    void setFrame(int p, int a, int b, int c) {
    }

    void setFrame(int hi, int lo) {
    }

    void dispose() {
    }

    // installs palette id from the row's first four bytes (ARGB), growing the palette table
    void setPaletteColor(int id, byte[] row) {
        if (id >= colors.length) {
            int[] c = new int[id + 1];
            System.arraycopy(colors, 0, c, 0, colors.length);
            colors = c;
            paletteCount = c.length;
        }
        colors[id] = GameState.readInt(row, 0);
    }

    // the placeholder art has no use for colour tables
    void setColors(short[] c) {
    }

    // ---- palette selection

    void setFrame(int p) {
        palette = p;
    }

    void setAlign(int p) {
        palette = p;
    }

    void setStyle(int p) {
        palette = p;
    }

    void setPaintFlags(int p) {
        palette = p;
    }

    void setPalette(int p) {
        palette = p;
    }

    int getFrame() {
        return palette;
    }

    int getPalette() {
        return palette;
    }

    private int colour() {
        return colors[palette < paletteCount ? palette : 0];
    }

    // ---- frames

    private short[] frame(int f) {
        return f >= 0 && f < frames.length ? frames[f] : NO_FRAME;
    }

    // fills frame f's rect at (x, y); an unknown frame draws nothing
    void paint(Graphics g, int f, int x, int y, int a, int b, int c) {
        short[] r = frame(f);
        if (r[2] <= 0 || r[3] <= 0) {
            return;
        }
        int saved = g.getColor();
        g.setColor(colour());
        g.fillRect(x + r[0], y + r[1], r[2], r[3]);
        g.setColor(saved);
    }

    void paintFrame(Graphics g, int f, int x, int y, int a, int b, int c) {
        paint(g, f, x, y, a, b, c);
    }

    void drawFrame(Graphics g, int f, int x, int y, int a, int b, int c) {
        paint(g, f, x, y, a, b, c);
    }

    void draw(Graphics g, int f, int x, int y, int a, int b, int c) {
        paint(g, f, x, y, a, b, c);
    }

    // out = left, top, right, bottom of frame f drawn at (x, y)
    void getBounds(int[] out, int f, int x, int y) {
        short[] r = frame(f);
        out[0] = x + r[0];
        out[1] = y + r[1];
        out[2] = out[0] + r[2];
        out[3] = out[1] + r[3];
    }

    void draw(int[] out, int f, int x, int y) {
        getBounds(out, f, x, y);
    }

    int getWidth(int f) {
        return frame(f)[2];
    }

    int getFrameHeight(int f) {
        return frame(f)[3];
    }

    int getPartCount() {
        return (frame(0).length >> 2) - 1;
    }

    // out = x, y, w, h of the part relative to the draw point
    void getPartRect(int f, int part, int[] out, int flags) {
        short[] r = frame(f);
        for (int k = 0; k < 4; k++) {
            out[k] = r[4 + 4 * part + k];
        }
    }

    // ---- animations

    private int animValue(int a, int i, int k, int none) {
        if (a < 0 || a >= anims.length || i < 0 || 4 * i >= anims[a].length) {
            return none;
        }
        return anims[a][4 * i + k];
    }

    int getFrame(int a, int i) {
        return animValue(a, i, 0, -1);
    }

    int getTicks(int a, int i) {
        return animValue(a, i, 1, 0);
    }

    int getOffsetX(int a, int i) {
        return animValue(a, i, 2, 0);
    }

    int getOffsetY(int a, int i) {
        return animValue(a, i, 3, 0);
    }

    int frameCountOf(int a) {
        return a >= 0 && a < anims.length ? anims[a].length >> 2 : 0;
    }

    // draws animation frame i of animation a at its offset from (x, y)
    void paintAnim(Graphics g, int a, int i, int x, int y, int b, int c) {
        paint(g, getFrame(a, i), x + getOffsetX(a, i), y + getOffsetY(a, i), 0, 0, 0);
    }

    // ---- text

    /**
     * Wraps s at width pixels (none when width <= 0) and at '\n'. Returns the line count followed
     * by the start and end index of each line.
     */
    short[] measure(String s, int width, boolean unused) {
        Font font = Font.getDefaultFont();
        int len = s.length();
        short[] m = new short[3 + 2 * len];
        int i = 0;
        while (true) {
            int end = s.indexOf('\n', i);
            if (end < 0) {
                end = len;
            }
            int cut = end;
            if (width > 0) {
                int space = -1;
                for (cut = i; cut < end && font.substringWidth(s, i, cut + 1 - i) <= width; cut++) {
                    if (s.charAt(cut) == ' ') {
                        space = cut;
                    }
                }
                // break at the last space, or inside a word too long for the width
                if (cut < end && s.charAt(cut) != ' ' && space > i) {
                    cut = space;
                } else if (cut == i && cut < end) {
                    cut++;
                }
            }
            m[1 + 2 * m[0]] = (short) i;
            m[2 + 2 * m[0]] = (short) cut;
            m[0]++;
            if (cut >= len) {
                return m;
            }
            i = (s.charAt(cut) == ' ' || s.charAt(cut) == '\n') ? cut + 1 : cut;
        }
    }

    short[] measureText(String s, int width, boolean unused) {
        return measure(s, width, unused);
    }

    /**
     * Draws lines [first, first + count) of s, the block anchored vertically at y and each line
     * horizontally at x. Graphics refuses VCENTER, so every line is placed here and drawn TOP|LEFT.
     */
    void draw(Graphics g, String s, short[] m, int x, int y, int first, int count, int anchor, int u, boolean v) {
        if (m == null) {
            m = measure(s, 0, false);
        }
        int last = Math.min(m[0], first + count);
        if (first >= last) {
            return;
        }
        Font font = Font.getDefaultFont();
        int h = font.getHeight();
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= (last - first) * h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= (last - first) * h;
        }
        int saved = g.getColor();
        g.setColor(colour());
        for (int i = first; i < last; i++, y += h) {
            String line = s.substring(m[1 + 2 * i], m[2 + 2 * i]);
            int lx = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                lx -= font.stringWidth(line) / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                lx -= font.stringWidth(line);
            }
            g.drawString(line, lx, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(saved);
    }

    void drawText(Graphics g, String s, short[] m, int x, int y, int first, int count, int anchor, int u, boolean v) {
        draw(g, s, m, x, y, first, count, anchor, u, v);
    }

    void render(Graphics g, String s, short[] m, int x, int y, int first, int count, int anchor, int u, boolean v) {
        draw(g, s, m, x, y, first, count, anchor, u, v);
    }

    void draw(Graphics g, String s, int x, int y, int anchor) {
        draw(g, s, null, x, y, 0, 999, anchor, -1, false);
    }

    void drawString(Graphics g, String s, int x, int y, int anchor) {
        draw(g, s, null, x, y, 0, 999, anchor, -1, false);
    }
}
