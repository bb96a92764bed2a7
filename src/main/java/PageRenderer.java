import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  Page-level rendering dispatchers and utility drawing methods.
 *
 *  All methods are static. The main drawPage() switch routes to
 *  specialized draw methods based on the page type.
 */
public final class PageRenderer {

    // Update a page's animation state before drawing
    static void updatePage(int type) {
        if (null == PageData.frameData[type]) {
            return;
        }
        switch (type) {
            case 1:
                PageData.refreshFrame(PageData.frameData[type]);
                break;
            case 3: {
                short[][] items = PageData.frameData[type];
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        // Only type-27 entries on sheet 3 take part in this animation.
                        if (27 != items[i][0] || 3 != items[i][5]) {
                            continue;
                        }
                        // A negative field 7 with a non-negative field 8 marks a slot animation,
                        // which skips the mode stepping below.
                        if (items[i][7] < 0 && items[i][8] >= 0) {
                            SlotAnimator.refreshSlot(items[i]);
                            continue;
                        }
                        // For case 0 in screen modes 1 and 2, currentPage steps by frameCounter
                        // each update until it lands within one step of scrollOffset; mode 1 then
                        // becomes 0, mode 2 becomes 3, and both positions reset. With scrollOffset
                        // 40 and frameCounter 8 this takes five updates (8, 16, 24, 32, 40). A
                        // frameCounter of 0 never finishes, since any distance is at least 0.
                        switch (items[i][7]) {
                            case 0:
                                if (1 != PageData.screenMode && 2 != PageData.screenMode) break;
                                PageData.currentPage += PageData.frameCounter;
                                if (Math.abs(PageData.scrollOffset - PageData.currentPage) >= Math.abs(PageData.frameCounter)) break;
                                PageData.screenMode = 1 == PageData.screenMode ? 0 : 3;
                                PageData.currentPage = 0;
                                PageData.scrollOffset = 0;
                        }
                    }
                }
                break;
            }
            case 10: {
                short[][] items = PageData.frameData[type];
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        if (27 != items[i][0]) continue;
                        // Page 10 slots animate only while the step guide runs a step with a
                        // non-zero fourth field.
                        if (items[i][7] < 0 && items[i][8] >= 0 && true == StepGuide.active && 0 != StepGuide.currentStep[3]) {
                            SlotAnimator.refreshSlot(items[i]);
                        }
                    }
                }
                break;
            }
            case 4:
                if (PageData.frameData[type] != null) {
                    // A moving scroller marks the page dirty so dirty-gated drawing runs on the
                    // next draw.
                    if (true == Scroller.animate()) {
                        PageData.dirty = true;
                    }
                    // Scroller.stepSize must be non-zero or these divisions throw
                    // ArithmeticException. With stepSize 20 and pos 45, rowOffset is 180 / 20 = 9
                    // and columnOffset is -(45 % 20) = -5.
                    PageData.rowOffset = (Scroller.pos[0] << 2) / Scroller.stepSize;
                    PageData.columnOffset = -(Scroller.pos[0] % Scroller.stepSize);
                }
                break;
            case 23:
                if (PageData.frameData[type] != null) {
                    if (true == Scroller.animate()) {
                        PageData.dirty = true;
                    }
                    PageData.menuState = (Scroller.pos[0] << 2) / Scroller.stepSize;
                }
                break;
            case 28:
                if (PageData.frameData[type] == null) break;
                if (true == Scroller.animate()) {
                    PageData.dirty = true;
                }
                break;
            default:
        }
    }

    // Main dispatcher: routes to per-type rendering methods
    public static void drawPage(Graphics graphics, int type, int subtype, int yOffset) {
        if (null == PageData.frameData[type]) {
            // Returning here also leaves PageData.dirty untouched, so a change flagged while a
            // page has no data is still pending when data arrives.
            return;
        }
        switch (type) {
            case 2:
                ItemRenderer.drawPageItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 4: {
                short[][] items = PageData.frameData[type];
                PageData.drawObjectRange(graphics, type, 0, yOffset, items, 0, items.length);
                break;
            }
            case 9:
                // Screen 32 shows page 9 as a list rather than a grid.
                if (GameCanvas.screenId == 32) {
                    PanelPainter.paintListElements(graphics, type, 0, yOffset, PageData.frameData[type]);
                    break;
                }
                OverlayRenderer.drawGridItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 10:
                OverlayRenderer.drawSlotItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 22:
                EntryRenderer.drawEntries(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 32:
                ItemRenderer.drawDetailItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 16:
                drawListItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 26:
                if (GameCanvas.altRender) {
                    PanelPainter.paintStatElements(graphics, type, 0, yOffset, PageData.frameData[type]);
                } else {
                    PageData.drawObjects(graphics, type, 0, yOffset, PageData.frameData[type]);
                }
                break;
            case 12:
                drawInfoItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 6:
            case 7:
            case 8:
                ItemRenderer.drawStateItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 11:
                drawMenuItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 29:
                HudRenderer.drawMenu(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 31:
                // The HUD is drawn at zero offset, ignoring yOffset.
                HudRenderer.drawHud(graphics, 31, 0, 0, PageData.frameData[type]);
                break;
            case 20:
                ItemRenderer.drawOverlayItems(graphics, 20, PageData.frameData[type]);
                break;
            case 15:
                OverlayRenderer.drawOverlayItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 27:
                PanelPainter.paintStateElements(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 28:
                PanelPainter.paintInfoElements(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 30:
                PanelPainter.paintLevelElements(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 36:
                drawBlinkItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 24:
                PageData.drawObjects(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 17: {
                short[][] items = PageData.frameData[type];
                int offsetY = yOffset;
                int pageType = type;
                Graphics gfx = graphics;
                // Page 17 repaints only when dirty, clearing and refilling the full 128x160 screen
                // first.
                if (items != null && PageData.dirty) {
                    GameCanvas.clearRect(gfx, 0, 0, 128, 160);
                    gfx.setColor(UiMetrics.backgroundColor);
                    GameCanvas.fillRect(gfx, 0, 0, 128, 160);
                    for (int i = 0; i < items.length; i++) {
                        String text;
                        // While a dialog is active, entries 13 and 14 are left out so the dialog
                        // is not overdrawn.
                        if (true == DialogState.active && (i == 13 || i == 14)) continue;
                        switch (items[i][0]) {
                            case 23:
                                drawFilledRect(gfx, 0, offsetY, items[i]);
                                break;
                            case 22:
                                drawOutlinedRect(gfx, 0, offsetY, items[i]);
                                break;
                            case 21:
                                drawColoredRect(gfx, 0, offsetY, items[i]);
                                break;
                            case 27:
                                ItemRenderer.drawItem(gfx, pageType, 0, offsetY, items[i]);
                                break;
                            case 24:
                                // Field 13 selects the sound-effect (3) or music (2) label,
                                // suffixed by one of two texts according to the current setting.
                                if (3 == items[i][13]) {
                                    text = TextBank.getLocalizedText(11317);
                                    text = SoundSettings.allowSfx ? new StringBuffer().append(text).append(TextBank.getLocalizedText(11318)).toString() : new StringBuffer().append(text).append(TextBank.getLocalizedText(11319)).toString();
                                } else if (2 == items[i][13]) {
                                    text = TextBank.getLocalizedText(11316);
                                    text = SoundSettings.allowMusic ? new StringBuffer().append(text).append(TextBank.getLocalizedText(11318)).toString() : new StringBuffer().append(text).append(TextBank.getLocalizedText(11319)).toString();
                                } else {
                                    text = null;
                                }
                                PageData.drawLabel(gfx, pageType, 0, offsetY, items[i], text);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            }
            case 21: {
                short[][] items = PageData.frameData[type];
                int offsetY = yOffset;
                int pageType = type;
                Graphics gfx = graphics;
                if (items != null) {
                    // Unlike page 17, page 21 repaints fully on every call regardless of dirty.
                    GameCanvas.clearRect(gfx, 0, 0, 128, 160);
                    gfx.setColor(UiMetrics.backgroundColor);
                    GameCanvas.fillRect(gfx, 0, 0, 128, 160);
                    for (int i = 0; i < items.length; i++) {
                        switch (items[i][0]) {
                            case 23:
                                drawFilledRect(gfx, 0, offsetY, items[i]);
                                break;
                            case 22:
                                drawOutlinedRect(gfx, 0, offsetY, items[i]);
                                break;
                            case 21:
                                drawColoredRect(gfx, 0, offsetY, items[i]);
                                break;
                            case 27:
                                ItemRenderer.drawItem(gfx, pageType, 0, offsetY, items[i]);
                                break;
                            case 24:
                                PageData.drawLabel(gfx, pageType, 0, offsetY, items[i], null);
                        }
                    }
                }
                break;
            }
            case 23:
                PanelPainter.paintOptionElements(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 19:
            case 18:
            case 13:
                ItemRenderer.drawPanel(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 14:
                drawPanelItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 0:
                EffectRenderer.drawEffects(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 34:
                drawSimpleItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 33:
                ItemRenderer.drawMenuItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
            case 1: {
                if (null != PageData.image) {
                    Image img = PageData.image;
                    GameCanvas.drawImage(GameCanvas.screenGraphics, img, 0, 0, 0);
                }
                // stepIndex is compared before it is incremented. With spacing 10, old values 0 to
                // 10 hide the prompt and 11 to 20 show it. It resets once it passes 2 * spacing, a
                // 21-call blink cycle.
                if (PageData.spacing < PageData.stepIndex++) {
                    GameCanvas.fonts[0].setStyle(3);
                    GameCanvas.fonts[0].draw(graphics, TextBank.getLocalizedText(11305), 64, 160 - UiMetrics.promptMargin, 3);
                }
                if (PageData.stepIndex <= PageData.spacing << 1) break;
                PageData.stepIndex = 0;
                break;
            }
            case 3:
                // The HUD is hidden during dialogs and on screen 13, and muted hides both parts.
                // The overlay sprite additionally needs the guide off and showOverlay set.
                if (true != DialogState.active && 13 != GameCanvas.screenId) {
                    if (true != GameCanvas.muted) {
                        ItemRenderer.drawHudItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                    }
                    if (true != GameCanvas.muted && true != StepGuide.active && true == GameCanvas.showOverlay) {
                        GameCanvas.overlaySprite.draw(graphics, 12, UiMetrics.overlayX, 160 - UiMetrics.overlayMargin, 0, 0, 0);
                    }
                }
                break;
            case 25:
                // Timers are drawn with type 20 and zero offset, not this page's type and yOffset.
                HudRenderer.drawTimers(graphics, 20, 0, 0, PageData.frameData[type]);
                break;
            case 35:
                drawTimedItems(graphics, type, 0, yOffset, PageData.frameData[type]);
                break;
        }
        // Every dispatch that reaches here clears dirty, so content gated on dirty (pages 17 and
        // 12) is drawn once per change rather than every frame.
        PageData.dirty = false;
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
                    // Entries 5 and 6 alternate on bit 256 of the clock, each shown for 256 ms
                    // while the other is hidden.
                    if (i == 5 && 0 != (System.currentTimeMillis() & 256L) || i == 6 && 0 == (System.currentTimeMillis() & 256L)) break;
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 24:
                    // Field 14 selects the label text: 0 is the bonus text, 1 the fixed "5",
                    // anything else the pending name.
                    if (items[i][14] == 0) {
                        String string = TextBank.getLocalizedText(9226 + GameCanvas.bonusIndex);
                        PageData.drawLabel(graphics, type, 0, yOffset, items[i], string);
                        break;
                    }
                    if (items[i][14] == 1) {
                        PageData.drawLabel(graphics, type, 0, yOffset, items[i], "5");
                        break;
                    }
                    PageData.drawLabel(graphics, type, 0, yOffset, items[i], DialogState.pendingName);
                    break;
                case 21:
                    drawColoredRect(graphics, 0, yOffset, items[i]);
            }
        }
    }

    /**
     * No null check here: drawPage only calls this with non-null data, and this also holds for
     * drawPanelItems.
     */
    private static void drawBlinkItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (!DialogState.active) {
            return;
        }
        // Nothing is drawn unless a dialog is active with a non-zero pendingKind.
        if (DialogState.pendingKind == 0) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 27:
                    // Bit 512 of the clock switches the item between its own drawing and frame 71
                    // every 512 ms.
                    if (0 != (System.currentTimeMillis() & 512L)) {
                        ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                        break;
                    }
                    PageData.drawSprite(graphics, type, 0, yOffset, items[i], 71);
                    break;
                case 24:
                    if (i == 4) {
                        PageData.drawLabel(graphics, type, 0, yOffset, items[i], DialogState.pendingName);
                        break;
                    }
                    PageData.drawLabel(graphics, type, 0, yOffset, items[i], null);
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
                    ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                    break;
                case 24:
                    // Only the last label carries the pending name; earlier labels use their own
                    // text.
                    if (i < items.length - 1) {
                        PageData.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        break;
                    }
                    PageData.drawLabel(graphics, type, 0, yOffset, items[i], DialogState.pendingName);
                    break;
                case 23:
                    drawFilledRect(graphics, 0, yOffset, items[i]);
            }
        }
    }

    private static void drawPanelItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (!DialogState.active) {
            return;
        }
        if (DialogState.pendingKind == 0) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 27:
                    // Entry 17 marked 999 picks a frame offset from field 7. It uses focusIndex
                    // when that is non-negative, otherwise on screen 39 with kind 1 the selected
                    // item's text index. In any other case it draws nothing.
                    if (items[i][16] == 999 && i == 17) {
                        if (PageData.focusIndex >= 0) {
                            PageData.drawSprite(graphics, type, 0, yOffset, items[i], items[i][7] + PageData.focusIndex);
                            break;
                        }
                        if (39 == GameCanvas.screenId && DialogState.pendingKind == 1) {
                            int n = GameCanvas.itemTable[SlotMapper.mapStateToSlot(PageData.currentSlot)].textIndex;
                            PageData.drawSprite(graphics, type, 0, yOffset, items[i], items[i][7] + n);
                            break;
                        }
                        break;
                    }
                    // Entry 3 is hidden on the listed screens, on screen 27 while the guide runs,
                    // and on screen 18 during a dialog without the guide.
                    if (i == 3 && (GameCanvas.screenId == 13 || GameCanvas.screenId == 39 || GameCanvas.screenId == 30 || GameCanvas.screenId == 22 || GameCanvas.screenId == 31
                            || GameCanvas.screenId == 32 || GameCanvas.screenId == 9 || GameCanvas.screenId == 38 || StepGuide.active
                            && GameCanvas.screenId == 27 || !StepGuide.active
                            && DialogState.active && GameCanvas.screenId == 18)) break;
                    // Kinds 2 and 3: entry 10 shows frame 76 at modeMax and entry 14 frame 70 at
                    // mode 0. Entry 6 is hidden and the rest use frame 7.
                    if (DialogState.pendingKind == 2 || DialogState.pendingKind == 3) {
                        if (i == 10) {
                            if (DialogState.mode == UiMetrics.modeMax) {
                                PageData.drawSprite(graphics, type, 0, yOffset, items[i], 76);
                                break;
                            }
                            ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                            break;
                        }
                        if (i == 14) {
                            if (DialogState.mode == 0) {
                                PageData.drawSprite(graphics, type, 0, yOffset, items[i], 70);
                                break;
                            }
                            ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                            break;
                        }
                        if (i != 6) {
                            PageData.drawSprite(graphics, type, 0, yOffset, items[i], 7);
                            break;
                        }
                        break;
                    }
                    // Kind 1 inverts that: entry 6 shows frame 76, entries 3, 10 and 14 are
                    // hidden, and the rest use frame 7. Kinds other than 1, 2 and 3 draw no
                    // type-27 entries.
                    if (DialogState.pendingKind != 1) break;
                    if (i == 6) {
                        PageData.drawSprite(graphics, type, 0, yOffset, items[i], 76);
                        break;
                    }
                    if (i == 10 || i == 14 || i == 3) break;
                    PageData.drawSprite(graphics, type, 0, yOffset, items[i], 7);
                    break;
                case 23:
                    // Field 11 tags which dialog kind a rectangle belongs to, and field 12 hides
                    // it at the opposite mode limit.
                    if (DialogState.pendingKind == 1 && items[i][11] == 2 || (DialogState.pendingKind == 2 || DialogState.pendingKind == 3) && (items[i][11] == 1 || items[i][12] == UiMetrics.modeMax && DialogState.mode == 0 || items[i][12] == 0 && DialogState.mode == UiMetrics.modeMax)) break;
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 24:
                    if (i == 2) {
                        if (9 == GameCanvas.screenId && true == DialogState.active) {
                            int n = PageData.rowOffset + PageData.pageOffset;
                            String string = "";
                            // Row types other than 1, 2 and 5 leave the prefix empty, so the label
                            // starts with a space.
                            if (PageData.rowType[PageData.selectedRow] == 1) {
                                if (DialogState.currentIndex == 11442) {
                                    string = "";
                                } else {
                                    string = TextBank.getLocalizedText(n + 8207);
                                }
                            } else if (PageData.rowType[PageData.selectedRow] == 2) {
                                string = TextBank.getLocalizedText(n + 8222);
                            } else if (PageData.rowType[PageData.selectedRow] == 5) {
                                string = TextBank.getLocalizedText(n + 8198);
                            }
                            PageData.drawLabel(graphics, type, 0, yOffset, items[i], new StringBuffer().append(string).append(" ").append(DialogState.pendingName).toString());
                            break;
                        }
                        if (39 == GameCanvas.screenId && true == DialogState.active && DialogState.pendingKind == 1) {
                            int n = SlotMapper.mapStateToSlot(PageData.currentSlot);
                            String string = TextBank.getLocalizedText(GameCanvas.itemTable[n].textIndex + 8207);
                            PageData.drawLabel(graphics, type, 0, yOffset + UiMetrics.labelShift, items[i], new StringBuffer().append(string).append(" ").append(DialogState.pendingName).toString());
                            break;
                        }
                        if (PageData.focusIndex >= 0) {
                            String string = TextBank.getLocalizedText(8207 + PageData.focusIndex);
                            PageData.drawLabel(graphics, type, 0, yOffset + UiMetrics.labelShift, items[i], new StringBuffer().append(string).append(" ").append(DialogState.pendingName).toString());
                            break;
                        }
                        PageData.drawLabel(graphics, type, 0, yOffset, items[i], DialogState.pendingName);
                        break;
                    }
                    if (i == 16) {
                        if ((13 == GameCanvas.screenId || 18 == GameCanvas.screenId && 13 == PageData.currentSlot) && DialogState.pendingKind == 3 && GameCanvas.bonusFlag) {
                            PageData.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        }
                        break;
                    }
                    // Labels use field 13 as the same kind tag rectangles keep in field 11.
                    if ((DialogState.pendingKind == 1 && items[i][13] == 2 || (DialogState.pendingKind == 2 || DialogState.pendingKind == 3) && items[i][13] == 1)) break;
                    PageData.drawLabel(graphics, type, 0, yOffset, items[i], null);
            }
        }
    }

    private static void drawInfoItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][0]) {
                case 27:
                    if (PageData.dirty) {
                        ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                    }
                    GameCanvas.screenGraphics.setColor(16312360);
                    // Three stacked fills, each 2 pixels lower and shorter, form the bar. Width
                    // scales by progress out of 12: barWidth 96 at progress 6 gives 48.
                    GameCanvas.fillRect(graphics, UiMetrics.barX, UiMetrics.barY, UiMetrics.barWidth * GameCanvas.progress / 12, UiMetrics.barHeight);
                    GameCanvas.screenGraphics.setColor(16295952);
                    GameCanvas.fillRect(graphics, UiMetrics.barX, UiMetrics.barY + 2, UiMetrics.barWidth * GameCanvas.progress / 12, UiMetrics.barHeight - 2);
                    GameCanvas.screenGraphics.setColor(13666312);
                    GameCanvas.fillRect(graphics, UiMetrics.barX, UiMetrics.barY + 4, UiMetrics.barWidth * GameCanvas.progress / 12, UiMetrics.barHeight - 4);
                    break;
                case 25:
                    // A clean frame returns from the whole method rather than skipping this entry,
                    // so entries after the first type-25 or type-24 entry are drawn only while
                    // PageData.dirty is set.
                    if (!PageData.dirty) {
                        return;
                    }
                    // The random text is picked once and cached in lastText so repaints keep the
                    // same line; clearing lastText picks another.
                    if (PageData.lastText == null) {
                        PageData.lastText = TextBank.getLocalizedText(4096 + GameCanvas.randomInt(0, 10));
                    }
                    TextRenderer.drawText(graphics, 0, yOffset, items[i], PageData.lastText);
                    break;
                case 24:
                    if (!PageData.dirty) {
                        return;
                    }
                    // Entry 1 is always drawn; other labels are dropped once progress reaches 13.
                    if (GameCanvas.progress != 13 && i != 1 || i == 1) {
                        PageData.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        break;
                    }
            }
        }
    }

    private static void drawMenuItems(Graphics graphics, int type, int subtype, int yOffset, short[][] items) {
        if (items == null) {
            return;
        }
        boolean found = false;
        int index = 0;
        int column = -1;
        // Finds GameCanvas.target among the level cells. column ends as the group holding the
        // match, counted on across both passes, and index as its flat position over all groups.
        // With levelIds {3, 4}, a match in the second cell of group 1 gives column 1, index 4.
        // With no match, found stays false and the dependent sprites and label are skipped.
        for (int i = 0; i < PageData.levelIds.length && !found; i++) {
            ++column;
            for (int j = 0; j < PageData.levelIds[i]; j++) {
                if (GameCanvas.target == MainRecords.readBits(PageData.cellValues[i][j], 20)) {
                    found = true;
                    break;
                }
                ++index;
            }
        }
        if (!found) {
            // Second pass over levelSizes: group 0 reads cellValues[2] and every later group reads
            // cellValues[3], with a different decoder for each.
            for (int i = 0; i < PageData.levelSizes.length && !found; i++) {
                ++column;
                for (int j = 0; j < PageData.levelSizes[i]; j++) {
                    if (0 == i) {
                        if (GameCanvas.target == SideRecords.getBits(PageData.cellValues[2][j], 4)) {
                            found = true;
                            break;
                        }
                        ++index;
                        continue;
                    }
                    if (GameCanvas.target == ExtraRecords.getTableValue(PageData.cellValues[3][j], 5)) {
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
                    if (i >= 18 && i <= 21) {
                        if (found) {
                            PageData.drawSpriteFrame(graphics, type, 0, yOffset, items[i], items[i][5] + column, index, -1);
                        }
                        break;
                    }
                    // Entry 16 blinks to frame 71 every 512 ms.
                    if (i == 16 && 0 == (System.currentTimeMillis() & 512L)) {
                        PageData.drawSprite(graphics, type, 0, yOffset, items[i], 71);
                        break;
                    }
                    ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                    break;
                case 23:
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 24:
                    // Field 11 holds the label's text id; 11302 needs a match, and 12321 is
                    // replaced by the prompt at a fixed position.
                    if (11302 == items[i][11]) {
                        if (!found) break;
                        PageData.drawLabel(graphics, type, 0, yOffset, items[i], null);
                        break;
                    }
                    if (12321 == items[i][11]) {
                        GameCanvas.fonts[0].setStyle(1);
                        GameCanvas.fonts[0].draw(graphics, TextBank.getLocalizedText(11305), 64, 140, 3);
                        break;
                    }
                    PageData.drawLabel(graphics, type, 0, yOffset, items[i], null);
                    break;
                case 25: {
                    String value = String.valueOf(GameCanvas.target);
                    String template = TextBank.getLocalizedText(11276);
                    PageData.drawLabel(graphics, type, 0, yOffset, items[i], GameCanvas.formatString(template, new String[]{String.valueOf(value)}));
                    break;
                }
            }
        }
    }

    static void drawFilledRect(Graphics graphics, int type, int subtype, short[] item) {
        if (item == null) {
            return;
        }
        // Item fields 7, 8, 9 are packed as 0xRRGGBB, so [7]=255, [8]=128, [9]=0 gives 0xFF8000.
        // Each must be 0–255; a larger or negative short spills into the neighbouring channels.
        graphics.setColor(item[7] << 16 | item[8] << 8 | item[9]);
        // The parameter named subtype is the vertical offset here; callers pass yOffset in this
        // position.
        GameCanvas.fillRect(graphics, item[1], item[2] + subtype, item[5], item[6]);
    }

    static void drawOutlinedRect(Graphics graphics, int type, int yOffset, short[] item) {
        if (item == null) {
            return;
        }
        graphics.setColor(item[7] << 16 | item[8] << 8 | item[9]);
        GameCanvas.drawRect(GameCanvas.screenGraphics, item[1], item[2] + yOffset, item[5], item[6]);
    }

    static void drawColoredRect(Graphics graphics, int type, int yOffset, short[] item) {
        if (item == null) {
            return;
        }
        graphics.setColor(item[7] << 16 | item[8] << 8 | item[9]);
        // Fields 5 and 6 are deltas from the start point, not an end point, so negative values
        // draw up or left.
        GameCanvas.drawLine(GameCanvas.screenGraphics, item[1], item[2] + yOffset, item[1] + item[5], item[2] + item[6] + yOffset);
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
                    Graphics graphics2 = graphics;
                    // Sheet 16 entries depend on lastIndex. Frames 2, 15 and 16 appear only when
                    // lastIndex is 2. Frames 13 and 14 draw normally when lastIndex is 1, hide
                    // when it is 2, and otherwise show fixed frames 37 and 38 of sheet 18. Any
                    // other frame draws normally. A break here leaves only the inner switch and
                    // reaches the drawItem call below.
                    if (16 == sheet) {
                        // "continue" skips the default item drawing after this block
                        switch (frame) {
                            case 2:
                                if (2 == PageData.lastIndex) break;
                                continue;
                            case 13:
                                if (2 != PageData.lastIndex) {
                                    if (1 != PageData.lastIndex) {
                                        PageData.drawSpriteFrame(graphics2, type, 0, yOffset, item, 18, 37, -1);
                                        continue;
                                    }
                                    break;
                                }
                                continue;
                            case 14:
                                if (2 != PageData.lastIndex) {
                                    if (1 != PageData.lastIndex) {
                                        PageData.drawSpriteFrame(graphics2, type, 0, yOffset, item, 18, 38, -1);
                                        continue;
                                    }
                                    break;
                                }
                                continue;
                            case 15:
                            case 16:
                                if (2 == PageData.lastIndex) break;
                                continue;
                            default:
                                ItemRenderer.drawItem(graphics2, type, 0, yOffset, item);
                                continue;
                        }
                    } else if (items[i][16] == 999) {
                        // Marker 999 and 888 entries swap to fixed frames 76 and 70 when
                        // menuOffset is 255 or 65535 respectively.
                        if (PageData.menuOffset == 255) {
                            PageData.drawSprite(graphics, type, 0, yOffset, items[i], 76);
                            break;
                        }
                        ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                        break;
                    } else if (items[i][16] == 888) {
                        if (PageData.menuOffset == 65535) {
                            PageData.drawSprite(graphics, type, 0, yOffset, items[i], 70);
                            break;
                        }
                        ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                        break;
                    }
                    ItemRenderer.drawItem(graphics, type, 0, yOffset, items[i]);
                    break;
                case 22:
                    drawOutlinedRect(graphics, 0, yOffset, items[i]);
                    break;
                case 21:
                    drawColoredRect(graphics, 0, yOffset, items[i]);
                    break;
                case 23:
                    // Matching rectangles are hidden in the opposite menuOffset state from their
                    // sprites.
                    if (items[i][11] == 999 && PageData.menuOffset == 65535 || items[i][11] == 888 && PageData.menuOffset == 255) break;
                    drawFilledRect(graphics, 0, yOffset, items[i]);
                    break;
                case 24:
                    String string = null;
                    if (items[i][11] == 12316 || items[i][11] == 12313) {
                        string = TextBank.getLocalizedText(items[i][11] + PageData.lastIndex);
                    }
                    // The last entry is never drawn on this page.
                    if (i == items.length - 1) break;
                    PageData.drawLabel(graphics, type, 0, yOffset, items[i], string);
                    break;
                case 25:
                    // Only the untagged entry, and only while lastIndex is 2, shows the number.
                    if (2 != PageData.lastIndex || 0 != items[i][11]) break;
                    PageData.drawLabel(graphics, type, 0, yOffset, items[i], String.valueOf(10));
            }
        }
    }
}
