import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {

    static void openSlideMenu() throws Exception {
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return SpriteManager.mapMenuState == 3 && SpriteManager.currentSlot != 0;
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
        Emu.toMap();
        openSlideMenu();
        Emu.key(Emu.FIRE);
        Emu.waitState(9);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.RIGHT);
        assertEquals(1, SpriteManager.categoryTypes[SpriteManager.selectedCategory]);
        int price = Bits.getSoldierValue(0, 2);
        GameState.cash = price - 1;
        Emu.key(Emu.FIRE);
        Emu.waitState(20);
        assertEquals(price - 1, GameState.cash);
        assertEquals(0, Bits.countFilled(0));

        Emu.key(Emu.SOFT_RIGHT);
        Emu.waitState(9);
        GameState.cash = price + 2;
        Emu.key(Emu.FIRE);
        assertEquals(2, GameState.cash);
        assertEquals(1, Bits.countFilled(0));
        assertEquals(0, GameState.inventory[0][0]);
        assertEquals(1, GameState.inventory[0][1]);

        // the notice of the recruit closes; in the fourth category a battle item costs its price
        // in cash and joins the battle items
        Emu.key(Emu.FIRE);
        Emu.key(Emu.RIGHT);
        assertEquals(2, SpriteManager.categoryTypes[SpriteManager.selectedCategory]);
        GameState.cash = 10;
        Emu.key(Emu.FIRE);
        assertEquals(10 - GameState.battleItemTable[0][4], GameState.cash);
        assertEquals(0, GameState.inventory[UiLayout.regionSize][0]);
        assertEquals(1, GameState.inventory[UiLayout.regionSize][1]);
        Emu.key(Emu.SOFT_RIGHT);
        Emu.waitState(18);

        GameState.inventory[UiLayout.regionSize * 2][0] = 1;
        GameState.inventory[UiLayout.regionSize * 2][1] = 1;
        // a building kept in the inventory's third category, used from the inventory that the
        // slide menu's last button opens, leaves it and is being placed on the map
        openSlideMenu();
        Emu.key(Emu.UP);
        Emu.key(Emu.FIRE);
        Emu.waitState(31);
        Emu.key(Emu.LEFT);
        Emu.key(Emu.FIRE);
        Emu.waitState(18);
        assertEquals(0, GameState.inventory[UiLayout.regionSize * 2][1]);
        assertEquals(1, GameState.currentScreen.selection.code);
    }
}
