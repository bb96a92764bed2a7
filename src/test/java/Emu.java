import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in-process under the headless emulator, as a player would, and presses its
 * keys through the display. One game per test JVM (surefire forks a JVM per test class).
 */
final class Emu {

    static boolean started;

    static void boot() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--logCallLocation", "false", "--appclassloader", "system", "--rms", "memory",
                "--propertiesjad", "src/test/resources/test.jad", "GloftKLMP"});
        }
        waitFor(new Check() {
            public boolean ok() {
                return GameState.screenId == 3;
            }
        });
    }

    /**
     * Boots and plays from the sound question and the title to the map of a kingdom past its
     * tutorial (one whose save exists), whose notices would otherwise take the keys.
     */
    static void toMap() throws Exception {
        boot();
        key(FIRE);
        waitState(4);
        GameState.slotExists = true;
        key(NUM5);
        waitState(18);
    }

    /** Presses and releases a key; the game reads it on its next frame. */
    static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess(GloftKLMP.instance).getDisplayAccess().keyPressed(code);
        Thread.sleep(120);
        MIDletBridge.getMIDletAccess(GloftKLMP.instance).getDisplayAccess().keyReleased(code);
        Thread.sleep(120);
    }

    /**
     * Presses the second menu's button (11 battle, 12 quest log); the menu stays open after a
     * notice, and the experience of the rewards may bring a level up (state 17) first.
     */
    static void secondMenu(int slot) throws Exception {
        for (int i = 0; i < 20 && (GameState.screenId != 18 || SpriteManager.mapMenuState != 7 || SpriteManager.currentSlot != slot); i++) {
            key(GameState.screenId == 17 ? FIRE : SpriteManager.mapMenuState != 7 ? SOFT_RIGHT : slot == 11 ? UP : DOWN);
        }
        key(FIRE);
    }

    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int NUM5 = Canvas.KEY_NUM5;

    interface Check {
        boolean ok();
    }

    static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            Thread.sleep(50);
        }
        if (!check.ok()) {
            throw new AssertionError("timed out in state " + GameState.screenId);
        }
    }

    static void waitState(final int state) throws Exception {
        waitFor(new Check() {
            public boolean ok() {
                return GameState.screenId == state;
            }
        });
    }
}
