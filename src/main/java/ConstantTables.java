/**
 * Holds the program's fixed lookup data as interface fields, which Java makes implicitly public,
 * static and final, so any class can read them by qualified name or by implementing the interface.
 * The data comes in four forms: flat int lists of codes, two-column rows whose first entry repeats
 * down a table, wider rows with fixed column patterns, and single scalar values. There are no
 * methods. The only computed values are the Count and Length fields, which read other tables'
 * lengths when the interface is initialized. Each array reference is final but its elements are
 * not, so all readers share one mutable instance of each table.
 */
interface ConstantTables
{

    /**
     * Eight entries. Read as consecutive pairs, each pair has exactly one nonzero value, either +1
     * or -1, giving (0,1), (0,-1), (1,0) and (-1,0) in that order.
     */
    int directionDeltas[] = {
        0, 1, 0, -1, 1, 0, -1, 0
    };
    /**
     * One-element array whose only entry is zero.
     */
    int flagDefaults[] = {
        0
    };
    /**
     * Five codes, all of which also appear in tertiaryCodes.
     */
    int primaryCodes[] = {
        6, 2, 137, 3, 107
    };
    /**
     * Both values, 137 and 3, are also members of primaryCodes.
     */
    int secondaryCodes[] = {
        137, 3
    };
    /**
     * Holds the same values as primaryCodes plus 86, in a different order, so the two cannot be
     * swapped where position matters.
     */
    int tertiaryCodes[] = {
        86, 6, 137, 2, 3, 107
    };
    /**
     * 58 codes. knownCodes holds every one of them in the same relative order, plus 115, 120, 5
     * and 13, for 62 entries in all.
     */
    int extendedCodes[] = {
        1, 133, 2, 3, 6, 7, 8, 9, 
        10, 11, 12, 17, 23, 24, 25, 26, 27, 28, 
        29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 
        39, 40, 41, 42, 43, 46, 47, 48, 49, 50, 
        51, 52, 53, 54, 55, 56, 57, 58, 59, 65, 
        66, 67, 68, 91, 92, 93, 103, 88, 113, 132
    };
    /**
     * The superset relation with extendedCodes holds only while both lists are edited together.
     */
    int knownCodes[] = {
        115, 1, 120, 133, 2, 3, 5, 6, 7, 8, 
        9, 10, 11, 12, 13, 17, 23, 24, 25, 26, 
        27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 
        37, 38, 39, 40, 41, 42, 43, 46, 47, 48, 
        49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 
        59, 65, 66, 67, 68, 91, 92, 93, 103, 88, 
        113, 132
    };
    /**
     * 24 distinct values, not in ascending order. shortPermutation is an ordered subsequence of
     * this list, and every value of subsetA also occurs here.
     */
    int permutationA[] = {
        5, 13, 4, 3, 0, 2, 6, 1, 15, 7, 
        8, 10, 9, 14, 21, 22, 17, 23, 25, 19, 
        24, 26, 11, 36
    };
    /**
     * 50 codes in mostly ascending order, with a few local swaps such as 3 before 2 and 17 before
     * 11.
     */
    int codeListB[] = {
        1, 133, 3, 2, 6, 7, 9, 10, 17, 11, 
        23, 24, 25, 26, 27, 28, 30, 31, 32, 33, 
        34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 
        46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 
        56, 57, 58, 59, 63, 92, 93, 88, 113, 132
    };
    /**
     * 39 codes in strictly ascending order, unlike most lists here, with 138 the largest.
     */
    int codeListC[] = {
        1, 2, 3, 5, 6, 7, 9, 11, 16, 17, 
        25, 28, 40, 47, 49, 50, 51, 52, 53, 54, 
        55, 56, 57, 64, 70, 81, 82, 83, 87, 93, 
        103, 106, 113, 115, 118, 119, 120, 133, 138
    };
    /**
     * Twelve values taken from permutationA in the same relative order. For example, 5, 4, 0 keeps
     * 5 before 4 before 0, though permutationA places 13 and 3 between them.
     */
    int shortPermutation[] = {
        5, 4, 0, 2, 6, 1, 15, 14, 21, 17, 
        23, 25
    };
    /**
     * 54 entries. The first four, 85, 114, 115 and 27, stand ahead of an ascending run that covers
     * every value from 17 through 43 and from 46 through 61. The list ends with 103 then 102.
     */
    int rangeCodes[] = {
        85, 114, 115, 27, 1, 3, 5, 7, 11, 17, 
        18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 
        28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 
        38, 39, 40, 41, 42, 43, 46, 47, 48, 49, 
        50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 
        60, 61, 103, 102
    };
    /**
     * Seven values. smallSetB has the same length, shares its first two entries (13 and 4) and
     * shares its last entry (26).
     */
    int smallSet[] = {
        13, 4, 2, 7, 21, 23, 26
    };
    int pairCodes[] = {
        99, 103, 102, 132
    };
    int smallSetB[] = {
        13, 4, 6, 12, 11, 18, 26
    };
    /**
     * 37 codes with no overall ordering.
     */
    int wideCodes[] = {
        2, 3, 5, 6, 7, 8, 9, 15, 64, 123, 
        16, 69, 70, 136, 80, 81, 82, 108, 121, 122, 
        89, 90, 91, 105, 106, 107, 113, 83, 124, 125, 
        126, 127, 128, 131, 132, 28, 92
    };
    /**
     * Thirteen values, each also present in permutationA, though 11 comes earlier here than it
     * does there.
     */
    int subsetA[] = {
        5, 13, 4, 0, 2, 6, 1, 14, 17, 11, 
        19, 24, 26
    };
    /**
     * 97 entries. An ascending stretch covering 17 to 43 and 46 to 63 is followed by groups in no
     * single order.
     */
    int allCodes[] = {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 
        11, 12, 13, 17, 18, 19, 20, 21, 22, 23, 
        24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 
        34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 
        46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 
        56, 57, 58, 59, 60, 61, 62, 63, 83, 84, 
        15, 64, 16, 69, 70, 71, 72, 73, 74, 75, 
        136, 108, 121, 122, 109, 110, 111, 112, 80, 81, 
        82, 65, 66, 67, 68, 89, 90, 91, 92, 93, 
        94, 103, 104, 87, 106, 103, 102
    };
    /**
     * Twelve values, all between 0 and 15.
     */
    int subsetB[] = {
        5, 0, 2, 3, 6, 4, 1, 8, 9, 10, 
        13, 15
    };
    /**
     * Nine rows, each pairing 138 with a second value. The second values 0, 4, 8, 1, 5, 9, 2, 6,
     * 10 step by 4 within each group of three, and each of them also occurs in pairTableQ.
     */
    int groupAPairs[][] = {
        {
            138, 0
        }, {
            138, 4
        }, {
            138, 8
        }, {
            138, 1
        }, {
            138, 5
        }, {
            138, 9
        }, {
            138, 2
        }, {
            138, 6
        }, {
            138, 10
        }
    };
    /**
     * Nine rows pairing 138 with values from 16 to 26, excluding 19 and 23. Each group of three
     * lists the smallest, then the largest, then the middle value, for example 16, 24, 20.
     */
    int groupBPairs[][] = {
        {
            138, 16
        }, {
            138, 24
        }, {
            138, 20
        }, {
            138, 17
        }, {
            138, 25
        }, {
            138, 21
        }, {
            138, 18
        }, {
            138, 26
        }, {
            138, 22
        }
    };
    /**
     * Three rows pairing 138 with 12, 13 and 14.
     */
    int groupCPairs[][] = {
        {
            138, 12
        }, {
            138, 13
        }, {
            138, 14
        }
    };
    /**
     * Six rows pairing 138 with values from 28 to 34 except 31, alternating between the 32 to 34
     * run and the 28 to 30 run.
     */
    int groupDPairs[][] = {
        {
            138, 32
        }, {
            138, 28
        }, {
            138, 33
        }, {
            138, 29
        }, {
            138, 34
        }, {
            138, 30
        }
    };
    /**
     * Each int field here with a literal initializer is a compile-time constant, which javac
     * copies into classes that use it. A changed value therefore reaches those classes only once
     * they are recompiled as well.
     */
    int defaultMarker = -1;
    int stepSize = 6;
    /**
     * Eleven entries, indexed 0 to 10, starting at 1500 and containing three zeros, at indices 3,
     * 9 and 10.
     */
    int limits[] = {
        1500, 3, 10, 0, 200, 25, 25, 25, 1, 0, 
        0
    };
    int floorValue = -25;
    int baseLevel = 2;
    int negativeOffset = -5;
    int defaultLimit = 40;
    int secondaryLimit = 20;
    /**
     * Nine rows. The first entries come from 23, 46, 40 and 27, and the second entries from 12,
     * 13, 14 and 4. The 14 group has no row for 46.
     */
    int pairTableJ[][] = {
        {
            23, 12
        }, {
            46, 12
        }, {
            40, 12
        }, {
            23, 13
        }, {
            46, 13
        }, {
            40, 13
        }, {
            23, 14
        }, {
            40, 14
        }, {
            27, 4
        }
    };
    /**
     * Eight rows in which some first values appear twice with neighbouring second values: 11 with
     * 50 and 51, 49 and 56 each with 8 and 9.
     */
    int pairTableK[][] = {
        {
            11, 50
        }, {
            11, 51
        }, {
            49, 8
        }, {
            49, 9
        }, {
            43, 8
        }, {
            47, 4
        }, {
            56, 8
        }, {
            56, 9
        }
    };
    /**
     * Seven rows, each starting with 139. The second values are even numbers from 0 to 16, except
     * 4 and 14.
     */
    int pairTableL[][] = {
        {
            139, 10
        }, {
            139, 8
        }, {
            139, 0
        }, {
            139, 12
        }, {
            139, 6
        }, {
            139, 2
        }, {
            139, 16
        }
    };
    /**
     * Nine rows. Most pair a code with 8 or 9, while 139 pairs with 4 and with 18.
     */
    int pairTableM[][] = {
        {
            17, 8
        }, {
            17, 9
        }, {
            139, 4
        }, {
            51, 8
        }, {
            51, 9
        }, {
            139, 18
        }, {
            26, 4
        }, {
            35, 8
        }, {
            35, 9
        }
    };
    /**
     * 18 rows. pairTableNCount reads this length, so the count follows any rows added or removed.
     */
    int pairTableN[][] = {
        {
            1, 14
        }, {
            53, 4
        }, {
            38, 4
        }, {
            34, 4
        }, {
            55, 4
        }, {
            57, 4
        }, {
            36, 4
        }, {
            31, 8
        }, {
            31, 9
        }, {
            54, 8
        }, {
            54, 9
        }, {
            42, 8
        }, {
            42, 9
        }, {
            50, 8
        }, {
            50, 9
        }, {
            25, 8
        }, {
            28, 4
        }, {
            52, 24
        }
    };
    /**
     * Two identical rows, so duplicatePairsCount is 2 even though the table holds only one
     * distinct pair.
     */
    int duplicatePairs[][] = {
        {
            10, 13
        }, {
            10, 13
        }
    };
    /**
     * 36 rows of five, grouped into nine blocks of four that share their first and third entries,
     * with the fourth entry running 0 to 3. Within a block the second and fifth entries rise by
     * one together, so their difference stays fixed: 7 for 82 (46 and 53), 14 for 108 (50 and 64),
     * 4 for 136 (18 and 22). The third entries run 0, 1, 2, 3, 5, 4, 6, 8, 7 by block.
     */
    int quadTable[][] = {
        {
            82, 46, 0, 0, 53
        }, {
            82, 47, 0, 1, 54
        }, {
            82, 48, 0, 2, 55
        }, {
            82, 49, 0, 3, 56
        }, {
            70, 40, 1, 0, 47
        }, {
            70, 41, 1, 1, 48
        }, {
            70, 42, 1, 2, 49
        }, {
            70, 43, 1, 3, 50
        }, {
            81, 38, 2, 0, 45
        }, {
            81, 39, 2, 1, 46
        }, {
            81, 40, 2, 2, 47
        }, {
            81, 41, 2, 3, 48
        }, {
            108, 50, 3, 0, 64
        }, {
            108, 51, 3, 1, 65
        }, {
            108, 52, 3, 2, 66
        }, {
            108, 53, 3, 3, 67
        }, {
            121, 55, 5, 0, 63
        }, {
            121, 56, 5, 1, 64
        }, {
            121, 57, 5, 2, 65
        }, {
            121, 58, 5, 3, 66
        }, {
            80, 49, 4, 0, 63
        }, {
            80, 50, 4, 1, 64
        }, {
            80, 51, 4, 2, 65
        }, {
            80, 52, 4, 3, 66
        }, {
            69, 41, 6, 0, 48
        }, {
            69, 42, 6, 1, 49
        }, {
            69, 43, 6, 2, 50
        }, {
            69, 44, 6, 3, 51
        }, {
            136, 18, 8, 0, 22
        }, {
            136, 19, 8, 1, 23
        }, {
            136, 20, 8, 2, 24
        }, {
            136, 21, 8, 3, 25
        }, {
            122, 62, 7, 0, 70
        }, {
            122, 63, 7, 1, 71
        }, {
            122, 64, 7, 2, 72
        }, {
            122, 65, 7, 3, 73
        }
    };
    /**
     * 36 rows of 138 whose second values cover 0 to 35 once each, listed in runs of four such as
     * 16 to 19, 24 to 27 and 20 to 23. Every second value in the four group tables above also
     * appears here.
     */
    int pairTableQ[][] = {
        {
            138, 0
        }, {
            138, 1
        }, {
            138, 2
        }, {
            138, 3
        }, {
            138, 4
        }, {
            138, 5
        }, {
            138, 6
        }, {
            138, 7
        }, {
            138, 8
        }, {
            138, 9
        }, {
            138, 10
        }, {
            138, 11
        }, {
            138, 16
        }, {
            138, 17
        }, {
            138, 18
        }, {
            138, 19
        }, {
            138, 24
        }, {
            138, 25
        }, {
            138, 26
        }, {
            138, 27
        }, {
            138, 20
        }, {
            138, 21
        }, {
            138, 22
        }, {
            138, 23
        }, {
            138, 12
        }, {
            138, 13
        }, {
            138, 14
        }, {
            138, 15
        }, {
            138, 32
        }, {
            138, 33
        }, {
            138, 34
        }, {
            138, 35
        }, {
            138, 28
        }, {
            138, 29
        }, {
            138, 30
        }, {
            138, 31
        }
    };
    /**
     * 36 rows over four first values: 65 and 68 each pair with 0 to 11 once, 66 with 0 to 3, and
     * 67 with 0 to 7. For 65 the second values step by 3 (0, 3, 6, 9, then 1, 4, and so on). 68
     * uses the same stride but visits the run starting at 2 before the one starting at 1.
     */
    int pairTableR[][] = {
        {
            65, 0
        }, {
            65, 3
        }, {
            65, 6
        }, {
            65, 9
        }, {
            65, 1
        }, {
            65, 4
        }, {
            65, 7
        }, {
            65, 10
        }, {
            65, 2
        }, {
            65, 5
        }, {
            65, 8
        }, {
            65, 11
        }, {
            68, 0
        }, {
            68, 3
        }, {
            68, 6
        }, {
            68, 9
        }, {
            68, 2
        }, {
            68, 5
        }, {
            68, 8
        }, {
            68, 11
        }, {
            68, 1
        }, {
            68, 4
        }, {
            68, 7
        }, {
            68, 10
        }, {
            66, 0
        }, {
            66, 1
        }, {
            66, 2
        }, {
            66, 3
        }, {
            67, 0
        }, {
            67, 2
        }, {
            67, 4
        }, {
            67, 6
        }, {
            67, 1
        }, {
            67, 3
        }, {
            67, 5
        }, {
            67, 7
        }
    };
    /**
     * 21 rows, all starting with 83, with even second values between 0 and 48 in three
     * descending-led runs. The first 14 rows reappear unchanged in pairTableU, and all 21 rows
     * reappear in longPairTable.
     */
    int pairTableS[][] = {
        {
            83, 12
        }, {
            83, 10
        }, {
            83, 8
        }, {
            83, 6
        }, {
            83, 4
        }, {
            83, 0
        }, {
            83, 2
        }, {
            83, 30
        }, {
            83, 28
        }, {
            83, 26
        }, {
            83, 24
        }, {
            83, 22
        }, {
            83, 18
        }, {
            83, 20
        }, {
            83, 48
        }, {
            83, 46
        }, {
            83, 44
        }, {
            83, 42
        }, {
            83, 40
        }, {
            83, 36
        }, {
            83, 38
        }
    };
    /**
     * Fifteen rows of 103 covering second values 7 to 21 once each, in runs of three such as 21,
     * 19, 20.
     */
    int pairTableT[][] = {
        {
            103, 21
        }, {
            103, 19
        }, {
            103, 20
        }, {
            103, 10
        }, {
            103, 11
        }, {
            103, 12
        }, {
            103, 16
        }, {
            103, 17
        }, {
            103, 18
        }, {
            103, 13
        }, {
            103, 14
        }, {
            103, 15
        }, {
            103, 7
        }, {
            103, 8
        }, {
            103, 9
        }
    };
    /**
     * 43 rows: the 15 rows of pairTableT, then the first 14 rows of pairTableS, then 14 rows
     * starting with 84. pairTableUCount therefore evaluates to 43.
     */
    int pairTableU[][] = {
        {
            103, 21
        }, {
            103, 19
        }, {
            103, 20
        }, {
            103, 10
        }, {
            103, 11
        }, {
            103, 12
        }, {
            103, 16
        }, {
            103, 17
        }, {
            103, 18
        }, {
            103, 13
        }, {
            103, 14
        }, {
            103, 15
        }, {
            103, 7
        }, {
            103, 8
        }, {
            103, 9
        }, {
            83, 12
        }, {
            83, 10
        }, {
            83, 8
        }, {
            83, 6
        }, {
            83, 4
        }, {
            83, 0
        }, {
            83, 2
        }, {
            83, 30
        }, {
            83, 28
        }, {
            83, 26
        }, {
            83, 24
        }, {
            83, 22
        }, {
            83, 18
        }, {
            83, 20
        }, {
            84, 21
        }, {
            84, 13
        }, {
            84, 4
        }, {
            84, 17
        }, {
            84, 3
        }, {
            84, 2
        }, {
            84, 20
        }, {
            84, 19
        }, {
            84, 7
        }, {
            84, 8
        }, {
            84, 15
        }, {
            84, 5
        }, {
            84, 11
        }, {
            84, 12
        }
    };
    /**
     * Eight rows of 103. The second values 10, 11 and 12 overlap pairTableT, while 22, 0, 1, 2 and
     * 4 do not.
     */
    int pairTableV[][] = {
        {
            103, 10
        }, {
            103, 11
        }, {
            103, 12
        }, {
            103, 22
        }, {
            103, 0
        }, {
            103, 1
        }, {
            103, 2
        }, {
            103, 4
        }
    };
    /**
     * Rows differ in length: two have four entries and four have two. A reader must check a row's
     * length before using index 2 or 3.
     */
    int mixedTable[][] = {
        {
            40, 14
        }, {
            138, 26, 5, 2
        }, {
            138, 30, 7, 2
        }, {
            25, 9
        }, {
            54, 9
        }, {
            133, 4
        }
    };
    /**
     * Three rows of two entries each, pairing 103 with 23, 24 and 25. tripleTableCount evaluates
     * to 3.
     */
    int tripleTable[][] = {
        {
            103, 23
        }, {
            103, 24
        }, {
            103, 25
        }
    };
    /**
     * Six entries, with 100 appearing at both index 3 and index 5.
     */
    int sequenceA[] = {
        7, 18, 34, 100, 10, 100
    };
    /**
     * Four single-bit values, with 8 absent.
     */
    int powersOfTwoSubset[] = {
        1, 2, 4, 16
    };
    /**
     * runB picks up where this run ends: 15 to 18 here, 19 to 22 there.
     */
    int runA[] = {
        15, 16, 17, 18
    };
    int runB[] = {
        19, 20, 21, 22
    };
    /**
     * Seven rows. The second entry climbs from 98 to 102 and then holds at 102, while the last
     * entry counts down from 6 to 0.
     */
    int quadRows[][] = {
        {
            3, 98, 103, 6
        }, {
            3, 99, 103, 5
        }, {
            3, 100, 103, 4
        }, {
            3, 101, 103, 3
        }, {
            3, 102, 103, 2
        }, {
            3, 102, 103, 1
        }, {
            3, 102, 103, 0
        }
    };
    /**
     * Ten strictly decreasing values, from 200 down to 5.
     */
    int decayValues[] = {
        200, 150, 120, 100, 80, 65, 40, 20, 10, 5
    };
    int tenValue = 10;
    int twelveHundred = 1200;
    int fourHundred = 400;
    /**
     * Fifteen rows led by 91, in which the third entry is the second plus 15, for example 6 and
     * 21. The second entries cover 0 to 14 once each.
     */
    int tripleRows[][] = {
        {
            91, 6, 21
        }, {
            91, 14, 29
        }, {
            91, 10, 25
        }, {
            91, 8, 23
        }, {
            91, 0, 15
        }, {
            91, 12, 27
        }, {
            91, 11, 26
        }, {
            91, 7, 22
        }, {
            91, 13, 28
        }, {
            91, 5, 20
        }, {
            91, 9, 24
        }, {
            91, 2, 17
        }, {
            91, 4, 19
        }, {
            91, 3, 18
        }, {
            91, 1, 16
        }
    };
    /**
     * 21 rows made of one seven-row block repeated three times. Editing one row without the
     * matching rows in the other two blocks makes the blocks diverge.
     */
    int tableA3[][] = {
        {
            131, 0, -1, 66, 66
        }, {
            128, 0, -1, 63, 63
        }, {
            127, 0, -1, 63, 63
        }, {
            126, 0, -1, 63, 63
        }, {
            124, 2, 3, 65, 65
        }, {
            124, 0, 1, 62, 62
        }, {
            124, -1, 4, 64, 65
        }, {
            131, 0, -1, 66, 66
        }, {
            128, 0, -1, 63, 63
        }, {
            127, 0, -1, 63, 63
        }, {
            126, 0, -1, 63, 63
        }, {
            124, 2, 3, 65, 65
        }, {
            124, 0, 1, 62, 62
        }, {
            124, -1, 4, 64, 65
        }, {
            131, 0, -1, 66, 66
        }, {
            128, 0, -1, 63, 63
        }, {
            127, 0, -1, 63, 63
        }, {
            126, 0, -1, 63, 63
        }, {
            124, 2, 3, 65, 65
        }, {
            124, 0, 1, 62, 62
        }, {
            124, -1, 4, 64, 65
        }
    };
    int thirtyFive = 35;
    int negativeSeventeen = -17;
    /**
     * Holds each value from 0 to 4 exactly once.
     */
    int smallOrderA[] = {
        1, 4, 2, 0, 3
    };
    /**
     * This array and the next five share one shape: n, n+2, n+1, 0, 3, where n is 13, 16, 19, 56,
     * 38 and 56. smallOrderE and smallOrderG hold identical values but are separate arrays.
     */
    int smallOrderB[] = {
        13, 15, 14, 0, 3
    };
    int smallOrderC[] = {
        16, 18, 17, 0, 3
    };
    int smallOrderD[] = {
        19, 21, 20, 0, 3
    };
    int smallOrderE[] = {
        56, 58, 57, 0, 3
    };
    int smallOrderF[] = {
        38, 40, 39, 0, 3
    };
    int smallOrderG[] = {
        56, 58, 57, 0, 3
    };
    /**
     * Several of these names hold equal values (twenty, twentyK and twentyQ are all 20), but each
     * is its own constant, so editing one leaves the others unchanged.
     */
    int negativeSixty = -60;
    int tenB = 10;
    int twenty = 20;
    int twentyK = 20;
    int oneFiftyTwo = 152;
    int seventySeven = 77;
    int five = 5;
    int twelve = 12;
    int negativeFiftyFive = -55;
    int twentyQ = 20;
    int forty = 40;
    int oneOhThree = 103;
    int negativeFiftyFour = -54;
    int negativeFive = -5;
    int negativeTwentyFive = -25;
    int one = 1;
    int twentySeven = 27;
    int offset22 = -22;
    /**
     * Three entries, the same length as ones below.
     */
    int keysA[] = {
        15, 23, 35
    };
    int ones[] = {
        1, 1, 1
    };
    int singleFortyEight[] = {
        48
    };
    int singleOne[] = {
        1
    };
    int smallTriple[] = {
        6, 18, 10
    };
    /**
     * These lengths are read from the tables when the interface is initialized, so they follow any
     * change in row counts. Because the initializers are not constant expressions, javac does not
     * copy them into using classes. For example, pairTableJCount is 9, pairTableKCount is 8 and
     * pairTableSCount is 21.
     */
    int pairTableJCount = ConstantTables.pairTableJ.length;
    int pairTableKCount = ConstantTables.pairTableK.length;
    int pairTableLCount = ConstantTables.pairTableL.length;
    int pairTableMCount = ConstantTables.pairTableM.length;
    int pairTableNCount = ConstantTables.pairTableN.length;
    int pairTableQCount = ConstantTables.pairTableQ.length;
    int pairTableSCount = ConstantTables.pairTableS.length;
    int pairTableTCount = ConstantTables.pairTableT.length;
    int pairTableUCount = ConstantTables.pairTableU.length;
    int duplicatePairsCount = ConstantTables.duplicatePairs.length;
    int tripleTableCount = ConstantTables.tripleTable.length;
    int three = 3;
    int fiveB = 5;
    /**
     * 22 values in ascending order, none of which also appears in codesQ.
     */
    int codesP[] = {
        0, 1, 3, 4, 6, 8, 9, 11, 13, 15, 
        17, 20, 24, 33, 34, 35, 36, 37, 38, 39, 
        40, 41
    };
    /**
     * 70 values in ascending order, disjoint from codesP. Together the two lists still leave out
     * some numbers, such as 7 and 19.
     */
    int codesQ[] = {
        2, 5, 10, 12, 14, 16, 18, 21, 25, 42, 
        44, 45, 46, 47, 48, 50, 91, 92, 93, 94, 
        95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 
        105, 106, 107, 108, 110, 111, 112, 113, 114, 115, 
        116, 117, 118, 119, 120, 121, 122, 123, 124, 126, 
        128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 
        138, 139, 140, 141, 142, 143, 144, 145, 146, 147
    };
    int hundred = 100;
    int sixtySeven = 67;
    int sixtySevenB = 67;
    /**
     * Holds the same value as pairTableLCount, 7, because both read pairTableL.length.
     */
    int pairTableLLength = ConstantTables.pairTableL.length;
    int fortyFive = 45;
    int fortyFiveB = 45;
    int four = 4;
    /**
     * A short array of nine entries, all zero except 9 at index 4 and 99 at index 6.
     */
    short shortCodes[] = {
        0, 0, 0, 0, 9, 0, 99, 0, 0
    };
    /**
     * Three rows of two entries each.
     */
    int sizedPairs[][] = {
        {
            143, 6
        }, {
            412, 4
        }, {
            546, 5
        }
    };
    /**
     * The first four entries are single bits, and the last, 15, is their bitwise OR (1 | 2 | 4 |
     * 8).
     */
    int bitMasks[] = {
        1, 2, 4, 8, 15
    };
    int fiftyFive = 55;
    int fourB = 4;
    /**
     * 66 rows: 30 rows of 103, then the 21 rows of pairTableS, then the 14 rows starting with 84
     * from pairTableU, then one more 103 row. Among the first 30 rows, each block of six is a
     * triple followed by its reverse, for example 20, 19, 21, 21, 19, 20. As a result, every
     * second value from 7 to 21 appears twice before the final row, which adds 10 a third time. No
     * count field reads this table's length.
     */
    int longPairTable[][] = {
        {
            103, 20
        }, {
            103, 19
        }, {
            103, 21
        }, {
            103, 21
        }, {
            103, 19
        }, {
            103, 20
        }, {
            103, 12
        }, {
            103, 11
        }, {
            103, 10
        }, {
            103, 10
        }, {
            103, 11
        }, {
            103, 12
        }, {
            103, 18
        }, {
            103, 17
        }, {
            103, 16
        }, {
            103, 16
        }, {
            103, 17
        }, {
            103, 18
        }, {
            103, 15
        }, {
            103, 14
        }, {
            103, 13
        }, {
            103, 13
        }, {
            103, 14
        }, {
            103, 15
        }, {
            103, 9
        }, {
            103, 8
        }, {
            103, 7
        }, {
            103, 7
        }, {
            103, 8
        }, {
            103, 9
        }, {
            83, 12
        }, {
            83, 10
        }, {
            83, 8
        }, {
            83, 6
        }, {
            83, 4
        }, {
            83, 0
        }, {
            83, 2
        }, {
            83, 30
        }, {
            83, 28
        }, {
            83, 26
        }, {
            83, 24
        }, {
            83, 22
        }, {
            83, 18
        }, {
            83, 20
        }, {
            83, 48
        }, {
            83, 46
        }, {
            83, 44
        }, {
            83, 42
        }, {
            83, 40
        }, {
            83, 36
        }, {
            83, 38
        }, {
            84, 21
        }, {
            84, 13
        }, {
            84, 4
        }, {
            84, 17
        }, {
            84, 3
        }, {
            84, 2
        }, {
            84, 20
        }, {
            84, 19
        }, {
            84, 7
        }, {
            84, 8
        }, {
            84, 15
        }, {
            84, 5
        }, {
            84, 11
        }, {
            84, 12
        }, {
            103, 10
        }
    };
    int oneOneFifteen = 115;
    int oneB = 1;
}
