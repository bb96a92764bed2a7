import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class BattleTest {

    /** Stops the frame loop, so that the test runs the game's frames itself. */
    static void takeOver() throws Exception {
        Emu.boot();
        GameState.nextState = -1;
        GameState.frameThread.join(2000);
    }

    /** One frame of the game with the given key bits pressed this frame. */
    static void frame(int keys) {
        GameState.keyPressed = keys;
        GameState.keyRepeat = keys;
        GameState.frameTime = 50;
        GameState.gameTime += 50;
        GameState.stateTimer++;
        GameState.update();
        GameState.keyPressed = 0;
        GameState.keyRepeat = 0;
    }

    static void framesUntil(int state) {
        for (int i = 0; i < 400 && GameState.screenId != state; i++) {
            frame(0);
        }
        assertEquals(state, GameState.screenId);
    }

    static int count(int region, int id) {
        int slot = Bits.findSlot(region, id);
        return slot < 0 ? 0 : GameState.inventory[slot][1];
    }

    /**
     * Two master knights and an archer placed against stage 0, attacking whenever it is their turn:
     * the side with fighters left wins, a win pays the stage's reward, and the soldiers that fell
     * are gone from the list while the others are back. Several seeds are fought until one battle
     * is won with a soldier lost.
     */
    @Test
    public void battleEndsWithTheSurvivorsWinning() throws Exception {
        takeOver();
        boolean wonWithLoss = false;
        for (int seed = 1; seed <= 30 && !wonWithLoss; seed++) {
            GameState.inventory = new int[UiLayout.inventorySize][2];
            Bits.addItem(0, 14, 2);
            Bits.addItem(0, 6, 1);
            GameState.gold = 0;
            GameState.energy = 10;
            GameState.stage = 0;
            GameState.setupCost = 1;
            GameState.randomMode = false;
            GameState.enterBattle();
            framesUntil(30);
            GameState.random = new Random(seed);
            // place the list's rows into field slots 0, 1, 2, then pay and start
            frame(GameState.KEY_FIRE);
            frame(GameState.KEY_DOWN);
            frame(GameState.KEY_FIRE);
            frame(GameState.KEY_DOWN);
            frame(GameState.KEY_FIRE);
            assertEquals(0, Bits.countFilled(0));
            frame(GameState.KEY_SOFT_LEFT);
            assertEquals(1, GameState.menuMode);
            frame(GameState.KEY_FIRE);
            assertEquals(2, GameState.menuMode);
            // 5 attacks the enemy at the cursor on a soldier's turn and reads a notice
            for (int i = 0; i < 5000 && GameState.screenId == 30; i++) {
                frame(GameState.battlePhase == 1 || SessionState.dialogOpen ? GameState.KEY_FIRE : 0);
            }
            framesUntil(39);
            boolean playersLeft = false;
            boolean enemiesLeft = false;
            int knights = 0;
            int archers = 0;
            for (int i = 0; i < 6; i++) {
                Fighter f = GameState.fighters[i];
                if (f.hp > 0 && i < 3) {
                    playersLeft = true;
                    knights += f.soldierId == 14 ? 1 : 0;
                    archers += f.soldierId == 6 ? 1 : 0;
                }
                enemiesLeft |= f.hp > 0 && i >= 3;
            }
            assertTrue(playersLeft != enemiesLeft);
            assertEquals(playersLeft, GameState.won);
            assertEquals(GameState.won ? GameState.stageData[0][5] : 0, GameState.gold);
            assertEquals(knights, count(0, 14));
            assertEquals(archers, count(0, 6));
            wonWithLoss = GameState.won && knights + archers < 3;
        }
        assertTrue(wonWithLoss);
    }
}
