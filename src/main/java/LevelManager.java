// LevelManager.java — game logic: levels, shop, battle setup
public final class LevelManager {
    /**
     * Uses the first of four slots whose id is not -1 and looks up its label at id + 1. Returns a
     * single space when all four are -1.
     */
    static String getActiveLabel() {
        for (int i = 0; i < 4; i++) {
            if (GameState.slotIds[i] != -1)
                return GameState.getLabel(GameState.slotIds[i] + 1, GameState.billingLabels);
        }
        return " ";
    }

    /**
     * Frames are reapplied before each of the three layers is reset and given its stored value.
     */
    static void restoreTileLayers() {
        applyLayerFrames();
        for (int i = 0; i < 3; i++) {
            Sprite.resetLayer(i);
            Sprite.setLayerValue(i, GameState.layerValues[i]);
        }
    }

    /**
     * Returns the first fighter with hp > 0. While playerActing it searches [teamSize,
     * fighterCount), otherwise [0, teamSize), and it returns -1 if none. Every searched slot must
     * be non-null.
     */
    public static int findLivingFighter() {
        if (GameState.playerActing) {
            for (int i = UiLayout.teamSize; i < UiLayout.fighterCount; i++)
                if (GameState.fighters[i].hp > 0)
                    return i;
        } else {
            for (int i = 0; i < UiLayout.teamSize; i++)
                if (GameState.fighters[i].hp > 0)
                    return i;
        }
        return -1;
    }

    /**
     * Slots 0–5 map to the even codes 10–20 (code = 10 + 2 × slot, so slot 3 gives 16). codeToSlot
     * is the inverse, and both return -1 outside that set.
     */
    public static int slotToCode(int slot) {
        switch (slot) {
        case 0:
            return 10;
        case 1:
            return 12;
        case 2:
            return 14;
        case 3:
            return 16;
        case 4:
            return 18;
        case 5:
            return 20;
        default:
            return -1;
        }
    }

    /**
     * Each id packs two fields: the bits above bit 9 and the low 10 bits, so 2053 gives
     * setFrame(2, 5). An id of -1 marks an empty cell and is skipped, as is a null sprite.
     */
    static void applyLayerFrames() {
        for (int j = 0; j < 3; j++) {
            for (int k = 0; k < Sprite.layerIds[j].length; k++) {
                Sprite sprite = Sprite.layerSprites[j][k];
                short id = Sprite.layerIds[j][k];
                if (sprite != null && id != -1)
                    sprite.setFrame(id >> 10, id & 1023);
            }
        }
    }

    /**
     * One gem trades for 1000 gold: direction 1 buys gems with gold, and any other value sells
     * gems. A cost of 5 moves 5 gems against 5000 gold. On a shortfall nothing changes and nothing
     * is saved.
     */
    static void exchangeCurrency(int costIndex, int direction) {
        GameState.cost = GameState.costs[costIndex];
        if (direction == 1) {
            // The product is widened to long for this comparison.
            if (GameState.gold < GameState.cost * 1000L) {
                SoundManager.playSoundOf(20);
                SessionState.showDialog(1, 12313);
                return;
            }
            GameState.cash += GameState.cost;
            GameState.gold -= GameState.cost * 1000;
            GameState.mode = 6;
            SoundManager.playSoundOf(19);
        } else {
            if (GameState.cash < GameState.cost) {
                SoundManager.playSoundOf(20);
                SessionState.showDialog(1, 12314);
                return;
            }
            GameState.cash -= GameState.cost;
            GameState.gold += GameState.cost * 1000;
            GameState.mode = 7;
            SoundManager.playSoundOf(19);
        }
        SaveSlotStore.saveCurrentSlot();
    }

    /**
     * All six fighters must be present. Slots 0–2 all out means a loss and slots 3–5 all out a
     * win; when both hold on the same check, the win is applied last and stands.
     */
    public static boolean isBattleOver() {
        if (GameState.fighters[0] != null && GameState.fighters[1] != null && GameState.fighters[2] != null
                && GameState.fighters[3] != null && GameState.fighters[4] != null && GameState.fighters[5] != null) {
            boolean playersOut = (GameState.fighters[0].hp == 0) && GameState.fighters[1].hp == 0
                    && GameState.fighters[2].hp == 0;
            boolean enemiesOut = (GameState.fighters[3].hp == 0) && GameState.fighters[4].hp == 0
                    && GameState.fighters[5].hp == 0;
            if (playersOut)
                GameState.won = false;
            if (enemiesOut) {
                GameState.won = true;
                // Random mode pays 200 per wave, so wave 4 gives 800.
                if (GameState.randomMode)
                    GameState.battleReward = (GameState.playerLevel * 100) << 1;
                else
                    GameState.battleReward = MenuController.getStageValue(GameState.stage, 5);
            }
            if (playersOut || enemiesOut) {
                return true;
            }
        }
        return false;
    }

    public static void spawnUnits() {
        if (GameState.playerActing) {
            // Read before the row's remaining count is decremented, so the row's last unit is
            // still placed even when the row is then dropped.
            int code = GameState.inventory[GameState.listCursor][0];
            if (GameState.fighters[GameState.slotIndex] != null) {
                Bits.addItem(0, GameState.fighters[GameState.slotIndex].soldierId, 1);
                GameState.fighters[GameState.slotIndex] = null;
            }
            GameState.inventory[GameState.listCursor][1]--;
            // An emptied row is removed. If listCursor now lies past the last row, rowShift drops by
            // one and listCursor with it; when rowShift would go below 0 it stays 0 and
            // moveListCursorBack runs instead.
            if (GameState.inventory[GameState.listCursor][1] <= 0) {
                Bits.compactSlots();
                int lastRow = Bits.countFilled(0) - 1;
                if (GameState.listCursor > lastRow) {
                    SpriteManager.rowShift--;
                    if (SpriteManager.rowShift < 0) {
                        MenuController.moveListCursorBack();
                        SpriteManager.rowShift = 0;
                    } else {
                        GameState.listCursor--;
                    }
                }
            }
            Fighter fighter = new Fighter(GameState.slotIndex, code);
            GameState.fighters[GameState.slotIndex] = fighter;
            GameState.fighters[GameState.slotIndex].startWalk(0, GameState.fighters[GameState.slotIndex].posY,
                    GameState.fighters[GameState.slotIndex].posX, GameState.fighters[GameState.slotIndex].posY);
            return;
        }
        if (QuestScript.active) {
            GameState.fighters[3] = new Fighter(3, 6);
            GameState.fighters[4] = new Fighter(4, 7);
            GameState.fighters[5] = new Fighter(5, 5);
            return;
        }
        int base = 3;
        // enemy indexes stageData columns 2–4, while base indexes fighter slots 3–5.
        for (int enemy = 2; enemy <= 4; enemy++) {
            int typeCode;
            if (GameState.randomMode && !QuestScript.active) {
                int[] pool = new int[10];
                int poolLen = 0;
                for (int i = 0; i < pool.length; i++) {
                    // Type ids 0–9 qualify once their field 4 is at most playerLevel. At least one
                    // must qualify, since an empty pool makes the modulo divide by zero and throw
                    // ArithmeticException.
                    if (Bits.getSoldierValue(i, 4) <= GameState.playerLevel)
                        pool[poolLen++] = i;
                }
                typeCode = pool[GameState.randomInt(0, 100) % poolLen];
            } else {
                typeCode = GameState.stageData[GameState.stage][enemy];
            }
            Fighter fighter = new Fighter(base, typeCode);
            GameState.fighters[base] = fighter;
            base++;
        }
    }

    /**
     * Walks turnOrder circularly from base and writes the side of each fighter with hp > 0 until
     * turnOrderSize entries are filled or screenId becomes 37. Only such fighters advance dest, so
     * at least one is needed for the loop to end. One fighter may be written several times as the
     * walk wraps.
     */
    public static void fillTurnQueue(int dest, int base) {
        while (GameState.screenId != 37 && dest < UiLayout.turnOrderSize) {
            if (GameState.fighters[GameState.turnOrder[base]].hp > 0) {
                GameState.turnQueue[dest] = GameState.fighters[GameState.turnOrder[base]].slot;
                dest++;
            }
            base++;
            base %= UiLayout.turnOrderSize;
        }
    }

    public static int codeToSlot(int code) {
        switch (code) {
        case 10:
            return 0;
        case 12:
            return 1;
        case 14:
            return 2;
        case 16:
            return 3;
        case 18:
            return 4;
        case 20:
            return 5;
        default:
            return -1;
        }
    }

    /**
     * Built once, and only while turnOrder is null. Each pass takes the highest initiative among the
     * unused indices. The strict < keeps the earlier candidate on ties, so the scan direction
     * decides ties. With initiatives 5, 7, 5 the ascending scan gives 1, 0, 2 and the descending
     * scan gives 1, 2, 0. All fighters must be non-null.
     */
    public static void buildTurnOrder() {
        int[] srcIdx = new int[UiLayout.fighterCount];
        if (GameState.turnOrder == null) {
            GameState.turnOrder = new int[UiLayout.fighterCount];
            // Quests always use the ascending scan; otherwise an odd roll selects the descending
            // one.
            boolean ascending = (GameState.randomInt(0, UiLayout.fighterCount) % 2 != 0) && !QuestScript.active ? false
                    : true;
            if (ascending) {
                for (int i = 0; i < UiLayout.fighterCount; i++) {
                    srcIdx[i] = i;
                }
            } else {
                for (int i = 0; i < UiLayout.fighterCount; i++) {
                    srcIdx[i] = UiLayout.fighterCount - i - 1;
                }
            }
            int bestIdx = -1;
            int firstIdx = -1;
            for (int out = 0; out < UiLayout.fighterCount; out++) {
                for (int i = 0; i < UiLayout.fighterCount; i++) {
                    if (srcIdx[i] != -1) {
                        firstIdx = i;
                        break;
                    }
                }
                for (int i = 0; i < UiLayout.fighterCount; i++) {
                    if (srcIdx[i] != -1) {
                        if (i == firstIdx) {
                            GameState.turnOrder[out] = srcIdx[i];
                            bestIdx = i;
                        } else if (GameState.fighters[GameState.turnOrder[out]].initiative < GameState.fighters[srcIdx[i]].initiative) {
                            GameState.turnOrder[out] = srcIdx[i];
                            bestIdx = i;
                        }
                    }
                }
                if (bestIdx != -1) {
                    // Marks the chosen index as used so later passes skip it.
                    srcIdx[bestIdx] = -1;
                    bestIdx = -1;
                }
            }
        }
    }

    /**
     * Called only by the tutorial's battle button, after it has set mapMode, mapArea, stageNo and
     * turnCount and before the slot is saved. The code shows no work for it, so it does nothing.
     */
    static void initField() {
    }

    public static void resetRound() {
        GameState.activeMember = 0;
        GameState.defender = -1;
        GameState.slotIndex = 0;
        GameState.turnActive = false;
        GameState.playerActing = false;
        GameState.arenaLocked = false;
        GameState.turnStep = 0;
        GameState.lastTargetSlot = -1;
        if (GameState.screenId == 37) {
            // A critical needs rollValue below critLevelLimit and a roll of at least rollValue ×
            // critChanceStep. With a step of 10 and rollValue 3, the roll must reach 30.
            GameState.critical = GameState.rollValue <= UiLayout.critLevelLimit - 1
                    && GameState.randomInt(0, 100) >= GameState.rollValue * UiLayout.critChanceStep;
            GameState.arenaPhase = 2;
            GameState.arenaTimer = UiLayout.roundTime;
            GameState.fighters[0].startWalk(0, 120, GameState.fighters[0].posX + GameState.fighters[0].moveDx,
                    GameState.fighters[0].posY + GameState.fighters[0].moveDy);
            GameState.fighters[3].startWalk(128, 40, GameState.fighters[3].posX + GameState.fighters[3].moveDx,
                    GameState.fighters[3].posY + GameState.fighters[3].moveDy);
        }
    }

    public static void initBattle() {
        if (GameState.fighters == null)
            GameState.fighters = new Fighter[UiLayout.fighterCount];
        // Every slot is emptied so spawnUnits and the null checks elsewhere start from an empty
        // array.
        for (int i = 0; i < UiLayout.fighterCount; i++)
            GameState.fighters[i] = null;
        if (GameState.screenId != 37) {
            SpriteManager.currentSlot = 31;
            SpriteManager.rowShift = 0;
            // playerActing must be false while spawnUnits runs so it fills the enemy side; it is set to
            // true only afterwards.
            GameState.playerActing = false;
        }
        Bits.compactSlots();
        spawnUnits();
        GameState.arenaPhase = 0;
        if (GameState.screenId != 37) {
            GameState.listCursor = 0;
            GameState.slotIndex = 0;
            GameState.arenaLocked = false;
            GameState.playerActing = true;
            GameState.pendingReset = false;
        } else {
            GameState.critical = false;
            // The arena puts the player's first soldier kind against enemy 3; it stays in the list.
            GameState.fighters[0] = new Fighter(0, GameState.inventory[0][0]);
            resetRound();
        }
    }

    public static int getWheelSlot() {
        return GameState.screenId == 37 ? GameState.slotIndex % UiLayout.arenaSlotCount : GameState.slotIndex % UiLayout.fighterCount;
    }

    /**
     * Unlike exchangeCurrency, the credit is cost itself, with no 1000 multiplier.
     */
    static void awardReward() {
        if (GameState.direction == 1) {
            GameState.cash += GameState.cost;
            GameState.mode = 6;
        } else {
            GameState.gold += GameState.cost;
            GameState.mode = 7;
        }
        GameState.pendingAmount = 0;
        SaveSlotStore.saveCurrentSlot();
        return;
    }

    /**
     * Retries until it lands on a player slot with hp != 0; at least one must exist, or the
     * recursion never ends.
     */
    public static int pickRandomLivingPlayer() {
        int slot = GameState.randomInt(0, 100) % UiLayout.teamSize;
        if (GameState.fighters[slot].hp == 0)
            slot = pickRandomLivingPlayer();
        return slot;
    }

    /**
     * Returns the name of the first of slots 1–4 with non-empty "Cash" text, or a single space
     * when none has any.
     */
    static String getFirstNonEmptyLabel() {
        String text = null;
        for (int i = 0; i < 4; i++) {
            String cash = GameState.getText(i + 1, "Cash");
            if (cash != null && !"".equals(cash) && !"".equals(cash)) {
                text = GameState.getName(i + 1);
                break;
            }
        }
        return text == null ? " " : text;
    }

    public static void onBattleEnd() {
        if (GameState.screenId == 37) {
            GameState.arenaPhase = 6;
        } else {
            MenuController.returnLivingUnits();
            GameState.busy = false;
            SpriteManager.dirty = true;
            SpriteManager.mapMenuState = 0;
            if (GameState.won && !GameState.randomMode) {
                // Uses the streak from before this wave's update below. For example, newestRegion 2
                // and battleStageIndex 1 give 6 + 1 + 11408 = 11415.
                if (GameState.streak == 2 && GameState.battleStageIndex == GameState.newestStage) {
                    GameState.winNoticePending = true;
                    SessionState.showDialog(1, GameState.newestRegion * 3 + GameState.battleStageIndex + 11408);
                } else {
                    GameState.targetScreen = 39;
                    SpriteManager.createSpritePlayers(12, true, -1);
                    GameFlow.leaveState(GameState.screenId);
                    GameFlow.changeState(5, true);
                }
                // Streak, misses and newestStage change only when battleRegion equals newestRegion.
                if (GameState.battleRegion == GameState.newestRegion) {
                    if (GameState.battleRegion >= 3)
                        GameState.newestRegionStages = 5;
                    else
                        GameState.newestRegionStages = 3;
                    // A streak point needs lastTarget at or past target; misses fall back to 0 on
                    // reaching 3.
                    if (GameState.lastTarget >= GameState.newestStage)
                        GameState.streak++;
                    else
                        GameState.misses++;
                    if (GameState.misses >= 3)
                        GameState.misses = 0;
                    // Runs before the streak is reset below, so it still sees the streak of 3.
                    if (GameState.questActive && GameState.streak >= 3)
                        QuestManager.onBossBattle(GameState.battleRegion, GameState.lastTarget);
                    if (GameState.streak >= 3) {
                        GameState.newestStage++;
                        GameState.streak = 0;
                    }
                    // Past the region's last stage the next region opens at its first stage, while
                    // newestRegion < 4; from 4 on newestStage keeps climbing.
                    if (GameState.newestStage >= GameState.newestRegionStages && GameState.newestRegion < 4) {
                        GameState.newestStage = 0;
                        GameState.newestRegion++;
                    }
                }
            } else {
                if (GameState.randomMode && GameState.won && GameState.questActive)
                    QuestManager.onRandomBattle();
                GameState.targetScreen = 39;
                SpriteManager.createSpritePlayers(12, true, -1);
                GameFlow.leaveState(GameState.screenId);
                GameFlow.changeState(5, true);
            }
            GameState.arenaPhase = 0;
            if (QuestScript.active && QuestScript.currentStep[2] == 19)
                QuestScript.advance();
        }
        if (!SoundManager.allowSfx)
            SoundManager.playSoundOf(20);
    }

    /**
     * Attack is attack, plus a type-advantage percentage when the attacker's field 11 matches
     * the defender's variant, plus a skill percentage when its effectItem has effect type 2.
     * Defense mirrors this with defense and effect type 3. Integer division truncates each
     * bonus, so 40 × 25 / 100 adds 10. The result is not clamped and can be zero or negative.
     * defender must hold a fighter index, and resetRound leaves it at -1.
     */
    public static int computeDamage() {
        int attacker = GameState.turnOrder[GameState.activeMember];
        int atkBonus = 0;
        boolean hasAtkAdvantage = Bits.getSoldierValue(GameState.fighters[attacker].soldierId, 11) == GameState.fighters[GameState.defender].variant;
        if (hasAtkAdvantage)
            atkBonus = GameState.fighters[attacker].attack * UiLayout.advantageAttackPercent / 100;
        int atkSkill = 0;
        boolean hasAtkBoost = BoardController.getItemValue(GameState.fighters[attacker].effectItem, 3) == 2;
        if (hasAtkBoost)
            atkSkill = GameState.fighters[attacker].attack * BoardController.getItemValue(GameState.fighters[attacker].effectItem, 2) / 100;
        int defBonus = 0;
        boolean hasDefAdvantage = Bits.getSoldierValue(GameState.fighters[GameState.defender].soldierId, 11) == GameState.fighters[attacker].variant;
        if (hasDefAdvantage)
            defBonus = GameState.fighters[GameState.defender].defense * UiLayout.advantageDefensePercent / 100;
        int defSkill = 0;
        boolean hasDefBoost = BoardController.getItemValue(GameState.fighters[GameState.defender].effectItem, 3) == 3;
        if (hasDefBoost)
            defSkill = GameState.fighters[GameState.defender].defense * BoardController.getItemValue(GameState.fighters[GameState.defender].effectItem, 2) / 100;
        int raw = (GameState.fighters[attacker].attack + atkBonus + atkSkill)
                - (GameState.fighters[GameState.defender].defense + defBonus + defSkill);
        if (QuestScript.active) {
            if (GameState.turnOrder[GameState.activeMember] < UiLayout.teamSize)
                raw = raw * UiLayout.playerDamagePercent / 100;
            else
                raw = raw * UiLayout.enemyDamagePercent / 100;
        } else if (GameState.randomInt(0, 100) % UiLayout.critChanceDivisor == 0) {
            // Quests scale damage by side and never roll this. The critical adds half with the
            // shift truncating, so 10 becomes 15 and 7 becomes 10.
            raw += raw >> 1;
        }
        return raw;
    }

    /**
     * Unlike restoreTileLayers, frames are not reapplied here.
     */
    static void reloadGrid() {
        Sprite.resetLayers();
        for (int i = 0; i < 3; i++)
            Sprite.setLayerValue(i, GameState.layerValues[i]);
    }

    /**
     * Clears only effects of type 1 or 4, so the type 2 and 3 boosts read by computeDamage
     * persist. Only the player team is scanned unless forceFull, and every scanned slot must be
     * non-null.
     */
    public static void clearTimedEffects(boolean forceFull) {
        int count = forceFull ? UiLayout.fighterCount : UiLayout.teamSize;
        for (int i = 0; i < count; i++) {
            int effectType = BoardController.getItemValue(GameState.fighters[i].effectItem, 3);
            if (effectType == 1 || effectType == 4)
                GameState.fighters[i].effectItem = -1;
        }
        GameState.effectStep = 0;
        GameState.effectTarget = -1;
        GameState.selecting = false;
    }
}
