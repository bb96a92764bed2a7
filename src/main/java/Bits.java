/**
 * Keeps an inventory in GameState.inventory as rows of [itemId, count], split by
 * UiLayout.regionSize into three regions: [0, regionSize), [regionSize, 2 * regionSize) and the
 * rest up to inventorySize. The lookup, add, consume, count and compaction helpers each work out
 * the same region bounds and scan slots in index order. sellSoldier chains them: it reads a price
 * from the soldier table, takes one unit from region 0, compacts, recomputes the SpriteManager row
 * and page counts, then credits coins. Other helpers index table rows by key, read slots from
 * saved bytes and map codes to icon frames and regions.
 */
public final class Bits {
    /**
     * Column 0 of each row is its key, so rows[key] points at that row and a later row with the
     * same key replaces an earlier one; rows must be longer than the largest key.
     */
    public static void indexRows(TableReader table, int[][] rows) {
        for (int i = 0; i < table.rowCount; i++) {
            rows[table.rows[i][0]] = table.rows[i];
        }
    }

    // Sells one soldier of this kind and closes the gaps in the list
    public static void sellSoldier(int itemId) {
        int sellPrice;

        // Column 14 of the soldier row is read as the sale price, before the stack is changed.
        sellPrice = getSoldierValue(itemId, 14);
        consumeItem(0, itemId, 1);

        compactSlots();  // Close the gaps between slots
        // countFilled gives the number of filled slots before the first empty one, so compacting
        // first makes it the full filled count. rowCount is that count divided by 4, rounded
        // up: 9 gives 3, 8 gives 2.
        SpriteManager.rowCount = (SpriteManager.entryCount = countFilled(SpriteManager.listCategory)) % 4 == 0 ? SpriteManager.entryCount / 4 : SpriteManager.entryCount / 4 + 1;

        // pageCount is rowCount rounded up to even plus 2 once rowCount passes 2: 3 gives 4, 4
        // gives 6, 5 gives 6; 2 rows give 2, and 0 or 1 give 0.
        if (SpriteManager.rowCount > 2) {
            SpriteManager.pageCount = SpriteManager.rowCount % 2 == 0 ? SpriteManager.rowCount + 2 : SpriteManager.rowCount + 1;
        } else if (SpriteManager.rowCount == 2) {
            SpriteManager.pageCount = 2;
        } else {
            SpriteManager.pageCount = 0;
        }

        Economy.addCoins(sellPrice);  // Update the balance

        if (GameState.questActive) {
            QuestManager.onSellSoldier(itemId);
        }
    }

    /**
     * Regions: 0 is [0, regionSize), 1 is [regionSize, 2 * regionSize), and any other value is
     * [2 * regionSize, inventorySize). A slot is free when its count, index 1, is 0.
     */
    public static int findFreeSlot(int region) {
        int start, end;
        if (region == 0) {
            start = 0;
            end = UiLayout.regionSize;
        } else if (region == 1) {
            start = UiLayout.regionSize;
            end = UiLayout.regionSize << 1;
        } else {
            start = UiLayout.regionSize << 1;
            end = UiLayout.inventorySize;
        }
        // Scanning in index order returns the lowest free slot of the region, or -1 when every
        // slot has a count.
        for (int i = start; i < end; i++) {
            if (GameState.inventory[i][1] == 0) {
                return i;
            }
        }
        return -1;
    }

    public static int iconFrameFor(int kind, int code) {
        // Kinds 0 and 1 use fixed offsets and never read the category tables.
        if (kind == 0) return code + 15;
        if (kind == 1) return code + 30;

        // The code is split as group * 100 + position. The result is the sum of categoryItemCounts for the
        // groups listed before it, plus the position. With categoryTypes {1, 2} and categoryItemCounts[0] = 5,
        // code 203 gives 5 + 3 = 8. An unknown group adds no offset.
        int group = code / 100;
        int groupIndex = -1;

        for (int k = 0; k < SpriteManager.categoryTypes.length; k++) {
            if (SpriteManager.categoryTypes[k] == group) {
                groupIndex = k;
                break;
            }
        }

        int offset = 0;

        for (int m = 0; m < groupIndex; m++) {
            offset += SpriteManager.categoryItemCounts[m];
        }

        return offset + code % 100;
    }

    public static boolean addItem(int region, int itemId, int count) {
        // An existing stack of itemId is preferred over the free slot, so a second slot is taken
        // only when no slot holds that id.
        int freeSlot = findFreeSlot(region);
        int existing;

        if ((existing = findSlot(region, itemId)) == -1) {
            if (freeSlot == -1) {
                return false;
            }
            GameState.inventory[freeSlot][0] = itemId;
            GameState.inventory[freeSlot][1] = count;
            return true;
        }

        // A stack that would pass maxStack is left unchanged, with no partial add.
        if (GameState.inventory[existing][1] + count > UiLayout.maxStack) {
            // The dialog appears only on screen 9, but the add is refused on every screen.
            if (GameState.screenId == 9) {
                SessionState.showDialog(1, 13315);
            }
            return false;
        }

        GameState.inventory[existing][1] += count;
        return true;
    }

    /**
     * Returns -1 for a null row; a row index beyond the table still throws.
     */
    static int getSoldierValue(int row, int column) {
        if (GameState.soldierTable[row] != null) {
            return GameState.soldierTable[row][column];
        }
        return -1;
    }

    public static int totalCount(int region) {
        // Regions 0 and 1 span regionSize slots from their start, any other region runs to
        // inventorySize; empty slots add 0.
        int start = globalIndex(region, 0);
        int end = region == 0 || region == 1 ? start + UiLayout.regionSize : UiLayout.inventorySize;
        int total = 0;
        for (int slot = start; slot < end; slot++) {
            total += GameState.inventory[slot][1];
        }
        return total;
    }

    public static void indexRowsAlt(TableReader table, int[][] rows) {
        for (int i = 0; i < table.rowCount; i++) {
            rows[table.rows[i][0]] = table.rows[i];
        }
    }

    public static void compactSlots() {
        // Every slot is copied out and zeroed first, so slots not refilled below stay as id 0,
        // count 0.
        int[][] saved = new int[UiLayout.inventorySize][2];

        for (int i = 0; i < UiLayout.inventorySize; i++) {  // Each slot
            for (int j = 0; j < 2; j++) {
                saved[i][j] = GameState.inventory[i][j];  // Back up the slot
                GameState.inventory[i][j] = 0;  // Reset to 0 in GameState.inventory
            }
        }

        // Each destination i takes the first saved slot with a positive count, and that count is
        // then zeroed so it is not picked again. A source in a later region pushes i up to that
        // region's start, keeping items in their own region, packed at the front in their old
        // order. With regionSize 4 and filled slots 0, 2 and 5, they land in 0, 1 and 4; slots
        // with count 0 or less are dropped.
        for (int i = 0; i < UiLayout.inventorySize; i++) {
            int j = 0;
            while (j < UiLayout.inventorySize) {  // Find a saved slot that still has a count
                if (saved[j][1] <= 0) {
                    j++;
                    continue;
                }

                if (j > UiLayout.regionSize - 1 && j < UiLayout.regionSize << 1) {
                    if (i < UiLayout.regionSize) {
                        i = UiLayout.regionSize;
                    }
                } else if (j > (UiLayout.regionSize << 1) - 1 && i < UiLayout.regionSize << 1) {
                    i = UiLayout.regionSize << 1;
                }

                for (int k = 0; k < 2; k++) {
                    GameState.inventory[i][k] = saved[j][k];
                }

                saved[j][1] = 0;
                break;
            }
        }
    }

    public static int readSlots(int offset, byte[] data) {
        // Each slot is read as id then count, 4 bytes each, so slot i's id starts 8 * i bytes past
        // the original offset; every slot is overwritten.
        for (int i = 0; i < UiLayout.inventorySize; i++) {
            for (int j = 0; j < 2; j++) {
                GameState.inventory[i][j] = GameState.readInt(data, offset);
                offset += 4;
            }
        }

        // Past the slot data this skips one 4-byte field and then 8 bytes for each slot row. The
        // returned offset is 16 * inventorySize + 4 bytes past the start when slots.length equals
        // inventorySize.
        offset += 4;

        for (int i = 0; i < GameState.inventory.length; i++) {
            offset += 4;
            offset += 4;
        }

        return offset;
    }

    static int getPrizeValue(int row, int column) {
        if (GameState.prizeTable[row] != null) {
            return GameState.prizeTable[row][column];
        }
        return -1;
    }

    /**
     * Counts the slots before the first one with count 0, so a full region returns its size; after
     * compactSlots this is the number of filled slots.
     */
    public static int countFilled(int region) {
        int start, end;
        if (region == 0) {
            start = 0;
            end = UiLayout.regionSize;
        } else if (region == 1) {
            start = UiLayout.regionSize;
            end = UiLayout.regionSize << 1;
        } else {
            start = UiLayout.regionSize << 1;
            end = UiLayout.inventorySize;
        }
        for (int slot = start; slot < end; slot++) {
            if (GameState.inventory[slot][1] == 0) {
                return slot - start;
            }
        }
        return end - start;
    }

    /**
     * Only the id is compared, so a stack consumed down to 0 still matches, and a search for id 0
     * matches slots cleared by compactSlots.
     */
    public static int findSlot(int region, int itemId) {
        int start, end;
        if (region == 0) {
            start = 0;
            end = UiLayout.regionSize;
        } else if (region == 1) {
            start = UiLayout.regionSize;
            end = UiLayout.regionSize << 1;
        } else {
            start = UiLayout.regionSize << 1;
            end = UiLayout.inventorySize;
        }
        for (int i = start; i < end; i++) {
            if (GameState.inventory[i][0] == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Codes 21 to 24 map to 0 to 3; any other code gives -1.
     */
    public static int toRegionIndex(int code) {
        switch (code) {
            case 21:
                return 0;
            case 22:
                return 1;
            case 23:
                return 2;
            case 24:
                return 3;
        }
        return -1;
    }

    public static void leaveArena() {
        // Nothing happens unless menuMode is 6; the current screen is passed to leaveState before
        // changeState switches to state 5.
        if (GameState.menuMode == 6) {
            GameState.stateFlag = 0;
            GameState.selectedStage = -1;
            SpriteManager.createSpritePlayers(12, true, -1);
            GameState.transitionStep = 1;
            GameFlow.leaveState(GameState.screenId);
            GameFlow.changeState(5, true);
            SoundManager.playSoundOf(20);
        }
    }

    /**
     * Removes one unit from the first slot whose id matches; if that slot is already at 0 it
     * returns false without looking at later slots, and the slot keeps its id at count 0.
     */
    public static boolean consumeItem(int region, int itemId, int count) {
        int start, end;
        if (region == 0) {
            start = 0;
            end = UiLayout.regionSize;
        } else if (region == 1) {
            start = UiLayout.regionSize;
            end = UiLayout.regionSize << 1;
        } else {
            start = UiLayout.regionSize << 1;
            end = UiLayout.inventorySize;
        }
        for (int i = start; i < end; i++) {
            if (GameState.inventory[i][0] == itemId) {
                if (GameState.inventory[i][1] - 1 >= 0) {
                    GameState.inventory[i][1]--;
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * With regionSize 10, region 1 and index 3 give 13; index is not checked against the region's
     * size.
     */
    public static int globalIndex(int region, int index) {
        int start;
        if (region == 0) {
            start = 0;
        } else if (region == 1) {
            start = UiLayout.regionSize;
        } else {
            start = UiLayout.regionSize << 1;
        }
        return start + index;
    }

    /**
     * Region 0 uses icon group 11 and every other region uses 12.
     */
    public static int iconGroupFor(int region) {
        if (region == 0) return 11;
        return 12;
    }
}
