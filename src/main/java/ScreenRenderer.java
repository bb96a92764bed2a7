/*
 * Draws rows of short[][] layout tables in which column 0 of each row names a kind. Kind 21 goes
 * to PageRenderer.drawLine, 22 and 23 go to the outlined and filled rectangle calls, 24 goes to
 * SpriteManager.drawLabel, 25 and 26 go to text drawing, and 27 is a sprite, most often drawn
 * through drawItem. Each draw method serves one table (panel, generic items, overlay, menu, HUD,
 * stats or quest rows). For each row it reads static fields of GameState, SessionState,
 * SpriteManager, QuestScript, QuestManager and GameFlow to decide whether to skip the row, draw it
 * plainly or draw it with a chosen sprite frame. Of the draw methods, only drawQuestItems assigns
 * static fields itself, storing the current quest's pending rewards. selectNextTask and
 * selectPrevTask move SpriteManager.selectedTask, which drawQuestItems reads on its next pass to
 * choose the highlighted task row.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds only static methods. Each draw method takes the Graphics to paint on and a page number
 * that most of them pass on to the label and sprite calls, and each returns without drawing when
 * its table is null.
 */
public final class ScreenRenderer {

    /**
     * Repaints the panel only while SpriteManager.dirty is set. It clips to a 128 by 160 area and
     * fills it with UiLayout.panelBackgroundColor before the loop, so every row paints over a
     * cleared background. Kinds 21 to 24 and 27 are drawn, and a row with any other value in
     * column 0 draws nothing. The dirty flag is only read here, never cleared.
     */
    static void drawPanel(Graphics g, int page, int canvasOffsetX, int canvasOffsetY, short[][] panelItems)
    {
        if (panelItems == null)
        {
            return;
        }

        // With the flag clear, the method returns before touching the clip or the background, so
        // whatever was painted earlier stays on screen.
        if (!SpriteManager.dirty)
        {
            return;
        }
        // The clip is set before the fill, so the background covers exactly the 128 by 160 area
        // and every later row is clipped to it.
        GameState.setClip(g, 0, 0, 128, 160);
        g.setColor(UiLayout.panelBackgroundColor);
        GameState.fillRect(g, 0, 0, 128, 160);

        for (int i = 0; i < panelItems.length; i++)
        {
            // items 2 and 3 are only shown when a player code is set
            if (null == GameState.getAdUrl() || GameState.getAdUrl().equals("0"))
            {
                // The null test runs first, so equals is never called on null, and the string "0"
                // counts as unset too. Rows 2 and 3 are chosen by their position, so inserting a
                // row ahead of them changes which rows this hides.
                if ((i == 2) || (i == 3))
                {
                    continue;
                }
            }
            // Each draw call receives the whole row and reads its own columns from it, with 0 as
            // the x offset and canvasOffsetY as the y offset.
            switch (panelItems[ i ][ 0 ])
            {
                case 21 :
                {
                    PageRenderer.drawLine(g, 0, canvasOffsetY, panelItems[i]);
                }
                // This break sits after the block instead of inside it, which ends the case the
                // same way.
                break;
                case 22 :
                {

                    PageRenderer.drawOutlinedRect(g, 0, canvasOffsetY, panelItems[i]);


                    break;
                }

                case 23 :
                {
                    PageRenderer.drawFilledRect(g, 0, canvasOffsetY, panelItems[i]);
                    break;
                }
                case 24:
                {
                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, panelItems[i], null);

                    break;
                }

                case 27:
                {
                    drawItem(g, page, 0, canvasOffsetY, panelItems[i]);

                    break;
                }
            }
        }

    }

    /**
     * Uses the same kind dispatch as drawPanel, but with no dirty check, no clearing, no clip and
     * no skipped rows, so it paints over whatever g already holds. Rows are shifted only
     * vertically, by canvasOffsetY.
     */
    static void drawItems(Graphics g, int page, int canvasOffsetX, int canvasOffsetY, short[][] items)
    {
        if (items == null)
        {
            return;
        }

        for (int i = 0; i < items.length; i++)
        {
            // Kinds other than 21 to 24 and 27 fall out of the switch with nothing drawn.
            switch (items[ i ][ 0 ])
            {
                case 21 :
                {
                    PageRenderer.drawLine(g, 0, canvasOffsetY, items[i]);
                }
                break;
                case 22:
                {
                    PageRenderer.drawOutlinedRect(g, 0, canvasOffsetY, items[i]);
                    break;
                }

                case 23:
                {
                    PageRenderer.drawFilledRect(g, 0, canvasOffsetY, items[i]);
                    break;
                }

                case 24:
                {
                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, items[i], null);
                    break;
                }

                case 27:
                {
                    drawItem(g, page, 0, canvasOffsetY, items[i]);
                    break;
                }
            }
        }
    }

    /**
     * Draws an overlay whose look follows SessionState.answer: rows 7 and 11, and filled
     * rectangles tagged 999 or 888 in column 11, change with the answer. It takes no offsets, so
     * every row draws at its own coordinates. Only kinds 22, 23, 24 and 27 are handled, and a kind
     * 21 row draws nothing here.
     */
    static void drawOverlayItems(Graphics g, int page, short[][] overlayItems)
    {
        if (overlayItems == null)
        {
            return;
        }

        for (int i = 0; i < overlayItems.length; i++)
        {
            // Each case ends with continue instead of break. Because the switch is the last
            // statement of the loop body, both simply move on to the next row.
            switch (overlayItems[ i ][ 0 ])
            {
                case 22:
                {

                    PageRenderer.drawOutlinedRect(g, 0, 0, overlayItems[i]);
                    continue;
                }

                case 23:
                {
                    // Column 11 of a filled rectangle works as a visibility tag. Tag 999 hides the
                    // rectangle while answer is 0, and tag 888 hides it while answer equals
                    // UiLayout.answerYes. With any other tag, or with the other answer, it draws;
                    // a row tagged 999 reappears as soon as answer moves off 0.
                    short condition = overlayItems[i][11];
                    if ((condition == 999 && SessionState.answer == 0)
                        || (condition == 888 && SessionState.answer == UiLayout.answerYes))
                    {
                        continue;
                    }
                    PageRenderer.drawFilledRect(g, 0, 0, overlayItems[i]);
                    continue;
                }

                case 24:
                {
                    // A label in the last row of the table is never drawn, so appending a row
                    // changes which label is left out.
                    if (i == (overlayItems.length - 1))
                    {
                        continue;
                    }

                    // Overlay rows always draw with page fixed at 20 and no vertical offset,
                    // whatever page was passed in.
                    SpriteManager.drawLabel(g, 20, 0, 0, overlayItems[i], null);
                    continue;
                }

                case 27:
                {
                    // Rows 7 and 11 are picked by table position. Row 7 gets sprite frame 76 when
                    // answer equals UiLayout.answerYes, and row 11 gets frame 70 when answer is 0;
                    // otherwise each draws as a plain item. Reordering the table moves these
                    // highlights to other rows.
                    if (i == 7)
                    {
                        if (SessionState.answer == UiLayout.answerYes)
                        {
                            SpriteManager.drawSpriteFrame(g, 20, 0, 0, overlayItems[i], 76);
                            continue;
                        }
                        else
                        {
                            drawItem(g, 20, 0, 0, overlayItems[i]);
                            continue;
                        }
                    }
                    else if (i == 11)
                    {

                        if (SessionState.answer == 0)
                        {
                            SpriteManager.drawSpriteFrame(g, 20, 0, 0, overlayItems[i], 70);
                            continue;
                        }
                        else
                        {
                            drawItem(g, 20, 0, 0, overlayItems[i]);
                            continue;
                        }
                    }
                    else
                    {
                        // All other sprite rows draw plainly, with page fixed at 20 like the
                        // labels.
                        drawItem(g, 20, 0, 0, overlayItems[i]);
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Draws a menu table whose rows depend on GameState.menuMode. Labels in mode 1 also vary with
     * GameState.subMode, and labels and the stage counter in mode 2 use GameState.stage. Kinds 22
     * to 25 and 27 are handled; kind 21 is not. A menuMode outside 0 to 2 matches none of the mode
     * tests, so the mode-gated slot labels stay blank and mode-gated sprites follow the "not mode
     * 2" branches.
     */
    static void drawMenuItems(Graphics g, int page, int canvasOffsetX, int canvasOffsetY, short[][] menuItems)
    {
        if (menuItems == null)
        {
            return;
        }

        for (int i = 0; i < menuItems.length; i++)
        {
            switch (menuItems[ i ][ 0 ])
            {
                case 22:
                {
                    PageRenderer.drawOutlinedRect(g, 0, canvasOffsetY, menuItems[i]);
                    break;
                }

                case 23:
                {
                    // In mode 2 every filled rectangle draws. In any other mode, a rectangle whose
                    // column 12 is 13 is skipped.
                    if (GameState.menuMode == 2)
                    {
                        PageRenderer.drawFilledRect(g, 0, canvasOffsetY, menuItems[i]);
                    }
                    else
                    {
                        if (menuItems[i][12] == 13)
                        {
                            // continue jumps straight to the next row, which has the same effect
                            // here as break.
                            continue;
                        }

                        PageRenderer.drawFilledRect(g, 0, canvasOffsetY, menuItems[i]);
                    }

                    break;
                }

                case 24:
                {
                    String str = null;
                    // Column 13 of a label picks its text slot. Slots 0 to 2 get text in modes 0
                    // and 1, slot 3 only in mode 0, and slots 30 and 31 only in mode 2. Any other
                    // value draws the row with null text in every mode.
                    switch (menuItems[i][13])
                    {
                        case 0:
                        {
                            // In mode 0, a label whose column 14 is 18 is left blank. The break
                            // leaves only the switch on column 13, and the outer break after it
                            // then ends the row.
                            if (GameState.menuMode == 0)
                            {
                                if (menuItems[i][14] == 18)
                                {
                                    break;
                                }
                                str = ViewportHelper.getLocalizedText(12403);
                                SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                            }
                            else if (GameState.menuMode == 1)
                            {
                                if (menuItems[i][14] == 21)
                                {
                                    break;
                                }
                                // Mode 1 chooses the text by subMode 0 to 3, using 12407, 12419,
                                // 12429 and 12441 for slot 0, and a label whose column 14 is 21
                                // stays blank. Any other subMode draws nothing for this slot.
                                if (GameState.subMode == 0)
                                {
                                    str = ViewportHelper.getLocalizedText(12407);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 1)
                                {
                                    str = ViewportHelper.getLocalizedText(12419);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 2)
                                {
                                    str = ViewportHelper.getLocalizedText(12429);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 3)
                                {
                                    str = ViewportHelper.getLocalizedText(12441);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                            }
                            break;
                        }

                        case 1:
                        {
                            // Slot 1 follows the same pattern as slot 0: text 12404 in mode 0, and
                            // in mode 1 texts 12411, 7172, 12433 and 12443 for subMode 0 to 3.
                            if (GameState.menuMode == 0)
                            {
                                if (menuItems[i][14] == 18)
                                {
                                    break;
                                }
                                str = ViewportHelper.getLocalizedText(12404);
                                SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                            }
                            else if (GameState.menuMode == 1)
                            {
                                if (menuItems[i][14] == 21)
                                {
                                    break;
                                }

                                if (GameState.subMode == 0)
                                {
                                    str = ViewportHelper.getLocalizedText(12411);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 1)
                                {
                                    str = ViewportHelper.getLocalizedText(7172);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 2)
                                {
                                    str = ViewportHelper.getLocalizedText(12433);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 3)
                                {
                                    str = ViewportHelper.getLocalizedText(12443);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                            }
                            break;
                        }

                        case 2:
                        {

                            // Slot 2 uses text 12405 in mode 0, and in mode 1 texts 12415, 12427,
                            // 12437 and 12445 for subMode 0 to 3.
                            if (GameState.menuMode == 0)
                            {
                                if (menuItems[i][14] == 18)
                                {
                                    break;
                                }
                                str = ViewportHelper.getLocalizedText(12405);
                                SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                            }
                            else if (GameState.menuMode == 1)
                            {
                                if (menuItems[i][14] == 21)
                                {
                                    break;
                                }

                                if (GameState.subMode == 0)
                                {
                                    str = ViewportHelper.getLocalizedText(12415);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 1)
                                {
                                    str = ViewportHelper.getLocalizedText(12427);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 2)
                                {
                                    str = ViewportHelper.getLocalizedText(12437);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                                else if (GameState.subMode == 3)
                                {
                                    str = ViewportHelper.getLocalizedText(12445);
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                                }
                            }
                            break;
                        }

                        case 3:
                        {
                            // Slot 3 has text only in mode 0 (12406), so in modes 1 and 2 it is
                            // never drawn.
                            if (GameState.menuMode == 0)
                            {
                                if (menuItems[i][14] == 18)
                                {
                                    break;
                                }
                                str = ViewportHelper.getLocalizedText(12406);
                                SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                            }
                            break;
                        }

                        case 30:
                        {
                            // Slots 30 and 31 read a pair of text ids that moves up by two per
                            // stage, because the stage is shifted left by one. Stage 0 gives 12407
                            // and 12408, and stage 3 gives 12413 and 12414. At stage 0 slot 30
                            // reads 12407, the same id slot 0 uses in mode 1 with subMode 0.
                            if (GameState.menuMode != 2)
                            {
                                break;
                            }

                            str = ViewportHelper.getLocalizedText(12407 + (GameState.stage << 1));
                            SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);

                            break;
                        }
                        case 31:
                        {
                            if (GameState.menuMode != 2)
                            {
                                break;
                            }

                            str = ViewportHelper.getLocalizedText(12408 + (GameState.stage << 1));
                            SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], str);
                            break;
                        }
                        default:
                        {
                            // Labels with any other slot value draw in every mode with a null text
                            // argument.
                            SpriteManager.drawLabel(g, page, 0, canvasOffsetY, menuItems[i], null);
                            break;
                        }
                    }

                    break;
                }
                case 25:
                {
                    // The stage counter appears only in mode 2.
                    if (GameState.menuMode != 2)
                    {
                        break;
                    }
                    // The stage is shown one-based against stageCount, so stage 0 of 5 reads "1 /
                    // 5".
                    String str = (GameState.stage+1)
                                 + " / " + GameState.stageCount;
                    GameUtil.drawText(g, 0, canvasOffsetY, menuItems[i], str);
                    break;
                }
                case 27:
                {
                    short[] item = menuItems[i];
                    if (item == null)
                    {
                        break;
                    }
                    // Column 5 holds the sprite's subtype and column 7 its type, the same pair
                    // that drawHudItems and drawQuestItems test.
                    switch (item[5])
                    {
                        case 3:
                        {
                            // A subtype 3 item of type 7 is hidden in mode 2, and every other
                            // subtype 3 item draws in all modes.
                            if (item[7] == 7)
                            {
                                if (GameState.menuMode != 2)
                                {
                                    drawItem(g, page, 0, canvasOffsetY, item);
                                }
                            }
                            else
                                drawItem(g, page, 0, canvasOffsetY, item);
                            break;
                        }

                        case 18:
                        {
                            switch (item[7])
                            {
                                case 3:
                                {
                                    // Type 3 under subtype 18 draws only in modes 0 and 1. Column
                                    // 17 hides it when it is 13 in either mode, or 18 in mode 0 or
                                    // 21 in mode 1, the same values column 14 uses to blank
                                    // labels. The row whose column 16 equals
                                    // SpriteManager.currentSlot gets sprite frame 40 in place of
                                    // its plain look.
                                    if (GameState.menuMode == 0)
                                    {
                                        if ((item[17] != 18) && (item[17] != 13))
                                        {
                                            if (SpriteManager.currentSlot == item[16])
                                            {
                                                SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 40);
                                            }
                                            else
                                            {
                                                drawItem(g, page, 0, canvasOffsetY, item);
                                            }
                                        }
                                    }
                                    else if (GameState.menuMode == 1)
                                    {
                                        if ((item[17] != 21) && (item[17] != 13))
                                        {
                                            if (SpriteManager.currentSlot == item[16])
                                            {
                                                SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 40);
                                            }
                                            else
                                            {
                                                drawItem(g, page, 0, canvasOffsetY, item);
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                {
                                    // Types 12 to 15 appear only in mode 2.
                                    if (GameState.menuMode == 2)
                                    {
                                        drawItem(g, page, 0, canvasOffsetY, item);
                                    }
                                    break;
                                }
                                case 67:
                                case 68:
                                {
                                    // Types 67 and 68 appear in every mode except 2, the reverse
                                    // of types 12 to 15.
                                    if (GameState.menuMode != 2)
                                    {
                                        drawItem(g, page, 0, canvasOffsetY, item);
                                    }
                                    break;
                                }
                                default:
                                {
                                    // Other subtype 18 types, and every other subtype, draw
                                    // plainly in all modes.
                                    drawItem(g, page, 0, canvasOffsetY, item);
                                    break;
                                }
                            }
                            break;
                        }

                        default:
                        {
                            drawItem(g, page, 0, canvasOffsetY, item);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Paging is blocked while a quest script runs, or when column 5 of the current quest row is 1.
     * That is the same column drawQuestItems uses as the bound on item keys.
     */
    public static void selectNextTask() {
        // The guard runs before any change, so a refused call leaves the selection unchanged and
        // plays no sound.
        if (QuestManager.questData[QuestManager.currentQuest][5] == 1
                || QuestScript.active) {
            return;
        }
        // selectedTask is clamped to 1 and, in selectPrevTask, to 0, so it only moves between 0 and
        // 1. The sound still plays when the clamp leaves it unchanged.
        SpriteManager.selectedTask += 1;
        if (SpriteManager.selectedTask > 1) {
            SpriteManager.selectedTask = 1;
        }
        // Both ItemMenu calls receive the clamped value, with refreshPromptFlag called before
        // updateCurrentSelection.
        ItemMenu.refreshPromptFlag(SpriteManager.selectedTask);
        ItemMenu.updateCurrentSelection(SpriteManager.selectedTask);
        SoundManager.playSoundOf(20);
    }

    /**
     * Draws the HUD table in two halves chosen by screen. Each sprite row's look then comes from
     * SpriteManager.mapMenuState, the phase of GameFlow.getActiveScreen() and the quest script
     * state. Rows of subtypes 3 and 14 carry these rules, and all other sprite rows draw plainly.
     */
    static void drawHudItems(Graphics g, int page, int canvasOffsetX, int canvasOffsetY, short[][] hudItems)
    {
        if (hudItems == null)
        {
            return;
        }
        // screen 19 shows only the items after the first 14, every other screen only the first 14
        int maxIndex = 14;
        int startIndex = 0;
        // Screens other than 19 read rows 0 to 13 without checking the table length, so the table
        // must hold at least 14 rows there. On screen 19, reading starts at row 14, and a table of
        // 14 rows or fewer draws nothing.
        if (GameState.screenId == 19)
        {
            startIndex = 14;
            maxIndex = hudItems.length;
        }
        for (int i = startIndex; i < maxIndex; i++)
        {
            switch (hudItems[ i ][ 0 ])
            {
                case 21 :
                {
                    PageRenderer.drawLine(g, 0, canvasOffsetY, hudItems[i]);
                }
                break;
                case 22:
                {
                    PageRenderer.drawOutlinedRect(g, 0, canvasOffsetY, hudItems[i]);
                    break;
                }

                case 23:
                {
                    PageRenderer.drawFilledRect(g, 0, canvasOffsetY, hudItems[i]);
                    break;
                }

                case 24:
                {
                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, hudItems[i], null);
                    break;
                }

                case 27:
                {
                    short[] item = hudItems[i];
                    if (item == null)
                    {
                        break;
                    }
                    // Subtype 3 rows are switched on their type in column 7, and several types
                    // behave differently on screens 19 and 20.
                    if (3 == item[5])
                    {
                        switch (item[7])
                        {
                            case 0:
                            {
                                // Type 0 is never drawn on screen 19. In map menu states 1 and 2,
                                // EventScript.drawFrame is called with SpriteManager.bounds, and
                                // the item is then drawn inside a clip built from that array.
                                // State 3 draws it plainly, and every other state hides it.
                                if (GameState.screenId != 19)
                                {
                                    switch (SpriteManager.mapMenuState)
                                    {
                                        case 1:
                                        case 2:
                                        {
                                            EventScript.drawFrame(0, canvasOffsetY, item, item[ 5 ], item[ 7 ], SpriteManager.bounds);
                                            // The clip's width and height are the differences
                                            // between the corner pairs: bounds 10, 20, 110 and 60
                                            // give a clip at 10, 20 of 100 by 40. The clip is set
                                            // on GameState.screenGraphics and left in place. The
                                            // subtype 14 branch for states 1 and 2 resets it to
                                            // the full 128 by 160 after drawing.
                                            GameState.setClip(GameState.screenGraphics, SpriteManager.bounds[ 0 ], SpriteManager.bounds[ 1 ],
                                                SpriteManager.bounds[ 2 ] - SpriteManager.bounds[ 0 ], SpriteManager.bounds[ 3 ] - SpriteManager.bounds[ 1 ]);
                                            // This item is drawn with menuSlideX added to the x offset
                                            // argument, unlike the plain calls that pass 0.
                                            drawItem(g, page, SpriteManager.menuSlideX, canvasOffsetY, item);
                                            break;
                                        }

                                        case 3:
                                        {
                                            drawItem(g, page, 0, canvasOffsetY, item);
                                            break;
                                        }

                                        default:
                                        {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }

                            case 2:
                            {
                                // Screen 20 hides this type. Screen 19 draws it through
                                // SpriteManager.drawSpriteAt instead of the phase rules.
                                if (GameState.screenId == 20)
                                {
                                    break;
                                }
                                if (GameState.screenId == 19)
                                {
                                    SpriteManager.drawSpriteAt(g, page, canvasOffsetY, item, 5, 15);
                                    break;
                                }
                                // Outside screens 19 and 20, the look depends on the active
                                // screen's phase, and phases other than 0, 1 and 2 hide the item.
                                switch (GameFlow.getActiveScreen().phase)
                                {
                                    case 0:
                                    {
                                        // On screens 33 and 34, phase 0 shows sprite frame 6
                                        // unless a quest script is running, and the menu-state
                                        // rules below are skipped.
                                        if ((GameState.screenId == 33)
                                            || (GameState.screenId == 34))
                                        {
                                            if (!QuestScript.active)
                                            {
                                                SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 6);
                                            }
                                            break;
                                        }

                                        // While a quest script runs, the item is hidden unless
                                        // step column 0 is 1 and neither unit slot 5 holds kind 20
                                        // nor unit slot 0 holds kind 14. Each unit slot is checked
                                        // for null before its kind is read.
                                        if ((QuestScript.active && QuestScript.currentStep[ 0 ] != 1)
                                            ||
                                            (QuestScript.active
                                                && (((GameState.currentScreen.units[ 5 ] != null) && (GameState.currentScreen.units[ 5 ].kind == 20))
                                                    || ((GameState.currentScreen.units[ 0 ] != null) && (GameState.currentScreen.units[ 0 ].kind == 14)))))
                                        {
                                            break;
                                        }

                                        // Map menu states 2 and 3 draw the plain item, and every
                                        // other state draws sprite frame 1.
                                        if ((3 == SpriteManager.mapMenuState) || (2 == SpriteManager.mapMenuState))
                                        {
                                            drawItem(g, page, 0, canvasOffsetY, item);
                                        }
                                        else
                                        {
                                            SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 1);
                                        }
                                        break;
                                    }

                                    case 1:
                                    case 2:
                                    {
                                        // In phases 1 and 2 with no script running, the item shows
                                        // sprite frame 6. With a script, it follows the menu-state
                                        // rule only when step column 0 is not 0, and is hidden
                                        // when it is 0.
                                        if (!QuestScript.active)
                                        {
                                            SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 6);
                                        }
                                        else if (QuestScript.currentStep[ 0 ] != 0)
                                        {
                                            if ((3 == SpriteManager.mapMenuState)
                                                || (2 == SpriteManager.mapMenuState))
                                            {
                                                drawItem(g, page, 0, canvasOffsetY, item);
                                            }
                                            else
                                            {
                                                SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 1);
                                            }
                                        }
                                        break;
                                    }

                                    default:
                                    {
                                        break;
                                    }
                                }
                                break;
                            }

                            case 4:
                            {
                                // Type 4 handles screens 20 and 19 the same way type 2 does, with
                                // the same drawSpriteAt arguments.
                                if (GameState.screenId == 20)
                                {
                                    break;
                                }
                                if (GameState.screenId == 19)
                                {
                                    SpriteManager.drawSpriteAt(g, page, canvasOffsetY, item, 5, 15);
                                    break;
                                }
                                switch (GameFlow.getActiveScreen().phase)
                                {
                                    case 0:
                                    {
                                        // In phase 0, type 4 draws off screens 33 and 34 when no
                                        // script runs, or when the script step's column 2 is 5, 3
                                        // or 12. Menu states 6 and 7 give the plain item, and
                                        // other states give sprite frame 3.
                                        if ((GameState.screenId != 33) && (GameState.screenId != 34)
                                            && ((!QuestScript.active)
                                                || (QuestScript.active
                                                    && ((QuestScript.currentStep[ 2 ] == 5)
                                                        || (QuestScript.currentStep[ 2 ] == 3)
                                                        || (QuestScript.currentStep[ 2 ] == 12)))))
                                        {
                                            if ((7 == SpriteManager.mapMenuState)
                                                || (6 == SpriteManager.mapMenuState))
                                            {
                                                drawItem(g, page, 0, canvasOffsetY, item);
                                            }
                                            else
                                            {
                                                SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 3);
                                            }
                                        }
                                        break;
                                    }

                                    case 1:
                                    case 2:
                                    {
                                        // Phases 1 and 2 draw nothing while the active screen has
                                        // no selection.
                                        if (null != GameFlow.getActiveScreen().selected)
                                        {
                                            if (GameFlow.getActiveScreen().phase == 1)
                                            {
                                                // In phase 1 the sprite shows for selected categories
                                                // 0 and 3, and for category 5 up to code 501.
                                                if ((GameFlow.getActiveScreen().selected.category == 0)
                                                    || ((GameFlow.getActiveScreen().selected.category == 5)
                                                        && (GameFlow.getActiveScreen().selected.code <= 501))
                                                    || (GameFlow.getActiveScreen().selected.category == 3))
                                                {
                                                    SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 15);
                                                }
                                            }
                                            else if ((GameFlow.getActiveScreen().phase == 2)
                                                && ((!Screen.finished && !QuestScript.active)
                                                    || (QuestScript.active && !Screen.finished
                                                        && (QuestScript.currentStep[ 0 ] != 0))))
                                            {
                                                // Phase 2 requires Screen.finished to be false and,
                                                // while a script runs, step column 0 to be other
                                                // than 0. This frame is drawn with an x offset of 9
                                                // instead of 0.
                                                SpriteManager.drawSpriteFrame(g, page, 9, canvasOffsetY, item, 7);
                                            }
                                        }
                                        break;
                                    }

                                    default:
                                    {
                                        break;
                                    }
                                }
                                break;
                            }

                            case 6:
                            {
                                // Type 6 shows only when no script is running, off screen 19, and
                                // outside phase 0.
                                if (!QuestScript.active && (GameState.screenId != 19)
                                    && (GameFlow.getActiveScreen().phase != 0))
                                {
                                    drawItem(g, page, 0, canvasOffsetY, item);
                                }
                                break;
                            }

                            case 14:
                            {
                                // Type 14 shows only in map menu state 7, and never on screen 19.
                                if ((GameState.screenId != 19) && (SpriteManager.mapMenuState == 7))
                                {
                                    drawItem(g, page, 0, canvasOffsetY, item);
                                }
                                break;
                            }

                            case 16:
                            case 17:
                            {
                                // Types 16 and 17 draw on every screen, including screen 19, where
                                // all unlisted types are hidden.
                                drawItem(g, page, 0, canvasOffsetY, item);
                                break;
                            }

                            default:
                            {
                                // Unlisted subtype 3 types draw plainly on every screen except 19.
                                if (GameState.screenId != 19)
                                {
                                    drawItem(g, page, 0, canvasOffsetY, item);
                                }
                                break;
                            }
                        }
                    }
                    else if ((14 == item[5]) && (GameState.screenId != 19))
                    {
                        // Off screen 19, subtype 14 rows follow the map menu state. States 1, 2, 5
                        // and 6 draw with the menuSlideX x offset, state 3 shows types below 16,
                        // state 7 shows types above 15, and every other state hides them.
                        switch (SpriteManager.mapMenuState)
                        {
                            case 1:
                            case 2:
                            {
                                drawItem(g, page, SpriteManager.menuSlideX, canvasOffsetY, item);
                                // Restores the full 128 by 160 clip on screenGraphics, which the
                                // subtype 3 type 0 branch narrows for the same menu states.
                                GameState.setClip(GameState.screenGraphics, 0, 0, 128, 160);
                                break;
                            }
                            case 3:
                            {
                                if (item[7] < 16)
                                {
                                    // While a script runs, rows with column 16 below 6 and column
                                    // 11 at 0 get sprite frame 23 plus column 16, so column 16 of
                                    // 2 gives frame 25. The exception is column 16 of 0 while the
                                    // step's column 2 is 6, which draws the plain item.
                                    if (QuestScript.active && (item[16] < 6) && (0 == item[11]))
                                    {
                                        if ((QuestScript.currentStep[ 2 ] == 6) && (item[16] == 0))
                                        {
                                            drawItem(g, page, 0, canvasOffsetY, item);
                                        }
                                        else
                                        {
                                            SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 23 + item[16]);
                                        }
                                    }
                                    else
                                    {
                                        drawItem(g, page, 0, canvasOffsetY, item);
                                    }
                                }
                                break;
                            }
                            case 5:
                            case 6:
                            {
                                drawItem(g, page, SpriteManager.menuSlideX, canvasOffsetY, item);
                                break;
                            }
                            case 7:
                            {
                                if (item[7] > 15)
                                {
                                    // State 7 follows the same pattern with column 16 below 3 and
                                    // frames starting at 29, so column 16 of 1 gives frame 30.
                                    if (QuestScript.active && (item[16] < 3) && (0 == item[11]))
                                    {
                                        SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 29 + item[16]);
                                    }
                                    else
                                    {
                                        drawItem(g, page, 0, canvasOffsetY, item);
                                    }
                                }
                                break;
                            }
                            default:
                            {
                                break;
                            }
                        }
                    }
                    else
                    {
                        // Other subtypes, and subtype 14 on screen 19, always draw plainly.
                        drawItem(g, page, 0, canvasOffsetY, item);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Draws the stats table. Kind 25 rows show a number from GameState chosen by column 11, and
     * kind 27 rows are sprites, two of which also paint a fill bar. Kinds 21 to 24 use the same
     * calls as drawItems.
     */
    static void drawStatValues(Graphics g, int page, int canvasOffsetX, int canvasOffsetY, short[][] statValues)
    {
        if (statValues == null)
        {
            return;
        }
        for (int i = 0; i < statValues.length; i++)
        {
            switch (statValues[ i ][ 0 ])
            {
                case 21 :
                {
                    PageRenderer.drawLine(g, 0, canvasOffsetY, statValues[i]);
                }
                break;
                case 22:
                {
                    PageRenderer.drawOutlinedRect(g, 0, canvasOffsetY, statValues[i]);
                    break;
                }

                case 23:
                {
                    PageRenderer.drawFilledRect(g, 0, canvasOffsetY, statValues[i]);
                    break;
                }

                case 24:
                {
                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, statValues[i], null);
                    break;
                }

                case 25:
                {
                    short[] item = statValues[i];
                    if (item == null)
                    {
                        break;
                    }

                    // Any exception from the value lookup or the text draw is caught and dropped,
                    // so the failing row stays blank and the loop moves on to the next row.
                    try {
                        // Column 11 selects the value, and 7 or any value outside 0 to 8 draws
                        // nothing.
                        switch (item[11])
                        {
                            case 0:
                            {
                                String lvNum = String.valueOf(GameState.playerLevel);
                                GameUtil.drawText(g, 0, canvasOffsetY, item, lvNum);
                                break;
                            }

                            case 1:
                            {
                                // From level 40 up, the last entry of levelTable is shown in place
                                // of experiencePoints.
                                String exp = String.valueOf((GameState.playerLevel >= 40) ? GameState.levelTable[GameState.levelTable.length - 1]
                                                              : GameState.experiencePoints);
                                GameUtil.drawText(g, 0, canvasOffsetY, item, exp);
                                break;
                            }

                            case 2:
                            {
                                String cash = String.valueOf(GameState.cash);
                                GameUtil.drawText(g, 0, canvasOffsetY, item, cash);
                                break;
                            }

                            case 3:
                            {
                                String gold = String.valueOf(GameState.gold);
                                GameUtil.drawText(g, 0, canvasOffsetY, item, gold);
                                break;
                            }

                            case 4:
                            {
                                String food = String.valueOf(GameState.food);
                                GameUtil.drawText(g, 0, canvasOffsetY, item, food);
                                break;
                            }

                            case 5:
                            {
                                String soldiers = String.valueOf(GameState.energy);
                                GameUtil.drawText(g, 0, canvasOffsetY, item, soldiers);
                                break;
                            }

                            case 6:
                            {
                                // The pair is joined into text before String.valueOf is called, so
                                // curUnits 3 and maxUnits 10 show as "3 / 10".
                                String cargo = String.valueOf(GameState.curUnits + " / " + GameState.maxUnits);
                                GameUtil.drawText(g, 0, canvasOffsetY, item, cargo);
                                break;
                            }

                            case 8:
                            {
                                // The population pair is built the same way, for example "12 /
                                // 20".
                                String population = String.valueOf(GameState.population + " / " + GameState.populationCap);
                                GameUtil.drawText(g, 0, canvasOffsetY, item, population);
                                break;
                            }
                        }
                    } catch (Exception e) {}
                    break;
                }

                case 27:
                {
                    short[] item = statValues[i];
                    switch (item[7])
                    {
                        case 5:
                        {
                            // Type 5 shows only on screens 18 and 19.
                            if ((18 == GameState.screenId)
                                    || (19 == GameState.screenId))
                            {
                                drawItem(g, page, 0, canvasOffsetY, item);
                            }
                            break;
                        }
                        case 9:
                        {
                            // The bar's item is drawn first, so the fill paints over it.
                            drawItem(g, page, 0, canvasOffsetY, item);
                            final int barWidth = UiLayout.expBarWidth;
                            int fillWidth;
                            // nextLevelExp must not be 1, because the divisor nextLevelExp - 1
                            // would then be zero and the divide, which sits outside the try above,
                            // would throw.
                            GameState.screenGraphics.setColor(16312360);
                            // The fill width is experiencePoints scaled against nextLevelExp - 1, with the
                            // multiply done before the integer divide. With a width of 60, experiencePoints
                            // 50 and nextLevelExp 101, this gives 60 * 50 / 100 = 30 pixels.
                            fillWidth = (barWidth * GameState.experiencePoints) / (GameState.nextLevelExp - 1);

                            // Points beyond nextLevelExp - 1 would give a wider fill than the bar
                            // frame, so the width is capped at the full bar.
                            if (fillWidth > barWidth)
                            {
                                fillWidth = barWidth;
                            }
                            // Only the width varies; the fill always starts at the bar's fixed x
                            // and y and uses its fixed height.
                            GameState.fillRect(g, UiLayout.expBarX, UiLayout.expBarY, fillWidth, UiLayout.expBarHeight);
                            break;
                        }
                        case 10:
                        {
                            // Type 10 paints only the fill and does not draw the row's item first,
                            // as type 9 does.
                            final int barWidth = UiLayout.energyBarWidth;
                            int fillWidth;
                            GameState.screenGraphics.setColor(16312360);
                            // The soldier cap is 10 + playerLevel - 1, so level 1 allows 10 and level
                            // 5 allows 14. At or below the cap the fill is proportional: 5
                            // soldiers at level 1 with a 40-pixel bar gives 40 * 5 / 10 = 20.
                            // Above the cap the bar is full.
                            if (GameState.energy > 10 + GameState.playerLevel - 1)
                            {
                                fillWidth = (barWidth * (10 + GameState.playerLevel - 1))
                                        / (10 + GameState.playerLevel - 1);
                            }
                            else
                            {
                                fillWidth = (barWidth * GameState.energy)
                                        / (10 + GameState.playerLevel - 1);
                            }
                            fillWidth = barWidth - (barWidth - fillWidth);
                            // A negative energy would give a negative width, so the width is held
                            // at 0 before drawing.
                            if (fillWidth <= 0)
                            {
                                fillWidth = 0;
                            }
                            GameState.fillRect(g, UiLayout.energyBarX, UiLayout.energyBarY, fillWidth,
                                UiLayout.energyBarHeight);
                            break;
                        }
                        // Types 13, 15 and 33 draw the same way as the default case.
                        case 13:
                        case 15:
                        case 33:
                            drawItem(g, page, 0, canvasOffsetY, item);
                            break;
                        default:
                            drawItem(g, page, 0, canvasOffsetY, item);
                            break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws quest rows for pages 6, 7 and 8 inside the 128 by 160 area. Page 7 carries most of the
     * rules, hiding or swapping rows according to the quest script, the first task's type, the
     * barracks and shop flags, and whether a ready item exists. Pages 6 and 8 add flashing sprites
     * and reward icons. Drawing a reward text row also stores the current quest's pending money
     * and food.
     */
    static void drawQuestItems(Graphics g, int page, int canvasOffsetX, int canvasOffsetY, short[][] stateItems)
    {
        if (stateItems == null)
        {
            return;
        }
        // The clip is set once, before any row is drawn.
        GameState.setClip(g, 0, 0, 128, 160);
        for (int i = 0; i < stateItems.length; i++)
        {
            switch (stateItems[ i ][ 0 ])
            {
                case 23:
                {
                    // Bit 8 of the millisecond clock flips every 256 ms. Rows with column 12 of 1
                    // show only while the bit is clear, rows with 2 only while it is set, and rows
                    // with other values always show. At a clock of 1000 the bit is set, so rows
                    // tagged 1 are hidden.
                    int flashOn = 0;
                    flashOn = (int) (System.currentTimeMillis() & 256);

                    if (flashOn != 0)
                    {
                        if (stateItems[i][12] == 1)
                        {
                            continue;
                        }
                    }
                    else
                    {
                        if (stateItems[i][12] == 2)
                        {
                            continue;
                        }
                    }
                    PageRenderer.drawFilledRect(g, 0, canvasOffsetY, stateItems[i]);
                    continue;
                }

                case 24:
                {
                    // For page 7, labels 20, 25 and 26 appear only on screen 13 with no session
                    // active and no pending dialog.
                    if ((page == 7)
                        && ((i == 20) || (i == 26) || (i == 25)))
                    {
                        if (GameState.screenId != 13 ||
                                SessionState.dialogOpen ||
                                GameState.pendingDialog) {
                            continue;
                        }
                    }

                    {
                        // When a ready item exists, labels 11337 and 11335 are hidden and 11357 is
                        // drawn at once. Because this happens here, the later taskAtBarracks,
                        // taskInShop and task-type checks never apply to 11357 in that state.
                        if (page == 7)
                        {
                            if (stateItems[i][11] == 11337)
                            {
                                if (QuestManager.anyReady)
                                {
                                    continue;
                                }
                            }
                            else if (stateItems[i][11] == 11357)
                            {
                                if (QuestManager.anyReady)
                                {
                                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, stateItems[i], null);
                                    continue;
                                }
                            }
                            else if (stateItems[i][11] == 11335)
                            {
                                if (QuestManager.anyReady)
                                {
                                    continue;
                                }
                            }
                        }
                    }

                    if (page == 7)
                    {
                        // On page 7, labels whose column 13 is 0 are hidden while a quest script
                        // runs.
                        if ((stateItems[ i ][ 13 ] == 0) && QuestScript.active)
                        {
                            continue;
                        }
                    }

                    // The command-6 label is hidden whenever the first task is type 9 or 11, for
                    // any page. On screen 13 the sprite branch below draws its own frame for that
                    // same case.
                    if ((stateItems[i][14] == UiLayout.questBackTag)
                        && ((QuestManager.isFirstTaskType(9)) || (QuestManager.isFirstTaskType(11))))
                    {
                        continue;
                    }

                    // These checks only run when no ready item exists. Label 11337 needs
                    // taskAtBarracks or taskInShop to show, and 11357 is hidden by either flag.
                    if (page == 7)
                    {
                        if (!SpriteManager.taskAtBarracks && !SpriteManager.taskInShop)
                        {
                            if (stateItems[i][11] == 11337)
                            {
                                continue;
                            }
                        }

                        if (SpriteManager.taskAtBarracks)
                        {
                            if (stateItems[i][11] == 11357)
                            {
                                continue;
                            }
                        }

                        if (SpriteManager.taskInShop)
                        {
                            if (stateItems[i][11] == 11357)
                            {
                                continue;
                            }
                        }
                    }

                    if (stateItems[i][11] == 11357)
                    {
                        if (page == 7)
                        {
                            // On page 7, a label 11357 that gets this far is hidden when the first
                            // task is of type 9 or 11.
                            if ((QuestManager.isFirstTaskType(9)) || (QuestManager.isFirstTaskType(11)))
                            {
                                continue;
                            }
                        }
                    }

                    if (page == 7)
                    {
                        // In the shop, label 11337 is drawn with text 8198 in place of its own
                        // text. The checks above always let 11337 through when taskInShop is set.
                        if (SpriteManager.taskInShop)
                        {
                            if (stateItems[i][11] == 11337)
                            {
                                String str = ViewportHelper.getLocalizedText(8198);
                                SpriteManager.drawLabel(g, page, 0, canvasOffsetY, stateItems[i], str);
                                continue;
                            }
                        }
                    }

                    // Labels not caught above draw with a null text argument, as in the other
                    // tables.
                    SpriteManager.drawLabel(g, page, 0, canvasOffsetY, stateItems[i], null);

                    continue;
                }
                case 25:
                {
                    // Only row 19 of this kind is drawn. It shows the current quest value on
                    // screen 13 when no session, dialog or quest script is active. It is
                    // suppressed only when taskAtBarracks and a ready item hold together.
                    if (i == 19)
                    {
                        if ((page == 7) && (GameState.screenId == 13)
                            && !SessionState.dialogOpen && !GameState.pendingDialog && !QuestScript.active)
                        {
                            if (!SpriteManager.taskAtBarracks || !QuestManager.anyReady)
                            {
                                int questValue = QuestManager.getQuestValue(QuestManager.currentQuest);
                                String questStr = String.valueOf(questValue);
                                GameUtil.drawText(g, 0, canvasOffsetY, stateItems[ i ], questStr);
                            }
                        }

                    }
                    break;
                }
                case 26:
                {
                    short[] item = stateItems[i];
                    if (item == null)
                    {
                        break;
                    }
                    switch (item[7])
                    {
                        case 7:
                        {
                            int totalReward = 0;
                            int reward[] = new int[3];
                            // Columns 26 and 27 of the current quest row hold the money and food
                            // awards. Positive values are packed into reward in that order, so
                            // money alone gives one entry and both give two.
                            int award = QuestManager.questData[QuestManager.currentQuest][26];
                            int awardFood = QuestManager.questData[QuestManager.currentQuest][27];
                            if (award > 0)
                            {
                                reward[ totalReward ] = award;
                                totalReward++;
                            }
                            if (awardFood > 0)
                            {
                                reward[ totalReward ] = awardFood;
                                totalReward++;
                            }
                            // These two stores happen every time this row is drawn, and they take
                            // the raw column values, including zero or negative ones.
                            QuestManager.pendingFood = awardFood;
                            QuestManager.pendingMoney = award;
                            // One reward is centred at x offset 0, and two are placed at -32 and
                            // 32. For example, an award of 100 with food 0 draws "+ 100" once,
                            // centred. With no positive award nothing is drawn.
                            if (totalReward == 1)
                            {
                                GameUtil.drawText(g, "+ " + reward[ 0 ], 0, canvasOffsetY, item);
                            }
                            else if (totalReward == 2)
                            {
                                GameUtil.drawText(g, "+ " + reward[ 0 ], -32, canvasOffsetY, item);
                                GameUtil.drawText(g, "+ " + reward[ 1 ], 32, canvasOffsetY, item);
                            }
                            break;
                        }

                        default:
                        {
                            // Other text rows fetch their text by type and column 12. With
                            // viewMode 4 and type 1, the text goes through SpriteManager.drawText
                            // with the row's x, its shifted y, column 5 and
                            // UiLayout.questLinesPerPage, instead of through GameUtil.drawText.
                            String msgValue = QuestManager.getText(item[ 7 ], item[ 12 ]);
                            if ((GameState.viewMode == 4) && (item[ 7 ] == 1))
                            {
                                SpriteManager.drawText(0, msgValue, item[ 1 ], item[ 2 ] + canvasOffsetY,
                                    item[ 5 ], UiLayout.questLinesPerPage);
                            }
                            else
                            {
                                GameUtil.drawText(g, msgValue, 0, canvasOffsetY, item);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 27:
                {
                    // For page 7, rows 15 and 16 are hidden while a quest script runs. Rows 15 to 18
                    // and 24 are hidden off screen 13 or while a session or dialog is active.
                    if (((page == 7) && ((i == 15) || (i == 16)) && QuestScript.active)
                        || ((page == 7)
                            && ((i == 15) || (i == 16) || (i == 17) || (i == 18) || (i == 24))
                            && ((GameState.screenId != 13) || SessionState.dialogOpen || GameState.pendingDialog)))
                    {
                        break;
                    }
                    short[] item = stateItems[i];
                    // Page 6 flashes subtype 18 type 55 on bit 9 of the clock, showing sprite
                    // frame 71 while the bit is clear and the plain item while it is set, each for
                    // 512 ms.
                    if (page == 6)
                    {
                        int type = item[7];
                        int subtype = item[5];
                        if ((type == 55) && (subtype == 18))
                        {
                            int flashOn = 0;
                            flashOn = (int) (System.currentTimeMillis() & 512);
                            if (flashOn == 0)
                            {
                                SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 71);
                            }
                            else
                            {
                                drawItem(g, page, 0, canvasOffsetY, item);
                            }

                        }
                        else
                        {
                            drawItem(g, page, 0, canvasOffsetY, item);
                        }
                    }

                    else if (page == 7)
                    {
                        // On page 7, column 16 is a task key that is checked against column 5 of
                        // the current quest row.
                        short key = item[16];
                        short subtype = item[5];
                        short type = item[7];
                        // Non-negative keys at or above column 5 are skipped: with column 5 at 2,
                        // keys 0 and 1 draw and key 2 does not. Negative keys pass this check.
                        if ((key >= 0) && (QuestManager.questData[QuestManager.currentQuest][5] <= key))
                        {
                            continue;
                        }
                        // Subtype 7 type 3 draws only when the quest row's column at key plus 2 is
                        // 5, so key 1 reads column 3. A negative key never draws, and the row ends
                        // here either way.
                        if ((subtype == 7) && (type == 3))
                        {
                            if (key >= 0)
                            {
                                if (QuestManager.questData[QuestManager.currentQuest][key + 2] == 5)
                                {
                                    drawItem(g, page, 0, canvasOffsetY, item);
                                }
                            }
                            continue;
                        }

                        // Subtype 14 type 4 is hidden while a script runs, or at the barracks with
                        // a ready item. Subtype 18 type 65 is hidden only in the second case.
                        if (((subtype == 14) && (type == 4)
                                && ((QuestScript.active) || ((SpriteManager.taskAtBarracks) && (QuestManager.anyReady))))
                            || ((subtype == 18) && (type == 65)
                                && (SpriteManager.taskAtBarracks) && (QuestManager.anyReady)))
                        {
                            continue;
                        }

                        if ((subtype == 9) && (type == 0))
                        {
                            // Subtype 9 type 0 is drawn through the eight-argument
                            // drawSpriteFrame, using the quest task's category and parameter for
                            // this key. It is skipped when either lookup is negative.
                            int monsterId = QuestManager.getTaskParam(
                                    QuestManager.currentQuest, key);
                            int soldierRate = QuestManager.getTaskCategory(QuestManager.currentQuest,
                                    key);
                            if ((monsterId >= 0) && (soldierRate >= 0))
                            {
                                SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item,
                                    soldierRate, monsterId, -1);
                            }
                            continue;
                        }

                        // On screen 13, when the first task is of type 9 or 11, the row tagged
                        // questBackTag in column 17 draws with 14 and 33 at x offset
                        // UiLayout.questBackStandInX. In the same state, the kind 24 branch hides
                        // the label that carries this tag.
                        if ((item[ 17 ] == UiLayout.questBackTag)
                            && (GameState.screenId == 13)
                            && ((QuestManager.isFirstTaskType(9)) || (QuestManager.isFirstTaskType(11))))
                        {
                            SpriteManager.drawSpriteFrame(g, page, UiLayout.questBackStandInX,
                                canvasOffsetY, item, 14, 33, -1);
                            continue;
                        }

                        // The row whose key equals selectedTask gets sprite 1. While a quest script
                        // runs the others get sprite 8. Outside a script, unselected rows fall
                        // through to the later checks and usually end as a plain item.
                        if ((subtype == 7) && (type == 0))
                        {
                            if (QuestScript.active)
                            {
                                if (key == SpriteManager.selectedTask)
                                {
                                    SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 1);
                                }
                                else
                                {
                                    SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 8);
                                }
                                continue;
                            }
                            else
                            {
                                if (key == SpriteManager.selectedTask)
                                {
                                    SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 1);
                                    continue;
                                }
                            }

                        }

                        // Subtype 18 type 66 shows only with a scroll, or with taskAtBarracks and no
                        // ready item.
                        if ((subtype == 18) && (type == 66))
                        {
                            if (((!SpriteManager.taskAtBarracks) && (!SpriteManager.taskInShop))
                                || ((SpriteManager.taskAtBarracks) && (QuestManager.anyReady)))
                            {
                                    continue;
                            }
                        }

                        if ((subtype == 18) && (type == 55))
                        {

                            // In the script or ready-item state, sprite 71 shows while bit 8 of
                            // the clock is set. In the other half of the cycle the row falls
                            // through to the plain draw at the end. This flash uses 256 ms, unlike
                            // the 512 ms used for pages 6 and 8.
                            if ((QuestScript.active)
                                || ((SpriteManager.taskAtBarracks) && (QuestManager.anyReady)))
                            {
                                int flashOn = 0;
                                flashOn = (int) (System.currentTimeMillis() & 256);
                                if (flashOn != 0)
                                {
                                    SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 71);
                                    continue;
                                }
                            }
                            else if (((SpriteManager.taskAtBarracks) && (!QuestManager.anyReady))
                                || (SpriteManager.taskInShop)
                                || (QuestManager.isFirstTaskType(9))
                                || (QuestManager.isFirstTaskType(11)))
                            {
                                // Outside the script and ready-item state, the row is hidden at
                                // the barracks without a ready item, in the shop, or when the
                                // first task is of type 9 or 11. Otherwise it falls through to the
                                // plain draw at the end.
                                continue;
                            }
                        }

                        if ((subtype == 3) && (type == 17))
                        {

                            // Subtype 3 type 17 draws under the same four conditions that hide
                            // subtype 18 type 55 outside a script, whether or not a script is
                            // running.
                            if (((SpriteManager.taskAtBarracks) && (!QuestManager.anyReady))
                                || (QuestManager.isFirstTaskType(9))
                                || (QuestManager.isFirstTaskType(11))
                                || (SpriteManager.taskInShop))
                            {
                                drawItem(g, page, 0, canvasOffsetY, item);
                            }
                            continue;
                        }

                        // Rows that no rule above has handled draw plainly.
                        drawItem(g, page, 0, canvasOffsetY, item);

                    }
                    else if (page == 8)
                    {

                        // Page 8 shows reward icons for the same quest columns as the kind 26
                        // reward text: frame 56 for money and 57 for food. When both are positive
                        // they sit at the same -32 and 32 offsets as the text. Nothing is stored
                        // here.
                        if ((item[5] == 18) && (item[7] == 56))
                        {
                            int rewardCount = 0;
                            int rewardSprites[] = new int[3];
                            int award = QuestManager.questData[QuestManager.currentQuest][26];
                            int awardFood = QuestManager.questData[QuestManager.currentQuest][27];
                            if (award > 0)
                            {
                                rewardSprites[ 0 ] = 56;
                                rewardCount++;
                            }
                            if (awardFood > 0)
                            {
                                rewardSprites[ rewardCount ] = 57;
                                rewardCount++;
                            }
                            if (rewardCount == 1)
                            {
                                SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, rewardSprites[ 0 ]);
                            }
                            else if (rewardCount == 2)
                            {
                                SpriteManager.drawSpriteFrame(g, page, -32, canvasOffsetY, item, rewardSprites[ 0 ]);
                                SpriteManager.drawSpriteFrame(g, page, 32, canvasOffsetY, item, rewardSprites[ 1 ]);
                            }
                        }
                        else if ((item[5] == 18)
                            && (item[7] == 55)
                            && ((int) (System.currentTimeMillis() & 512) == 0))
                        {
                            // Subtype 18 type 55 shows frame 71 while bit 9 of the clock is clear,
                            // as on page 6.
                            SpriteManager.drawSpriteFrame(g, page, 0, canvasOffsetY, item, 71);
                        }
                        else
                        {
                            drawItem(g, page, 0, canvasOffsetY, item);
                        }
                    }

                    // Pages other than 6, 7 and 8 draw no kind 27 rows.
                    break;
                }
            }
        }
    }

    /**
     * Steps the task selection down by one, with the same guard and follow-up calls as
     * selectNextTask. When column 5 of the quest row is 1, only key 0 passes the key bound in
     * drawQuestItems, and this call does nothing.
     */
    public static void selectPrevTask() {
        if (QuestManager.questData[QuestManager.currentQuest][5] == 1
                || QuestScript.active) {
            return;
        }
        // Lower clamp matching the upper clamp in selectNextTask.
        SpriteManager.selectedTask -= 1;
        if (SpriteManager.selectedTask < 0) {
            SpriteManager.selectedTask = 0;
        }
        // The ItemMenu calls and the sound follow the same order as in selectNextTask, and they
        // run even when the clamp held the value at 0.
        ItemMenu.refreshPromptFlag(SpriteManager.selectedTask);
        ItemMenu.updateCurrentSelection(SpriteManager.selectedTask);
        SoundManager.playSoundOf(20);
    }

    /**
     * Every plain draw in this class goes through here. It passes -1 for all three trailing values
     * of the eight-argument drawSpriteFrame, where the quest rows instead pass a task category and
     * parameter, or the fixed values 14 and 33.
     */
    static void drawItem(Graphics g, int page, int canvasOffsetX, int canvasOffsetY, short[] item)
    {
        SpriteManager.drawSpriteFrame(g, page, canvasOffsetX, canvasOffsetY, item, -1, -1, -1);
    }

}
