/**
 * Sets up and edits shared SpriteManager state. initLayers builds the 37 layout tables and a
 * 33-row grid of sound player slots, then loads every level through LevelLoader while holding one
 * pack open. It then fills up to 8 category item lists according to categoryTypes and derives each
 * list's starting base from the counts before it. updateButtonFocus decides whether a layout entry
 * is the focused one for a board and sets the visibility flag in entry[11], raising
 * SpriteManager.dirty only when that flag changes. toggleZoom, showCannotAfford and resetSelection
 * each set a few shared fields, and showCannotAfford also switches to state 20.
 */
public final class StageSetup {

    public static void toggleZoom() {
        // Zoom 1 becomes 0, and any other value becomes 1.
        SpriteManager.zoom = 1 == SpriteManager.zoom ? 0 : 1;
        SpriteManager.dirty = true;
        return;
    }

    public static void showCannotAfford(int level) {
        SpriteManager.lastIndex = level;
        GameFlow.changeState(20, true);
        return;
    }

    /**
     * Initializes level data and sound containers, then compresses raw cell rows
     * into packed row indices.
     */
    public static void initLayers(String resourceName, int width, int height, boolean keepLoaded) {
        /**
         * Allocate Frame Data
         */
        int level = 0;
        int k = 0;
        int j;
        // The 37 rows match the 37 levels loaded below.
        SpriteManager.layouts = new short[37][][];
        SpriteManager.players = new SoundPlayer[33][];
        SpriteManager.playerCounts = new short[33];
        SpriteManager.createdCounts = new short[33];
        SpriteManager.layoutPack = resourceName;
        int i;
        for (i = 0; i < 33; i++) {
            // Each of the 33 rows gets 30 empty slots. The player count starts at 0 and the
            // created count starts at 1.
            SpriteManager.players[i] = new SoundPlayer[30];
            SpriteManager.playerCounts[i] = 0;
            SpriteManager.createdCounts[i] = 1;
            for (j = 0; j < 30; j++) {
                SpriteManager.players[i][j] = null;
            }
        }
        // The resource is opened once for all 37 levels and committed once, so loadLayer is
        // called with releaseAfter false.
        GameState.openPack(SpriteManager.layoutPack);
        for (level = 0; level < 37; level++) {
            LevelLoader.loadLayer(level, false, false, false);
        }
        GameState.closeResource();
        // Compress rows into packed indices
        SpriteManager.categoryCount = 8;
        // Each list has room for 50 items.
        SpriteManager.categoryItems = new int[8][50];
        SpriteManager.categoryItemCounts = new int[SpriteManager.categoryCount];
        // j counts the lists actually produced and is kept apart from i, the index into
        // categoryTypes.
        j = 0;
        for (i = 0; i < 8; i++) {
            if (SpriteManager.categoryTypes[i] == 1) {
                k = 0;
                while (k < 15) {
                    // Type 1 always takes field 0 of soldier ids 0–14, giving a count of 15.
                    SpriteManager.categoryItems[j][k] = Bits.getSoldierValue(k, 0);
                    k++;
                }
                SpriteManager.categoryItemCounts[j] = k;
                j++;
            } else if (SpriteManager.categoryTypes[i] == 2) {
                k = 0;
                while (k < 8) {
                    // Type 2 always takes field 0 of item ids 0–7, giving a count of 8.
                    SpriteManager.categoryItems[j][k] = BoardController.getItemValue(k, 0);
                    k++;
                }
                SpriteManager.categoryItemCounts[j] = k;
                j++;
            } else {
                // Other row types: keep only entries whose flags 1 and 0 are both set
                int count = Screen.getRowCount(SpriteManager.categoryTypes[i]);
                // A row type with no entries produces no row, so j can finish below 8 and the
                // remaining categoryItemCounts stay 0.
                if (count > 0 && j < SpriteManager.categoryCount) {
                    int pos = 0;
                    // level is reused as this list's item count and write index.
                    level = 0;
                    while (pos < count) {
                        if (1 == Screen.readField(SpriteManager.categoryTypes[i], pos, 1)) {
                            if (1 == Screen.readField(SpriteManager.categoryTypes[i], pos, 0)) {
                                // Field 4 of each qualifying entry is what the list stores.
                                SpriteManager.categoryItems[j][level] = Screen.readField(SpriteManager.categoryTypes[i], pos, 4);
                                level++;
                            }
                        }
                        pos++;
                    }
                    SpriteManager.categoryItemCounts[j] = level;
                    j++;
                }
            }
        }
        // categoryBases holds the running total of the earlier counts, so counts 15, 8, 4 give bases 0,
        // 15, 23. i is reused as that total.
        SpriteManager.categoryBases = new int[SpriteManager.categoryCount];
        i = 0;
        for (k = 0; k < SpriteManager.categoryCount; k++) {
            // The k == 0 branch stores 0, the same value i holds on the first pass.
            if (k == 0) {
                SpriteManager.categoryBases[k] = 0;
            } else {
                SpriteManager.categoryBases[k] = i;
            }
            i += SpriteManager.categoryItemCounts[k];
        }
    } // End initLayers



    public static void resetSelection() {
        SpriteManager.mapMenuState = 0;
        SpriteManager.loadingTip = null;
        return;
    }

    /**
     * Returns whether the entry is the focus candidate. It returns false for a null entry, when
     * entry[10] is not 1, when players has no row for entry[5], or whenever code is 3.
     */
    static boolean updateButtonFocus(short[] entry, int code, boolean update, int slot, int boardId) {
        if (entry == null)
            return false;
        boolean result = false;
        // entry[5] indexes the players grid, so it must lie within its 33 rows.
        if (1 == entry[10] && null != SpriteManager.players[entry[5]]) {
            boolean isCandidate = false;
            // Boards 3, 4, 17, 23 and 28 compare slot with currentSlot. Board 13 does the same
            // until SessionState.hasTarget is set, then compares slot with SpriteManager.mode. Any
            // other board never yields a candidate.
            switch (boardId) {
            case 3:
            case 4:
            case 17:
            case 23:
                if (SpriteManager.currentSlot == slot)
                    isCandidate = true;
                break;
            case 28:
                if (SpriteManager.currentSlot == slot)
                    isCandidate = true;
                break;
            case 13:
                if (!SessionState.hasTarget) {
                    if (SpriteManager.currentSlot == slot)
                        isCandidate = true;
                } else {
                    if (SpriteManager.mode == slot)
                        isCandidate = true;
                }
                break;
            default:
                break;
            }
            result = isCandidate;
            if (update) {
                short old = 0;
                // code values other than 1–3 leave entry[11] as it is but still return the match.
                switch (code) {
                case 1: // Show when candidate, else hide
                    if (isCandidate) {
                        old = entry[11];
                        entry[11] = 1;
                        // dirty is raised only when the flag actually changes, so an unchanged
                        // entry causes no redraw.
                        if (old != entry[11]) {
                            SpriteManager.dirty = true;
                        }
                    } else {
                        old = entry[11];
                        entry[11] = 0;
                        if (old != entry[11]) {
                            SpriteManager.dirty = true;
                        }
                    }
                    break;
                case 2: // Hide
                    old = entry[11];
                    entry[11] = 0;
                    if (old != entry[11]) {
                        SpriteManager.dirty = true;
                    }
                    break;
                case 3: // Set visibility from candidate, report false
                    old = entry[11];
                    entry[11] = (short) (isCandidate ? 1 : 0);
                    if (old != entry[11]) {
                        SpriteManager.dirty = true;
                    }
                    return false;
                }
            } else {
                // When update is false the entry is always hidden, whether or not it matched.
                short old = entry[11];
                entry[11] = 0;
                if (old != entry[11]) {
                    SpriteManager.dirty = true;
                }
                if (3 == code) {
                    return false;
                }
            }
        }
        return result;
    } // updateButtonFocus

}
