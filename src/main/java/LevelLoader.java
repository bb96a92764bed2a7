/*
 * Loads the layout records of one level from a resource into SpriteManager.layouts[level], and
 * draws one frame of such records. loadLayer reads the level's bytes twice. The first pass only
 * counts records so the outer array can be sized. The second pass copies each record into a short
 * row laid out as type, x, y, flags, count, then count data values. drawEffects sends each row to
 * a drawer chosen by its type code, and only while SpriteManager.dirty is set.
 */
import javax.microedition.lcdui.Graphics;

// LevelLoader.java — level data loading/parsing
public final class LevelLoader {
    public static void loadLayer(int level, boolean releaseAfter, boolean load3dIfNeeded, boolean keepAllocated) {
        // Rows already held for this level are passed to EventScript.clearLayer before they are
        // replaced.
        if (null != SpriteManager.layouts[level])
            EventScript.clearLayer(level, false);
        // With releaseAfter the method opens and closes the pack itself; initLayers passes false
        // because it holds one pack open for all levels.
        if (releaseAfter)
            GameState.openPack(SpriteManager.layoutPack);
        byte[] rawLevelBuf = GameState.readResource(level);
        int pos = 0;
        int numFrames = 0;
        // Each record is a 7-byte header plus two bytes per data value, so a length byte of 3
        // moves pos by 7 + 6 = 13.
        while (pos < rawLevelBuf.length) {
            pos += 6;
            // The length byte counts shorts, so it is doubled to skip bytes.
            int dataLen = (rawLevelBuf[pos++] & 255) << 1;
            pos += dataLen;
            numFrames++;
        }
        int offset = 0;
        SpriteManager.layouts[level] = new short[numFrames][];
        for (int i = 0; i < numFrames; i++) {
            if (null != rawLevelBuf) {
                if (null != SpriteManager.layouts[level][i])
                    SpriteManager.layouts[level][i] = null;
                int entType = GameState.readByte(rawLevelBuf, offset) & 255;
                offset++;
                short entX = GameState.readShort(rawLevelBuf, offset);
                offset += 2;
                short entY = GameState.readShort(rawLevelBuf, offset);
                offset += 2;
                byte flags = GameState.readByte(rawLevelBuf, offset);
                offset++;
                // Here the length byte is kept as a count of shorts and sizes the row below.
                int dataLen = rawLevelBuf[offset++] & 255;
                SpriteManager.layouts[level][i] = new short[dataLen + 5];
                SpriteManager.layouts[level][i][0] = (short) entType;
                SpriteManager.layouts[level][i][1] = entX;
                SpriteManager.layouts[level][i][2] = entY;
                SpriteManager.layouts[level][i][3] = flags;
                SpriteManager.layouts[level][i][4] = (short) dataLen;
            }
            short len = SpriteManager.layouts[level][i][4];
            // The data shorts follow the header directly, and offset keeps running across records.
            for (int k = 0; k < len; k++) {
                SpriteManager.layouts[level][i][k + 5] = GameState.readShort(rawLevelBuf, offset);
                offset += 2;
            }
        }
        if (releaseAfter)
            GameState.closeResource();
    }

    public static boolean enterMenu() {
        return SpriteManager.createSpritePlayers(12, true, -1);
    }

    static void drawEffects(Graphics g, int screenW, int screenH, int playerId, short[][] frame) {
        if (frame == null)
            return;
        // Nothing is drawn unless SpriteManager.dirty is set.
        if (!SpriteManager.dirty)
            return;
        for (int i = 0; i < frame.length; i++) {
            // Column 0 holds the record type; codes 25, 26 and any others draw nothing.
            switch (frame[i][0]) {
            case 21:
                PageRenderer.drawLine(g, 0, playerId, frame[i]);
                break;
            case 22:
                PageRenderer.drawOutlinedRect(g, 0, playerId, frame[i]);
                break;
            case 23:
                PageRenderer.drawFilledRect(g, 0, playerId, frame[i]);
                break;
            case 24:
                SpriteManager.drawLabel(g, screenW, 0, playerId, frame[i], null);
                break;
            case 27:
                ScreenRenderer.drawItem(g, screenW, 0, playerId, frame[i]);
                break;
            case 25:
            case 26:
            default:
                break;
            }
        }
    }
}
