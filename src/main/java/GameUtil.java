/*
 * Draws text from layout records, resolves the buttons of the open session popup and carries out a
 * shop purchase. Each drawText overload reads font, palette frame and alignment codes from a
 * short[] record. It turns the codes into Graphics anchor flags and moves the point into the box.
 * checkSessionButtons scans layout 14 for type-27 entries while a session dialog is open.
 * buyShopItem branches on the selected category's type: it buys a soldier or a battle item, or
 * checks price and population for a buildable before placing it and changing the game state.
 */
import javax.microedition.lcdui.Graphics;

public final class GameUtil {

    // dat[8]: font sprite, dat[9]: frame, dat[10]/dat[11]: horizontal/vertical alignment,
    // dat[1]/dat[2]: offset, dat[5]/dat[6]: box width/height
    static void drawText(Graphics g, String s, int x, int y, short[] dat) {
        if (s == null)
            return;
        int form = 0;
        Sprite font = GameState.fonts[dat[8]];
        // The current frame is saved and restored at the end, so the shared font keeps its frame
        // for other callers. A dat[9] outside 0..paletteCount-1 leaves frame 0.
        int oldFrame = font.getFrame();
        font.setFrame(0);
        if ((dat[9] >= 0) && (dat[9] < font.paletteCount)) {
            font.setFrame(dat[9]);
        }

        // Codes other than 0, 1 and 2 add no anchor flag. Example: dat[10]=1 with box width 40
        // adds 20 to x and anchors HCENTER, so the text is centred in the box.
        switch (dat[10]) {
            case 0:
                form |= Graphics.LEFT;
                break;
            case 1:
                form |= Graphics.HCENTER;
                x += (dat[5]) >> 1;
                break;
            case 2:
                form |= Graphics.RIGHT;
                x += dat[5];
                break;
        }
        switch (dat[11]) {
            case 0:
                form |= Graphics.TOP;
                break;
            case 1:
                form |= Graphics.VCENTER;
                y += (dat[6]) >> 1;
                break;
            case 2:
                form |= Graphics.BOTTOM;
                y += dat[6];
                break;
        }
        // The offsets dat[1] and dat[2] are added after alignment, so they shift the anchored
        // text. The measurement uses the box width dat[5].
        font.draw(g, s, font.measure(s, dat[5], false), x + dat[1], y + dat[2], 0, 999, form, -1, false);
        font.setFrame(oldFrame);
    }

    // Same as above with the layout fields one slot earlier; always resets the frame to 0
    static void drawText(Graphics g, int x, int y, short[] dat, String s) {
        int form = 0;
        if (dat == null)
            return;
        if (s == null)
            return;

        // Here dat[7] picks the font, dat[8] the frame, and dat[9]/dat[10] the alignment. The box
        // size and offsets keep the same fields as in the first overload.
        Sprite font = GameState.fonts[dat[7]];
        font.setFrame(0);
        if ((dat[8] >= 0) && (dat[8] < font.paletteCount)) {
            font.setFrame(dat[8]);
        }

        switch (dat[9]) {
            case 0:
                form |= Graphics.LEFT;
                break;
            case 1:
                form |= Graphics.HCENTER;
                x += (dat[5]) >> 1;
                break;
            case 2:
                form |= Graphics.RIGHT;
                x += dat[5];
                break;
        }
        switch (dat[10]) {
            case 0:
                form |= Graphics.TOP;
                break;
            case 1:
                form |= Graphics.VCENTER;
                y += (dat[6]) >> 1;
                break;
            case 2:
                form |= Graphics.BOTTOM;
                y += dat[6];
                break;
        }
        if (s != null) {
            font.draw(g, s, font.measure(s, dat[5], false), x + dat[1], y + dat[2], 0, 999, form, -1, false);
        }
        font.setFrame(0);
    }

    // Checks the buttons of layout 14 (entries of type 27) against the open session popup.
    // Returns 2, 3 or 4 for the chosen action when exec is set, otherwise 0.
    public static int checkSessionButtons(int posX, int posY, int key, int code, boolean exec) {
        short[][] buttons = SpriteManager.layouts[14];
        if (buttons != null && SessionState.dialogOpen && SessionState.dialogKind != 0) {
            // Rows are checked in order. Without exec a hit only sets result 1, which is never
            // returned, so the loop runs on and the method returns 0.
            for (int row = 0; row <= buttons.length - 1; row++) {
                switch (buttons[row][0]) {
                    case 27: {
                        short[] dat = buttons[row];
                        int result = 0;
                        if (dat != null) {
                            // dat[7] is the button kind. Kinds 4 and 6 react only when dialogKind
                            // is not 1, and kind 20 only when it is 1.
                            switch (dat[7]) {
                                case 4:
                                    if (1 != SessionState.dialogKind && StageSetup.updateButtonFocus(dat, code, true, row, 13)) {
                                        if (!exec) {
                                            result = 1;
                                            break;
                                        }
                                        // For dialog kind 2, button 4 gives 3 and button 6 gives
                                        // 4; for other kinds the pair is swapped. Result 4 plays
                                        // sound 29, any other plays 20.
                                        result = (2 == SessionState.dialogKind) ? 3 : 4;
                                        // The session state is reset before the result is
                                        // returned.
                                        SessionState.reset();
                                        if (result == 4) {
                                            SoundManager.playSoundOf(29);
                                        } else {
                                            SoundManager.playSoundOf(20);
                                        }
                                    }
                                    break;
                                case 6:
                                    if (1 != SessionState.dialogKind && StageSetup.updateButtonFocus(dat, code, true, row, 13)) {
                                        if (!exec) {
                                            result = 1;
                                            break;
                                        }
                                        result = (2 == SessionState.dialogKind) ? 4 : 3;
                                        SessionState.reset();
                                        if (result == 4) {
                                            SoundManager.playSoundOf(29);
                                        } else {
                                            SoundManager.playSoundOf(20);
                                        }
                                    }
                                    break;
                                case 20:
                                    if (1 == SessionState.dialogKind && StageSetup.updateButtonFocus(dat, code, true, row, 13)) {
                                        if (!exec) {
                                            result = 1;
                                            break;
                                        }
                                        SessionState.reset();
                                        SoundManager.playSoundOf(20);
                                        result = 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The first button that matches under exec wins, and rows after it are not
                        // checked.
                        if (result != 0 && exec) {
                            return result;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return 0;
    }

    /**
     * index selects an entry in the selected category's item list. Category type 1 buys a soldier
     * and type 2 a battle item. On both paths sound 19 means success and 20 failure.
     */
    static void buyShopItem(int index) {

        if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 1) { //ITEM_COIN

            if (Economy.buySoldier(SpriteManager.categoryItems[SpriteManager.selectedCategory][index])) {
                SoundManager.playSoundOf(19);
            } else {
                SoundManager.playSoundOf(20);
            }
            return;
        } else if (SpriteManager.categoryTypes[SpriteManager.selectedCategory] == 2) { //ITEM_GEM
            if (GameState.buyBattleItem(SpriteManager.categoryItems[SpriteManager.selectedCategory][index])) {
                SoundManager.playSoundOf(19);
            } else {
                SoundManager.playSoundOf(20);
            }
            return;
        } else //ITEM_BUILDABLE
        {

            int attr = 0, cost = 0;
            boolean ok = true;

            // Attribute 5 chooses the currency (0 gold, anything else cash) and attribute 7 holds
            // the price. A -1 for attribute 5 rejects the purchase with sound 20.
            attr = Screen.readAttr(SpriteManager.categoryItems[SpriteManager.selectedCategory][index], 5);
            cost = Screen.readAttr(SpriteManager.categoryItems[SpriteManager.selectedCategory][index], 7);
            if (attr == -1) {
                ok = false;
                attr = 0;
            }
            if (ok) {
                if (GameState.debugMode) {
                    // In free mode an item with attr 1 keeps only the last two digits of its cost,
                    // e.g. 250 becomes 50.
                    if (attr == 1) {
                        cost %= 100;
                    }
                } else if (cost > 100) {
                    // Outside debug mode a price above 100 is rounded down to whole hundreds, e.g.
                    // 250 becomes 200. A price of 100 or less stays as it is.
                    cost -= (cost % 100);
                }
                //to assume it can afford
                if (attr == 0) {
                    // Items whose value divided by 100 is 7 cost (1 + bonusMultiplier) times as much,
                    // e.g. 50 with rate 2 costs 150.
                    if (7 == (SpriteManager.categoryItems[SpriteManager.selectedCategory][index] / 100)) {
                        // The multiplier applies after rounding, so 250 with rate 2 becomes 200
                        // and then 600.
                        cost += GameState.bonusMultiplier * cost;
                    }
                    // This step only compares the price with the balance. It deducts nothing.
                    if ((GameState.gold - cost) < 0) //not afford
                    {
                        StageSetup.showCannotAfford(0);
                        ok = false;
                        //error
                    }
                } else {
                    if ((GameState.cash - cost) < 0) //not afford
                    {
                        StageSetup.showCannotAfford(1);
                        ok = false;
                        //error
                    }
                }
                // Only items whose value is below 100 take slots. attr is reused here to hold the
                // slot size.
                if (ok && 0 == (SpriteManager.categoryItems[SpriteManager.selectedCategory][index] / 100)) {

                    attr = Screen.readAttr(SpriteManager.categoryItems[SpriteManager.selectedCategory][index], 8);
                    // The item is refused when it would push the workers past the houses' room.
                    // Reaching the limit exactly is allowed.
                    if ((GameState.population + attr) > GameState.populationCap) {
                        SessionState.showDialog(1, 0x2c1f);
                        ok = false;
                    }
                }
                if (ok) {
                    //set build
                    if (5 != SpriteManager.selectedCategory) {
                        if (QuestScript.active) {
                            // In a quest the minimum scroll bounds are set before placeAt and the
                            // maximum bounds after it. Then the active screen and unit 5 move to
                            // the fixed quest position, the pointer moves and Screen.locked is
                            // cleared.
                            GameState.scrollMinX = UiLayout.questScrollMinX;
                            GameState.scrollMinY = UiLayout.questScrollMinY;
                            GameFlow.getActiveScreen().placeAt(SpriteManager.categoryItems[SpriteManager.selectedCategory][index], -1, -1);
                            GameState.scrollMaxX = UiLayout.questScrollMaxX;
                            GameState.scrollMaxY = UiLayout.questScrollMaxY;
                            GameState.currentScreen.units[5].x = GameFlow.getActiveScreen().left = UiLayout.questLeft;
                            GameState.currentScreen.units[5].y = GameFlow.getActiveScreen().top = UiLayout.questTop;
                            Economy.movePointer();
                            Screen.locked = false;
                        } else {
                            GameFlow.getActiveScreen().placeAt(SpriteManager.categoryItems[SpriteManager.selectedCategory][index], -1, -1);
                        }

                        SoundManager.playSoundOf(20);
                        // State 9 is left first. The new state is 12 during a quest and 18
                        // otherwise.
                        GameFlow.leaveState(9);
                        if (QuestScript.active) {
                            GameFlow.changeState(12, true);
                        } else {
                            GameFlow.changeState(18, false);
                        }
                        // If placement has not started after the state change, a dialog opens, the
                        // screen goes idle and currentSlot returns to 0.
                        if (Screen.placingStarted) {
                        } else {
                            SessionState.showDialog(1, 0x2ca3);
                            GameFlow.getActiveScreen().idle();
                            SpriteManager.currentSlot = 0;
                        }
                    }
                } else {
                    SoundManager.playSoundOf(20);
                }
            } else {
                SoundManager.playSoundOf(20);
            }

        }
    }

    static public void resetSlotStates() {
        // A new array of nine zeros replaces the old one instead of clearing it, so any reference
        // to the old array keeps its values.
        SpriteManager.buildingState = new int[9];
    }
}
