/**
 * Handles menu cursor movement and the actions taken on the selected entry, all through the shared
 * slot id in SpriteManager.currentSlot. Several slot layouts are in use: the map page with slots
 * 21 to 24, the stage list 31 to 35, the tier chain 3, 7 and 12, the 2x2 offer layout 16, 21, 26
 * and 31, and the fighter grid 6 to 36. The move methods rewrite currentSlot only for slots listed
 * in their switch, so any other slot stays where it is. The action methods read the slot at call
 * time: startArenaRound charges and rolls prizes, buyEnergyOffer sells energy, selectStage
 * resolves a stage row, and returnToKingdom leaves for state 5. stageSlotToIndex,
 * indexToStageSlot, tierOfSlot and gridSlotToFighter convert slot ids to the indexes the other
 * methods use.
 */
final public class MenuNavigator {
    public static void startArenaRound() {
        // menuKind is set before the cash check. It stays set even when the purchase is refused
        // below.
        GameState.menuKind = tierOfSlot(SpriteManager.currentSlot);

        // The cost is 5 for kind 2 and 2 for kind 1. Kind 0 also gets 5 here, but the code never
        // charges it.
        int needed = 5;
        if (GameState.menuKind == 1) {
            needed = 2;
        }

        // Only kinds 1 and 2 can be refused, so kind 0 always proceeds free. For example, cash 3
        // with kind 2 gives 3 - 5 < 0, so the method returns before any charge, prize roll or
        // state change. Cash equal to the cost passes.
        if ((GameState.cash - needed) < 0) {
            if (GameState.menuKind == 2 || GameState.menuKind == 1) {
                StageSetup.showCannotAfford(1);
                return;
            }
        }

        // These charges must match needed above, or a player could pass the check and still be
        // charged more than they have.
        if (GameState.menuKind == 2) {
            Economy.addCash(-5);
        } else if (GameState.menuKind == 1) {
            Economy.addCash(-2);
        }

        int kind = GameState.menuKind;
        // Each item owns a block of freePrizeRange + cheapPrizeRange + dearPrizeRange values. Kind 0
        // searches the first range, kind 1 the second and kind 2 the third. For example, with
        // sizes 4, 3 and 2, item 1 of kind 1 searches from 13 up to 16.
        for (int itemIndex = 0; itemIndex < UiLayout.arenaPrizeCount; ++itemIndex) {
            // These are the kind 0 defaults. Kind 2 passes both ifs below, and the second if
            // overwrites what the first one set.
            int slotOffset = 0;
            int rangeDistance = UiLayout.freePrizeRange;

            if (kind > 0) {
                slotOffset = UiLayout.freePrizeRange;
                rangeDistance = UiLayout.cheapPrizeRange;
            }

            if (kind > 1) {
                slotOffset = UiLayout.freePrizeRange + UiLayout.cheapPrizeRange;
                rangeDistance = UiLayout.dearPrizeRange;
            }

            // each item owns a block of three consecutive ranges; pick the one for the current kind
            int startSearch = itemIndex * (UiLayout.freePrizeRange + UiLayout.cheapPrizeRange + UiLayout.dearPrizeRange);
            startSearch += slotOffset;
            int endSearch = startSearch + rangeDistance;
            // Each item gets one independent draw from its own block. arenaPrizes must therefore
            // hold at least arenaPrizeCount entries.
            GameState.arenaPrizes[itemIndex] = GameState.randomInt(startSearch, endSearch);
        }

        // The current screen is left before the new one is entered. State 37 is one of the two
        // screens where BoardController.updateFighters runs, and there defeated fighters drop no
        // pickup.
        GameFlow.leaveState(GameState.screenId);
        GameFlow.changeState(37, true);
        SoundManager.playSoundOf(15);
    }

    /**
     * On page 0 only slot 22 moves right, to 23, and only then does the sound play. Any other page
     * or slot changes nothing.
     */
    public static void moveMapCursorRight() {
        if (GameState.battleMapPage == 0) {
            switch (SpriteManager.currentSlot) {
                case 22:
                    SpriteManager.currentSlot = 23;
                    SoundManager.playSoundOf(20);
                default:
                    break;
            }
        }
    }

    /**
     * While unlocked, only 22 and 23 move. While locked, the slot steps forward through 31..35 as
     * long as its index is below the limit. The limit is openStageLimit when the region (questRegion) is
     * at least openRegionLimit, and regionStageCount - 1 otherwise. A sound plays only when the slot actually
     * changed.
     */
    public static void moveMapCursorDown() {
        // The starting slot is kept so the sound below plays only when a case actually moved the
        // cursor.
        int startSlot = SpriteManager.currentSlot;

        // On page 0, down takes 22 to 21 and 23 to 24. Other page 0 slots stay put.
        if (GameState.battleMapPage == 0) {
            switch (SpriteManager.currentSlot) {
                case 22:
                    SpriteManager.currentSlot = 21;
                    break;
                case 23:
                    SpriteManager.currentSlot = 24;
                    break;
            }
        } else {
            if (GameState.questRegion >= GameState.openRegionLimit) {
                // For example, with openStageLimit 2, slot 32 (index 1) steps to 33, while slot 33
                // (index 2) stays.
                if (stageSlotToIndex(SpriteManager.currentSlot) < GameState.openStageLimit) {
                    SpriteManager.currentSlot++;
                }
            } else if (stageSlotToIndex(SpriteManager.currentSlot) < GameState.regionStageCount - 1) {
                SpriteManager.currentSlot++;
            }
        }

        if (startSlot != SpriteManager.currentSlot) {
            SoundManager.playSoundOf(20);
        }

    }

    /**
     * The four tiers form a 2x2 layout of slots 16, 21, 26 and 31. Their prices are 5, 8, 10 and
     * 14, and they add 5, 10, 15 and 25 energy. A purchase needs cash of at least the price. Any
     * other slot, or too little cash, plays sound 20 and goes to level 1 without a charge.
     */
    public static void buyEnergyOffer() {
        String message;
        String formatted;

        // Each tier checks the slot and the cash together. Because the cash must be at least the
        // price, cash can never go below zero from this charge.
        if (SpriteManager.currentSlot == 16 && GameState.cash >= 5) {
            // Sound 19 marks a successful purchase. The failure path plays sound 20 instead.
            SoundManager.playSoundOf(19);
            Economy.addCash(-5);
            WaveController.addEnergy(5, true);

            // The message is filled in with the energy added, not with the price.
            message = ViewportHelper.getLocalizedText(11402);
            formatted = String.valueOf(5);
            // The dialog text is built by substituting the energy amount into the localized
            // message.
            SessionState.showDialogText(1, GameState.formatText(message, new String[]{formatted}));
            return;
        }

        // second tier price
        if (SpriteManager.currentSlot == 21 && GameState.cash >= 8) {
            SoundManager.playSoundOf(19);
            // The second tier charges 8 and adds 10 energy, so the dialog shows 10.
            Economy.addCash(-8);
            WaveController.addEnergy(10, true);

            message = ViewportHelper.getLocalizedText(11402);
            formatted = String.valueOf(10);
            SessionState.showDialogText(1, GameState.formatText(message, new String[]{formatted}));
            return;
        }

        // third tier price
        if (SpriteManager.currentSlot == 26 && GameState.cash >= 10) {
            SoundManager.playSoundOf(19);
            // The third tier charges 10 and adds 15 energy.
            Economy.addCash(-10);
            WaveController.addEnergy(15, true);

            message = ViewportHelper.getLocalizedText(11402);
            formatted = String.valueOf(15);
            SessionState.showDialogText(1, GameState.formatText(message, new String[]{formatted}));
            return;
        }

        // fourth tier price
        if (SpriteManager.currentSlot == 31 && GameState.cash >= 14) {
            SoundManager.playSoundOf(19);
            // The fourth tier charges 14 and adds 25 energy.
            Economy.addCash(-14);
            WaveController.addEnergy(25, true);

            message = ViewportHelper.getLocalizedText(11402);
            formatted = String.valueOf(25);
            SessionState.showDialogText(1, GameState.formatText(message, new String[]{formatted}));
            return;
        }

        // This is reached for any slot outside the four tiers, or for too little cash. For
        // example, slot 31 with cash 13 lands here with nothing charged.
        SoundManager.playSoundOf(20);
        StageSetup.showCannotAfford(1);
    }

    /**
     * Like startArenaRound, this applies the current state command before the state changes.
     */
    public static void returnToKingdom() {
        // Setting selectedStage to -1 clears any stage choice before the kingdom screen is built.
        GameState.selectedStage = -1;
        SpriteManager.createSpritePlayers(12, true, -1);
        // transitionStep is set before the state change, so the new state sees it as 1.
        GameState.transitionStep = 1;
        GameFlow.leaveState(GameState.screenId);
        // The state is left first and then state 5 is entered, the same order startArenaRound
        // uses.
        GameFlow.changeState(5, true);
        SoundManager.playSoundOf(20);
    }


    /**
     * Inverse of indexToStageSlot. Slots 31..35 map to 0..4, and anything else maps to -1.
     */
    public static int stageSlotToIndex(int state) {
        switch (state) {
            case 31:
                return 0;
            case 32:
                return 1;
            case 33:
                return 2;
            case 34:
                return 3;
            case 35:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Steps back along 12, 7, 3. moveTierForward walks the same chain forward.
     */
    public static void moveTierBack() {
        // Slot 3 has no case, so it stays at the start of the chain.
        switch (SpriteManager.currentSlot) {
            case 7:
                SpriteManager.currentSlot = 3;
                break;
            case 12:
                SpriteManager.currentSlot = 7;
                break;
        }
    }

    /**
     * Moves right in the 2x2 tier layout (16 to 21, 26 to 31). moveOfferLeft does the reverse.
     */
    public static void moveOfferRight() {
        // Slots 21 and 31 are already in the right column and stay.
        switch (SpriteManager.currentSlot) {
            case 16:
                SpriteManager.currentSlot = 21;
                break;
            case 26:
                SpriteManager.currentSlot = 31;
                break;
        }
    }

    /**
     * Moves down in the 2x2 tier layout (16 to 26, 21 to 31). moveOfferUp does the reverse.
     */
    public static void moveOfferDown() {
        // Slots 26 and 31 are already in the bottom row and stay.
        switch (SpriteManager.currentSlot) {
            case 16:
                SpriteManager.currentSlot = 26;
                break;
            case 21:
                SpriteManager.currentSlot = 31;
                break;
        }
    }


    /**
     * Maps grid slots to fighter indexes. The column reached by moveGridRight (24, 30, 36) gives
     * fighters 0 to 2 from top to bottom. The column reached by moveGridLeft (6, 12, 18) gives 3
     * to 5. Any other slot gives -1.
     */
    public static int gridSlotToFighter(int state) {
        switch (state) {
            case 24:
                return 0;
            case 30:
                return 1;
            case 36:
                return 2;
            case 6:
                return 3;
            case 12:
                return 4;
            case 18:
                return 5;
            default:
                return -1;
        }
    }

    // cases fall through on purpose: later switches only matter for targets not handled earlier
    public static boolean isAllowedTransition(int from, int to) {
        // Traced through the fall-through, the result is true only for target 31 from any of 0 to
        // 3, and for targets 32 and 33 from 2. Every other pair returns false, including any from
        // value outside 0 to 3, either inside a switch or at default. For example, 0 to 34 matches
        // nothing in the first three inner switches and returns false in case 3.
        switch (from) {
            case 0:
                switch (to) {
                    case 32:
                        return false;
                    case 31:
                        return true;
                    case 33:
                        return false;
                }
            case 1:
                switch (to) {
                    case 32:
                        return false;
                    case 31:
                        return true;
                    case 33:
                        return false;
                }
            case 2:
                switch (to) {
                    case 32:
                        return true;
                    case 31:
                        return true;
                    case 33:
                        return true;
                }
            case 3:
                switch (to) {
                    case 32:
                        return false;
                    case 31:
                        return true;
                    case 33:
                        return false;
                    case 34:
                        return false;
                    case 35:
                        return false;
                }


            default:
                return false;
        }
    }

    /**
     * Grid slots run from 6 to 36 in steps of 6. This moves up one step, moveGridDown moves down
     * one, and moveGridRight and moveGridLeft jump three steps. Nothing moves unless the grid is
     * enabled, and a sound plays only on a real move.
     */
    public static void moveGridUp() {
        // The enabled check comes before the starting slot is captured, so a disabled grid neither
        // moves nor plays a sound.
        if (!GameState.gridEnabled) {
            return;
        }

        int startSlot = SpriteManager.currentSlot;
        // Slot 6 is the top row and has no case, so it stays.
        switch (SpriteManager.currentSlot) {
            case 12:
                SpriteManager.currentSlot = 6;
                break;
            case 18:
                SpriteManager.currentSlot = 12;
                break;
            case 24:
                SpriteManager.currentSlot = 18;
                break;
            case 30:
                SpriteManager.currentSlot = 24;
                break;
            case 36:
                SpriteManager.currentSlot = 30;
                break;
        }

        if (startSlot != SpriteManager.currentSlot) {
            SoundManager.playSoundOf(20);
        }

    }

    /**
     * This reverses moveOfferRight. Slots 16 and 26 are already in the left column and stay.
     */
    public static void moveOfferLeft() {
        switch (SpriteManager.currentSlot) {
            case 21:
                SpriteManager.currentSlot = 16;
                break;
            case 31:
                SpriteManager.currentSlot = 26;
        }
    }

    public static void moveGridDown() {
        if (!GameState.gridEnabled) {
            return;
        }

        int startSlot = SpriteManager.currentSlot;
        // Slot 36 is the bottom row and has no case, so it stays.
        switch (SpriteManager.currentSlot) {
            case 6:
                SpriteManager.currentSlot = 12;
                break;
            case 12:
                SpriteManager.currentSlot = 18;
                break;
            case 18:
                SpriteManager.currentSlot = 24;
                break;
            case 24:
                SpriteManager.currentSlot = 30;
                break;
            case 30:
                SpriteManager.currentSlot = 36;
                break;
        }

        if (startSlot != SpriteManager.currentSlot) {
            SoundManager.playSoundOf(20);
        }
    }

    public static void moveTierForward() {
        // Slot 12 is the end of the chain and stays.
        switch (SpriteManager.currentSlot) {
            case 3:
                SpriteManager.currentSlot = 7;
                break;
            case 7:
                SpriteManager.currentSlot = 12;
                break;
        }
    }

    public static void moveGridRight() {
        if (!GameState.gridEnabled) {
            return;
        }

        int startSlot = SpriteManager.currentSlot;
        // Each case adds 18, moving to the matching row of the other column. Slots 24, 30 and 36
        // are already in that column and stay.
        switch (SpriteManager.currentSlot) {
            case 6:
                SpriteManager.currentSlot = 24;
                break;
            case 12:
                SpriteManager.currentSlot = 30;
                break;
            case 18:
                SpriteManager.currentSlot = 36;
                break;
        }

        if (startSlot != SpriteManager.currentSlot) {
            SoundManager.playSoundOf(20);
        }
    }

    /**
     * Indexes 0 to 4 map to stage slots 31 to 35, and anything else maps to -1. Passing a result
     * of stageSlotToIndex back through this method restores the slot.
     */
    public static int indexToStageSlot(int index) {
        switch (index) {
            case 0:
                return 31;
            case 1:
                return 32;
            case 2:
                return 33;
            case 3:
                return 34;
            case 4:
                return 35;
            default:
                return -1;
        }
    }

    public static void moveOfferUp() {
        // This reverses moveOfferDown. Slots 16 and 21 are already in the top row and stay.
        switch (SpriteManager.currentSlot) {
            case 26:
                SpriteManager.currentSlot = 16;
                break;
            case 31:
                SpriteManager.currentSlot = 21;
        }
    }

    /**
     * This is the kind that startArenaRound charges for: 2 for slot 12, 1 for slot 7 and 0
     * otherwise.
     */
    public static int tierOfSlot(int slot) {
        if (slot == 12) return 2;

        if (slot == 7) return 1;

        return 0;
    }

    /**
     * chosenStageRow = 9 * region + 3 * (slot - 31) + index, the region being questRegion. For
     * example, region 3, slot 35 and index 2 give 41. Slots 34 and 35 count only in region 3. An
     * index outside 0..2, any other slot or any other region leaves chosenStageRow unchanged.
     */
    public static void selectStage() {
        int index;
        // When the chosen stage is at or past the region's newest stage, the round index comes
        // from newestStageRound. Otherwise it comes from wonStageRound.
        if (GameState.chosenStage >= GameState.regionNewestStage) {
            index = GameState.newestStageRound;
        } else {
            index = GameState.wonStageRound;
        }

        // Every region case returns after its inner switch, so regions never fall through into
        // each other. A region outside 0 to 3 leaves the switch with nothing changed.
        switch (GameState.questRegion) {
            case 0:
                switch (SpriteManager.currentSlot) {
                    case 31:
                        if (index == 0) {
                            GameState.chosenStageRow = 0;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 1;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 2;
                        }
                        return;
                    case 32:
                        if (index == 0) {
                            GameState.chosenStageRow = 3;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 4;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 5;
                        }
                        return;
                    case 33:
                        if (index == 0) {
                            GameState.chosenStageRow = 6;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 7;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 8;
                        }
                        return;
                }
                return;

            case 1:
                // For example, region 1 with slot 32 and index 0 gives 9 + 3 + 0 = 12.
                switch (SpriteManager.currentSlot) {
                    case 31:
                        if (index == 0) {
                            GameState.chosenStageRow = 9;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 10;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 11;
                        }
                        return;
                    case 32:
                        if (index == 0) {
                            GameState.chosenStageRow = 12;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 13;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 14;
                        }
                        return;
                    case 33:
                        if (index == 0) {
                            GameState.chosenStageRow = 15;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 16;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 17;
                        }
                        return;
                }
                return;

            case 2:
                switch (SpriteManager.currentSlot) {
                    case 31:
                        if (index == 0) {
                            GameState.chosenStageRow = 18;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 19;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 20;
                        }
                        return;
                    case 32:
                        if (index == 0) {
                            GameState.chosenStageRow = 21;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 22;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 23;
                        }
                        return;
                    case 33:
                        if (index == 0) {
                            GameState.chosenStageRow = 24;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 25;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 26;
                        }
                        return;
                }
                return;

            // Region 3 is the only one with five stage slots, so its rows run from 27 to 41. Each
            // other region covers nine rows.
            case 3:
                switch (SpriteManager.currentSlot) {
                    case 31:
                        if (index == 0) {
                            GameState.chosenStageRow = 27;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 28;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 29;
                        }
                        return;
                    case 32:
                        if (index == 0) {
                            GameState.chosenStageRow = 30;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 31;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 32;
                        }
                        return;
                    case 33:
                        if (index == 0) {
                            GameState.chosenStageRow = 33;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 34;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 35;
                        }
                        return;
                    case 34:
                        if (index == 0) {
                            GameState.chosenStageRow = 36;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 37;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 38;
                        }
                        return;
                    case 35:
                        if (index == 0) {
                            GameState.chosenStageRow = 39;
                        } else if (index == 1) {
                            GameState.chosenStageRow = 40;
                        } else if (index == 2) {
                            GameState.chosenStageRow = 41;
                        }
                        return;
                }
                return;
        }

    }

    public static void moveMapCursorLeft() {
        int startSlot = SpriteManager.currentSlot;

        // On page 0, left takes 21 to 22 and 24 to 23. Other page 0 slots stay put.
        if (GameState.battleMapPage == 0) {
            switch (SpriteManager.currentSlot) {
                case 21:
                    SpriteManager.currentSlot = 22;
                    break;
                case 24:
                    SpriteManager.currentSlot = 23;
                    break;
            }
        } else {
            // On other pages, any slot above 31 steps back by one, so the stage list stops at 31.
            // For example, 33 becomes 32.
            if (SpriteManager.currentSlot > 31) {
                SpriteManager.currentSlot--;
            }
        }

        // The sound plays only when one of the branches above actually changed the slot.
        if (startSlot != SpriteManager.currentSlot) {
            SoundManager.playSoundOf(20);
        }
    }

    public static void moveMapCursorUp() {
        // On page 0 only slot 23 moves up, to 22. The sound plays inside that case, so no other
        // slot makes a sound.
        if (GameState.battleMapPage == 0) {
            switch (SpriteManager.currentSlot) {
                case 23:
                    SpriteManager.currentSlot = 22;
                    SoundManager.playSoundOf(20);
                    break;
            }
        }
    }

    public static void moveGridLeft() {
        if (!GameState.gridEnabled) {
            return;
        }

        int startSlot = SpriteManager.currentSlot;
        // Each case subtracts 18, moving to the matching row of the other column. Slots 6, 12 and
        // 18 are already in that column and stay.
        switch (SpriteManager.currentSlot) {
            case 24:
                SpriteManager.currentSlot = 6;
                break;
            case 30:
                SpriteManager.currentSlot = 12;
                break;
            case 36:
                SpriteManager.currentSlot = 18;
                break;
        }

        if (startSlot != SpriteManager.currentSlot) {
            SoundManager.playSoundOf(20);
        }
    }


}
