import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PurchaseTest {

    /**
     * On the cash page of the currency screen: a purchase stays behind the licence check (this
     * host is not the licence-free platform, IAP-Test is "0" and the licence server refuses), so
     * it changes nothing and saves nothing, even with the billing answering paid; an exchange
     * without the gold changes nothing.
     */
    @Test
    public void buyAndExchange() throws Exception {
        Emu.boot();
        GameState.cash = 7;
        GameState.gold = 2000;
        WaveController.startScreen(3);
        Emu.waitState(22);
        Emu.key(Emu.LEFT);
        Emu.key(Emu.FIRE);
        assertEquals(3, GameState.mode);

        Emu.key(Emu.SOFT_LEFT);
        PaySms.paid = true;
        try {
            Emu.key(Emu.SOFT_LEFT);
        } finally {
            PaySms.paid = false;
        }
        assertEquals(7, GameState.cash);
        assertEquals(2000, GameState.gold);
        assertNull(GameState.loadFile("KingdomAndLordsData"));

        // the chosen package of 5 cash costs 5000 gold
        Emu.key(Emu.FIRE);
        assertEquals(12313, SessionState.dialogTextId);
        assertEquals(7, GameState.cash);
        assertEquals(2000, GameState.gold);
    }
}
