/*
 * Handles player level-ups, energy changes, the purchase check and a queue of pending sprite
 * effects. levelUp uses up the experience for the current threshold, reads the next threshold from
 * levelTable, switches to state 17 and raises energy through addEnergy. checkPurchase calls
 * GameState.tryBuy when the IAP-Test property is "1", or on platform 2 or with a license, and
 * passes a success to LevelManager.awardReward. clearMessages resets the label buffer and the
 * attempt and failure counters that checkPurchase reads. startScreen and selectTarget call it
 * before they set the cost and the next mode or state.
 */
import javax.microedition.midlet.MIDlet;

// WaveController.java — wave progress and purchase flow control
public final class WaveController {
    public static void levelUp() {
        // At level 40 the level stays put and experience is held exactly at the threshold.
        if (GameState.playerLevel == 40) {
            GameState.experiencePoints = GameState.nextLevelExp;
            return;
        }
        GameState.playerLevel++;
        // Outside a quest the surplus carries over, so 130 points against a threshold of 100 leave
        // 30. During a quest experience is set to 0.
        if (!QuestScript.active)
            GameState.experiencePoints -= GameState.nextLevelExp;
        else
            GameState.experiencePoints = 0;
        // When playerLevel reaches the table length, the last entry is reused so the index stays in
        // bounds.
        if (GameState.playerLevel != GameState.levelTable.length)
            GameState.nextLevelExp = GameState.levelTable[GameState.playerLevel];
        else
            GameState.nextLevelExp = GameState.levelTable[GameState.playerLevel - 1];
        GameFlow.changeState(17, true);
        SpriteManager.dirty = true;
        // Energy is raised to at least 10 + playerLevel - 1 (level 5 gives 14), never lowered here.
        if (GameState.energy < 10 + GameState.playerLevel - 1)
            addEnergy(10 + GameState.playerLevel - 1, false);
        SoundManager.playSoundOf(12);
    }

    static void startScreen(int requested) {
        // Clearing the messages also resets attempt and failCount, and cost -1 marks that no price
        // is chosen before state 22 opens.
        clearMessages();
        GameState.cost = -1;
        GameState.pendingEvent = requested;
        GameFlow.changeState(22, true);
        return;
    }

    static boolean isValidTarget(int value) {
        return value == 0 || value == GameState.mode;
    }

    static void checkPurchase() {
        boolean success = false;
        // When neither this test property nor the platform and license check passes, success stays
        // false and no dialog is shown.
        if (((MIDlet) GloftKLMP.instance).getAppProperty("IAP-Test").equals("1")) {
            success = GameState.tryBuy(GameState.attempt);
            if (success) {
                GameState.cost = GameState.costs[GameState.costSlot];
                clearMessages();
            } else if (GameState.failCount < 5) {
                SessionState.showDialog(1, 11426);
            } else {
                SessionState.showDialog(1, 12383);
            }
        } else if (GameState.getPlatform() == 2 || GameState.hasLicense()) {
            success = GameState.tryBuy(GameState.attempt);
            if (success) {
                GameState.cost = GameState.costs[GameState.costSlot];
                clearMessages();
            } else if (GameState.failCount < 5) {
                SessionState.showDialog(1, 11426);
            } else {
                SessionState.showDialog(1, 12383);
            }
        }
        // awardReward credits cost, just set from costs[costSlot], to cash or gold according to
        // GameState.direction.
        if (success)
            LevelManager.awardReward();
    }

    static void selectTarget(int index) {
        // An index of -1 clears the selection instead of reading costs. mode becomes 3 either way.
        if (index != -1)
            GameState.cost = GameState.costs[index];
        else
            GameState.clearSelection();
        GameState.mode = 3;
        clearMessages();
        return;
    }

    public static void queueEffect(Sprite sprite, int mode, int x, int y) {
        // A null sprite, a negative mode or a missing buffer drops the request without a change.
        if (sprite == null || mode < 0 || GameState.pendingEffects == null)
            return;
        // The four arrays are filled in parallel at the same effectCount index, which then moves
        // on by one.
        GameState.pendingEffects[GameState.effectCount] = sprite;
        GameState.effectType[GameState.effectCount] = mode;
        GameState.effectX[GameState.effectCount] = x;
        GameState.effectY[GameState.effectCount] = y;
        GameState.effectCount++;
    }

    static void clearMessages() {
        for (int i = 0; i < GameState.labelBuffer.length; i++)
            GameState.labelBuffer[i] = "-";
        GameState.attempt = 0;
        GameState.failCount = 0;
    }

    public static void addEnergy(int delta, boolean force) {
        // Sound 22 plays only for a gain made on screen 18 while its state is 0.
        if (delta > 0 && GameState.screenId == 18 && GameFlow.getActiveScreen().screenState == 0)
            SoundManager.playSoundOf(22);
        GameState.energy += delta;
        // Half the player level, at least 1. The shown energy is dismissed once energy reaches
        // it, and this check runs before clamping.
        int half = GameState.playerLevel >> 1;
        // Levels 0 and 1 give half 0, which is raised to 1, and level 9 gives 4.
        if (half == 0)
            half = 1;
        if (SessionState.dialogOpen && GameState.energy >= half && GameState.progressShown) {
            SessionState.dialogOpen = false;
            GameState.progressShown = false;
        }
        // The lower bound 0 always applies; the upper bound 10 + playerLevel - 1 applies only
        // without force.
        if (GameState.energy < 0)
            GameState.energy = 0;
        // With force set, energy can exceed the cap. At level 5 the cap is 14, so adding 20 to 0
        // gives 14 without force and 20 with it.
        if (GameState.energy > 10 + GameState.playerLevel - 1 && !force)
            GameState.energy = 10 + GameState.playerLevel - 1;
    }
}
