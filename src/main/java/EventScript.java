/*
 * Draws and routes input for the layout layers kept in SpriteManager.layouts, where each layer is
 * an array of short[] entries and element 0 of each entry is its kind code. paintEntries draws
 * kind 25 entries as numbers and kind 27 entries as sprites, and decides per entry from GameState,
 * QuestScript and UiLayout whether to draw and which frame to use. processTriggers takes one input
 * event for one layer, offers it to that layer's kind 27 entries through
 * SpriteManager.updatePressedFlag or StageSetup.updateButtonFocus, and on a pressed hit changes
 * screens, menus, inventory or money through GameFlow, Economy, Bits and SessionState.
 * freeLayerSprites and clearLayer release a layer's sprite players and then its entries, and must
 * run in that order because freeing reads the entries. getItemName turns an item number into
 * localized text through the category tables in SpriteManager.
 */
import javax.microedition.lcdui.Graphics;

/**
 * All members are static and the class holds no fields of its own; it works only on the shared
 * static state of SpriteManager, GameState and the other game classes.
 */
public final class EventScript {
    /**
     * Releases the sprite players used by the kind 27 entries of one layer. Each entry names a
     * player group in entry[5] and a slot in entry[6]; counts in SpriteManager.createdCounts and
     * SpriteManager.playerCounts are kept per group and are lowered here. It reads the entries, so
     * it has to run before the layer's entries are nulled, as clearLayer does.
     */
    static void freeLayerSprites(int layer) {
    	// A layer with no entries has nothing to release.
    	if(null ==SpriteManager.layouts[layer]) return;
    	for(int i=0;i<SpriteManager.layouts[layer].length;i++) {
            // Only kind 27 entries own sprite players; every other kind is passed over.
            switch(SpriteManager.layouts[layer][i][0]) {
                case 27:
                    // An entry whose player slot is already null changes no counts at all, so
                    // freeing a layer twice does not lower the counts a second time for the same
                    // slots.
                    if(null != SpriteManager.players[SpriteManager.layouts[layer][i][5]][SpriteManager.layouts[layer][i][6]]) {
                    	// With entry[8] of zero or more the entry's own slot is released, nulled
                    	// and removed from the group's created count. With a negative entry[8] the
                    	// slot is left in place, though the group's player count below still
                    	// drops.
                    	if(SpriteManager.layouts[layer][i][8] >= 0) {
                            ResourceCache.releaseWrapper(SpriteManager.players[SpriteManager.layouts[layer][i][5]][SpriteManager.layouts[layer][i][6]]);
                            SpriteManager.players[SpriteManager.layouts[layer][i][5]][SpriteManager.layouts[layer][i][6]] = null;
                    		SpriteManager.createdCounts[SpriteManager.layouts[layer][i][5]]--;
                    	}
                    	// The group's player count drops once for every entry with a non-null
                    	// slot, whatever entry[8] holds.
                    	SpriteManager.playerCounts[SpriteManager.layouts[layer][i][5]]--;
                        // Once the group's player count falls to zero or below, the player in slot
                        // 0 of that group is released and its slot nulled as well.
                        if(SpriteManager.playerCounts[SpriteManager.layouts[layer][i][5]] <= 0) {
                            ResourceCache.releaseWrapper(SpriteManager.players[SpriteManager.layouts[layer][i][5]][0]);
                            SpriteManager.players[SpriteManager.layouts[layer][i][5]][0] = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Draws slot entry[6] of the sprite group at the entry's position entry[1], entry[2] shifted by
     * the offsets.
     */
    static void drawFrame(int offsetX, int offsetY, short entry[], int group, int frame, int bounds[] ) {
        // processTriggers calls this with zero offsets and frame 0 and then reads
        // SpriteManager.bounds[2] - bounds[0] as the width of the sliding menu.
        SpriteManager.players[group][entry[6]].sprite.draw(bounds, frame, entry[1]+offsetX, entry[2]+offsetY);
    }
    /**
     * Empties one layer. With mode true the sprite players are released first, while the entries
     * can still be read; with mode false only the entry references are dropped and the players and
     * counts are left as they are. A null layer is left untouched.
     */
    static void clearLayer(int layer, boolean mode) {
    	if(SpriteManager.layouts[layer]== null)return;
        if(mode) {
            freeLayerSprites(layer);
        }
        // Each row is nulled before the layer itself, so other holders of the old array see null
        // rows rather than stale entries.
        for(int i=0;i<SpriteManager.layouts[layer].length;i++) {
            SpriteManager.layouts[layer][i] = null;
        }
        // Once the layer is null, processTriggers returns false for it at once.
        SpriteManager.layouts[layer] = null;
    }
    /**
     * Draws one list of entries for the current frame. Kind 25 entries draw a number as text and
     * kind 27 entries draw sprites, with many kind 27 entries shown only in certain screen, menu,
     * turn or quest states. Offsets are added to each entry's own position by the drawing helpers.
     * The call ends by clearing SpriteManager.dirty.
     */
    static void paintEntries(Graphics g, int offsetX, int height, int offsetY, short entries[][]) {
    	// A null list returns before the dirty flag is cleared, so SpriteManager.dirty keeps its
    	// value.
    	if(entries == null)return;
        for(int i=0;i<entries.length;i++) {
            // Entry index 9 of the list is left out while a quest runs and GameState.menuMode is
            // 3, whatever its kind.
            if (i == 9 && QuestScript.active && GameState.menuMode == 3) {
                continue;
            }
            // Only kinds 25 and 27 draw; all other kinds are skipped.
            switch(entries[i][0]) {
                case 25:
                    // In screen state 0 the entry whose animation field matches UiLayout.placingHiddenTag
                    // is skipped.
                    if( !((0 == GameState.menuMode) && (UiLayout.placingHiddenTag == entries[i][14])) ) {
                        short[] entry = entries[i];
                        if( null != entry ) {
                            String str;
                            // entry[13] selects the number shown. 0 shows coins,
                            // UiLayout.energyNumberTag shows energy, and any other value shows
                            // power.
                            if(0 == entry[13]) {
                                str = String.valueOf(GameState.cash);
                            } else if(UiLayout.energyNumberTag == entry[13]) {
                                // Outside quests energy is shown capped at the energy cap
                                // 10 + playerLevel - 1. During a quest the raw value is shown.
                                if(GameState.energy >= 10 + GameState.playerLevel - 1 && !QuestScript.active) {
                                    str = String.valueOf(10 + GameState.playerLevel - 1);
                                } else {
                                    str = String.valueOf(GameState.energy);
                                }
                            } else {
                                str = String.valueOf(GameState.playerLevel);
                            }
                            // The text is drawn with an x offset of 0 and the given offsetY, so
                            // kind 25 numbers do not move with offsetX.
                            GameUtil.drawText(g, 0, offsetY, entry, str);
                        }
                    }
                    break;
                case 27:
                    // Kind 27 entries use entry[17] as their hide tag, where kind 25 entries use
                    // entry[14]; in state 0 a matching entry is not drawn.
                    if( !((0 == GameState.menuMode) && (UiLayout.placingHiddenTag == entries[i][17])) ) {
                        short[] entry = entries[i];
                        if( null != entry ) {
                            // entry[5] picks the sprite group and entry[7] an id within it. In the
                            // inner switches continue finishes the entry without more drawing,
                            // while break falls through to the generic ScreenRenderer.drawItem
                            // call after the switch, so choosing break or continue decides whether
                            // the generic image is drawn.
                            switch (entry[5]) {
                                case 2:
                                    switch (entry[7]) {
                                        case 9: {
                                            // Group 2 id 9 draws its frame and then an energy bar
                                            // over it.
                                            ScreenRenderer.drawItem(g, offsetX, 0, offsetY, entry);
                                            GameState.screenGraphics.setColor(16312360);
                                            int pos;
                                            // The multiply comes before the divide so integer math
                                            // keeps the fraction. With tutorialCameraDx = 100, energy
                                            // = 5 and a cap 10 + playerLevel - 1 of 11 the width is
                                            // 100 * 5 / 10 = 50. Progress cap - 1 gives full width, and
                                            // the clamp below holds larger values at full width.
                                            pos = UiLayout.tutorialCameraDx * GameState.energy / ((10 + GameState.playerLevel - 1) - 1);
                                            // The clamp keeps the bar inside its frame; with
                                            // energy 12, a cap of 11 and tutorialCameraDx 100 the
                                            // raw width is 100 * 12 / 10 = 120, cut here to 100.
                                            if(pos > UiLayout.tutorialCameraDx) {
                                                pos = UiLayout.tutorialCameraDx;
                                            }
                                            GameState.fillRect(g, UiLayout.fieldArrowDx, UiLayout.fieldArrowDy, pos, UiLayout.fighterCount);
                                            continue;
                                        }
                                        default:
                                            ScreenRenderer.drawItem(g, offsetX, 0, offsetY, entry);
                                            continue;
                                    }
                                case 12:
                                    // Both fighter 0 and fighter 3 must exist before either effect
                                    // is drawn.
                                    if(GameState.fighters[0] != null && GameState.fighters[3] != null) {
                                        // A effectItem of -1 shows nothing. Otherwise the frame is
                                        // 30 + effectItem, so state 2 shows frame 32. entry[17] 0
                                        // follows fighter 0, and 1 follows fighter 3.
                                        if( (-1 < GameState.fighters[0].effectItem) && (0 == entry[17]) ) {
                                            int frame = 30 + GameState.fighters[0].effectItem;
                                            if(QuestScript.active) {
                                                // At quest step 57 the fighter 0 effect blinks: bit
                                                // 256 of the millisecond clock flips every 256 ms,
                                                // so the frame is hidden for 256 ms of every 512.
                                                if(QuestScript.stepIndex != 57) {
                                                    SpriteManager.drawSpriteFrame(g, offsetX, 0, offsetY, entry, frame);
                                                } else {
                                                    // Blinking display
                                                    if((System.currentTimeMillis() & 256) == 0) {
                                                        continue;
                                                    }
                                                    SpriteManager.drawSpriteFrame(g, offsetX, 0, offsetY, entry, frame);
                                                }
                                            } else {
                                                SpriteManager.drawSpriteFrame(g, offsetX, 0, offsetY, entry, frame);
                                            }
                                        }
                                        // This check is separate from the fighter 0 one, but
                                        // entry[17] can match only one of 0 and 1, so a single
                                        // entry draws at most one effect.
                                        if( (-1 < GameState.fighters[3].effectItem) && (1 == entry[17]) ) {
                                            SpriteManager.drawSpriteFrame(g, offsetX, 0, offsetY, entry, 30 + GameState.fighters[3].effectItem);
                                        }
                                    }
                                    // Group 12 entries never reach the generic draw, even when no
                                    // effect is shown.
                                    continue;
                                case 20:
                                    switch (entry[7]) {
                                        case 1:
                                            // Id 1 needs screen 30, so the screenId == 37 test
                                            // inside cannot hold there; the net rule is menuMode
                                            // other than 3, 4 and 5, not busy, and either no quest
                                            // or currentStep[0] equal to 1.
                                            if (GameState.screenId == 30
                                                    && (GameState.screenId == 37 || GameState.menuMode != 5 && GameState.menuMode != 3)
                                                    && !GameState.busy && GameState.menuMode != 4
                                                    && (!QuestScript.active || QuestScript.active && QuestScript.currentStep[0] == 1)) {
                                                ScreenRenderer.drawItem(g, offsetX, 0, offsetY, entry);
                                            }
                                            continue;
                                        case 3:
                                            // Id 3 is drawn by the generic call through break. It
                                            // needs screen 30, menuMode other than 5 and not busy;
                                            // in a quest also currentStep[2] of 18 with a ready
                                            // command and a visible cursor, and outside quests a
                                            // ready command, a visible cursor and no open dialog.
                                            if (GameState.screenId == 30 && (GameState.screenId == 37 || GameState.menuMode != 5)
                                                    && !GameState.busy
                                                    && (QuestScript.active
                                                        ? QuestScript.currentStep[2] == 18 && GameState.commandReady && GameState.cursorVisible
                                                        : GameState.commandReady && GameState.cursorVisible && !SessionState.dialogOpen)) {
                                                break;
                                            }
                                            continue;
                                        case 4:
                                            // && binds tighter than ||, so this reads (screenId
                                            // not 37 and menuMode 5) or no turn order or busy; any
                                            // of these hides id 4.
                                            if (GameState.screenId != 37 && GameState.menuMode == 5 || GameState.turnOrder == null || GameState.busy) {
                                                continue;
                                            }
                                            // When the acting fighter's side reaches
                                            // UiLayout.minTroops, sprite frame 5 replaces the
                                            // generic draw.
                                            if (GameState.fighters[GameState.turnOrder[GameState.activeMember]].slot >= UiLayout.minTroops) {
                                                SpriteManager.drawSpriteFrame(g, offsetX, 0, offsetY, entry, 5);
                                                continue;
                                            }
                                            break;
                                        case 10:
                                            // Id 10 hides under the same three conditions as id 4,
                                            // in a different order.
                                            if (GameState.screenId != 37 && GameState.menuMode == 5 || GameState.busy || GameState.turnOrder == null) {
                                                continue;
                                            }
                                            // entry[16] indexes GameState.turnQueue; when that
                                            // value reaches UiLayout.minTroops frame 11 is drawn,
                                            // and otherwise the generic image.
                                            if (GameState.turnQueue[entry[16]] >= UiLayout.minTroops) {
                                                SpriteManager.drawSpriteFrame(g, offsetX, 0, offsetY, entry, 11);
                                                continue;
                                            }
                                            break;
                                        case 17:
                                            // In menuMode 0, id 17 draws frame 16 only on the
                                            // entry whose entry[16] matches GameState.slotIndex
                                            // and only while category 0 has filled entries; no
                                            // other id 17 image is drawn in that mode.
                                            if (GameState.menuMode == 0) {
                                                if (GameState.slotIndex == entry[16] && Bits.countFilled(0) > 0) {
                                                    SpriteManager.drawSpriteFrame(g, offsetX, 0, offsetY, entry, 16);
                                                }
                                                continue;
                                            }
                                            // Drawn when the cursor shows in state 2, actionMode
                                            // is non-zero, the acting fighter has hp above 0, and
                                            // either its side or the selected item's type equals
                                            // entry[16].
                                            if (GameState.cursorVisible && GameState.menuMode == 2
                                                    && !(GameState.fighters[GameState.turnOrder[GameState.activeMember]].slot != entry[16]
                                                        && MenuNavigator.tierOfSlot(SpriteManager.currentSlot) != entry[16]
                                                        || GameState.actionMode == 0
                                                        || GameState.fighters[GameState.turnOrder[GameState.activeMember]].hp <= 0)) {
                                                ScreenRenderer.drawItem(g, offsetX, 0, offsetY, entry);
                                            }
                                            continue;
                                        case 18:
                                            // Id 18 uses the same test as id 17 apart from the
                                            // mode 0 branch, and adds the 256 ms blink on the
                                            // millisecond clock; when it passes, break leads to
                                            // the generic draw.
                                            if (GameState.menuMode == 2
                                                    && !(GameState.fighters[GameState.turnOrder[GameState.activeMember]].slot != entry[16]
                                                        && MenuNavigator.tierOfSlot(SpriteManager.currentSlot) != entry[16]
                                                        || GameState.actionMode == 0
                                                        || GameState.fighters[GameState.turnOrder[GameState.activeMember]].hp <= 0)
                                                    && GameState.cursorVisible
                                                    && (System.currentTimeMillis() & 256) == 0) {
                                                break;
                                            }
                                            continue;
                                        case 33:
                                            // Id 33 is hidden in menuMode 5 off screen 37, or
                                            // while busy; otherwise break draws the generic image.
                                            if (GameState.screenId != 37 && GameState.menuMode == 5 || GameState.busy) {
                                                continue;
                                            }
                                            break;
                                        // Group 20 ids not listed here are drawn at once with no
                                        // state check.
                                        default:
                                            ScreenRenderer.drawItem(g, offsetX, 0, offsetY, entry);
                                            continue;
                                    }
                                    break;
                                case 23:
                                    // Group 23 entries are never drawn by this method.
                                    continue;
                                case 26: {
                                    boolean show = false;
                                    // During a quest only the entry on the UiLayout.sideLeft side
                                    // is shown.
                                    if (QuestScript.active) {
                                        if (entry[17] == UiLayout.sideLeft) {
                                            show = true;
                                        }
                                    } else {
                                        // Traced case by case, the left side entry shows when
                                        // mapMode is 0 or 3 and the screen is not 37, and the
                                        // right side entry shows when mapMode is 1 or 2 or the
                                        // screen is 37. Any other entry[17] value, and the left
                                        // entry on screen 37, stay hidden.
                                        show = !(((GameState.mapMode != 0 && GameState.mapMode != 3 || entry[17] != UiLayout.sideLeft)
                                                && (GameState.mapMode != 1 && GameState.mapMode != 2 || entry[17] != UiLayout.sideRight)
                                                || GameState.screenId == 37)
                                                && (entry[17] != UiLayout.sideRight || GameState.screenId != 37));
                                    }
                                    if (show) {
                                        break;
                                    }
                                    continue;
                                }
                                case 27: {
                                    // Same hiding rule as id 10: menuMode 5 off screen 37, busy,
                                    // or no turn order.
                                    if (GameState.screenId != 37 && GameState.menuMode == 5 || GameState.busy || GameState.turnOrder == null) {
                                        continue;
                                    }
                                    // entry[16] picks a queue position, and the fighter at that
                                    // position supplies its soldierId as the frame number.
                                    int fighterIndex = GameState.turnQueue[entry[16]];
                                    SpriteManager.drawSpriteFrame(g, offsetX, 0, offsetY, entry, GameState.fighters[fighterIndex].soldierId);
                                    continue;
                                }
                                case 31:
                                    // Group 31 entries are never drawn; they only hand a position
                                    // to GameState.markerX and markerY while a marker is pending.
                                    // With markerAlt the entry with entry[16] 3 clears the pending
                                    // flag, without it the entry with entry[16] 0 does.
                                    if (GameState.markerPending) {
                                        if (GameState.markerAlt) {
                                            if (entry[16] == 3) {
                                                GameState.markerPending = false;
                                            }
                                        } else if (entry[16] == 0) {
                                            GameState.markerPending = false;
                                        }
                                        // The position is taken from entry[16] 3 when markerMode
                                        // is 1 or markerAlt is set, and from entry[16] 0 when
                                        // markerMode is not 1. The pending test above uses
                                        // markerAlt alone, so the two rules can pick different
                                        // entries.
                                        if ((GameState.markerMode != 1 && !GameState.markerAlt || entry[16] != 3)
                                                && (GameState.markerMode == 1 || entry[16] != 0)) {
                                            continue;
                                        }
                                        GameState.markerX = entry[1];
                                        GameState.markerY = entry[2];
                                    }
                                    continue;
                                // Other groups are drawn by the generic call after the switch.
                                default:
                                    break;
                            }
                            ScreenRenderer.drawItem(g, offsetX, 0, offsetY, entry);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached only after a full pass over a non-null list.
        SpriteManager.dirty = false;
    }
  /**
   * Maps an item number to its localized name. The category is the number divided by 100, so item
   * 512 is category 5; the matching entry i of SpriteManager.categoryTypes is searched, and a hit
   * at position j gives text id 8192 + categoryBases[i] + j.
   */
  public static String getItemName(int no)      {
        int i, kind;

        // Integer division truncates toward zero, so 199 gives 1 and -150 gives -1.
        kind = no / 100;

        /* Look up the category id */
        for (i = 0; i < SpriteManager.categoryTypes.length; i++) {
            // The scan does not stop at the first matching category, so later entries with the
            // same type are also searched when the first has no match.
            if (kind == SpriteManager.categoryTypes[i]) {
                /* Check for an id matching the category */
                for (int j = 0; j < SpriteManager.categoryItemCounts[i]; j++) {
                    if (no == SpriteManager.categoryItems[i][j]) {
                        return ViewportHelper.getLocalizedText(8192 + SpriteManager.categoryBases[i] + j);
                    }
                }
            }
        }

        /* No match: the default message */
        return ViewportHelper.getLocalizedText(8192);
    }	
    /**
     * Routes one event to the entries of the layer. It returns true when an entry consumed the
     * event. Layers without a case, and layers with no data, return false.
     */
    public static boolean processTriggers(int layer, int keyX, int keyY, int code, boolean pressed) {
        // block is never set to true, so it returns false for a null layer and for layer numbers
        // without a case.
        boolean block = false;
        if(null ==SpriteManager.layouts[layer]) return block;
        // Each case reads the same SpriteManager.layouts[layer] row again. Cases that return true
        // tell the caller the event was used; several cases offer the event to every entry and
        // return false whatever happened.
        switch (layer) {
            case 0:
            case 10: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                // Entries are scanned from last to first, so a later entry takes the event before
                // an earlier one that covers the same point. The first entry whose
                // updatePressedFlag call returns true ends the scan with true.
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27:
                            if (SpriteManager.updatePressedFlag(list[i], code, true)) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
            case 1: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            // In layer 1 id 0, any hit is consumed, but only a pressed hit leaves
                            // the current screen and moves to state 5. Other ids are consumed on a
                            // hit and do nothing more.
                            switch (entry[7]) {
                                case 0:
                                    if (SpriteManager.updatePressedFlag(entry, code, true)) {
                                        if (pressed) {
                                            // leaveState runs for the old screen before
                                            // changeState so the old screen is closed before state
                                            // 5 starts.
                                            GameFlow.leaveState(GameState.screenId);
                                            GameFlow.changeState(5, true);
                                        }
                                        return true;
                                    }
                                    break;
                                default:
                                    if (SpriteManager.updatePressedFlag(entry, code, true)) {
                                        return true;
                                    }
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            case 2: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            switch (entry[7]) {
                                case 5:
                                    // Ignored on screen 19. In mode 0 a pressed hit resets
                                    // mapMenuState and opens screen 14. In other modes the state is
                                    // set with false, and a hit still consumes without acting.
                                    if (19 != GameState.screenId) {
                                        if (0 == GameFlow.getActiveScreen().mode) {
                                            if (SpriteManager.updatePressedFlag(entry, code, true)) {
                                                if (pressed) {
                                                    SpriteManager.mapMenuState = 0;
                                                    GameFlow.changeState(14, true);
                                                    SoundManager.playSoundOf(20);
                                                }
                                                return true;
                                            }
                                        } else if (SpriteManager.updatePressedFlag(entry, code, false)) {
                                            return true;
                                        }
                                    }
                                    break;
                                case 33:
                                    // A pressed hit on id 33 restarts WaveController for the
                                    // current screen id; an unpressed hit is still consumed.
                                    if (SpriteManager.updatePressedFlag(entry, code, true)) {
                                        if (pressed) {
                                            WaveController.startScreen(GameState.screenId);
                                        }
                                        return true;
                                    }
                                    break;
                                default:
                                    // Any other layer 2 id is consumed on a hit and has no action.
                                    if (SpriteManager.updatePressedFlag(entry, code, true)) {
                                        return true;
                                    }
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            case 3: {
                // Layer 3 reports nothing: every entry is offered the event through
                // StageSetup.updateButtonFocus, which gets the entry index i and layer 3, and the
                // method returns false after the scan whatever was hit.
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            // Every path through the group 3 switch ends in continue, so a group 3
                            // entry never reaches the group 14 checks below.
                            if (3 == entry[5]) {
                                switch (entry[7]) {
                                    case 0:
                                        // Off screen 19, id 0 acts according to the active
                                        // screen's mode; when there is no active screen nothing
                                        // happens.
                                        if (19 != GameState.screenId) {
                                            if (GameFlow.getActiveScreen() != null) {
                                                switch (GameFlow.getActiveScreen().mode) {
                                                    case 0:
                                                        if (StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                                            // Slide the menu open or closed
                                                            if (SpriteManager.mapMenuState == 0) {
                                                                SpriteManager.mapMenuState = 2;
                                                                // The entry's frame 0 is drawn at 0, 0 with
                                                                // SpriteManager.bounds before the width is read from
                                                                // those bounds.
                                                                drawFrame(0, 0, entry, entry[5], 0, SpriteManager.bounds);
                                                                // The slide distance is the frame width bounds[2] -
                                                                // bounds[0]. With a width of 60, opening starts
                                                                // menuSlideX at 60 and moves toward 0 with step -60
                                                                // / 6 = -10; closing runs from 0 toward 60 with step
                                                                // +10. Integer division truncates, so a width of 64
                                                                // still gives a step of -10.
                                                                SpriteManager.menuSlideX = SpriteManager.bounds[2] - SpriteManager.bounds[0];
                                                                SpriteManager.menuSlideTargetX = 0;
                                                                SpriteManager.menuSlideStep = (0 - SpriteManager.menuSlideX) / 6;
                                                                SoundManager.playSoundOf(20);
                                                                break;
                                                            }
                                                            // Only mapMenuState 0 (opens) and 3 (closes) react to
                                                            // the button. The intermediate states 2 and 1 set
                                                            // here ignore taps until something else moves
                                                            // mapMenuState on.
                                                            if (3 == SpriteManager.mapMenuState) {
                                                                SpriteManager.mapMenuState = 1;
                                                                drawFrame(0, 0, entry, entry[5], 0, SpriteManager.bounds);
                                                                SpriteManager.menuSlideX = 0;
                                                                SpriteManager.menuSlideTargetX = SpriteManager.bounds[2] - SpriteManager.bounds[0];
                                                                SpriteManager.menuSlideStep = (SpriteManager.menuSlideTargetX - SpriteManager.menuSlideX) / 6;
                                                                SoundManager.playSoundOf(20);
                                                            }
                                                        }
                                                        break;
                                                    case 1:
                                                        // In mode 1 the button places a building only when
                                                        // the screen has a selection and Cursor is not
                                                        // active. Otherwise the focus call gets false and no
                                                        // action follows.
                                                        if (null != GameFlow.getActiveScreen().selection && !Cursor.active) {
                                                            if (StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                                                GameFlow.getActiveScreen().placeBuilding();
                                                                SoundManager.playSoundOf(20);
                                                            }
                                                            break;
                                                        }
                                                        StageSetup.updateButtonFocus(entry, code, false, i, 3);
                                                        break;
                                                    case 2:
                                                        // In mode 2 the button cancels only while Cursor is
                                                        // inactive; otherwise it gets the false focus call.
                                                        if (!Cursor.active) {
                                                            if (StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                                                GameFlow.getActiveScreen().cancel();
                                                            }
                                                            break;
                                                        }
                                                        StageSetup.updateButtonFocus(entry, code, false, i, 3);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            continue;
                                        }
                                        // On screen 19 this button leaves for screen 18, clears
                                        // the field flag and selection, re-enters the home map view
                                        // and restarts the music.
                                        if (StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            GameState.visitingOtherWorld = false;
                                            SpriteManager.activeIndex = -1;
                                            Economy.enterMapView();
                                            GameFlow.changeState(18, false);
                                            SoundManager.playSound(GameState.bgmId, 1);
                                        }
                                        continue;
                                    case 6:
                                        // Outside quests and off screen 19, id 6 pages through the
                                        // active screen: mode 1 goes to the next page, mode 2 to
                                        // the previous one and mode 3 back to page 0, each with
                                        // sound 29. Other modes do nothing.
                                        if (!QuestScript.active && 19 != GameState.screenId) {
                                            if (GameFlow.getActiveScreen() != null) {
                                                switch (GameFlow.getActiveScreen().mode) {
                                                    case 1:
                                                        if (StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                                            GameFlow.getActiveScreen().nextPage();
                                                            SoundManager.playSoundOf(29);
                                                        }
                                                        break;
                                                    case 2:
                                                        if (StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                                            GameFlow.getActiveScreen().previousPage();
                                                            SoundManager.playSoundOf(29);
                                                        }
                                                        break;
                                                    case 3:
                                                        if (StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                                            GameFlow.getActiveScreen().setPage(0);
                                                            SoundManager.playSoundOf(29);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            continue;
                                        }
                                        // During a quest or on screen 19, id 6 only plays sound 20
                                        // on a pressed hit.
                                        if (StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            SoundManager.playSoundOf(20);
                                        }
                                        continue;
                                    case 1:
                                    default:
                                        // The other group 3 buttons respond only while the menu is
                                        // fully open, mapMenuState 3.
                                        if (19 != GameState.screenId && 3 == SpriteManager.mapMenuState) {
                                            StageSetup.updateButtonFocus(entry, code, true, i, 3);
                                        }
                                        continue;
                                }
                            }
                            if (14 == entry[5]) {
                                switch (entry[7]) {
                                    case 0:
                                        // Every group 14 button is ignored on screen 19. Ids 0, 4,
                                        // 6, 8, 12 and the default need mapMenuState 3, and ids 16,
                                        // 18 and 21 need mapMenuState 7.
                                        if (19 != GameState.screenId && 3 == SpriteManager.mapMenuState
                                                && StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            // The menu cursor is reset before an item is chosen. A
                                            // quest selects with 5 and 500, and free play with -1
                                            // and -1.
                                            GameState.menuCursor = 0;
                                            if (QuestScript.active) {
                                                ItemMenu.selectItem(5, 500);
                                            } else {
                                                ItemMenu.selectItem(-1, -1);
                                            }
                                            // mapMenuState goes back to 0 after the selection, so
                                            // the group 14 buttons that need state 3 stop
                                            // reacting.
                                            SpriteManager.mapMenuState = 0;
                                        }
                                        break;
                                    case 4:
                                    case 6:
                                        if (19 != GameState.screenId && 3 == SpriteManager.mapMenuState
                                                && StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            // Id 4 sets choice 1 and id 6 sets choice 2 before the
                                            // WaveController screen starts, so the started screen
                                            // can read it.
                                            GameState.choice = entry[7] == 4 ? 1 : 2;
                                            WaveController.startScreen(GameState.screenId);
                                            SoundManager.playSoundOf(20);
                                        }
                                        break;
                                    case 8:
                                        if (19 != GameState.screenId && 3 == SpriteManager.mapMenuState
                                                && StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            // Id 8 switches the active screen to page 1 and
                                            // returns mapMenuState to 0.
                                            GameFlow.getActiveScreen().setPage(1);
                                            SpriteManager.mapMenuState = 0;
                                            SoundManager.playSoundOf(20);
                                        }
                                        break;
                                    case 12:
                                        if (19 != GameState.screenId && 3 == SpriteManager.mapMenuState
                                                && StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            SpriteManager.openInventory();
                                            SoundManager.playSoundOf(30);
                                        }
                                        break;
                                    case 16:
                                        if (19 != GameState.screenId && 7 == SpriteManager.mapMenuState
                                                && StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            // The quest path sets things up in a fixed order: it
                                            // grants the items, sets map mode 2, area 1, slot 32,
                                            // scene 30 and stage 1, builds group 12 sprite
                                            // players, leaves the current state, resets the turn
                                            // count, sets up the field, saves the slot, flags a
                                            // reload, moves to state 5 and only then advances the
                                            // quest script.
                                            if (QuestScript.active) {
                                                Bits.addItem(0, 12, 1);
                                                Bits.addItem(0, 13, 1);
                                                Bits.addItem(0, 14, 1);
                                                Bits.addItem(1, 7, 1);
                                                Bits.addItem(1, 6, 1);
                                                GameState.mapMode = 2;
                                                GameState.mapArea = 1;
                                                SpriteManager.currentSlot = 32;
                                                GameState.nextScene = 30;
                                                GameState.stageNo = 1;
                                                SpriteManager.createSpritePlayers(12, true, -1);
                                                GameFlow.leaveState(GameState.screenId);
                                                GameState.turnCount = 0;
                                                LevelManager.initField();
                                                SaveSlotStore.saveCurrentSlot();
                                                GameState.needsReload = true;
                                                GameFlow.changeState(5, true);
                                                QuestScript.advance();
                                                SoundManager.playSoundOf(20);
                                                GameState.questPending = false;
                                                break;
                                            }
                                            // Outside a quest, with GameState.questActive false,
                                            // the button shows message 11378 and stops.
                                            if (!GameState.questActive && !QuestScript.active) {
                                                SessionState.showDialog(1, 11378);
                                                SoundManager.playSoundOf(20);
                                                break;
                                            }
                                            // Non-quest entry needs category 0 to total at least
                                            // UiLayout.minTroops. Each refusal shows a message and
                                            // stops before any state changes.
                                            if (Bits.totalCount(0) < UiLayout.minTroops) {
                                                SessionState.showDialog(1, 11333);
                                                SoundManager.playSoundOf(20);
                                                break;
                                            }
                                            // Free play uses scene 32 and skips the field setup
                                            // and turn reset of the quest path, but saves and
                                            // flags a reload in the same order before moving to
                                            // state 5.
                                            GameState.nextScene = 32;
                                            SpriteManager.createSpritePlayers(12, true, -1);
                                            GameFlow.leaveState(GameState.screenId);
                                            SaveSlotStore.saveCurrentSlot();
                                            GameState.needsReload = true;
                                            GameFlow.changeState(5, true);
                                            SoundManager.playSoundOf(20);
                                        }
                                        break;
                                    case 18:
                                        if (19 != GameState.screenId && 7 == SpriteManager.mapMenuState
                                                && StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            // questPending is cleared before
                                            // QuestManager.selectQuest runs with the current
                                            // quest.
                                            GameState.questPending = false;
                                            QuestManager.selectQuest(QuestManager.currentQuest);
                                            SoundManager.playSoundOf(30);
                                        }
                                        break;
                                    case 21:
                                        if (19 != GameState.screenId && 7 == SpriteManager.mapMenuState
                                                && StageSetup.updateButtonFocus(entry, code, true, i, 3) && pressed) {
                                            int cost;
                                            // cost is half the player level, at least 1: level 1
                                            // gives 0, raised to 1, and level 7 gives 3.
                                            if ((cost = GameState.playerLevel >> 1) == 0) {
                                                cost = 1;
                                            }
                                            // Outside quests id 21 also needs currentQuest of 8 or
                                            // more. The checks run in order, and the first failure
                                            // shows its message and stops.
                                            if (!QuestScript.active && QuestManager.currentQuest < 8) {
                                                SessionState.showDialog(1, 11422);
                                                SoundManager.playSoundOf(20);
                                                break;
                                            }
                                            if (Bits.totalCount(0) < UiLayout.minTroops) {
                                                SessionState.showDialog(1, 11333);
                                                SoundManager.playSoundOf(20);
                                                break;
                                            }
                                            if (GameState.energy < cost) {
                                                String text = ViewportHelper.getLocalizedText(11379);
                                                String arg = String.valueOf(cost);
                                                // The shortage message is built from text 11379 with
                                                // the cost as its only argument, and
                                                // GameState.shortageShown records that it was shown.
                                                SessionState.showDialogText(3, GameState.formatText(text, new String[]{arg}));
                                                GameState.shortageShown = true;
                                                SoundManager.playSoundOf(20);
                                                break;
                                            }
                                            // No energy or coins are taken here; confirmPending is
                                            // set and the message is built from text 11364 with
                                            // playerLevel * 100 as its argument, so level 7 gives
                                            // "700".
                                            GameState.confirmPending = true;
                                            String text = ViewportHelper.getLocalizedText(11364);
                                            String arg = String.valueOf(GameState.playerLevel * 100);
                                            SessionState.showDialogText(3, GameState.formatText(text, new String[]{arg}));
                                            SoundManager.playSoundOf(20);
                                        }
                                        break;
                                    default:
                                        // Other group 14 ids only update their focus, and only
                                        // while the menu is fully open and off screen 19.
                                        if (19 != GameState.screenId && 3 == SpriteManager.mapMenuState) {
                                            StageSetup.updateButtonFocus(entry, code, true, i, 3);
                                        }
                                        break;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            case 4:
                // The shop layer hands the whole list and event to SpriteManager.handleShopInput
                // with zero offsets, and its result is returned as is.
                return SpriteManager.handleShopInput(layer, 0, 0, SpriteManager.layouts[layer], code, pressed);
            case 9: {
                short[][] list = SpriteManager.layouts[layer];
                // This layer takes input only when QuestScript.phase is 1. Otherwise nothing is
                // consumed.
                if (list != null && QuestScript.phase == 1) {
                    for(int i=list.length-1;i>=0;i--) {
                        switch (list[i][0]) {
                            case 27:
                                if (SpriteManager.updatePressedFlag(list[i], code, true)) {
                                    // Every hit in layer 9 is consumed, but only id 20 plays a
                                    // sound on a press.
                                    if (pressed && 20 == list[i][7]) {
                                        SoundManager.playSoundOf(20);
                                    }
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                return false;
            }
            case 11: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27:
                            if (SpriteManager.updatePressedFlag(list[i], code, true)) {
                                // An unpressed hit is consumed. A pressed hit on id 20 leaves the
                                // screen for GameState.previousState and is consumed; a pressed
                                // hit on any other id is not consumed, and the scan goes on to
                                // earlier entries.
                                if (!pressed) {
                                    return true;
                                }
                                if (list[i][7] == 20) {
                                    GameFlow.leaveState(GameState.screenId);
                                    GameFlow.changeState(GameState.previousState, false);
                                    return true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
            case 13:
            case 18:
            case 19: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                // These layers are scanned from first to last, unlike most others, and every entry
                // gets the event. The method returns false after the scan whether or not a button
                // acted.
                for(int i=0;i<=list.length-1;i++) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            // Buttons here are keyed by entry[16]. entry[16] is also passed as the
                            // index, and 13 as the layer, for all three layers.
                            switch (entry[16]) {
                                case 2:
                                    if (StageSetup.updateButtonFocus(entry, code, true, entry[16], 13) && pressed) {
                                        // SessionState.pending is set before the dialog opens, for
                                        // ids 2, 5 and 6.
                                        SessionState.pending = true;
                                        SessionState.showDialog(2, 11312);
                                        SoundManager.playSoundOf(20);
                                    }
                                    break;
                                case 3:
                                    if (StageSetup.updateButtonFocus(entry, code, true, entry[16], 13) && pressed) {
                                        GameFlow.changeState(27, true);
                                        SoundManager.playSoundOf(20);
                                    }
                                    break;
                                case 4:
                                    if (StageSetup.updateButtonFocus(entry, code, true, entry[16], 13) && pressed) {
                                        GameFlow.changeState(26, true);
                                        SoundManager.playSoundOf(20);
                                    }
                                    break;
                                case 5:
                                    if (StageSetup.updateButtonFocus(entry, code, true, entry[16], 13) && pressed) {
                                        SessionState.pending = true;
                                        SessionState.showDialog(2, 11287);
                                        SoundManager.playSoundOf(20);
                                    }
                                    break;
                                case 6:
                                    if (StageSetup.updateButtonFocus(entry, code, true, entry[16], 13) && pressed) {
                                        SessionState.pending = true;
                                        // Id 6 fills a 128 by 160 rectangle at the origin of
                                        // GameState.screenGraphics before its dialog is shown.
                                        GameState.fillRect(GameState.screenGraphics, 0, 0, 128, 160);
                                        SessionState.showDialog(2, 11288);
                                        SoundManager.playSoundOf(20);
                                    }
                                    break;
                                case 9:
                                    if (StageSetup.updateButtonFocus(entry, code, true, entry[16], 13) && pressed) {
                                        // Id 9 opens its dialog without playing a sound.
                                        SessionState.showDialog(2, 11424);
                                    }
                                    break;
                                default:
                                    StageSetup.updateButtonFocus(entry, code, true, entry[16], 13);
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            case 16: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            if (16 == entry[5]) {
                                switch (entry[7]) {
                                    case 13:
                                        // Ids 13 and 14 are inert while SpriteManager.lastIndex is 2 and are
                                        // then not consumed. Id 13 opens the menu for the previous
                                        // screen, and id 14 returns to it.
                                        if (2 != SpriteManager.lastIndex && SpriteManager.updatePressedFlag(entry, code, true)) {
                                            if (pressed) {
                                                GameFlow.leaveState(GameState.screenId);
                                                WaveController.startScreen(GameState.previousState);
                                                SoundManager.playSoundOf(20);
                                            }
                                            return true;
                                        }
                                        break;
                                    case 14:
                                        if (2 != SpriteManager.lastIndex && SpriteManager.updatePressedFlag(entry, code, true)) {
                                            if (pressed) {
                                                GameFlow.leaveState(GameState.screenId);
                                                GameFlow.changeState(GameState.previousState, false);
                                                SoundManager.playSoundOf(20);
                                            }
                                            return true;
                                        }
                                        break;
                                    default:
                                        // Other group 16 ids are consumed on a hit and do nothing
                                        // more.
                                        if (SpriteManager.updatePressedFlag(entry, code, true)) {
                                            return true;
                                        }
                                        break;
                                }
                            } else if (18 == entry[5] && 11 == entry[7] && SpriteManager.updatePressedFlag(entry, code, true)) {
                                if (pressed) {
                                    GameFlow.leaveState(GameState.screenId);
                                    GameFlow.changeState(GameState.previousState, false);
                                    SoundManager.playSoundOf(20);
                                }
                                return true;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            case 17: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                // Every kind 27 entry goes to CommandUtil.handleOptionButton with its index, from
                // first to last; the layer never reports consumption.
                for(int i=0;i<=list.length-1;i++) {
                    switch (list[i][0]) {
                        case 27:
                            CommandUtil.handleOptionButton(list[i], code, pressed, i);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
            case 21: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                for(int i=0;i<=list.length-1;i++) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            // Buttons here are keyed by entry[16]. Ids 0 and 1 pass layer 17 to
                            // StageSetup.updateButtonFocus, and other ids pass layer 13.
                            switch (entry[16]) {
                                case 0:
                                    if (StageSetup.updateButtonFocus(entry, code, true, i, 17) && pressed) {
                                        // During quests id 0 only shows a message. Otherwise the
                                        // slot is saved and marked for reload before the message.
                                        if (QuestScript.active) {
                                            SessionState.showDialog(1, 11328);
                                            SoundManager.playSoundOf(20);
                                            break;
                                        }
                                        SaveSlotStore.saveCurrentSlot();
                                        GameState.needsReload = true;
                                        GameState.fillRect(GameState.screenGraphics, 0, 0, 128, 160);
                                        SessionState.showDialog(1, 11285);
                                        SoundManager.playSoundOf(20);
                                    }
                                    break;
                                case 1:
                                    if (StageSetup.updateButtonFocus(entry, code, true, i, 17) && pressed) {
                                        // Outside quests, with a save slot present, a two-button
                                        // dialog is shown whose message depends on
                                        // GameState.dataFull. Otherwise, and in every quest,
                                        // message 11329 is shown.
                                        if (GameState.slotExists && !QuestScript.active) {
                                            SessionState.showDialog(2, GameState.dataFull ? 11290 : 11289);
                                            SoundManager.playSoundOf(20);
                                            break;
                                        }
                                        SessionState.showDialog(1, 11329);
                                        SoundManager.playSoundOf(20);
                                    }
                                    break;
                                default:
                                    StageSetup.updateButtonFocus(entry, code, true, i, 13);
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            case 23: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                // While a dialog is open all input goes to the session buttons and is consumed,
                // before the scroller or the list rows see it.
                if (SessionState.dialogOpen) {
                    GameUtil.checkSessionButtons(14, 0, 0, code, pressed);
                    return true;
                }
                if (!QuestScript.active) {
                    // Outside quests the scroller looks at the event first. Code 2 that scrolled
                    // is consumed at once; code 3 that scrolled marks the screen dirty and still
                    // goes through the buttons below.
                    boolean scrolled = ScrollController.handleInput(code);
                    switch (code) {
                        case 2:
                            if (scrolled) {
                                return true;
                            }
                            break;
                        case 3:
                            if (scrolled) {
                                SpriteManager.dirty = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            switch (entry[5]) {
                                case 4:
                                    switch (entry[7]) {
                                        case 0: {
                                            // Row entry[16] shows the item at inventoryTop plus
                                            // that row, so with inventoryTop 4 row 2 shows item 6.
                                            // Rows past the number of filled items in the current
                                            // category ignore the event.
                                            int index = SpriteManager.inventoryTop + entry[16];
                                            if (index < Bits.countFilled(SpriteManager.listCategory)) {
                                                boolean hit;
                                                // When key 3 arrives outside quests with the drag count
                                                // at the scroller's threshold 10, the row is hit-tested
                                                // with false instead of true.
                                                if (3 == code && !QuestScript.active && ScrollController.dragDistance >= 10) {
                                                    hit = StageSetup.updateButtonFocus(entry, code, false, i, 23);
                                                } else {
                                                    hit = StageSetup.updateButtonFocus(entry, code, true, i, 23);
                                                }
                                                // The row whose entry[17] equals SpriteManager.currentSlot
                                                // becomes the cursor row on every event, whether or
                                                // not it was hit.
                                                if (entry[17] == SpriteManager.currentSlot) {
                                                    SpriteManager.pageOffset = entry[16];
                                                }
                                                // A pressed hit plays sound 20 first; only category
                                                // 2 goes on to use the item.
                                                if (hit && pressed) {
                                                    SoundManager.playSoundOf(20);
                                                    if (SpriteManager.listCategory != 0 && SpriteManager.listCategory != 1 && SpriteManager.listCategory == 2) {
                                                        // The category and list index are turned into a slot
                                                        // of GameState.inventory. The item is used only if
                                                        // Bits.consumeItem removes one of it.
                                                        int slot = Bits.globalIndex(SpriteManager.listCategory, index);
                                                        if (Bits.consumeItem(SpriteManager.listCategory, GameState.inventory[slot][0], 1)) {
                                                            SpriteManager.itemUsed = true;
                                                            GameFlow.getActiveScreen().useItem(GameState.inventory[slot][0], -1, -1);
                                                            // Items numbered above 500 also need a free place at
                                                            // (64 + cameraX, 80 + cameraY); then the active
                                                            // screen's target takes the Cursor position and
                                                            // Cursor is turned off.
                                                            if (GameState.inventory[slot][0] > 500
                                                                    && GameFlow.getActiveScreen().canPlace(64 + GameState.cameraX, 80 + GameState.cameraY)) {
                                                                GameFlow.getActiveScreen().targetX = Cursor.x;
                                                                GameFlow.getActiveScreen().targetY = Cursor.y;
                                                                Cursor.active = false;
                                                            }
                                                            // The list screen 31 is left and state 18 entered
                                                            // once the item has been used.
                                                            GameFlow.leaveState(31);
                                                            GameFlow.changeState(18, false);
                                                            SoundManager.playSoundOf(20);
                                                        }
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                        case 3:
                                        case 13:
                                        case 14:
                                            // Ids 3, 13 and 14 are category tabs whose entry[16]
                                            // is the category. A tap on the tab already shown does
                                            // nothing; a new category resets the scroller with its
                                            // item count and 4 visible rows.
                                            if (StageSetup.updateButtonFocus(entry, code, true, i, 23) && pressed
                                                    && SpriteManager.listCategory != entry[16]) {
                                                SpriteManager.listCategory = entry[16];
                                                ScrollController.setup(UiLayout.listX, UiLayout.listY, UiLayout.listWidth, UiLayout.listHeight,
                                                        Bits.countFilled(SpriteManager.listCategory), 4, UiLayout.listRowHeight);
                                                // entryCount is set from the same count given to the
                                                // scroller, so both match the new category.
                                                SpriteManager.entryCount = Bits.countFilled(SpriteManager.listCategory);
                                                SoundManager.playSoundOf(20);
                                            }
                                            continue;
                                        default:
                                            StageSetup.updateButtonFocus(entry, code, true, i, 23);
                                            continue;
                                    }
                                case 18:
                                    switch (entry[7]) {
                                        case 11:
                                            if (StageSetup.updateButtonFocus(entry, code, true, i, 23) && pressed) {
                                                GameFlow.leaveState(GameState.screenId);
                                                GameFlow.changeState(18, false);
                                                SoundManager.playSoundOf(20);
                                            }
                                            continue;
                                        case 14:
                                            // Scrolling up works only while the scroller is idle,
                                            // state 0, and the list is not at the top. At the top
                                            // the button gets the false focus call and no scroll.
                                            if (ScrollController.state == 0) {
                                                if (SpriteManager.inventoryTop > 0) {
                                                    if (StageSetup.updateButtonFocus(entry, code, true, i, 23) && pressed) {
                                                        ScrollController.scrollBy(-ScrollController.step);
                                                        SoundManager.playSoundOf(20);
                                                    }
                                                    continue;
                                                }
                                                // While the scroller is moving, neither arrow button
                                                // gets a focus call.
                                                StageSetup.updateButtonFocus(entry, code, false, i, 23);
                                            }
                                            continue;
                                        case 15:
                                            if (ScrollController.state == 0) {
                                                int count = Bits.countFilled(SpriteManager.listCategory);
                                                // Four rows are visible, the same 4 given to
                                                // ScrollController.setup. With 6 items, inventoryTop 2
                                                // gives 6 < 6 and the button is inert. inventoryTop 1
                                                // gives 5 < 6 and scrolling down is allowed.
                                                if (SpriteManager.inventoryTop + 4 < count) {
                                                    if (StageSetup.updateButtonFocus(entry, code, true, i, 23) && pressed) {
                                                        ScrollController.scrollBy(ScrollController.step);
                                                        SoundManager.playSoundOf(20);
                                                    }
                                                    continue;
                                                }
                                                StageSetup.updateButtonFocus(entry, code, false, i, 23);
                                            }
                                            continue;
                                        default:
                                            continue;
                                    }
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            case 28: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                // The barracks layer shares the input rules of layer 23: an open dialog takes
                // every event, and the scroller looks at the event first outside quests.
                if (SessionState.dialogOpen) {
                    GameUtil.checkSessionButtons(14, 0, 0, code, pressed);
                    return true;
                }
                if (!QuestScript.active) {
                    boolean scrolled = ScrollController.handleInput(code);
                    switch (code) {
                        case 2:
                            if (scrolled) {
                                return true;
                            }
                            break;
                        case 3:
                            if (scrolled) {
                                SpriteManager.dirty = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            switch (entry[5]) {
                                case 4:
                                    switch (entry[7]) {
                                        case 19: {
                                            int cursor;
                                            // The soldier under the cursor is
                                            // GameState.barracksSoldier, and buying is allowed
                                            // only for values below 10; the arrow buttons below
                                            // keep it from 0 to 9.
                                            if ((cursor = GameState.barracksSoldier) < 10) {
                                                boolean hit;
                                                if (3 == code && !QuestScript.active && ScrollController.dragDistance >= 10) {
                                                    hit = StageSetup.updateButtonFocus(entry, code, false, i, 28);
                                                } else {
                                                    hit = StageSetup.updateButtonFocus(entry, code, true, i, 28);
                                                }
                                                // A purchase needs a pressed hit and a player level of at least
                                                // Bits.getSoldierValue(cursor, 4). Otherwise the tap changes
                                                // only the button state.
                                                if (hit && pressed && GameState.playerLevel >= Bits.getSoldierValue(cursor, 4)) {
                                                    int cost = Bits.getSoldierValue(cursor, 1);
                                                    boolean bought;
                                                    // The price is soldier value 1 and is checked
                                                    // against GameState.gold. With 40 gold and a price
                                                    // of 50 the balance would be -10, so the
                                                    // cannot-afford notice appears and nothing is
                                                    // bought.
                                                    if (GameState.gold - cost < 0) {
                                                        StageSetup.showCannotAfford(0);
                                                        bought = false;
                                                    } else {
                                                        // A free slot is only needed for a soldier not yet
                                                        // held. A held soldier instead needs room in its
                                                        // stack: with UiLayout.maxStack 5 and 5 held, 5 + 1
                                                        // > 5 refuses the purchase.
                                                        int freeSlot = Bits.findFreeSlot(0);
                                                        int slot;
                                                        if ((slot = Bits.findSlot(0, cursor)) == -1) {
                                                            if (freeSlot == -1) {
                                                                SessionState.showDialog(1, 11442);
                                                                bought = false;
                                                            } else {
                                                                // Economy.useCoin is called only on the two paths
                                                                // that set bought, so a refused purchase costs
                                                                // nothing.
                                                                Economy.useCoin(cost);
                                                                bought = true;
                                                            }
                                                        } else if (GameState.inventory[slot][1] + 1 > UiLayout.maxStack) {
                                                            SessionState.showDialog(1, 13315);
                                                            bought = false;
                                                        } else {
                                                            Economy.useCoin(cost);
                                                            bought = true;
                                                        }
                                                    }
                                                    // After a purchase the return screen is 9. During a
                                                    // quest the script is advanced and screen 12
                                                    // follows; otherwise screen 18. SpriteManager.openBuilding
                                                    // is cleared last, after setCommand has been called
                                                    // on it.
                                                    if (bought) {
                                                        SpriteManager.openBuilding.setCommand(11);
                                                        GameFlow.leaveState(9);
                                                        if (QuestScript.active) {
                                                            if (QuestScript.active) {
                                                                QuestScript.advance();
                                                            }
                                                            GameFlow.changeState(12, false);
                                                        } else {
                                                            GameFlow.changeState(18, false);
                                                        }
                                                        SpriteManager.openBuilding = null;
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                        default:
                                            StageSetup.updateButtonFocus(entry, code, true, i, 28);
                                            continue;
                                    }
                                case 18:
                                    switch (entry[7]) {
                                        case 11:
                                            if (StageSetup.updateButtonFocus(entry, code, true, i, 28) && pressed) {
                                                GameFlow.leaveState(GameState.screenId);
                                                GameFlow.changeState(18, false);
                                                SoundManager.playSoundOf(20);
                                            }
                                            continue;
                                        case 14:
                                            if (ScrollController.state == 0) {
                                                // The up arrow works only while the scroller is idle
                                                // and shopIndex is above 0. The soldier cursor moves
                                                // down only while it is above 0, but the list
                                                // scrolls on every pressed hit that gets here.
                                                if (SpriteManager.shopIndex > 0) {
                                                    if (StageSetup.updateButtonFocus(entry, code, true, i, 28) && pressed) {
                                                        if (GameState.barracksSoldier > 0) {
                                                            SpriteManager.currentSlot = 9;
                                                            GameState.barracksSoldier--;
                                                            SpriteManager.currentSlot = 13;
                                                        }
                                                        ScrollController.scrollBy(-ScrollController.step);
                                                        SoundManager.playSoundOf(20);
                                                    }
                                                    continue;
                                                }
                                                StageSetup.updateButtonFocus(entry, code, false, i, 28);
                                            }
                                            continue;
                                        case 15:
                                            if (ScrollController.state == 0) {
                                                int length = GameState.soldierTable.length;
                                                // The down arrow needs shopIndex + 1 below the
                                                // soldier table length, so with 10 soldiers it stops
                                                // working at shopIndex 9. The cursor moves up only
                                                // while it is below 9.
                                                if (SpriteManager.shopIndex + 1 < length) {
                                                    if (StageSetup.updateButtonFocus(entry, code, true, i, 28) && pressed) {
                                                        if (GameState.barracksSoldier < 9) {
                                                            SpriteManager.currentSlot = 10;
                                                            GameState.barracksSoldier++;
                                                            SpriteManager.currentSlot = 13;
                                                        }
                                                        ScrollController.scrollBy(ScrollController.step);
                                                        SoundManager.playSoundOf(20);
                                                    }
                                                    continue;
                                                }
                                                StageSetup.updateButtonFocus(entry, code, false, i, 28);
                                            }
                                            continue;
                                        default:
                                            continue;
                                    }
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            case 30: {
                short[][] list = SpriteManager.layouts[layer];
                if(list == null)return false;
                for(int i=list.length-1;i>=0;i--) {
                    switch (list[i][0]) {
                        case 27: {
                            short[] entry = list[i];
                            if (entry == null) {
                                break;
                            }
                            // Ids 0 to 3 are purchase options, id 193 sets flags, and any other id
                            // ignores the event.
                            switch (entry[16]) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    if (SpriteManager.updatePressedFlag(entry, code, true)) {
                                        if (pressed) {
                                            // Option k (0 to 3) uses two entries of prices.
                                            // prices[k] is handed to WaveController.addEnergy, and prices[k
                                            // + 4] is the coin cost. For k = 2 that is
                                            // apply(prices[2]) and pay(prices[6]). When coins
                                            // would go negative, nothing is applied or paid.
                                            if (GameState.cash - GameState.prices[entry[16] + 4] < 0) {
                                                SpriteManager.dirty = true;
                                                StageSetup.showCannotAfford(1);
                                            } else {
                                                WaveController.addEnergy(GameState.prices[entry[16]], true);
                                                Economy.useCash(GameState.prices[entry[16] + 4]);
                                                GameFlow.leaveState(GameState.screenId);
                                                // After a purchase the screen returns to 19 when
                                                // visiting another world, otherwise to 18.
                                                if (!GameState.visitingOtherWorld) {
                                                    GameFlow.changeState(18, true);
                                                } else {
                                                    GameFlow.changeState(19, true);
                                                }
                                            }
                                        }
                                        // Any hit on ids 0 to 3 is consumed, whether it was
                                        // unpressed, refused for lack of coins or bought.
                                        return true;
                                    }
                                    break;
                                case 193:
                                    if (SpriteManager.updatePressedFlag(entry, code, true)) {
                                        if (pressed) {
                                            // The mask 0x810000 sets bits 16 and 23 of
                                            // GameState.flags and clears none.
                                            GameState.flags |= 0x810000;
                                        }
                                        return true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
            // Layers 5 to 8, 12, 14, 15, 20, 22, 24 to 27, 29 and above 30 have no case and return
            // false.
            default:
                break;
        }
        return block;
    }
}
