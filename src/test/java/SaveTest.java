import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

    /** A first start finds no save: a new kingdom begins with the tutorial, on the map of state 12. */
    @Test
    public void a_firstStartBeginsTheTutorial() throws Exception {
        Emu.boot();
        assertFalse(GameState.slotExists);
        Emu.key(Emu.FIRE);
        Emu.waitState(4);
        Emu.key(Emu.NUM5);
        Emu.waitState(12);
        assertTrue(QuestScript.active);
        assertEquals(500, GameState.gold);
    }

    /**
     * Past the tutorial, a kingdom with other gold and level, a new building, a quest in progress
     * and an item is saved through saveCurrentSlot; after the data is cleared, loadKingdomData reads
     * it back: every field of the save layout is as it was written, and the map built from the save
     * holds the building. A notice holds the frame loop meanwhile (a dialog takes the keys only).
     */
    @Test
    public void b_savedKingdomReadsBack() throws Exception {
        if (!Emu.started) {
            a_firstStartBeginsTheTutorial();
        }
        SessionState.showDialog(1, 11285);
        Thread.sleep(200);
        // the tutorial's last step done: it ends on the map of state 18
        QuestScript.stepIndex = 66;
        QuestScript.advance();
        // the clock would count sessionTime on between the two writes
        GameState.running = false;
        Thread.sleep(1100);
        GameState.gold = 1234;
        GameState.playerLevel = 3;
        GameState.cash = 7;
        GameState.sessionTime = 4321;
        // building 1 bought and put down where it fits, as the shop's purchase does
        Screen home = GameState.currentScreen;
        home.placeAt(1, -1, -1);
        for (int x = 0; x < 128 && home.mode != 1; x += 4) {
            home.followCursor(x, 120);
            home.checkFit(x, 120);
        }
        Unit built = home.selection;
        home.placeBuilding();
        assertEquals(19, built.command);
        int gold = GameState.gold;
        QuestManager.currentQuest = 2;
        QuestManager.questData[2][1] = 4;
        QuestManager.questData[2][5] = 2;
        QuestManager.questData[2][20] = 101;
        QuestManager.questData[2][21] = 203;
        QuestManager.buildBases[1][1] = 3;
        GameState.buildCounts[2][3] = 5;
        Bits.addItem(0, 12, 2);
        SaveSlotStore.saveCurrentSlot();
        byte[] saved = GameState.loadFile("KingdomAndLordsData");

        GameFlow.clearGameData();
        GameFlow.resetBuildHistory();
        QuestManager.initTables();
        Pickup.reset();
        GameState.inventory = new int[UiLayout.inventorySize][2];
        GameState.gold = 0;
        GameState.playerLevel = 1;
        GameState.cash = 0;
        GameState.sessionTime = 0;
        GameState.slotExists = false;

        assertTrue(SaveSlotStore.loadKingdomData());
        assertTrue(GameState.slotExists);
        assertEquals(gold, GameState.gold);
        assertEquals(3, GameState.playerLevel);
        assertEquals(4, QuestManager.questData[QuestManager.currentQuest][1]);
        assertEquals(3, QuestManager.buildBases[1][1]);
        assertEquals(5, GameState.buildCounts[2][3]);
        assertEquals(2, Bits.totalCount(0));
        SaveSlotStore.saveKingdomData();
        assertArrayEquals(saved, GameState.loadFile("KingdomAndLordsData"));

        Screen map = GameState.currentScreen = new Screen();
        boolean found = false;
        for (int i = 0; i < map.unitCount; i++) {
            Unit unit = map.units[i];
            found |= unit != null && unit.code == built.code && unit.x == built.x && unit.y == built.y
                    && unit.command == built.command;
        }
        assertTrue(found);
    }

    /**
     * With the kingdom of b saved and on the map (its notice still shown), the data page (menu
     * entry 5) and its button 1 start a new kingdom: the tutorial begins anew and no save is left.
     */
    @Test
    public void c_dataPageStartsOver() throws Exception {
        Emu.key(Emu.FIRE);
        assertTrue(GameState.slotExists);
        Emu.key(Canvas.KEY_NUM0);
        Emu.waitState(14);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitState(29);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitState(12);
        assertTrue(QuestScript.active);
        assertEquals(500, GameState.gold);
        assertFalse(SaveSlotStore.loadKingdomData());
    }
}
