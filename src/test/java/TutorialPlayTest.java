import org.junit.Assert;
import org.junit.Test;

public class TutorialPlayTest {

    /** Waits for the step, its text read or its arrow shown. */
    static void at(final int step) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return QuestScript.stepIndex == step && (step < 3 ? SessionState.dialogOpen : QuestScript.phase != 0);
            }
        });
    }

    /** Reads the texts of the steps from first to last with 5. */
    static void read(int first, int last) throws Exception {
        for (int i = first; i <= last; i++) {
            at(i);
            Emu.key(Emu.FIRE);
        }
    }

    /** Waits for the player's turn in the battle (or the step's end). */
    static void turn(final int step) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return QuestScript.stepIndex != step || GameState.battlePhase == 1 && !GameState.busy && GameState.menuMode == 2;
            }
        });
    }

    /**
     * A new kingdom plays its tutorial to the map: the farm harvested, the quest taken on and its
     * log read, the barracks bought, put down and built (the site, then its building, are steps),
     * a soldier trained (leaving the training's screen ends it, as its time stands still in the
     * tutorial) and taken in; the battle's first two soldiers are steps, the last one leaves the
     * start to its own step; two items and two attacks, then the battle to its end; back from the
     * screen after it the last text leads to the map (18), the tutorial over.
     */
    @Test
    public void playsFromItsFirstTextToTheMap() throws Exception {
        Emu.boot();
        Emu.key(Emu.FIRE);
        Emu.waitState(4);
        Emu.key(Emu.NUM5);
        Emu.waitState(12);
        read(0, 5);
        at(6);
        Screen map = GameState.currentScreen;
        map.units[0].activate();
        read(7, 7);
        Emu.waitState(13);
        while (QuestScript.stepIndex == 8) {
            Emu.key(Emu.FIRE);
        }
        read(9, 9);
        at(10);
        Emu.key(Emu.SOFT_RIGHT);
        at(11);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        Emu.waitState(13);
        Emu.key(Emu.FIRE);
        read(12, 13);
        at(14);
        Emu.key(Emu.SOFT_LEFT);
        at(15);
        Emu.key(Emu.FIRE);
        at(16);
        Emu.key(Emu.FIRE);
        read(17, 17);
        at(18);
        for (int i = 0; i < 12 && map.mode != 1; i++) {
            Emu.key(Emu.DOWN);
        }
        Emu.key(Emu.FIRE);
        read(19, 20);
        at(21);
        final Unit barracks = map.units[5];
        barracks.activate();
        read(22, 23);
        at(24);
        if (GameState.screenId == 17) {
            // the barracks built has brought a level up
            Emu.key(Emu.FIRE);
        }
        Emu.waitState(12);
        barracks.activate();
        Emu.waitState(35);
        at(25);
        Emu.key(Emu.FIRE);
        read(26, 27);
        at(28);
        barracks.activate();
        Emu.waitState(33);
        at(29);
        Emu.key(Emu.FIRE);
        at(30);
        Assert.assertEquals(9, barracks.command);
        read(30, 31);
        at(32);
        barracks.activate();
        Emu.key(Emu.FIRE);
        read(33, 35);
        at(36);
        Emu.key(Emu.SOFT_RIGHT);
        at(37);
        Emu.key(Emu.FIRE);
        Emu.waitState(30);
        read(38, 41);
        at(42);
        Emu.key(Emu.FIRE);
        read(43, 43);
        at(44);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        read(45, 45);
        at(46);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return GameState.fighters[2] != null && GameState.fighters[2].state != 1;
            }
        });
        Assert.assertEquals(46, QuestScript.stepIndex);
        Emu.key(Emu.SOFT_LEFT);
        Emu.key(Emu.FIRE);
        read(47, 48);
        for (int k = 0; k < 2; k++) {
            at(49 + 6 * k);
            turn(49 + 6 * k);
            Emu.key(Emu.SOFT_LEFT);
            at(50 + 6 * k);
            Emu.key(Emu.FIRE);
            read(51 + 6 * k, 52 + 6 * k);
            at(53 + 6 * k);
            turn(53 + 6 * k);
            Emu.key(Emu.FIRE);
            read(54 + 6 * k, 54 + 6 * k);
        }
        read(61, 61);
        while (QuestScript.stepIndex == 62) {
            turn(62);
            if (QuestScript.stepIndex == 62) {
                Emu.key(Emu.FIRE);
            }
        }
        read(63, 64);
        at(65);
        Emu.waitState(39);
        Emu.key(Emu.SOFT_RIGHT);
        read(66, 66);
        Emu.waitState(18);
        Assert.assertFalse(QuestScript.active);
    }
}
