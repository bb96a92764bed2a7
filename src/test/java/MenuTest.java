import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MenuTest {

    /**
     * Entering the options sets the focus to 5, the id of the menu's button 11287, while the menu's
     * buttons are still being scanned: the options must open without that dialog. The right soft
     * key then leads back through the menu to the map.
     */
    @Test
    public void menuOpensOptionsAndLeadsBack() throws Exception {
        Emu.toMap();
        final int map = GameState.screenId;
        GameFlow.changeState(14, true);
        Thread.sleep(200);
        assertEquals(3, SpriteManager.currentSlot);
        Emu.key(Emu.FIRE);
        Emu.waitState(27);
        Thread.sleep(200);
        assertFalse(SessionState.dialogOpen);
        Emu.key(Emu.SOFT_RIGHT);
        Emu.waitState(14);
        Emu.key(Emu.SOFT_RIGHT);
        Emu.waitState(map);
    }
}
