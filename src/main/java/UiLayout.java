/**
 * Mutable static layout values read by other classes; a change at run time is seen by every
 * reader.
 */
final class UiLayout
{

    // layout constants
    public static int uiMetric1 = 16;
    public static int uiMetric2 = 8;
    static int uiMetric3 = 8;
    public static int uiMetric4 = 8;
    public static int uiMetric5 = 24;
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
    static int uiMetric26 = 130;
    static int uiMetric27 = 90;
    public static int uiMetric28 = 50;
    /**
     * SessionState.mode takes this value or 0, so it must stay nonzero or toggleMode never changes
     * the mode or plays its sound.
     */
    static int uiMetric29 = 1;
    static int uiMetric30 = 65;
    public static int uiMetric31 = 112;
    public static int uiMetric32 = 96;
    public static int uiMetric33 = 92;
    public static int uiMetric34 = 24;
    public static int uiMetric35 = 38;
    public static int uiMetric36 = 72;
    public static int uiMetric37 = 5;
    public static int uiMetric38 = 45;
    static int uiMetric39 = -1;
    public static int uiMetric40 = 18;
    public static int uiMetric41 = -10;
    public static int uiMetric42 = 58;
    public static int uiMetric43 = -5;
    public static int uiMetric44 = 29;
    public static int uiMetric45 = 8;
    public static int uiMetric46 = -62;
    public static int uiMetric47 = -30;
    public static int uiMetric48 = 25;
    public static int uiMetric49 = 5;
    public static int uiMetric50 = 5;
    public static int uiMetric51 = 21;
    public static int uiMetric52 = -7;
    public static int uiMetric53 = 5;
    public static int uiMetric54 = 36;
    static int uiMetric55 = 30;
    static int uiMetric56 = 150;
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
    public static int uiMetric67 = 16;
    public static int uiMetric68 = 72;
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
    public static int uiMetric88 = 18;
    public static int uiMetric89 = 6;
    public static int uiMetric90 = 3;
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
    public static int uiMetric112 = 10;
    public static int uiMetric113 = 10;
    public static int uiMetric114 = 3;
    public static int uiMetric115 = 21;
    public static int uiMetric116 = 8;
    public static int uiMetric117 = 99;
    /**
     * Held as short, so values must stay within -32768 to 32767.
     */
    public static short uiShort1 = 20;
    public static short uiShort2 = 15;
    public static short uiShort3 = 12;
    public static short uiShort4 = 12;
    public static int uiMetric118 = 4;
    public static int uiMetric119 = 2;
    public static int uiMetric120 = 2;
    public static int uiMetric121 = 2;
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
    public static int uiMetric132 = 16;
    public static int uiMetric133 = 8;
    public static int uiMetric134 = 30;
    public static int uiMetric135 = 349;
    public static int uiMetric136 = 4;
    public static int uiMetric137 = -29;
    public static int uiMetric138 = 10;
    public static int uiMetric139 = 8;
    public static int uiMetric140 = 100;

}
