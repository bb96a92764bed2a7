/**
 * Static front end that picks sounds and hands them to SoundPlayer slot requests.
 */
public final class SoundManager
implements Renderable
{

    // master sound enabled flag
    static boolean enabled = true;
    // set to true if initialization or playback fails
    private static boolean failed = false;
    // category flags for enabling/disabling music and sfx separately
    static boolean allowSfx = true;
    static boolean allowMusic = true;
    // currently loaded sound set for the active scene
    private static int[] soundIds;
    // priority rank per sound id; a lower rank may interrupt a playing sound
    private static byte[] priorities = { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 1, 3, 1, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 4, 4, 4, 4, 5, 5, 4 };
    // last sound played (-1 = none)
    static int currentSound = -1;
    // sound-id rotation order used by nextSound
    private static int[] rotationOrder = { 1, 0, 5, 3, 2, 8, 9, 4, 6, 7 };
    // position in the rotation order
    private static int rotationPos;

    public static void initSounds() {
        try {
            GameState.setResourcePath("/2");
            GameState.closeResource();
            GameState.setResourcePath("/0");
            SoundPlayer.init(32);
            return;
        } catch (Exception e) {
            // Once set, failed silences playSound and playSoundOf for good.
            failed = true;
            return;
        }
    }

    // selects which sound set to use by loading its id array
    public static void selectSoundSet(int i) {
        // An out-of-range set index keeps the previous set; loadAll with no set selected throws
        // inside its try and marks sound as failed.
        if (i < Renderable.soundSets.length) {
            soundIds = Renderable.soundSets[i];
        }
    }

    // preloads all sounds in the current sound set
    public static void loadAll() {
        try {
            for (int i = 0; i < soundIds.length; i++) {
                int i1;
                if (!SoundPlayer.isLoaded(i1 = soundIds[i])) {
                    SoundPlayer.loadSound("/5", i1, false);
                }
            }
            return;
        } catch (Exception e) {
            failed = true;
            return;
        }
    }

    // unloads all sounds in the current sound set
    public static void unloadAll() {
        try {
            for (int i = 0; i < soundIds.length; i++) {
                int i1;
                if (SoundPlayer.isLoaded(i1 = soundIds[i])) {
                    SoundPlayer.unloadSound(i1);
                }
            }
            return;
        } catch (Exception e) {
            failed = true;
            return;
        }
    }

    // starts playing a sound by sound id on player slot 0
    public static void playSound(int index, int arg) {
        if (!enabled || ((true == failed))) {
            return;
        }
        playIfPriority(0, index, arg);
        return;
    }

    /**
     * Ids 16 to 31 count as music, all others as sfx. An idle slot plays any allowed sound; a
     * playing one yields only to a strictly lower rank, e.g. id 10 (rank 0) interrupts id 20 (rank
     * 5).
     */
    private static void playIfPriority(int i, int soundId, int i1) {
        boolean shouldPlay;

        if (!enabled || (!allowMusic && !allowSfx)) {
            shouldPlay = false;
        } else if (currentSound == -1) {
            shouldPlay = (allowSfx && (priorityOf(soundId) == 0))
                      || (allowMusic && (priorityOf(soundId) == 1));
        } else if (isPlaying(i)) {
            if (priorities[soundId] < priorities[currentSound]) {
                if (allowSfx && (priorityOf(soundId) == 0)) {
                    stopAll();
                    shouldPlay = true;
                } else if (allowMusic && (priorityOf(soundId) == 1)) {
                    stopAll();
                    shouldPlay = true;
                } else {
                    shouldPlay = false;
                }
            } else {
                shouldPlay = false;
            }
        } else if (allowSfx && (priorityOf(soundId) == 0)) {
            shouldPlay = true;
        } else if (allowMusic && (priorityOf(soundId) == 1)) {
            shouldPlay = true;
        } else {
            shouldPlay = false;
        }
        if (shouldPlay) {
            stopSound(i);
            SoundPlayer.startPlayer(i, soundId, i1);
            currentSound = soundId;
        }
    }

    // plays sound i on the player slot given by eventSounds[i]
    public static void playSoundOf(int i) {
        if (!enabled || ((true == failed))) {
            return;
        }
        playIfPriority(Renderable.eventSounds[i], i, 1);
        return;
    }

    public static boolean isPlaying(int i) {
        // 400 is Player.STARTED.
        if (SoundPlayer.getPlayerState(i) != 400) {
            return false;
        }
        return true;
    }

    // stops a sound player by slot id
    public static void stopSound(int i) {
        if (isPlaying(i)) {
            SoundPlayer.stopPlayer(i);
        }
    }

    // stops all sound players
    public static void stopAll() {
        // Only one player exists, slot 0.
        for (int i = 0; i < 1; i++) {
            stopSound(0);
        }
    }

    private static int priorityOf(int i) {
        int lo = -1;

        if ((i != -1) && ((i < 16) || (i > 31))) {
            lo = 0;
        } else if (i != -1) {
            lo = 1;
        }
        return lo;
    }

    // stops the player when it plays music (ids 16 to 31)
    public static void stopMusic() {
        if (priorityOf(currentSound) == 1) {
            stopAll();
        }
    }

    public static int nextSound() {
        int soundId = rotationOrder[rotationPos];
        // Ten ids in rotation; the position advances even on screens where nothing plays.
        rotationPos = (rotationPos + 1) % 10;
        if ((GameState.screenId == 18 ) || (GameState.screenId == 12)) {
            playSound(soundId, 1);
        }
        return soundId;
    }

}
