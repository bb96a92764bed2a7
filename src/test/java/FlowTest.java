import org.junit.Assert;
import org.junit.Test;

public class FlowTest {

    /** The keys lead from the sound question through the title and the loading, with its tip, to the map. */
    @Test
    public void startToMap() throws Exception {
        Emu.boot();
        Emu.key(Emu.FIRE);
        Emu.waitState(4);
        Emu.key(Emu.NUM5);
        Emu.waitState(5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return GameState.screenId == 18 || GameState.screenId == 12;
            }
        });
        Assert.assertTrue(SpriteManager.loadingTip.length() > 0);
    }
}
