import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class InventoryTest {

    /**
     * Five buildings kept: the inventory's third category, opened from the slide menu, pages down
     * to its fifth, alone on the second page, and that page draws.
     */
    @Test
    public void shortLastPageDraws() throws Exception {
        Emu.toMap();
        for (int i = 0; i < 5; i++) {
            GameState.inventory[UiLayout.regionSize * 2 + i][0] = i;
            GameState.inventory[UiLayout.regionSize * 2 + i][1] = 1;
        }
        ShopTest.openSlideMenu();
        Emu.key(Emu.UP);
        Emu.key(Emu.FIRE);
        Emu.waitState(31);
        Emu.key(Emu.LEFT);
        for (int i = 0; i < 4; i++) {
            Emu.key(Emu.DOWN);
        }
        GameState.nextState = -1;
        GameState.frameThread.join(2000);
        assertEquals(2, SpriteManager.listCategory);
        assertEquals(4, SpriteManager.inventoryTop);
        GameState.render(Image.createImage(128, 160).getGraphics());
    }
}
