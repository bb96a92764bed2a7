/*
 * Checks that the options' music switch silences a tune already playing and keeps later tunes from
 * starting: the game is played under the emulator to the map, a tune is started on channel 0, and
 * the options handler is then called directly on the row of button 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class OptionsTest {

    /**
     * Options button 3 switches off SoundManager.allowSfx, the flag of sounds 0 to 15 (the map's
     * tunes, the title's): the tune playing stops, and later tunes do not start.
     */
    @Test
    public void musicOffStopsTheMusicAndKeepsItOff() throws Exception {
        Emu.boot();
        Emu.key(Emu.FIRE);
        Emu.waitState(4);
        Emu.key(Emu.NUM5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return GameState.screenId == 18 || GameState.screenId == 12;
            }
        });
        // Stops the tune left by the title or the map, so the next wait can only pass once tune 1
        // itself plays.
        SoundManager.stopAll();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return !SoundManager.isPlaying(0);
            }
        });
        SoundManager.playSound(1, 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return SoundManager.isPlaying(0) && SoundManager.currentSound == 1;
            }
        });
        short[][] options = SpriteManager.layouts[17];
        int row = 0;
        // Finds button 3 as the row whose column 0 is 27 and column 16 is 3.
        while (options[row][0] != 27 || options[row][16] != 3) {
            row++;
        }
        SpriteManager.currentSlot = row;
        CommandUtil.handleOptionButton(options[row], 2, true, row);
        assertFalse(SoundManager.allowSfx);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return !SoundManager.isPlaying(0);
            }
        });
        // With music off, neither call starts channel 0, so currentSound remains 1.
        SoundManager.playSound(5, 0);
        SoundManager.nextSound();
        Thread.sleep(300);
        assertFalse(SoundManager.isPlaying(0));
        assertEquals(1, SoundManager.currentSound);
    }
}
