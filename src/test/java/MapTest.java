import org.junit.Assert;
import org.junit.Test;

public class MapTest {

    /**
     * The shop's first building, bought and put down with fire, is paid for and built with fire;
     * it produces, and harvested with fire its experience passes the first level's threshold, so the
     * level goes up (state 17) and fire goes back to the map, where its gold reaches the HUD's count.
     */
    @Test
    public void boughtBuildingProducesAndLevelsUp() throws Exception {
        Emu.toMap();
        final Screen map = GameState.currentScreen;
        SpriteManager.selectedCategory = 0;
        GameUtil.buyShopItem(0);
        for (int i = 0; i < 12 && map.mode != 1; i++) {
            Emu.key(Emu.RIGHT);
        }
        final Unit unit = map.selection;
        int gold = GameState.gold;
        Emu.key(Emu.FIRE);
        Assert.assertEquals(19, unit.command);
        Assert.assertEquals(gold - Screen.readAttr(0, 7), GameState.gold);
        Emu.key(Emu.FIRE);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return unit.command == 13;
            }
        });
        final int paid = GameState.gold + Unit.rewardBase * Screen.readAttr(0, 10) / 100;
        Emu.key(Emu.FIRE);
        Emu.waitState(17);
        Assert.assertEquals(2, GameState.playerLevel);
        Emu.key(Emu.FIRE);
        Emu.waitState(18);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return GameState.gold == paid;
            }
        });
        // a build or harvest worth 15 experience also pays its part above 12 as coins
        Economy.spawnExpPickups(15, unit);
        Assert.assertEquals(paid + 3, GameState.gold);
    }
}
