/*
 * Holds the shared state of the game's menus and draws and drives them on a MIDP Graphics. It
 * builds the SoundPlayer wrappers for the type-27 layout entries of a level, draws layout entries
 * as sprite frames, labels, rectangles and value texts, lays out the shop list and the battle HUD,
 * and turns key events into purchases, category switches, scrolling and dialog answers. Layout
 * entries are short arrays: field 0 selects the kind, fields 1 and 2 give the position, and fields
 * 5 and 6 index players, so createSpritePlayers must have filled players for a level before its
 * sprite entries are drawn. handleShopInput changes selectedCategory, rowOffset, pageOffset and
 * pendingRow, and drawShopPage reads them on the next paint. Input and blink code set dirty when
 * something visible changes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteManager implements Renderable, Settings {

  /**
   * Per-level lists of layout entries, loaded by LevelLoader.loadLayer when createSpritePlayers
   * finds a level missing. Field 0 is the kind the draw switches test (27 sprite, 24 label, 25
   * value text, 21 line, 22 outlined rect, 23 filled rect). Fields 1 and 2 are the position, field
   * 5 the sprite index and field 6 the instance index into players.
   */
  static short[][][] layouts = null;

  /**
   * Wrappers indexed [sprite][instance]. createSpritePlayers gives each sprite at most 30
   * instances, and all entries whose field 8 is negative share instance 0.
   */
  static SoundPlayer[][] players = null;
  /**
   * Number of type-27 entries seen per sprite index, counted even when an entry got no instance.
   */
  static short[] playerCounts = null;
  /**
   * Next instance number per sprite index, handed out by createSpritePlayers, which stops at 30.
   */
  static short[] createdCounts = null;
  static String layoutPack = null;
  /**
   * Filled by EventScript.drawFrame as left, top, right and bottom, then read to fill the box
   * behind a placement-3 sprite. For example, the width is bounds[2] - bounds[0].
   */
  static int[] bounds = new int[4];

  /**
   * Flipped every eighth frame by toggleBlink.
   */
  private static boolean blinkPhase = true;
  /**
   * Values 3 and 7 make drawSpriteFrame draw placement-2 sprites with the next frame at their raw
   * position. openInventory resets it to 0.
   */
  public static int mapMenuState = 0;

  public static int menuSlideX = 0;

  public static int menuSlideTargetX = 0;

  public static int menuSlideStep = 0;
  /**
   * Index of the shop category shown. It indexes categoryItems, categoryItemCounts, categoryBases
   * and categoryTypes, so it must stay inside all four arrays.
   */
  public static int selectedCategory = 0;

  /**
   * Item index of the first visible shop row. A row entry's field 16 or field 13 is added to it to
   * get the item index.
   */
  public static int rowOffset = 0;

  /**
   * X offset passed to GameUtil.drawText for per-row numbers and soldier stat values.
   */
  static int columnOffset = 0;

  /**
   * Item codes per category, read through Screen.readAttr. Codes 500 and 501 get the labels of
   * entry 60 in the detail view and skip the time and attribute values.
   */
  public static int[][] categoryItems = null;

  public static int categoryCount = 0;

  /**
   * Number of valid items per category. Rows at or beyond it are neither drawn nor selectable.
   */
  public static int[] categoryItemCounts = null;

  /**
   * Added to a per-row label's text id, so each category's names start at its own base.
   */
  public static int[] categoryBases = null;

  /**
   * Item index of a row that is already pending; -1 means none. Key 3, a category switch, a scroll
   * arrow or a purchase of another row reset it.
   */
  public static int pendingRow = -1;

  /**
   * When set, the next handleShopInput call clears field 11 of contents[highlightedEntry] and then
   * clears this flag.
   */
  public static boolean itemHighlighted = false;

  public static int highlightedEntry = 0;

  public static int activeIndex = -1;

  /**
   * Scratch entry for value texts. GameState.copyShorts is called with the row entry and this
   * buffer, and the buffer goes to GameUtil.drawText instead of the row. Its 15 slots bound the
   * length passed to copyShorts.
   */
  private static short[] textBuffer = new short[15];

  public static int lastIndex = -1;

  /**
   * Repaint request, set when a pressed flag, the blink phase, the scroll state or pendingRow
   * changes.
   */
  public static boolean dirty = true;
  public static final int[] pickupHudX = new int[] { 708, 0, 170, 0, 0, 0, 0 };
  public static final int[] pickupHudY = new int[] { 7, 7, 7, 0, 7, 7, 88 };

  static String loadingTip = null;

  public static boolean taskInShop = false;

  public static boolean taskAtBarracks = false;

  public static int selectedTask = 0;

  /**
   * Position of the focused row within the visible four. The detail values read
   * categoryItems[selectedCategory][rowOffset + pageOffset].
   */
  public static int pageOffset = 0;

  /**
   * Number of four-item pages in the selected category, rounded up, and set on a category switch.
   */
  public static int pageTotal;

  /**
   * Compared with GameState.lastPage to blank trailing slots. It is derived from pageTotal on a
   * category switch and is never below 2.
   */
  public static int maxPage = 0;

  /**
   * Label offsets for one to four players, where row n holds the offsets of n + 1 labels. Two
   * labels sit left and right by playerLabelDx. Three put two above and one below by
   * playerLabelDy. Four form a two-by-two grid.
   */
  static final int[][][] playerLabelOffsets = new int[][][] { { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } }, { { -UiLayout.playerLabelDx, 0 }, { UiLayout.playerLabelDx, 0 }, { 0, 0 }, { 0, 0 } }, { { -UiLayout.playerLabelDx, -UiLayout.playerLabelDy }, { UiLayout.playerLabelDx, -UiLayout.playerLabelDy }, { 0, UiLayout.playerLabelDy }, { 0, 0 } }, { { -UiLayout.playerLabelDx, -UiLayout.playerLabelDy }, { UiLayout.playerLabelDx, -UiLayout.playerLabelDy }, { -UiLayout.playerLabelDx, UiLayout.playerLabelDy }, { UiLayout.playerLabelDx, UiLayout.playerLabelDy } } };

  /**
   * First text line drawn by drawText, advanced by one page height for each pending scroll.
   */
  public static int textFirstLine = 0;

  /**
   * Request for drawText to move on one page on its next call; drawText clears it.
   */
  public static boolean scrollPending = false;

  /**
   * Set together with scrollDone by drawText once the shown page reaches the end of the measured
   * text.
   */
  public static boolean textEndShown = false;

  public static boolean scrollDone = false;

  public static int promptBlinkHalf = 5;

  public static int promptBlinkTick = 0;

  public static Image titleImage = null;

  public static int recruitedKind = -1;
  public static int menuOffset = 0;

  /**
   * Set by drawSpriteFrame when it paints frame 40 on screens 14, 15, 16, 27 and 29. The next
   * drawLabel call then draws with font frame 0 and clears it.
   */
  private static boolean textChanged = false;

  /**
   * Compared with entry fields 14, 16 and 17 to pick the rows and tabs of the current view, and
   * with tutorial steps for the blink cases.
   */
  public static int currentSlot = 0;

  /**
   * State per building slot 0..8, indexed by an item's attribute 4 mod 100. States 1 and 2 block
   * buying that item.
   */
  public static int[] buildingState = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  /**
   * Item count of the selected category, copied on a category switch. drawShopPage uses itemCount
   * % 4 to blank slots on the last page.
   */
  public static int itemCount = 0;
  public static int zoom = 1;

  /**
   * Maps selectedCategory (0..7) to the row kind that drawShopPage and handleShopInput test.
   */
  public static int[] categoryTypes = { 0, 5, 1, 2, 3, 4, 7, 6 };
  static final int[] buildingCategorySizes = new int[] { 6, 9 };
  static final int[] soldierItemCategorySizes = new int[] { 15, 8 };

  public static int mode = 2;
  /**
   * First inventory row shown by the battle HUD. It is added to an entry's field 13 or 16 to get
   * the inventory slot.
   */
  public static int rowShift = 0;

  /**
   * Y of floating bonus, penalty and damage numbers in half pixels. drawBattleHud draws them at 2
   * * floatTextY and decrements it.
   */
  public static int floatTextY = 0;

  /**
   * Category passed to Bits.countFilled when openInventory sizes the list.
   */
  public static int listCategory = 0;
  public static int inventoryTop = 0;

  public static boolean soundOn = false;
  public static int subIndex = 0;

  public static int pageCount;
  public static int rowCount;
  public static int barracksCode;
  public static int paintFlags;

  /**
   * True while the shop shows the detail view of the focused item. Many entries with index 55 and
   * above are drawn only then.
   */
  public static boolean detailOpen = false;

  public static int[] helpTopicStarts = new int[] { 15360, 15362, 15364, 15366, 15368, 15370, 15372, 15374, 15376, 15378, 15380, 15382, 15384, 15386 };

  /**
   * Current text segment (index into codeTable) and position inside it, as MenuPainter.paintPages reads them.
   */
  public static int helpTopic;
  public static int helpPage;

  /**
   * First entry shown of the 10-entry list of page 28 (state 35).
   */
  public static int shopIndex;

  public static int available;

  /**
   * Set when an item of the inventory list (page 23) has been used; never read in this code.
   */
  public static boolean itemUsed = false;

  public static int drawOrigin = 0;

  public static int entryCount = 0;
  public static int lastAction;
  public static boolean paused = false;

  public static Unit openBuilding = null;

  /**
   * Creates the SoundPlayer wrappers for every type-27 entry of a level, loading the level's frame
   * data first if it is absent. With skipValue -1 it walks all entries and returns true. Otherwise
   * it starts at skipValue, stops after the first type-27 entry it handles, sets
   * GameState.loadResumeEntry to the entry after it and returns false. It returns true and resets
   * loadResumeEntry to 0 only when the scan reaches the end of the entries.
   */
  public static boolean createSpritePlayers(int level, boolean canSkip, int skipValue) {
    boolean ret;
    // The level's entries are loaded once; later calls reuse them.
    if (null == layouts[level]) {
      LevelLoader.loadLayer(level, true, false, false);
    }
    // -1 scans from the first entry. Any other value resumes there, normally at the
    // loadResumeEntry stored by the previous call.
    int offset = (skipValue == -1) ? 0 : skipValue;
    // num counts handled entries and created wrappers. In resume mode the scan stops as soon as it
    // is positive.
    int num = 0;
    // The loop body runs once; its breaks only decide the return value.
    while (true) {
      int i;
      for (i = offset; i < layouts[level].length; i++) {
        switch (layouts[level][i][0]) {
          default:
            break;

          case 27:
            // A negative field 8 marks an entry that shares instance 0 of its sprite.
            if (layouts[level][i][8] < 0) {
              layouts[level][i][6] = 0;
              num++;
              // Only the first such entry of a sprite creates the shared wrapper.
              if (null == players[layouts[level][i][5]][0]) {
                players[layouts[level][i][5]][0] = ResourceCache.createWrapper(layouts[level][i][0], layouts[level][i][5], canSkip);

                num++;
              }
            } else if (createdCounts[layouts[level][i][5]] < 30) {
              layouts[level][i][6] = createdCounts[layouts[level][i][5]]++;
              num++;

              if (null == players[layouts[level][i][5]][layouts[level][i][6]]) {
                players[layouts[level][i][5]][layouts[level][i][6]] = ResourceCache.createWrapper(layouts[level][i][0], layouts[level][i][5], canSkip);

                // A negative frame in field 7 marks an animated entry, so the new wrapper starts
                // its animation from field 8 at once.
                if (layouts[level][i][7] < 0) {
                  players[layouts[level][i][5]][layouts[level][i][6]].startAnim(layouts[level][i][8], -1);
                }

                num++;
              }
            } else {
              new StringBuffer().append("s_playerCreatedCnt[").append(layouts[level][i][5])
                  .append("] is over MAX_PLAYER_EACH_SPRITE(").append(30);
            }

            // Counted for every type-27 entry, including those refused at the limit.
            playerCounts[layouts[level][i][5]] = (short)(playerCounts[layouts[level][i][5]] + 1);
            break;
        }
        // A resume call stops after the first handled type-27 entry. Entries of other kinds and
        // entries refused at the limit leave num at 0, so the scan moves past them.
        if (skipValue != -1 && num >= 1) {
          GameState.loadResumeEntry = i + 1;
          break;
        }
      }
      // Only a scan that ran off the end reports completion. If the stop came on the last entry, i
      // is length - 1 and false is returned. The next call then starts at length, runs no
      // iterations and returns true.
      if (i == layouts[level].length) {
        GameState.loadResumeEntry = 0;
        ret = true;

        break;
      }
      ret = false;

      break;
    }
    return ret;
  }

  /**
   * Draws with the entry's own sprite index and no alternate frame v.
   */
  static void drawSpriteFrame(Graphics g, int elementIdx, int positionX, int positionY, short[] data, int newFrame) {
    drawSpriteFrame(g, elementIdx, positionX, positionY, data, -1, newFrame, -1);
  }

  /**
   * Same as the full form with positionX 0.
   */
  static void drawSpriteAt(Graphics g, int elementIdx, int positionY, short[] data, int newFrame, int v) {
    drawSpriteFrame(g, elementIdx, 0, positionY, data, -1, newFrame, v);
  }

  /**
   * Draws one type-27 layout entry with players[spriteIdx][data[6]], offset by positionX and
   * positionY. Animated entries (field 7 negative, field 8 not) draw through the player's own
   * draw. All others are painted frame by frame, with fields 11 to 15 choosing the frame and
   * placement. Every path except the field-11 = 0 tutorial blink leaves the sprite at frame 0.
   */
  static void drawSpriteFrame(Graphics g, int elementIdx, int positionX, int positionY, short[] data, int newSprite, int newFrame, int v) {
    if (data == null) {
      return;
    }

    // An animated entry applies its field 9 only when that value is below paletteCount, positions
    // the player, and lets the player draw itself.
    if (data[7] < 0 && data[8] >= 0) {

      if (data != null) {
        players[data[5]][data[6]].sprite.setFrame(0);

        short frameSet;
        if ((frameSet = data[9]) >= 0 && frameSet < players[data[5]][data[6]].sprite.paletteCount) {
          players[data[5]][data[6]].sprite.setFrame(frameSet);
        }

        SoundPlayer player = players[data[5]][data[6]];
        // Players are drawn 12 px left of and 8 px below the entry position. For example, data[1]
        // = 20 with positionX 0 gives drawX 8.
        int x = data[1] + positionX - 12;
        int y = data[2] + positionY + 8;
        player.drawX = x;
        player.drawY = y;

        players[data[5]][data[6]].draw();
        players[data[5]][data[6]].sprite.setFrame(0);
      }

      return;
    }
    // newSprite lets a caller draw the entry with another sprite group, as drawBattleHud does for
    // prize icons. The instance still comes from field 6.
    int spriteIdx = data[5];
    int frameIdx = data[7];

    if (newSprite >= 0) {
      spriteIdx = newSprite;
    }

    // With fields 11 = 1 and 12 = 2, the frame comes from field 13 when newFrame is negative, or
    // from v when newFrame is given and v is not negative. Otherwise a non-negative newFrame
    // replaces field 7. For example, newFrame 5 and v 9 give frame 9 for such an entry and 5 for
    // any other.
    if (newFrame < 0) {
      if (1 == data[11] && 2 == data[12]) {
        frameIdx = data[13];
      }
    } else if (1 == data[11] && 2 == data[12]) {
      if (v >= 0) {
        frameIdx = v;
      }
    } else if (newFrame >= 0) {
      frameIdx = newFrame;
    }

    short frameSet;
    if ((frameSet = data[9]) >= 0 && frameSet < players[spriteIdx][data[6]].sprite.paletteCount) {
      players[spriteIdx][data[6]].sprite.setFrame(frameSet);
    }

    // With fields 11 = 1 and 12 = 1, field 13 (or v when newFrame is given) goes to setFrame. A
    // value outside 0..paletteCount - 1 keeps the one taken from field 9.
    if (1 == data[11] && 1 == data[12]) {
      int f = (newFrame < 0) ? data[13] : v;
      if (f >= 0 && f < players[spriteIdx][data[6]].sprite.paletteCount) {
        players[spriteIdx][data[6]].sprite.setFrame(f);
      }
    }

    // Field 11 = 0 paints without placement rules. Sprite 2 frame 2 is hidden on screen 9 unless
    // debugMode is on.
    if (0 == data[11]) {

      int blinkFrame;

      // tutorial highlight: alternate between two frames every 256 ms
      if (QuestScript.active && QuestScript.currentStep[2] == 6 && spriteIdx == 14 && (frameIdx == 1 || frameIdx == 0)) {
        blinkFrame = (0L != (System.currentTimeMillis() & 0x100L)) ? 0 : 1;
        players[spriteIdx][data[6]].sprite.paint(g, blinkFrame, data[1], data[2], 0, 0, 0);

        return;
      }
      if (spriteIdx != 2 || frameIdx != 2 || GameState.debugMode || GameState.screenId != 9) {
        players[spriteIdx][data[6]].sprite.paint(g, frameIdx, data[1] + positionX, data[2] + positionY, 0, 0, 0);
      }

    }
    else {

      int[] pos;
      // Field 14 picks the placement: 0 at the offset position, 1 lowered by field 15, 2 depending
      // on screen and menu state, and 3 like 1 but over a filled box.
      switch (data[14]) {
        case 0:
          players[spriteIdx][data[6]].sprite.paint(g, frameIdx, data[1] + positionX, data[2] + positionY, 0, 0, 0);
          break;
        case 1:
          players[spriteIdx][data[6]].sprite.paint(g, frameIdx, data[1] + positionX, data[2] + positionY + data[15], 0, 0, 0);
          break;
        case 2:
          (pos = new int[2])[0] = positionX; pos[1] = positionY;
          // Elements 4, 23 and 28 are lowered by headerOffsetY.
          if (elementIdx == 4 || elementIdx == 23 || elementIdx == 28) {
            pos[1] = pos[1] + UiLayout.headerOffsetY;
          }
          // These screens paint frame 40 instead of the chosen frame.
          if (GameState.screenId == 14 || GameState.screenId == 27 || GameState.screenId == 15 || GameState.screenId == 16 || GameState.screenId == 29) {
            textChanged = true;
            players[spriteIdx][data[6]].sprite.paint(g, 40, data[1] + pos[0], data[2] + pos[1], 0, 0, 0); break;
          }
          // In screen modes 3 and 7 the next frame (frameIdx + 1) is drawn at the raw entry
          // position, ignoring positionX and positionY. The tutorial cases alternate two frames on
          // the 0x100 bit of the clock, but only for the tutorial step and currentSlot they name.
          if (mapMenuState == 3 || mapMenuState == 7) {
            if (QuestScript.active) {
              int blinkFrame;
              if (QuestScript.currentStep[2] == 6 && spriteIdx == 14 && (frameIdx == 1 || frameIdx == 0) && currentSlot == 1) {
                blinkFrame = (0L != (System.currentTimeMillis() & 0x100L)) ? 0 : 1;
                players[spriteIdx][data[6]].sprite.paint(g, blinkFrame, data[1], data[2], 0, 0, 0); break;
              }
              if (QuestScript.currentStep[2] == 3 && spriteIdx == 14 && (frameIdx == 18 || frameIdx == 19) && currentSlot == 12) {
                blinkFrame = (0L != (System.currentTimeMillis() & 0x100L)) ? 18 : 19;
                players[spriteIdx][data[6]].sprite.paint(g, blinkFrame, data[1], data[2], 0, 0, 0); break;
              }
              if (QuestScript.currentStep[2] == 12 && spriteIdx == 14 && (frameIdx == 16 || frameIdx == 17) && currentSlot == 11) {
                blinkFrame = (0L != (System.currentTimeMillis() & 0x100L)) ? 16 : 17;
                players[spriteIdx][data[6]].sprite.paint(g, blinkFrame, data[1], data[2], 0, 0, 0);

                break;
              }
              players[spriteIdx][data[6]].sprite.paint(g, frameIdx + 1, data[1], data[2], 0, 0, 0);

              break;
            }
            players[spriteIdx][data[6]].sprite.paint(g, frameIdx + 1, data[1], data[2], 0, 0, 0); break;
          }
          // Screens 9, 31 and 35 paint at the raw entry position.
          if (GameState.screenId == 9 || GameState.screenId == 31 || GameState.screenId == 35) {
            players[spriteIdx][data[6]].sprite.paint(g, frameIdx, data[1], data[2], 0, 0, 0); break;
          }
          players[spriteIdx][data[6]].sprite.paint(g, frameIdx, data[1] + pos[0], data[2] + pos[1], 0, 0, 0);

          break;
        case 3:
          // drawFrame fills bounds, and the three rects then cover the box grown by 2 px on each
          // side with stepped corners. For bounds 10, 20, 30, 40 they are (9,19,22,22),
          // (8,20,24,20) and (10,18,20,24).
          EventScript.drawFrame(positionX, positionY, data, data[5], data[7], bounds);
          g.setColor(5953521);
          GameState.fillRect(GameState.screenGraphics, bounds[0] - 1, bounds[1] - 1, bounds[2] - bounds[0] + 2, bounds[3] - bounds[1] + 2);
          GameState.fillRect(GameState.screenGraphics, bounds[0] - 2, bounds[1], bounds[2] - bounds[0] + 4, bounds[3] - bounds[1]);
          GameState.fillRect(GameState.screenGraphics, bounds[0], bounds[1] - 2, bounds[2] - bounds[0], bounds[3] - bounds[1] + 4);
          players[spriteIdx][data[6]].sprite.paint(g, frameIdx, data[1] + positionX, data[2] + positionY + data[15], 0, 0, 0);
          break;
        default:
          break;
      }
    }
    // Leaves the sprite at frame 0 for its next user.
    players[spriteIdx][data[6]].sprite.setFrame(0);
  }

  /**
   * Draws shop entries s[0] to s[rows - 1], so rows must not exceed s.length; the clip is reset to
   * 128 by 160 even when s is null. Whether a label, sprite or value is drawn depends on the entry
   * index, the row kind of selectedCategory and detailOpen. Values read categoryItems at rowOffset
   * plus the entry's field 13 or pageOffset.
   */
  static void drawShopPage(Graphics g, int elementIdx, int x, int y, short[][] s, int clip, int rows) {
    GameState.setClip(g, 0, 0, 128, 160);
    if (s == null)
      return;
    for (int i = 0; i < rows; i++) {
      switch (s[i][0]) {
        case 24:
          // Label ids below 7171 always draw. Ids below 8192 draw only on the entry whose field 13
          // is the selected row, and only while shopRowShown is 0. Higher ids depend on the entry
          // index.
          if (s[i][11] < 7171) {
            drawLabel(g, elementIdx, 0, y, s[i], null);
            break;
          }
          if (s[i][11] < 8192) {
            if (selectedCategory == s[i][13] && GameState.shopRowShown == 0) {
              drawLabel(g, elementIdx, 0, y, s[i], null);
            }
            break;
          }
          // Entry 8 is drawn on screen 9 outside a dialog and the tutorial while shopRowShown is
          // positive, and shows text 11377 in the detail view. When it is drawn, control still
          // reaches the per-row test below.
          if (i == 8) {
            if (GameState.screenId != 9 || SessionState.dialogOpen || QuestScript.active) {
              break;
            }
            if (GameState.shopRowShown > 0) {
              int idx = rowOffset + pageOffset;
              // Rows of type 1 and 2 skip the level test. For the others, bits field 20 of the
              // cell, which is the level it needs, must not exceed the player level GameState.playerLevel.
              if (categoryTypes[selectedCategory] != 1 && categoryTypes[selectedCategory] != 2 && GameState.playerLevel < Screen.readAttr(categoryItems[selectedCategory][idx], 20)) {
                break;
              }
              String t = ViewportHelper.getLocalizedText(s[i][11]);
              if (detailOpen) {
                t = ViewportHelper.getLocalizedText(11377);
              }
              drawLabel(g, elementIdx, 0, y, s[i], t);
            }
          }

          // Entry 60 appears only in the detail view of codes 500 and 501, using the next text id
          // for 501.
          if (i == 60) {
            if (detailOpen) {
              int idx = rowOffset + pageOffset;
              if (categoryItems[selectedCategory][idx] != 500 && categoryItems[selectedCategory][idx] != 501) {
                break;
              }
              String t = ViewportHelper.getLocalizedText(s[i][11]);
              if (categoryItems[selectedCategory][idx] == 501) {
                t = ViewportHelper.getLocalizedText(s[i][11] + 1);
              }
              drawLabel(g, elementIdx, 0, y, s[i], t);
            }
            break;
          }
          // Entries 65 to 68 are detail labels for row kind 1.
          if (i > 64 && i < 69) {
            if (detailOpen && categoryTypes[selectedCategory] == 1) {
              String t = ViewportHelper.getLocalizedText(s[i][11]);
              drawLabel(g, elementIdx, 0, y, s[i], t);
            }
            break;
          }
          // In the detail view, kind 2 uses text 11369 plus the item index and kind 3 uses text
          // 11380 plus pageOffset. After drawing, control also reaches the per-row test.
          if (i == 77) {
            if (!detailOpen || (categoryTypes[selectedCategory] != 2 && categoryTypes[selectedCategory] != 3)) {
              break;
            }
            String t = "";
            if (categoryTypes[selectedCategory] == 2) {
              t = ViewportHelper.getLocalizedText(11369 + rowOffset + pageOffset);
            } else if (categoryTypes[selectedCategory] == 3) {
              t = ViewportHelper.getLocalizedText(11380 + pageOffset);
            }
            drawLabel(g, elementIdx, 0, y, s[i], t);
          }
          // Per-row label: the row must lie inside the current row count, field 14 must match
          // currentSlot, and shopRowShown must be positive. Its text id is field 11 +
          // categoryBases[selectedCategory] + rowOffset, padded with four spaces.
          if (rowOffset + s[i][13] < categoryItemCounts[selectedCategory] && s[i][14] == currentSlot && GameState.shopRowShown > 0) {
            String t = new StringBuffer().append(ViewportHelper.getLocalizedText(s[i][11] + categoryBases[selectedCategory] + rowOffset)).append("    ").toString();
            drawLabel(g, elementIdx, 0, y, s[i], t);
          }
          break;

        case 21:
          PageRenderer.drawLine(g, 0, y, s[i]);
          break;
        case 22:
          PageRenderer.drawOutlinedRect(g, 0, y, s[i]);
          break;
        case 23:
          PageRenderer.drawFilledRect(g, 0, y, s[i]);
          break;
        case 27:
          // Visibility by entry index: 9 and 54 only on screen 9 outside a session. 55 and above
          // need detailOpen. Row types 0/5 hide above 64, type 1 hides 60..64 and from 77 on, and
          // types 2/3 hide 60..76.
          if ((i == 54 || i == 9) && (GameState.screenId != 9 || SessionState.dialogOpen)) {
            break;
          }
          if (i >= 55 && !detailOpen) {
            break;
          }
          if ((categoryTypes[selectedCategory] == 0 || categoryTypes[selectedCategory] == 5) && detailOpen && i > 64) {
            break;
          }
          if (categoryTypes[selectedCategory] == 1 && detailOpen && ((i > 59 && i < 65) || i >= 77)) {
            break;
          }
          if ((categoryTypes[selectedCategory] == 2 || categoryTypes[selectedCategory] == 3) && detailOpen && i > 59 && i < 77) {
            break;
          }
          ItemMenu.drawSprite(g, elementIdx, 0, y, s[i]);
          break;
        case 25:
          // Value texts follow the same index rules as sprite entries, but without the screen 9
          // test for entries 9 and 54.
          if (!detailOpen && i > 54) {
            break;
          }
          if ((categoryTypes[selectedCategory] == 0 || categoryTypes[selectedCategory] == 5) && i > 64) {
            break;
          }
          if (categoryTypes[selectedCategory] == 1 && ((i > 59 && i < 65) || i >= 77)) {
            break;
          }
          if ((categoryTypes[selectedCategory] == 2 || categoryTypes[selectedCategory] == 3) && i > 59 && i < 77) {
            break;
          }
          // Field 11 selects the value: 0 level, 1 experience, 2 population over cap, 3 the
          // per-row number, 6 to 8 attributes of the focused item, and 51 to 54 soldier stats 6 to
          // 9. Any exception raised while drawing a value is caught, and that value is skipped.
          if (s[i] != null) {
            try {
              switch (s[i][11]) {
                case 0:
                  GameUtil.drawText(g, 0, y, s[i], String.valueOf(GameState.playerLevel));
                  break;
                case 1:
                  GameUtil.drawText(g, 0, y, s[i], String.valueOf(GameState.experiencePoints));
                  break;
                case 2:
                  GameUtil.drawText(g, 0, y, s[i], String.valueOf(new StringBuffer().append(GameState.population).append(" / ").append(GameState.populationCap).toString()));
                  break;
                case 3: {
                  // itemCount holds the row's item count (set when switching rows), so itemCount %
                  // 4 is how many items the last page of four holds. When lastPage equals maxPage,
                  // slots beyond that remainder are blanked. For example, 10 items gives remainder
                  // 2 and blanks slots 2 and 3, while a remainder of 0 shows all four.
                  if (s[i][13] == 1 && GameState.lastPage == maxPage && itemCount % 4 == 1) {
                    break;
                  }
                  if (s[i][13] == 2 && GameState.lastPage == maxPage && itemCount % 4 != 3 && itemCount % 4 > 0) {
                    break;
                  }
                  if (s[i][13] == 3 && GameState.lastPage == maxPage && itemCount % 4 != 0) {
                    break;
                  }

                  // A row whose attribute 20 exceeds the player level shows text 11276, formatted
                  // with that attribute and shifted by levelTextShiftX, instead of its number.
                  if (categoryTypes[selectedCategory] != 1 && categoryTypes[selectedCategory] != 2 && GameState.playerLevel < Screen.readAttr(categoryItems[selectedCategory][rowOffset + s[i][13]], 20)) {
                    int price = Screen.readAttr(categoryItems[selectedCategory][rowOffset + s[i][13]], 20);
                    String message = ViewportHelper.getLocalizedText(11276);
                    message = GameState.formatText(message, new String[] { String.valueOf(price) });
                    GameState.copyShorts(s[i], 0, textBuffer, s[i].length);
                    GameUtil.drawText(g, UiLayout.levelTextShiftX, y, textBuffer, message); break;
                  }
                  // Kind 1 rows show soldier value 2, and kind 2 rows show item value 4.
                  if (categoryTypes[selectedCategory] == 1) {
                    int result = Bits.getSoldierValue(categoryItems[selectedCategory][rowOffset + s[i][13]], 2);
                    GameState.copyShorts(s[i], 0, textBuffer, s[i].length);
                    GameUtil.drawText(g, 0, y, textBuffer, String.valueOf(result)); break;
                  }
                  if (categoryTypes[selectedCategory] == 2) {
                    int result = BoardController.getItemValue(categoryItems[selectedCategory][rowOffset + s[i][13]], 4);
                    GameState.copyShorts(s[i], 0, textBuffer, s[i].length);
                    GameUtil.drawText(g, 0, y, textBuffer, String.valueOf(result)); break;
                  }
                  // Other kinds show attribute 7. In debugMode, an item with non-zero attribute 5
                  // keeps only the last two digits (250 becomes 50). Outside debugMode, values
                  // above 100 are rounded down to hundreds (250 becomes 200, 100 stays).
                  int value = Screen.readAttr(categoryItems[selectedCategory][rowOffset + s[i][13]], 7);
                  if (rowOffset + s[i][13] < categoryItemCounts[selectedCategory]) {
                    if (GameState.debugMode) {
                      if (0 != Screen.readAttr(categoryItems[selectedCategory][rowOffset + s[i][13]], 5)) {
                        value %= 100;
                      }
                    } else if (value > 100) {
                      value -= value % 100;
                    }

                    // Items with attribute 5 zero draw with the row entry at columnOffset, and
                    // category 5 multiplies by 1 + bonusMultiplier, so 200 with multiplier 2 shows
                    // 600. Other items draw from textBuffer at x 0.
                    if (0 == Screen.readAttr(categoryItems[selectedCategory][rowOffset + s[i][13]], 5)) {
                      if (5 != selectedCategory) {
                        GameUtil.drawText(g, columnOffset, y, s[i], String.valueOf(value)); break;
                      }
                      int total = value + GameState.bonusMultiplier * value;
                      GameUtil.drawText(g, columnOffset, y, s[i], String.valueOf(total));

                      break;
                    }

                    GameState.copyShorts(s[i], 0, textBuffer, s[i].length);
                    GameUtil.drawText(g, 0, y, textBuffer, String.valueOf(value));
                  }

                  break;
                }

                case 6: {
                  // Only row kinds 0 and 5 show the time, and codes 500 and 501 never do.
                  if (categoryTypes[selectedCategory] != 0 && categoryTypes[selectedCategory] != 5) {
                    break;
                  }

                  if (categoryItems[selectedCategory][rowOffset + pageOffset] == 500 || categoryItems[selectedCategory][rowOffset + pageOffset] == 501) {
                    break;
                  }
                  // Field 11 divided by Unit.timeScale gives seconds, printed as HH:MM:SS; 3725 s
                  // shows 01:02:05. Hours of 100 or more print three digits, since time[0] is not
                  // limited to one digit.
                  int seconds = Screen.readAttr(categoryItems[selectedCategory][rowOffset + pageOffset], 11) / Unit.timeScale;
                  int[] time = new int[6];
                  time[0] = seconds / 3600 / 10;
                  time[1] = seconds / 3600 % 10;
                  time[2] = seconds / 60 % 60 / 10;
                  time[3] = seconds / 60 % 60 % 10;
                  time[4] = seconds % 60 / 10;
                  time[5] = seconds % 10;

                  StringBuffer timeBuffer = new StringBuffer();
                  timeBuffer.append(new StringBuffer().append("").append(time[0]).append(time[1])
                      .append(":").append(time[2]).append(time[3])
                      .append(":").append(time[4]).append(time[5]).toString());

                  GameState.copyShorts(s[i], 0, textBuffer, s[i].length);
                  GameUtil.drawText(g, 0, y, textBuffer, timeBuffer.toString());
                  break;
                }
                case 7: {
                  if (categoryItems[selectedCategory][rowOffset + pageOffset] == 500 || categoryItems[selectedCategory][rowOffset + pageOffset] == 501) {
                    break;
                  }
                  if (categoryTypes[selectedCategory] != 0 && categoryTypes[selectedCategory] != 5) {
                    break;
                  }
                  // Attribute 10 of the focused item, for row kinds 0 and 5.
                  int value = Screen.readAttr(categoryItems[selectedCategory][rowOffset + pageOffset], 10);
                  GameState.copyShorts(s[i], 0, textBuffer, s[i].length);
                  GameUtil.drawText(g, 0, y, textBuffer, String.valueOf(value));
                  break;
                }

                case 8: {
                  int value = 0;
                  if (categoryItems[selectedCategory][rowOffset + pageOffset] == 500 || categoryItems[selectedCategory][rowOffset + pageOffset] == 501) {
                    break;
                  }
                  GameState.copyShorts(s[i], 0, textBuffer, s[i].length);
                  // Kind 0 shows attribute 8 and kind 5 attribute 18; any other kind shows 0.
                  if (categoryTypes[selectedCategory] == 0) {
                    value = Screen.readAttr(categoryItems[selectedCategory][rowOffset + pageOffset], 8);
                  } else if (categoryTypes[selectedCategory] == 5) {
                    value = Screen.readAttr(categoryItems[selectedCategory][rowOffset + pageOffset], 18);
                  }
                  GameUtil.drawText(g, 0, y, textBuffer, String.valueOf(value));
                  break;
                }

                case 51:
                  // Soldier stats 6 to 9 appear in the kind-1 detail view and are read with the
                  // item index rowOffset + pageOffset itself.
                  if (categoryTypes[selectedCategory] == 1 && detailOpen) {
                    int value = Bits.getSoldierValue(rowOffset + pageOffset, 6);
                    GameUtil.drawText(g, columnOffset, y, s[i], String.valueOf(value));
                  }
                  break;
                case 52:
                  if (categoryTypes[selectedCategory] == 1 && detailOpen) {
                    int value = Bits.getSoldierValue(rowOffset + pageOffset, 7);
                    GameUtil.drawText(g, columnOffset, y, s[i], String.valueOf(value));
                  }
                  break;
                case 53:
                  if (categoryTypes[selectedCategory] == 1 && detailOpen) {
                    int value = Bits.getSoldierValue(rowOffset + pageOffset, 8);
                    GameUtil.drawText(g, columnOffset, y, s[i], String.valueOf(value));
                  }
                  break;
                case 54:
                  if (categoryTypes[selectedCategory] == 1 && detailOpen) {
                    int value = Bits.getSoldierValue(rowOffset + pageOffset, 9);
                    GameUtil.drawText(g, columnOffset, y, s[i], String.valueOf(value));
                  }
                  break;
                default:
                  break;
              }
            } catch (Exception e) {}
          }

          break;
        default:
          break;
      }

    }
  }

  /**
   * Draws a page of text with font 0. A pending scroll advances textFirstLine by one page height once.
   * textEndShown and scrollDone are set when textFirstLine + height exceeds the first measured value minus
   * one; for example, 60 + 40 > 99 when that value is 100.
   */
  static void drawText(int sprite, String s, int x, int y, int width, int height) {
    Sprite font;
    short[] sz = (font = GameState.fonts[0]).measureText(s, width, false);

    if (scrollPending) {
      textFirstLine += height;
      scrollPending = false;
    }

    int pastEnd = ((textFirstLine + height > sz[0] - 1) ? 1 : 0);

    if (pastEnd != 0) {
      textEndShown = true;
      scrollDone = true;
    }

    font.setFrame(0);
    // 20 is Graphics.TOP | Graphics.LEFT, the same constant form drawLabel builds.
    font.drawText(GameState.screenGraphics, s, sz, x, y, textFirstLine, height, 20, -1, false);
  }

  /**
   * Flips blinkPhase and requests a repaint when GameState.frameTick is a multiple of 8, so each
   * phase lasts eight frames. A null dim does nothing.
   */
  static void toggleBlink(short[][] dim) {
    if (dim == null)
      return;
    if (0 == GameState.frameTick % 8) {
      dirty = true;
      blinkPhase = (!blinkPhase);
    }
  }

  /**
   * During a session every key goes to GameUtil.checkSessionButtons and is consumed. Otherwise ScrollController
   * sees the key before the entries: key 2 is consumed when it scrolled, and key 3 only marks the
   * screen dirty. The method returns false in every other case, even after an item is selected.
   */
  static boolean handleShopInput(int elementIdx, int characterIdx, int isNormalStatic, short[][] contents, int key, boolean pushed) {
    if (contents == null)
      return false;
    if (SessionState.dialogOpen) {
      GameUtil.checkSessionButtons(14, 0, 0, key, pushed);
      return true;
    }

    if (!QuestScript.active) {
      boolean scrollChanged = ScrollController.handleInput(key);
      switch (key) {

        case 2:
          if (scrollChanged) {
            return true;
          }
          break;
        case 3:
          if (scrollChanged) {
            dirty = true;
          }
          break;
        default:
          break;
      }
    }
    int i;
    if (itemHighlighted) {
      // Clears the press flag (field 11, as set by updatePressedFlag) of the cursor entry once, after
      // a refresh was requested.
      contents[highlightedEntry][11] = 0;
      itemHighlighted = false;
    }

    // Key 3 with a pending row drops it and repaints.
    if (3 == key && pendingRow >= 0) {
      pendingRow = -1;
      dirty = true;
    }

    for (i = 0; i < contents.length; i++) {
      switch (contents[i][0]) {
        default:
          break;

        case 27:
          short[] data;

          if ((data = contents[i]) != null) {
            // Field 5 groups the buttons. In group 2, frame 33 starts the current screen through
            // WaveController. Group 4 holds item rows and category tabs, and group 18 holds the
            // exit button and scroll arrows.
            switch (data[5]) {

              case 2:
                if (33 == data[7] && StageSetup.updateButtonFocus(data, key, true, i, 4) && pushed) {
                  WaveController.startScreen(GameState.screenId);
                }
                break;

              case 4:
                switch (data[7]) {
                  case 0:
                  case 15: {
                    int row;
                    // A row already pending or past the row count is ignored. When key 3 arrives
                    // after a drag of 10 or more (ScrollController's drag test) outside the
                    // tutorial, updateButtonFocus gets false as its third argument.
                    if ((row = rowOffset + data[16]) != pendingRow && row < categoryItemCounts[selectedCategory]) {
                      boolean applied;
                      if (3 == key && !QuestScript.active && ScrollController.dragDistance >= 10) {
                        applied = StageSetup.updateButtonFocus(data, key, false, i, 4);
                      } else {
                        applied = StageSetup.updateButtonFocus(data, key, true, i, 4);
                      }
                      // The row gets pageOffset when field 17 names the current slot, even if the
                      // level test below then refuses it.
                      if (data[17] == currentSlot) {
                        pageOffset = data[16];
                      }
                      // not enough gold for this item
                      if (GameState.playerLevel < Screen.readAttr(categoryItems[selectedCategory][row], 20) && categoryTypes[selectedCategory] != 2 && categoryTypes[selectedCategory] != 1) {
                        if (pushed) {
                          SoundManager.playSoundOf(20);
                        }
                        break;
                      }
                      if (applied && pushed) {
                        // Field 4 values above 501 name a slot as the value mod 100 (503 is slot
                        // 3). The result must stay below 9, the length of buildingState. Slot states 1
                        // and 2 block the selection with message 11423.
                        if (Screen.readAttr(categoryItems[selectedCategory][row], 4) > 501) {
                          int slot = Screen.readAttr(categoryItems[selectedCategory][row], 4) % 100;
                          if (buildingState[slot] == 1 || buildingState[slot] == 2) {
                            SessionState.showDialog(1, 11423);
                            break;
                          }
                        }
                        if (row != pendingRow) {
                          pendingRow = -1;
                        }
                        GameUtil.buyShopItem(row);
                      }
                    }
                    break;
                  }

                  case 3: {
                    // Frame 3 rows buy without the pending, level and slot tests.
                    int row;
                    if ((row = rowOffset + data[16]) < categoryItemCounts[selectedCategory]) {
                      boolean applied;
                      if (3 == key && !QuestScript.active && ScrollController.dragDistance >= 10) {
                        applied = StageSetup.updateButtonFocus(data, key, false, i, 4);
                      } else {
                        applied = StageSetup.updateButtonFocus(data, key, true, i, 4);
                      }
                      if (applied && pushed) {
                        GameUtil.buyShopItem(row);
                      }
                    }
                    break;
                  }

                  case 4:
                  case 5:
                  case 13:
                  case 14:
                  case 17:
                    // Category tabs carry their category in field 16. A switch rebuilds the scroll
                    // list and page counts: 10 items give 3 pages and maxPage 4, 16 items give 4
                    // pages and maxPage 6, and up to 8 items give maxPage 2.
                    if (StageSetup.updateButtonFocus(data, key, true, i, 4) && pushed && selectedCategory != data[16]) {
                      selectedCategory = data[16];
                      ScrollController.setup(UiLayout.listX, UiLayout.listY, UiLayout.listWidth, UiLayout.listHeight, categoryItemCounts[selectedCategory], 4, UiLayout.listRowHeight);

                      itemCount = categoryItemCounts[selectedCategory];

                      pageTotal = (itemCount % 4 == 0) ? (itemCount / 4) : (itemCount / 4 + 1);
                      if (pageTotal > 2) {
                        maxPage = (pageTotal % 2 == 0) ? (pageTotal + 2) : (pageTotal + 1);
                      } else {
                        maxPage = 2;
                      }
                      pendingRow = -1;
                      SoundManager.playSoundOf(20);
                    }
                    break;
                  default:
                    // Other frames only update their focus.
                    StageSetup.updateButtonFocus(data, key, true, i, 4);
                    break;
                }
                break;

              case 18:
                switch (data[7]) {

                  case 11:
                    // Leaves the current screen for state 18.
                    if (StageSetup.updateButtonFocus(data, key, true, i, 4) && pushed) {
                      GameFlow.leaveState(GameState.screenId);
                      GameFlow.changeState(18, false);
                      SoundManager.playSoundOf(20);
                    }
                    break;

                  case 14:
                    // Scroll arrows act only while ScrollController.state is 0. Up needs rowOffset
                    // > 0; down needs more rows past the four shown. At a limit updateButtonFocus
                    // still runs, but nothing scrolls and no sound plays.
                    if (ScrollController.state == 0) {
                      if (rowOffset > 0) {
                        if (StageSetup.updateButtonFocus(data, key, true, i, 4) && pushed) {
                          ScrollController.scrollBy(-ScrollController.step);
                          pendingRow = -1;
                          SoundManager.playSoundOf(20);
                        }
                        break;
                      }
                      StageSetup.updateButtonFocus(data, key, true, i, 4);
                    }
                    break;

                  case 15:
                    if (ScrollController.state == 0) {
                      if (rowOffset + 4 < categoryItemCounts[selectedCategory]) {
                        if (StageSetup.updateButtonFocus(data, key, true, i, 4) && pushed) {
                          ScrollController.scrollBy(ScrollController.step);
                          pendingRow = -1;
                          SoundManager.playSoundOf(20);
                        }
                        break;
                      }
                      StageSetup.updateButtonFocus(data, key, true, i, 4);
                    }
                    break;

                  default:
                    break;
                }
                break;

              default:
                break;
            }
          }
          break;
      }
    }
    return false;
  }

  /**
   * Draws text entry s with font s[7]. The text is the given one or, when that is null, localized
   * text s[11]; a negative s[11] draws nothing. Fields 9 and 10 align the text in the box of width
   * s[5] and height s[6] at s[1] + x, s[2] + y, and the font is left at frame 0.
   */
  static void drawLabel(Graphics g, int index, int x, int y, short[] s, String text) {
    String str = null;

    int anchorX = x;
    int anchorY = y;
    int anchor = 0;

    if (s == null)
      return;
    // The font comes from s[7]. An s[8] inside the font's frame range is used as the frame, so 10
    // alternates frames 3 and 2 every 256 ms only for fonts with ten frames or fewer.
    Sprite sprite = GameState.fonts[s[7]];

    sprite.setFrame(0);

    if (s[8] >= 0 && s[8] < sprite.paletteCount) {
      sprite.setFrame(s[8]);

    }
    else if (s[8] == 10) {
      long time = System.currentTimeMillis();
      if ((time & 256L) == 0) {
        sprite.setFrame(3);
      } else {
        sprite.setFrame(2);
      }
    }

    // After a frame-40 sprite, this label is forced back to frame 0 once.
    if (textChanged) {
      textChanged = false;
      sprite.setFrame(0);
    }

    // Field 9 picks Graphics.LEFT (4), HCENTER (1) or RIGHT (8) and moves the anchor to the box's
    // left, middle or right; for s[5] = 60, centring adds 30. Other values set no horizontal bit.
    switch (s[9]) {
      default:
        break;

      case 0:
        anchor = 4;
        break;

      case 1:
        anchor = 1;
        anchorX += s[5] >> 1;
        break;

      case 2:
        anchor = 8;
        anchorX += s[5];
        break;
    }

    // Field 10 does the same vertically with TOP (16), VCENTER (2) or BOTTOM (32) and s[6].
    switch (s[10]) {
      default:
        break;

      case 0:
        anchor |= 0x10;
        break;

      case 1:
        anchor |= 0x2;
        anchorY += s[6] >> 1;
        break;

      case 2:
        anchor |= 0x20;
        anchorY += s[6];
        break;
    }

    if (text == null) {
      if (s[11] >= 0) {
        str = ViewportHelper.getLocalizedText(s[11]);
      }
    } else {
      str = text;
    }

    if (str != null) {
      sprite.drawText(g, str, sprite.measureText(str, s[5], false), s[1] + anchorX, s[2] + anchorY, 0, 999, anchor, -1, false);
    }

    sprite.setFrame(0);
  }

  /**
   * Answers key 2 in the open dialog and returns 0 for nothing, 2 when an info dialog of kind 1
   * closes, and 3 for yes or 4 for no in kinds 2 and 3, which act alike. Any other answer returns
   * 0. Texts 11288 and 11315 stay open after an answer. Yes on screen 39 plays sound 19, and every
   * other case plays sound 20.
   */
  public static int handleDialogKey(int key) {
    if (!SessionState.dialogOpen) {
      return 0;
    }
    if (SessionState.dialogKind == 0) {
      return 0;
    }

    switch (SessionState.dialogKind)
    {
      case 1:
        if (key == 2) {
          SessionState.reset();
          SoundManager.playSoundOf(20);
          return 2;
        }
        break;
      case 2:
        if (key == 2) {
          if (SessionState.answer == UiLayout.answerYes) {
            if (SessionState.dialogTextId != 11288 && SessionState.dialogTextId != 11315) {
              SessionState.reset();
            }
            if (GameState.screenId == 39) {
              SoundManager.playSoundOf(19);
            } else {
              SoundManager.playSoundOf(20);
            }
            return 3;
          }
          if (SessionState.answer == 0) {
            if (SessionState.dialogTextId != 11288 && SessionState.dialogTextId != 11315) {
              SessionState.reset();
            }
            SoundManager.playSoundOf(20);
            return 4;
          }
          break;
        }
        break;
      case 3:
        if (key == 2) {
          if (SessionState.answer == UiLayout.answerYes) {
            if (SessionState.dialogTextId != 11288 && SessionState.dialogTextId != 11315) {
              SessionState.reset();
            }
            if (GameState.screenId == 39) {
              SoundManager.playSoundOf(19);
            } else {
              SoundManager.playSoundOf(20);
            }
            return 3;
          }
          if (SessionState.answer == 0) {
            if (SessionState.dialogTextId != 11288 && SessionState.dialogTextId != 11315) {
              SessionState.reset();
            }
            SoundManager.playSoundOf(20);
            return 4;
          }
        }
        break;
      default:
        break;
    }
    return 0;
  }

  /**
   * Keeps field 11 of a pressable entry (field 10 = 1 with a players row for field 5) as its
   * pressed flag and sets dirty when the flag changes. Pushing key 1 or 3 sets it, pushing key 2
   * clears it, and a release clears it. Key 3 always returns false and other keys true; entries
   * that are not pressable return false.
   */
  static boolean updatePressedFlag(short[] s, int key, boolean pushed) {
    if (s == null) {
      return false;
    }

    if (1 == s[10] && null != players[s[5]]) {
      if (pushed) {
        short value;
        switch (key) {
          case 1:
            value = s[11];
            if ((s[11] = 1) != value) {
              dirty = true;
            }
            break;
          case 2:
            value = s[11];
            if ((s[11] = 0) != value) {
              dirty = true;
            }
            break;
          case 3:
            value = s[11];
            if ((s[11] = 1) != value) {
              dirty = true;
            }
            return false;
          default:
            break;
        }

      } else {
        short value = s[11];
        if ((s[11] = 0) != value) {
          dirty = true;
        }
        if (3 == key) {
          return false;
        }
      }

      return true;
    }

    return false;
  }

  /**
   * Returns instance 0 of sprite 2, which is null until createSpritePlayers builds it and whenever
   * players is null.
   */
  public static SoundPlayer getMainPlayer() {
    if (players != null) {
      return players[2][0];
    }
    return null;
  }

  /**
   * Draws the battle HUD entries (health bars, labels, numbers and icons), filtered by
   * GameState.menuMode, screenId and the tutorial. Positions tied to a fighter are its posX and
   * posY minus the position of its row in layouts[22], so layouts[22] must be loaded.
   */
  static void drawBattleHud(Graphics g, int type, int x, int y, short[][] objects) {
    if (objects == null) {
      return;
    }

    // Entry 76 is skipped in the tutorial when menuMode is 3. Each type checks a panel id (field
    // 12, 14 or 17) against menuMode. menuMode 5 hides everything, and screens 37 and 39 bypass
    // the mode test, with screen 39 still requiring afterBattleTag.
    for (int i = 0; i < objects.length; i++) {

      if (i == 76 && QuestScript.active &&
        GameState.menuMode == 3) {
        continue;
      }

      switch (objects[i][0]) {
        default:
          break;

        case 23: {
          // On screen 39 a bar tagged afterBattleTag, and in menuMode 4 one tagged
          // panelTagOptions, is filled as a plain rectangle before the mode filter.
          if (GameState.screenId == 39 && objects[i][12] == UiLayout.afterBattleTag) {
            PageRenderer.drawFilledRect(g, 0, y, objects[i]); break;
          }
          if (GameState.menuMode == 4 && objects[i][12] == UiLayout.panelTagOptions) {
            PageRenderer.drawFilledRect(g, 0, y, objects[i]);
            break;
          }
          if ((GameState.menuMode == 0 && objects[i][12] != UiLayout.panelTagPlacing && objects[i][12] != UiLayout.panelTagFighting)
              || (GameState.menuMode == 3 && objects[i][12] != UiLayout.panelTagItems)
              || (GameState.menuMode == 2 && objects[i][12] != UiLayout.panelTagFighting)
              || (GameState.menuMode == 4 && objects[i][12] != UiLayout.panelTagOptions)
              || (GameState.menuMode == 1 && objects[i][12] != UiLayout.panelTagStarting)
              || GameState.menuMode == 5) {
            break;
          }

          // Fields 7 to 9 give the colour, 5 and 6 the full width and height, and 11 the fighter.
          // A missing or dead fighter draws no bar.
          short[] data = objects[i];
          short unit = data[11];
          if (GameState.fighters[unit] != null && GameState.fighters[unit].hp != 0) {
            // bar length relative to the unit's maximum, out of 50
            int ratio = GameState.fighters[unit].hp * 50 / Bits.getSoldierValue(GameState.fighters[unit].soldierId, 6);
            int offsetX = GameState.fighters[data[11]].posX - layouts[22][GameState.fighters[data[11]].getLayoutRow()][1];
            int offsetY = GameState.fighters[data[11]].posY - layouts[22][GameState.fighters[data[11]].getLayoutRow()][2];
            int endX = data[1] + offsetX;
            int endY = data[2] + offsetY;
            int red = data[7];
            int green = data[8];
            int blue = data[9];

            GameState.screenGraphics.setColor(0xff000000 | red << 16 | green << 8 | blue);
            int barHeight = data[6];
            // Two truncating divisions: hp 30 of 60 gives ratio 25, and a 40 px bar then draws
            // 20 px. A tiny fraction rounds to 0 and is widened to 1 px.
            int barWidth = data[5] * ratio / 50;
            if (barWidth == 0) {
              barWidth++;
            }
            GameState.fillRect(GameState.screenGraphics, endX, endY, barWidth, barHeight);
          }
          break;
        }
        case 24: {
          if (((GameState.menuMode == 0 && objects[i][14] != UiLayout.panelTagPlacing) || (GameState.menuMode == 3 && objects[i][14] != UiLayout.panelTagItems) || (GameState.menuMode == 2 && objects[i][14] != UiLayout.panelTagFighting) || (GameState.menuMode == 4 && objects[i][14] != UiLayout.panelTagOptions) || (GameState.menuMode == 1 && objects[i][14] != UiLayout.panelTagStarting) || GameState.menuMode == 5) && GameState.screenId != 37 && GameState.screenId != 39
              || (objects[i][14] != UiLayout.afterBattleTag && GameState.screenId == 39)) {
            break;
          }
          // Field 13 = -1 marks a fixed label.
          if (objects[i][13] == -1) {
            drawLabel(g, type, 0, y, objects[i], null);
            break;
          }
          // In menuMode 3 the cursor indexes the item region, which starts regionSize slots into
          // inventory.
          int slotIndex = GameState.listCursor;
          if (GameState.menuMode == 3) {
            slotIndex += UiLayout.regionSize;
          }
          String str;
          if (GameState.screenId == 37) {
            // the arena's prize under the wheel (at the end the one won), named as the prize table pays it
            int prize = GameState.arenaPrizes[LevelManager.getWheelSlot()];
            str = ViewportHelper.getLocalizedText((Bits.getPrizeValue(prize, 3) == 0 ? 8207 : 8222) + Bits.getPrizeValue(prize, 2));
          } else if (GameState.menuMode == 3 && Bits.countFilled(1) <= 0 && GameState.subMode == 10) {
            str = ViewportHelper.getLocalizedText(11356);
          } else if (GameState.menuMode == 0 && Bits.countFilled(0) <= 0) {
            str = ViewportHelper.getLocalizedText(11355);
          } else if (GameState.screenId == 40 && objects[i][14] == UiLayout.afterBattleTag) {
            str = ViewportHelper.getLocalizedText(objects[i][11]);
          } else {
            if (GameState.menuMode == 0 && GameState.menuMode == 1 && GameState.screenId != 37) {
              break;
            }
            // Otherwise the text id is field 11 plus the cursor in subMode 11 of menuMode 3, or
            // plus the kind of the slot under the cursor.
            if (GameState.subMode == 11 && GameState.menuMode == 3) {
              str = ViewportHelper.getLocalizedText(objects[i][11] + GameState.listCursor);
            } else {
              str = ViewportHelper.getLocalizedText(objects[i][11] + GameState.inventory[slotIndex][0]);
            }
          }
          drawLabel(g, type, 0, y, objects[i], str);
          break;
        }

        case 25: {
          if (((GameState.menuMode == 0 && objects[i][14] != UiLayout.panelTagPlacing) || (GameState.menuMode == 3 && objects[i][14] != UiLayout.panelTagItems) || (GameState.menuMode == 2 && objects[i][14] != UiLayout.panelTagFighting) || (GameState.menuMode == 4 && objects[i][14] != UiLayout.panelTagOptions) || (GameState.menuMode == 1 && objects[i][14] != UiLayout.panelTagStarting) || GameState.menuMode == 5) && GameState.screenId != 37 && GameState.screenId != 39
              || (objects[i][14] != UiLayout.afterBattleTag && GameState.screenId == 39)) {
            break;
          }
          short[] data = objects[i];
          int startY = y;
          int startX = 0;
          // In menuMode 3, subMode 10 with no items draws no number.
          if (data != null && (GameState.menuMode != 3 || Bits.countFilled(1) > 0 || GameState.subMode != 10)) {
            String str;
            if (GameState.screenId == 37) {
              int prize;
              if (GameState.menuMode == 6) {
                // In menuMode 6 the entry is arenaPrizes[wonPrizeSlot - 1], so wonPrizeSlot must be at
                // least 1.
                prize = GameState.arenaPrizes[GameState.wonPrizeSlot - 1];
              } else {
                prize = GameState.arenaPrizes[data[13]];
              }
              str = String.valueOf(Bits.getPrizeValue(prize, 4));
            } else if (GameState.menuMode == 2) {
              if (data[11] == -1) {
                // Floating bonus and penalty numbers are drawn at y = 2 * floatTextY, and floatTextY
                // drops by one on each such draw, so the text moves up 2 px per frame. For units
                // other than 0 (bonus) and 3 (penalty) it stays put.
                startY = 2 * floatTextY;
                if (GameState.battlePhase == 4) {
                  short unit = data[13];
                  boolean bonus = (BoardController.getItemValue(GameState.fighters[unit].effectItem, 3) == 4);
                  boolean penalty = (BoardController.getItemValue(GameState.fighters[unit].effectItem, 3) == 1);
                  if (!((bonus && GameState.fighters[unit].sprite != null) || (penalty && GameState.fighters[unit].sprite != null))) {
                    break;
                  }
                  str = null;
                  if (bonus) {
                    str = new StringBuffer().append("+").append(String.valueOf(GameState.effectAmount)).toString();
                    if (unit == 0) {
                      floatTextY--;
                    }
                  }
                  if (penalty) {
                    str = new StringBuffer().append("-").append(String.valueOf(GameState.effectAmount)).toString();
                    if (unit == 3) {
                      floatTextY--;
                    }
                  }
                } else {
                  if (GameState.lastDamage == 0 || LevelManager.codeToSlot(currentSlot) != data[13]) {
                    break;
                  }

                  str = new StringBuffer().append("-").append(String.valueOf(GameState.lastDamage)).toString();

                  floatTextY--;
                }
              } else {
                // Outside the floating path, the fighter's hp is drawn at the fighter's position;
                // fighters with no hp show nothing.
                if (GameState.fighters[data[13]].hp <= 0) {
                  break;
                }

                str = String.valueOf(GameState.fighters[data[13]].hp);
                startX = GameState.fighters[data[13]].posX - layouts[22][GameState.fighters[data[13]].getLayoutRow()][1];
                startY = GameState.fighters[data[13]].posY - layouts[22][GameState.fighters[data[13]].getLayoutRow()][2];
              }
            } else {

              // slotIndex is rowShift plus field 13, moved into the item region in menuMode 3;
              // slots at or past the filled count draw nothing. subMode 11 shows item value 4 only
              // for field 11 = 1, and subMode 10 with field 11 = 0 draws empty text.
              int slotIndex = rowShift + data[13];
              str = "";
              if (GameState.subMode == 11) {
                if (data[11] == 1) {
                  str = String.valueOf(BoardController.getItemValue(slotIndex, 4));
                }
              } else if (GameState.subMode != 10 || data[11] != 0) {
                int max = Bits.countFilled(0);
                if (GameState.menuMode == 3) {
                  slotIndex += UiLayout.regionSize;
                  max = Bits.countFilled(1) + UiLayout.regionSize;
                }
                str = String.valueOf(GameState.inventory[slotIndex][1]);
                if (slotIndex >= max)
                  break;
              }
            }
            GameUtil.drawText(g, startX, startY, data, str);
          }
          break;
        }

        case 27: {
          // Entries 27, 76 and 80 appear only on screen 30.
          if ((i == 76 || i == 27 || i == 80) && GameState.screenId != 30) {
            break;
          }
          if (((GameState.menuMode == 0 && (objects[i][17] != UiLayout.panelTagPlacing && objects[i][17] != UiLayout.panelTagFighting)) || (GameState.menuMode == 3 && objects[i][17] != UiLayout.panelTagItems) || (GameState.menuMode == 2 && objects[i][17] != UiLayout.panelTagFighting) || (GameState.menuMode == 4 && objects[i][17] != UiLayout.panelTagOptions) || (GameState.menuMode == 1 && objects[i][17] != UiLayout.panelTagStarting) || GameState.menuMode == 5) && GameState.screenId != 37 && GameState.screenId != 39
              || (objects[i][17] != UiLayout.afterBattleTag && GameState.screenId == 39)) {
            break;
          }
          short[] data;
          if ((data = objects[i]) != null) {
            int i1;
            switch (data[5]) {
              // Item icons use frame 30 plus the item kind, frame 30 plus the row in subMode 11,
              // and the won prize's icon in menuMode 6. Empty item slots are skipped.
              case 12:
                if (Bits.countFilled(1) <= 0 && GameState.subMode == 10) {
                  break;
                }
                if (GameState.menuMode == 6) {
                  i1 = GameState.arenaPrizes[GameState.wonPrizeSlot - 1];
                  drawSpriteFrame(g, type, 0, y, data, Bits.iconGroupFor(Bits.getPrizeValue(i1, 3)), Bits.iconFrameFor(Bits.getPrizeValue(i1, 3), Bits.getPrizeValue(i1, 2)), -1);

                  break;
                }
                i1 = rowShift + data[16] + UiLayout.regionSize;

                int frame;
                if (GameState.subMode == 11) {
                  frame = 30 + rowShift + data[16];
                } else {

                  if (GameState.inventory[i1][1] <= 0) {
                    break;
                  }

                  frame = 30 + GameState.inventory[i1][0];
                }
                drawSpriteFrame(g, type, 0, y, data, frame);
                break;
              case 18:
                if (GameState.screenId == 39) {
                  ScreenRenderer.drawItem(g, type, 0, y, data);
                }
                break;
              case 20: {
                // highlight marks the entry whose row is the current slot's row: in menuMode 0
                // only while pressCount is below maxPressCount, and always in menuMode 3.
                boolean highlight = (MenuController.indexOfPageState(currentSlot) == data[16] && GameState.menuMode == 0 && GameState.pressCount < UiLayout.maxPressCount) || (MenuController.indexOfPageState(currentSlot) == data[16] && GameState.menuMode == 3);

                switch (data[7]) {
                  case 0:
                    // Hidden on screen 37 and during the tutorial.
                    if (GameState.screenId != 37 && !QuestScript.active) {
                      ScreenRenderer.drawItem(g, type, 0, y, data);
                    }
                    break;

                  case 1:
                    if (QuestScript.active && QuestScript.currentStep[2] == 0)
                      break;
                    if (GameState.menuMode == 0 && !QuestScript.active) {
                      break;
                    }
                    ScreenRenderer.drawItem(g, type, 0, y, data);
                    break;

                  // In menuMode 1 this entry blinks between its own frame and frame 39 every 256
                  // ms; in the tutorial it does so only at step 15.
                  case 2:
                    if (GameState.screenId == 37)
                      break;
                    if (QuestScript.active) {
                      if (GameState.menuMode == 1 && QuestScript.currentStep[2] == 15) {
                        if ((System.currentTimeMillis() & 0x100L) != 0L) {
                          ScreenRenderer.drawItem(g, type, 0, y, data); break;
                        }
                        drawSpriteFrame(g, type, 0, y, data, 39);
                      }

                      break;
                    }
                    if (GameState.menuMode == 1) {
                      if ((System.currentTimeMillis() & 0x100L) != 0L) {
                        ScreenRenderer.drawItem(g, type, 0, y, data); break;
                      }
                      drawSpriteFrame(g, type, 0, y, data, 39);
                    }
                    break;

                  case 6: {
                    // Follows the fighter in field 16 and disappears once that fighter has no hp.
                    short unit = data[16];
                    if (GameState.fighters[unit] != null && GameState.fighters[unit].hp > 0) {
                      ScreenRenderer.drawItem(g, type, GameState.fighters[data[16]].posX - layouts[22][GameState.fighters[data[16]].getLayoutRow()][1], GameState.fighters[data[16]].posY - layouts[22][GameState.fighters[data[16]].getLayoutRow()][2], data);
                    }
                    break;
                  }

                  case 7:
                    // In autoMode each living unit is marked by its variant: matching soldier
                    // value 11 keeps its own frame, 12 gives frame 8 and neither gives frame 40.
                    // The reference is the item under the cursor in menuMode 0, or the acting
                    // fighter otherwise.
                    if (GameState.autoMode) {
                      short unit = data[16];
                      if (GameState.fighters[unit].hp == 0)
                        break;
                      boolean primary;
                      boolean secondary;
                      if (GameState.menuMode == 0) {
                        if (unit < 0) {
                          break;
                        }
                        int item = GameState.inventory[GameState.listCursor][0];
                        primary = (Bits.getSoldierValue(item, 11) == GameState.fighters[unit].variant);
                        secondary = (Bits.getSoldierValue(item, 12) == GameState.fighters[unit].variant);
                      } else {
                        primary = (Bits.getSoldierValue(GameState.fighters[GameState.turnOrder[GameState.activeMember]].soldierId, 11) == GameState.fighters[unit].variant);
                        secondary = (Bits.getSoldierValue(GameState.fighters[GameState.turnOrder[GameState.activeMember]].soldierId, 12) == GameState.fighters[unit].variant);
                      }

                      if (primary) {
                        ScreenRenderer.drawItem(g, type, 0, y, data); break;
                      }
                      if (secondary) {
                        drawSpriteFrame(g, type, 0, y, data, 8); break;
                      }
                      drawSpriteFrame(g, type, 0, y, data, 40);
                    }
                    break;

                  case 14:
                    // Troop rows inside the filled count, with frame 15 for the highlighted one.
                    if (data[16] < Bits.countFilled(0)) {
                      if (highlight) {
                        drawSpriteFrame(g, type, 0, y, data, 15); break;
                      }
                      ScreenRenderer.drawItem(g, type, 0, y, data);
                    }
                    break;

                  case 19:
                    // Up arrow, shown while the list is scrolled.
                    if (GameState.screenId != 37) {
                      if (rowShift > 0) {
                        ScreenRenderer.drawItem(g, type, 0, y, data);
                      }
                    }
                    break;

                  case 20:
                    // Down arrow, shown while rows remain below: with last 9 and max 5 it shows at
                    // rowShift 4 (4 + 5 <= 9) and hides at 5. subMode 11 treats the list as eight
                    // items.
                    if (GameState.screenId == 37)
                      break;
                    int last;
                    int max;
                    if (GameState.menuMode == 3) {
                      if (GameState.subMode == 11) {
                        last = 7;
                      } else {
                        last = Bits.countFilled(1) - 1;
                      }
                      max = UiLayout.visibleItemRows;
                    } else {
                      last = Bits.countFilled(0) - 1;
                      max = UiLayout.visibleTroopRows;
                    }

                    if (rowShift + max <= last) {
                      ScreenRenderer.drawItem(g, type, 0, y, data);
                    }
                    break;

                  case 21:
                    if (GameState.subMode == 11) {
                      drawSpriteFrame(g, type, 0, y, data, 22); break;
                    }
                    ScreenRenderer.drawItem(g, type, 0, y, data);
                    break;

                  case 23:
                    // Marks the highlighted row at rankLevel 21, or in the tutorial the row under
                    // the cursor.
                    if (Bits.countFilled(1) <= 0 && GameState.subMode == 10) {
                      break;
                    }
                    if (highlight && GameState.rankLevel == 21) {
                      ScreenRenderer.drawItem(g, type, 0, y, data); break;
                    }
                    if (QuestScript.active && GameState.listCursor == data[16]) {
                      ScreenRenderer.drawItem(g, type, 0, y, data);
                    }
                    break;

                  case 25:
                    if (SessionState.dialogOpen)
                      break;
                    if (GameState.screenId == 30) {
                      ScreenRenderer.drawItem(g, type, 0, y, data);
                    }
                    break;

                  case 31:
                  case 32:
                    if (GameState.screenId == 40 || GameState.screenId == 37) {
                      ScreenRenderer.drawItem(g, type, 0, y, data);
                    }
                    break;

                  case 34:
                    if (GameState.subMode == 11) {
                      ScreenRenderer.drawItem(g, type, 0, y, data);
                    }
                    break;

                  case 35:
                    // The tab of the current slot uses frame 36.
                    if (data[16] == currentSlot) {
                      drawSpriteFrame(g, type, 0, y, data, 36); break;
                    }
                    ScreenRenderer.drawItem(g, type, 0, y, data);
                    break;

                  case 37:
                    // Blinks between its own frame and frame 38 every 256 ms.
                    if ((System.currentTimeMillis() & 0x100L) != 0L) {
                      ScreenRenderer.drawItem(g, type, 0, y, data); break;
                    }
                    drawSpriteFrame(g, type, 0, y, data, 38);
                    break;

                  default:
                    // Frame 24 is hidden while the item list is empty.
                    if (data[7] == 24 && Bits.countFilled(1) <= 0)
                      break;
                    ScreenRenderer.drawItem(g, type, 0, y, data);
                    break;
                }

                break;
              }
              case 27:
                // Arena prizes on screen 37; otherwise a filled troop slot uses the slot's kind as
                // frame.
                if (GameState.screenId == 37) {
                  i1 = GameState.arenaPrizes[data[16]];
                  drawSpriteFrame(g, type, 0, y, data, Bits.iconGroupFor(Bits.getPrizeValue(i1, 3)), Bits.iconFrameFor(Bits.getPrizeValue(i1, 3), Bits.getPrizeValue(i1, 2)), -1);

                  break;
                }
                if ((i1 = rowShift + data[16]) < Bits.countFilled(0)) {
                  drawSpriteFrame(g, type, 0, y, data, GameState.inventory[i1][0]);
                }
                break;
              default:
                break;
            }
          }
          break;
        }
      }
    }
  }

  /**
   * Resets the inventory view and enters state 31. The slots are compacted, the list is put back
   * at the top and sized, the active screen is rendered or advanced by its pageKind, and the slots
   * are compacted again before the state change.
   */
  public static void openInventory() {
    mapMenuState = 0;

    Bits.compactSlots();

    inventoryTop = 0;

    // Must follow the first Bits.compactSlots, since it sizes the list from Bits.countFilled(listCategory).
    ScrollController.setup(UiLayout.listX, UiLayout.listY, UiLayout.listWidth, UiLayout.listHeight, Bits.countFilled(listCategory), 4, UiLayout.listRowHeight);

    switch (GameFlow.getActiveScreen().pageKind) {
      case 1:
        GameFlow.getActiveScreen().render();
        break;
      case 2:
        GameFlow.getActiveScreen().advance();
        break;
      default:
        break;
    }

    // The state entered next sees compacted slots even after the page render or advance has run.
    Bits.compactSlots();

    GameFlow.changeState(31, true);
  }
}
