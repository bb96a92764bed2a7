import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseTest {

    /**
     * On the gems page of the currency screen: a purchase the billing refuses changes nothing and
     * says so; a paid one credits the package and saves; an exchange without the gold changes
     * nothing.
     */
    @Test
    public void buyAndExchangeGems() throws Exception {
        Emu.boot();
        GameState.cash = 7;
        GameState.gold = 2000;
        WaveController.startScreen(3);
        Emu.waitState(22);
        Emu.key(Emu.LEFT);
        Emu.key(Emu.FIRE);
        assertEquals(3, GameState.mode);
        assertNull(GameState.loadFile("KingdomAndLordsData"));

        Emu.key(Emu.SOFT_LEFT);
        assertTrue(SessionState.active);
        assertEquals(11426, SessionState.currentIndex);
        assertEquals(7, GameState.cash);
        assertEquals(2000, GameState.gold);
        assertNull(GameState.loadFile("KingdomAndLordsData"));
        Emu.key(Emu.FIRE);

        PaySms.paid = true;
        try {
            Emu.key(Emu.SOFT_LEFT);
        } finally {
            PaySms.paid = false;
        }
        assertEquals(7 + GameState.costs[0], GameState.cash);
        assertEquals(6, GameState.mode);
        byte[] saved = GameState.loadFile("KingdomAndLordsData");
        assertNotNull(saved);
        assertEquals(GameState.cash, GameState.readInt(saved, 32));

        // 10 gems cost 10000 gold
        Emu.key(Emu.LEFT);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.FIRE);
        Emu.key(Emu.FIRE);
        assertEquals(12313, SessionState.currentIndex);
        assertEquals(7 + GameState.costs[0], GameState.cash);
        assertEquals(2000, GameState.gold);
        assertArrayEquals(saved, GameState.loadFile("KingdomAndLordsData"));
    }
}
