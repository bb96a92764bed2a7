import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {

    /** Boots a kingdom without the tutorial and opens the HUD's slide menu on the map. */
    static void openSlideMenu() throws Exception {
        Emu.boot();
        GameState.slotExists = true;
        Emu.key(Emu.FIRE);
        Emu.waitState(4);
        Emu.key(Emu.NUM5);
        Emu.waitState(18);
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return SpriteManager.screenMode == 3;
            }
        });
    }

    /**
     * In the shop opened from the slide menu, two categories on are the soldiers: the first one
     * bought without its price in cash opens the "not enough money" screen and changes nothing;
     * with the cash it costs its price and joins the inventory's soldiers.
     */
    @Test
    public void buyingASoldier() throws Exception {
        openSlideMenu();
        Emu.key(Emu.FIRE);
        Emu.waitState(9);
        System.out.println("DBG sel " + SpriteManager.selectedRow + " slot " + SpriteManager.currentSlot);
        Emu.key(Emu.RIGHT);
        System.out.println("DBG sel " + SpriteManager.selectedRow + " slot " + SpriteManager.currentSlot);
        Emu.key(Emu.RIGHT);
        System.out.println("DBG sel " + SpriteManager.selectedRow + " slot " + SpriteManager.currentSlot);
        assertEquals(1, SpriteManager.rowType[SpriteManager.selectedRow]);
        int price = Bits.lookupEntry(0, 2);
        GameState.cash = price - 1;
        Emu.key(Emu.FIRE);
        Emu.waitState(20);
        assertEquals(price - 1, GameState.cash);
        assertEquals(0, Bits.countFree(0));

        Emu.key(Emu.SOFT_RIGHT);
        Emu.waitState(9);
        GameState.cash = price + 2;
        Emu.key(Emu.FIRE);
        assertEquals(2, GameState.cash);
        assertEquals(1, Bits.countFree(0));
        assertEquals(0, GameState.slots[0][0]);
        assertEquals(1, GameState.slots[0][1]);
    }
}
