import org.junit.Assert;
import org.junit.Test;

public class QuestEndTest {

    /**
     * TRADE, the table's tenth quest, done is followed by the last quest (slot 111); its end shows
     * 11303 and keeps the quest taken, so the quest log shows 11303 again and the battle button
     * still opens the battle map.
     */
    @Test
    public void lastQuestEndsTheChain() throws Exception {
        Emu.toMap();
        QuestManager.preActivate(9, "test");
        Emu.waitState(13);
        Emu.key(Emu.FIRE);
        Emu.key(Emu.FIRE);
        Emu.waitState(18);
        QuestManager.onSellSoldier(0);
        Emu.waitState(13);
        Emu.key(Emu.FIRE);
        Assert.assertEquals(111, QuestManager.currentQuest);
        Assert.assertEquals(4, GameState.questState);
        Emu.key(Emu.FIRE);
        Emu.key(Emu.FIRE);
        Emu.waitState(18);

        Economy.addCoins(2000);
        Emu.waitState(13);
        Emu.key(Emu.FIRE);
        Assert.assertEquals(11303, SessionState.dialogTextId);
        Assert.assertTrue(GameState.questActive);
        Emu.key(Emu.FIRE);
        Emu.secondMenu(12);
        Assert.assertTrue(SessionState.dialogOpen);
        Assert.assertEquals(11303, SessionState.dialogTextId);
        Emu.key(Emu.FIRE);
        Bits.addItem(0, 0, UiLayout.minTroops);
        Emu.secondMenu(11);
        Emu.waitState(32);
    }
}
