/*
 * Updates and draws one page of a 128x160 screen per frame, where the page is chosen by a type
 * index into SpriteManager.layouts. Each page is an array of short entries, and field 0 of an
 * entry picks how it is drawn: 21 line, 22 outlined rectangle, 23 filled rectangle, 24 label, 25
 * text and 27 sprite item. updatePage advances blink, slide and scroll state and can set
 * SpriteManager.dirty when a scroll moves. drawPage then routes the page to a renderer, and the
 * parts that are gated on dirty read the flag before drawPage clears it at the end. The methods
 * share state through static fields in SpriteManager, GameState, SessionState and
 * ScrollController.
 */
import javax.microedition.lcdui.Graphics;

/**
 *  Page-level rendering dispatchers and utility drawing methods.
 *
 *  All methods are static. The main drawPage() switch routes to
 *  specialized draw methods based on the page type.
 */
public final class PageRenderer {

    // Update a page's animation state before drawing
    static void updatePage(int type) {
        if (null == SpriteManager.layouts[type]) {
            return;
        }
        // Only page types 1, 3, 10, 4, 23 and 28 have update work; any other type falls to the
        // empty default and leaves all state unchanged.
        switch (type) {
            case 1:
                SpriteManager.toggleBlink(SpriteManager.layouts[type]);
                break;
            case 3: {
                short[][] items = SpriteManager.layouts[type];
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        // Only entries whose field 0 is 27 and whose field 5 is 3 are examined;
                        // every other entry of page 3 is skipped.
                        if (27 != items[i][0] || 3 != items[i][5]) {
                            continue;
                        }
                        // A negative field 7 with a non-negative field 8 hands the entry to
                        // CommandUtil.advancePlayer and skips the slide logic, so the slide below
                        // only runs for entries whose field 7 is exactly 0.
                        if (items[i][7] < 0 && items[i][8] >= 0) {
                            CommandUtil.advancePlayer(items[i]);
                            continue;
                        }
                        // For case 0 in screen modes 1 and 2, menuSlideX steps by menuSlideStep
                        // each update until it lands within one step of menuSlideTargetX; mode 1 then
                        // becomes 0, mode 2 becomes 3, and both positions reset. With menuSlideTargetX
                        // 40 and menuSlideStep 8 this takes five updates (8, 16, 24, 32, 40). A
                        // menuSlideStep of 0 never finishes, since any distance is at least 0.
                        switch (items[i][7]) {
                            case 0:
                                if (1 != SpriteManager.mapMenuState && 2 != SpriteManager.mapMenuState) break;
                                // Each qualifying entry in the loop adds one step, so two entries
                                // with field 7 equal to 0 move the slide twice in a single update.
                                SpriteManager.menuSlideX += SpriteManager.menuSlideStep;
                                // Taking Math.abs of both the distance and the step lets the slide
                                // run in either direction. With menuSlideTargetX -24 and
                                // menuSlideStep -8, the distances after each update are 16, then
                                // 8, then 0, so it finishes on the third update.
                                if (Math.abs(SpriteManager.menuSlideTargetX - SpriteManager.menuSlideX) >= Math.abs(SpriteManager.menuSlideStep)) break;
                                // An overshoot is accepted when it lands within one step of the
                                // target, and it is then discarded by the reset below. With target
                                // 40 and step 15 the positions are 15, 30 and 45, and 45 is 5 from
                                // the target, so the slide finishes there.
                                SpriteManager.mapMenuState = 1 == SpriteManager.mapMenuState ? 0 : 3;
                                SpriteManager.menuSlideX = 0;
                                SpriteManager.menuSlideTargetX = 0;
                        }
                    }
                }
                break;
            }
            case 10: {
                short[][] items = SpriteManager.layouts[type];
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        if (27 != items[i][0]) continue;
                        // Unlike page 3, page 10 does not check field 5. Its entries advance only
                        // while a quest script is active and field 3 of its current step is
                        // non-zero.
                        if (items[i][7] < 0 && items[i][8] >= 0 && QuestScript.active && 0 != QuestScript.currentStep[3]) {
                            CommandUtil.advancePlayer(items[i]);
                        }
                    }
                }
                break;
            }
            case 4:
                if (SpriteManager.layouts[type] != null) {
                    // When animate() reports movement, dirty is set so that the dirty-gated
                    // drawing in drawPage repaints on the next frame.
                    if (ScrollController.animate()) {
                        SpriteManager.dirty = true;
                    }
                    // ScrollController.stepSize must be non-zero or these divisions throw
                    // ArithmeticException. With stepSize 20 and pos 45, rowOffset is 180 / 20 = 9
                    // and columnOffset is -(45 % 20) = -5.
                    SpriteManager.rowOffset = (ScrollController.pos[0] << 2) / ScrollController.stepSize;
                    // Java's % keeps the sign of the dividend, so a negative position gives a
                    // positive columnOffset. With pos -5 and stepSize 20 the result is 5. The
                    // shift by 2 multiplies the position by 4 before the division.
                    SpriteManager.columnOffset = -(ScrollController.pos[0] % ScrollController.stepSize);
                }
                break;
            case 23:
                if (SpriteManager.layouts[type] != null) {
                    if (ScrollController.animate()) {
                        SpriteManager.dirty = true;
                    }
                    // Uses the same formula as rowOffset on page 4 but writes it to inventoryTop,
                    // and there is no column offset. stepSize must still be non-zero.
                    SpriteManager.inventoryTop = (ScrollController.pos[0] << 2) / ScrollController.stepSize;
                }
                break;
            case 28:
                // Page 28 only runs the scroll animation and flags a repaint; no offset is derived
                // from the position here.
                if (SpriteManager.layouts[type] == null) break;
                if (ScrollController.animate()) {
                    SpriteManager.dirty = true;
                }
                break;
            default:
        }
    }

    // Main dispatcher: routes to per-type rendering methods
    public static void drawPage(Graphics graphics, int type, int subtype, int yOffset) {
        if (null == SpriteManager.layouts[type]) {
            // Returning here also leaves SpriteManager.dirty untouched, so a change flagged while a
            // page has no data is still pending when data arrives.
            return;
        }
        // Every case hands the page's entry array to a renderer with 0 in the subtype slot,
        // because drawPage never reads its own subtype parameter. Types with no case draw nothing,
        // but they still reach the dirty reset at the end.
        switch (type) {
            case 2:
                ScreenRenderer.drawStatValues(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 4: {
                short[][] items = SpriteManager.layouts[type];
                SpriteManager.drawShopPage(graphics, type, 0, yOffset, items, 0, items.length);
                break;
            }
            case 9:
                // Page 9 is drawn as text pages when screenId is 32 and as a tutorial page on any
                // other screen.
                if (GameState.screenId == 32) {
                    MenuPainter.paintPages(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                    break;
                }
                ItemMenu.drawTutorialPage(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 10:
                ItemMenu.drawTutorialArrows(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 5:
                // the text pages of states 25 and 26
                MenuPainter.paintPages(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 22:
                EventScript.paintEntries(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 32:
                ScreenRenderer.drawItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 16:
                drawListItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 26:
                // Page 26 shares drawBattleHud with page 24, unless the fighter-sale flag switches
                // it to the sale painter.
                if (GameState.fighterSaleShown) {
                    MenuPainter.paintFighterSale(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                } else {
                    SpriteManager.drawBattleHud(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                }
                break;
            case 12:
                drawLoadingItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 6:
            case 7:
            case 8:
                ScreenRenderer.drawQuestItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 11:
                drawLevelUpItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 29:
                HudRenderer.drawArenaTiers(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 31:
                // Pages 31 and 25 ignore yOffset and draw at offset 0. Page 25 passes type 20
                // rather than its own type.
                HudRenderer.drawProductionPage(graphics, 31, 0, 0, SpriteManager.layouts[type]);
                break;
            case 20:
                ScreenRenderer.drawOverlayItems(graphics, 20, SpriteManager.layouts[type]);
                break;
            case 15:
                ItemMenu.drawOverlayItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 27:
                MenuPainter.paintStageSelect(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 28:
                MenuPainter.paintTrainingChoice(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 30:
                MenuPainter.paintEnergyShop(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 36:
                drawBlinkItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 24:
                SpriteManager.drawBattleHud(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 17: {
                short[][] items = SpriteManager.layouts[type];
                // Page 17 repaints only on dirty frames. On a clean frame nothing is drawn, so
                // whatever was last painted stays on screen.
                if (items != null && SpriteManager.dirty) {
                    // The full 128x160 clip and background fill come before the entries, so each
                    // entry is painted over a cleared screen rather than over the previous frame.
                    GameState.setClip(graphics, 0, 0, 128, 160);
                    graphics.setColor(UiLayout.backgroundColor);
                    GameState.fillRect(graphics, 0, 0, 128, 160);
                    for (int i = 0; i < items.length; i++) {
                        String text;
                        // While a dialog is open, entries 13 and 14 are left out so they do not
                        // show behind it.
                        if (SessionState.dialogOpen && (i == 13 || i == 14)) continue;
                        switch (items[i][0]) {
                            case 23:
                                drawFilledRect(graphics, 0, yOffset, items[i]);
                                break;
                            case 22:
                                drawOutlinedRect(graphics, 0, yOffset, items[i]);
                                break;
                            case 21:
                                drawLine(graphics, 0, yOffset, items[i]);
                                break;
                            case 27:
                                ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                                break;
                            case 24:
                                // A label whose field 13 is 3 joins one text with one of two
                                // suffixes chosen by SoundManager.allowSfx, and field 13 of 2 does
                                // the same using allowMusic. Any other label passes null text to
                                // drawLabel.
                                if (3 == items[i][13]) {
                                    text = ViewportHelper.getLocalizedText(11317);
                                    text = SoundManager.allowSfx ? new StringBuffer().append(text).append(ViewportHelper.getLocalizedText(11318)).toString() : new StringBuffer().append(text).append(ViewportHelper.getLocalizedText(11319)).toString();
                                } else if (2 == items[i][13]) {
                                    text = ViewportHelper.getLocalizedText(11316);
                                    text = SoundManager.allowMusic ? new StringBuffer().append(text).append(ViewportHelper.getLocalizedText(11318)).toString() : new StringBuffer().append(text).append(ViewportHelper.getLocalizedText(11319)).toString();
                                } else {
                                    text = null;
                                }
                                SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], text);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            }
            case 21: {
                short[][] items = SpriteManager.layouts[type];
                if (items != null) {
                    // Page 21 draws the same entry kinds as page 17, but it repaints on every
                    // frame whatever the dirty flag, skips no dialog entries and always gives
                    // labels null text.
                    GameState.setClip(graphics, 0, 0, 128, 160);
                    graphics.setColor(UiLayout.backgroundColor);
                    GameState.fillRect(graphics, 0, 0, 128, 160);
                    for (int i = 0; i < items.length; i++) {
                        switch (items[i][0]) {
                            case 23:
                                drawFilledRect(graphics, 0, yOffset, items[i]);
                                break;
                            case 22:
                                drawOutlinedRect(graphics, 0, yOffset, items[i]);
                                break;
                            case 21:
                                drawLine(graphics, 0, yOffset, items[i]);
                                break;
                            case 27:
                                ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                                break;
                            case 24:
                                SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        }
                    }
                }
                break;
            }
            case 23:
                MenuPainter.paintCategoryList(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 19:
            case 18:
            case 13:
                ScreenRenderer.drawPanel(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 14:
                drawDialogItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 0:
                LevelLoader.drawEffects(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 34:
                drawSimpleItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 33:
                ScreenRenderer.drawMenuItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
            case 1: {
                if (null != SpriteManager.titleImage) {
                    // The title image is drawn on GameState.screenGraphics rather than on the
                    // graphics argument.
                    GameState.drawImage(GameState.screenGraphics, SpriteManager.titleImage, 0, 0, 0);
                }
                // promptBlinkTick is compared before it is incremented. With promptBlinkHalf 10, old values 0 to
                // 10 hide the prompt and 11 to 20 show it. It resets once it passes 2 * promptBlinkHalf, a
                // 21-call blink cycle.
                if (SpriteManager.promptBlinkHalf < SpriteManager.promptBlinkTick++) {
                    GameState.fonts[0].setStyle(3);
                    // The prompt is placed at x 64, the middle of the 128-pixel width, and
                    // promptMargin pixels above the bottom edge of 160.
                    GameState.fonts[0].draw(graphics, ViewportHelper.getLocalizedText(11305), 64, 160 - UiLayout.promptMargin, 3);
                }
                if (SpriteManager.promptBlinkTick <= SpriteManager.promptBlinkHalf << 1) break;
                SpriteManager.promptBlinkTick = 0;
                break;
            }
            case 3:
                // Page 3 draws nothing while a dialog is open or on screen 13. Muting hides both
                // the HUD and the overlay sprite, and the overlay also needs no active quest and
                // showOverlay to be set.
                if (!SessionState.dialogOpen && 13 != GameState.screenId) {
                    if (!GameState.muted) {
                        ScreenRenderer.drawHudItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                    }
                    if (!GameState.muted && !QuestScript.active && GameState.showOverlay) {
                        GameState.overlaySprite.draw(graphics, 12, UiLayout.overlayX, 160 - UiLayout.overlayMargin, 0, 0, 0);
                    }
                }
                break;
            case 25:
                HudRenderer.drawTrainingPage(graphics, 20, 0, 0, SpriteManager.layouts[type]);
                break;
            case 35:
                drawTimedItems(graphics, type, 0, yOffset, SpriteManager.layouts[type]);
                break;
        }
        // Clearing here means dirty lasts for exactly one drawn page. A flag set by updatePage is
        // seen by the draw that follows it and then consumed.
        SpriteManager.dirty = false;
    }

    private static void drawTimedItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 22:
                    drawOutlinedRect(graphics, 0, yOffset, items[i]);
                    break;
                case 23:
                    // Entries 5 and 6 alternate on bit 8 of the clock. Entry 5 draws while the bit
                    // is clear and entry 6 while it is set, so each shows for 256 ms in a 512 ms
                    // cycle. Other filled rectangles always draw.
                    if (i == 5 && 0 != (System.currentTimeMillis() & 256L) || i == 6 && 0 == (System.currentTimeMillis() & 256L)) break;
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 24:
                    // Field 14 selects the label text: 0 reads a localized string offset by
                    // GameState.bonusIndex (a bonusIndex of 2 reads 9228), 1 shows the literal
                    // "5", and any other value shows the dialog text.
                    if (items[i][14] == 0) {
                        String text = ViewportHelper.getLocalizedText(9226 + GameState.bonusIndex);
                        SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], text);
                        break;
                    }
                    if (items[i][14] == 1) {
                        SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], "5");
                        break;
                    }
                    SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], SessionState.dialogText);
                    break;
                case 21:
                    drawLine(graphics, 0, yOffset, items[i]);
            }
        }
    }

    /**
     * No null check here: drawPage only calls this with non-null data, and this also holds for
     * drawDialogItems.
     */
    private static void drawBlinkItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (!SessionState.dialogOpen) {
            return;
        }
        // Nothing is drawn unless a dialog is active with a non-zero dialogKind.
        if (SessionState.dialogKind == 0) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 27:
                    // Sprite entries flip every 512 ms on bit 9 of the clock, between their normal
                    // drawing and sprite frame 71.
                    if (0 != (System.currentTimeMillis() & 512L)) {
                        ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                        break;
                    }
                    SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 71);
                    break;
                case 24:
                    // Only entry 4 carries the dialog text; every other label passes null and
                    // keeps its own text.
                    if (i == 4) {
                        SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], SessionState.dialogText);
                        break;
                    }
                    SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], null);
                    break;
                case 23:
                    drawFilledRect(graphics, 0, yOffset, items[i]);
            }
        }
    }

    private static void drawSimpleItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 22:
                    drawOutlinedRect(graphics, 0, yOffset, items[i]);
                    break;
                case 27:
                    ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                    break;
                case 24:
                    // Only the final entry, when it is a label, shows the dialog text. A label at
                    // any earlier index passes null.
                    if (i < items.length - 1) {
                        SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        break;
                    }
                    SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], SessionState.dialogText);
                    break;
                case 23:
                    drawFilledRect(graphics, 0, yOffset, items[i]);
            }
        }
    }

    private static void drawDialogItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        // Like drawBlinkItems, this draws only while a dialog is open with a non-zero dialogKind.
        if (!SessionState.dialogOpen) {
            return;
        }
        if (SessionState.dialogKind == 0) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 27:
                    // Entry 17 marked 999 picks a frame offset from field 7. It uses recruitedKind
                    // when that is non-negative, otherwise on screen 39 with kind 1 the selected
                    // item's text index. In any other case it draws nothing.
                    if (items[i][16] == 999 && i == 17) {
                        if (SpriteManager.recruitedKind >= 0) {
                            SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], items[i][7] + SpriteManager.recruitedKind);
                            break;
                        }
                        if (39 == GameState.screenId && SessionState.dialogKind == 1) {
                            int config = GameState.fighters[MenuNavigator.gridSlotToFighter(SpriteManager.currentSlot)].soldierId;
                            SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], items[i][7] + config);
                            break;
                        }
                        break;
                    }
                    // Entry 3 is hidden on screens 13, 39, 30, 22, 31, 32, 9 and 38, on screen 27
                    // during an active quest, and on screen 18 when no quest is active and a
                    // dialog is open. && binds tighter than ||, which gives these groupings.
                    if (i == 3 && (GameState.screenId == 13 || GameState.screenId == 39 || GameState.screenId == 30 || GameState.screenId == 22 || GameState.screenId == 31
                            || GameState.screenId == 32 || GameState.screenId == 9 || GameState.screenId == 38 || QuestScript.active
                            && GameState.screenId == 27 || !QuestScript.active
                            && SessionState.dialogOpen && GameState.screenId == 18)) break;
                    // Kinds 2 and 3: entry 10 shows frame 76 at mode answerYes and entry 14
                    // frame 70 at mode 0. Entry 6 is hidden and the rest use frame 7.
                    if (SessionState.dialogKind == 2 || SessionState.dialogKind == 3) {
                        if (i == 10) {
                            if (SessionState.answer == UiLayout.answerYes) {
                                SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 76);
                                break;
                            }
                            ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                            break;
                        }
                        if (i == 14) {
                            if (SessionState.answer == 0) {
                                SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 70);
                                break;
                            }
                            ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                            break;
                        }
                        if (i != 6) {
                            SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 7);
                            break;
                        }
                        break;
                    }
                    // Kinds other than 1, 2 and 3 draw no sprite entries past this point. Kind 1
                    // shows entry 6 as frame 76, hides entries 3, 10 and 14, and draws the rest as
                    // frame 7.
                    if (SessionState.dialogKind != 1) break;
                    if (i == 6) {
                        SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 76);
                        break;
                    }
                    if (i == 10 || i == 14 || i == 3) break;
                    SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 7);
                    break;
                case 23:
                    // Kind 1 hides rectangles whose field 11 is 2. Kinds 2 and 3 hide those whose
                    // field 11 is 1, and they also hide the rectangle for the answer that is not
                    // selected: field 12 equal to answerYes is hidden at answer 0, and field 12
                    // equal to 0 is hidden at answerYes.
                    if (SessionState.dialogKind == 1 && items[i][11] == 2 || (SessionState.dialogKind == 2 || SessionState.dialogKind == 3) && (items[i][11] == 1 || items[i][12] == UiLayout.answerYes && SessionState.answer == 0 || items[i][12] == 0 && SessionState.answer == UiLayout.answerYes)) break;
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 24:
                    if (i == 2) {
                        if (9 == GameState.screenId && SessionState.dialogOpen) {
                            // The prefix index is rowOffset plus pageOffset, and the text base
                            // depends on the selected category's type: 8207 for type 1 (none when
                            // dialogTextId is 11442), 8222 for type 2 and 8198 for type 5. Other
                            // types keep an empty prefix. With rowOffset 2, pageOffset 3 and type
                            // 2 the prefix is text 8227.
                            int index = SpriteManager.rowOffset + SpriteManager.pageOffset;
                            String prefix = "";
                            if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 1) {
                                if (SessionState.dialogTextId == 11442) {
                                    prefix = "";
                                } else {
                                    prefix = ViewportHelper.getLocalizedText(index + 8207);
                                }
                            } else if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 2) {
                                prefix = ViewportHelper.getLocalizedText(index + 8222);
                            } else if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 5) {
                                prefix = ViewportHelper.getLocalizedText(index + 8198);
                            }
                            // The space is always appended, so an empty prefix still leaves the
                            // dialog text with a leading space.
                            SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], new StringBuffer().append(prefix).append(" ").append(SessionState.dialogText).toString());
                            break;
                        }
                        // On screen 39 with kind 1, the prefix comes from the selected fighter's
                        // soldierId on the same 8207 base, and the label is moved down by
                        // labelShift.
                        if (39 == GameState.screenId && SessionState.dialogOpen && SessionState.dialogKind == 1) {
                            int slot = MenuNavigator.gridSlotToFighter(SpriteManager.currentSlot);
                            String prefix = ViewportHelper.getLocalizedText(GameState.fighters[slot].soldierId + 8207);
                            SpriteManager.drawLabel(graphics, type, 0, yOffset + UiLayout.labelShift, items[i], new StringBuffer().append(prefix).append(" ").append(SessionState.dialogText).toString());
                            break;
                        }
                        if (SpriteManager.recruitedKind >= 0) {
                            String prefix = ViewportHelper.getLocalizedText(8207 + SpriteManager.recruitedKind);
                            SpriteManager.drawLabel(graphics, type, 0, yOffset + UiLayout.labelShift, items[i], new StringBuffer().append(prefix).append(" ").append(SessionState.dialogText).toString());
                            break;
                        }
                        SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], SessionState.dialogText);
                        break;
                    }
                    if (i == 16) {
                        // Entry 16 is shown only for kind 3 with bonusFlag set, and only on screen
                        // 13 or on screen 18 when currentSlot is 13.
                        if ((13 == GameState.screenId || 18 == GameState.screenId && 13 == SpriteManager.currentSlot) && SessionState.dialogKind == 3 && GameState.bonusFlag) {
                            SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        }
                        break;
                    }
                    // This mirrors the rectangle rule: kind 1 hides labels whose field 13 is 2,
                    // and kinds 2 and 3 hide those whose field 13 is 1.
                    if ((SessionState.dialogKind == 1 && items[i][13] == 2 || (SessionState.dialogKind == 2 || SessionState.dialogKind == 3) && items[i][13] == 1)) break;
                    SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], null);
            }
        }
    }

    private static void drawLoadingItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 23:
                    // the background covers the screen the loading follows
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 27:
                    // The sprite behind the bar is redrawn only on dirty frames, but the bar
                    // itself is drawn on every frame.
                    if (SpriteManager.dirty) {
                        ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                    }
                    GameState.screenGraphics.setColor(16312360);
                    // The bar is three stacked fills, each starting 2 pixels lower and 2 pixels
                    // shorter than the one before. Its width is barWidth scaled by loadProgress
                    // out of 12, multiplied before dividing: barWidth 100 at progress 5 gives 500
                    // / 12 = 41, where dividing first would give 40.
                    GameState.fillRect(graphics, UiLayout.barX, UiLayout.barY, UiLayout.barWidth * GameState.loadProgress / 12, UiLayout.barHeight);
                    GameState.screenGraphics.setColor(16295952);
                    GameState.fillRect(graphics, UiLayout.barX, UiLayout.barY + 2, UiLayout.barWidth * GameState.loadProgress / 12, UiLayout.barHeight - 2);
                    GameState.screenGraphics.setColor(13666312);
                    GameState.fillRect(graphics, UiLayout.barX, UiLayout.barY + 4, UiLayout.barWidth * GameState.loadProgress / 12, UiLayout.barHeight - 4);
                    break;
                case 25:
                    // A clean frame returns from the whole method rather than skipping this entry,
                    // so entries after the first type-25 or type-24 entry are drawn only while
                    // SpriteManager.dirty is set.
                    if (!SpriteManager.dirty) {
                        return;
                    }
                    // The random text is picked once and cached in loadingTip so repaints keep the
                    // same line; clearing loadingTip picks another.
                    if (SpriteManager.loadingTip == null) {
                        SpriteManager.loadingTip = ViewportHelper.getLocalizedText(4096 + GameState.randomInt(0, 10));
                    }
                    GameUtil.drawText(graphics, 0, yOffset, items[i], SpriteManager.loadingTip);
                    break;
                case 24:
                    if (!SpriteManager.dirty) {
                        return;
                    }
                    // The condition comes down to this: entry 1 is always drawn, and any other
                    // label is drawn unless loadProgress is 13.
                    if (GameState.loadProgress != 13 && i != 1 || i == 1) {
                        SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        break;
                    }
            }
        }
    }

    private static void drawLevelUpItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (items == null) {
            return;
        }
        boolean found = false;
        int index = 0;
        int column = -1;
        // Finds GameState.unlockTarget among the level cells. column ends as the group holding the
        // match, counted on across both passes, and index as its flat position over all groups.
        // With buildingCategorySizes {3, 4}, a match in the second cell of group 1 gives column 1, index 4.
        // With no match, found stays false and the dependent sprites and label are skipped.
        for (int i = 0; i < SpriteManager.buildingCategorySizes.length && !found; i++) {
            ++column;
            for (int j = 0; j < SpriteManager.buildingCategorySizes[i]; j++) {
                if (GameState.unlockTarget == Screen.readAttr(SpriteManager.categoryItems[i][j], 20)) {
                    found = true;
                    break;
                }
                ++index;
            }
        }
        if (!found) {
            // Second pass over soldierItemCategorySizes: group 0 reads categoryItems[2] and every later group reads
            // categoryItems[3], with a different decoder for each.
            for (int i = 0; i < SpriteManager.soldierItemCategorySizes.length && !found; i++) {
                ++column;
                for (int j = 0; j < SpriteManager.soldierItemCategorySizes[i]; j++) {
                    if (0 == i) {
                        // Group 0 compares field 4 of categoryItems[2][j], read with
                        // getSoldierValue. Each later group starts again at categoryItems[3][0]
                        // and compares field 5, read with getItemValue. index keeps counting from
                        // the first pass, so with building sizes {3, 4}, a match at j 1 of soldier
                        // group 0 gives column 2 and index 8.
                        if (GameState.unlockTarget == Bits.getSoldierValue(SpriteManager.categoryItems[2][j], 4)) {
                            found = true;
                            break;
                        }
                        ++index;
                        continue;
                    }
                    if (GameState.unlockTarget == BoardController.getItemValue(SpriteManager.categoryItems[3][j], 5)) {
                        found = true;
                        break;
                    }
                    ++index;
                }
            }
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 27:
                    // Entries 18 to 21 draw their field-5 frame shifted by the matched column, and
                    // they also get the flat index. Without a match they are skipped.
                    if (i >= 18 && i <= 21) {
                        if (found) {
                            SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], items[i][5] + column, index, -1);
                        }
                        break;
                    }
                    // Entry 16 shows frame 71 while bit 9 of the clock is clear and its normal
                    // sprite otherwise, so it blinks in a 1024 ms cycle.
                    if (i == 16 && 0 == (System.currentTimeMillis() & 512L)) {
                        SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 71);
                        break;
                    }
                    ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                    break;
                case 23:
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 24:
                    // A label whose field 11 is 11302 needs a match to be shown. One whose field
                    // 11 is 12321 is replaced by text 11305, drawn with font 0 in style 1 at (64,
                    // 140). Other labels draw their own text.
                    if (11302 == items[i][11]) {
                        if (!found) break;
                        SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        break;
                    }
                    if (12321 == items[i][11]) {
                        GameState.fonts[0].setStyle(1);
                        GameState.fonts[0].draw(graphics, ViewportHelper.getLocalizedText(11305), 64, 140, 3);
                        break;
                    }
                    SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], null);
                    break;
                case 25: {
                    String value = String.valueOf(GameState.unlockTarget);
                    String template = ViewportHelper.getLocalizedText(11276);
                    // The unlock target number is passed as the single argument filled into
                    // localized template 11276.
                    SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], GameState.formatText(template, new String[]{String.valueOf(value)}));
                    break;
                }
            }
        }
    }

    static void drawFilledRect(Graphics graphics, int type, int yOffset, short[] item) {
        if (item == null) {
            return;
        }
        // Fields 7, 8 and 9 are packed as red, green and blue into one color, so 255, 128, 0 gives
        // 0xFF8000. They are ORed without masking, so each must stay within 0 to 255.
        graphics.setColor(item[7] << 16 | item[8] << 8 | item[9]);
        // yOffset shifts the rectangle down; type is unused, and callers pass 0 in that
        // position.
        GameState.fillRect(graphics, item[1], item[2] + yOffset, item[5], item[6]);
    }

    static void drawOutlinedRect(Graphics graphics, int type, int yOffset, short[] item) {
        if (item == null) {
            return;
        }
        graphics.setColor(item[7] << 16 | item[8] << 8 | item[9]);
        // The outline uses field 1 as x, field 2 plus yOffset as y, and fields 5 and 6 as width
        // and height, the same as the filled form.
        GameState.drawRect(GameState.screenGraphics, item[1], item[2] + yOffset, item[5], item[6]);
    }

    static void drawLine(Graphics graphics, int type, int yOffset, short[] item) {
        if (item == null) {
            return;
        }
        graphics.setColor(item[7] << 16 | item[8] << 8 | item[9]);
        // Fields 5 and 6 are the x and y distances from the start point, so an entry at (10, 20)
        // with 30 and 0 draws a horizontal line to (40, 20).
        GameState.drawLine(GameState.screenGraphics, item[1], item[2] + yOffset, item[1] + item[5], item[2] + item[6] + yOffset);
    }

    private static void drawListItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 27:
                    int frame = items[i][7];
                    int sheet = items[i][5];
                    short[] item = items[i];
                    // Sheet-16 frames depend on lastIndex. Frame 2, and frames 15 and 16, show
                    // only at lastIndex 2. Frames 13 and 14 are hidden at lastIndex 2, fall to the
                    // normal drawItem below at lastIndex 1, and otherwise draw sheet 18 frames 37
                    // or 38. Any other frame is drawn normally.
                    if (16 == sheet) {
                        // "continue" skips the default item drawing after this block
                        switch (frame) {
                            case 2:
                                if (2 == SpriteManager.lastIndex) break;
                                continue;
                            case 13:
                                if (2 != SpriteManager.lastIndex) {
                                    if (1 != SpriteManager.lastIndex) {
                                        SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, item, 18, 37, -1);
                                        continue;
                                    }
                                    break;
                                }
                                continue;
                            case 14:
                                if (2 != SpriteManager.lastIndex) {
                                    if (1 != SpriteManager.lastIndex) {
                                        SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, item, 18, 38, -1);
                                        continue;
                                    }
                                    break;
                                }
                                continue;
                            case 15:
                            case 16:
                                if (2 == SpriteManager.lastIndex) break;
                                continue;
                            default:
                                ScreenRenderer.drawItem(graphics, type, 0, yOffset, item);
                                continue;
                        }
                    } else if (items[i][16] == 999) {
                        // Marker 999 shows frame 76 when menuOffset is 255, and marker 888 shows
                        // frame 70 when menuOffset is 65535; otherwise each is drawn normally.
                        if (SpriteManager.menuOffset == 255) {
                            SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 76);
                            break;
                        }
                        ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                        break;
                    } else if (items[i][16] == 888) {
                        if (SpriteManager.menuOffset == 65535) {
                            SpriteManager.drawSpriteFrame(graphics, type, 0, yOffset, items[i], 70);
                            break;
                        }
                        ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                        break;
                    }
                    ScreenRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                    break;
                case 22:
                    drawOutlinedRect(graphics, 0, yOffset, items[i]);
                    break;
                case 21:
                    drawLine(graphics, 0, yOffset, items[i]);
                    break;
                case 23:
                    // Rectangles use the opposite pairing: marker 999 is hidden at 65535 and
                    // marker 888 at 255, so each rectangle shows only when its matching sprite
                    // highlight is off.
                    if (items[i][11] == 999 && SpriteManager.menuOffset == 65535 || items[i][11] == 888 && SpriteManager.menuOffset == 255) break;
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 24:
                    String text = null;
                    // Labels 12316 and 12313 read a text id shifted by lastIndex, so lastIndex 2
                    // turns 12316 into 12318. A label in the final entry is never drawn.
                    if (items[i][11] == 12316 || items[i][11] == 12313) {
                        text = ViewportHelper.getLocalizedText(items[i][11] + SpriteManager.lastIndex);
                    }
                    if (i == items.length - 1) break;
                    SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], text);
                    break;
                case 25:
                    // Type-25 entries are drawn only at lastIndex 2 with field 11 equal to 0, and
                    // they show the fixed text "10".
                    if (2 != SpriteManager.lastIndex || 0 != items[i][11]) break;
                    SpriteManager.drawLabel(graphics, type, 0, yOffset, items[i], String.valueOf(10));
            }
        }
    }
}
