package com.jalredor.zombees;

/**
 * Board of Tile objects; markPattern only writes Tile.state and never reads it, so calling it
 * twice with the same arguments leaves the board unchanged and returns the same result.
 */
public class TileBoard {

    boolean active;
    /**
     * Patterns index this array with fixed indices from 7 to 109, so it needs at least 110
     * elements and a non-null Tile at every index a pattern names.
     */
    Tile[] cells;
    /**
     * Every pattern from 1 to 50 sets this to 19; any other pattern number leaves its old value in
     * place.
     */
    int baseTileIndex;

    // Sets every tile of pattern i to state 2 and returns whether tile j is one of them.
    private boolean markPattern(int i, int j) {
        // The flag starts false and is only ever set to true, so the result is true when j matches
        // any tile in the chosen pattern, whatever the order of the writes.
        boolean flag = false;
        // Only pattern numbers 1 to 50 mark anything; j is only compared, never used as an index,
        // so any int is accepted for it.
        switch(i) {
        // Zero, negative and any number above 50 land here and return false before any write, so
        // neither the cells nor baseTileIndex change.
        default:
            return false;

        // Pattern 1 marks 21 distinct tiles; it contains every tile of patterns 4 and 35.
        case 1:
            // The base tile 19 is also the first tile marked, so for any pattern from 1 to 50 a j
            // of 19 returns true.
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            // 109 is the highest index any pattern uses; with fewer than 110 cells this write
            // throws after the earlier tiles of the pattern are already set to 2, leaving the
            // board half marked.
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            // Patterns 1 to 47 all end with tiles 29, 24, 9 and 14, so for those patterns a j of
            // any of these four returns true; patterns 48 to 50 leave them out.
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            // The result reflects only the tiles listed in this pattern; a tile left at state 2 by
            // an earlier call but absent here gives false, and nothing here clears earlier marks.
            // Each case ends in a return, so there is no fall-through into the next case's writes;
            // a new case without a return would run the writes that follow it.
            return flag;

        // Pattern 2 marks 13 tiles.
        case 2:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 3 makes 19 writes but marks 18 distinct tiles, because 94 is listed twice.
        case 3:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            // 94 is already marked above in this pattern; writing it again sets the same state and
            // cannot change the flag.
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 4 marks 8 tiles; apart from the base and the four closing tiles, its 34, 64 and
        // 94 also appear in pattern 1.
        case 4:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 5 marks 21 tiles: pattern 21's tiles plus 94, 64 and 34.
        case 5:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 6 marks 15 tiles: two runs stepping by 15, 40, 55, 70, 85, 100 and 43, 58, 73,
        // 88, 103, plus the base and the four closing tiles.
        case 6:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[100].state = 2;
            if(j == 100)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[103].state = 2;
            if(j == 103)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 7 marks 19 distinct tiles.
        case 7:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[77].state = 2;
            if(j == 77)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[81].state = 2;
            if(j == 81)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 8 marks 17 tiles.
        case 8:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 9 marks 15 tiles; 100, 93, 86, 79 step down by 7 and 41, 49, 57, 65, 73 step up
        // by 8.
        case 9:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[100].state = 2;
            if(j == 100)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[35].state = 2;
            if(j == 35)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 10 marks 17 tiles.
        case 10:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[47].state = 2;
            if(j == 47)
                flag = true;
            cells[51].state = 2;
            if(j == 51)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 11 marks 21 distinct tiles.
        case 11:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 12 marks 16 tiles; it shares 94, 86, 87, 78, 79 and 80 with pattern 10.
        case 12:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 13 makes 18 writes but marks 17 distinct tiles, because 104 is listed twice.
        case 13:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            // 104 was already marked at the start of this pattern; the repeat changes neither the
            // board nor the flag.
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 14 marks 12 tiles.
        case 14:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[77].state = 2;
            if(j == 77)
                flag = true;
            cells[81].state = 2;
            if(j == 81)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 15 marks 16 tiles; pattern 41 is this set plus 71, 72 and 79, and pattern 16
        // contains all of it.
        case 15:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 16 marks 21 tiles and contains every tile of patterns 15 and 40.
        case 16:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 17 marks 12 tiles; pattern 39 is this set plus 99 and 108.
        case 17:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[36].state = 2;
            if(j == 36)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[103].state = 2;
            if(j == 103)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 18 marks 21 tiles; it matches pattern 22 except that it has 66 where pattern 22
        // has 95.
        case 18:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[68].state = 2;
            if(j == 68)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 19 marks 23 tiles, the most of any pattern: pattern 37's tiles plus 69 and 74.
        case 19:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 20 marks 21 tiles: pattern 36's tiles plus 49 and 79.
        case 20:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[77].state = 2;
            if(j == 77)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[47].state = 2;
            if(j == 47)
                flag = true;
            cells[39].state = 2;
            if(j == 39)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[81].state = 2;
            if(j == 81)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[51].state = 2;
            if(j == 51)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 21 marks 18 tiles: pattern 35's tiles plus 54, 59, 89 and 84; pattern 5 adds 94,
        // 64 and 34 on top of this.
        case 21:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 22 marks 21 tiles: pattern 38's tiles plus 93, 85, 95 and 88.
        case 22:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[68].state = 2;
            if(j == 68)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 23 marks 13 tiles.
        case 23:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 24 marks 18 tiles: pattern 33's tiles plus 109, 101 and 102.
        case 24:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 25 marks 18 tiles, including 28 and 21 below the base tile; 21 also appears in
        // patterns 26, 28 and 29.
        case 25:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[35].state = 2;
            if(j == 35)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[28].state = 2;
            if(j == 28)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[21].state = 2;
            if(j == 21)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 26 marks 16 tiles; 99, 92, 85, 78, 71, 64, 57, 50 step down by 7.
        case 26:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[21].state = 2;
            if(j == 21)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 27 marks 11 tiles: pattern 32's tiles plus 94.
        case 27:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 28 marks 21 tiles; pattern 29 is this same set without 49 and 79.
        case 28:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[10].state = 2;
            if(j == 10)
                flag = true;
            // 7 is the lowest index any pattern uses, and only patterns 28 and 29 reach it.
            cells[7].state = 2;
            if(j == 7)
                flag = true;
            cells[13].state = 2;
            if(j == 13)
                flag = true;
            cells[21].state = 2;
            if(j == 21)
                flag = true;
            cells[39].state = 2;
            if(j == 39)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 29 marks 19 tiles.
        case 29:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[10].state = 2;
            if(j == 10)
                flag = true;
            cells[7].state = 2;
            if(j == 7)
                flag = true;
            cells[13].state = 2;
            if(j == 13)
                flag = true;
            cells[21].state = 2;
            if(j == 21)
                flag = true;
            cells[39].state = 2;
            if(j == 39)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 30 marks 15 tiles: pattern 31's tiles plus 92, 99, 94, 96 and 104.
        case 30:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 31 marks 10 tiles.
        case 31:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 32 marks 10 tiles.
        case 32:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 33 marks 15 tiles.
        case 33:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 34 makes 14 writes but marks 13 distinct tiles, because 89 is listed twice.
        case 34:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            // 89 is already marked above in this pattern; writing it again changes neither the
            // board nor the flag.
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 35 marks 14 tiles.
        case 35:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 36 marks 19 tiles.
        case 36:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[77].state = 2;
            if(j == 77)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[47].state = 2;
            if(j == 47)
                flag = true;
            cells[39].state = 2;
            if(j == 39)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[81].state = 2;
            if(j == 81)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[51].state = 2;
            if(j == 51)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 37 marks 21 tiles.
        case 37:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 38 marks 17 tiles.
        case 38:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[68].state = 2;
            if(j == 68)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 39 marks 14 tiles; 108 is marked by no other pattern.
        case 39:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[36].state = 2;
            if(j == 36)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[103].state = 2;
            if(j == 103)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[108].state = 2;
            if(j == 108)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 40 marks 16 tiles.
        case 40:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 41 marks 19 tiles.
        case 41:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 42 marks 8 tiles; 93, 72, 51 step down by 21.
        case 42:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[51].state = 2;
            if(j == 51)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 43 marks 8 tiles; 69, 71, 73 step by 2.
        case 43:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 44 marks 11 tiles.
        case 44:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 45 marks 8 tiles.
        case 45:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 46 marks 8 tiles: pattern 47's tiles plus 64.
        case 46:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 47 marks 7 tiles and is the last pattern to include 29, 24, 9 and 14.
        case 47:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Pattern 48 marks 3 tiles; from here on the four closing tiles are absent, so a j of 29,
        // 24, 9 or 14 returns false for patterns 48 to 50.
        case 48:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            return flag;

        // Pattern 49 marks 3 tiles: 19, 49, 79, each 30 apart.
        case 49:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            return flag;

        // Pattern 50 marks only 2 tiles, the fewest of any pattern.
        case 50:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            return flag;
        }
    }
}
