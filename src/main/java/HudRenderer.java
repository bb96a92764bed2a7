/*
 * Draws three pages from short[][] item lists and opens two screens. In each draw method item[0]
 * picks the kind (22 outlined rectangle, 23 filled rectangle, 24 label, 25 text, 27 drawn item),
 * and the item's index n picks special slots such as the countdown. The countdown pages read
 * SpriteManager.openBuilding, which openSoldierList stores before changing state. When a countdown
 * runs out, the page changes state and does not draw the rest of its list. A null list draws
 * nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class HudRenderer {
    /**
     * Type 25 items are read by index: item 4 is the countdown and item 3 the bonus line, and a
     * type 25 item anywhere else draws nothing. Type 27 items go to ScreenRenderer.drawItem with
     * anchor 31.
     */
    static void drawProductionPage(Graphics g, int anchor, int offsetX, int offsetY, short[][] items) {
        if(items == null) {
            return;
        }

        for(int n = 0; n < items.length; ++n) {
            short[] item = items[n];
            switch(item[0]) {
                case 22:
                    PageRenderer.drawOutlinedRect(g, 0, 0, item);
                    break;
                case 23:
                    PageRenderer.drawFilledRect(g, 0, 0, item);
                    break;
                case 25:
                    if(n == 4) {
                        // A zero duration returns at once, so items after index 4 are not drawn. A
                        // negative duration falls through to the check below and ends the page.
                        if(SpriteManager.openBuilding.duration == 0L) {
                            return;
                        }

                        int remaining;
                        // duration is in seconds and elapsed in milliseconds, so 3700 s with
                        // 100000 ms elapsed leaves 3600 s. At zero or below, the screen's command
                        // is applied, the map (18, 12 in the tutorial) is entered and drawing stops.
                        if((remaining = (int)(SpriteManager.openBuilding.duration - SpriteManager.openBuilding.elapsed / 1000L)) <= 0) {
                            GameFlow.leaveState(GameState.screenId);
                            GameFlow.changeState(QuestScript.active ? 12 : 18, false);
                            return;
                        }

                        GameState.screenGraphics.setColor(65280);
                        // digits of the remaining time as hh:mm:ss
                        int[] digits;
                        (digits = new int[6])[0] = remaining / 3600 / 10;
                        digits[1] = remaining / 3600 % 10;
                        digits[2] = remaining / 60 % 60 / 10;
                        digits[3] = remaining / 60 % 60 % 10;
                        digits[4] = remaining % 60 / 10;
                        digits[5] = remaining % 10;
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(new StringBuffer().append("").append(digits[0]).append(digits[1]).append(":").append(digits[2]).append(digits[3]).append(":").append(digits[4]).append(digits[5]).toString());
                        GameUtil.drawText(g, 0, 0, item, buffer.toString());
                        break;
                    }
                    if(n == 3) {
                        // A percentage of rewardBase: a capacity of 200 and a scaled value of 15
                        // give +30.
                        int bonus = Unit.rewardBase * Screen.readField(SpriteManager.openBuilding.buildingRow, 10) / 100;
                        // 12290 is a text id. The line reads as "+", the number, a space and that
                        // text, for example "+30 " followed by it.
                        String label = ViewportHelper.getLocalizedText(12290);
                        String text = new StringBuffer().append("+").append(bonus).append(" ").append(label).toString();
                        GameUtil.drawText(g, 0, 0, item, text);
                    }
                    break;
                case 27:
                    ScreenRenderer.drawItem(g, 31, 0, 0, item);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * currentSlot 3 is the slot that drawArenaTiers passes to MenuNavigator.tierOfSlot when it
     * filters entries.
     */
    public static void openArena() {
        SpriteManager.mapMenuState = 0;
        SpriteManager.currentSlot = 3;
        GameFlow.changeState(36, true);
    }

    /**
     * unit becomes the building whose duration and elapsed the countdown pages read, and level
     * becomes the soldier row that drawTrainingPage reads in quest mode. Before that, the active
     * screen's enter() or leave() runs when its transitionState is 1 or 2.
     */
    public static void openSoldierList(Unit unit, int level) {
        SpriteManager.mapMenuState = 0;
        SpriteManager.shopIndex = 0;
        ScrollController.setup(UiLayout.soldierListX, UiLayout.soldierListY, UiLayout.soldierListWidth, UiLayout.soldierListHeight, 10, 1, UiLayout.soldierListStep);
        switch(GameFlow.getActiveScreen().transitionState) {
            case 1:
                GameFlow.getActiveScreen().enter();
                break;
            case 2:
                GameFlow.getActiveScreen().leave();
                break;
            default:
                break;
        }
        // Stored before changeState, so that call already sees the new building.
        SpriteManager.openBuilding = unit;
        // barracksSoldier is set after changeState(35), so anything that call reads sees the previous
        // level.
        GameFlow.changeState(35, true);
        GameState.barracksSoldier = level;
    }

    /**
     * Item 10 of type 24 is the countdown label, and every other type 24 item gets drawLabel with
     * null text. Type 25 shows Unit.reserve. Items 2 and 3 of type 27 form a pair switched by
     * SpriteManager.zoom.
     */
    static void drawTrainingPage(Graphics g, int anchor, int offsetX, int offsetY, short[][] items) {
        if(items == null) {
            return;
        }

        for(int n = 0; n < items.length; ++n) {
            short[] item = items[n];
            switch(item[0]) {
                case 22:
                    PageRenderer.drawOutlinedRect(g, 0, 0, item);
                    break;
                case 23:
                    PageRenderer.drawFilledRect(g, 0, 0, item);
                    break;
                case 24:
                    if(n == 10) {
                        // Checked in quest mode too, even though the quest-mode time below does
                        // not use duration. A zero or negative duration therefore stops the page
                        // there as well.
                        if(SpriteManager.openBuilding.duration <= 0L) {
                            return;
                        }

                        // Outside quest mode the time comes from duration and elapsed. In quest
                        // mode it is taken from the training time of row barracksSoldier divided by timeScale.
                        int remaining = !QuestScript.active?(int)(SpriteManager.openBuilding.duration - SpriteManager.openBuilding.elapsed / 1000L):Bits.getSoldierValue(GameState.barracksSoldier, 3) / Unit.timeScale;
                        if(remaining <= 0) {
                            GameFlow.leaveState(GameState.screenId);
                            GameFlow.changeState(QuestScript.active ? 12 : 18, false);
                            return;
                        }

                        // Same colour and hh:mm:ss layout as the production page, but the text
                        // goes through SpriteManager.drawLabel with anchor 20.
                        GameState.screenGraphics.setColor(65280);
                        // digits of the remaining time as hh:mm:ss
                        int[] digits;
                        (digits = new int[6])[0] = remaining / 3600 / 10;
                        digits[1] = remaining / 3600 % 10;
                        digits[2] = remaining / 60 % 60 / 10;
                        digits[3] = remaining / 60 % 60 % 10;
                        digits[4] = remaining % 60 / 10;
                        digits[5] = remaining % 10;
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(new StringBuffer().append("").append(digits[0]).append(digits[1]).append(":").append(digits[2]).append(digits[3]).append(":").append(digits[4]).append(digits[5]).toString());
                        SpriteManager.drawLabel(g, 20, 0, 0, item, buffer.toString());
                    } else {
                        SpriteManager.drawLabel(g, 20, 0, 0, item, null);
                    }
                    break;
                case 25:
                    GameUtil.drawText(g, 0, 0, item, String.valueOf(Unit.reserve));
                    break;
                case 27:
                    // With zoom 1, item 2 is drawn as its normal item and item 3 as sprite frame
                    // 79. With zoom 0, item 3 is normal and item 2 is frame 78. Any other zoom
                    // value draws both as frames 78 and 79.
                    if(n == 2 && SpriteManager.zoom == 1) {
                        ScreenRenderer.drawItem(g, 20, 0, 0, item);
                    } else if(n == 3 && SpriteManager.zoom == 0) {
                        ScreenRenderer.drawItem(g, 20, 0, 0, item);
                    } else if(n == 2) {
                        SpriteManager.drawSpriteFrame(g, 20, 0, 0, item, 78);
                    } else if(n == 3) {
                        SpriteManager.drawSpriteFrame(g, 20, 0, 0, item, 79);
                    } else {
                        ScreenRenderer.drawItem(g, 20, 0, 0, item);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Unlike the other pages, this one applies anchor and offsetY to its items. Type 25 shows
     * GameState.cash.
     */
    static void drawArenaTiers(Graphics g, int anchor, int offsetX, int offsetY, short[][] items) {
        if(items == null) {
            return;
        }

        for(int n = 0; n < items.length; ++n) {
            short[] item = items[n];
            switch(item[0]) {
                case 24:
                    SpriteManager.drawLabel(g, anchor, 0, offsetY, item, null);
                    break;
                case 25:
                    if(item != null) {
                        GameUtil.drawText(g, 0, offsetY, item, String.valueOf(GameState.cash));
                    }
                    break;
                case 27:
                    if(item != null) {
                        // the slot entry is shown only when it matches the current slot's state
                        switch(item[5]) {
                            case 18:
                                switch(item[7]) {
                                    case 62:
                                        // An entry with item[5] 18 and item[7] 62 is drawn by the
                                        // call after the switch only when tierOfSlot(currentSlot)
                                        // equals item[16]. With item[16] 2, it shows just when the
                                        // current slot's tier is 2.
                                        if(MenuNavigator.tierOfSlot(SpriteManager.currentSlot) == item[16]) {
                                            break;
                                        }
                                        // continue moves on to the next item, so the entry is
                                        // skipped.
                                        continue;
                                    default:
                                        // Other item[7] values under 18 are drawn here, and
                                        // continue keeps the call after the switch from drawing
                                        // them a second time.
                                        ScreenRenderer.drawItem(g, anchor, 0, offsetY, item);
                                        continue;
                                }
                                break;
                            default:
                                break;
                        }
                        ScreenRenderer.drawItem(g, anchor, 0, offsetY, item);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
