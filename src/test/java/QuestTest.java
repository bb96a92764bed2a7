import org.junit.Assert;
import org.junit.Test;

public class QuestTest {

    /**
     * The quest "collect 300 gold" (the table's second), started on the map, is taken on with 5 and
     * its details closed with 5; the quest log (the second menu's button 18) shows the gold gathered
     * since through Economy.addCoins; the last coin completes it (the quest-done screen), 5 there takes
     * the reward and the next quest follows, whose build task's 5 opens the shop on the building's row;
     * back on the map the reward reaches the purse.
     */
    @Test
    public void collectQuestCompletesAndPays() throws Exception {
        Emu.toMap();
        QuestManager.preActivate(1, "test");
        Emu.waitState(13);
        Assert.assertEquals(4, GameState.questState);
        Emu.key(Emu.FIRE);
        Assert.assertEquals(5, GameState.questState);
        Emu.key(Emu.FIRE);
        Emu.waitState(18);
        final int gold = GameState.gold;
        Economy.addCoins(299);

        Emu.secondMenu(12);
        Emu.waitState(13);
        Assert.assertEquals("299 / 300", QuestManager.getText(5, 0));
        Emu.key(Emu.FIRE);
        Emu.waitState(18);

        Economy.addCoins(1);
        Emu.waitState(13);
        Assert.assertEquals(6, GameState.questState);
        Emu.key(Emu.FIRE);
        Assert.assertEquals(2, QuestManager.currentQuest);
        Assert.assertEquals(4, GameState.questState);
        Emu.key(Emu.FIRE);
        // its first task is to build a house: 5 on its details opens the shop on the house's row
        Emu.key(Emu.FIRE);
        Emu.waitState(9);
        Thread.sleep(200);
        Assert.assertEquals(503, SpriteManager.categoryItems[SpriteManager.selectedCategory][SpriteManager.rowOffset + SpriteManager.currentSlot - 20]);
        Emu.key(Emu.SOFT_RIGHT);
        // the experience of the reward may bring a level up (state 17) first
        for (int i = 0; i < 100 && GameState.gold != gold + 300 + QuestManager.questData[1][26]; i++) {
            if (GameState.screenId == 17) {
                Emu.key(Emu.FIRE);
            }
            Thread.sleep(50);
        }
        Assert.assertEquals(gold + 300 + QuestManager.questData[1][26], GameState.gold);
    }
}
