import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameFlow {

  /**
   * Moves to newState and records where it came from. The timer and key counters are always reset.
   * Per-state setup runs only when initialize is set, and several cases read Game.previousState.
   */
  public static void changeState(int newState, boolean initialize) {
      // Captured before the switch because many cases rewrite Menu.menuState; the comparison at
      // the end depends on this value.
      int oldMenuState = Menu.menuState;
      // Must be written before currentState is replaced, or the cases that test previousState
      // would see the new state.
      Game.previousState = Game.currentState;
      Game.currentState = newState;
      Game.stateTimer = 0;
      resetStatCounters();
      // && binds tighter than ||, so leaving state 5 always gives -1. Leaving state 9 gives -1
      // only with a popup on the active screen, which exists only in world 10000.
      if (Game.previousState == 5 || Game.previousState == 9 && getActiveScreen().popup != null) {
          Game.transitionFlag = -1;
      } else {
          Game.transitionFlag = 0;
      }

      if (Menu.overflow) {
          Menu.overflow = false;
      }

      if (initialize) {
          int fileIndex;
          switch(Game.currentState) {
              case 0:
              case 1:
              default:
                  break;
              case 2:
                  Menu.dirty = true;
                  Menu.createSpritePlayers(0, false, -1);
                  break;
              case 3:
                  // The pack path is set before the indexed loads below, which read from it.
                  Game.loadPath("/3");
                  Game.selectedIndex = 0;
                  if (Game.spritePool == null) {
                      Game.spritePool = new Sprite[Game.poolSize];
                  }

                  // The first sprite of the pool is loaded on demand
                  if (Game.spritePool[0] == null) {
                      Game.spritePool[0] = new Sprite();
                      byte[] spriteData = Game.loadBytes(0);
                      Game.spritePool[0].load(spriteData, 0);
                      if (Game.selectedIndex != -1) {
                          Game.spritePool[0].setPalette(Game.selectedIndex);
                      }

                      // Colour tables sit poolSize entries after the sprite data; with a pool of
                      // 4, sprite 0 takes its colours from entry 4.
                      short[] colors = (short[])Game.loadShorts(0 + Game.poolSize);
                      Game.spritePool[0].setColors(colors);
                  }

                  Game.allocateBuffers();
                  if (Menu.image == null) {
                      // Switches to a second pack, so entry 1 here is not entry 1 of "/3".
                      Game.loadPath("/4");
                      fileIndex = 1;
                      byte[] imageData = Game.loadBytes(fileIndex);

                      Image loadedImage;
                      // A decode failure leaves Menu.image null, so the next entry into state 3
                      // tries to load it again.
                      try {
                          loadedImage = Image.createImage(new ByteArrayInputStream(imageData));
                      } catch (Exception e) {
                          loadedImage = null;
                      }

                      Menu.image = loadedImage;
                      Game.allocateBuffers();
                  }

                  Menu.dirty = true;
                  Menu.createSpritePlayers(20, false, -1);
                  Sound.enabled = false;
                  UiState.mode = Consts.uiMetric29;
                  break;
              case 4:
                  Menu.dirty = true;
                  Sound.playSound(14, 1);
                  Menu.createSpritePlayers(12, false, -1);
                  break;
              case 5:
                  Menu.lastText = null;
                  if (Game.previousState == 18 || Game.previousState == 12) {
                      Overlay.enable(true);
                      Game.currentScreen = null;
                      Effects.reset();
                      Actors.clearOutOfRange();
                  }

                  if (4 != Game.previousState) {
                      Menu.createSpritePlayers(12, false, -1);
                  }

                  Game.cursorIndex = -1;
                  Game.scrollOffset = 0;
                  Menu.dirty = true;
                  // Reseeded from the clock on every entry into state 5, so the roll below differs
                  // between visits.
                  long now = System.currentTimeMillis();
                  if (Game.random == null) {
                      Game.random = new Random(now);
                  } else {
                      Game.random.setSeed(now);
                  }

                  // Reduces the roll to its parity: 0 for even, 1 for odd. The same value is kept
                  // in lastRoll.
                  Rules.flags[1][0] = Game.randomInt(0, 10) % 2 == 0 ? 0 : 1;
                  Game.lastRoll = Rules.flags[1][0];
                  Menu.screenMode = 4;
                  Menu.screenMode = 0;
                  Game.pendingNext = false;
                  Game.pendingFlag = false;
                  break;
              case 6:
              case 7:
              case 8:
              case 10:
              case 11:
              case 15:
              case 16:
              case 21:
              case 23:
              case 24:
                  break;
              case 9:
                  Game.listOffset = 0;
                  Game.listCursor = 0;
                  Menu.tickIndex = 6;
                  Menu.menuState = 20;
                  // pageTotal is tickIndex / 4 rounded up. With tickIndex 6 this gives 2, so
                  // maxPage falls to the else branch and becomes 2.
                  Menu.pageTotal = Menu.tickIndex % 4 == 0 ? Menu.tickIndex / 4 : Menu.tickIndex / 4 + 1;
                  if (Menu.pageTotal > 2) {
                      // Above two pages, odd counts gain one and even counts gain two: 3 gives 4
                      // and 4 gives 6.
                      Menu.maxPage = Menu.pageTotal % 2 == 0 ? Menu.pageTotal + 2 : Menu.pageTotal + 1;
                  } else {
                      Menu.maxPage = 2;
                  }

                  Menu.hasBonus = false;
                  Menu.dirty = true;
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  Sound.playSoundOf(30);
                  break;
              case 12:
                  EventScript.clearLayer(12, false);
                  Game.layerCleared = true;
                  Game.pendingNext = Game.savedPending;
                  Menu.dirty = true;
                  break;
              case 13:
                  Menu.dirty = true;
                  break;
              case 14:
                  Menu.dirty = true;
                  Menu.screenMode = 0;
                  if (Tutorial.active) {
                      Game.pendingNext = false;
                  }

                  // Kept here and restored on entering state 12. In the tutorial it is forced to
                  // false first.
                  Game.savedPending = Game.pendingNext;
                  Game.pendingNext = false;
                  // Arriving from 29, 26 or 27 restarts the slot sequence at slot 0 and fires
                  // trigger 13 instead of resetting the scene timer.
                  if (Game.previousState != 29 && Game.previousState != 26 && Game.previousState != 27) {
                      Game.sceneTimer = 0;
                      Game.needsRedraw = true;
                  } else {
                      Game.slotIndex = 0;
                      Menu.menuState = Game.slotDurations[Game.slotIndex];
                      EventScript.processTriggers(13, 0, 0, 1, false);
                  }

                  Sound.stopAll();
                  Sound.playSoundOf(30);
                  Game.slotIndex = 0;
                  break;
              case 17:
                  Menu.dirty = true;
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  break;
              case 18:
                  EventScript.clearLayer(12, false);
                  Game.layerCleared = true;
                  break;
              case 19:
                  Game.progressFlag = true;
                  break;
              case 20:
                  Menu.fadeAlpha = 255;
                  if (3 != Menu.layoutType) {
                      Menu.createSpritePlayers(16, true, -1);
                  }
                  if (Game.previousState != 18 && Game.previousState != 13) {}
                  break;
              case 22:
                  Menu.dirty = true;
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  Game.subState = 0;
                  break;
              case 25:
                  Menu.menuState = 0;
                  Game.timerValue = 20;
                  Game.bonusTimer = 0;
                  break;
              case 26:
                  Game.delayValue = 34;
                  Game.counter = 0;
                  break;
              case 27:
                  Menu.dirty = true;
                  Menu.menuState = 5;
                  EventScript.processTriggers(17, 0, 0, 1, false);
                  break;
              case 28:
                  if (Game.worldId != 10000) {
                      Game.progressFlag = false;
                  }
                  // The save runs before currentScreen is set to null below, because saving asks
                  // the current screen to store its state.
                  if (!Tutorial.active) {
                      SaveSlotStore.saveCurrentSlot();
                  }
                  Overlay.enable(true);
                  Round.clear();
                  EventScript.freeLayerSprites(13);
                  Sound.stopMusic();
                  EventScript.freeLayerSprites(2);
                  EventScript.freeLayerSprites(3);
                  EventScript.freeLayerSprites(18);
                  EventScript.freeLayerSprites(19);
                  EventScript.freeLayerSprites(17);
                  EventScript.freeLayerSprites(14);
                  Game.currentScreen = null;
                  Effects.reset();
                  Actors.clearAll();
                  Selection.resetSelection();
                  break;
              case 29:
                  Menu.createSpritePlayers(21, false, -1);
                  Menu.dirty = true;
                  EventScript.processTriggers(21, 0, 0, 1, false);
                  break;
              case 30:
              case 37:
                  // Returning from state 17 keeps the running round. Any other origin starts a new
                  // game.
                  if (Game.previousState != 17) {
                      Menu.dirty = true;
                      Game.sceneTimer = 0;
                      Game.needsRedraw = true;
                      Round.initializeGame();
                      EventScript.clearLayer(12, false);
                  }
                  break;
              case 31:
                  Game.listOffset = 0;
                  Game.listCursor = 0;
                  Menu.unlockedCount = Bits.countSetBits(Menu.unlockedBits);
                  Menu.menuState = 16;
                  // rowCount is unlockedCount / 4 rounded up. For 9 unlocked entries, rowCount is
                  // 3 and pageCount is 4.
                  Menu.rowCount = Menu.unlockedCount % 4 == 0 ? Menu.unlockedCount / 4 : Menu.unlockedCount / 4 + 1;
                  if (Menu.rowCount > 2) {
                      Menu.pageCount = Menu.rowCount % 2 == 0 ? Menu.rowCount + 2 : Menu.rowCount + 1;
                  } else if (Menu.rowCount == 2) {
                      Menu.pageCount = 2;
                  } else {
                      // Zero or one row gives no pages at all.
                      Menu.pageCount = 0;
                  }

                  Menu.dirty = true;
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  Sound.playSoundOf(30);
                  break;
              case 32:
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  // Any modeFlag other than 1 is normalised to 0 in the else branch.
                  if (Game.modeFlag == 1) {
                      Game.modeFlag = 1;
                      // The quest-specific state is used only when the first task is type 9 and
                      // questKey matches column 20 of the current quest.
                      if (Quest.isFirstTaskType(9) && Game.questKey == Quest.questData[Quest.currentQuest][20]) {
                          Menu.menuState = StateMap.mapIndexToState(Quest.questData[Quest.currentQuest][23]);
                      } else {
                          Menu.menuState = 31;
                      }
                  } else {
                      Game.modeFlag = 0;
                      if (Quest.isFirstTaskType(9)) {
                          Menu.menuState = Game.mapQuestState(Quest.questData[Quest.currentQuest][20]);
                      } else {
                          Menu.menuState = 21;
                      }
                  }

                  EventScript.clearLayer(12, false);
                  break;
              case 33:
                  Menu.createSpritePlayers(25, false, -1);
                  Menu.cursor = 1;
                  Menu.dirty = true;
                  break;
              case 34:
                  Menu.createSpritePlayers(31, false, -1);
                  Menu.dirty = true;
                  if (!Tutorial.active) {
                      SaveSlotStore.saveCurrentSlot();
                  }
                  break;
              case 35:
                  Game.listOffset = 0;
                  Menu.menuState = 13;
                  Menu.dirty = true;
                  Menu.pageTotal = 10;
                  Menu.menuState = 13;
                  Menu.hasBonus = false;
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  Sound.stopSound(0);
                  break;
              case 36:
                  Menu.dirty = true;
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  break;
              case 38:
                  Menu.dirty = true;
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  Menu.menuState = 16;
                  Sound.playSoundOf(30);
                  break;
              case 39:
              case 40:
                  Menu.menuState = 6;
                  Game.modeFlag = 0;
                  // A new array clears all six marks on every entry.
                  Game.choiceMarks = new boolean[6];
                  Game.sceneTimer = 0;
                  Game.needsRedraw = true;
                  EventScript.clearLayer(12, false);
                  // The music starts at most once per pending request, and only while channel 0 is
                  // silent.
                  if (Game.pendingMusic && !Sound.isPlaying(0)) {
                      Game.pendingMusic = false;
                      Sound.playSoundOf(10);
                  }
          }
      }

      // The screen is flagged only when this transition changed menuState.
      if (oldMenuState != Menu.menuState) {
          Game.screenDirty = true;
      }

  }

  /**
   * Returns null outside world 10000, even when a screen is set; callers must handle null.
   */
  public static Screen getActiveScreen() {
    if (Game.worldId == 10000) {
      return Game.currentScreen;
    }
    return null;
  }

  /**
   * Clears all key input so a key held in the previous state does not act in the new one.
   */
  protected static void resetStatCounters() {
      Game.keyCode = 0;
      Game.keyHeld = 0;
      Game.keyTimer = 0;
      Game.keyReleased = 0;
      Game.keyPressed = 0;
      Game.keyRepeat = 0;
      Game.keyRepeat = 0;
  }

  // Drops tab codes (9); the shortened copy is only returned if one was found
  public static int[] removeTabEscapes(int unused, int[] codes) {
      int outIndex = 0;
      boolean foundTab = false;
      int[] stripped = new int[codes.length - 1];

      for(int index = 0; index < codes.length; ++index) {
          if (codes[index] == 9) {
              ++index;
              foundTab = true;
          }

          if (outIndex >= stripped.length) {
              break;
          }

          stripped[outIndex] = codes[index];
          ++outIndex;
      }

      if (foundTab) {
          codes = stripped;
      }

      return codes;
  }


  /**
   * Frees what a state holds when it is left. Each case frees the layer that changeState creates
   * for that state, for example 33 with 25 and 3 with 20.
   */
  public static void applyStateCommand(int state) {
    resetStatCounters();
    switch(state) {
        case -1:
            break;
        case 1:
            break;
        case 2:
            EventScript.clearLayer(0, true);
            break;
        case 3:
            EventScript.freeLayerSprites(20);
            break;
        case 4:
            // Dropping the image makes the next entry into state 3 load it again, since that load
            // runs only when it is null.
            if (Menu.image != null) {
                Menu.image = null;
            }
            break;
        case 5:
            EventScript.freeLayerSprites(12);
            break;
        case 6:
            break;
        case 7:
        case 16:
            break;
        case 8:
            break;
        case 9:
            EventScript.freeLayerSprites(4);
            break;
        case 10:
            break;
        case 11:
            break;
        case 12:
            break;
        case 13:
            break;
        case 14:
            EventScript.freeLayerSprites(13);
            EventScript.freeLayerSprites(17);
            EventScript.freeLayerSprites(21);
            break;
        case 15:
        case 18:
        case 19:
        case 21:
        case 23:
        case 24:
        case 28:
        default:
            break;
        case 17:
            EventScript.freeLayerSprites(11);
            break;
        case 20:
            // This uses the same layoutType test as state 20 in changeState, so layer 16 is freed
            // only when it was created.
            if (3 != Menu.layoutType) {
                EventScript.freeLayerSprites(16);
            }
            break;
        case 22:
            EventScript.freeLayerSprites(15);
            break;
        case 27:
            Menu.menuState = 0;
            break;
        case 30:
        case 37:
            EventScript.freeLayerSprites(22);
            EventScript.freeLayerSprites(24);
            break;
        case 31:
            EventScript.freeLayerSprites(23);
            break;
        case 32:
            EventScript.freeLayerSprites(27);
            EventScript.freeLayerSprites(9);
            break;
        case 33:
            EventScript.freeLayerSprites(25);
            break;
        case 35:
            EventScript.freeLayerSprites(28);
            break;
        case 36:
            EventScript.freeLayerSprites(29);
            break;
        case 38:
            EventScript.freeLayerSprites(30);
            break;
        case 39:
            EventScript.freeLayerSprites(26);
            break;
    }

  }

  static void resetLevelCounters() {
      // Raises the repeat delay to at least 5. Larger values are kept.
      Game.keyRepeatDelay = 5 > Game.keyRepeatDelay ? 5 : Game.keyRepeatDelay;
      Game.keyCode = 0;
      Game.keyHeld = 0;
      Game.keyPressed = 0;
      Game.keyTimer = 0;
      Game.keyRepeat = 0;
      Game.keyReleased = 0;
  }

  public static void clearGameData() {
      Selection.resetSelection();
      Game.sceneActive = false;
      Game.currentScreen = null;
      Quest.completedCount = 0;
      Game.eventId = -1;
      Game.eventStep = 0;
      Game.eventCount = 0;
      Game.eventTotal = 0;
      Menu.playCount = 0;
  }

  public static void allocateBuffers() {
      // With keepHistory set, the existing 7×100 history survives. The counts are always reset to
      // seven zeros.
      if (!Game.keepHistory) {
          Game.history = new int[7][100];
      }

      Game.historyCounts = new int[7];
      Game.historyDirty = false;
  }

}
