import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Holds per-instance sprite animation state plus the static audio side: one Player slot fed by a
 * command queue that a worker thread drains.
 */
final class SoundPlayer
implements Runnable
{

    int drawX;
    int drawY;
    Sprite sprite;
    int animId;
    int frameNo;
    private int frameTicks;
    private int frameDuration;
    private int loopsLeft;
    private boolean stopped;
    /**
     * A frame lasts its sprite tick count times this value, e.g. 3 ticks give 150.
     */
    private static int defaultFrameDuration = 50;
    private int restoreId;
    private static final int playerCount = 1;
    private static int slotCount;
    private static boolean initialized;
    private static byte[][] soundData;
    private static int[] soundFormats;
    private static Player[] players;
    private static int[] playerSound;
    private static int[] playerPriority;
    /**
     * 0 = no player, 1 = prepared or stopped, 2 = playing, 3 = paused.
     */
    private static int[] playerState;
    private static int[] playerParam;
    private static int[] playerLoops;
    private static Thread playerThread;
    private static SoundPlayer instance;
    private static int[] eventQueueData;
    private static int[] queueHead;
    private static int[] queueCount;
    private static boolean processing;
    private static int[] pendingCommand;

    SoundPlayer() {
        resetState();
    }

    SoundPlayer(Sprite sprite) {
        resetState();
        drawX = 0;
        drawY = 0;
        SoundPlayer self = this;
        this.sprite = sprite;
        if (sprite != null) {
            // start2(-1, -1) leaves animId at -1, so nothing draws or advances until start2 gets a
            // real animation.
            self.start2(-1, -1);
        } else {
            self.animId = -1;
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
        frameTicks = 0;
        loopsLeft = 1;
        restoreId = -1;
        stopped = true;
    }

    /**
     * Restarts only when stopped or given a different animation, so repeating the running one
     * keeps its frame. loops 1 plays once, 3 plays three times; 0 or less loops forever.
     */
    final void start2(int anim, int loops) {
        SoundPlayer self = this;
        if (stopped || anim != self.animId) {
            self.animId = anim;
            self.frameDuration = defaultFrameDuration;
            int i1 = 0;
            SoundPlayer self1 = self;
            if (self.animId >= 0) {
                int frameCount = self1.getFrameCount();
                for (;i1 > frameCount; i1 -= frameCount) continue;
                self1.frameNo = i1;
                self1.frameTicks = 0;
            }
            self.loopsLeft = loops - 1;
            self.stopped = false;
        }
    }

    final int getCurrentFrame() {
        if (sprite != null && animId != -1) {
            return sprite.getFrame(animId, frameNo);
        }
        return -1;
    }

    final int getFrameCount() {
        SoundPlayer self = this;
        if (animId >= 0) {
            return self.sprite.frameCountOf(self.animId);
        }
        return -1;
    }

    /**
    * Returns the scaled tick length of the current frame, or 0 when no
    * animation is active.
    */
    private int getFrameTicks() {
        if (animId >= 0) {
            return sprite.getTicks(animId, frameNo) * frameDuration;
        }
        return 0;
    }

    /**
     * No animation counts as finished; an endless loop never does.
     */
    final boolean isFinished() {
        if (animId < 0) {
            return true;
        }
        if (loopsLeft < 0) {
            return false;
        }
        return stopped;
    }

    final void draw() {
        if (animId < 0) {
            return;
        }
        // The sprite can be shared by several wrappers, so its own paint flags are restored after
        // this draw.
        if (restoreId != -1) {
            int savedFrame = sprite.getPaintFlags();
            sprite.setPaintFlags(restoreId);
            sprite.paintAnim(GameState.screenGraphics, animId, frameNo, drawX, drawY, 0, 0);
            sprite.setPaintFlags(savedFrame);
            return;
        }
        sprite.paintAnim(GameState.screenGraphics, animId, frameNo, drawX, drawY, 0, 0);
    }

    /**
     * Whole frame lengths already accumulated are consumed before this call's ticks are added,
     * e.g. 320 with a 150 length steps two frames and leaves 20. Length is re-read per frame, and
     * a zero length stops stepping.
     */
    final void advance(int ticks) {
        if (stopped || animId < 0) {
            return;
        }
        int tickLen;
        if ((tickLen = getFrameTicks()) == 0) {
            return;
        }
        while (frameTicks >= tickLen) {
            frameTicks -= tickLen;
            if (frameNo < sprite.frameCountOf(animId) - 1) {
                frameNo++;
            } else {
                if (loopsLeft == 0) {
                    stopped = true;
                    break;
                }
                if (loopsLeft > 0) {
                    loopsLeft--;
                }
                frameNo = 0;
            }
            if ((tickLen = getFrameTicks()) == 0) {
                break;
            }
        }
        frameTicks += ticks;
        return;
    }

    static final Player getPlayer() {
        return players[0];
    }

    /**
     * Maps any index into the 7-entry ring, e.g. 9 gives 2 and -1 gives 6.
     */
    private static final int wrapIndex(int i) {
        for (;i >= 7; i -= 7) continue;
        for (;i < 0; i += 7) continue;
        return i;
    }

    /**
     * Each entry is 5 ints at slot*35 + pos*5: command, sound, priority, param, loops. Older
     * entries with the same command are set to 0, which the worker ignores; for commands 1 and 3
     * only those whose priority field is at least the new one.
     */
    private static final synchronized void enqueueEvent(int i, int i1, int i2, int i3, int i4, int i5) {
        if (!initialized) {
            return;
        }
        int i6 = queueHead[i];
        int i7 = queueCount[i];
        int tail = wrapIndex(i6 + i7);
        for (int i8 = 0; i8 < i7; i8++) {
            int i9 = (i)*7*5 + wrapIndex(tail - i8 - 1) * 5;
            if (eventQueueData[i9] == i1 && (i1 == 3 || i1 == 1 ? eventQueueData[i9 + 2] >= i3 : true)) {
                eventQueueData[i9] = 0;
            }
        }
        int i8 = (i)*7*5 + tail * 5;
        eventQueueData[i8] = i1;
        eventQueueData[i8 + 1] = i2;
        eventQueueData[i8 + 2] = i3;
        eventQueueData[i8 + 3] = i4;
        eventQueueData[i8 + 4] = i5;
        if (queueCount[i] < 7) {
            queueCount[i]++;
        } else {
            // A full ring gives the oldest command's place to the new one.
            queueHead[i] = wrapIndex(i6 + 1);
        }
        return;
    }

    private static void queueEvent(int i, int i1, int i2, int i3, int i4, int i5) {
        enqueueEvent(i, i1, i2, i3, i4, i5);
    }

    private static final synchronized void dequeueEvent(int i, int[] is) {
        // Slot 5 gets the count before removal; 0 means slots 0 to 4 were not refreshed.
        is[5] = queueCount[i];
        if (queueCount[i] > 0) {
            int i1 = (i)*7*5 + queueHead[i] * 5;
            System.arraycopy(eventQueueData, i1, is, 0, 5);
            queueHead[i] = wrapIndex(queueHead[i] + 1);
            queueCount[i]--;
        }
    }

    /**
     * Must run before the other static calls, which return early or skip work until initialized.
     * Sound data holds 32 ids.
     */
    static void init(int i) {
        players = new Player[playerCount];
        playerSound = new int[playerCount];
        playerPriority = new int[playerCount];
        playerState = new int[playerCount];
        playerParam = new int[playerCount];
        playerLoops = new int[playerCount];
        eventQueueData = new int[playerCount * 7 * 5];
        queueHead = new int[playerCount];
        queueCount = new int[playerCount];
        pendingCommand = new int[6];
        for (int i1 = 0; i1 < playerCount; i1++) {
            playerSound[i1] = -1;
            queueHead[i1] = 0;
            queueCount[i1] = 0;
        }
        slotCount = 32;
        soundData = new byte[32][];
        soundFormats = new int[slotCount];
        initialized = true;
        instance = new SoundPlayer();
        playerThread = new Thread(instance);
        playerThread.start();
    }

    /**
    * Reads entry `i` of resource file `s` into the sound slot `i`,
    * together with the current sample rate as its format.
    */
    static void loadSound(String s, int i, boolean z) {
        if (!initialized) {
            return;
        }
        int slot = i;
        if (slot < 0)
            return;
        GameState.setResourcePath(s);
        byte[] bytes = GameState.readResource(slot);
        int sampleRate = GameState.sampleRate;
        int i1 = slot, format = sampleRate;
        byte[] data = bytes;
        if (!initialized) {
            return;
        }
        // Missing or empty data leaves the slot as it was. The format stored is the sample rate at
        // load time.
        if (data == null || data.length <= 0) {
            return;
        }
        soundData[i1] = data;
        soundFormats[i1] = format;
    }

    static boolean isLoaded(int i) {
        // False before init or for ids past the table.
        if (soundData != null && i < soundData.length && soundData[i] != null) {
            return true;
        }
        return false;
    }

    static void unloadSound(int i) {
        if (!initialized) {
            return;
        }
        int slot = i;
        if (slot < 0)
            return;
        soundData[slot] = null;
    }

    static void startPlayer(int i, int i1, int i2) {
        if (i1 < 0) {
            return;
        }
        // Priority 0, param 100; loops 0 becomes setLoopCount(-1), which loops indefinitely.
        queueEvent(i, 3, i1, 0, 100, i2);
    }

    static final void stopPlayer(int i) {
        queueEvent(i, 4, -1, -1, -1, -1);
    }

    /**
    * Prepares a player slot to play the given sound, creating and realizing
    * the underlying javax.microedition.media.Player if necessary. The request
    * is ignored while the slot is playing with a priority value below the
    * requested one.
    */
    private static void preparePlayer(int i, int i1, int i2) throws IOException, MediaException {
        if (playerState[i] == 2 && playerPriority[i] < i2) {
            return;
        }
        // The same sound already prepared or playing is kept.
        if (playerSound[i] == i1 && playerState[i] != 0) {
            return;
        }
        // The old Player is freed first so a slot never holds two.
        releasePlayer(i);
        if (players[i] == null) {
            if (soundData[i1] == null) {
                return;
            }
            players[i] = Manager.createPlayer(new ByteArrayInputStream(soundData[i1]), GameState.getMediaType(soundFormats[i1]));
        }
        if (players[i] == null) {
            return;
        }
        players[i].realize();
        players[i].prefetch();
        playerState[i] = 1;
        playerSound[i] = i1;
    }

    static void ensureThread() {
        if (playerThread != null && !playerThread.isAlive()) {
            // A Thread that has run cannot start again, so a new one takes its place.
            (playerThread = new Thread(instance)).start();
        }
    }

    // worker loop: drains each player's command queue every 40 ms
    public final void run() {
        // Runs until playerThread is cleared; processing keeps a pass from re-entering.
        while (playerThread != null) {
            if ( initialized && !processing ) {
                processing = true;
                for (int i = 0; i < playerCount; i++) {
                    dequeueEvent( i, pendingCommand );
                    if ( pendingCommand[5] > 0 ) {
                        // A slot marked playing whose Player left STARTED drops to 1, so the
                        // priority guard in preparePlayer stops blocking new requests.
                        if ( playerState[i] == 2 && !(initialized && (i < playerCount) && (players[i] != null) && (players[i].getState() == 400)) ) {
                            playerState[i] = 1;
                        }
                        // Drains every queued command of the slot in one pass; each command's
                        // exception is swallowed so the rest still run.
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
                                    int i1 = pendingCommand[1];
                                    int i2 = pendingCommand[2];
                                    int i3 = pendingCommand[4];
                                    int i4 = pendingCommand[3];
                                    int i5 = i3;
                                    int i6 = i2;
                                    int i7 = i1;
                                    int i8 = i;
                                    // Checked again after preparing, since preparing can be slow.
                                    if ( !GameState.stopRequested ) {
                                        preparePlayer( i8, i7, i6 );
                                        if ( !GameState.stopRequested && (playerState[i8] == 1) && (players[i8] != null) ) {
                                            if ( i5 == 0 ) {
                                                players[i8].setLoopCount( -1 );
                                            } else {
                                                players[i8].setLoopCount( i5 );
                                            }
                                            players[i8].start();
                                            playerState[i8] = 2;
                                            playerParam[i8] = i4;
                                            playerLoops[i8] = i5;
                                            playerPriority[i8] = i6;
                                            playerSound[i8] = i7;
                                        }
                                    }
                                    break;

                                    case 4:
                                    int i9 = i;
                                    if ( players[i9] != null ) {
                                        // Stopping also releases, so the next start builds a new
                                        // Player.
                                        players[i9].stop();
                                        playerState[i9] = 1;
                                        releasePlayer( i9 );
                                    }
                                    break;

                                    case 5:
                                    int i10 = i;
                                    if ( (playerState[i10] == 2) && (players[i10] != null) ) {
                                        players[i10].stop();
                                        playerState[i10] = 3;
                                    }
                                    break;

                                    case 6:
                                    int i11 = i;
                                    if ( (playerState[i11] == 3) && (players[i11] != null) ) {
                                        players[i11].start();
                                        playerState[i11] = 2;
                                    }
                                    break;
                                }
                            } catch (Exception e) {}
                            dequeueEvent( i, pendingCommand );
                        }
                    }
                }

                processing = false;
            }
            try {
                // Polls every 40 ms.
                Thread.sleep(40l);
            } catch (Exception e) {
                continue;
            }
        }
        return;
    }

    /**
     * Player.getState() of the slot, or -1 before init, out of range or with no player.
     */
    static int getPlayerState(int i) {
        if (!initialized) {
            return -1;
        }
        if (i < 0 || i >= playerCount) {
            return -1;
        }
        if (players[i] != null) {
            return players[i].getState();
        }
        return -1;
    }

    // stops and frees the player in slot i
    private static void releasePlayer(int i) throws MediaException {
        if (!initialized) {
            return;
        }
        if (players[i] != null) {
            players[i].stop();
            players[i].deallocate();
            players[i].close();
            players[i] = null;
        }
        // Reset even when no player existed.
        playerState[i] = 0;
        playerSound[i] = -1;
    }

}
