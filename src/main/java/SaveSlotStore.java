/**
 * Saves and restores the kingdom slot as one byte array under "KingdomAndLordsData", plus a
 * separate one-byte "tutoflag" file. saveKingdomData writes fields in a fixed order: a 24-byte
 * header, fifteen int stats, quest state and pickups, inventory and session time. saveCurrentSlot
 * and resetSlotState set the header fields first. loadKingdomData reads the same order back
 * through parseSlotHeader, readGameStats, QuestManager.loadState, Pickup.readAll and
 * Bits.readSlots. Each step takes the running offset and returns the offset after its data, so
 * both sides must keep the same order and field widths.
 */
public final class SaveSlotStore {

    public static void saveTutorialFlag() {
        // The tutorial flag is kept as a single byte in its own file, apart from the kingdom data.
        byte[] flagData;
        GameState.writeByte(flagData = new byte[1], 0, GameState.tutoFlag);
        GameState.saveFile("tutoflag", flagData);
    }

    public static void saveKingdomData() {
        // 8 times inventorySize doubled is 16 bytes per inventory row: two 4-byte ints in each of
        // the two inventory blocks.
        int inventoryBytes = 8 * (UiLayout.inventorySize << 1);
        // 84 is the 24-byte header plus fifteen 4-byte stats (gold through playCount). The other
        // terms size the quest state, 240 further bytes, a 4-byte count, 24 bytes per pickup, and
        // the inventory.
        byte[] data = new byte[84 + (1 + 4 * (33 + 10 * QuestManager.questData[QuestManager.currentQuest][5] + 1 + 16) + 240 + 4 + 24 * Pickup.pickups.size() + inventoryBytes)];
        // Each write helper returns the offset after what it wrote. The header layout is: exists
        // at 0, level at 1, other-world at 2, worldId at 3–6, newestRegion at 7–10, completedCount
        // at 11–14, savedTime at 15–22 and flags at 23. parseSlotHeader reads the same offsets.
        int offset = GameState.writeByte(data, 0, (byte) (GameState.slotExists ? 1 : 0));
        offset = GameState.writeByte(data, offset, GameState.slotLevel);
        offset = GameState.writeByte(data, offset, GameState.visitingOtherWorld ? (byte) 1 : (byte) 0);
        offset = GameState.writeInt(data, offset, GameState.worldId);
        offset = GameState.writeInt(data, offset, GameState.newestRegion);
        offset = GameState.writeInt(data, offset, QuestManager.completedCount);
        offset = GameState.writeLong(data, offset, GameState.savedTime);
        offset = GameState.writeByte(data, offset, (byte) GameState.slotFlags);
        offset = GameState.writeInt(data, offset, GameState.gold);
        offset = GameState.writeInt(data, offset, GameState.food);
        offset = GameState.writeInt(data, offset, GameState.cash);
        offset = GameState.writeInt(data, offset, GameState.energy);
        offset = GameState.writeInt(data, offset, GameState.experiencePoints);
        offset = GameState.writeInt(data, offset, GameState.playerLevel);
        offset = GameState.writeInt(data, offset, GameState.population);
        offset = GameState.writeInt(data, offset, GameState.populationCap);
        offset = GameState.writeInt(data, offset, GameState.taxRate);
        offset = GameState.writeInt(data, offset, GameState.eventId);
        offset = GameState.writeInt(data, offset, GameState.eventStep);
        offset = GameState.writeInt(data, offset, GameState.eventCount);
        offset = GameState.writeInt(data, offset, GameState.eventTotal);
        offset = GameState.writeInt(data, offset, GameState.score);
        offset = GameState.writeInt(data, offset, GameState.playCount);
        // The calls are nested so quest data is written before pickups, the same order in which
        // loadKingdomData reads them back.
        offset = Pickup.writeAll(QuestManager.saveState(offset, data), data);

        new StringBuffer().append("---------------- Inv : ON Item Save !!!! ").append(offset).append(" max count ")
                .append(UiLayout.inventorySize);
        // The inventory is written twice: a fixed block, then a length-prefixed copy
        for (int row = 0; row < UiLayout.inventorySize; row++) {
            for (int column = 0; column < 2; column++) {
                offset = GameState.writeInt(data, offset, GameState.inventory[row][column]);
            }
        }
        // The second block carries its own row count, so a reader can tell how many value pairs
        // follow.
        offset = GameState.writeInt(data, offset, GameState.inventory.length);
        for (int row = 0; row < GameState.inventory.length; row++) {
            offset = GameState.writeInt(data, GameState.writeInt(data, offset, GameState.inventory[row][0]), GameState.inventory[row][1]);
        }

        // Session time is the last field, so the returned offset is not kept.
        GameState.writeLong(data, offset, GameState.sessionTime);
        GameState.saveFile("KingdomAndLordsData", data);
    }

    /**
     * Writing right away stores byte 0 as 0, so a later parseSlotHeader reports no slot, while the
     * current stats are still written after the header.
     */
    public static void resetSlotState() {
        GameState.slotExists = false;
        GameState.slotLevel = 0;
        GameState.visitingOtherWorld = false;
        saveKingdomData();
    }

    public static void saveCurrentSlot() {
        // During a quest script, a save happens only when the script's current step has 12 at
        // index 2.
        if (!QuestScript.active || QuestScript.currentStep[2] == 12) {
            if (GameState.currentScreen != null) {
                // Lets the current screen store its state before the data is written.
                GameState.currentScreen.storeState();
            }

            GameState.slotExists = true;
            // The byte cast keeps only the low 8 bits of the level, so levels above 127 are stored
            // as negative values.
            GameState.slotLevel = (byte)GameState.playerLevel;
            saveKingdomData();
        }
    }

    /**
     * Returns 24, the offset just past the header, or -1 for null data, an exists byte other than
     * 1, or an exception while reading.
     */
    private static int parseSlotHeader(byte[] data) {
        if (data == null) {
            return -1;
        } else {
            try {
                GameState.slotExists = 1 == GameState.readByte(data, 0);
                if (!GameState.slotExists) {
                    return -1;
                }

                new StringBuffer().append("slot_exist() : ").append(GameState.slotExists);
                GameState.slotLevel = GameState.readByte(data, 1);
                new StringBuffer().append("slot_level() : ").append(GameState.slotLevel);
                // While skipFlag is set, the stored other-world flag and world id are not read, so
                // the values in memory are kept.
                if (!GameState.skipFlag) {
                    GameState.visitingOtherWorld = (GameState.readByte(data, 2) & 255) == 1;
                }

                if (!GameState.skipFlag) {
                    GameState.worldId = GameState.readInt(data, 3);
                    GameState.skipFlag = false;
                }

                GameState.newestRegion = GameState.readInt(data, 7);
                QuestManager.completedCount = GameState.readInt(data, 11);
                GameState.savedTime = GameState.readLong(data, 15);
                GameState.slotFlags = GameState.readByte(data, 23);
                return GameState.slotExists ? 24 : 24;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * GameState fields are assigned as each part is read, so a failure partway returns false with
     * the earlier values already replaced.
     */
    public static boolean loadKingdomData() {
        byte[] data = GameState.loadFile("KingdomAndLordsData");

        try {
            int headerEnd = parseSlotHeader(data);
            if (headerEnd == -1) {
                return false;
            } else {
                int offset = readGameStats(data, headerEnd);
                if (offset == -1) {
                    return false;
                } else {
                    offset = Pickup.readAll(QuestManager.loadState(offset, data), data);
                    // Bits.readSlots reads the section between the pickups and the final 8-byte
                    // session time.
                    offset = Bits.readSlots(offset, data);
                    GameState.sessionTime = GameState.readLong(data, offset);
                    offset += 8;
                    return offset != -1;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the fifteen ints in the order saveKingdomData writes them. Starting from header offset
     * 24, it returns 84.
     */
    private static int readGameStats(byte[] data, int offset) {
        if (data == null) {
            return -1;
        } else {
            GameState.gold = GameState.readInt(data, offset);
            offset += 4;
            GameState.food = GameState.readInt(data, offset);
            offset += 4;
            GameState.cash = GameState.readInt(data, offset);
            offset += 4;
            GameState.energy = GameState.readInt(data, offset);
            offset += 4;
            GameState.experiencePoints = GameState.readInt(data, offset);
            offset += 4;
            GameState.playerLevel = GameState.readInt(data, offset);
            offset += 4;
            // A stored level of 0 or below becomes 1, which keeps the levelTable lookup below from
            // using a negative index.
            if (GameState.playerLevel <= 0) {
                new StringBuffer().append("Invalid s_level: ").append(GameState.playerLevel);
                GameState.playerLevel = 1;
            }

            // Experience and its maximum are not read from the file; they restart at 0 and 500.
            GameState.experience = 0;
            GameState.experienceMax = 500;
            GameState.population = GameState.readInt(data, offset);
            offset += 4;
            GameState.populationCap = GameState.readInt(data, offset);
            offset += 4;
            GameState.taxRate = GameState.readInt(data, offset);
            offset += 4;
            GameState.eventId = GameState.readInt(data, offset);
            offset += 4;
            GameState.eventStep = GameState.readInt(data, offset);
            offset += 4;
            GameState.eventCount = GameState.readInt(data, offset);
            offset += 4;
            GameState.eventTotal = GameState.readInt(data, offset);
            offset += 4;
            GameState.score = GameState.readInt(data, offset);
            offset += 4;
            GameState.playCount = GameState.readInt(data, offset);
            offset += 4;
            // For example, with a table of length 10, level 3 reads entry 3, while level 10 falls
            // back to entry 9.
            if (GameState.playerLevel != GameState.levelTable.length) {
                GameState.nextLevelExp = GameState.levelTable[GameState.playerLevel];
            } else {
                GameState.nextLevelExp = GameState.levelTable[GameState.playerLevel - 1];
            }

            return offset;
        }
    }
}
