import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game's canvas and main loop. It holds the state that every other class shares (the static
 * fields below), reads the resource packs and the record stores, and drives the states of
 * GameFlow frame by frame.
 */
public class GameState extends Canvas implements Runnable {

    static Display display;
    static GameState instance;
    static Thread frameThread;

    static int screenId;
    static MIDlet midlet;
    static int[][] itemCosts;
    static int[][] entries;
    static boolean questActive;
    static int[][] slots;
    static int stateFlag;
    static int menuMode;
    static int frameTime;
    static int aiMode;
    static int battleState;
    static int boardCounter;
    static SoundPlayer cursor;
    static int cursorX;
    static int cursorY;
    static int cursorZ;
    static int endSlot;
    static int[] team;
    static Fighter[] fighters;
    static boolean levelDone;
    static int activeMember;
    static int phase;
    static byte[][] rowData;
    static int startSlot;
    static int[][] tableRows;
    static int transitionCode;
    static int activeMode;
    static Graphics screenGraphics;
    static int menuSound;
    static int bonus;
    static int pointerX;
    static int pointerY;
    static int cash;
    static int coins;
    static int keyHeld;
    static int population;
    static int progress;
    static boolean mapInitialized;
    static int mapOffsetX;
    static int mapOffsetY;
    static int goodsCount;
    static int worldId;
    static int viewHeight;
    static int viewWidth;
    static int actionMode;
    static int bgmId;
    static boolean busy;
    static int cameraX;
    static int cameraY;
    static int choice;
    static boolean commandReady;
    static boolean confirmPending;
    static boolean cursorVisible;
    static boolean dataFull;
    static int[] sides;
    static int flags;
    static boolean progressFlag;
    static int mapArea;
    static int mapMode;
    static boolean markerAlt;
    static int markerMode;
    static boolean markerPending;
    static int markerX;
    static int markerY;
    static int menuCursor;
    static boolean needsReload;
    static int nextScene;
    static int level;
    static int previousState;
    static int[] prices;
    static int questId;
    static boolean saveExists;
    static int slotIndex;
    static int shopCursor;
    static Object[] shopItems;
    static boolean shortageShown;
    static int stageNo;
    static int turnCount;
    static int defender;
    static boolean alertOn;
    static boolean dirty;
    static int bonusTimer;
    static boolean[] choiceMarks;
    static int flowCounter;
    static Screen currentScreen;
    static int cursorIndex;
    static int delayValue;
    static int eventCount;
    static int eventId;
    static int eventStep;
    static int eventTotal;
    static int[][] history;
    static int[] historyCounts;
    static boolean historyDirty;
    static boolean keepHistory;
    static int keyCode;
    static int keyPressed;
    static int keyReleased;
    static int keyRepeat;
    static int keyRepeatDelay;
    static int keyTimer;
    static int lastRoll;
    static boolean layerCleared;
    static int listRow;
    static int listOffset;
    static int modeFlag;
    static boolean needsRedraw;
    static boolean pendingFlag;
    static boolean pendingMusic;
    static boolean pendingNext;
    static int poolSize;
    static int questKey;
    static Random random;
    static boolean savedPending;
    static boolean sceneActive;
    static int sceneTimer;
    static boolean screenDirty;
    static int scrollOffset;
    static int paletteIndex;
    static int[] slotDurations;
    static int slotStep;
    static Sprite[] spritePool;
    static int stateTimer;
    static int subState;
    static int timerValue;
    static int transitionFlag;
    static boolean running;
    static int bonusRate;
    static boolean isFree;
    static int scrollMaxX;
    static int scrollMaxY;
    static int scrollMinX;
    static int scrollMinY;
    static int slotLimit;
    static int slotsUsed;
    static Object spriteSet;
    static Sprite[] fonts;
    static int randomSeed;
    static int lives;
    static long[] amounts;
    static int bonusCount;
    static int highlightIndex;
    static boolean isMultiplayer;
    static boolean isPaused;
    static String[] labelBuffer;
    static int lastPage;
    static int levelValue;
    static int mode;
    static int gold;
    static String[] names;
    static int playerCount;
    static int playerIndex;
    static int[] playerOrder;
    static int scoreValue;
    static int selectedSlot;
    static int smsTier;
    static int billingSubMode;
    static long timeValue;
    static int cost;
    static int[] costs;
    static boolean critical;
    static int direction;
    static int effectStep;
    static int effectTarget;
    static boolean inField;
    static String[] billingLabels;
    static int lastAction;
    static int lastTarget;
    static int[] layerValues;
    static int arenaLevel;
    static int arenaLimit;
    static boolean arenaLocked;
    static int maxLevel;
    static int misses;
    static int pendingAmount;
    static boolean pendingReset;
    static int targetScreen;
    static boolean randomMode;
    static int rollValue;
    static int lastTargetSlot;
    static boolean selecting;
    static boolean skipped;
    static int arenaSlotCursor;
    static int[] slotIds;
    static int stage;
    static int[][] stageData;
    static int streak;
    static int listCursor;
    static int arenaTarget;
    static int timer;
    static boolean turnActive;
    static int turnStep;
    static int waveIndex;
    static boolean won;
    static int nextState;
    static int activeItem;
    static int battlePhase;
    static int effectAmount;
    static int effectKind;
    static boolean effectPending;
    static int effectTimer;
    static int[][] itemDefs;
    static boolean levelBasedCost;
    static int subMode;
    static int menuTimer;
    static int previousPhase;
    static boolean randomEffect;
    static int setupCost;
    static boolean skipSavePrompt;
    static boolean targetChosen;
    static boolean unitMoving;
    static int[] cells;
    static int firstOption;
    static int gridColumns;
    static boolean gridEnabled;
    static int indexLimit;
    static int itemCount;
    static int itemLimit;
    static int menuKind;
    static int menuLock;
    static int modeLimit;
    static int secondOption;
    static int selectedOption;
    static int viewMode;
    static int ammo;
    static int avCount;
    static int countC;
    static int extraCount;
    static boolean flagS;
    static Object[] itemInfos;
    static int panelLimit;
    static int limitD;
    static boolean panelLocked;
    static boolean noticeShown;
    static int phaseA;
    static int phaseB;
    static int panelPoints;
    static int panelProgress;
    static int score;
    static int selected;
    static Object[] panelSlots;
    static int tabId;
    static int[][] tableData;
    static int total;
    static boolean[] unlocked;
    static boolean altRender;
    static boolean bonusFlag;
    static int bonusIndex;
    static Object[] itemTable;
    static boolean muted;
    static Sprite overlaySprite;
    static int loadProgress;
    static boolean showOverlay;
    static int unlockTarget;
    static boolean collectEnabled;
    static long gameTime;
    static int points;
    static int scrollStep;
    static int bossActive;
    static int bossGroup;
    static int bossIndex;
    static int bossProgress;
    static int bossWinLimit;
    static int bossWins;
    static boolean collectBlocked;
    static int currentArea;
    static boolean overlayShown;
    static boolean questFlag;
    static int questState;
    static int cameraTargetX;
    static int cameraTargetY;
    static int dialogMode;
    static boolean hudDirty;
    static boolean mapDirty;
    static int[][] pointBuffer;
    static boolean tutorialActive;
    static int viewX;
    static int viewY;
    static Screen world;
    static int loadMode;
    static int experience;
    static int experienceMax;
    static int food;
    static int iron;
    static int[] levelTable;
    static int morale;
    static long savedTime;
    static long sessionTime;
    static boolean skipFlag;
    static boolean slotExists;
    static int slotFlags;
    static byte slotLevel;
    static int stone;
    static int taxRate;
    static byte tutoFlag;
    static int wood;
    static int curPop;
    static int curUnits;
    static int health;
    static int maxPop;
    static int maxUnits;
    static boolean pendingDialog;
    static int stageCount;
    static int cursorPosition;
    static int sampleRate;
    static boolean stopRequested;
    static boolean autoMode;
    static int bonusMultiplier;
    static int bonusValue;
    static boolean debugMode;
    static int frameTick;
    static int penaltyValue;
    static int pressCount;
    static int rankLevel;
    static int slotSelected;
    static int[] selectedSlots;
    static int skipCount;
    static int slotCursorPos;
    static int[] slotOrder;
    static int targetMode;
    static int waitTicks;
    static boolean blocked;
    static int mapHeight;
    static int mapWidth;
    static int attempt;
    static int costSlot;
    static int effectCount;
    static int[] effectType;
    static int[] effectX;
    static int[] effectY;
    static int failCount;
    static Sprite[] pendingEffects;
    static int pendingEvent;
    static boolean progressShown;

    GameState(MIDlet owner, Display disp) {
        midlet = owner;
        display = disp;
        instance = this;
        setFullScreenMode(true);
    }

    void init() {
    }

    void resume() {
        display.setCurrent(this);
        if (frameThread == null) {
            frameThread = new Thread(this);
            frameThread.start();
        }
    }

    public void run() {
        while (nextState != -1) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }
    }

    protected void paint(Graphics g) {
        screenGraphics = g;
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    protected void keyPressed(int code) {
    }

    protected void keyReleased(int code) {
    }

    protected void keyRepeated(int code) {
    }

    // ---- resource packs: a pack is a resource holding an int count, then per entry an int length and its bytes

    static byte[][] pack;

    static void setResourcePath(String path) {
        pack = readPack(path);
    }

    static byte[][] readPack(String path) {
        try {
            DataInputStream in = new DataInputStream(GameState.class.getResourceAsStream(path));
            byte[][] entries = new byte[in.readInt()][];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new byte[in.readInt()];
                in.readFully(entries[i]);
            }
            in.close();
            return entries;
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] readResource(int index) {
        return pack == null || index >= pack.length ? null : pack[index];
    }

    static Object loadShorts(int index) {
        byte[] data = readResource(index);
        if (data == null) {
            return null;
        }
        short[] values = new short[data.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = readShort(data, i * 2);
        }
        return values;
    }

    static void closeResource() {
        pack = null;
    }

    // ---- texts: pack entry n holds the texts n*1024 .. n*1024+1023 as UTF strings

    static String[][] texts = new String[16][];

    static String getText(int id) {
        String[] chunk = texts[id >> 10];
        return chunk == null ? null : (id & 1023) < chunk.length ? chunk[id & 1023] : "";
    }

    static void loadLocale(String path, int chunk) {
        String[] loaded = new String[0];
        try {
            byte[][] entries = readPack(path);
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(entries[chunk]));
            loaded = new String[in.readUnsignedShort()];
            for (int i = 0; i < loaded.length; i++) {
                loaded[i] = in.readUTF();
            }
        } catch (Exception e) {
        }
        texts[chunk] = loaded;
    }

    /** Replaces {0}, {1}, ... in the template by the arguments. */
    static String formatText(String template, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String key = "{" + i + "}";
            int at = template.indexOf(key);
            if (at >= 0) {
                template = template.substring(0, at) + args[i] + template.substring(at + key.length());
            }
        }
        return template;
    }

    // ---- big-endian byte arrays

    static int readInt(byte[] b, int off) {
        return (b[off] << 24) | ((b[off + 1] & 255) << 16) | ((b[off + 2] & 255) << 8) | (b[off + 3] & 255);
    }

    static short readShort(byte[] b, int off) {
        return (short) ((b[off] << 8) | (b[off + 1] & 255));
    }

    static byte readByte(byte[] b, int off) {
        return b[off];
    }

    static long readLong(byte[] b, int off) {
        return ((long) readInt(b, off) << 32) | (readInt(b, off + 4) & 0xFFFFFFFFL);
    }

    static void readBytes(byte[] src, int off, byte[] dst, int len) {
        System.arraycopy(src, off, dst, 0, len);
    }

    static int writeByte(byte[] b, int off, byte v) {
        b[off] = v;
        return off + 1;
    }

    static int writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
        return off + 4;
    }

    static int writeLong(byte[] b, int off, long v) {
        writeInt(b, off, (int) (v >> 32));
        return writeInt(b, off + 4, (int) v);
    }

    static void copyShorts(short[] src, int srcOff, short[] dst, int len) {
        System.arraycopy(src, srcOff, dst, 0, len);
    }

    // ---- record stores: one store per name, the data in its first record

    static void saveFile(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    static byte[] loadFile(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- drawing helpers

    static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    static void clearRect(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    static void drawRect(Graphics g, int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    static int randomInt(int min, int max) {
        return min + (random.nextInt() & 0x7FFFFFFF) % (max - min);
    }
}
