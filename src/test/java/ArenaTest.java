import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArenaTest {

    /**
     * Menu entry 9 opens the arena. With 1 cash the 2-cash tier is refused (the not-enough-money
     * screen); with 3 it takes 2 cash, a round runs out its time and gives the prize at the wheel,
     * then 5 leaves.
     */
    @Test
    public void roundPaidWithTwoCash() throws Exception {
        BattleTest.takeOver();
        GameState.inventory = new int[UiLayout.inventorySize][2];
        Bits.addItem(0, 0, 1);
        GameState.cash = 1;
        GameState.answerDialog(11424, true);
        assertEquals(36, GameState.screenId);
        BattleTest.frame(GameState.KEY_RIGHT);
        BattleTest.frame(GameState.KEY_FIRE);
        assertEquals(20, GameState.screenId);
        assertEquals(1, GameState.cash);

        GameState.cash = 3;
        GameState.answerDialog(11424, true);
        BattleTest.frame(GameState.KEY_RIGHT);
        BattleTest.frame(GameState.KEY_FIRE);
        assertEquals(37, GameState.screenId);
        assertEquals(1, GameState.cash);
        for (int i = 0; i < 300 && GameState.menuMode != 6; i++) {
            BattleTest.frame(0);
        }
        assertEquals(6, GameState.menuMode);
        int place = GameState.wonPrizeSlot - 1;
        int prize = GameState.arenaPrizes[place];
        int kind = Bits.getPrizeValue(prize, 3);
        int id = Bits.getPrizeValue(prize, 2);
        assertTrue(prize == 6 * place + 2 || prize == 6 * place + 3);
        assertEquals(Bits.getPrizeValue(prize, 4) + (kind == 0 && id == 0 ? 1 : 0), BattleTest.count(kind == 0 ? 0 : 1, id));
        BattleTest.frame(GameState.KEY_FIRE);
        assertEquals(5, GameState.screenId);
    }
}
