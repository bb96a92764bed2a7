/*
 * Combines two jobs. Each instance steps through one animation of a Sprite, counting elapsed ticks
 * against per-frame durations and a loop budget, and paints the current frame. The static part
 * holds up to 32 loaded sound byte arrays and one javax.microedition.media Player slot driven by a
 * background thread. Callers queue commands into a synchronized ring of seven five-int entries,
 * and run drains that ring every 40 ms to start, stop or release the Player. init must run before
 * sounds are loaded or queued; until then the queue and load methods do nothing.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class SoundPlayer
implements Runnable
{

    /**
     * Screen position passed to paintAnim.
     */
    int drawX;
    int drawY;
    Sprite sprite;
    /**
     * Animation id inside the sprite. At -1 draw and advance do nothing, and getCurrentFrame and
     * getFrameCount return -1.
     */
    int animId;
    int frameNo;
    /**
     * Ticks accumulated toward the current frame's length.
     */
    private int frameElapsed;
    /**
     * Multiplier applied to a frame's tick count; startAnim resets it to defaultTickDuration,
     * which is 50.
     */
    private int tickDuration;
    /**
     * Remaining extra passes: 0 stops at the end of the current pass, and a negative value loops
     * forever.
     */
    private int loopsLeft;
    private boolean stopped;
    private static int defaultTickDuration = 50;
    /**
     * Paint flags swapped in while drawing; -1 draws with the sprite's own flags.
     */
    private int savedPaintFlags;
    private static final int playerCount = 1;
    private static int slotCount;
    private static boolean initialized;
    /**
     * Sound bytes indexed by sound id; soundFormats holds the sample rate read when each one was
     * loaded.
     */
    private static byte[][] soundData;
    private static int[] soundFormats;
    private static Player[] players;
    private static int[] playerSound;
    private static int[] playerPriority;
    /**
     * Per player: 0 released, 1 prefetched and idle, 2 playing, 3 paused.
     */
    private static int[] playerState;
    private static int[] playerParam;
    private static int[] playerLoops;
    private static Thread playerThread;
    private static SoundPlayer instance;
    /**
     * Ring buffer of 7 entries per player, each laid out as [command, sound, priority, param,
     * loops]. The commands are 1 prepare, 2 release, 3 start, 4 stop, 5 pause and 6 resume.
     */
    private static int[] commandQueue;
    private static int[] queueHead;
    private static int[] queueCount;
    private static boolean processing;
    /**
     * Six ints filled by dequeueCommand: the five entry fields plus the queue count taken before
     * removal.
     */
    private static int[] pendingCommand;

    SoundPlayer() {
        resetState();
    }

    SoundPlayer(Sprite sprite) {
        resetState();
        drawX = 0;
        drawY = 0;
        this.sprite = sprite;
        if (sprite != null) {
            // startAnim(-1, -1) leaves animId at -1, so nothing draws or advances until startAnim gets a
            // real animation.
            startAnim(-1, -1);
        } else {
            animId = -1;
        }
    }

    /**
    * Resets all animation fields to the stopped-with-no-sprite defaults
    * shared by the constructors.
    */
    private void resetState() {
        drawX = 0;
        drawY = 0;
        animId = -1;
        frameNo = 0;
        sprite = null;
        frameElapsed = 0;
        loopsLeft = 1;
        savedPaintFlags = -1;
        stopped = true;
    }

    final void startAnim(int anim, int loops) {
        // A running animation with the same id is left alone, so calling this every frame does not
        // restart it.
        if (stopped || anim != animId) {
            animId = anim;
            tickDuration = defaultTickDuration;
            int startFrame = 0;
            if (animId >= 0) {
                int frameCount = getFrameCount();
                for (;startFrame > frameCount; startFrame -= frameCount) continue;
                frameNo = startFrame;
                frameElapsed = 0;
            }
            // loops 1 gives loopsLeft 0, meaning one pass and then stop; loops 0 gives -1, meaning
            // endless looping.
            loopsLeft = loops - 1;
            stopped = false;
        }
    }

    final int getCurrentFrame() {
        if (sprite != null && animId != -1) {
            return sprite.getFrame(animId, frameNo);
        }
        return -1;
    }

    final int getFrameCount() {
        if (animId >= 0) {
            return sprite.frameCountOf(animId);
        }
        return -1;
    }

    /**
    * Returns the scaled tick length of the current frame, or 0 when no
    * animation is active.
    */
    private int getFrameLength() {
        if (animId >= 0) {
            // Example: a frame of 2 ticks at tickDuration 50 lasts 100.
            return sprite.getTicks(animId, frameNo) * tickDuration;
        }
        return 0;
    }

    final boolean isFinished() {
        if (animId < 0) {
            return true;
        }
        // A looping animation (negative loopsLeft) never reports finished.
        if (loopsLeft < 0) {
            return false;
        }
        return stopped;
    }

    final void draw() {
        if (animId < 0) {
            return;
        }
        // The sprite's own flags are read first and put back after painting, so the override does
        // not stick.
        if (savedPaintFlags != -1) {
            int savedFlags = sprite.getPalette();
            sprite.setPaintFlags(savedPaintFlags);
            sprite.paintAnim(GameState.screenGraphics, animId, frameNo, drawX, drawY, 0, 0);
            sprite.setPaintFlags(savedFlags);
            return;
        }
        sprite.paintAnim(GameState.screenGraphics, animId, frameNo, drawX, drawY, 0, 0);
    }

    final void advance(int ticks) {
        if (stopped || animId < 0) {
            return;
        }
        int tickLen;
        if ((tickLen = getFrameLength()) == 0) {
            return;
        }
        // Catches up on every frame whose length has elapsed. Example: with frame lengths of 100
        // and frameElapsed 250, it steps two frames and leaves 50.
        while (frameElapsed >= tickLen) {
            frameElapsed -= tickLen;
            if (frameNo < sprite.frameCountOf(animId) - 1) {
                frameNo++;
            } else {
                // With no passes left, the last frame stays shown and the animation stops.
                if (loopsLeft == 0) {
                    stopped = true;
                    break;
                }
                if (loopsLeft > 0) {
                    loopsLeft--;
                }
                frameNo = 0;
            }
            // A zero-length frame ends the loop, which could otherwise never exit.
            if ((tickLen = getFrameLength()) == 0) {
                break;
            }
        }
        // Ticks are added after stepping, so this call's time takes effect on the next call.
        frameElapsed += ticks;
        return;
    }

    static final Player getPlayer() {
        return players[0];
    }

    private static final int wrapIndex(int i) {
        // Maps any index onto the ring range 0 to 6; for example, 9 gives 2 and -1 gives 6.
        for (;i >= 7; i -= 7) continue;
        for (;i < 0; i += 7) continue;
        return i;
    }

    private static final synchronized void enqueueCommand(int slot, int command, int sound, int priority, int param, int loops) {
        if (!initialized) {
            return;
        }
        int head = queueHead[slot];
        int count = queueCount[slot];
        // tail is the free position just past the newest entry.
        int tail = wrapIndex(head + count);
        // Walks the queued entries from newest to oldest and blanks any with the same command by
        // setting it to 0, which run ignores. For prepare and start, only entries whose priority
        // is at least the new one are blanked. Example: head 5 and count 3 give tail 1, and
        // positions 0, 6 and 5 are checked.
        for (int j = 0; j < count; j++) {
            int entry = (slot)*7*5 + wrapIndex(tail - j - 1) * 5;
            if (commandQueue[entry] == command && (command == 3 || command == 1 ? commandQueue[entry + 2] >= priority : true)) {
                commandQueue[entry] = 0;
            }
        }
        // Each player owns 35 ints: 7 entries of 5.
        int entry = (slot)*7*5 + tail * 5;
        commandQueue[entry] = command;
        commandQueue[entry + 1] = sound;
        commandQueue[entry + 2] = priority;
        commandQueue[entry + 3] = param;
        commandQueue[entry + 4] = loops;
        if (queueCount[slot] < 7) {
            queueCount[slot]++;
        } else {
            // A full ring gives the oldest command's place to the new one.
            queueHead[slot] = wrapIndex(head + 1);
        }
        return;
    }

    private static void queueCommand(int slot, int command, int sound, int priority, int param, int loops) {
        enqueueCommand(slot, command, sound, priority, param, loops);
    }

    private static final synchronized void dequeueCommand(int slot, int[] out) {
        // out[5] gets the count before removal, so a positive value means out[0..4] holds a valid
        // entry.
        out[5] = queueCount[slot];
        if (queueCount[slot] > 0) {
            int entry = (slot)*7*5 + queueHead[slot] * 5;
            System.arraycopy(commandQueue, entry, out, 0, 5);
            // Shares the class lock with enqueueCommand, so the worker thread and callers do not
            // interleave their updates to the ring.
            queueHead[slot] = wrapIndex(queueHead[slot] + 1);
            queueCount[slot]--;
        }
    }

    static void init(int soundCount) {
        players = new Player[playerCount];
        playerSound = new int[playerCount];
        playerPriority = new int[playerCount];
        playerState = new int[playerCount];
        playerParam = new int[playerCount];
        playerLoops = new int[playerCount];
        commandQueue = new int[playerCount * 7 * 5];
        queueHead = new int[playerCount];
        queueCount = new int[playerCount];
        pendingCommand = new int[6];
        // No player starts with a sound, so the first prepare builds a Player.
        for (int i = 0; i < playerCount; i++) {
            playerSound[i] = -1;
            queueHead[i] = 0;
            queueCount[i] = 0;
        }
        // Room for sound ids 0 to 31.
        slotCount = 32;
        soundData = new byte[32][];
        soundFormats = new int[slotCount];
        initialized = true;
        instance = new SoundPlayer();
        // The worker thread runs run on this instance.
        playerThread = new Thread(instance);
        playerThread.start();
    }

    /**
    * Reads entry `slot` of resource file `path` into the sound slot `slot`,
    * together with the current sample rate as its format.
    */
    static void loadSound(String path, int slot, boolean z) {
        if (!initialized) {
            return;
        }
        if (slot < 0)
            return;
        GameState.openPack(path);
        // The sound id doubles as the entry id inside the pack.
        byte[] data = GameState.readResource(slot);
        int format = GameState.sampleRate;
        if (!initialized) {
            return;
        }
        // Empty or missing data leaves any earlier bytes in the slot.
        if (data == null || data.length <= 0) {
            return;
        }
        soundData[slot] = data;
        soundFormats[slot] = format;
    }

    static boolean isLoaded(int slot) {
        // A slot beyond the bank reports not loaded.
        if (soundData != null && slot < soundData.length && soundData[slot] != null) {
            return true;
        }
        return false;
    }

    static void unloadSound(int slot) {
        if (!initialized) {
            return;
        }
        if (slot < 0)
            return;
        // Only the stored bytes are dropped; a Player already built from them keeps its own
        // stream.
        soundData[slot] = null;
    }

    static void startPlayer(int slot, int sound, int loops) {
        if (sound < 0) {
            return;
        }
        // Start requests carry priority 0 and param 100. Because the priority is 0, every earlier
        // queued start from this method is blanked, so only the newest survives.
        queueCommand(slot, 3, sound, 0, 100, loops);
    }

    static final void stopPlayer(int slot) {
        // A stop replaces any earlier queued stop.
        queueCommand(slot, 4, -1, -1, -1, -1);
    }

    /**
    * Prepares a player slot to play the given sound, creating and realizing
    * the underlying javax.microedition.media.Player if necessary. The request
    * is ignored while the slot is playing with a priority value below the
    * requested one.
    */
    private static void preparePlayer(int slot, int sound, int priority) throws IOException, MediaException {
        if (playerState[slot] == 2 && playerPriority[slot] < priority) {
            return;
        }
        // The same sound, still prepared or playing, is reused without rebuilding.
        if (playerSound[slot] == sound && playerState[slot] != 0) {
            return;
        }
        // releasePlayer empties the slot, so a fresh Player is built from the stored bytes.
        releasePlayer(slot);
        if (players[slot] == null) {
            if (soundData[sound] == null) {
                // Without loaded bytes the slot stays released at state 0, and run then skips the
                // start.
                return;
            }
            players[slot] = Manager.createPlayer(new ByteArrayInputStream(soundData[sound]), GameState.getMediaType(soundFormats[sound]));
        }
        if (players[slot] == null) {
            return;
        }
        // Realizing and prefetching here leaves run only the call to start playback.
        players[slot].realize();
        players[slot].prefetch();
        playerState[slot] = 1;
        playerSound[slot] = sound;
    }

    static void ensureThread() {
        if (playerThread != null && !playerThread.isAlive()) {
            // A Thread that has run cannot start again, so a new one takes its place.
            (playerThread = new Thread(instance)).start();
        }
    }

    // worker loop: drains each player's command queue every 40 ms
    public final void run() {
        while (playerThread != null) {
            // The processing flag keeps one draining pass from starting while another is under
            // way.
            if ( initialized && !processing ) {
                processing = true;
                for (int i = 0; i < playerCount; i++) {
                    dequeueCommand( i, pendingCommand );
                    if ( pendingCommand[5] > 0 ) {
                        // A slot marked playing whose Player is no longer in the STARTED state
                        // (400) has finished. It drops to idle, so the priority check in
                        // preparePlayer no longer blocks new sounds.
                        if ( playerState[i] == 2 && !(initialized && (i < playerCount) && (players[i] != null) && (players[i].getState() == 400)) ) {
                            playerState[i] = 1;
                        }
                        while (pendingCommand[5] > 0) {
                            try {
                                switch ( pendingCommand[0] ) {
                                    case 1:
                                    preparePlayer( i, pendingCommand[1], pendingCommand[2] );
                                    break;

                                    case 2:
                                    releasePlayer( i );
                                    break;

                                    case 3:
                                    int sound = pendingCommand[1];
                                    int priority = pendingCommand[2];
                                    int loops = pendingCommand[4];
                                    int param = pendingCommand[3];
                                    // While the canvas is hidden, start requests are dropped, not
                                    // deferred.
                                    if ( !GameState.canvasHidden ) {
                                        preparePlayer( i, sound, priority );
                                        if ( !GameState.canvasHidden && (playerState[i] == 1) && (players[i] != null) ) {
                                            // loops 0 means endless, which the Player API
                                            // expresses as -1.
                                            if ( loops == 0 ) {
                                                players[i].setLoopCount( -1 );
                                            } else {
                                                players[i].setLoopCount( loops );
                                            }
                                            players[i].start();
                                            playerState[i] = 2;
                                            playerParam[i] = param;
                                            playerLoops[i] = loops;
                                            playerPriority[i] = priority;
                                            playerSound[i] = sound;
                                        }
                                    }
                                    break;

                                    case 4:
                                    if ( players[i] != null ) {
                                        players[i].stop();
                                        playerState[i] = 1;
                                        // Stop also frees the Player, so the next start rebuilds
                                        // it from the bytes.
                                        releasePlayer( i );
                                    }
                                    break;

                                    case 5:
                                    if ( (playerState[i] == 2) && (players[i] != null) ) {
                                        players[i].stop();
                                        playerState[i] = 3;
                                    }
                                    break;

                                    case 6:
                                    if ( (playerState[i] == 3) && (players[i] != null) ) {
                                        players[i].start();
                                        playerState[i] = 2;
                                    }
                                    break;
                                }
                            } catch (Exception e) {}
                            dequeueCommand( i, pendingCommand );
                        }
                    }
                }

                processing = false;
            }
            try {
                // The 40 ms pause between passes bounds how long a queued command waits.
                Thread.sleep(40l);
            } catch (Exception e) {
                continue;
            }
        }
        return;
    }

    static int getPlayerState(int slot) {
        if (!initialized) {
            return -1;
        }
        if (slot < 0 || slot >= playerCount) {
            return -1;
        }
        if (players[slot] != null) {
            // Returns the Player API state constant; SoundManager.isPlaying compares it with 400
            // (STARTED).
            return players[slot].getState();
        }
        return -1;
    }

    // stops and frees the player in the given slot
    private static void releasePlayer(int slot) throws MediaException {
        if (!initialized) {
            return;
        }
        if (players[slot] != null) {
            // Stop, deallocate and close run in that order before the reference is dropped.
            // Resetting state to 0 and sound to -1 makes the next prepare build a new Player.
            players[slot].stop();
            players[slot].deallocate();
            players[slot].close();
            players[slot] = null;
        }
        playerState[slot] = 0;
        playerSound[slot] = -1;
    }

}
