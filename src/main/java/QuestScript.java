/*
 * Runs a scripted tutorial of 67 fixed steps. load() builds the step table, and start() activates
 * it and creates sprite layers 9 and 10. update() moves each step through a short state machine,
 * and render() draws the step's text page or pointing arrow. advance() moves to the next step or,
 * after the last one, frees the layers, records completion and saves a flag. A step is either a
 * text page or an arrow; applyStepTarget() and advance() write the arrow's position into the step
 * row, aiming it at a map unit, a sprite layout or fixed coordinates.
 */
import javax.microedition.lcdui.Graphics;

public final class QuestScript implements Settings {

  /**
   * True from start() until advance() passes the last step; update, render and advance do nothing
   * while it is false, and getTargetType returns -1.
   */
  public static boolean active = false;
  /**
   * Built by load() and set to null after the last step, so each run of start() needs a fresh
   * load() first.
   */
  private static int[][] steps = null;
  /**
   * This is the same array as the row in steps, so applyStepTarget() and advance() write arrow
   * coordinates into the table itself.
   */
  public static int[] currentStep = null;
  public static int stepIndex;
  /**
   * 0 draws nothing, 1 draws the text page and 2 draws the arrow; update() sets it and resetStep()
   * clears it.
   */
  public static int phase = 0;
  /**
   * Progress of update() within a step: 0 waits one call, 1 places the target, 2 chooses the
   * phase, and 3 holds until advance().
   */
  private static int state = 0;
  /**
   * Copied from steps.length in start(), so it stays 67 after steps is cleared.
   */
  private static int stepCount;
  private static int[] pendingSlots = new int[3];

  // Each step: {kind, text id, target type, arrow direction, x, y, frame ref (page << 8 | index)}
  public static void load() {
    // pointBuffer is replaced with a fresh array of inventorySize rows of two ints each time
    // load() runs.
    GameState.pointBuffer = null;
    GameState.pointBuffer = new int[UiLayout.inventorySize][2];
    new TableReader().load("/9", 4);
    steps = new int[67][6];
    try {
      // Steps 0 to 5 are text pages; text ids rise from 10240 to 10279 through the table in order.
      steps[0] = new int[]{
        0,
        10240,
        0,
        0,
        0,
        0,
        -1
      };
      steps[1] = new int[]{
        0,
        10241,
        0,
        0,
        0,
        0,
        -1
      };
      steps[2] = new int[]{
        0,
        10242,
        0,
        0,
        0,
        0,
        -1
      };
      steps[3] = new int[]{
        0,
        10243,
        0,
        0,
        0,
        0,
        -1
      };
      steps[4] = new int[]{
        0,
        10244,
        0,
        0,
        0,
        0,
        -1
      };
      steps[5] = new int[]{
        0,
        10245,
        0,
        0,
        0,
        0,
        -1
      };
      // First arrow step, aimed at the unit in slot 0 (target 1) with direction 4;
      // applyStepTarget() replaces its x and y.
      steps[6] = new int[]{
        1,
        -1,
        1,
        4,
        -10,
        0,
        -1
      };
      steps[7] = new int[]{
        0,
        10246,
        0,
        0,
        0,
        0,
        -1
      };
      // Kind 0 with no text id and target 2; update() still gives it phase 1, the text page.
      steps[8] = new int[]{
        0,
        -1,
        2,
        0,
        0,
        0,
        -1
      };
      steps[9] = new int[]{
        0,
        10247,
        0,
        0,
        0,
        0,
        -1
      };
      // Frame ref 778 is page 3, index 10 (778 >> 8 = 3, 778 & 0xFF = 10); advance() adds that
      // layout's x and y to menuSignArrowDx and -2.
      steps[10] = new int[]{
        1,
        -1,
        5,
        2,
        UiLayout.menuSignArrowDx,
        -2,
        778
      };
      steps[11] = new int[]{
        1,
        -1,
        3,
        3,
        UiLayout.secondMenuArrowDx,
        UiLayout.menuArrowDy,
        780
      };
      steps[12] = new int[]{
        0,
        10248,
        0,
        0,
        0,
        0,
        -1
      };
      steps[13] = new int[]{
        0,
        10249,
        0,
        0,
        0,
        0,
        -1
      };
      steps[14] = new int[]{
        1,
        -1,
        4,
        2,
        UiLayout.menuSignArrowDx,
        -2,
        776
      };
      steps[15] = new int[]{
        1,
        -1,
        6,
        4,
        -10,
        UiLayout.menuArrowDy,
        769
      };
      steps[16] = new int[]{
        1,
        -1,
        6,
        4,
        -6,
        UiLayout.shopArrowDy,
        1054
      };
      steps[17] = new int[]{
        0,
        10250,
        0,
        0,
        0,
        0,
        -1
      };
      // Target 7 with direction 0: render() returns early for target 7, so this step draws no
      // arrow.
      steps[18] = new int[]{
        1,
        -1,
        7,
        0,
        0,
        0,
        -1
      };
      steps[19] = new int[]{
        0,
        10251,
        0,
        0,
        0,
        0,
        -1
      };
      steps[20] = new int[]{
        0,
        10252,
        0,
        0,
        0,
        0,
        -1
      };
      // Targets 8 and 9 aim at the unit in slot 5; applyStepTarget() overwrites these zero
      // coordinates when that unit exists.
      steps[21] = new int[]{
        1,
        -1,
        8,
        2,
        0,
        0,
        -1
      };
      steps[22] = new int[]{
        0,
        10253,
        0,
        0,
        0,
        0,
        -1
      };
      steps[23] = new int[]{
        0,
        10254,
        0,
        0,
        0,
        0,
        -1
      };
      steps[24] = new int[]{
        1,
        -1,
        9,
        3,
        0,
        0,
        -1
      };
      // Frame ref 7204 is page 28, index 36.
      steps[25] = new int[]{
        1,
        -1,
        10,
        3,
        UiLayout.trainArrowDx,
        UiLayout.trainArrowDy,
        7204
      };
      steps[26] = new int[]{
        0,
        10255,
        0,
        0,
        0,
        0,
        -1
      };
      steps[27] = new int[]{
        0,
        10256,
        0,
        0,
        0,
        0,
        -1
      };
      steps[28] = new int[]{
        1,
        -1,
        9,
        3,
        0,
        0,
        -1
      };
      steps[29] = new int[]{
        1,
        -1,
        11,
        4,
        UiLayout.trainingArrowDx,
        UiLayout.trainingArrowDy,
        6403
      };
      steps[30] = new int[]{
        0,
        10257,
        0,
        0,
        0,
        0,
        -1
      };
      steps[31] = new int[]{
        0,
        10258,
        0,
        0,
        0,
        0,
        -1
      };
      steps[32] = new int[]{
        1,
        -1,
        9,
        3,
        0,
        0,
        -1
      };
      steps[33] = new int[]{
        0,
        10259,
        0,
        0,
        0,
        0,
        -1
      };
      steps[34] = new int[]{
        0,
        10260,
        0,
        0,
        0,
        0,
        -1
      };
      steps[35] = new int[]{
        0,
        10261,
        0,
        0,
        0,
        0,
        -1
      };
      steps[36] = new int[]{
        1,
        -1,
        5,
        2,
        UiLayout.menuSignArrowDx,
        -2,
        778
      };
      steps[37] = new int[]{
        1,
        -1,
        12,
        3,
        UiLayout.secondMenuArrowDx,
        UiLayout.menuArrowDy,
        779
      };
      steps[38] = new int[]{
        0,
        10262,
        0,
        0,
        0,
        0,
        -1
      };
      steps[39] = new int[]{
        0,
        10263,
        0,
        0,
        0,
        0,
        -1
      };
      steps[40] = new int[]{
        0,
        10264,
        0,
        0,
        0,
        0,
        -1
      };
      steps[41] = new int[]{
        0,
        10265,
        0,
        0,
        0,
        0,
        -1
      };
      steps[42] = new int[]{
        1,
        -1,
        13,
        2,
        UiLayout.fieldArrowDx,
        UiLayout.fieldArrowDy,
        5664
      };
      steps[43] = new int[]{
        0,
        10266,
        0,
        0,
        0,
        0,
        -1
      };
      steps[44] = new int[]{
        1,
        -1,
        14,
        2,
        UiLayout.fieldArrowDx,
        UiLayout.fieldArrowDy,
        5664
      };
      steps[45] = new int[]{
        0,
        10267,
        0,
        0,
        0,
        0,
        -1
      };
      steps[46] = new int[]{
        1,
        -1,
        15,
        3,
        UiLayout.startArrowDx,
        UiLayout.startArrowDy,
        6230
      };
      steps[47] = new int[]{
        0,
        10268,
        0,
        0,
        0,
        0,
        -1
      };
      steps[48] = new int[]{
        0,
        10269,
        0,
        0,
        0,
        0,
        -1
      };
      // Direction 0 makes render() skip the arrow, so the steps with targets 16, 17 and 19 show no
      // arrow.
      steps[49] = new int[]{
        1,
        -1,
        16,
        0,
        -1,
        -1,
        -1
      };
      steps[50] = new int[]{
        1,
        -1,
        17,
        0,
        -1,
        -1,
        -1
      };
      steps[51] = new int[]{
        0,
        10270,
        0,
        0,
        0,
        0,
        -1
      };
      steps[52] = new int[]{
        0,
        10271,
        0,
        0,
        0,
        0,
        -1
      };
      steps[53] = new int[]{
        1,
        -1,
        18,
        2,
        UiLayout.targetArrowDx,
        0,
        5641
      };
      steps[54] = new int[]{
        0,
        10272,
        0,
        0,
        0,
        0,
        -1
      };
      steps[55] = new int[]{
        1,
        -1,
        16,
        0,
        -1,
        -1,
        -1
      };
      steps[56] = new int[]{
        1,
        -1,
        17,
        0,
        -1,
        -1,
        -1
      };
      steps[57] = new int[]{
        0,
        10273,
        0,
        0,
        0,
        0,
        -1
      };
      steps[58] = new int[]{
        0,
        10274,
        0,
        0,
        0,
        0,
        -1
      };
      steps[59] = new int[]{
        1,
        -1,
        18,
        2,
        UiLayout.targetArrowDx,
        0,
        5641
      };
      steps[60] = new int[]{
        0,
        10275,
        0,
        0,
        0,
        0,
        -1
      };
      steps[61] = new int[]{
        0,
        10276,
        0,
        0,
        0,
        0,
        -1
      };
      steps[62] = new int[]{
        1,
        -1,
        19,
        0,
        -1,
        -1,
        -1
      };
      steps[63] = new int[]{
        0,
        10277,
        0,
        0,
        0,
        0,
        -1
      };
      steps[64] = new int[]{
        0,
        10278,
        0,
        0,
        0,
        0,
        -1
      };
      steps[65] = new int[]{
        1,
        -1,
        20,
        3,
        UiLayout.afterBattleArrowDx,
        3,
        6657
      };
      // Last step; the next advance() after it ends the tutorial.
      steps[66] = new int[]{
        0,
        10279,
        0,
        0,
        0,
        0,
        -1
      };
    } catch (Exception exception) {
    }
  }

  /**
   * Starts the current step from the beginning. The null check matters because advance() clears
   * steps before calling here at the end.
   */
  private static void resetStep() {
    phase = 0;
    state = 0;
    pendingSlots[0] = -1;
    pendingSlots[1] = -1;
    pendingSlots[2] = -1;
    if (steps != null) {
      currentStep = steps[stepIndex];
    }
  }

  /**
   * A step needs three calls to settle: the first only moves state to 1, the second places the
   * target and the third sets the phase. Later calls change nothing until advance().
   */
  public static void update() {
    if (active && currentStep != null) {
      // On screen 12 the first three steps are shown as dialogs through SessionState on every
      // call, bypassing the state machine.
      if (stepIndex < 3 && GameState.screenId == 12) {
        SessionState.showDialog(1, currentStep[1]);
        return;
      }
      switch (state) {
        case 0:
          state = 1;
          return;
        case 1:
          applyStepTarget();
          state = 2;
          return;
        case 2:
          switch (currentStep[0]) {
            case 0:
              // Text steps reset the menu cursor to 0 and hide it while the page is up.
              GameState.menuCursor = 0;
              GameState.cursorVisible = false;
              phase = 1;
              state = 3;
              return;
            case 1:
              phase = 2;
              state = 3;
              // Arrow steps place their target a second time as the arrow appears, reading the
              // unit's position again.
              applyStepTarget();
              return;
          }
          break;
      }
    }
  }

  /**
   * Only targets 1, 8 and 9 follow a map unit. Other targets keep the table's x and y plus any
   * layout offset from advance(), and each case does nothing when its unit slot is null.
   */
  private static void applyStepTarget() {
    switch (currentStep[2]) {
      case 1:
        if (GameState.currentScreen.units[0] != null) {
          GameState.currentScreen.units[0].setCommand(13);
          // Direction 3 places x farmArrowDx from the unit's x. Any other direction places it 10 to
          // the left.
          if (currentStep[3] == 3) {
            currentStep[4] = GameState.currentScreen.units[0].x + UiLayout.farmArrowDx;
          } else {
            currentStep[4] = GameState.currentScreen.units[0].x - 10;
          }
          currentStep[5] = GameState.currentScreen.units[0].y + UiLayout.farmArrowDy;
          // The camera target is the unit's position relative to the view, shifted by tutorialCameraDx
          // on x.
          GameState.cameraTargetX = GameState.currentScreen.units[0].x + UiLayout.tutorialCameraDx - GameState.viewX;
          GameState.cameraTargetY = GameState.currentScreen.units[0].y - GameState.viewY;
        }
        break;
      case 8:
        if (GameState.currentScreen.units[5] != null) {
          // World coordinates: render() subtracts viewX and viewY for targets 1, 8 and 9.
          currentStep[4] = GameState.currentScreen.units[5].x + UiLayout.siteArrowDx;
          currentStep[5] = GameState.currentScreen.units[5].y + UiLayout.siteArrowDy;
          // Example: with the unit at x 300 and viewX 100, cameraTargetX becomes 200 +
          // tutorialCameraDx.
          GameState.cameraTargetX = GameState.currentScreen.units[5].x + UiLayout.tutorialCameraDx - GameState.viewX;
          GameState.cameraTargetY = GameState.currentScreen.units[5].y - GameState.viewY;
        }
        break;
      case 9:
        if (GameState.currentScreen.units[5] != null) {
          // Uses the same slot 5 as target 8, with the barracks offsets instead.
          currentStep[4] = GameState.currentScreen.units[5].x + UiLayout.barracksArrowDx;
          currentStep[5] = GameState.currentScreen.units[5].y + UiLayout.barracksArrowDy;
          GameState.cameraTargetX = GameState.currentScreen.units[5].x + UiLayout.tutorialCameraDx - GameState.viewX;
          GameState.cameraTargetY = GameState.currentScreen.units[5].y - GameState.viewY;
        }
        break;
    }
  }

  /**
   * Moves to the next step, or ends the tutorial when already on step stepCount - 1; either way,
   * resetStep() then restarts the step state.
   */
  public static void advance() {
    if (!active) {
      return;
    }
    if (stepIndex < stepCount - 1) {
      // Leaving step 7 marks the HUD and map for redraw and pre-activates quest 0 before step 8
      // begins.
      if (stepIndex == 7) {
        GameState.hudDirty = true;
        GameState.mapDirty = true;
        QuestManager.preActivate(0, "First quest");
      }
      stepIndex++;
      // Frame ref -1 means fixed coordinates. Otherwise entries 1 and 2 of that layout are added
      // in place to the step's x and y; for example, ref 5664 gives page 22, index 32.
      if ((currentStep = steps[stepIndex])[6] != -1) {
        int page = currentStep[6] >> 8;
        int sub = currentStep[6] & 0xFF;
        // Each offset is added once per load, because stepIndex only moves forward and load()
        // builds fresh rows.
        currentStep[4] += SpriteManager.layouts[page][sub][1];
        currentStep[5] += SpriteManager.layouts[page][sub][2];
      }
    } else {
      // Past the last step: layers 9 and 10 created in start() are freed and the step fields are
      // cleared.
      active = false;
      EventScript.freeLayerSprites(9);
      EventScript.freeLayerSprites(10);
      steps = null;
      // A stepIndex of -1 causes no lookup below, because resetStep() skips indexing when steps is
      // null.
      stepIndex = -1;
      currentStep = null;
      GameState.hudDirty = true;
      GameState.mapDirty = true;
      GameState.tutorialActive = false;
      GameFlow.changeState(18, true);
      GameState.tutorialDone = true;
      // kept in its own store, which a new kingdom does not clear
      GameState.tutoFlag = 1;
      SaveSlotStore.saveTutorialFlag();
    }
    resetStep();
  }

  /**
   * Draws nothing unless active; phase 1 draws page 9 of the text layer, and phase 2 draws the
   * arrow sprite players[19][5].
   */
  public static void render(Graphics g) {
    if (!active) {
      return;
    }
    switch (phase) {
      case 1:
        int layoutId = 0;
        // Screen 30 uses the battleTutorialPageY layout for the text page instead of layout 0.
        if (GameState.screenId == 30) {
          layoutId = UiLayout.battleTutorialPageY;
        }
        PageRenderer.drawPage(g, 9, 0, layoutId);
        break;
      case 2:
        // The arrow is hidden for target 7 and while menuMode is 3 or 4 or dialogMode is 4.
        if (currentStep[2] == 7 || GameState.menuMode == 3 || GameState.menuMode == 4 || GameState.dialogMode == 4) {
          return;
        }
        // Directions 1 to 4 choose animations 0 to 3; any other direction, such as 0, draws no
        // arrow.
        switch (currentStep[3]) {
          case 1:
            SpriteManager.players[19][5].startAnim(0, -1);
            break;
          case 2:
            SpriteManager.players[19][5].startAnim(1, -1);
            break;
          case 3:
            SpriteManager.players[19][5].startAnim(2, -1);
            break;
          case 4:
            SpriteManager.players[19][5].startAnim(3, -1);
            break;
          default:
            return;
        }
        // Targets 1, 8 and 9 hold world coordinates from applyStepTarget(), so the view offset is
        // subtracted; other steps are already in screen coordinates. Example: x 400 with viewX 250
        // draws at 150.
        if (currentStep[2] == 1 || currentStep[2] == 8 || currentStep[2] == 9) {
          SoundPlayer sprite = SpriteManager.players[19][5];
          int x = currentStep[4] - GameState.viewX;
          int y = currentStep[5] - GameState.viewY;
          sprite.drawX = x;
          sprite.drawY = y;
        } else {
          SoundPlayer sprite = SpriteManager.players[19][5];
          int x = currentStep[4];
          int y = currentStep[5];
          sprite.drawX = x;
          sprite.drawY = y;
        }
        SpriteManager.players[19][5].draw();
        // Advancing by frameTime after drawing moves the animation on for the next frame.
        SpriteManager.players[19][5].advance(GameState.frameTime);
        break;
    }
  }

  /**
   * Returns -1 when inactive, otherwise the current step's target type from index 2.
   */
  public static int getTargetType() {
    if (!active) {
      return -1;
    }
    return currentStep[2];
  }

  /**
   * load() must run first, because steps.length is read here. The tutorial starts at step 0 with
   * no layout offset, since that step's frame ref is -1.
   */
  public static void start() {
    active = true;
    GameState.tutorialActive = true;
    stepIndex = 0;
    stepCount = steps.length;
    resetStep();
    // Creates sprite layers 9 and 10, which advance() frees after the last step.
    SpriteManager.createSpritePlayers(9, false, -1);
    SpriteManager.createSpritePlayers(10, false, -1);
  }
}
