import org.junit.Assert;
import org.junit.Test;

public class TutorialTest {

    /**
     * A new kingdom starts the tutorial on the map (state 12): its first three texts are notices and
     * the next three pages, each read with 5, then it points at the farm; advanced to its last step
     * it ends, its pointer freed, and the game is on the map (state 18).
     */
    @Test
    public void runsToItsEnd() throws Exception {
        Emu.boot();
        Emu.key(Emu.FIRE);
        Emu.waitState(4);
        Emu.key(Emu.NUM5);
        Emu.waitState(12);
        Assert.assertTrue(QuestScript.active);
        for (int i = 0; i < 6; i++) {
            final int step = i;
            Emu.waitFor(new Emu.Check() {
                public boolean ok() {
                    return QuestScript.stepIndex == step && (step < 3 ? SessionState.dialogOpen : QuestScript.phase == 1);
                }
            });
            Emu.key(Emu.FIRE);
        }
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return QuestScript.stepIndex == 6 && QuestScript.phase == 2;
            }
        });
        while (QuestScript.active) {
            QuestScript.advance();
        }
        Assert.assertEquals(18, GameState.screenId);
        Assert.assertNull(SpriteManager.players[19][5]);
    }
}
