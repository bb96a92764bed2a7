/**
 * Keeps the player's cash, gold, food, population and population cap in GameState, clamping each
 * at zero, and moves the map pointer. useCash, useCoin and useEnergy check a balance before
 * spending: useCash and useCoin show StageSetup's cannot-afford dialog on failure and spend
 * through addCash and addCoins, while useEnergy switches the flow to state 38 and spends through
 * WaveController. addCoins and addPopulation report gains to QuestManager while a quest is active,
 * and useCoin reports spends. enterMapView sets worldId 10000 and the map offsets that movePointer
 * uses to turn pointer screen positions into map positions.
 */
public final class Economy {

   public static boolean buySoldier(final int code) {
      // Column 2 of the soldier's row is the price. On sub-screen 39 it is halved with integer
      // division, so 25 becomes 12.
      int costAmount = Bits.getSoldierValue(code, 2);
      if (GameState.screenId == 39) {
         costAmount /= 2;
      }

      // The balance is checked here so that a failed purchase never reaches addItem. useCash then
      // checks again with the same cost before it deducts anything.
      if (GameState.cash - costAmount < 0) {
         StageSetup.showCannotAfford(1);
         return false;
      } else if (Bits.addItem(0, code, 1)) {
         SessionState.showDialog(1, 11346);
         QuestManager.onRecruit(code);
         // Returns useCash's result, and useCash deducts costAmount through addCash.
         return useCash(costAmount);
      } else {
         SessionState.showDialog(1, 11442);
         return false;
      } 
   }

   public static void addCoins(final int delta) {
      
      // The delta is applied first and the result is then clamped, so spending 50 from 30 leaves 0
      // and not -20.
      if ((GameState.gold += delta) < 0) {
         GameState.gold = 0;
      }

      Screen screen = GameFlow.getActiveScreen();
      // Any spend plays the sound. A gain plays it only on sub-screen 31 or when the active
      // screen's touchMode is 1.
      if (delta < 0 || GameState.screenId == 31 ||
              screen != null && screen.touchMode == 1) {
         SoundManager.playSoundOf(19);
      }

      // Only gains count here through onCollect. useCoin reports spends separately through
      // onSpend.
      if (GameState.questActive && delta > 0) {
         QuestManager.onCollect(delta);
      }
   }

   public static void addFood(final int delta) {
      // Food has a zero clamp but no sound or quest hook.
      if ((GameState.food += delta) < 0) {
        GameState.food = 0;
      }
   }

   public static void addPopulationCap(final int delta) {
      // A zero delta returns at once, before the addition and the clamp.
      if (delta == 0) {
         return;
      } else {
         if ((GameState.populationCap += delta) < 0) {
            GameState.populationCap = 0;
         }
      }
   }

   public static int getWorldId() {
      return GameState.worldId;
   }

   /**
    * Splits total into thirds. There are at most three spawnAt calls with 3, then one more call
    * with total % 3, which runs even when that remainder is 0. For total 10, amount is 3 and rest
    * is 1, so there are three calls with 3 and one with 1. For total 20, amount is 6, so
    * addCoins(8) runs, then three calls with 3 and one with 2.
    */
   public static void spawnExpPickups(int total, Unit unit) {
      int amount = total / 3;
      int rest = total % 3;

      // A batch of 15 or more also pays its part above 12 as coins: 15 gives 3.
      if (amount > 4) {
         Economy.addCoins(total - 12);
      }

      for (int t = 0; t < 3 && t < amount; t++) {
         Pickup.spawnAt(unit, 2, 3);
      }

      Pickup.spawnAt(unit, 2, rest);
   }

   public static boolean useCash(int amount) {
      // Fails when amount exceeds cash and leaves the balance unchanged. It passes type 1 to
      // showCannotAfford, as buySoldier does, while useCoin passes 0.
      if (GameState.cash - amount < 0) {
         new StringBuffer().append("UseCash Fail:").append(GameState.cash).append("-").append(amount);
         StageSetup.showCannotAfford(1);
         return false;
      } else {
         // Deducts through addCash, which clamps the balance at zero.
         Economy.addCash(-amount);
         return true;
      }
   }

   public static boolean useEnergy(int amount) {
      // On sub-screen 30 the spend goes ahead even past the balance. On any other screen a
      // shortfall calls changeState(38, true) and spends nothing.
      if (GameState.energy - amount < 0 && GameState.screenId != 30) {
         GameFlow.changeState(38, true);
         return false;
      } else {
         // Energy is held by WaveController rather than by this class.
         WaveController.addEnergy(-amount, true);
         return true;
      }
   }

   public static void addPopulation(final int delta) {
      // Zero returns early, so onAddPopulation only ever receives positive deltas despite the >=
      // test below.
      if (delta == 0) {
        return;
      }
      if ((GameState.population += delta) < 0) {
         GameState.population = 0;
      }
      if (GameState.questActive && delta >= 0) {
         QuestManager.onAddPopulation(delta);
      }
   }

   /**
    * Switches to world 10000, which movePointer treats as the map view.
    */
   public static void enterMapView() {
      // mapInitialized is cleared only when arriving from another world. Calling this again while
      // already on the map keeps it as it was.
      if (GameState.worldId != 10000) {
         GameState.mapInitialized = false;
      }
      GameState.worldId = 10000;
      TaskScheduler.reset();
      // Centres the 128 by 160 area that movePointer clamps the pointer to, shifted 4 to the
      // right. A 240 by 320 view gives offsets 60 and 80.
      GameState.mapOffsetX = (GameState.viewWidth >> 1) - 64 + 4;
      GameState.mapOffsetY = (GameState.viewHeight >> 1) - 80;
      GameState.setOrigin(GameState.mapOffsetX, GameState.mapOffsetY);
      GameState.refresh();
   }

   public static boolean useCoin(final int delta) {
      
      // As in useEnergy, sub-screen 30 skips the balance check. addCoins then clamps the balance at
      // zero, while onSpend still gets the full delta.
      if (GameState.gold - delta < 0 && GameState.screenId != 30) {
         new StringBuffer().append("UseCoin Fail:").append(GameState.gold).append("-").append(delta);
         StageSetup.showCannotAfford(0);
         return false;
      }
      
      // Passing a negative delta makes addCoins play sound 19 and skip onCollect. onSpend below
      // still receives the positive amount.
      Economy.addCoins(-delta);
      if (GameState.questActive) {
         QuestManager.onSpend(delta);
      }
      return true;
   }

   public static void addCash(int delta) {
      // Unlike addCoins, a cash change plays no sound and notifies no quest.
      if ((GameState.cash += delta) < 0) {
         GameState.cash = 0;
      }

   }

   /**
    * On screens 18 and 12, moves the map pointer by one step per call from the held keys and
    * scrolls the camera when the pointer passes an edge. It does nothing while mapMenuState is 3
    * or 7 or a dialog is open.
    */
   public static void movePointer() {
      if (GameState.screenId == 18 || GameState.screenId == 12) {
         if (SpriteManager.mapMenuState != 3 && SpriteManager.mapMenuState != 7 && !SessionState.dialogOpen) {
            int speedX;
            int speedY;
            // Touch movement applies when touchMode is 1 with a cursorUnit set, or when touchMode
            // is 2. It uses the placement steps instead of cursorStep.
            boolean isTouch = GameFlow.getActiveScreen().touchMode == 1
                    && GameFlow.getActiveScreen().cursorUnit != null ||
                      GameFlow.getActiveScreen().touchMode == 2;
            // dragged records a diagonal step, which is a half step in touch mode, so the first
            // edge scroll below can match that half step.
            boolean dragged = false;
            
            if (isTouch) {
              speedX = UiLayout.placeStepX;
              speedY = UiLayout.placeStepY;
            } else {
              speedX = UiLayout.cursorStep;
              speedY = UiLayout.cursorStep;
            }

            // only diagonal moves mark the step as dragged
            if ((GameState.keyHeld & 0x10) != 0 || (GameState.keyHeld & GameState.KEY_LEFT) != 0) {
               // The else-if chain takes one direction per call, in the order left, right, up,
               // down and then the four diagonals. Holding both left and up therefore moves only
               // left.
               GameState.pointerX -= speedX;
            } else if ((GameState.keyHeld & 0x40) != 0 || (GameState.keyHeld & GameState.KEY_RIGHT) != 0) {
               GameState.pointerX += speedX;
            } else if ((GameState.keyHeld & 4) != 0 || (GameState.keyHeld & GameState.KEY_UP) != 0) {
               GameState.pointerY -= speedY;
            } else if ((GameState.keyHeld & 0x100) != 0 || (GameState.keyHeld & GameState.KEY_DOWN) != 0) {
               GameState.pointerY += speedY;
            } else if ((GameState.keyHeld & 2) != 0) {
               if (isTouch) {
                  // In touch mode a diagonal moves half a step on each axis. With a step of 8,
                  // this key moves the pointer 4 left and 4 up.
                  GameState.pointerX -= speedX >> 1;
                  GameState.pointerY -= speedY >> 1;
               } else {
                  GameState.pointerX -= speedX;
                  GameState.pointerY -= speedY;
               }

               dragged = true;
            } else if ((GameState.keyHeld & 8) != 0) {
               if (isTouch) {
                  GameState.pointerX += speedX >> 1;
                  GameState.pointerY -= speedY >> 1;
               } else {
                  GameState.pointerX += speedX;
                  GameState.pointerY -= speedY;
               }

               dragged = true;
            } else if ((GameState.keyHeld & 0x80) != 0) {
               if (isTouch) {
                  GameState.pointerX -= speedX >> 1;
                  GameState.pointerY += speedY >> 1;
               } else {
                  GameState.pointerX -= speedX;
                  GameState.pointerY += speedY;
               }

               dragged = true;
            } else if ((GameState.keyHeld & 0x200) != 0) {
               if (isTouch) {
                  GameState.pointerX += speedX >> 1;
                  GameState.pointerY += speedY >> 1;
               } else {
                  GameState.pointerX += speedX;
                  GameState.pointerY += speedY;
               }

               dragged = true;
            }

            int halfWidth;
            if (isTouch && GameFlow.getActiveScreen().cursorUnit != null) {
               // The shift binds after the multiplication, so this is (size * baseWidth) / 2. For
               // example, size 2 with baseWidth 16 gives 16.
               halfWidth = GameFlow.getActiveScreen().cursorUnit.size * Settings.baseWidth >> 1;
               int halfHeight = GameFlow.getActiveScreen().cursorUnit.size * Settings.baseHeight >> 1;
               // Captured after the key step and before any scroll. Each horizontal edge case
               // rebuilds pointerX from this value against the mapOffsetX current at that point.
               final int mapScreenX = GameState.pointerX + GameState.mapOffsetX;
               if (GameState.pointerX < halfWidth) {
                     if (dragged) {
                        // Clearing dragged makes only the first edge hit in a call scroll by a
                        // half step. Any later hit on the other axis scrolls by the full step.
                        dragged = false;
                        ViewportHelper.scrollCamera(-(speedX >> 1), 0);
                     } else {
                        ViewportHelper.scrollCamera(-speedX, 0);
                     }

                     GameState.pointerX = mapScreenX - GameState.mapOffsetX;
               }

               if (GameState.pointerX > 128 - halfWidth) {
                  if (dragged) {
                     dragged = false;
                     ViewportHelper.scrollCamera(speedX >> 1, 0);
                  } else {
                     ViewportHelper.scrollCamera(speedX, 0);
                  }

                  GameState.pointerX = mapScreenX - GameState.mapOffsetX;
               }

               if (GameState.pointerY < 18) {
                  if (dragged) {
                     dragged = false;
                     ViewportHelper.scrollCamera(0, -(speedY >> 1));
                  } else {
                     ViewportHelper.scrollCamera(0, -speedY);
                  }

                  GameState.pointerY = 18;
               }

               // The bottom bound keeps the whole unit height above 160. For example, size *
               // baseHeight of 32 gives a bound of 128.
               if (GameState.pointerY > 160 - (halfHeight << 1)) {
                  if (dragged) {
                     ViewportHelper.scrollCamera(0, speedY >> 1);
                  } else {
                     ViewportHelper.scrollCamera(0, speedY);
                  }

                  GameState.pointerY = 160 - (halfHeight << 1);
               }
            } else {
               // Without touch, cameraX is held in [speedX, 128 - cursorRightMargin] and cameraY in [18,
               // 122]. Each edge hit scrolls the viewport by a full step.
               if (GameState.pointerX < speedX) {
                  ViewportHelper.scrollCamera(-speedX, 0);
                  // The left bound is speedX rather than 0, so the pointer stays one step in from
                  // the edge.
                  GameState.pointerX = speedX;
               }

               if (GameState.pointerX > 128 - UiLayout.cursorRightMargin) {
                  ViewportHelper.scrollCamera(speedX, 0);
                  GameState.pointerX = 128 - UiLayout.cursorRightMargin;
               }

               if (GameState.pointerY < 18) {
                  ViewportHelper.scrollCamera(0, -speedY);
                  GameState.pointerY = 18;
               }

               if (GameState.pointerY > 122) {
                  ViewportHelper.scrollCamera(0, speedY);
                  GameState.pointerY = 122;
               }
            }

            // The active screen follows the camera only on the map view and when its touchMode is not 3.
            if (GameFlow.getActiveScreen().cursorUnit != null &&
                    GameState.worldId == 10000 &&
                    GameFlow.getActiveScreen().touchMode != 3) {
               // The cursor's map position is the pointer's map position offset by -25 and -5.
               // followCursor and checkFit receive the screen-space pointer after all the clamping
               // above.
               GameFlow.getActiveScreen().cursorMapX = GameState.pointerX + GameState.mapOffsetX - 25;
               GameFlow.getActiveScreen().cursorMapY = GameState.pointerY + GameState.mapOffsetY - 5;
               GameFlow.getActiveScreen().followCursor(GameState.pointerX, GameState.pointerY);
               GameFlow.getActiveScreen().checkFit(GameState.pointerX, GameState.pointerY);
            }

            // Map-space x of the pointer. In touch placement it is held within
            // placeMinX..placeMaxX and converted back into pointer space.
            int mapX = GameState.pointerX + GameState.mapOffsetX;

            if (isTouch && GameFlow.getActiveScreen().cursorUnit != null) {
               if (mapX < UiLayout.placeMinX) {
                  // The assignment also updates mapX, so the upper check below sees the
                  // clamped value.
                  GameState.pointerX = (mapX = UiLayout.placeMinX) - GameState.mapOffsetX;
               }

               // If placeMinX were above placeMaxX, the upper bound would win because it is
               // applied last.
               if (mapX > UiLayout.placeMaxX) {
                  GameState.pointerX = UiLayout.placeMaxX - GameState.mapOffsetX;
               }
            }

            return;
         } else {
            return;
         }
      } else {
         return;
      }
   }
}
