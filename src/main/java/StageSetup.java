public final class StageSetup {

    public static void toggleFlag() {
        // Any value other than 1 becomes 1.
        SpriteManager.zoom = 1 == SpriteManager.zoom ? 0 : 1;
        SpriteManager.dirty = true;
        return;
    }

    public static void setLevel(int level) {
        SpriteManager.lastIndex = level;
        GameFlow.changeState(20, true);
        return;
    }

    /**
     * Initializes level data and sound containers, then compresses raw cell rows
     * into packed row indices.
     */
    public static void initLevels(String resource_name, int width, int height, boolean keepLoaded) {
        /**
         * Allocate Frame Data
         */
        int level = 0;
        int entry_i = 0;
        int j;
        // 37 level slots and 33 sound groups of 30 players each, with createdCounts starting at 1.
        SpriteManager.frameData = new short[37][][];
        SpriteManager.players = new SoundPlayer[33][];
        SpriteManager.playerCounts = new short[33];
        SpriteManager.createdCounts = new short[33];
        SpriteManager.resourceName = resource_name;
        int sound_i;
        for (sound_i = 0; sound_i < 33; sound_i++) {
            SpriteManager.players[sound_i] = new SoundPlayer[30];
            SpriteManager.playerCounts[sound_i] = 0;
            SpriteManager.createdCounts[sound_i] = 1;
            for (j = 0; j < 30; j++) {
                SpriteManager.players[sound_i][j] = null;
            }
        }
        // The resource is opened once for all 37 levels and committed once, so loadLevelData is
        // called with releaseAfter false.
        GameState.setResourcePath(SpriteManager.resourceName);
        for (level = 0; level < 37; level++) {
            LevelLoader.loadLevelData(level, false, false, false);
        }
        GameState.closeResource();
        // Compress rows into packed indices
        SpriteManager.visibleRows = 8;
        // At most 8 rows of at most 50 values each; a filtered row must keep no more than 50
        // entries.
        SpriteManager.cellValues = new int[8][50];
        SpriteManager.rowCounts = new int[SpriteManager.visibleRows];
        j = 0;
        for (sound_i = 0; sound_i < 8; sound_i++) {
            // Type 1 rows take 15 values from Bits, and type 2 rows take 8 from the board table.
            if (SpriteManager.rowType[sound_i] == 1) {
                entry_i = 0;
                while (entry_i < 15) {
                    SpriteManager.cellValues[j][entry_i] = Bits.lookupEntry(entry_i, 0);
                    entry_i++;
                }
                SpriteManager.rowCounts[j] = entry_i;
                j++;
            } else if (SpriteManager.rowType[sound_i] == 2) {
                entry_i = 0;
                while (entry_i < 8) {
                    SpriteManager.cellValues[j][entry_i] = BoardController.getTableValue(entry_i, 0);
                    entry_i++;
                }
                SpriteManager.rowCounts[j] = entry_i;
                j++;
            } else {
                // Other row types: keep only entries whose flags 1 and 0 are both set
                int count = Screen.getRowCount(SpriteManager.rowType[sound_i]);
                // A row type with no entries produces no row, so j can finish below 8 and the
                // remaining rowCounts stay 0.
                if (count > 0 && j < SpriteManager.visibleRows) {
                    int pos = 0;
                    // level is reused as the count of kept entries, while pos walks every entry.
                    level = 0;
                    while (pos < count) {
                        if (1 == Screen.readField(SpriteManager.rowType[sound_i], pos, 1)) {
                            if (1 == Screen.readField(SpriteManager.rowType[sound_i], pos, 0)) {
                                SpriteManager.cellValues[j][level] = Screen.readField(SpriteManager.rowType[sound_i], pos, 4);
                                level++;
                            }
                        }
                        pos++;
                    }
                    SpriteManager.rowCounts[j] = level;
                    j++;
                }
            }
        }
        // rowBases holds the running total of the earlier counts, so counts 15, 8, 4 give bases 0,
        // 15, 23. sound_i is reused as that total.
        SpriteManager.rowBases = new int[SpriteManager.visibleRows];
        sound_i = 0;
        for (entry_i = 0; entry_i < SpriteManager.visibleRows; entry_i++) {
            if (entry_i == 0) {
                SpriteManager.rowBases[entry_i] = 0;
            } else {
                SpriteManager.rowBases[entry_i] = sound_i;
            }
            sound_i += SpriteManager.rowCounts[entry_i];
        }
    } // End initLevels



    public static void resetSelection() {
        SpriteManager.screenMode = 0;
        SpriteManager.lastText = null;
        return;
    }

    /**
     * Only entries with entry[10] == 1 whose player group entry[5] exists are touched; others
     * return false unchanged. entry[11] holds visibility, and dirty is set only when it actually
     * changes.
     */
    static boolean applyItemEffect(short[] entry, int j, boolean update, int slot, int boardId) {
        if (entry == null)
            return false;
        boolean result = false;
        if (1 == entry[10] && null != SpriteManager.players[entry[5]]) {
            boolean isCandidate = false;
            int level = slot;
            int boardIndex = boardId;
            // Boards 3, 4, 17, 23 and 28 match slot against currentSlot. Board 13 matches against
            // mode instead while SessionState.hasTarget. Other boards never match.
            switch (boardIndex) {
            case 3:
            case 4:
            case 17:
            case 23:
                if (SpriteManager.currentSlot == level)
                    isCandidate = true;
                break;
            case 28:
                if (SpriteManager.currentSlot == level)
                    isCandidate = true;
                break;
            case 13:
                if (!SessionState.hasTarget) {
                    if (SpriteManager.currentSlot == level)
                        isCandidate = true;
                } else {
                    if (SpriteManager.mode == level)
                        isCandidate = true;
                }
                break;
            default:
                break;
            }
            result = isCandidate;
            if (true == update) {
                short old = 0;
                // j values other than 1–3 leave entry[11] as it is but still return the match.
                switch (j) {
                case 1: // Show when candidate, else hide
                    if (true == isCandidate) {
                        old = entry[11];
                        entry[11] = 1;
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
                    entry[11] = (short) (true == isCandidate ? 1 : 0);
                    if (old != entry[11]) {
                        SpriteManager.dirty = true;
                    }
                    return false;
                }
            } else {
                // Without update the entry is always hidden.
                short old = entry[11];
                entry[11] = 0;
                if (old != entry[11]) {
                    SpriteManager.dirty = true;
                }
                if (3 == j) {
                    return false;
                }
            }
        }
        return result;
    } // applyItemEffect

}
