/*
 * Drives the game one frame at a time and checks the strings that layer 24 of the battle HUD
 * draws, in three scenes run in order on one shared game state: the map menu's battle button, the
 * arena wheel, and a battle's item list. panelTexts captures those strings through a stub
 * Graphics, and prizeName turns a prize into the text the panel should show.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class BattleLabelsTest {

    /** The texts that layer 24, the panels of the battle and the arena, draws now. */
    static String panelTexts() {
        // Each drawn string is followed by '|', so a caller testing contains(name + "|") only
        // matches a drawn string that ends with that name.
        final StringBuffer texts = new StringBuffer();
        SpriteManager.drawBattleHud(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                texts.append(s).append('|');
            }

            public void setColor(int rgb) {
            }

            public int getColor() {
                return 0;
            }

            public void fillRect(int x, int y, int w, int h) {
            }
        }, 24, 0, 0, SpriteManager.layouts[24]);
        return texts.toString();
    }

    static String prizeName(int prize) {
        return ViewportHelper.getLocalizedText((Bits.getPrizeValue(prize, 3) == 0 ? 8207 : 8222) + Bits.getPrizeValue(prize, 2));
    }

    static void frameUntilSlot(int slot) {
        // The 20-frame cap makes a wrong slot fail the assert below instead of looping forever.
        for (int i = 0; i < 20 && SpriteManager.currentSlot != slot; i++) {
            BattleTest.frame(GameState.KEY_DOWN);
        }
        assertEquals(slot, SpriteManager.currentSlot);
    }

    /**
     * The second menu's battle button refuses with no quest taken (11378) and opens the battle map
     * with one; the arena's label names the prize under the wheel and, at the end, the one won; a
     * battle's empty item list says "No items." and a filled one names the item at the cursor.
     */
    @Test
    public void battleButtonArenaPrizeAndItemList() throws Exception {
        Emu.toMap();
        // Ends the frame loop and waits up to two seconds for its thread, so that only this test
        // advances frames.
        GameState.nextState = -1;
        GameState.frameThread.join(2000);

        GameState.questActive = false;
        BattleTest.frame(GameState.KEY_SOFT_RIGHT);
        for (int i = 0; i < 50 && SpriteManager.mapMenuState != 7; i++) {
            BattleTest.frame(0);
        }
        frameUntilSlot(11);
        BattleTest.frame(GameState.KEY_FIRE);
        assertEquals(11378, SessionState.dialogTextId);
        assertEquals(18, GameState.screenId);
        BattleTest.frame(GameState.KEY_FIRE);
        assertFalse(SessionState.dialogOpen);
        GameState.questActive = true;
        // Once the quest is taken and minTroops of soldier 0 are added, the same button must reach
        // screen 32.
        Bits.addItem(0, 0, UiLayout.minTroops);
        frameUntilSlot(11);
        BattleTest.frame(GameState.KEY_FIRE);
        BattleTest.framesUntil(32);

        // This arena setup mirrors ArenaTest: one soldier, 3 cash, and the right-hand 2-cash tier.
        GameState.inventory = new int[UiLayout.inventorySize][2];
        Bits.addItem(0, 0, 1);
        GameState.cash = 3;
        GameState.answerDialog(11424, true);
        BattleTest.frame(GameState.KEY_RIGHT);
        BattleTest.frame(GameState.KEY_FIRE);
        assertEquals(37, GameState.screenId);
        HashSet<String> named = new HashSet<String>();
        for (int i = 0; i < 300 && GameState.menuMode != 6; i++) {
            BattleTest.frame(0);
            // Checked on every frame while the wheel spins, so the label follows the slot under
            // the wheel.
            String name = prizeName(GameState.arenaPrizes[LevelManager.getWheelSlot()]);
            assertTrue(panelTexts().contains(name + "|"));
            named.add(name);
        }
        // At least two different names show that the label changed while the wheel turned.
        assertTrue(named.size() >= 2);
        assertTrue(panelTexts().contains(prizeName(GameState.arenaPrizes[GameState.wonPrizeSlot - 1]) + "|"));
        BattleTest.frame(GameState.KEY_FIRE);
        BattleTest.framesUntil(18);

        GameState.inventory = new int[UiLayout.inventorySize][2];
        Bits.addItem(0, 14, 3);
        GameState.energy = 10;
        GameState.stage = 0;
        GameState.setupCost = 1;
        GameState.randomMode = false;
        GameState.enterBattle();
        BattleTest.framesUntil(30);
        BattleTest.frame(GameState.KEY_FIRE);
        BattleTest.frame(GameState.KEY_DOWN);
        BattleTest.frame(GameState.KEY_FIRE);
        BattleTest.frame(GameState.KEY_DOWN);
        BattleTest.frame(GameState.KEY_FIRE);
        BattleTest.frame(GameState.KEY_SOFT_LEFT);
        BattleTest.frame(GameState.KEY_FIRE);
        for (int i = 0; i < 1000 && GameState.battlePhase != 1; i++) {
            // Fire is pressed only to close notices, so the fight waits for a soldier's turn,
            // phase 1.
            BattleTest.frame(SessionState.dialogOpen ? GameState.KEY_FIRE : 0);
        }
        BattleTest.frame(GameState.KEY_SOFT_LEFT);
        assertEquals(3, GameState.menuMode);
        // Region 1 holds nothing yet, so the panel shows the "No items." text.
        assertTrue(panelTexts().contains(ViewportHelper.getLocalizedText(11356) + "|"));
        Bits.addItem(1, 6, 1);
        assertTrue(panelTexts().contains(ViewportHelper.getLocalizedText(8222 + 6) + "|"));
        // Once an item exists, the empty-list text must be gone entirely, not merely moved.
        assertFalse(panelTexts().contains(ViewportHelper.getLocalizedText(11356)));
    }
}
