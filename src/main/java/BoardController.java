final public class BoardController {
    /**
     * Returns -1 when rowNumber is -1 or nothing is stored at that row. col is not range-checked,
     * so it must fall inside the stored row.
     */
    static int getItemValue(int rowNumber, int col) {
        if (rowNumber == -1) {
            return -1;
        }

        if (GameState.battleItemTable[rowNumber] != null) {
            return GameState.battleItemTable[rowNumber][col];
        }

        return -1;
    }


    /**
     * Two-step pick. Phase 0 stores the current slot as startSlot and resets the slot to 0 for the
     * second pick. Phase 1 stores endSlot, maps the pair to transitionCode and moves on to phase
     * 2. Any other phase changes nothing.
     */
    public static void advanceStateMachine() {
        if (GameState.arenaPhase == 0) {
            GameState.arenaPhase = 1;
            GameState.startSlot = SpriteManager.currentSlot;
            SpriteManager.currentSlot = 0;
            return;
        }

        if (GameState.arenaPhase == 1) {
            GameState.endSlot = SpriteManager.currentSlot;
            // Only start slot 3 can pair with end slot 3. That matches nextSlot and
            // prevSlot, which keep the slot in 0..2 during phase 1 and in 0..3 otherwise. A
            // pair with no mapping leaves transitionCode unchanged. For example, start 1 with end
            // 2 gives 10.
            switch (GameState.startSlot) {
                case 0:

                    if (GameState.endSlot == 0) {
                        GameState.transitionCode = 0;
                    } else if (GameState.endSlot == 1) {
                        GameState.transitionCode = 2;
                    } else if (GameState.endSlot == 2) {
                        GameState.transitionCode = 4;
                    }
                    break;
                case 1:

                    if (GameState.endSlot == 0) {
                        GameState.transitionCode = 6;
                    } else if (GameState.endSlot == 1) {
                        GameState.transitionCode = 8;
                    } else if (GameState.endSlot == 2) {
                        GameState.transitionCode = 10;
                    }
                    break;
                case 2:

                    if (GameState.endSlot == 0) {
                        GameState.transitionCode = 11;
                    } else if (GameState.endSlot == 1) {
                        GameState.transitionCode = 13;
                    } else if (GameState.endSlot == 2) {
                        GameState.transitionCode = 15;
                    }
                    break;
                case 3:

                    if (GameState.endSlot == 0) {
                        GameState.transitionCode = 17;
                    } else if (GameState.endSlot == 1) {
                        GameState.transitionCode = 18;
                    } else if (GameState.endSlot == 2) {
                        GameState.transitionCode = 19;
                    } else if (GameState.endSlot == 3) {
                        GameState.transitionCode = 20;
                    }
                    break;
            }
            GameState.arenaPhase = 2;
        }
    }

    /**
     * Column 0 of each row is its target index in dest, so rows are placed by that value and not
     * in read order. If an index repeats, the later row wins. dest receives the row arrays
     * themselves, so it must be longer than the largest index.
     */
    public static void fillRows(TableReader reader, int[][] dest) {
        for (int j = 0; j < reader.rowCount; j++) {
            dest[reader.rows[j][0]] = reader.rows[j];
        }

    }

    public static void loadTileSets() {
        GameState.openPack("/12");
        GameState.rowData = new byte[15][];
        for (int i = 0; i < 15; i++) {
            GameState.rowData[i] = GameState.readResource(i);
        }
        GameState.closeResource();
        int firstRow = 0;
        // each of the slots 22..26 receives three consecutive rows
        for (int i = 22; i < 27; i++) {
            // Slot 24, for example, receives rows 6, 7 and 8. Five slots of three rows each use
            // exactly the 15 rows loaded above.
            for (int row = firstRow; row < firstRow + 3; row++) {
                ResourceCache.slots[i].setPaletteColor(row, GameState.rowData[row]);
            }
            firstRow = firstRow + 3;
        }

    }

    /**
     * drawCursor draws nothing until createCursor runs again.
     */
    public static void resetCursor() {
        GameState.cursor = null;
        GameState.cursorX = -100;
        GameState.cursorY = -100;
        GameState.cursorZ = -100;
    }

    /**
     * Steps the slot down with wraparound. From 0 it goes to 2 during phase 1 and to 3 otherwise.
     */
    public static void prevSlot() {
        SpriteManager.currentSlot--;
        if (SpriteManager.currentSlot < 0) {
            if (GameState.arenaPhase == 1) {
                SpriteManager.currentSlot = 2;
            } else {
                SpriteManager.currentSlot = 3;
            }
        }
    }

    public static void drawCursor() {
        if (GameState.cursor == null) {
            return;
        }

        SoundPlayer cursor = GameState.cursor;

        cursor.drawX = GameState.cursorX;
        cursor.drawY = GameState.cursorY;

        cursor.draw();
    }

    public static void drawFighters() {
        // Walks the fighters from last to first, so fighter 0 is drawn last.
        for (int i = UiLayout.fighterCount - 1; i > -1; i--) {
            if (GameState.fighters[i] != null) {
                Fighter ship = GameState.fighters[i];
                if (ship.sprite != null) {
                    // The frame is 3 times the digit at position 10 plus the digit at position 5.
                    // Digits 2 and 1, for example, give frame 7.
                    ResourceCache.slots[ship.spriteIndex].setFrame((3 * Bits.getSoldierValue(ship.soldierId, 10)) + Bits.getSoldierValue(ship.soldierId, 5));
                    ship.sprite.drawX = ship.posX;
                    ship.sprite.drawY = ship.posY;
                    ship.sprite.draw();
                }
            }


        }
    }

    /**
     * drawFighters and updateFighters index fighters without a null check, so neither may run
     * until fighters is assigned again.
     */
    public static void clearBattleData() {
        GameState.rowData = null;
        GameState.fighters = null;
        GameState.turnOrder = null;
    }

    /**
     * Steps the slot up with wraparound. It returns to 0 after 2 during phase 1 and after 3
     * otherwise.
     */
    public static void nextSlot() {
        SpriteManager.currentSlot++;
        if (GameState.arenaPhase == 1) {
            if (SpriteManager.currentSlot > 2) {
                SpriteManager.currentSlot = 0;
            }
        } else {
            if (SpriteManager.currentSlot > 3) {
                SpriteManager.currentSlot = 0;
            }
        }
    }

    /**
     * Any earlier cursor is replaced by a new one built on slot 32.
     */
    public static void createCursor() {
        if (GameState.cursor != null) {
            GameState.cursor = null;
        }

        GameState.cursor = new SoundPlayer(ResourceCache.slots[32]);
    }

    /**
     * Runs only for state codes 37 and 30. Each live sprite advances its animation by the frame time before its
     * state is handled.
     */
    public static void updateFighters() {
        if (GameState.screenId != 37 && GameState.screenId != 30) {
            return;
        }

        for (int i = 0; i < UiLayout.fighterCount; i++) {
            if (GameState.fighters[i] != null) {
                Fighter ship = GameState.fighters[i];
                if (ship.sprite != null) {
                    ship.sprite.advance(GameState.frameTime);

                    switch (ship.state) {
                        case 1:
                            // move linearly from (startX, startY) to (endX, endY) by percentage
                            ship.pathPercent += UiLayout.attackMovePercent;
                            // pathPercent is the percentage of the way from (startX, startY) to (endX,
                            // endY). For example, startX 10, endX 50 and pathPercent 25 give posX
                            // 10 + 40 * 25 / 100 = 20. Because of integer division, the end point
                            // is reached exactly when pathPercent is 100.
                            ship.posX = ship.startX + (((-ship.startX + ship.endX) * ship.pathPercent) / 100);
                            ship.posY = ship.startY + (((-ship.startY + ship.endY) * ship.pathPercent) / 100);

                            // Arrival needs both coordinates to match exactly. With battleState 2,
                            // a fighter whose previous state was not 2 fires. Otherwise it idles
                            // and ends the level. Every other arrival idles and advances counter,
                            // which wraps back to 0 at teamSize.
                            if (ship.posX == ship.endX && ship.posY == ship.endY) {
                                if (GameState.battleState == 2) {
                                    if (ship.prevState != 2) {
                                        ship.startAttack();

                                        continue;
                                    }

                                    ship.idle();
                                    GameState.attackDone = true;
                                    continue;
                                }

                                ship.idle();
                                GameState.boardCounter++;
                                if (GameState.boardCounter >= UiLayout.teamSize) {
                                    GameState.boardCounter = 0;
                                }

                                // A quest step whose third field is 13 advances on any
                                // battleState. Other steps advance only while battleState is 1,
                                // except the start (15): its last soldier leaves it to the start.
                                if (QuestScript.active) {
                                    if (QuestScript.currentStep[2] == 13) {
                                        QuestScript.advance();
                                    } else {
                                        if (GameState.battleState == 1 && QuestScript.currentStep[2] != 15) {
                                            QuestScript.advance();
                                        }

                                    }
                                }
                            }
                            break;
                        case 2:
                            // A finished animation 2 or 7 ends the level when the fighter at the
                            // current order position has digit 2 at position 10. Otherwise this
                            // fighter heads for the layouts[22] target of its side, starting
                            // from where it stands.
                            if ((ship.sprite).isFinished()) {
                                if (ship.sprite.animId == 2 || ship.sprite.animId == 7) {
                                    if (Bits.getSoldierValue(GameState.fighters[GameState.turnOrder[GameState.activeMember]].soldierId, 10) == 2) {
                                        ship.idle();
                                        GameState.attackDone = true;
                                    } else {
                                        short targetX = SpriteManager.layouts[22][ship.getLayoutRow()][1];
                                        short targetY = SpriteManager.layouts[22][ship.getLayoutRow()][2];
                                        ship.startWalk(ship.posX, ship.posY, targetX, targetY);

                                    }
                                }
                            }
                            break;
                        case 3:
                            if ((ship.sprite).isFinished()) {
                                if (ship.sprite.animId == 3 || ship.sprite.animId == 8) {
                                    if (GameState.battlePhase == 4) {
                                        int animId = 3;
                                        // Inside this case ship.state is 3, so fighters with side
                                        // below teamSize restart with animation 8, and the rest
                                        // with animation 3.
                                        if (ship.slot < UiLayout.teamSize) {
                                            animId = 5 + ship.state;
                                        }
                                        ship.sprite.startAnim(animId, 1);
                                    } else {
                                        // A positive hp makes the fighter idle instead of
                                        // exploding. The continue moves straight on to the next
                                        // fighter.
                                        if (ship.hp > 0) {
                                            ship.idle();
                                            continue;
                                        }

                                        ship.die();
                                    }
                                }
                            }
                            break;
                        case 4:
                            if ((ship.sprite).isFinished()) {
                                if (ship.sprite.animId == 4 || ship.sprite.animId == 9) {
                                    if (GameState.battlePhase != 4) {
                                        // Dropping the sprite removes the fighter from drawing and
                                        // from all later state updates. Only fighters whose side
                                        // is at least teamSize drop a pickup, and none do in
                                        // state 37. The amount is (1 + fireMode) * enemyDropPoints, so
                                        // fireMode 2 gives three times enemyDropPoints.
                                        ship.sprite = null;
                                        if (ship.slot >= UiLayout.teamSize && GameState.screenId != 37) {
                                            Pickup.spawnFrom(ship, 2, ((1 + ship.fireMode) * UiLayout.enemyDropPoints));
                                        }
                                    }
                                }
                            }
                            break;
                    }


                }
            }
        }
    }
}
