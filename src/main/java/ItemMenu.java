/*
 * Runs a paged item menu and draws the element records of several screens. selectItem picks a
 * category and sets up ScrollController for that category's items. It then cancels whatever the
 * active screen has pending or active and moves to state 9. When given an item id, it scrolls to
 * that item's page and flags its visible slot in layout 4. refreshPromptFlag and
 * updateCurrentSelection read a task out of the current quest row into two SpriteManager flags.
 * The four draw methods walk short[] element records, dispatch on element[0] or on element[5] and
 * element[7], and choose whether and where to draw through PageRenderer, SpriteManager or
 * ScreenRenderer. They share SpriteManager fields such as selectedCategory, rowOffset, pageOffset
 * and detailOpen, so the rowOffset that selectItem sets decides which rows drawSprite shows.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds no fields of its own, so every effect of these static methods lands in SpriteManager,
 * GameState, ScrollController or the element arrays it is handed.
 */
public final class ItemMenu {
    /**
     * Opens the item list. A negative categoryType keeps the current category, and a negative
     * itemId leaves the list on its first page. A found itemId scrolls to its page and may flag
     * its slot element in layout 4.
     */
    public static void selectItem(int categoryType, int itemId) {
        // menuTimer is cleared on every call, whatever the arguments, before any other state
        // changes.
        GameState.menuTimer = 0;
        // A negative categoryType keeps the current category. A type that is not in SpriteManager.categoryTypes
        // also leaves the category unchanged.
        if (categoryType >= 0) {
            // Only the first category whose type matches is taken, because of the break. A
            // repeated type in categoryTypes can never select a later index.
            for (int category = 0; category < SpriteManager.categoryTypes.length; category++) {
                if (categoryType == SpriteManager.categoryTypes[category]) {
                    SpriteManager.selectedCategory = category;
                    break;
                }
            }
        }
        // The list restarts from row 0, so a call without a usable itemId shows the first page
        // even if an earlier call had scrolled.
        SpriteManager.rowOffset = 0;
        // The scroll range is built from the item count of selectedCategory as it stands after the
        // search: the new category when found, or the old one otherwise. It shows 4 rows of
        // listRowHeight each.
        ScrollController.setup(UiLayout.listX, UiLayout.listY, UiLayout.listWidth, UiLayout.listHeight, SpriteManager.categoryItemCounts[SpriteManager.selectedCategory], 4, UiLayout.listRowHeight);
        // Rows are never negative, so -1 matches no row and drawSprite's slot frame 2 check skips
        // nothing.
        SpriteManager.pendingRow = -1;
        // The active screen's status picks the clean-up: status 1 calls cancelPending, status 2
        // calls cancelActive, and any other status is left alone. This happens before the state
        // change below.
        switch (GameFlow.getActiveScreen().status) {
            case 1:
                GameFlow.getActiveScreen().cancelPending();
                break;
            case 2:
                GameFlow.getActiveScreen().cancelActive();
                break;
        }
        // The state change comes after the list and scroll setup, so whatever state 9 does first
        // already sees the new category and rowOffset.
        GameFlow.changeState(9, true);
        // With a negative itemId the method ends here, after the state change, with rowOffset
        // still 0.
        if (itemId >= 0) {
            // This is a linear scan of the selected category. Only the first row holding itemId is
            // used, since every path inside the match returns.
            for (int row = 0; row < SpriteManager.categoryItemCounts[SpriteManager.selectedCategory]; row++) {
                if (SpriteManager.categoryItems[SpriteManager.selectedCategory][row] == itemId) {
                    short[][] layout;
                    // a scroll step is a page of 4 rows, as PageRenderer reads the offset back: row 6
                    // turns one page on, and the first row shown becomes 4
                    ScrollController.scrollBy(row / 4 * ScrollController.stepSize);
                    // rowOffset is read back from ScrollController.pos[0] instead of being
                    // computed as row / 4 * 4. It therefore follows whatever position scrollBy
                    // actually reached. With stepSize 20 and pos[0] at 20, the result is (20 << 2)
                    // / 20 = 4.
                    SpriteManager.rowOffset = (ScrollController.pos[0] << 2) / ScrollController.stepSize;
                    // Without layout 4 there is nothing to flag, so the method returns after
                    // scrolling.
                    if ((layout = SpriteManager.layouts[4]) != null) {
                        // highlight the visible slot that holds the requested item
                        for (int slot = 0; slot < 4; slot++) {
                            // The bounds test keeps a short last page from reading past the
                            // category. With 9 items and rowOffset 8, only slot 0 is checked.
                            if (slot + SpriteManager.rowOffset < SpriteManager.categoryItemCounts[SpriteManager.selectedCategory] && SpriteManager.categoryItems[SpriteManager.selectedCategory][slot + SpriteManager.rowOffset] == itemId) {
                                for (int element = 0; element < layout.length; element++) {
                                    // The wanted element is an item record (type 27) with field 7
                                    // equal to 0 whose field 16 names this slot. Several elements
                                    // can share a slot, and the first in layout order wins.
                                    if (27 == layout[element][0] && 0 == layout[element][7] && slot == layout[element][16]) {
                                        // drawSprite's slot frame 0 branch reads field 11 equal to
                                        // 1, together with field 12 equal to 2, to draw the
                                        // highlighted look.
                                        layout[element][11] = 1;
                                        SpriteManager.itemHighlighted = true;
                                        SpriteManager.highlightedEntry = element;
                                        // Only this one element is flagged. Flags left on other
                                        // elements by an earlier call are not cleared here.
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached when the item's row is not among the four visible slots, or no
                        // element matches its slot; itemHighlighted is then not set.
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * True only for interaction types 1, 2, 3, 7, 10 and 13; every other value, negatives
     * included, gives false.
     */
    public static boolean isInteractive(int type) {
        if (type == 1 || type == 2 || type == 3 || type == 10 || type == 7 || type == 13) {
            return true;
        }
        return false;
    }

    /**
     * task is an offset into the current quest row: [task + 11] is the interaction type and [task
     * + 2] the type checked by isTaskDone. The tutorial always hides the prompt.
     */
    public static void refreshPromptFlag(int task) {
        if (QuestScript.active) {
            SpriteManager.taskInShop = false;
        } else if (isInteractive(QuestManager.questData[QuestManager.currentQuest][task + 11]) && !isTaskDone(QuestManager.questData[QuestManager.currentQuest][task + 2])) {
            // Example: with questData[currentQuest][task + 11] equal to 3 and [task + 2] equal to
            // anything but 5, the flag becomes true outside the tutorial.
            SpriteManager.taskInShop = true;
        } else {
            SpriteManager.taskInShop = false;
        }
    }

    /**
     * Only type 5 counts as done. Both quest-row checks in this class use it to suppress their
     * flag.
     */
    public static boolean isTaskDone(int type) {
        if (type == 5) {
            return true;
        }
        return false;
    }

    /**
     * Makes the first unit with code 500 or 501 and command 3 the screen's selectedEntry, then
     * sets taskAtBarracks from the quest row at offset task.
     */
    public static void updateCurrentSelection(int task) {
        Screen activeScreen;
        // Without an active screen the method returns early, and taskAtBarracks is left unchanged
        // as well.
        if ((activeScreen = GameFlow.getActiveScreen()) == null) {
            return;
        }
        // Null slots in units are skipped, and the scan stops at the first match. When nothing
        // matches, selectedEntry keeps its earlier value, but taskAtBarracks is still recomputed
        // below.
        for (int n = 0; n < activeScreen.unitCount; n++) {
            Unit entry;
            // The condition is turned into 1 or 0 and compared with 0, which is the same as
            // testing the boolean directly.
            if ((entry = activeScreen.units[n]) != null && (((entry.code == 500 || entry.code == 501) && entry.command == 3) ? 1 : 0) != 0) {
                activeScreen.selectedEntry = entry;
                break;
            }
        }
        // The action is available only when the row's interaction type is 8 and its task + 2 type
        // is not special.
        SpriteManager.taskAtBarracks = QuestManager.questData[QuestManager.currentQuest][task + 11] == 8 && !isTaskDone(QuestManager.questData[QuestManager.currentQuest][task + 2]);
    }

    /**
     * Draws lines, outlined rectangles, filled rectangles and labels (types 21 to 24) without any
     * condition. Item records (type 27) pass only through the tutorial step check below, and other
     * types are ignored. Every call uses horizontal offset 0 and vertical offset y.
     */
    static void drawTutorialArrows(Graphics g, int layer, int x, int y, short[][] elements) {
        if (elements == null) {
            return;
        }
        for (int index = 0; index < elements.length; index++) {
            switch (elements[index][0]) {
                case 21:
                    PageRenderer.drawLine(g, 0, y, elements[index]);
                    break;
                case 22:
                    PageRenderer.drawOutlinedRect(g, 0, y, elements[index]);
                    break;
                case 23:
                    PageRenderer.drawFilledRect(g, 0, y, elements[index]);
                    break;
                case 24:
                    SpriteManager.drawLabel(g, layer, 0, y, elements[index], null);
                    break;
                case 27:
                    // Outside the tutorial, items are not drawn here at all. An item is shown only
                    // when its negative frame field pairs with a step [8] from 0 to 5, and it
                    // draws only while QuestScript.currentStep[3] equals [8] + 1, offset by state[4] and
                    // state[5].
                    if (elements[index][7] < 0 && elements[index][8] >= 0 && QuestScript.active) {
                        // Example: an element with field 8 equal to 3 is drawn only while
                        // currentStep[3] is 4, at x currentStep[4] and y plus currentStep[5].
                        switch (elements[index][8]) {
                            case 0:
                                if (1 == QuestScript.currentStep[3]) {
                                    ScreenRenderer.drawItem(g, layer, QuestScript.currentStep[4], y + QuestScript.currentStep[5], elements[index]);
                                    break;
                                } else {
                                    break;
                                }
                            case 1:
                                if (2 == QuestScript.currentStep[3]) {
                                    ScreenRenderer.drawItem(g, layer, QuestScript.currentStep[4], y + QuestScript.currentStep[5], elements[index]);
                                    break;
                                } else {
                                    break;
                                }
                            case 2:
                                if (3 == QuestScript.currentStep[3]) {
                                    // Only step type 3 subtracts the camera, so its position is in
                                    // world coordinates. With currentStep[4] at 300 and cameraX at
                                    // 250, the item lands at x 50; the other steps use screen
                                    // coordinates.
                                    ScreenRenderer.drawItem(g, layer, QuestScript.currentStep[4] - GameState.cameraX, y + QuestScript.currentStep[5] - GameState.cameraY, elements[index]);
                                    break;
                                } else {
                                    break;
                                }
                            case 3:
                                if (4 == QuestScript.currentStep[3]) {
                                    ScreenRenderer.drawItem(g, layer, QuestScript.currentStep[4], y + QuestScript.currentStep[5], elements[index]);
                                    break;
                                } else {
                                    break;
                                }
                            case 4:
                                if (5 == QuestScript.currentStep[3]) {
                                    ScreenRenderer.drawItem(g, layer, QuestScript.currentStep[4], y + QuestScript.currentStep[5], elements[index]);
                                    break;
                                } else {
                                    break;
                                }
                            case 5:
                                if (6 == QuestScript.currentStep[3]) {
                                    ScreenRenderer.drawItem(g, layer, QuestScript.currentStep[4], y + QuestScript.currentStep[5], elements[index]);
                                    break;
                                } else {
                                    break;
                                }
                        }
                    }
            }
        }
    }

    /**
     * Draws the tutorial help page from its element list, but only while SpriteManager.dirty is
     * set. Labels depend on the current step's text id, and the whole page stops as soon as that
     * id is negative.
     */
    static void drawTutorialPage(Graphics g, int layer, int x, int y, short[][] elements) {
        if (elements == null) {
            return;
        }
        // The HUD draws nothing unless SpriteManager.dirty is set.
        if (!SpriteManager.dirty) {
            return;
        }
        for (int index = 0; index < elements.length; index++) {
            switch (elements[index][0]) {
                case 21:
                    PageRenderer.drawLine(g, 0, y, elements[index]);
                    break;
                case 22:
                    PageRenderer.drawOutlinedRect(g, 0, y, elements[index]);
                    break;
                case 23:
                    // elements 5 and 6 blink in turn
                    if (index != 5 || (System.currentTimeMillis() & 256) == 0) {
                        if (index == 6 && (System.currentTimeMillis() & 256) == 0) {
                            break;
                        } else {
                            PageRenderer.drawFilledRect(g, 0, y, elements[index]);
                            break;
                        }
                    }
                    break;
                case 24:
                    // A negative text id in currentStep[1] returns from the whole method, not just
                    // this case. Elements after this label in the list are then not drawn in that
                    // frame.
                    if (QuestScript.currentStep[1] >= 0) {
                        // Field 14 picks the label's content: 103 draws nothing, 100 draws text
                        // 7194 with a colon, 101 draws a fixed "5", and any other value draws the
                        // step's text.
                        if (elements[index][14] != 103) {
                            short textX = elements[index][1];
                            short textY = elements[index][2];
                            if (elements[index][14] == 100) {
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], ViewportHelper.getLocalizedText(7194) + ":");
                                break;
                            } else if (elements[index][14] == 101) {
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], "5");
                                break;
                            } else {
                                // The step text is wrapped by drawText at the label's own x and y
                                // (shifted by y) with width field 5 and at most helpLinesPerPage
                                // lines; textX and textY are used only here.
                                SpriteManager.drawText(0, ViewportHelper.getLocalizedText(QuestScript.currentStep[1]), textX, textY + y, elements[index][5], UiLayout.helpLinesPerPage);
                                break;
                            }
                        }
                    } else {
                        return;
                    }
                    break;
                case 27:
                    // A field 16 of 99 keeps an item off this page, while every other item record
                    // draws at the page offset.
                    if (elements[index][16] != 99) {
                        ScreenRenderer.drawItem(g, layer, 0, y, elements[index]);
                        break;
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Draws the overlay element list for the current mode. Each element first passes a visibility
     * field through WaveController.isValidTarget, and then its type and text id or tag decide what
     * to show. Per-player rows repeat at positions taken from playerLabelOffsets.
     */
    static void drawOverlayItems(Graphics g, int layer, int x, int y, short[][] elements) {
        if (elements == null) {
            return;
        }
        // This is the last player slot, inclusive, and also the first index into playerLabelOffsets, so
        // the per-player placement depends on the player count. Outside multiplayer it is fixed at
        // 3, which gives four rows.
        int lastPlayer = GameState.isMultiplayer ? GameState.playerCount - 1 : 3;
        // Elements are visited in list order, so later elements paint over earlier ones.
        for (int index = 0; index < elements.length; index++) {
            // Elements 71 and 72 on screen 22 are skipped while a dialog of kind 1 or 2 is open,
            // or in modes 6 and 7. Any other index, or any other screen, always goes on to the
            // switch.
            if (!(index == 72 || index == 71) || GameState.screenId != 22 || ((!SessionState.dialogOpen || (SessionState.dialogKind != 1 && SessionState.dialogKind != 2)) && GameState.mode != 6 && GameState.mode != 7)) {
                switch (elements[index][0]) {
                    case 21:
                        // Each element type keeps its visibility id in a different field: lines
                        // use field 11, rectangles field 12, labels and values field 14, and items
                        // field 17.
                        if (WaveController.isValidTarget(elements[index][11])) {
                            PageRenderer.drawLine(g, 0, y, elements[index]);
                            break;
                        } else {
                            break;
                        }
                    case 22:
                        if (WaveController.isValidTarget(elements[index][12])) {
                            PageRenderer.drawOutlinedRect(g, 0, y, elements[index]);
                            break;
                        } else {
                            break;
                        }
                    case 23:
                        if (WaveController.isValidTarget(elements[index][12])) {
                            PageRenderer.drawFilledRect(g, 0, y, elements[index]);
                            break;
                        } else {
                            break;
                        }
                    case 24:
                        if (WaveController.isValidTarget(elements[index][14])) {
                            short textId = elements[index][13];
                            // Field 13 holds a text id that picks what the label shows. Ids with
                            // no branch of their own fall to the last else and are drawn with null
                            // text.
                            if (textId == 34) {
                                if (GameState.isMultiplayer) {
                                    SpriteManager.drawLabel(g, layer, 0, y, elements[index], "" + GameState.cost);
                                } else {
                                    // The chosen package in gold: the long multiplication keeps
                                    // the amount from wrapping in int.
                                    SpriteManager.drawLabel(g, layer, 0, y, elements[index], "" + (GameState.cost * 1000L));
                                }
                            } else if (textId == 31) {
                                // Id 31 shows the cost as stored, with no scaling in either play
                                // mode.
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], "" + GameState.cost);
                            } else if (!(textId < 10 || textId > 19)) {
                                // Ids 10 to 19 print a single digit: id 13 shows "3".
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], "" + (textId - 10));
                            } else if (textId >= 26 && textId <= 30) {
                                // Ids 26 to 30 map to GameState.labelBuffer[0] to GameState.labelBuffer[4].
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], GameState.labelBuffer[textId - 26]);
                            } else if (textId == 38) {
                                // One amount per player, from slot 0 to lastPlayer. In
                                // multiplayer, playerOrder maps each row to a player index, and in
                                // single-player the row number is the index.
                                for (int player = 0; player <= lastPlayer; player++) {
                                    int amount;
                                    if (GameState.isMultiplayer) {
                                        amount = (int) GameState.amounts[GameState.playerOrder[player]];
                                    } else {
                                        amount = (int) GameState.amounts[player];
                                    }
                                    ViewportHelper.getLocalizedText(12289);
                                    // In mode 2, single-player amounts are shown times 1000, so a
                                    // stored 7 reads 7000. The product is an int here, unlike the
                                    // long used for id 34.
                                    if (GameState.mode == 2) {
                                        if (!GameState.isMultiplayer) {
                                            amount *= 1000;
                                        }
                                        ViewportHelper.getLocalizedText(12290);
                                    }
                                    // Example: with two players in multiplayer, lastPlayer is 1,
                                    // so rows 0 and 1 are placed by playerLabelOffsets[1][0] and
                                    // playerLabelOffsets[1][1].
                                    SpriteManager.drawLabel(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], "" + amount);
                                }
                            } else if (textId == 36) {
                                // Id 36 lists names with a billing suffix in multiplayer, and
                                // amounts in single-player. In single-player the scaling by 1000
                                // applies in mode 1, not mode 2 as for id 38.
                                for (int player = 0; player <= lastPlayer; player++) {
                                    if (GameState.isMultiplayer) {
                                        String name = GameState.names[GameState.playerOrder[player]];
                                        if (GameState.billingSubMode == 6) {
                                            // smsTier is recomputed and stored for every player
                                            // row on every draw. Tier 0 adds "+1 SMS", tier 1 adds
                                            // "+2 SMS", and any other tier draws nothing for that
                                            // player.
                                            if ((GameState.smsTier = GameState.resolveSmsTier()) == 0) {
                                                SpriteManager.drawLabel(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], name + " +1 SMS ");
                                            } else if (GameState.smsTier == 1) {
                                                SpriteManager.drawLabel(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], name + " +2 SMS ");
                                            }
                                        } else if (GameState.billingSubMode == 2 || GameState.billingSubMode == 4 || GameState.billingSubMode == 5) {
                                            SpriteManager.drawLabel(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], name + " " + ViewportHelper.getLocalizedText(11435));
                                        } else if (GameState.billingSubMode == 1) {
                                            SpriteManager.drawLabel(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], name + " (" + ViewportHelper.getLocalizedText(11437) + ")");
                                        } else {
                                            SpriteManager.drawLabel(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], name);
                                        }
                                    } else {
                                        int amount = (int) GameState.amounts[player];
                                        ViewportHelper.getLocalizedText(12289);
                                        if (GameState.mode == 1) {
                                            if (!GameState.isMultiplayer) {
                                                amount *= 1000;
                                            }
                                            ViewportHelper.getLocalizedText(12290);
                                        }
                                        SpriteManager.drawLabel(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], "" + amount);
                                    }
                                }
                            } else if (textId == 43) {
                                // The note is drawn only in multiplayer with at least one player,
                                // in mode 1 or 2, and with no dialog open. Any failing condition
                                // breaks out of the switch.
                                if (GameState.isMultiplayer && GameState.playerCount <= 0 || (!GameState.isMultiplayer || GameState.mode != 1 && GameState.mode != 2) || SessionState.dialogOpen) {
                                    break;
                                }
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], "* " + ViewportHelper.getLocalizedText(12389));
                            } else if (textId == 87) {
                                if (GameState.isMultiplayer && (GameState.mode == 1 || GameState.mode == 2)) {
                                }
                            } else if (textId == 61) {
                                // Ids 61 to 63 are only drawn in multiplayer mode 14, where
                                // billingSubMode picks the text. For id 61 the text is a template
                                // filled with the name at playerIndex.
                                if (GameState.isMultiplayer && GameState.mode == 14) {
                                    if (GameState.billingSubMode == 4) {
                                        SpriteManager.drawLabel(g, layer, 0, y, elements[index], GameState.formatText(ViewportHelper.getLocalizedText(11436), new String[]{String.valueOf(GameState.names[GameState.playerIndex])}));
                                        break;
                                    } else if (GameState.billingSubMode == 2 || GameState.billingSubMode == 5) {
                                        SpriteManager.drawLabel(g, layer, 0, y, elements[index], GameState.formatText(ViewportHelper.getLocalizedText(11438), new String[]{String.valueOf(GameState.names[GameState.playerIndex])}));
                                        break;
                                    } else if (GameState.billingSubMode == 3) {
                                        SpriteManager.drawLabel(g, layer, 0, y, elements[index], GameState.formatText(ViewportHelper.getLocalizedText(11443), new String[]{String.valueOf(GameState.names[GameState.playerIndex])}));
                                        break;
                                    } else if (GameState.billingSubMode == 6) {
                                        // In sub-mode 6, an SMS tier other than 0 or 1 leaves the
                                        // text empty, but drawLabel is still called.
                                        String text = "";
                                        if ((GameState.smsTier = GameState.resolveSmsTier()) == 0) {
                                            text = GameState.formatText(ViewportHelper.getLocalizedText(11439), new String[]{String.valueOf(GameState.names[GameState.playerIndex])});
                                        } else if (GameState.smsTier == 1) {
                                            text = GameState.formatText(ViewportHelper.getLocalizedText(11440), new String[]{String.valueOf(GameState.names[GameState.playerIndex])});
                                        }
                                        SpriteManager.drawLabel(g, layer, 0, y, elements[index], text);
                                        break;
                                    } else {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else if (textId == 62) {
                                // Sub-mode 4 shows text 11444, sub-modes 2 and 5 show 11445, and
                                // every other sub-mode shows 11310.
                                if (GameState.isMultiplayer && GameState.mode == 14) {
                                    if (GameState.billingSubMode == 4) {
                                        SpriteManager.drawLabel(g, layer, 0, y, elements[index], ViewportHelper.getLocalizedText(11444));
                                        break;
                                    } else if (GameState.billingSubMode == 2 || GameState.billingSubMode == 5) {
                                        SpriteManager.drawLabel(g, layer, 0, y, elements[index], ViewportHelper.getLocalizedText(11445));
                                        break;
                                    } else {
                                        SpriteManager.drawLabel(g, layer, 0, y, elements[index], ViewportHelper.getLocalizedText(11310));
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else if (textId == 63) {
                                if (GameState.isMultiplayer && GameState.mode == 14) {
                                    // In billingSubMode 4 nothing is drawn; billingSubModes 2 and 5 show 12389,
                                    // and any other billingSubMode shows 11311.
                                    if (GameState.billingSubMode != 2 && GameState.billingSubMode != 5) {
                                        if (GameState.billingSubMode != 4) {
                                            SpriteManager.drawLabel(g, layer, 0, y, elements[index], ViewportHelper.getLocalizedText(11311));
                                            break;
                                        }
                                    } else {
                                        SpriteManager.drawLabel(g, layer, 0, y, elements[index], ViewportHelper.getLocalizedText(12389));
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else if (textId == 46) {
                                // Id 46 is drawn, with null text, only outside modes 1 to 5.
                                if (GameState.mode != 1 && GameState.mode != 2 && GameState.mode != 5 && GameState.mode != 3 && GameState.mode != 4) {
                                    SpriteManager.drawLabel(g, layer, 0, y, elements[index], null);
                                    break;
                                } else {
                                    break;
                                }
                            } else if (textId == 4273) {
                                // The label shows text 12492 unless LevelManager's first non-empty
                                // label is exactly "SMS", in which case it is drawn blank.
                                String chargeText = "";
                                if (!LevelManager.getFirstNonEmptyLabel().equals("SMS")) {
                                    chargeText = ViewportHelper.getLocalizedText(12492);
                                }
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], chargeText);
                                break;
                            } else {
                                // Any id without its own branch is drawn with null text, the same
                                // call the tutorial page uses for its labels.
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], null);
                            }
                        }
                        break;
                    // Value records (type 25) show the level for id 33 and the score for id 32.
                    // Other ids draw nothing.
                    case 25:
                        if (WaveController.isValidTarget(elements[index][14])) {
                            short valueId = elements[index][13];
                            if (valueId == 33) {
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], "" + GameState.levelValue);
                            } else if (valueId == 32) {
                                SpriteManager.drawLabel(g, layer, 0, y, elements[index], "" + GameState.scoreValue);
                            }
                        }
                        break;
                    case 27:
                        // Elements 71 and 72 never draw in modes 3 and 4. Field 16 acts as a tag
                        // and field 17 as both visibility id and layout kind.
                        if ((!(index == 72 || index == 71) || (GameState.mode != 3 && GameState.mode != 4)) && WaveController.isValidTarget(elements[index][17])) {
                            short tag = elements[index][16];
                            short visibility = elements[index][17];
                            // A field 17 of 1 or 2 marks a per-player element drawn by the loop
                            // after this block. Any other visibility draws once here and leaves
                            // the switch through the break at the end.
                            if (visibility != 1 && visibility != 2) {
                                // In mode 5, tags 10 to 20 are slots. With a selection, the
                                // selected slot (tag minus 10) uses frame 19 and the rest draw
                                // normally; with no selection (selectedSlot at -1 or lower), every
                                // slot uses frame 12.
                                if (GameState.mode == 5 && tag >= 10 && tag <= 20) {
                                    if (GameState.selectedSlot > -1) {
                                        if (tag - 10 == GameState.selectedSlot) {
                                            SpriteManager.drawSpriteFrame(g, layer, 0, y, elements[index], 19);
                                        } else {
                                            ScreenRenderer.drawItem(g, layer, 0, y, elements[index]);
                                        }
                                    } else {
                                        SpriteManager.drawSpriteFrame(g, layer, 0, y, elements[index], 12);
                                    }
                                } else if (!GameState.isMultiplayer && (GameState.mode == 6 || GameState.mode == 7)) {
                                    // Single-player modes 6 and 7 hide the element whose field 5
                                    // is 20 and field 7 is 24. This break also skips the digit
                                    // drawn below.
                                    if (elements[index][5] == 20 && elements[index][7] == 24) {
                                        break;
                                    }
                                    ScreenRenderer.drawItem(g, layer, 0, y, elements[index]);
                                } else if (GameState.mode == 6 || GameState.mode == 7) {
                                    // Multiplayer modes 6 and 7 hide tag 35 and element 71.
                                    // Elements 55 and 62 switch to frame 71 while bit 512 of the
                                    // clock is clear, blinking about every half second.
                                    if (tag == 35 || index == 71) {
                                        break;
                                    }
                                    if (index != 55 && index != 62) {
                                        ScreenRenderer.drawItem(g, layer, 0, y, elements[index]);
                                    } else if ((System.currentTimeMillis() & 512) == 0) {
                                        SpriteManager.drawSpriteFrame(g, layer, 0, y, elements[index], 71);
                                    } else {
                                        ScreenRenderer.drawItem(g, layer, 0, y, elements[index]);
                                    }
                                } else if (GameState.isMultiplayer && GameState.mode == 14 && tag == 62) {
                                    // In mode 14, tag 62 uses frame 29 while currentSlot is 67,
                                    // and tag 63 while it is 68. Tag 63 is hidden in sub-mode 4.
                                    if (SpriteManager.currentSlot == 67) {
                                        SpriteManager.drawSpriteFrame(g, layer, 0, y, elements[index], 29);
                                    } else {
                                        ScreenRenderer.drawItem(g, layer, 0, y, elements[index]);
                                    }
                                } else if (GameState.isMultiplayer && GameState.mode == 14 && tag == 63) {
                                    if (GameState.billingSubMode == 4) {
                                        break;
                                    }
                                    if (SpriteManager.currentSlot == 68) {
                                        SpriteManager.drawSpriteFrame(g, layer, 0, y, elements[index], 29);
                                    } else {
                                        ScreenRenderer.drawItem(g, layer, 0, y, elements[index]);
                                    }
                                } else {
                                    // The remaining cases hide element 72 in multiplayer modes 1
                                    // and 2 with no players, and in mode 14. They hide element 71
                                    // in mode 14 unless the sub-mode is 2, 4 or 5.
                                    if (index == 72 && (GameState.mode == 1 || GameState.mode == 2) && GameState.isMultiplayer && GameState.playerCount <= 0
                                            || index == 72 && GameState.mode == 14
                                            || index == 71 && GameState.mode == 14 && GameState.billingSubMode != 2 && GameState.billingSubMode != 5 && GameState.billingSubMode != 4) {
                                        break;
                                    }
                                    ScreenRenderer.drawItem(g, layer, 0, y, elements[index]);
                                }
                                // Slot tags also get a caption from font 0: tags 10 to 19 show
                                // their digit (tag 14 shows "4") and tag 20 shows "C". The caption
                                // sits 6 and 7 pixels into the element, is drawn without the y
                                // offset, and is skipped by any earlier break.
                                if (tag >= 10 && tag <= 20) {
                                    GameState.fonts[0].drawString(g, tag < 20 ? "" + (tag - 10) : "C", elements[index][1] + 6, elements[index][2] + 7, 3);
                                }
                                break;
                            }
                            // one copy per player, placed by the offset table
                            for (int player = 0; player <= lastPlayer && (tag != 42 || !GameState.isMultiplayer); player++) {
                                if (tag == 40) {
                                    // Tag 40 marks the player at highlightIndex with frame 18 and
                                    // every other player with frame 17.
                                    SpriteManager.drawSpriteFrame(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], GameState.highlightIndex == player ? 18 : 17);
                                } else if (index != 14 && index != 9) {
                                    ScreenRenderer.drawItem(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index]);
                                } else {
                                    // Elements 14 and 9 step the frame by player. With field 7 at
                                    // 50, player 2 draws frame 52.
                                    SpriteManager.drawSpriteFrame(g, layer, SpriteManager.playerLabelOffsets[lastPlayer][player][0], y + SpriteManager.playerLabelOffsets[lastPlayer][player][1], elements[index], elements[index][7] + player);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Draws one element of the item menu. It dispatches on field 5 and then on frame field 7,
     * reading the selected category, rowOffset, pageOffset and detailOpen to decide visibility,
     * frame and position.
     */
    static void drawSprite(Graphics g, int layer, int x, int y, short[] element) {
        // Frame 6 is hidden for the whole tutorial, whatever field 5 holds.
        if (element == null || (element[7] == 6 && QuestScript.active)) {
            return;
        }
        switch (element[5]) {
            case 2:
                switch (element[7]) {
                    case 13:
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                    case 33:
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                    case 34: {
                        if (!SpriteManager.detailOpen) {
                            return;
                        }
                        // rowOffset plus pageOffset is the cursor's row in the category. Items 500
                        // and 501 hide this frame in the detail view.
                        int row = SpriteManager.rowOffset + SpriteManager.pageOffset;
                        if (SpriteManager.categoryItems[SpriteManager.selectedCategory][row] != 500 && SpriteManager.categoryItems[SpriteManager.selectedCategory][row] != 501) {
                            ScreenRenderer.drawItem(g, layer, 0, y, element);
                        }
                        return;
                    }
                    case 35: {
                        if (!SpriteManager.detailOpen) {
                            return;
                        }
                        int row = SpriteManager.rowOffset + SpriteManager.pageOffset;
                        // In the detail view, items 500 and 501 draw nothing. Category type 0
                        // draws frame 35, and other types draw the element as it is.
                        if (SpriteManager.categoryItems[SpriteManager.selectedCategory][row] != 500) {
                            if (SpriteManager.categoryItems[SpriteManager.selectedCategory][row] != 501) {
                                if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 0) {
                                    SpriteManager.drawSpriteFrame(g, layer, 0, y, element, 35);
                                    return;
                                } else {
                                    ScreenRenderer.drawItem(g, layer, 0, y, element);
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    default:
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                }
            case 3:
                switch (element[7]) {
                    case 6:
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                    case 7: {
                        int row = SpriteManager.rowOffset + SpriteManager.pageOffset;
                        // The frame stays hidden unless one of three things holds: the category
                        // type is 2; the type is 1 and money is below Bits.getSoldierValue(id, 4); or
                        // money is at least Screen.readField(id, 20).
                        if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 2
                                && (SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 1 || GameState.playerLevel >= Bits.getSoldierValue(SpriteManager.categoryItems[SpriteManager.selectedCategory][row], 4))
                                && GameState.playerLevel < Screen.readAttr(SpriteManager.categoryItems[SpriteManager.selectedCategory][row], 20)) {
                            return;
                        }
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                    }
                    default:
                        return;
                }
            case 4:
                switch (element[7]) {
                    case 0:
                        // Last-page stagger, keyed on itemCount % 4: phase 1 hides slots 1 to 3,
                        // phase 2 hides slots 2 and 3, phase 3 hides slot 3, and phase 0 shows
                        // every slot. Slot 0 is never hidden. Case 7 below applies the same rule,
                        // so change both together.
                        if (!(element[16] == 1 && GameState.lastPage == SpriteManager.maxPage && SpriteManager.itemCount % 4 == 1) && !((element[16] == 2 && GameState.lastPage == SpriteManager.maxPage && SpriteManager.itemCount % 4 != 3 && SpriteManager.itemCount % 4 > 0) || (element[16] == 3 && GameState.lastPage == SpriteManager.maxPage && SpriteManager.itemCount % 4 != 0))) {
                            // row is the category index shown in this slot. In a category of type
                            // other than 1 or 2, an item whose attribute 20 is above playerLevel
                            // draws as locked: frame 28, or the highlighted look when selectItem
                            // set field 11 and field 12 is 2.
                            int row = SpriteManager.rowOffset + element[16];
                            if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 1 && SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 2 && GameState.playerLevel < Screen.readAttr(SpriteManager.categoryItems[SpriteManager.selectedCategory][row], 20)) {
                                if (element[11] == 1 && element[12] == 2) {
                                    SpriteManager.drawSpriteAt(g, layer, y, element, 1, 29);
                                    return;
                                }
                                SpriteManager.drawSpriteFrame(g, layer, 0, y, element, 28);
                                return;
                            }
                            // Unlocked slots shift right by columnOffset. Example: with 9 items on
                            // the last page, 9 % 4 is 1, so only slot 0 passes the stagger test.
                            ScreenRenderer.drawItem(g, layer, SpriteManager.columnOffset, y, element);
                            return;
                        }
                        return;
                    case 2: {
                        // Field 16 is the slot number from 0 to 3, so row is rowOffset plus slot.
                        int row = SpriteManager.rowOffset + element[16];
                        // Rows past the end of the category, and the row in pendingRow, are
                        // skipped.
                        if (row >= SpriteManager.categoryItemCounts[SpriteManager.selectedCategory] || row == SpriteManager.pendingRow) {
                            return;
                        }
                        ScreenRenderer.drawItem(g, layer, SpriteManager.columnOffset, y, element);
                        return;
                    }
                    case 4:
                    case 5:
                    case 16:
                    case 17:
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                    case 7: {
                        int row = SpriteManager.rowOffset + element[16];
                        if ((element[16] == 1 && GameState.lastPage == SpriteManager.maxPage && SpriteManager.itemCount % 4 == 1) || ((element[16] == 2 && GameState.lastPage == SpriteManager.maxPage && SpriteManager.itemCount % 4 != 3 && SpriteManager.itemCount % 4 != 0) || ((element[16] == 3 && GameState.lastPage == SpriteManager.maxPage && SpriteManager.itemCount % 4 != 0) || (SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 1 && SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 2 && GameState.playerLevel < Screen.readAttr(SpriteManager.categoryItems[SpriteManager.selectedCategory][row], 20))))) {
                            return;
                        }
                        // draw with the alternate frame 8, then restore frame 7
                        if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 1 || SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 2) {
                            // Field 7 is changed in the shared element record itself. The switch
                            // above therefore sees 7 again on the next frame only because of the
                            // restore after the draw.
                            element[7] = 8;
                        } else if (1 == Screen.readAttr(SpriteManager.categoryItems[SpriteManager.selectedCategory][row], 5)) {
                            element[7] = 8;
                        }
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        // Without this restore the record would keep frame 8. Case 4 has no branch
                        // for 8, so the next frame would take the default path and skip the
                        // last-page and lock checks.
                        element[7] = 7;
                        return;
                    }
                    case 9:
                        // Field 16 names a category tab. The selected tab uses frame 10 while
                        // bonusCount is above 0 and frame 34 otherwise, and other tabs draw
                        // normally.
                        if (SpriteManager.selectedCategory == element[16]) {
                            if (GameState.bonusCount > 0) {
                                SpriteManager.drawSpriteFrame(g, layer, 0, y, element, 10);
                                return;
                            } else {
                                SpriteManager.drawSpriteFrame(g, layer, 0, y, element, 34);
                                return;
                            }
                        } else {
                            ScreenRenderer.drawItem(g, layer, 0, y, element);
                            return;
                        }
                    case 11:
                        // A single page shows no indicator.
                        if (SpriteManager.pageTotal != 1) {
                            // center the page indicator dots on the 128 pixel wide screen
                            element[1] = (short) ((128 - (SpriteManager.pageTotal - 1) * UiLayout.iconWidth) / 2);
                            // Dots are spaced iconStep apart from that start. With rowOffset 4,
                            // page 1's dot uses frame 12.
                            for (int page = 0; page < SpriteManager.pageTotal; page++) {
                                // The current page is rowOffset / 4 because four rows fit on a
                                // page. Its dot uses frame 12.
                                if (SpriteManager.rowOffset / 4 == page) {
                                    SpriteManager.drawSpriteFrame(g, layer, page * UiLayout.iconStep, y, element, 12);
                                } else {
                                    ScreenRenderer.drawItem(g, layer, page * UiLayout.iconStep, y, element);
                                }
                            }
                            return;
                        }
                        return;
                    case 21:
                        // Hidden for category types 1, 2 and 3. Types 0 and 5 show it only in the
                        // detail view and only for items other than 500 and 501, while any other
                        // type always shows it.
                        if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 1 || SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 2 || SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 3) {
                            return;
                        }
                        if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 0 || SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 5) {
                            if (SpriteManager.detailOpen) {
                                int row = SpriteManager.rowOffset + SpriteManager.pageOffset;
                                if (SpriteManager.categoryItems[SpriteManager.selectedCategory][row] != 500 && SpriteManager.categoryItems[SpriteManager.selectedCategory][row] != 501) {
                                    ScreenRenderer.drawItem(g, layer, 0, y, element);
                                }
                            }
                            return;
                        }
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                    case 30:
                        if (SpriteManager.detailOpen) {
                            ScreenRenderer.drawItem(g, layer, SpriteManager.columnOffset, y, element);
                            return;
                        }
                        return;
                    case 31:
                        if (SpriteManager.detailOpen) {
                            ScreenRenderer.drawItem(g, layer, 0, y, element);
                            return;
                        }
                        return;
                    case 33: {
                        if (!SpriteManager.detailOpen) {
                            return;
                        }
                        int row = SpriteManager.rowOffset + SpriteManager.pageOffset;
                        // The detail frame normally draws in place. For items 500 and 501, or
                        // category types 1 to 3, it moves down by detailShift, as the
                        // negative-slot icon below does.
                        if (SpriteManager.categoryItems[SpriteManager.selectedCategory][row] != 500 && SpriteManager.categoryItems[SpriteManager.selectedCategory][row] != 501 && SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 1 && SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 2 && SpriteManager.categoryTypes[SpriteManager.selectedCategory] != 3) {
                            ScreenRenderer.drawItem(g, layer, 0, y, element);
                            return;
                        }
                        ScreenRenderer.drawItem(g, layer, 0, y + UiLayout.detailShift, element);
                        return;
                    }
                    default:
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                }
            case 9: {
                int row;
                // A negative slot follows the cursor row while details are open. The sprite index
                // is 9 plus the category, and the id index is row plus categoryBases[category].
                if (element[16] < 0 && SpriteManager.detailOpen) {
                    row = SpriteManager.rowOffset + SpriteManager.pageOffset;
                    if (SpriteManager.categoryItems[SpriteManager.selectedCategory][row] == 500 || SpriteManager.categoryItems[SpriteManager.selectedCategory][row] == 501 || SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 1 || SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 2 || SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 3) {
                        y += UiLayout.detailShift;
                    }
                } else {
                    row = SpriteManager.rowOffset + element[16];
                }
                // Slots past the end of the category draw nothing, which keeps a short last page
                // from reading beyond the item count.
                if (row >= SpriteManager.categoryItemCounts[SpriteManager.selectedCategory]) {
                    return;
                }
                SpriteManager.drawSpriteFrame(g, layer, SpriteManager.columnOffset, y, element, element[5] + SpriteManager.selectedCategory, row + SpriteManager.categoryBases[SpriteManager.selectedCategory], -1);
                return;
            }
            case 18:
                switch (element[7]) {
                    case 14:
                        // The up arrow needs screen 9 with no dialog, a visible canvas, no detail
                        // view, more than one page, a list scrolled past row 0, no tutorial and
                        // bonusCount above 0. It alternates frames 72 and 12 every 512 ms.
                        if (GameState.screenId == 9 && !SessionState.dialogOpen && !GameState.canvasHidden && !SpriteManager.detailOpen && SpriteManager.pageTotal > 1 && SpriteManager.rowOffset > 0 && !QuestScript.active && GameState.bonusCount > 0) {
                            if ((System.currentTimeMillis() & 512) != 0) {
                                SpriteManager.drawSpriteAt(g, layer, y, element, 72, 42);
                                return;
                            } else {
                                SpriteManager.drawSpriteAt(g, layer, y, element, 12, 42);
                                return;
                            }
                        } else {
                            return;
                        }
                    case 15:
                        // The down arrow needs rows beyond the visible four. With 9 items,
                        // rowOffset 4 passes (8 < 9) but rowOffset 8 does not (12 < 9 fails).
                        if (GameState.screenId == 9 && !SessionState.dialogOpen && !GameState.canvasHidden && !SpriteManager.detailOpen && SpriteManager.pageTotal > 1 && SpriteManager.rowOffset + 4 < SpriteManager.categoryItemCounts[SpriteManager.selectedCategory] && !QuestScript.active && GameState.bonusCount > 0) {
                            if ((System.currentTimeMillis() & 512) != 0) {
                                SpriteManager.drawSpriteAt(g, layer, y, element, 73, 43);
                                return;
                            } else {
                                SpriteManager.drawSpriteAt(g, layer, y, element, 13, 43);
                                return;
                            }
                        } else {
                            return;
                        }
                    default:
                        ScreenRenderer.drawItem(g, layer, 0, y, element);
                        return;
                }
            default:
                ScreenRenderer.drawItem(g, layer, 0, y, element);
                return;
        }
    }
}
