import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataTest {

    /** A shipped layout reads back through LevelLoader as the records its source lists. */
    @Test
    public void layoutReadsBack() throws Exception {
        Emu.boot();
        short[][] dialog = SpriteManager.layouts[14];
        assertEquals(18, dialog.length);
        // row 2: a label at (12, 40), 104 wide, showing the pending text (id -1)
        assertEquals(24, dialog[2][0]);
        assertEquals(12, dialog[2][1]);
        assertEquals(40, dialog[2][2]);
        assertEquals(104, dialog[2][5]);
        assertEquals(-1, dialog[2][11]);
        assertEquals(999, dialog[17][16]);
    }

    /** A shipped table reads back through TableReader: the soldiers, 15 columns, one row each. */
    @Test
    public void tableReadsBack() throws Exception {
        Emu.boot();
        TableReader soldiers = new TableReader().load("/9", 0);
        assertEquals(15, soldiers.rowCount);
        assertEquals(15, soldiers.rows[0].length);
        // the swordsman: 100 coins to train, 60 hp, class 0
        assertEquals(100, soldiers.rows[0][1]);
        assertEquals(60, soldiers.rows[0][6]);
        assertEquals(0, soldiers.rows[0][10]);
    }

    /**
     * The shop's building rows list only the buildings whose two shop flags are set: with the
     * second building's flag cleared, the first category lists the other five and nothing more.
     */
    @Test
    public void shopListsFlaggedBuildings() throws Exception {
        Emu.boot();
        GameState.nextState = -1;
        GameState.frameThread.join(2000);
        Screen.buildingTable[1][1] = 0;
        StageSetup.initLayers("/L", 128, 160, false);
        Screen.buildingTable[1][1] = 1;
        assertEquals(5, SpriteManager.categoryItemCounts[0]);
        assertEquals(2, SpriteManager.categoryItems[0][1]);
        assertEquals(0, SpriteManager.categoryItems[0][5]);
    }

    /** Texts are loaded from their chunk of pack "/EN" when first asked for. */
    @Test
    public void textsLoadByChunk() throws Exception {
        Emu.boot();
        assertEquals("Press any key", ViewportHelper.getLocalizedText(11305));
    }
}
