import javax.microedition.midlet.MIDlet;

// WaveController.java — wave progress and purchase flow control
public final class WaveController {
    /**
     * Wave 40 is the cap: there only the scroll position is reset, and nothing else advances.
     */
    public static void advanceWave() {
        if (GameState.waveIndex == 40) {
            GameState.points = GameState.scrollStep;
            return;
        }
        GameState.waveIndex++;
        if (!QuestScript.active)
            GameState.points -= GameState.scrollStep;
        else
            GameState.points = 0;
        // When waveIndex reaches the table length, the last entry is reused so the index stays in
        // bounds.
        if (GameState.waveIndex != GameState.levelTable.length)
            GameState.scrollStep = GameState.levelTable[GameState.waveIndex];
        else
            GameState.scrollStep = GameState.levelTable[GameState.waveIndex - 1];
        GameFlow.changeState(17, true);
        SpriteManager.dirty = true;
        // Progress is raised to at least 10 + waveIndex - 1 (wave 5 gives 14), never lowered here.
        if (GameState.progress < 10 + GameState.waveIndex - 1)
            addProgress(10 + GameState.waveIndex - 1, false);
        SoundManager.playSoundOf(12);
    }

    static void startScreen(int requested) {
        clearMessages();
        GameState.cost = -1;
        GameState.pendingEvent = requested;
        GameFlow.changeState(22, true);
        return;
    }

    static boolean isValidTarget(int value) {
        return value == 0 || value == GameState.mode;
    }

    /**
     * IAP-Test set to "1" skips the platform and licence check. Fewer than 5 failures show one
     * message and later failures another; the reward is granted only on success.
     */
    static void checkPurchase() {
        boolean success = false;
        if (((MIDlet) GloftKLMP.instance).getAppProperty("IAP-Test").equals("1")) {
            success = GameState.tryBuy(GameState.attempt);
            if (success) {
                GameState.cost = GameState.costs[GameState.costSlot];
                clearMessages();
            } else if (GameState.failCount < 5) {
                SessionState.startTransition(1, 11426);
            } else {
                SessionState.startTransition(1, 12383);
            }
        } else if (GameState.getPlatform() == 2 || GameState.hasLicense()) {
            success = GameState.tryBuy(GameState.attempt);
            if (success) {
                GameState.cost = GameState.costs[GameState.costSlot];
                clearMessages();
            } else if (GameState.failCount < 5) {
                SessionState.startTransition(1, 11426);
            } else {
                SessionState.startTransition(1, 12383);
            }
        }
        if (success)
            LevelManager.awardReward();
    }

    static void selectTarget(int index) {
        if (index != -1)
            GameState.cost = GameState.costs[index];
        else
            GameState.clearSelection();
        GameState.mode = 3;
        clearMessages();
        return;
    }

    /**
     * effectCount is not checked against the array length, so callers must leave room.
     */
    public static void queueEffect(Sprite sprite, int mode, int x, int y) {
        if (sprite == null || mode < 0 || GameState.pendingEffects == null)
            return;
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

    public static void addProgress(int delta, boolean force) {
        if (delta > 0 && GameState.screenId == 18 && GameFlow.getActiveScreen().screenState == 0)
            SoundManager.playSoundOf(22);
        GameState.progress += delta;
        // Half the wave index, at least 1. The shown progress is dismissed once progress reaches
        // it, and this check runs before clamping.
        int half = GameState.waveIndex >> 1;
        if (half == 0)
            half = 1;
        if (SessionState.active && GameState.progress >= half && GameState.progressShown) {
            SessionState.active = false;
            GameState.progressShown = false;
        }
        // The lower bound 0 always applies; the upper bound 10 + waveIndex - 1 applies only
        // without force.
        if (GameState.progress < 0)
            GameState.progress = 0;
        if (GameState.progress > 10 + GameState.waveIndex - 1 && !force)
            GameState.progress = 10 + GameState.waveIndex - 1;
    }
}
