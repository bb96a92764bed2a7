/**
 * Handles taps on option buttons and two small helpers: one starts an AdLauncher on its own
 * thread, and another advances a player sprite chosen by a layout record. handleOptionButton picks
 * the action from the button kind in dat[16] and asks StageSetup.updateButtonFocus, with field
 * index 17, whether the input hit that button. With exec false a hit is only reported. With exec
 * true the action runs: it opens session dialogs, toggles SoundManager flags or changes the game
 * state.
 */
public final class CommandUtil {

    public static void launchAd() {
        // An exception thrown while creating or starting the thread is swallowed, so the caller
        // carries on without the launcher.
        try {
            (new Thread(new AdLauncher())).start();
        } catch (Exception e) {
        }
    }

    static void advancePlayer(short[] dat) {
        if (dat == null) {
            return;
        }
        // dat[5] and dat[6] index the SpriteManager.players grid, and the chosen player advances
        // by GameState.frameTime.
        SpriteManager.players[dat[5]][dat[6]].advance(GameState.frameTime);
    }

    /**
     * Returns true for a hit when exec is false or when an action ran. A miss or an unknown kind
     * in dat[16] returns false.
     */
    static boolean handleOptionButton(short[] dat, int code, boolean exec, int row) {
        if (dat == null) {
            return false;
        }
        boolean handled = false;
        switch (dat[16]) {
            case 1:
                if (StageSetup.updateButtonFocus(dat, code, true, row, 17)) {
                    if (!exec) {
                        return true;
                    }
                    // During a quest script only a kind-1 dialog opens. Otherwise the 128x160 area
                    // is filled first and a kind-2 dialog opens.
                    if (QuestScript.active) {
                        SessionState.showDialog(1, 0x2c40);
                        SoundManager.playSoundOf(20);
                    } else {
                        GameState.fillRect(GameState.screenGraphics, 0, 0, 128, 160);
                        SessionState.showDialog(2, 0x2c1a);
                        SoundManager.playSoundOf(20);
                    }
                    handled = true;
                }
                break;
            case 2:
                if (StageSetup.updateButtonFocus(dat, code, true, row, 17)) {
                    if (!exec) {
                        return true;
                    }
                    // Turning music on enables sound, stops every sound and makes sure the
                    // SoundPlayer thread exists before the click plays. Turning it off plays no
                    // click.
                    SoundManager.allowMusic = !SoundManager.allowMusic;
                    if (SoundManager.allowMusic) {
                        SoundManager.enabled = true;
                        SoundManager.stopAll();
                        SoundPlayer.ensureThread();
                        // If sound 0 is still playing, the thread waits musicRestartDelay ms before
                        // playing the click.
                        if (SoundManager.isPlaying(0)) {
                            try {
                                Thread.sleep(UiLayout.musicRestartDelay);
                            } catch (Exception e) {
                            }
                        }
                        SoundManager.playSoundOf(20);
                    }

                    SpriteManager.dirty = true;
                    handled = true;
                }
                break;
            case 3:
                if (StageSetup.updateButtonFocus(dat, code, true, row, 17)) {
                    if (!exec) {
                        return true;
                    }
                    // Turning this flag on stops every sound and restarts the track in
                    // GameState.bgmId. Turning it off stops only sound 0.
                    SoundManager.allowSfx = !SoundManager.allowSfx;
                    if (SoundManager.allowSfx) {
                        SoundManager.enabled = true;
                        SoundManager.stopAll();
                        SoundManager.playSoundOf(GameState.bgmId);
                    } else {
                        SoundManager.stopSound(0);
                    }

                    SpriteManager.dirty = true;
                    handled = true;
                }
                break;
            case 4:
                if (StageSetup.updateButtonFocus(dat, code, true, row, 17)) {
                    if (!exec) {
                        return true;
                    }
                    // This case returns right after switching to state 25 and does not set
                    // SpriteManager.dirty.
                    GameFlow.changeState(25, true);
                    SoundManager.playSoundOf(20);
                    return true;
                }
                break;
        }
        return handled;
    }
}
