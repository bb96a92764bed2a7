/*
 * Runs the game's screen state machine, with all state shared through static fields in GameState
 * and SpriteManager. changeState saves the outgoing screen in GameState.previousState, resets the
 * state timer and key counters, and sets a transition flag. When asked, it then runs setup for the
 * new state: loading packs, creating sprite players for a layer, resetting list paging, saving or
 * playing sounds. leaveState is the per-state teardown, freeing sprite layers such as layer 20,
 * which state 3 creates. Smaller helpers clear key input, strip tab codes from a code array, and
 * reset game and build-history data.
 */
import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameFlow {

  /**
   * Moves to newState and records where it came from. The timer and key counters are always reset.
   * Per-state setup runs only when initialize is set, and several cases read GameState.previousState.
   */
  public static void changeState(int newState, boolean initialize) {
      // Captured before the switch because many cases rewrite SpriteManager.currentSlot; the comparison at
      // the end depends on this value.
      int oldSlot = SpriteManager.currentSlot;
      // Must be written before screenId is replaced, or the cases that test previousState
      // would see the new state.
      GameState.previousState = GameState.screenId;
      // stateTimer is zeroed for every transition, so timing in the new state starts from zero
      // whether or not setup runs.
      GameState.screenId = newState;
      GameState.stateTimer = 0;
      // Zeroing the key counters here means input pressed or held in the old state has no effect
      // in the new one.
      clearKeys();
      // && binds tighter than ||, so leaving state 5 always gives -1. Leaving state 9 gives -1
      // only with a popup on the active screen, which exists only in world 10000 (null elsewhere).
      if (GameState.previousState == 5 || GameState.previousState == 9 && getActiveScreen() != null && getActiveScreen().popup != null) {
          GameState.transitionFlag = -1;
      } else {
          GameState.transitionFlag = 0;
      }

      // This reset happens on every transition, including those with initialize false.
      if (SpriteManager.textEndShown) {
          SpriteManager.textEndShown = false;
      }

      // With initialize false, no case runs, so currentSlot cannot change and the screenDirty
      // check at the end stays false.
      if (initialize) {
          switch(GameState.screenId) {
              case 0:
              case 1:
              default:
                  break;
              case 2:
                  SpriteManager.dirty = true;
                  // Layer 0 players made here are cleared again by leaveState(2) through
                  // EventScript.clearLayer.
                  SpriteManager.createSpritePlayers(0, false, -1);
                  break;
              case 3:
                  // The font is read from pack /3, and that pack is closed before pack /4 is
                  // opened for the title image.
                  GameState.openPack("/3");
                  GameState.paletteIndex = 0;
                  // The fonts array is created once with fontCount slots and kept across later
                  // entries into state 3.
                  if (GameState.fonts == null) {
                      GameState.fonts = new Sprite[GameState.fontCount];
                  }

                  // The first sprite of the pool is loaded on demand
                  if (GameState.fonts[0] == null) {
                      GameState.fonts[0] = new Sprite();
                      byte[] spriteData = GameState.readResource(0);
                      GameState.fonts[0].load(spriteData, 0);
                      // paletteIndex was set to 0 just above, so this test passes here and palette
                      // 0 is applied.
                      if (GameState.paletteIndex != -1) {
                          GameState.fonts[0].setPalette(GameState.paletteIndex);
                      }

                      // Colour tables sit fontCount entries after the sprite data; with a count of
                      // 4, sprite 0 takes its colours from entry 4.
                      short[] colors = (short[])GameState.loadShorts(GameState.fontCount);
                      GameState.fonts[0].setColors(colors);
                  }

                  GameState.closeResource();
                  // The title image is loaded only while it is null. leaveState(4) sets it back to
                  // null, so the next entry into state 3 loads it again.
                  if (SpriteManager.titleImage == null) {
                      GameState.openPack("/4");
                      byte[] imageData = GameState.readResource(1);

                      Image loadedImage;
                      // A decode failure leaves SpriteManager.titleImage null, so the next entry into state 3
                      // tries to load it again.
                      try {
                          loadedImage = Image.createImage(new ByteArrayInputStream(imageData));
                      } catch (Exception e) {
                          loadedImage = null;
                      }

                      SpriteManager.titleImage = loadedImage;
                      GameState.closeResource();
                  }

                  SpriteManager.dirty = true;
                  // Layer 20 players created here are the ones leaveState(3) frees.
                  SpriteManager.createSpritePlayers(20, false, -1);
                  SoundManager.enabled = false;
                  // Every entry into state 3 turns sound off and presets the session answer to
                  // UiLayout.answerYes.
                  SessionState.answer = UiLayout.answerYes;
                  break;
              case 4:
                  SpriteManager.dirty = true;
                  SoundManager.playSound(14, 1);
                  // Layer 12 made here is not freed by leaveState(4), which is why state 5 skips
                  // rebuilding it when it comes from state 4.
                  SpriteManager.createSpritePlayers(12, false, -1);
                  break;
              case 5:
                  SpriteManager.loadingTip = null;
                  // Arriving from state 18 or 12 drops the current screen and scheduled tasks, and
                  // clears the cache entries that are out of range.
                  if (GameState.previousState == 18 || GameState.previousState == 12) {
                      GameState.currentScreen = null;
                      TaskScheduler.reset();
                      ResourceCache.clearOutOfRange();
                  }

                  if (4 != GameState.previousState) {
                      SpriteManager.createSpritePlayers(12, false, -1);
                  }

                  GameState.cursorIndex = -1;
                  GameState.loadProgress = 0;
                  SpriteManager.dirty = true;
                  // The generator is created once and then reseeded with the current time on each
                  // entry, so rolls differ between visits.
                  long now = System.currentTimeMillis();
                  if (GameState.random == null) {
                      GameState.random = new Random(now);
                  } else {
                      GameState.random.setSeed(now);
                  }

                  // Reduces the roll to its parity: 0 for even, 1 for odd.
                  GameState.lastRoll = GameState.randomInt(0, 10) % 2 == 0 ? 0 : 1;
                  SpriteManager.mapMenuState = 4;
                  SpriteManager.mapMenuState = 0;
                  GameState.pendingNext = false;
                  GameState.pendingFlag = false;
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
                  // The list goes back to its first row and offset on every entry into state 9.
                  GameState.listOffset = 0;
                  GameState.listRow = 0;
                  SpriteManager.itemCount = 6;
                  SpriteManager.currentSlot = 20;
                  // pageTotal is itemCount / 4 rounded up. With itemCount 6 this gives 2, so
                  // maxPage falls to the else branch and becomes 2.
                  SpriteManager.pageTotal = SpriteManager.itemCount % 4 == 0 ? SpriteManager.itemCount / 4 : SpriteManager.itemCount / 4 + 1;
                  // For more than two pages, an even count gains 2 and an odd count gains 1. For
                  // example, pageTotal 3 gives maxPage 4 and pageTotal 4 gives 6.
                  if (SpriteManager.pageTotal > 2) {
                      SpriteManager.maxPage = SpriteManager.pageTotal % 2 == 0 ? SpriteManager.pageTotal + 2 : SpriteManager.pageTotal + 1;
                  } else {
                      SpriteManager.maxPage = 2;
                  }

                  SpriteManager.detailOpen = false;
                  SpriteManager.dirty = true;
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  SoundManager.playSoundOf(30);
                  break;
              case 12:
                  // pendingNext is restored from savedPending, the value that state 14 stored
                  // before it cleared pendingNext.
                  EventScript.clearLayer(12, false);
                  GameState.layerCleared = true;
                  GameState.pendingNext = GameState.savedPending;
                  SpriteManager.dirty = true;
                  break;
              case 13:
                  SpriteManager.dirty = true;
                  break;
              case 14:
                  SpriteManager.dirty = true;
                  SpriteManager.mapMenuState = 0;
                  // While a quest script is active, pendingNext is forced to false before it is
                  // saved, so state 12 restores false.
                  if (QuestScript.active) {
                      GameState.pendingNext = false;
                  }

                  GameState.savedPending = GameState.pendingNext;
                  GameState.pendingNext = false;
                  // Coming from state 29, 26 or 27 keeps the scene timer, selects the first menu
                  // button's slot and processes triggers with 13. Coming from any other state
                  // restarts the scene.
                  if (GameState.previousState != 29 && GameState.previousState != 26 && GameState.previousState != 27) {
                      GameState.sceneTimer = 0;
                      GameState.needsRedraw = true;
                  } else {
                      GameState.menuButtonIndex = 0;
                      SpriteManager.currentSlot = GameState.menuButtons[GameState.menuButtonIndex];
                      EventScript.processTriggers(13, 0, 0, 1, false);
                  }

                  SoundManager.stopAll();
                  SoundManager.playSoundOf(30);
                  // menuButtonIndex ends at 0 on both branches above.
                  GameState.menuButtonIndex = 0;
                  break;
              case 17:
                  SpriteManager.dirty = true;
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  break;
              case 18:
                  EventScript.clearLayer(12, false);
                  GameState.layerCleared = true;
                  break;
              case 19:
                  // This flag is cleared again in state 28 unless worldId is 10000, and it is
                  // saved as byte 2 of the slot header.
                  GameState.visitingOtherWorld = true;
                  break;
              case 20:
                  GameState.fadeAlpha = 255;
                  if (3 != SpriteManager.lastIndex) {
                      SpriteManager.createSpritePlayers(16, true, -1);
                  }
                  if (GameState.previousState != 18 && GameState.previousState != 13) {}
                  break;
              case 22:
                  SpriteManager.dirty = true;
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  GameState.mode = 0;
                  break;
              case 25:
                  SpriteManager.currentSlot = 0;
                  GameState.timerValue = 20;
                  GameState.bonusTimer = 0;
                  break;
              case 26:
                  GameState.delayValue = 34;
                  GameState.flowCounter = 0;
                  break;
              case 27:
                  SpriteManager.dirty = true;
                  SpriteManager.currentSlot = 5;
                  EventScript.processTriggers(17, 0, 0, 1, false);
                  break;
              case 28:
                  // World 10000 keeps visitingOtherWorld set through this teardown.
                  if (GameState.worldId != 10000) {
                      GameState.visitingOtherWorld = false;
                  }
                  // No save is written while a quest script is active. saveCurrentSlot applies a
                  // similar check of its own.
                  if (!QuestScript.active) {
                      SaveSlotStore.saveCurrentSlot();
                  }
                  // After the save, battle data, the sprite layers listed, music, the current
                  // screen, scheduled tasks, the whole cache and the stage selection are all
                  // released or reset.
                  BoardController.clearBattleData();
                  EventScript.freeLayerSprites(13);
                  SoundManager.stopMusic();
                  EventScript.freeLayerSprites(2);
                  EventScript.freeLayerSprites(3);
                  EventScript.freeLayerSprites(18);
                  EventScript.freeLayerSprites(19);
                  EventScript.freeLayerSprites(17);
                  EventScript.freeLayerSprites(14);
                  GameState.currentScreen = null;
                  TaskScheduler.reset();
                  ResourceCache.reset();
                  StageSetup.resetSelection();
                  break;
              case 29:
                  SpriteManager.createSpritePlayers(21, false, -1);
                  SpriteManager.dirty = true;
                  EventScript.processTriggers(21, 0, 0, 1, false);
                  break;
              case 30:
              case 37:
                  // Returning from state 17 skips the battle setup, so the battle built on an
                  // earlier entry is kept as it is.
                  if (GameState.previousState != 17) {
                      SpriteManager.dirty = true;
                      GameState.sceneTimer = 0;
                      GameState.needsRedraw = true;
                      LevelManager.initBattle();
                      EventScript.clearLayer(12, false);
                  }
                  break;
              case 31:
                  GameState.listOffset = 0;
                  GameState.listRow = 0;
                  // entryCount is the number of filled entries that Bits.countFilled finds in
                  // listCategory.
                  SpriteManager.entryCount = Bits.countFilled(SpriteManager.listCategory);
                  SpriteManager.currentSlot = 16;
                  // rowCount is entryCount / 4 rounded up. For 9 unlocked entries, rowCount is
                  // 3 and pageCount is 4.
                  SpriteManager.rowCount = SpriteManager.entryCount % 4 == 0 ? SpriteManager.entryCount / 4 : SpriteManager.entryCount / 4 + 1;
                  // Four or fewer entries give rowCount 0 or 1 and pageCount 0. Five to eight
                  // entries give rowCount 2 and pageCount 2.
                  if (SpriteManager.rowCount > 2) {
                      SpriteManager.pageCount = SpriteManager.rowCount % 2 == 0 ? SpriteManager.rowCount + 2 : SpriteManager.rowCount + 1;
                  } else if (SpriteManager.rowCount == 2) {
                      SpriteManager.pageCount = 2;
                  } else {
                      SpriteManager.pageCount = 0;
                  }

                  SpriteManager.dirty = true;
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  SoundManager.playSoundOf(30);
                  break;
              case 32:
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  // Any battleMapPage other than 1 is normalised to 0 in the else branch.
                  if (GameState.battleMapPage == 1) {
                      GameState.battleMapPage = 1;
                      // The quest-specific state is used only when the first task is type 9 and
                      // questRegion matches column 20 of the current quest.
                      if (QuestManager.isFirstTaskType(9) && GameState.questRegion == QuestManager.questData[QuestManager.currentQuest][20]) {
                          SpriteManager.currentSlot = MenuNavigator.indexToStageSlot(QuestManager.questData[QuestManager.currentQuest][23]);
                      } else {
                          SpriteManager.currentSlot = 31;
                      }
                  } else {
                      GameState.battleMapPage = 0;
                      // On page 0, when the first quest task is type 9, the map slot is taken from
                      // the region in column 20 of the current quest. Otherwise slot 21 is used.
                      if (QuestManager.isFirstTaskType(9)) {
                          SpriteManager.currentSlot = GameState.regionToMapSlot(QuestManager.questData[QuestManager.currentQuest][20]);
                      } else {
                          SpriteManager.currentSlot = 21;
                      }
                  }

                  EventScript.clearLayer(12, false);
                  break;
              case 33:
                  SpriteManager.createSpritePlayers(25, false, -1);
                  // Each entry resets zoom to 1 along with the layer 25 players, which
                  // leaveState(33) frees.
                  SpriteManager.zoom = 1;
                  SpriteManager.dirty = true;
                  break;
              case 34:
                  SpriteManager.createSpritePlayers(31, false, -1);
                  SpriteManager.dirty = true;
                  // Saving is skipped while a quest script is active, as in state 28.
                  if (!QuestScript.active) {
                      SaveSlotStore.saveCurrentSlot();
                  }
                  break;
              case 35:
                  GameState.listOffset = 0;
                  SpriteManager.currentSlot = 13;
                  SpriteManager.dirty = true;
                  SpriteManager.pageTotal = 10;
                  SpriteManager.currentSlot = 13;
                  SpriteManager.detailOpen = false;
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  SoundManager.stopSound(0);
                  break;
              case 36:
                  SpriteManager.dirty = true;
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  break;
              case 38:
                  SpriteManager.dirty = true;
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  SpriteManager.currentSlot = 16;
                  SoundManager.playSoundOf(30);
                  break;
              case 39:
              case 40:
                  SpriteManager.currentSlot = 6;
                  GameState.battleMapPage = 0;
                  // A fresh array of six false entries clears every purchase mark each time state
                  // 39 or 40 is entered.
                  GameState.boughtFighters = new boolean[6];
                  GameState.sceneTimer = 0;
                  GameState.needsRedraw = true;
                  EventScript.clearLayer(12, false);
                  // Pending music starts only when sound 0 is not playing, and the flag is
                  // cleared, so it plays once. If sound 0 is already playing, the flag stays set
                  // for a later entry.
                  if (GameState.pendingMusic && !SoundManager.isPlaying(0)) {
                      GameState.pendingMusic = false;
                      SoundManager.playSoundOf(10);
                  }
          }
      }

      // The screen is flagged only when this transition changed SpriteManager.currentSlot.
      if (oldSlot != SpriteManager.currentSlot) {
          GameState.screenDirty = true;
      }

  }

  /**
   * Returns the current screen only in world 10000. Elsewhere it returns null, so changeState
   * treats popups as absent there.
   */
  public static Screen getActiveScreen() {
    if (GameState.worldId == 10000) {
      return GameState.currentScreen;
    }
    return null;
  }

  /**
   * Zeroes every key counter but leaves keyRepeatDelay as it is, unlike resetKeyInput.
   */
  protected static void clearKeys() {
      GameState.keyCode = 0;
      GameState.keyHeld = 0;
      GameState.keyTimer = 0;
      GameState.keyReleased = 0;
      GameState.keyPressed = 0;
      GameState.keyRepeat = 0;
      GameState.keyRepeat = 0;
  }

  // Drops tab codes (9); the shortened copy is only returned if one was found
  public static int[] removeTabEscapes(int unused, int[] codes) {
      // For example, {65, 9, 66} fills stripped with {65, 66, 0}, leaves outIndex at 2, and
      // returns {65, 66}. With no 9 present, the input array itself is returned. The first
      // parameter is never read.
      int outIndex = 0;
      boolean foundTab = false;
      // Sized to the input length because at most every code is kept.
      int[] stripped = new int[codes.length];

      for(int index = 0; index < codes.length; ++index) {
          if (codes[index] == 9) {
              foundTab = true;
              continue;
          }

          stripped[outIndex] = codes[index];
          ++outIndex;
      }

      if (foundTab) {
          codes = new int[outIndex];
          System.arraycopy(stripped, 0, codes, 0, outIndex);
      }

      return codes;
  }


  /**
   * Frees what a given state holds, clearing keys first. States that hold nothing here fall
   * through to an empty break.
   */
  public static void leaveState(int state) {
    clearKeys();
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
            // Nulling the title image makes the next entry into state 3 load it again from pack
            // /4.
            if (SpriteManager.titleImage != null) {
                SpriteManager.titleImage = null;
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
            // This uses the same SpriteManager.lastIndex test as state 20 in changeState, so layer 16 is freed
            // only when it was created.
            if (3 != SpriteManager.lastIndex) {
                EventScript.freeLayerSprites(16);
            }
            break;
        case 22:
            EventScript.freeLayerSprites(15);
            break;
        case 27:
            // State 27 sets currentSlot to 5 on entry, and leaving puts it back to 0.
            SpriteManager.currentSlot = 0;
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

  static void resetKeyInput() {
      // keyRepeatDelay is raised to at least 5: 3 becomes 5, while 8 stays 8.
      GameState.keyRepeatDelay = 5 > GameState.keyRepeatDelay ? 5 : GameState.keyRepeatDelay;
      GameState.keyCode = 0;
      GameState.keyHeld = 0;
      GameState.keyPressed = 0;
      GameState.keyTimer = 0;
      GameState.keyRepeat = 0;
      GameState.keyReleased = 0;
  }

  /**
   * Clears the stage selection, the scene and the current screen, and resets quest completion and
   * event progress. eventId goes to -1 and the counters to 0, the same fields saveKingdomData
   * writes.
   */
  public static void clearGameData() {
      StageSetup.resetSelection();
      GameState.sceneActive = false;
      GameState.currentScreen = null;
      QuestManager.completedCount = 0;
      GameState.eventId = -1;
      GameState.eventStep = 0;
      GameState.eventCount = 0;
      GameState.eventTotal = 0;
      GameState.playCount = 0;
  }

  public static void resetBuildHistory() {
      if (!GameState.keepHistory) {
          // buildCounts is rebuilt as 7 rows of 100 zeros only when keepHistory is false.
          // historyCounts below is always replaced by seven zeros.
          GameState.buildCounts = new int[7][100];
      }

      GameState.historyCounts = new int[7];
      GameState.historyDirty = false;
  }

}
