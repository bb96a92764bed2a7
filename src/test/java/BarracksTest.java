import org.junit.Assert;
import org.junit.Test;

public class BarracksTest {

    static Unit barracks;

    /** Boots once to the map of a new kingdom past its tutorial and finds its barracks (code 500). */
    static void toMap() throws Exception {
        if (!Emu.started) {
            Emu.toMap();
        }
        Emu.waitState(18);
        Screen map = GameState.currentScreen;
        for (int i = 0; i < map.unitCount; i++) {
            if (map.units[i].code == 500) {
                barracks = map.units[i];
            }
        }
    }

    /**
     * The idle barracks opens the soldier list; fire trains the soldier shown and pays its cost;
     * after its time the barracks holds it, and tapping it puts the soldier into the army.
     */
    @Test
    public void trainsAndCollectsASoldier() throws Exception {
        toMap();
        barracks.activate();
        Emu.waitState(35);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.LEFT);
        final int gold = GameState.gold;
        Emu.key(Emu.FIRE);
        Emu.waitState(18);
        Assert.assertEquals(gold - Bits.getSoldierValue(0, 1), GameState.gold);
        Assert.assertEquals(11, barracks.command);
        Assert.assertEquals(Bits.getSoldierValue(0, 3) / Unit.timeScale, barracks.duration);
        barracks.startTime -= (barracks.duration + 1) * 1000;
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return barracks.command == 9;
            }
        });
        final int army = Bits.totalCount(0);
        barracks.activate();
        Assert.assertEquals(11346, SessionState.dialogTextId);
        Assert.assertEquals(army + 1, Bits.totalCount(0));
        Assert.assertEquals(army + 1, GameState.inventory[Bits.findSlot(0, 0)][1]);
        Assert.assertEquals(3, barracks.command);
        Emu.key(Emu.FIRE);
    }

    /**
     * A soldier above the player's level is not trained; with too few coins the "not enough
     * money" screen (20) opens and nothing is paid; a full army refuses the soldier (11442).
     */
    @Test
    public void refusesWhatCannotBeTrained() throws Exception {
        toMap();
        barracks.activate();
        Emu.waitState(35);
        Emu.key(Emu.RIGHT);
        final int gold = GameState.gold;
        Emu.key(Emu.FIRE);
        Assert.assertEquals(35, GameState.screenId);
        Assert.assertEquals(gold, GameState.gold);
        Emu.key(Emu.LEFT);
        GameState.gold = Bits.getSoldierValue(0, 1) - 1;
        Emu.key(Emu.FIRE);
        Emu.waitState(20);
        Assert.assertEquals(Bits.getSoldierValue(0, 1) - 1, GameState.gold);
        Assert.assertEquals(3, barracks.command);
        GameState.gold = 1000;
        for (int i = 0; i < UiLayout.regionSize; i++) {
            GameState.inventory[i][0] = 100 + i;
            GameState.inventory[i][1] = 1;
        }
        barracks.activate();
        Emu.waitState(35);
        Emu.key(Emu.FIRE);
        Assert.assertEquals(11442, SessionState.dialogTextId);
        Assert.assertEquals(1000, GameState.gold);
        Assert.assertEquals(3, barracks.command);
        Emu.key(Emu.FIRE);
        Emu.key(Emu.SOFT_RIGHT);
        for (int i = 0; i < UiLayout.regionSize; i++) {
            GameState.inventory[i][1] = 0;
        }
    }
}
