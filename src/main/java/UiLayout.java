/**
 * Mutable static layout values read by other classes; a change at run time is seen by every
 * reader.
 */
final class UiLayout
{

    // layout constants
    public static int tileWidth = 16;
    public static int tileHeight = 8;
    static int pickupShift = 8;
    public static int cursorStep = 8;
    public static int cursorRightMargin = 24;
    public static int uiMetric6 = 96;
    public static int uiMetric7 = 18;
    public static int uiMetric8 = 40;
    public static int uiMetric9 = 21;
    public static int uiMetric10 = 3;
    public static int uiMetric11 = -145854;
    public static int uiMetric12 = 28;
    public static int uiMetric13 = 6;
    public static int uiMetric14 = 6;
    public static int uiMetric15 = 19;
    public static int uiMetric16 = 30;
    public static int uiMetric17 = 147;
    public static int uiMetric18 = 18;
    public static int uiMetric19 = 142;
    public static int uiMetric20 = 5;
    public static int uiMetric21 = 88;
    public static int uiMetric22 = 6;
    public static int uiMetric23 = 67;
    public static int uiMetric24 = 4;
    public static int uiMetric25 = 7;
    static int soldierListWidth = 130;
    static int soldierListHeight = 90;
    public static int uiMetric28 = 50;
    /**
     * SessionState.answer takes this value or 0, so it must stay nonzero or toggleAnswer never changes
     * the answer or plays its sound.
     */
    static int answerYes = 1;
    static int soldierListStep = 65;
    public static int uiMetric31 = 112;
    public static int uiMetric32 = 96;
    public static int uiMetric33 = 92;
    public static int uiMetric34 = 24;
    public static int uiMetric35 = 38;
    public static int uiMetric36 = 72;
    public static int menuArrowDy = 5;
    public static int farmArrowDx = 45;
    static int farmArrowDy = -1;
    public static int siteArrowDx = 18;
    public static int siteArrowDy = -10;
    public static int barracksArrowDx = 58;
    public static int barracksArrowDy = -5;
    public static int secondMenuArrowDx = 29;
    public static int menuSignArrowDx = 8;
    public static int fieldArrowDx = -62;
    public static int fieldArrowDy = -30;
    public static int startArrowDx = 25;
    public static int startArrowDy = 5;
    public static int targetArrowDx = 5;
    public static int shopArrowDy = 21;
    public static int trainingArrowDx = -7;
    public static int trainingArrowDy = 5;
    public static int afterBattleArrowDx = 36;
    static int trainArrowDx = 30;
    static int trainArrowDy = 150;
    public static int uiMetric57 = 14;
    public static int uiMetric58 = 9;
    public static int uiMetric59 = 3;
    public static int uiMetric60 = 14;
    public static int uiMetric61 = 10;
    public static int uiMetric62 = -7;
    public static int uiMetric63 = -7;
    public static int uiMetric64 = 25;
    public static int uiMetric65 = 5;
    public static int uiMetric66 = 30;
    public static int soldierListX = 16;
    public static int soldierListY = 72;
    public static int uiMetric69 = 114;
    public static int uiMetric70 = 17;
    public static int uiMetric71 = 15;
    public static int uiMetric72 = 140;
    public static int uiMetric73 = 4;
    public static int uiMetric74 = 50;
    public static int uiMetric75 = 54;
    public static int uiMetric76 = 19;
    public static int uiMetric77 = 10;
    public static int uiMetric78 = 10;
    public static int uiMetric79 = 66;
    public static int uiMetric80 = 130;
    public static int uiMetric81 = 54;
    public static int uiMetric82 = 29;
    public static int uiMetric83 = 19;
    public static int uiMetric84 = 130;
    public static int uiMetric85 = 10;
    public static int uiMetric86 = 21;
    static int uiMetric87 = 5735750;
    public static int tutorialCameraDx = 18;
    public static int fighterCount = 6;
    public static int teamSize = 3;
    public static int uiMetric91 = 50;
    public static int uiMetric92 = 50;
    public static int uiMetric93 = 10;
    public static int uiMetric94 = 45;
    public static int uiMetric95 = 60;
    public static int uiMetric96 = 40;
    public static int uiMetric97 = 30;
    public static int uiMetric98 = 20;
    public static int uiMetric99 = 8;
    public static int uiMetric100 = 1;
    public static int uiMetric101 = 50;
    public static int uiMetric102 = 14;
    public static int uiMetric103 = 24;
    public static int uiMetric104 = 25;
    public static int uiMetric105 = 1;
    public static int uiMetric106 = 15;
    public static int uiMetric107 = 30;
    public static int uiMetric108 = 4;
    public static int uiMetric109 = 4;
    public static int uiMetric110 = 6;
    public static int uiMetric111 = 6;
    public static int attackMovePercent = 10;
    public static int attackStandOff = 10;
    public static int enemyDropPoints = 3;
    public static int inventorySize = 21;
    public static int regionSize = 8;
    public static int maxStack = 99;
    /**
     * Held as short, so values must stay within -32768 to 32767.
     */
    public static short uiShort1 = 20;
    public static short uiShort2 = 15;
    public static short uiShort3 = 12;
    public static short uiShort4 = 12;
    public static int arenaPrizeCount = 4;
    public static int freePrizeRange = 2;
    public static int cheapPrizeRange = 2;
    public static int dearPrizeRange = 2;
    public static int uiMetric122 = 25;
    public static int uiMetric123 = 2;
    public static int uiMetric124 = 30;
    public static int uiMetric125 = 5;
    public static int uiMetric126 = 25;
    public static int uiMetric127 = 30;
    public static int uiMetric128 = 25;
    public static int uiMetric129 = 25;
    public static int uiMetric130 = 5;
    public static int uiMetric131 = -5;
    public static int placeStepX = 16;
    public static int placeStepY = 8;
    public static int placeMinX = 30;
    public static int placeMaxX = 349;
    public static int uiMetric136 = 4;
    public static int battleTutorialPageY = -29;
    public static int uiMetric138 = 10;
    public static int uiMetric139 = 8;
    public static int musicRestartDelay = 100;

    // x offset of the multiplayer labels around their centre (SpriteManager.playerLabelOffsets)
    public static int playerLabelDx = 32;
    // y offset of the multiplayer labels around their centre (SpriteManager.playerLabelOffsets)
    public static int playerLabelDy = 12;
    // extra y for mode-2 entries on list layers 4, 23 and 28; 0 keeps the layout position
    public static int headerOffsetY = 0;
    // x shift of the "not enough gold" price text; 0 keeps it in its layout box
    public static int levelTextShiftX = 0;
    // left edge of the shop and inventory lists (stored by ScrollController.setup, not read)
    public static int listX = 24;
    // top edge of the shop and inventory lists (stored by ScrollController.setup, not read)
    public static int listY = 40;
    // view extent taken off the scroll range: 4 visible rows * listRowHeight
    public static int listWidth = 4;
    // height of the four visible list rows (stored by ScrollController.setup, not read)
    public static int listHeight = 80;
    // scroll unit of the shop and inventory lists; PageRenderer turns each unit into a page of 4 rows; not 0
    public static int listRowHeight = 1;
    // pressCount below this keeps the battle list row highlighted in menuMode 0
    public static int maxPressCount = 3;
    // battle panel tag shown in menuMode 0 (fields 12/14/17 of layers 24 and 26)
    public static int panelTagPlacing = 0;
    // battle panel tag shown in menuMode 1
    public static int panelTagStarting = 1;
    // battle panel tag shown in menuMode 2 (and in menuMode 0)
    public static int panelTagFighting = 2;
    // battle panel tag shown in menuMode 3
    public static int panelTagItems = 3;
    // battle panel tag shown in menuMode 4
    public static int panelTagOptions = 4;
    // tag of layer-26 rows drawn by drawBattleHud on screens 39/40 and skipped by MenuPainter.paintFighterSale; above any item id
    public static int afterBattleTag = 39;
    // visible rows of the battle troop list (slots 31, 34, 37, 40)
    public static int visibleTroopRows = 4;
    // visible rows of the battle item list (slots 53, 58, 63, 68)
    public static int visibleItemRows = 4;
    // lines per page of the tutorial and help text drawn by SpriteManager.drawText
    public static int helpLinesPerPage = 3;
    // text id of the help-page rows with column 14 = 103 (MenuPainter.paintPages); free id in chunk 11
    public static int baseTextId = 11520;
    // spacing used to centre a row of page dots / level icons on the 128 px screen
    public static int iconWidth = 12;
    // x step between page dots / level icons; equal to iconWidth so the row stays centred
    public static int iconStep = 12;
    // column-17 tag of the stage-select rows that belong to viewMode 1
    public static int modeTag = 1;
    // entries per page of the MenuPainter list (arrows test inventoryTop + 4)
    public static int pageSize = 4;
    // full-screen background colour of pages 17 and 21 (0xRRGGBB)
    public static int backgroundColor = 0x000000;
    // y of the "press a key" prompt measured up from the bottom edge
    public static int promptMargin = 20;
    // x of the map overlay sprite
    public static int overlayX = 64;
    // y of the map overlay sprite measured up from the bottom edge
    public static int overlayMargin = 20;
    // y shift of the item-name label in the purchase dialog; 0 keeps the layout position
    public static int labelShift = 0;
    // x of the loading bar
    public static int barX = 16;
    // y of the loading bar
    public static int barY = 140;
    // full width of the loading bar (12 loading steps)
    public static int barWidth = 96;
    // height of the loading bar; over 4 so all three stacked fills show
    public static int barHeight = 6;
    // y shift of shop detail frames when the detail panel (frame 21) is absent
    public static int detailShift = 12;
    // arena turn-order length walked by fillTurnQueue; the size of GameState.turnOrder
    public static int turnOrderSize = 6;
    // arena critical is possible only while rollValue is below this
    public static int critLevelLimit = 10;
    // roll needed for an arena critical grows by this per rollValue
    public static int critChanceStep = 10;
    // arena round timer set by resetRound, in frames (50 ms each)
    public static int roundTime = 100;
    // slot count cycled by getWheelSlot in the arena (the 4 arena picks)
    public static int arenaSlotCount = 4;
    // attack bonus percent for a type advantage
    public static int advantageAttackPercent = 50;
    // defence bonus percent for a type advantage
    public static int advantageDefensePercent = 50;
    // damage percent of the player side during the tutorial
    public static int playerDamagePercent = 150;
    // damage percent of the enemy side during the tutorial
    public static int enemyDamagePercent = 50;
    // about one battle roll in this many is a critical (+50% damage)
    public static int critChanceDivisor = 10;
    // first fighter side of the enemy team, and the fewest soldiers needed to start a battle
    public static int minTroops = 3;
    // column 14/17 tag of layer-22 entries hidden in menuMode 0
    public static int placingHiddenTag = 2;
    // column 13 value of a layer-22 number that shows energy (0 shows cash, others the level)
    public static int energyNumberTag = 1;
    // column 17 tag of the left-side layer-22 entry (same 0/1 left/right code as fighter icons)
    public static int sideLeft = 0;
    // column 17 tag of the right-side layer-22 entry
    public static int sideRight = 1;
    // frames an item effect runs in battle (50 ms each)
    public static int effectDuration = 20;
    // tutorial placement: smallest scroll x
    public static int questScrollMinX = 32;
    // tutorial placement: smallest scroll y
    public static int questScrollMinY = 48;
    // tutorial placement: largest scroll x
    public static int questScrollMaxX = 96;
    // tutorial placement: largest scroll y
    public static int questScrollMaxY = 112;
    // tutorial building x, the centre of the first view
    public static int questLeft = 64;
    // tutorial building y, the centre of the first view
    public static int questTop = 80;
    // background colour of the in-game menu panel (0xRRGGBB)
    public static int panelBackgroundColor = 0xFFFFFF;
    // x of the experience bar on the stats page
    public static int expBarX = 34;
    // y of the experience bar on the stats page
    public static int expBarY = 56;
    // full width of the experience bar
    public static int expBarWidth = 60;
    // height of the experience bar
    public static int expBarHeight = 4;
    // x of the soldier bar on the stats page
    public static int energyBarX = 34;
    // y of the soldier bar on the stats page
    public static int energyBarY = 76;
    // full width of the soldier bar
    public static int energyBarWidth = 60;
    // height of the soldier bar
    public static int energyBarHeight = 4;
    // column 14/17 tag of the quest-screen command-6 label and button
    public static int questBackTag = 6;
    // x shift of the frame that replaces the command-6 button; 0 keeps the layout position
    public static int questBackStandInX = 0;
    // lines per page of quest text drawn by SpriteManager.drawText in view mode 4
    public static int questLinesPerPage = 3;

}
