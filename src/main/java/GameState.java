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
    static int originX;
    static int originY;

    static int screenId;
    static MIDlet midlet;
    static int[][] prizeTable;
    static int[][] soldierTable;
    static boolean questActive;
    static int[][] inventory;
    static int stateFlag;
    static int menuMode;
    static int frameTime;
    static int battleState;
    static int boardCounter;
    static SoundPlayer cursor;
    static int cursorX;
    static int cursorY;
    static int cursorZ;
    static int endSlot;
    static int[] turnOrder;
    static Fighter[] fighters;
    static boolean attackDone;
    static int activeMember;
    static int arenaPhase;
    static byte[][] rowData;
    static int startSlot;
    static int[][] battleItemTable;
    static int transitionCode;
    static Graphics screenGraphics;
    static int populationCap;
    static int pointerX;
    static int pointerY;
    static int cash;
    static int keyHeld;
    static int population;
    static int energy;
    static boolean mapInitialized;
    static int mapOffsetX;
    static int mapOffsetY;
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
    static int[] turnQueue;
    static int flags;
    static boolean visitingOtherWorld;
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
    static int previousState;
    static int[] prices;
    static int slotIndex;
    static int barracksSoldier;
    static boolean shortageShown;
    static int stageNo;
    static int turnCount;
    static int defender;
    static boolean alertOn;
    static boolean dirty;
    static int bonusTimer;
    static boolean[] boughtFighters;
    static int flowCounter;
    static Screen currentScreen;
    static int cursorIndex;
    static int delayValue;
    static int eventCount;
    static int eventId;
    static int eventStep;
    static int eventTotal;
    static int[][] buildCounts;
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
    static int battleMapPage;
    static boolean needsRedraw;
    static boolean pendingFlag;
    static boolean pendingMusic;
    static boolean pendingNext;
    static int fontCount = 4;
    static int questRegion;
    static Random random;
    static boolean savedPending;
    static boolean sceneActive;
    static int sceneTimer;
    static boolean screenDirty;
    static int loadProgress;
    static int paletteIndex;
    static int[] menuButtons;
    static int menuButtonIndex;
    static int stateTimer;
    static int timerValue;
    static int transitionFlag;
    static boolean running;
    static int scrollMaxX;
    static int scrollMaxY;
    static int scrollMinX;
    static int scrollMinY;
    static Sprite[] fonts;
    static long[] amounts;
    static int bonusCount;
    static int highlightIndex;
    static boolean isMultiplayer;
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
    static int cost;
    static int[] costs;
    static boolean critical;
    static int direction;
    static int effectStep;
    static int effectTarget;
    static boolean playerActing;
    static String[] billingLabels;
    static int lastTarget;
    static int[] layerValues;
    static int battleRegion;
    static int newestRegionStages;
    static boolean arenaLocked;
    static int newestRegion;
    static int misses;
    static int pendingAmount;
    static boolean pendingReset;
    static int targetScreen = -1;
    static boolean randomMode;
    static int rollValue;
    static int lastTargetSlot;
    static boolean selecting;
    static boolean winNoticePending;
    static int battleStageIndex;
    static int[] slotIds;
    static int stage;
    static int[][] stageData;
    static int streak;
    static int listCursor;
    static int newestStage;
    static int arenaTimer;
    static boolean turnActive;
    static int turnStep;
    static int playerLevel;
    static boolean won;
    static int nextState;
    static int activeItem;
    static int battlePhase;
    static int effectAmount;
    static int effectKind;
    static boolean effectPending;
    static int effectTimer;
    static boolean levelBasedCost;
    static int subMode;
    static int menuTimer;
    static int previousPhase;
    static boolean randomEffect;
    static int setupCost;
    static boolean skipSavePrompt;
    static boolean targetChosen;
    static boolean unitMoving;
    static int[] arenaPrizes;
    static int newestStageRound;
    static int regionStageCount;
    static boolean gridEnabled;
    static int openStageLimit;
    static int chosenStage;
    static int regionNewestStage;
    static int menuKind;
    static int openRegionLimit;
    static int wonStageRound;
    static int chosenStageRow;
    static int viewMode;
    static int ammo;
    static int avCount;
    static int inventoryRowShown;
    static boolean flagS;
    static int lastOpenStage;
    static int limitD;
    static boolean panelLocked;
    static boolean noticeShown;
    static int focusedRegion;
    static int phaseB;
    static int score;
    static int total;
    static boolean fighterSaleShown;
    static boolean bonusFlag;
    static int bonusIndex;
    static boolean muted;
    static Sprite overlaySprite;
    static boolean showOverlay;
    static int unlockTarget;
    static boolean collectEnabled;
    static long gameTime;
    static int experiencePoints;
    static int nextLevelExp;
    static int bossActive;
    static int bossGroup;
    static int bossIndex;
    static int bossProgress;
    static int bossWinLimit;
    static int bossWins;
    static boolean collectBlocked;
    static int currentArea;
    static boolean overlayShown;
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
    static int loadMode;
    static int experience;
    static int experienceMax;
    static int food;
    static int[] levelTable;
    static long savedTime;
    static long sessionTime;
    static boolean skipFlag;
    static boolean slotExists;
    static int slotFlags;
    static byte slotLevel;
    static int taxRate;
    static byte tutoFlag;
    static int curUnits;
    static int maxUnits;
    static boolean pendingDialog;
    static int stageCount;
    static int cursorPosition;
    static int sampleRate;
    static boolean canvasHidden;
    static boolean autoMode;
    static int bonusMultiplier;
    static boolean debugMode;
    static int frameTick;
    static int lastDamage;
    static int pressCount;
    static int rankLevel;
    static int loadResumeEntry;
    static int wonPrizeSlot;
    static int shopRowShown;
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
    static boolean tutorialDone;
    static int playCount;
    static int fadeAlpha;
    static int selectedStage;
    static int transitionStep;
    static boolean questPending;
    static int battleReward;

    GameState(MIDlet owner, Display disp) {
        midlet = owner;
        display = disp;
        instance = this;
        setFullScreenMode(true);
    }

    // key bits: the number keys 1 to 9 at bits 1 to 9 and the directions as Economy reads them
    static final int KEY_UP = 0x400;
    static final int KEY_DOWN = 0x800;
    static final int KEY_LEFT = 0x1000;
    static final int KEY_RIGHT = 0x2000;
    static final int KEY_FIRE = 0x4000;
    static final int KEY_SOFT_LEFT = 0x8000;
    static final int KEY_SOFT_RIGHT = 0x10000;
    static final int KEY_OTHER = 0x20000;
    // keys as the event thread records them, turned into the key fields once a frame
    private static int keysDown;
    private static int keysHit;
    private static int keysUp;
    private static int lastCode;

    // the 128x160 frame every page draws into
    static Image buffer;
    private static int shownState = -1;

    // the layers each state draws, by state
    static final int[][] stateLayers = {
        {}, {}, {0}, {20}, {1}, {12}, {}, {}, {}, {4, 2}, {}, {}, {2, 3}, {}, {13}, {}, {}, {11}, {2, 3}, {2, 3},
        {16}, {}, {15}, {}, {}, {5}, {5}, {17}, {}, {21}, {22, 24}, {23}, {27, 9}, {25}, {31}, {28}, {29}, {22, 24},
        {30}, {26}, {26}
    };

    void init() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        setOrigin((viewWidth - 128) >> 1, (viewHeight - 160) >> 1);
        buffer = Image.createImage(128, 160);
        screenGraphics = buffer.getGraphics();
        random = new Random();
        fonts = new Sprite[fontCount];
        inventory = new int[UiLayout.inventorySize][2];
        // the values of the three tile layers that LevelManager.restoreTileLayers puts back as the quest screens open
        layerValues = new int[3];
        ResourceCache.loadEntryTable();
        soldierTable = loadTable(0, 64);
        battleItemTable = loadTable(2, 64);
        // the buildings by category * 50 + kind, from their code in column 4
        TableReader buildings = new TableReader().load("/9", 5);
        for (int i = 0; i < buildings.rowCount; i++) {
            Screen.buildingTable[buildings.rows[i][4] / 100 * 50 + buildings.rows[i][4] % 100] = buildings.rows[i];
        }
        // the experience each level needs
        int[][] levels = loadTable(8, 41);
        levelTable = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            levelTable[i] = levels[i] == null ? 0 : levels[i][1];
        }
        stageData = loadTable(6, 64);
        prizeTable = loadTable(7, 64);
        StageSetup.initLayers("/L", 128, 160, false);
        QuestManager.initTables();
        QuestScript.load();
        Pickup.init();
        Pickup.reset();
        SoundManager.initSounds();
        SoundManager.selectSoundSet(0);
        SoundManager.loadAll();
        GameUtil.resetSlotStates();
        GameFlow.clearGameData();
        GameFlow.resetBuildHistory();
        // the key repeat starts after 5 frames, not on the third frame a key is held
        GameFlow.resetKeyInput();
        SaveSlotStore.loadKingdomData();
        // whether the tutorial was ever finished (written at its end); the tutorial itself begins
        // with every kingdom that has no save (loadStep)
        byte[] flag = loadFile("tutoflag");
        tutoFlag = flag == null ? 0 : flag[0];
        loadBilling();
        // the in-game menu's buttons (layer 13, by entry[16]) in focus order; 2, the more-games link, needs an Ad-URL
        menuButtons = getAdUrl() == null || getAdUrl().equals("0") ? new int[] {3, 4, 5, 6, 9} : new int[] {2, 3, 4, 5, 6, 9};
        running = true;
        new Thread(new GameLoop()).start();
        GameFlow.changeState(3, true);
    }

    /** Reads table entry of pack "/9" into rows indexed by their first column. */
    static int[][] loadTable(int entry, int size) {
        int[][] rows = new int[size][];
        Bits.indexRows(new TableReader().load("/9", entry), rows);
        return rows;
    }

    void resume() {
        display.setCurrent(this);
        canvasHidden = false;
        if (frameThread == null) {
            frameThread = new Thread(this);
            frameThread.start();
        }
    }

    protected void hideNotify() {
        canvasHidden = true;
        SoundManager.stopAll();
    }

    protected void showNotify() {
        canvasHidden = false;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (nextState != -1) {
            long now = System.currentTimeMillis();
            frameTime = (int) (now - last);
            last = now;
            gameTime += frameTime;
            stateTimer++;
            frameTick++;
            readKeys();
            try {
                update();
                render(screenGraphics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            long spent = System.currentTimeMillis() - now;
            try {
                Thread.sleep(spent < 50 ? 50 - spent : 1);
            } catch (Exception e) {
            }
        }
    }

    private static synchronized void readKeys() {
        keyPressed = keysHit;
        keyReleased = keysUp;
        keyHeld = keysDown | keysHit;
        keyCode = lastCode;
        keysHit = 0;
        keysUp = 0;
        // a key held past keyRepeatDelay frames repeats every other frame
        if (keyHeld != 0 && keyPressed == 0) {
            keyTimer++;
        } else {
            keyTimer = 0;
        }
        keyRepeat = keyPressed | (keyTimer > keyRepeatDelay && (keyTimer & 1) == 0 ? keyHeld : 0);
    }

    private int bitOf(int code) {
        if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
            return code == Canvas.KEY_NUM0 ? KEY_OTHER : 1 << (code - Canvas.KEY_NUM0);
        }
        if (code == -6) {
            return KEY_SOFT_LEFT;
        }
        if (code == -7) {
            return KEY_SOFT_RIGHT;
        }
        int action = 0;
        try {
            action = getGameAction(code);
        } catch (Exception e) {
        }
        switch (action) {
            case Canvas.UP:
                return KEY_UP;
            case Canvas.DOWN:
                return KEY_DOWN;
            case Canvas.LEFT:
                return KEY_LEFT;
            case Canvas.RIGHT:
                return KEY_RIGHT;
            case Canvas.FIRE:
                return KEY_FIRE;
        }
        return KEY_OTHER;
    }

    protected void keyPressed(int code) {
        synchronized (GameState.class) {
            lastCode = code;
            keysHit |= bitOf(code);
            keysDown |= bitOf(code);
        }
    }

    protected void keyReleased(int code) {
        synchronized (GameState.class) {
            keysUp |= bitOf(code);
            keysDown &= ~bitOf(code);
        }
    }

    // keys of this frame, the number keys 2, 4, 6, 8 and 5 standing for the directions and fire
    static boolean hit(int bits) {
        return (keyRepeat & bits) != 0;
    }

    static boolean up() {
        return hit(KEY_UP | 0x4);
    }

    static boolean down() {
        return hit(KEY_DOWN | 0x100);
    }

    static boolean left() {
        return hit(KEY_LEFT | 0x10);
    }

    static boolean right() {
        return hit(KEY_RIGHT | 0x40);
    }

    static boolean fire() {
        return (keyPressed & (KEY_FIRE | 0x20)) != 0;
    }

    static boolean softLeft() {
        return (keyPressed & KEY_SOFT_LEFT) != 0;
    }

    static boolean softRight() {
        return (keyPressed & KEY_SOFT_RIGHT) != 0;
    }

    static void goTo(int state) {
        GameFlow.leaveState(screenId);
        GameFlow.changeState(state, true);
    }

    /** One frame of the current state: its keys first, then its timed work. */
    static void update() {
        if (screenId != shownState) {
            shownState = screenId;
            for (int i = 0; i < stateLayers[screenId].length; i++) {
                ensureLayer(stateLayers[screenId][i]);
            }
        }
        if (SessionState.dialogOpen && SessionState.dialogKind != 0) {
            dialogKeys();
            return;
        }
        if (QuestScript.active) {
            tutorialFrame();
        }
        switch (screenId) {
            case 3:
                if (left() || right()) {
                    SessionState.toggleAnswer();
                }
                if (fire() || softLeft() || softRight()) {
                    SoundManager.enabled = softLeft() || !softRight() && SessionState.answer == UiLayout.answerYes;
                    SessionState.answer = 0;
                    goTo(4);
                }
                break;
            case 4:
                if (keyPressed != 0) {
                    pressEntry(1, -1);
                }
                break;
            case 5:
                loadStep();
                break;
            case 9: // the shop
                shopKeys();
                break;
            case 12: // the map: 12 in the tutorial, 18 at home, 19 in another world
            case 18:
            case 19:
                // layer 3: entry 0 is button 0 (the slide menu, or the confirm of a bought building
                // being placed; on 19 the way home), entries 1-4 the slide menu's buttons, 11-13 the
                // second menu's (mapMenuState 7); layer 2: entry 6 is the menu button (state 14)
                if (currentScreen == null || screenId == 19) {
                    if (fire() || softLeft()) {
                        SpriteManager.currentSlot = 0;
                        press(3);
                    }
                    break;
                }
                if (currentScreen.mode != 0) {
                    // placing: the arrows move it, fire or the right soft key puts it down where it
                    // fits, the left soft key gives it up
                    if (softLeft()) {
                        currentScreen.cancel();
                        SoundManager.playSoundOf(20);
                    } else if ((fire() || softRight()) && currentScreen.mode == 1) {
                        SpriteManager.currentSlot = 0;
                        press(3);
                    } else if (fire() || softRight()) {
                        SoundManager.playSoundOf(20);
                    }
                    Economy.movePointer();
                } else if (SpriteManager.mapMenuState == 3 || SpriteManager.mapMenuState == 7) {
                    // a menu is open: the arrows move the focus over its buttons, fire presses one,
                    // its soft key closes it
                    if (SpriteManager.currentSlot == 0 || up() || left()) {
                        Screen.moveFocus(SpriteManager.currentSlot == 0 ? 1 : -1);
                    } else if (down() || right()) {
                        Screen.moveFocus(1);
                    }
                    if (up() || left() || down() || right()) {
                        SoundManager.playSoundOf(20);
                    }
                    if (fire()) {
                        press(3);
                    } else if (softLeft() && SpriteManager.mapMenuState == 3) {
                        SpriteManager.currentSlot = 0;
                        press(3);
                    } else if (softRight() && SpriteManager.mapMenuState == 7) {
                        SpriteManager.mapMenuState = 0;
                        SoundManager.playSoundOf(20);
                    }
                } else if (SpriteManager.mapMenuState == 0) {
                    // the arrows move the cursor (and the camera at the edges), fire taps the
                    // building under it, the left soft key slides the menu open, the right one
                    // opens the second menu, 0, * or # the in-game menu
                    if (softLeft()) {
                        SpriteManager.currentSlot = 0;
                        press(3);
                    } else if (softRight()) {
                        SpriteManager.mapMenuState = 7;
                        SpriteManager.currentSlot = 0;
                        SoundManager.playSoundOf(20);
                    } else if ((keyPressed & KEY_OTHER) != 0) {
                        pressEntry(2, 6);
                    } else if (fire()) {
                        currentScreen.tap(pointerX, pointerY);
                    }
                    Economy.movePointer();
                }
                if (screenId == 12 || screenId == 18) {
                    Pickup.update();
                    currentScreen.tick();
                    QuestManager.advancePending();
                }
                break;
            case 13: // the quest screens
                questKeys();
                break;
            case 14: // the in-game menu
                // the focus steps through the buttons in menuButtons order; the right soft key
                // goes back to the map (the HUD opens the menu on 12 in the tutorial, else on 18)
                if (softRight()) {
                    goTo(QuestScript.active ? 12 : 18);
                    SoundManager.playSoundOf(20);
                    break;
                }
                if (up() || down()) {
                    menuButtonIndex = (menuButtonIndex + (down() ? 1 : menuButtons.length - 1)) % menuButtons.length;
                    SoundManager.playSoundOf(20);
                }
                SpriteManager.currentSlot = menuButtons[menuButtonIndex];
                EventScript.processTriggers(13, 0, 0, 1, false);
                if (fire() || softLeft()) {
                    press(13);
                }
                break;
            case 17: // level up
                // layer 11 shows the new level and what it opens; entry 5 is button 20 (back)
                unlockTarget = playerLevel;
                if (fire() || softLeft() || softRight()) {
                    pressEntry(11, 5);
                }
                break;
            case 20: // not enough money
                // entry 4 of layer 16 is button 13 (buy gems or gold), entry 6 button 14 (back)
                if (fire() || softLeft()) {
                    pressEntry(16, 4);
                } else if (softRight()) {
                    pressEntry(16, 6);
                }
                break;
            case 22: // buying premium currency
                // mode is the panel of layer 15 (its entries tagged 0 or mode show): 0 the start,
                // 1 and 2 the packages of gems and of gold, 3 the chosen package, 6 and 7 a
                // package received. The HUD's buttons 4 and 6 open a page directly (choice).
                if (choice != 0) {
                    mode = direction = choice;
                    choice = 0;
                }
                if (mode == 1 || mode == 2) {
                    if (left() || right() || up() || down()) {
                        highlightIndex ^= left() || right() ? 1 : 2;
                        SoundManager.playSoundOf(20);
                    } else if (fire()) {
                        costSlot = highlightIndex;
                        WaveController.selectTarget(costSlot);
                        SoundManager.playSoundOf(20);
                    } else if (softRight()) {
                        mode = 0;
                        SoundManager.playSoundOf(20);
                    }
                } else if (mode == 3) {
                    if (fire()) {
                        LevelManager.exchangeCurrency(costSlot, direction);
                    } else if (softLeft()) {
                        WaveController.checkPurchase();
                    } else if (softRight()) {
                        mode = direction;
                        SoundManager.playSoundOf(20);
                    }
                } else if (left() || right()) {
                    mode = direction = left() ? 1 : 2;
                    SoundManager.playSoundOf(20);
                } else if (softRight()) {
                    GameFlow.leaveState(screenId);
                    GameFlow.changeState(pendingEvent, false);
                    SoundManager.playSoundOf(20);
                }
                break;
            case 25: // the pages of the options
            case 26: // the pages of the menu
                // layer 5 (MenuPainter.paintPages) shows text helpTopicStarts[helpTopic] + helpPage a
                // few lines at a time; a key shows the next lines, then the next text
                if (stateTimer <= 1) {
                    SpriteManager.helpTopic = 0;
                    SpriteManager.helpPage = 0;
                    SpriteManager.textFirstLine = 0;
                    SpriteManager.scrollPending = false;
                }
                if (softRight()) {
                    goTo(screenId == 25 ? 27 : 14);
                    SoundManager.playSoundOf(20);
                    break;
                }
                if (fire() || softLeft() || down() || right()) {
                    if (!SpriteManager.textEndShown) {
                        SpriteManager.scrollPending = true;
                    } else if (!MenuPainter.isAtSegmentEnd() || SpriteManager.helpTopic < SpriteManager.helpTopicStarts.length - 1) {
                        if (MenuPainter.isAtSegmentEnd()) {
                            SpriteManager.helpTopic++;
                            SpriteManager.helpPage = 0;
                        } else {
                            SpriteManager.helpPage++;
                        }
                        SpriteManager.textFirstLine = 0;
                        SpriteManager.textEndShown = false;
                    }
                    SoundManager.playSoundOf(29);
                }
                break;
            case 27: // the options
                if (softRight()) {
                    goTo(14);
                    SoundManager.playSoundOf(20);
                    break;
                }
                if (up() || down()) {
                    moveFocus(17, down() ? 1 : -1, false);
                }
                EventScript.processTriggers(17, 0, 0, 1, false);
                if (fire() || softLeft()) {
                    press(17);
                }
                break;
            case 29: // the data page
                // layer 21: entries 2 and 4 are its buttons 0 (save now) and 1 (a new kingdom),
                // focused by index; the right soft key goes back to the menu
                if (softRight()) {
                    goTo(14);
                    SoundManager.playSoundOf(20);
                    break;
                }
                if (stateTimer <= 1) {
                    SpriteManager.currentSlot = 2;
                }
                if (up() || down()) {
                    moveFocus(21, down() ? 1 : -1, false);
                }
                EventScript.processTriggers(21, 0, 0, 1, false);
                if (fire() || softLeft()) {
                    press(21);
                }
                break;
            case 30: // a battle round and an arena round
            case 37:
                battleKeys();
                battleFrame();
                break;
            case 31: // the inventory
                inventoryKeys();
                break;
            case 32: // the battle map
                battleMapKeys();
                break;
            case 33: // a barracks training
            case 34: // a building producing
                // layers 25 and 31 count down and go back to the map at zero; a key goes back sooner
                // (in the tutorial to its map, 12)
                if (currentScreen != null) {
                    currentScreen.tick();
                }
                if (fire() || softLeft() || softRight()) {
                    goTo(QuestScript.active ? 12 : 18);
                }
                break;
            case 35: // choosing a soldier to train
                // layer 28 shows one soldier of the list at a time, barracksSoldier (0..9), which is also
                // the list's first row (shopIndex); entries 9 and 10 step to the previous and the next
                // one, 11 goes back to the map (not in the tutorial), 13 trains the soldier shown and
                // keeps the focus
                SpriteManager.shopIndex = barracksSoldier;
                if (up() || left() || down() || right()) {
                    SpriteManager.currentSlot = up() || left() ? 9 : 10;
                    press(28);
                    SpriteManager.currentSlot = 13;
                }
                if (fire() || softLeft()) {
                    SpriteManager.currentSlot = 13;
                    press(28);
                } else if (softRight() && !QuestScript.active) {
                    SpriteManager.currentSlot = 11;
                    press(28);
                }
                if (screenId == 35) {
                    SpriteManager.shopIndex = barracksSoldier;
                    EventScript.processTriggers(28, 0, 0, 1, false);
                }
                break;
            case 36: // the arena's tiers
                arenaKeys();
                break;
            case 38: // buying energy
                // the four offers are the slots 16 21 / 26 31 of a 2x2 grid
                int offer = SpriteManager.currentSlot;
                if (right()) {
                    MenuNavigator.moveOfferRight();
                } else if (left()) {
                    MenuNavigator.moveOfferLeft();
                } else if (down()) {
                    MenuNavigator.moveOfferDown();
                } else if (up()) {
                    MenuNavigator.moveOfferUp();
                }
                if (offer != SpriteManager.currentSlot) {
                    SoundManager.playSoundOf(20);
                }
                if (fire() || softLeft()) {
                    MenuNavigator.buyEnergyOffer();
                } else if (softRight()) {
                    goTo(visitingOtherWorld ? 19 : 18);
                    SoundManager.playSoundOf(20);
                }
                break;
            case 39: // after a battle
            case 40:
                afterBattleKeys();
                break;
        }
    }

    // ---- the shop (state 9) and the inventory (state 31)

    /**
     * The shop, layer 4 (SpriteManager.handleShopInput): entries 20-23 are the four rows of a page,
     * 11-14 the tabs of the four categories, 15 and 16 the arrows that turn the page, 17 back to
     * the map. Left and right change the category, up and down move over the rows and turn the
     * page at its ends, fire or the left soft key buys the row, the right soft key goes back.
     * shopRowShown stays 0 until a row is chosen: the category's name shows, then the row's.
     */
    static void shopKeys() {
        if (SessionState.dialogOpen) {
            return;
        }
        if (stateTimer <= 1 && previousState != 20) {
            shopRowShown = SpriteManager.itemHighlighted ? 1 : 0;
        }
        if (SpriteManager.itemHighlighted) {
            // the row ItemMenu.selectItem marked for the item the shop opens on
            SpriteManager.currentSlot = SpriteManager.highlightedEntry;
        }
        int row = SpriteManager.currentSlot - 20;
        int count = SpriteManager.categoryItemCounts[SpriteManager.selectedCategory];
        if (left() || right()) {
            SpriteManager.currentSlot = 11 + (SpriteManager.selectedCategory + (right() ? 1 : 3)) % 4;
            press(4);
            SpriteManager.currentSlot = 20;
            shopRowShown = 0;
        } else if (down() && row < 3 && SpriteManager.rowOffset + row + 1 < count || up() && row > 0) {
            SpriteManager.currentSlot += down() ? 1 : -1;
            SoundManager.playSoundOf(20);
        } else if (down() && SpriteManager.rowOffset + 4 < count) {
            SpriteManager.currentSlot = 16;
            press(4);
            SpriteManager.currentSlot = 20;
        } else if (up() && SpriteManager.rowOffset > 0) {
            SpriteManager.currentSlot = 15;
            press(4);
            SpriteManager.currentSlot = 23;
        } else if (fire() || softLeft()) {
            shopRowShown = 1;
            press(4);
        } else if (softRight()) {
            SpriteManager.currentSlot = 17;
            press(4);
        }
        if (up() || down()) {
            shopRowShown = 1;
        }
        if (screenId == 9) {
            EventScript.processTriggers(4, 0, 0, 1, false);
        }
    }

    /**
     * The inventory, layer 23 (EventScript.processTriggers): entries 16-19 are the four rows of a
     * page, 11-13 the tabs of category 0 (soldiers), 1 (battle items) and 2 (buildings kept for
     * later, the only ones used from here), 5 and 6 the arrows, 7 back to the map. The keys work
     * as in the shop; fire uses a building on the map. inventoryRowShown stays 0 until a soldier or an
     * item is chosen: the category's name shows, then the row's (the painter names no building).
     */
    static void inventoryKeys() {
        if (SessionState.dialogOpen) {
            return;
        }
        if (stateTimer <= 1) {
            inventoryRowShown = 0;
        }
        int row = SpriteManager.currentSlot - 16;
        int count = Bits.countFilled(SpriteManager.listCategory);
        if (left() || right()) {
            SpriteManager.currentSlot = 11 + (SpriteManager.listCategory + (right() ? 1 : 2)) % 3;
            press(23);
            SpriteManager.currentSlot = 16;
            inventoryRowShown = 0;
        } else if (down() && row < 3 && SpriteManager.inventoryTop + row + 1 < count || up() && row > 0) {
            SpriteManager.currentSlot += down() ? 1 : -1;
            SoundManager.playSoundOf(20);
        } else if (down() && SpriteManager.inventoryTop + 4 < count) {
            SpriteManager.currentSlot = 6;
            press(23);
            SpriteManager.currentSlot = 16;
        } else if (up() && SpriteManager.inventoryTop > 0) {
            SpriteManager.currentSlot = 5;
            press(23);
            SpriteManager.currentSlot = 19;
        } else if (fire() || softLeft()) {
            press(23);
            // a soldier of the army can be sold for its price in gold (Bits.sellSoldier)
            if (SpriteManager.listCategory == 0 && SpriteManager.inventoryTop + row < count && !QuestScript.active) {
                SessionState.showDialog(2, 11650);
            }
        } else if (softRight()) {
            SpriteManager.currentSlot = 7;
            press(23);
        }
        if ((up() || down()) && count > 0 && SpriteManager.listCategory < 2) {
            inventoryRowShown = 1;
        }
        if (screenId == 31) {
            EventScript.processTriggers(23, 0, 0, 1, false);
        }
    }

    // ---- battles and the arena (states 30, 32, 36, 37, 39 and 40)

    /**
     * The keys of a battle (state 30) by menuMode: 0 placing the troops, 1 paying and starting, 2
     * choosing the enemy a soldier attacks, 3 the items, 4 the options; and of an arena round (37).
     */
    static void battleKeys() {
        if (screenId == 37) {
            // 5 stops the wheel; once the prize is shown, 5 leaves
            if (fire() && menuMode == 6) {
                Bits.leaveArena();
                BoardController.clearBattleData();
            } else if (fire() && arenaPhase == 2) {
                arenaTimer = 0;
            }
            return;
        }
        switch (menuMode) {
            case 0: // left/right the soldier of the list, up/down the field slot, 5 places it
                if (left()) {
                    MenuController.moveListCursorBack();
                } else if (right()) {
                    MenuController.moveListCursorForward();
                } else if (up()) {
                    MenuController.moveSlotCursorBack();
                } else if (down()) {
                    MenuController.moveSlotCursorForward();
                } else if (fire()) {
                    MenuController.placeSelectedUnit();
                } else if (softLeft() && MenuController.allSlotsFilled()) {
                    menuMode = 1;
                    SoundManager.playSoundOf(20);
                } else if (softRight()) {
                    MenuController.openOptionsScreen();
                }
                break;
            case 1:
                if (fire() || softLeft()) {
                    MenuController.finishSetupRound();
                } else if (softRight()) {
                    menuMode = 0;
                    SoundManager.playSoundOf(20);
                }
                break;
            case 2:
                if (battlePhase != 1) {
                    break;
                }
                if (up() || left()) {
                    MenuController.moveSlotCursorBack();
                } else if (down() || right()) {
                    MenuController.moveSlotCursorForward();
                } else if (fire()) {
                    MenuController.startPlayerAttack();
                    // the attack runs: no keys until the turn is over
                    battlePhase = 0;
                    busy = true;
                    commandReady = false;
                } else if (softLeft()) {
                    MenuController.openItemList();
                } else if (softRight()) {
                    MenuController.openOptionsScreen();
                }
                break;
            case 3:
                if (up() || left()) {
                    MenuController.moveListCursorBack();
                } else if (down() || right()) {
                    MenuController.moveListCursorForward();
                } else if (fire() || softLeft()) {
                    MenuController.useBattleItem();
                } else if (softRight()) {
                    MenuController.closeItemList();
                }
                break;
            case 4:
                if (left() || up()) {
                    MenuController.moveSlotCursorBack();
                } else if (right() || down()) {
                    MenuController.moveSlotCursorForward();
                } else if (fire() || softLeft()) {
                    MenuController.openOptionDialog();
                } else if (softRight()) {
                    MenuController.resumeGame();
                }
                break;
        }
    }

    /**
     * One frame of a battle once its troops are placed: the fighters take their turns in the order
     * LevelManager.buildTurnOrder gives; a soldier of the player waits for the player's target
     * (battlePhase 1), an enemy attacks a soldier at random. The battle ends when one side is
     * down (LevelManager.isBattleOver), the winner being paid the stage's reward.
     */
    static void battleFrame() {
        if (screenId != 30 && screenId != 37) {
            return;
        }
        BoardController.updateFighters();
        if (cursor != null && cursor.animId < 0) {
            cursor.startAnim(0, -1);
        }
        if (screenId == 37) {
            arenaFrame();
            return;
        }
        if (winNoticePending) {
            // the notice of a stage's third win has been read: on to the screen after the battle
            if (!SessionState.dialogOpen) {
                winNoticePending = false;
                targetScreen = 39;
                SpriteManager.createSpritePlayers(12, true, -1);
                goTo(5);
            }
            return;
        }
        if (turnOrder == null) {
            if (menuMode != 2) {
                return;
            }
            LevelManager.buildTurnOrder();
            LevelManager.fillTurnQueue(0, activeMember);
        }
        int target = LevelManager.codeToSlot(SpriteManager.currentSlot);
        cursorX = battlePhase == 1 && menuMode == 2 && target >= 0 ? fighters[target].posX : -100;
        cursorY = cursorX == -100 ? -100 : fighters[target].posY - 18;
        if (battlePhase == 4) {
            // an item works for a while, then the turn goes on
            if (--effectTimer <= 0) {
                battlePhase = previousPhase;
            }
            return;
        }
        Fighter acting = fighters[turnOrder[activeMember]];
        if (busy && turnStep == 0 && acting.state == 2) {
            // the blow lands: the defender loses what computeDamage gives (hp is hp)
            lastDamage = LevelManager.computeDamage();
            fighters[defender].hp = Math.max(0, fighters[defender].hp - lastDamage);
            fighters[defender].setState(3);
            turnStep = 1;
        }
        if (attackDone) {
            // the attacker is back (BoardController.updateFighters): the next fighter's turn
            attackDone = false;
            busy = false;
            turnActive = false;
            activeMember = (activeMember + 1) % UiLayout.fighterCount;
            LevelManager.fillTurnQueue(0, activeMember);
        }
        for (int i = 0; i < UiLayout.fighterCount; i++) {
            // nothing goes on while a soldier still walks in, or a hit or a fall still shows
            if (busy || fighters[i].sprite != null && fighters[i].state != 0 && fighters[i].state != 2) {
                return;
            }
        }
        if (LevelManager.isBattleOver()) {
            if (won) {
                Economy.addCoins(battleReward);
            }
            LevelManager.onBattleEnd();
            return;
        }
        if (turnActive || menuMode != 2) {
            return;
        }
        if (acting.hp <= 0) {
            activeMember = (activeMember + 1) % UiLayout.fighterCount;
            return;
        }
        turnActive = true;
        turnStep = 0;
        battleState = 2;
        if (turnOrder[activeMember] < UiLayout.teamSize) {
            playerActing = true;
            battlePhase = 1;
            commandReady = true;
            cursorVisible = true;
            actionMode = 1;
            SpriteManager.currentSlot = LevelManager.slotToCode(LevelManager.findLivingFighter());
        } else {
            // as MenuController.startPlayerAttack does for the player: a shot, or a walk to the target
            playerActing = false;
            battlePhase = 0;
            busy = true;
            defender = LevelManager.pickRandomLivingPlayer();
            if (Bits.getSoldierValue(acting.soldierId, 10) == 2) {
                acting.startAttack();
            } else {
                acting.startWalk(acting.posX, acting.posY, fighters[defender].posX + acting.moveDx,
                        fighters[defender].posY + acting.moveDy);
            }
        }
    }

    /**
     * One frame of an arena round (37): fighter 0 and enemy 3 come in while a wheel runs over the
     * four prizes drawn for the tier (arenaPrizes, LevelManager.getWheelSlot); when the round time is
     * out or 5 stops it, the prize at the wheel is won (menuMode 6 shows it).
     */
    static void arenaFrame() {
        if (cursor == null) {
            BoardController.createCursor();
        }
        if (arenaPhase == 2) {
            if ((stateTimer & 1) == 0) {
                slotIndex++;
            }
            if (--arenaTimer <= 0) {
                LevelManager.onBattleEnd();
            }
        } else if (arenaPhase == 6 && menuMode != 6) {
            wonPrizeSlot = LevelManager.getWheelSlot() + 1;
            int prize = arenaPrizes[wonPrizeSlot - 1];
            Bits.addItem(Bits.getPrizeValue(prize, 3) == 0 ? 0 : 1, Bits.getPrizeValue(prize, 2), Bits.getPrizeValue(prize, 4));
            menuMode = 6;
        }
        // the wheel's mark stands over the prize at it (the prizes are layer 24's group 27 items)
        short[][] list = SpriteManager.layouts[24];
        for (int i = 0; i < list.length; i++) {
            if (list[i][0] == 27 && list[i][5] == 27 && list[i][16] == LevelManager.getWheelSlot()) {
                cursorX = list[i][1];
                cursorY = list[i][2] - 18;
            }
        }
    }

    /** Sets up a battle as the loading leads into it (state 30): the troops are still to be placed. */
    static void startBattle() {
        BoardController.loadTileSets();
        BoardController.resetCursor();
        if (turnQueue == null) {
            turnQueue = new int[UiLayout.turnOrderSize];
        }
        turnOrder = null;
        menuMode = 0;
        battleState = 1;
        battlePhase = 0;
        busy = false;
        turnActive = false;
        attackDone = false;
        winNoticePending = false;
    }

    /** Goes to a battle through the loading. */
    static void enterBattle() {
        nextScene = 30;
        SpriteManager.createSpritePlayers(12, true, -1);
        goTo(5);
        SoundManager.playSoundOf(20);
    }

    /**
     * The battle map (32): the four regions (battleMapPage 0, slots 21-24), then the stages of the one
     * chosen (battleMapPage 1, slots 31-35; MenuNavigator). Regions up to newestRegion are open, and in
     * region newestRegion the stages up to newestStage.
     */
    static void battleMapKeys() {
        if (stateTimer <= 1) {
            // no battle runs here: leaving (MenuController.leaveLevel) finds no placed troops
            fighters = new Fighter[UiLayout.fighterCount];
            viewMode = 1;
            if (battleMapPage == 1) {
                showStages(questRegion);
            }
        }
        if (battleMapPage == 0) {
            if (up()) {
                MenuNavigator.moveMapCursorUp();
            } else if (down()) {
                MenuNavigator.moveMapCursorDown();
            } else if (left()) {
                MenuNavigator.moveMapCursorLeft();
            } else if (right()) {
                MenuNavigator.moveMapCursorRight();
            } else if (fire() || softLeft()) {
                if (Bits.toRegionIndex(SpriteManager.currentSlot) <= newestRegion) {
                    showStages(Bits.toRegionIndex(SpriteManager.currentSlot));
                    SpriteManager.currentSlot = 31;
                }
                SoundManager.playSoundOf(20);
            } else if (softRight()) {
                MenuController.leaveLevel();
                return;
            }
            focusedRegion = Bits.toRegionIndex(SpriteManager.currentSlot);
        } else if (down() || right()) {
            MenuNavigator.moveMapCursorDown();
        } else if (up() || left()) {
            MenuNavigator.moveMapCursorLeft();
        } else if (fire() || softLeft()) {
            // the round is the wins so far on the newest stage, the hardest one on a stage already won
            int at = MenuNavigator.stageSlotToIndex(SpriteManager.currentSlot);
            chosenStage = at;
            regionNewestStage = questRegion < newestRegion ? regionStageCount : newestStage;
            newestStageRound = streak;
            wonStageRound = 2;
            MenuNavigator.selectStage();
            stage = chosenStageRow;
            setupCost = MenuController.getStageValue(stage, 1);
            levelBasedCost = false;
            randomMode = false;
            battleRegion = questRegion;
            battleStageIndex = at;
            lastTarget = at;
            enterBattle();
        } else if (softRight()) {
            battleMapPage = 0;
            viewMode = 1;
            SpriteManager.currentSlot = 21 + questRegion;
            SoundManager.playSoundOf(20);
        }
    }

    /** Shows the stages of a region on the battle map and where MenuNavigator may move in it. */
    static void showStages(int region) {
        battleMapPage = 1;
        questRegion = region;
        viewMode = 0;
        regionStageCount = region >= 3 ? 5 : 3;
        openRegionLimit = newestRegion;
        openStageLimit = newestStage;
        lastOpenStage = region < newestRegion ? regionStageCount - 1 : newestStage;
    }

    /** The arena's tiers (36): slot 3 free, 7 two cash, 12 five cash (MenuNavigator.startArenaRound). */
    static void arenaKeys() {
        int tier = SpriteManager.currentSlot;
        if (left() || up()) {
            MenuNavigator.moveTierBack();
        } else if (right() || down()) {
            MenuNavigator.moveTierForward();
        }
        if (tier != SpriteManager.currentSlot) {
            SoundManager.playSoundOf(20);
        }
        if (fire() || softLeft()) {
            // the round's fighters need their sprites and colours before state 37 makes them
            SpriteManager.createSpritePlayers(22, false, -1);
            SpriteManager.createSpritePlayers(24, false, -1);
            BoardController.loadTileSets();
            BoardController.resetCursor();
            if (arenaPrizes == null) {
                arenaPrizes = new int[UiLayout.arenaPrizeCount];
            }
            turnOrder = null;
            playerActing = false;
            listCursor = 0;
            menuMode = 5;
            battleState = 1;
            MenuNavigator.startArenaRound();
        } else if (softRight()) {
            MenuNavigator.returnToKingdom();
        }
    }

    /**
     * After a battle (39): the first page (drawBattleHud) says it is over; 5 turns to the sale of the
     * battle's six fighters at half price (fighterSaleShown, MenuPainter.paintFighterSale; the grid of
     * MenuNavigator); the right soft key goes back to the map.
     */
    static void afterBattleKeys() {
        if (stateTimer <= 1) {
            menuMode = 5;
            fighterSaleShown = false;
            gridEnabled = false;
        }
        if (softRight()) {
            fighterSaleShown = false;
            gridEnabled = false;
            BoardController.clearBattleData();
            MenuNavigator.returnToKingdom();
        } else if (!fighterSaleShown) {
            if (fire() || softLeft()) {
                fighterSaleShown = true;
                gridEnabled = true;
                SoundManager.playSoundOf(20);
            }
        } else if (up()) {
            MenuNavigator.moveGridUp();
        } else if (down()) {
            MenuNavigator.moveGridDown();
        } else if (left()) {
            MenuNavigator.moveGridLeft();
        } else if (right()) {
            MenuNavigator.moveGridRight();
        } else if (fire() || softLeft()) {
            int slot = MenuNavigator.gridSlotToFighter(SpriteManager.currentSlot);
            if (slot >= 0 && !boughtFighters[slot]) {
                SessionState.showDialog(2, 11565);
                SessionState.dialogText = formatText(SessionState.dialogText, new String[] {
                    ViewportHelper.getLocalizedText(8207 + fighters[slot].soldierId),
                    String.valueOf(Bits.getSoldierValue(fighters[slot].soldierId, 2) / 2)});
            }
        }
    }

    // ---- quests (state 13) and the tutorial

    /**
     * The quest screens (QuestManager.setState): layer 6 a new quest, 5 takes it on (its tasks
     * count from now) and shows its details; layer 7 the details, left/right choose the task, 5 or a
     * soft key goes back; layer 8 a quest done, 5 takes the reward and the next quest follows.
     */
    static void questKeys() {
        boolean ok = fire() || softLeft() || softRight();
        if (questState == 4 && ok) {
            questActive = true;
            QuestManager.activateCurrent();
            SoundManager.playSoundOf(20);
        } else if (questState == 5 && (left() || right())) {
            if (left()) {
                ScreenRenderer.selectPrevTask();
            } else {
                ScreenRenderer.selectNextTask();
            }
        } else if (questState == 5 && ok) {
            // back on the map, its menus are shut; the action label (11337, shown with no task
            // ready) opens the shop on the task's item, or the idle barracks' soldier list
            boolean action = !QuestManager.anyReady;
            int code = QuestManager.questData[QuestManager.currentQuest][20 + SpriteManager.selectedTask];
            SpriteManager.mapMenuState = 0;
            QuestManager.clearReady();
            SoundManager.playSoundOf(20);
            if (action && SpriteManager.taskInShop) {
                ItemMenu.selectItem(code / 100, code);
            } else if (action && SpriteManager.taskAtBarracks && currentScreen.selectedEntry != null) {
                currentScreen.selectedEntry.activate();
            }
        } else if (questState == 6 && ok) {
            QuestManager.completeCurrent();
            SoundManager.playSoundOf(20);
        }
        if (screenId == 13 && questState >= 4 && questState <= 6) {
            ensureLayer(questState + 2);
        }
    }

    // the tutorial's step last seen by tutorialFrame, and the state the game was in when that step began
    static int tutorialSeenStep = -1;
    static int tutorialSeenState;

    /**
     * One frame of the tutorial, in any state. QuestScript.update brings up the step's page; a text
     * is read with 5 or a soft key once shown, and while it is up the state sees no keys; a step that
     * points at a button goes on when the button has done its work (the others go on from the
     * game's code).
     */
    static void tutorialFrame() {
        if (QuestScript.stepIndex != tutorialSeenStep) {
            tutorialSeenStep = QuestScript.stepIndex;
            tutorialSeenState = screenId;
        }
        QuestScript.update();
        int[] step = QuestScript.currentStep;
        if (step == null) {
            return;
        }
        if (step[0] == 0 && step[1] >= 0) {
            if (QuestScript.phase == 1 && (fire() || softLeft() || softRight())) {
                QuestScript.advance();
                SoundManager.playSoundOf(20);
            }
            keyPressed = 0;
            keyRepeat = 0;
            keyHeld = 0;
            return;
        }
        switch (step[2]) {
            case 2: // the first quest's screens, closed, go on (QuestManager.setState)
                if (QuestScript.phase == 1 && screenId == 12) {
                    QuestManager.startQuest(QuestManager.preActiveQuest);
                }
                break;
            case 4: // the slide menu is open
                if (SpriteManager.mapMenuState == 3) {
                    QuestScript.advance();
                }
                break;
            case 5: // the second menu is open
                if (SpriteManager.mapMenuState == 7) {
                    QuestScript.advance();
                }
                break;
            case 6: // the shop's button opens the shop, the shop's buy goes back to the map
                if (screenId != tutorialSeenState) {
                    QuestScript.advance();
                }
                break;
            case 7: // the bought building is put down: a building site (Unit command 19) in slot 5
                if (currentScreen != null && currentScreen.units[5] != null && currentScreen.units[5].command == 19) {
                    QuestScript.advance();
                }
                break;
            case 11: // the barracks' training (33) is left: in the tutorial its time stands still
                // (Unit.update), so leaving it finishes the training
                if (screenId != tutorialSeenState) {
                    if (SpriteManager.openBuilding != null && SpriteManager.openBuilding.command == 11) {
                        SpriteManager.openBuilding.setCommand(9);
                    }
                    QuestScript.advance();
                }
                break;
            case 15: // the battle starts (MenuController.finishSetupRound)
                if (menuMode == 2) {
                    QuestScript.advance();
                }
                break;
            case 16: // on the player's turn the item list opens (MenuController.openItemList)
                if (menuMode == 3) {
                    QuestScript.advance();
                }
                break;
            case 17: // an item is used: it works for a while (battlePhase 4)
                if (battlePhase == 4) {
                    QuestScript.advance();
                }
                break;
            case 18: // a soldier of the player attacks the enemy chosen
                if (busy && turnOrder != null && turnOrder[activeMember] < UiLayout.teamSize) {
                    QuestScript.advance();
                }
                break;
            case 20: // the screen after the battle is left, back on the map
                if (screenId == 12) {
                    QuestScript.advance();
                }
                break;
        }
    }

    // ---- buttons

    /** Creates the sprite players of a layer whose players are gone. */
    static void ensureLayer(int layer) {
        short[][] list = SpriteManager.layouts[layer];
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i][0] == 27 && SpriteManager.players[list[i][5]][list[i][6]] == null) {
                SpriteManager.createSpritePlayers(layer, false, -1);
                return;
            }
        }
    }

    /**
     * Presses and releases a button of a layer whose entries take any event (EventScript's layers
     * 0, 1, 2, 9, 10, 11, 16 and 30): the entries after the chosen one are made untouchable for
     * the two events, so the chosen one is the first to claim them. -1 chooses the last button.
     */
    static void pressEntry(int layer, int index) {
        short[][] list = SpriteManager.layouts[layer];
        if (list == null) {
            return;
        }
        short[] saved = new short[list.length];
        for (int i = index + 1; index >= 0 && i < list.length; i++) {
            saved[i] = list[i][0] == 27 ? list[i][10] : 0;
            if (list[i][0] == 27) {
                list[i][10] = 0;
            }
        }
        EventScript.processTriggers(layer, 0, 0, 1, false);
        EventScript.processTriggers(layer, 0, 0, 2, true);
        for (int i = index + 1; index >= 0 && i < list.length; i++) {
            if (list[i][0] == 27) {
                list[i][10] = saved[i];
            }
        }
    }

    /** Presses and releases the focused button of a layer whose buttons are hit by focus. */
    static void press(int layer) {
        EventScript.processTriggers(layer, 0, 0, 1, false);
        EventScript.processTriggers(layer, 0, 0, 2, true);
    }

    /**
     * Moves the focus (SpriteManager.currentSlot) to the next or previous button of a layer; the
     * buttons are keyed by their index, or by entry[16] where byTag is set. The layer then shows
     * the focused button.
     */
    static void moveFocus(int layer, int step, boolean byTag) {
        short[][] list = SpriteManager.layouts[layer];
        int n = list == null ? 0 : list.length;
        int at = -1;
        for (int i = 0; i < n; i++) {
            if (list[i][0] == 27 && list[i][10] == 1 && (byTag ? list[i][16] : i) == SpriteManager.currentSlot) {
                at = i;
            }
        }
        for (int k = 1; k <= n; k++) {
            int i = ((at < 0 ? (step > 0 ? -1 : 0) : at) + step * k + n * k) % n;
            if (list[i][0] == 27 && list[i][10] == 1) {
                SpriteManager.currentSlot = byTag ? list[i][16] : i;
                break;
            }
        }
        EventScript.processTriggers(layer, 0, 0, 1, false);
        SoundManager.playSoundOf(20);
    }

    // ---- dialogs (layer 14)

    static void dialogKeys() {
        if (left() || right()) {
            SessionState.toggleAnswer();
        }
        if (softLeft() || softRight()) {
            SessionState.answer = softLeft() ? UiLayout.answerYes : 0;
        }
        if (fire() || softLeft() || softRight()) {
            int id = SessionState.dialogTextId;
            int answer = SpriteManager.handleDialogKey(2);
            if (answer != 0) {
                // the soldier a recruit notice names (Unit, command 9) belongs to that notice only
                SpriteManager.recruitedKind = -1;
            }
            if (answer == 3 || answer == 4) {
                answerDialog(id, answer == 3);
            } else if (answer == 2 && QuestScript.active && QuestScript.stepIndex < 3 && id == QuestScript.currentStep[1]) {
                // the tutorial's first three texts are notices on the map: reading one is the step
                QuestScript.advance();
            }
            SpriteManager.dirty = true;
        }
    }

    /** What a yes or a no to the dialog with text id does. */
    static void answerDialog(int id, boolean yes) {
        if (confirmPending || shortageShown) {
            // the medal battle's questions (HUD button 21) are shown with their figure filled in, so
            // without a text id: 11364 starts a battle against soldiers drawn at random, paid as it
            // starts (MenuController.finishSetupRound); 11379 goes to buy energy
            if (yes && confirmPending) {
                levelBasedCost = true;
                randomMode = true;
                enterBattle();
            } else if (yes) {
                goTo(38);
            }
            confirmPending = false;
            shortageShown = false;
            return;
        }
        switch (id) {
            // dialogs of the menu and the options
            case 11312:
                // menu entry 2, the more-games link: AdLauncher opens the Ad-URL, then ends the game
                if (yes) {
                    CommandUtil.launchAd();
                }
                break;
            // dialogs of the map, the shop and the barracks
            case 11650:
                // selling the soldier of the inventory's chosen row
                if (yes) {
                    Bits.sellSoldier(inventory[Bits.globalIndex(0, SpriteManager.inventoryTop + SpriteManager.currentSlot - 16)][0]);
                }
                break;
            // dialogs of the battles and the arena
            case 11366:
                // the battle's option 82: before the fight the placed troops go back (leaveLevel),
                // during it the living ones do and the screen after the battle follows
                if (yes && turnOrder == null) {
                    MenuController.leaveLevel();
                } else if (yes) {
                    MenuController.retreatFromBattle();
                }
                break;
            case 11424:
                // menu entry 9: the arena
                if (yes) {
                    GameFlow.leaveState(screenId);
                    HudRenderer.openArena();
                }
                break;
            case 11565:
                // a fighter of the battle taken on at half price (state 39)
                if (yes && Economy.buySoldier(fighters[MenuNavigator.gridSlotToFighter(SpriteManager.currentSlot)].soldierId)) {
                    boughtFighters[MenuNavigator.gridSlotToFighter(SpriteManager.currentSlot)] = true;
                }
                break;
            // dialogs of the purchases
            // dialogs of the saves
            case 11287:
                // menu entry 5: the data page (state 29), a page of the menu as the options are
                if (yes) {
                    GameFlow.changeState(29, true);
                }
                break;
            case 11289:
            case 11290:
                // the data page's button 1 (11290 when dataFull) and the options' entry 1: a new
                // kingdom. The save is marked empty, the kingdom's data cleared as at start, and
                // the loading builds a new map, which begins the tutorial
                if (yes) {
                    SaveSlotStore.resetSlotState();
                    GameFlow.clearGameData();
                    GameFlow.resetBuildHistory();
                    QuestManager.initTables();
                    QuestScript.load();
                    Pickup.reset();
                    inventory = new int[UiLayout.inventorySize][2];
                    newestRegion = 0;
                    GameFlow.leaveState(14);
                    SpriteManager.createSpritePlayers(12, true, -1);
                    goTo(5);
                }
                break;
            case 11288:
            case 11315:
                // quitting (menu entry 6, the battle's option 84): MenuController.handleExitDialog
                // asks 11315 after 11288, and from 11315 saves and ends the game; it does nothing
                // in the tutorial. 11315 asks whether to save first: a no ends the game unsaved,
                // as skipSavePrompt does
                if (yes) {
                    MenuController.handleExitDialog();
                } else if (id == 11315) {
                    SoundManager.stopAll();
                    GloftKLMP.instance.notifyDestroyed();
                }
                if (SessionState.dialogTextId == id) {
                    SessionState.reset();
                }
                break;
        }
    }

    // ---- loading (state 5)

    // the layers the loading state builds for the state it leads to
    static int[] loadLayers;
    static int loadIndex;
    static int loadTarget;

    static void loadStep() {
        if (loadLayers == null) {
            loadTarget = targetScreen != -1 ? targetScreen : nextScene != 0 ? nextScene : QuestScript.active ? 12 : 18;
            loadLayers = loadTarget == 18 || loadTarget == 12 ? new int[] {2, 3, 13, 14, 17} : stateLayers[loadTarget];
            loadIndex = 0;
            loadResumeEntry = 0;
        }
        if (loadIndex < loadLayers.length) {
            if (SpriteManager.layouts[loadLayers[loadIndex]] == null
                    || SpriteManager.createSpritePlayers(loadLayers[loadIndex], true, loadResumeEntry)) {
                loadIndex++;
            }
            loadProgress = 12 * loadIndex / loadLayers.length;
            return;
        }
        loadProgress = 13;
        loadLayers = null;
        targetScreen = -1;
        nextScene = 0;
        if (loadTarget == 18 || loadTarget == 12) {
            if (currentScreen == null) {
                currentScreen = new Screen();
                // a kingdom with no save is new, and starts with the tutorial
                if (!slotExists) {
                    QuestScript.start();
                    loadTarget = 12;
                }
            }
            Economy.enterMapView();
        }
        if (loadTarget == 30) {
            // the fighters' sprites (slots 22-26) are loaded with layer 24: their colours follow
            startBattle();
        }
        goTo(loadTarget);
    }

    // ---- painting

    /** Draws the current state's layers into the frame, then the tutorial and the dialog. */
    static void render(Graphics g) {
        // a state entered during this frame's update draws once the next update has made its layers
        if (screenId != shownState) {
            return;
        }
        if ((screenId == 12 || screenId == 18) && currentScreen != null) {
            currentScreen.paint(g);
        }
        int[] layers = stateLayers[screenId];
        for (int i = 0; i < layers.length; i++) {
            SpriteManager.dirty = true;
            PageRenderer.updatePage(layers[i]);
            PageRenderer.drawPage(g, layers[i], 0, 0);
            if (layers[i] == 22) {
                // the fighters and the target cursor stand on the battle field, under its panels
                BoardController.drawFighters();
                BoardController.drawCursor();
            }
        }
        if (screenId == 13) {
            SpriteManager.dirty = true;
            ViewportHelper.drawQuestPage();
        }
        if (QuestScript.active) {
            SpriteManager.dirty = true;
            PageRenderer.updatePage(10);
            QuestScript.render(g);
        }
        if (SessionState.dialogOpen) {
            ensureLayer(14);
            SpriteManager.dirty = true;
            PageRenderer.drawPage(g, 14, 0, 0);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(buffer, originX, originY, Graphics.TOP | Graphics.LEFT);
    }

    // ---- resource packs: a pack is a resource holding an int count, then per entry an int length and its bytes

    static byte[][] pack;

    static void openPack(String path) {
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

    static void setClip(Graphics g, int x, int y, int w, int h) {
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

    // ---- called by the map, the shop and the battles

    /** Called about once a second by GameLoop. */
    static void tickClock() {
        // the seconds played, kept with the save; the map's ambient sounds change every ten
        sessionTime++;
        if (sessionTime % 10 == 0) {
            bgmId = SoundManager.nextSound();
        }
    }

    /** Places the 128x160 frame on the canvas at (x, y). */
    static void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    static void refresh() {
        SpriteManager.dirty = true;
    }

    /** A building is finished: it counts for the quests that ask for buildings of its kind. */
    static void registerUnit(Unit unit) {
        buildCounts[unit.category][unit.kind]++;
        QuestManager.onBuild(unit);
    }

    /** The work on a building at (x, y) on the screen, time into end: a bar that fills up. */
    static void drawProgressBar(int x, int y, long time, long end) {
        if (time < end) {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(x - 9, y - 1, 18, 4);
            screenGraphics.setColor(0xFFE040);
            screenGraphics.fillRect(x - 8, y, (int) (16 * time / end), 2);
        }
    }

    /**
     * Buys a battle item (a row of table 2) as Economy.buySoldier buys a soldier: its price, column 4,
     * is paid in cash, the currency of the shop's item rows (they show the cash sign), and the
     * item goes to the inventory's battle items (region 1, the ones a battle uses).
     */
    static boolean buyBattleItem(int code) {
        int price = BoardController.getItemValue(code, 4);
        if (cash - price < 0) {
            StageSetup.showCannotAfford(1);
            return false;
        }
        return Bits.addItem(1, code, 1) && Economy.useCash(price);
    }

    /** The battle's list 11 offers the eight battle items: buys row index as the shop buys an item. */
    static boolean buyBattleItemRow(int index) {
        return buyBattleItem(battleItemTable[index][0]);
    }

    /** The battle map's slot (21-24) of a boss quest's region (Bits.toRegionIndex backwards). */
    static int regionToMapSlot(int code) {
        return 21 + code;
    }

    static int randomBetween(int from, int to) {
        return randomInt(from, to);
    }

    // ---- billing profile of the purchase screen

    /**
     * The four packages of the purchase screen: the application properties Amount1..Amount4 give
     * how many gems (or thousands of gold) each one holds.
     */
    static void loadBilling() {
        labelBuffer = new String[5];
        costs = new int[4];
        amounts = new long[4];
        for (int i = 0; i < 4; i++) {
            costs[i] = Integer.parseInt(getText(i + 1, "Amount"));
            amounts[i] = costs[i];
        }
    }

    static int resolveSmsTier() {
        return -1;
    }

    static String getText(int index, String key) {
        return midlet.getAppProperty(key + index);
    }

    static String getName(int index) {
        return midlet.getAppProperty("Name" + index);
    }

    static String getLabel(int index, String[] labels) {
        return labels == null || index >= labels.length ? " " : labels[index];
    }

    static void clearSelection() {
        cost = 0;
    }

    // ---- platform, billing and ads

    /** The link of the more-games entry, from the application property "Ad-URL"; null without one. */
    static String getAdUrl() {
        return midlet.getAppProperty("Ad-URL");
    }

    /** The handset family; 2 is the one that sells without a licence check. This host is none of them. */
    static int getPlatform() {
        return 0;
    }

    static boolean hasLicense() {
        return LicenseServer.check();
    }

    /** Sends one purchase to the billing service; a refusal counts as a failure. */
    static boolean tryBuy(int tier) {
        boolean paid = PaySms.send(tier);
        if (!paid) {
            failCount++;
        }
        return paid;
    }

    static String getMediaType(int format) {
        return "audio/midi";
    }
}
