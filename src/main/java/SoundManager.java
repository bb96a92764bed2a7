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
            GameState.openPack("/2");
            GameState.closeResource();
            GameState.openPack("/0");
            SoundPlayer.init(32);
            return;
        } catch (Exception e) {
            // Once set, failed silences playSound and playSoundOf for good.
            failed = true;
            return;
        }
    }

    // selects which sound set to use by loading its id array
    public static void selectSoundSet(int set) {
        // An out-of-range set index keeps the previous set; loadAll with no set selected throws
        // inside its try and marks sound as failed.
        if (set < Renderable.soundSets.length) {
            soundIds = Renderable.soundSets[set];
        }
    }

    // preloads all sounds in the current sound set
    public static void loadAll() {
        try {
            for (int i = 0; i < soundIds.length; i++) {
                int soundId;
                if (!SoundPlayer.isLoaded(soundId = soundIds[i])) {
                    SoundPlayer.loadSound("/5", soundId, false);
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
                int soundId;
                if (SoundPlayer.isLoaded(soundId = soundIds[i])) {
                    SoundPlayer.unloadSound(soundId);
                }
            }
            return;
        } catch (Exception e) {
            failed = true;
            return;
        }
    }

    // starts playing a sound by sound id on player slot 0
    public static void playSound(int soundId, int loops) {
        if (!enabled || failed) {
            return;
        }
        playIfPriority(0, soundId, loops);
        return;
    }

    /**
     * Ids 16 to 31 count as music, all others as sfx. An idle slot plays any allowed sound; a
     * playing one yields only to a strictly lower rank, e.g. id 10 (rank 0) interrupts id 20 (rank
     * 5).
     */
    private static void playIfPriority(int slot, int soundId, int loops) {
        boolean shouldPlay;

        if (!enabled || (!allowMusic && !allowSfx)) {
            shouldPlay = false;
        } else if (currentSound == -1) {
            shouldPlay = (allowSfx && (categoryOf(soundId) == 0))
                      || (allowMusic && (categoryOf(soundId) == 1));
        } else if (isPlaying(slot)) {
            if (priorities[soundId] < priorities[currentSound]) {
                if (allowSfx && (categoryOf(soundId) == 0)) {
                    stopAll();
                    shouldPlay = true;
                } else if (allowMusic && (categoryOf(soundId) == 1)) {
                    stopAll();
                    shouldPlay = true;
                } else {
                    shouldPlay = false;
                }
            } else {
                shouldPlay = false;
            }
        } else if (allowSfx && (categoryOf(soundId) == 0)) {
            shouldPlay = true;
        } else if (allowMusic && (categoryOf(soundId) == 1)) {
            shouldPlay = true;
        } else {
            shouldPlay = false;
        }
        if (shouldPlay) {
            stopSound(slot);
            SoundPlayer.startPlayer(slot, soundId, loops);
            currentSound = soundId;
        }
    }

    // plays a sound on the player slot given by eventSounds[soundId]
    public static void playSoundOf(int soundId) {
        if (!enabled || failed) {
            return;
        }
        playIfPriority(Renderable.eventSounds[soundId], soundId, 1);
        return;
    }

    public static boolean isPlaying(int slot) {
        // 400 is Player.STARTED.
        if (SoundPlayer.getPlayerState(slot) != 400) {
            return false;
        }
        return true;
    }

    // stops a sound player by slot id
    public static void stopSound(int slot) {
        if (isPlaying(slot)) {
            SoundPlayer.stopPlayer(slot);
        }
    }

    // stops all sound players
    public static void stopAll() {
        // Only one player exists, slot 0.
        for (int i = 0; i < 1; i++) {
            stopSound(0);
        }
    }

    private static int categoryOf(int soundId) {
        int category = -1;

        if ((soundId != -1) && ((soundId < 16) || (soundId > 31))) {
            category = 0;
        } else if (soundId != -1) {
            category = 1;
        }
        return category;
    }

    // stops the player when it plays music (ids 16 to 31)
    public static void stopMusic() {
        if (categoryOf(currentSound) == 1) {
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
