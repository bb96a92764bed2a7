public final class SaveSlotStore {

    public static void saveTutorialFlag() {
        byte[] flagData;
        Game.writeByte(flagData = new byte['\u0001'], 0, Game.tutoFlag);
        Game.saveFile("tutoflag", flagData);
    }

    public static void saveKingdomData() {
        int inventoryBytes = 8 * (Consts.uiMetric117 << 1);
        byte[] data = new byte[84 + (1 + 4 * (33 + 10 * Quest.questData[Quest.currentQuest][5] + 1 + 16) + 240 + 4 + 24 * Assets.entries.size() + inventoryBytes)];
        int offset = Game.writeByte(data, 0, (byte) (true == Game.slotExists ? 1 : 0));
        offset = Game.writeByte(data, offset, Game.slotLevel);
        offset = Game.writeByte(data, offset, Game.progressFlag ? (byte) 1 : (byte) 0);
        offset = Game.writeInt(data, offset, Game.worldId);
        offset = Game.writeInt(data, offset, Menu.stage);
        offset = Game.writeInt(data, offset, Quest.completedCount);
        offset = Game.writeLong(data, offset, Game.savedTime);
        offset = Game.writeInt(data, offset, Game.slotFlags);
        offset = Game.writeInt(data, offset, Game.gold);
        offset = Game.writeInt(data, offset, Game.food);
        offset = Game.writeInt(data, offset, Game.wood);
        offset = Game.writeInt(data, offset, Game.stone);
        offset = Game.writeInt(data, offset, Game.iron);
        offset = Game.writeInt(data, offset, Game.level);
        offset = Game.writeInt(data, offset, Game.population);
        offset = Game.writeInt(data, offset, Game.morale);
        offset = Game.writeInt(data, offset, Game.taxRate);
        offset = Game.writeInt(data, offset, Game.eventId);
        offset = Game.writeInt(data, offset, Game.eventStep);
        offset = Game.writeInt(data, offset, Game.eventCount);
        offset = Game.writeInt(data, offset, Game.eventTotal);
        offset = Game.writeInt(data, offset, Stats.score);
        offset = Game.writeInt(data, offset, Menu.playCount);
        offset = Assets.writeAll(Quest.saveState(offset, data), data);

        new StringBuffer().append("---------------- Inv : ON Item Save !!!! ").append(offset).append(" max count ")
                .append(Consts.uiMetric117);
        // The inventory is written twice: a fixed block, then a length-prefixed copy
        for (int row = 0; row < Consts.uiMetric117; row++) {
            for (int column = 0; column < 2; column++) {
                offset = Game.writeInt(data, offset, Game.inventory[row][column]);
            }
        }
        offset = Game.writeInt(data, offset, Game.inventory.length);
        for (int row = 0; row < Game.inventory.length; row++) {
            offset = Game.writeInt(data, Game.writeInt(data, offset, Game.inventory[row][0]), Game.inventory[row][1]);
        }

        Game.writeLong(data, offset, Game.sessionTime);
        Game.saveFile("KingdomAndLordsData", data);
    }

    public static void resetSlotState() {
        Game.slotExists = false;
        Game.slotLevel = 0;
        Game.progressFlag = false;
        saveKingdomData();
    }

    public static void saveCurrentSlot() {
        if (!Tutorial.active || Tutorial.currentStep[2] == 12) {
            if (Game.currentScreen != null) {
                Game.currentScreen.storeState();
            }

            Game.slotExists = true;
            Game.slotLevel = (byte)Game.level;
            saveKingdomData();
        }
    }

    private static int parseSlotHeader(byte[] data) {
        if (data == null) {
            return -1;
        } else {
            try {
                Game.slotExists = 1 == Game.readByte(data, 0);
                if (!Game.slotExists) {
                    return -1;
                }

                new StringBuffer().append("slot_exist() : ").append(Game.slotExists);
                Game.slotLevel = (byte)Game.readByte(data, 1);
                new StringBuffer().append("slot_level() : ").append(Game.slotLevel);
                if (!Game.skipFlag) {
                    Game.progressFlag = (Game.readByte(data, 2) & 255) == 1;
                }

                if (!Game.skipFlag) {
                    Game.worldId = Game.readInt(data, 3);
                    Game.skipFlag = false;
                }

                Menu.stage = Game.readInt(data, 7);
                Quest.completedCount = Game.readInt(data, 11);
                Game.savedTime = Game.readLong(data, 15);
                Game.slotFlags = Game.readByte(data, 23);
                return Game.slotExists ? 24 : 24;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    public static boolean loadKingdomData() {
        byte[] data = Game.loadFile("KingdomAndLordsData");

        try {
            int headerEnd = parseSlotHeader(data);
            if (headerEnd == -1) {
                return false;
            } else {
                int offset = readGameStats(data, headerEnd);
                if (offset == -1) {
                    return false;
                } else {
                    offset = Assets.readAll(Quest.loadState(offset, data), data);
                    offset = Bits.alignTo(offset, data);
                    Game.sessionTime = Game.readLong(data, offset);
                    offset += 8;
                    return offset != -1;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static int readGameStats(byte[] data, int offset) {
        if (data == null) {
            return -1;
        } else {
            Game.gold = Game.readInt(data, offset);
            offset += 4;
            Game.food = Game.readInt(data, offset);
            offset += 4;
            Game.wood = Game.readInt(data, offset);
            offset += 4;
            Game.stone = Game.readInt(data, offset);
            offset += 4;
            Game.iron = Game.readInt(data, offset);
            offset += 4;
            Game.level = Game.readInt(data, offset);
            offset += 4;
            if (Game.level <= 0) {
                new StringBuffer().append("Invalid s_level: ").append(Game.level);
                Game.level = 1;
            }

            Game.experience = 0;
            Game.experienceMax = 500;
            Game.population = Game.readInt(data, offset);
            offset += 4;
            Game.morale = Game.readInt(data, offset);
            offset += 4;
            Game.taxRate = Game.readInt(data, offset);
            offset += 4;
            Game.eventId = Game.readInt(data, offset);
            offset += 4;
            Game.eventStep = Game.readInt(data, offset);
            offset += 4;
            Game.eventCount = Game.readInt(data, offset);
            offset += 4;
            Game.eventTotal = Game.readInt(data, offset);
            offset += 4;
            Stats.score = Game.readInt(data, offset);
            offset += 4;
            Menu.playCount = Game.readInt(data, offset);
            offset += 4;
            if (Game.level != Game.levelTable.length) {
                Game.levelLimit = Game.levelTable[Game.level];
            } else {
                Game.levelLimit = Game.levelTable[Game.level - 1];
            }

            return offset;
        }
    }
}
