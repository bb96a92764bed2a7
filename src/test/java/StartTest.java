import org.junit.Test;

public class StartTest {

    /** The MIDlet starts, shows the game's canvas and runs its frame loop. */
    @Test
    public void startsAndPaints() throws Exception {
        Emu.boot();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return GameState.display.getCurrent() instanceof GameState;
            }
        });
        final int frames = GameState.stateTimer;
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return GameState.stateTimer > frames + 5;
            }
        });
    }
}
