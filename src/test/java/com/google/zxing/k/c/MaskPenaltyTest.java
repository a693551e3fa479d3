package com.google.zxing.k.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import org.junit.Test;

/**
 * The QR mask helper: which modules each mask pattern flips, and the four penalty rules, on small
 * matrices whose expected values were worked out by hand from the rules.
 */
public class MaskPenaltyTest {

    // Rows top to bottom, '1' dark and '0' light.
    private static ByteMatrix matrix(String... rows) {
        ByteMatrix m = new ByteMatrix(rows.length == 0 ? 0 : rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                m.getArray()[y][x] = (byte) (rows[y].charAt(x) - '0');
            }
        }
        return m;
    }

    private static String maskGrid(int pattern) {
        StringBuilder grid = new StringBuilder();
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 6; x++) {
                grid.append(MaskUtil.getDataMaskBit(pattern, x, y) ? '1' : '0');
            }
            grid.append('/');
        }
        return grid.toString();
    }

    @Test
    public void eachMaskPatternFlipsItsModules() {
        // x is the column and y the row; '1' where the mask applies.
        assertEquals("101010/010101/101010/010101/101010/010101/", maskGrid(0)); // (x + y) even
        assertEquals("111111/000000/111111/000000/111111/000000/", maskGrid(1)); // y even
        assertEquals("100100/100100/100100/100100/100100/100100/", maskGrid(2)); // x divisible by 3
        assertEquals("100100/001001/010010/100100/001001/010010/", maskGrid(3)); // (x + y) divisible by 3
        assertEquals("111000/111000/000111/000111/111000/111000/", maskGrid(4)); // y/2 + x/3 even
        assertEquals("111111/100000/100100/101010/100100/100000/", maskGrid(5)); // xy divisible by 6
        assertEquals("111111/111000/110110/101010/101101/100011/", maskGrid(6)); // xy % 2 + xy % 3 even
        assertEquals("101010/000111/100011/010101/111000/011100/", maskGrid(7)); // xy % 3 + (x + y) % 2 even
        assertThrows(IllegalArgumentException.class, () -> MaskUtil.getDataMaskBit(8, 0, 0));
    }

    // 7 wide, 5 high.
    private static final String[] RUNS = {
            "1111110",
            "0000000",
            "1010100",
            "0110000",
            "0000010",
    };

    @Test
    public void runsOfFiveOrMoreCostThreePlusOnePerExtraModule() {
        // Rows: six dark closed by a light (4), seven light to the end (5), five light closed by a
        // dark (3); a run of four costs nothing. Columns: the last is five light (3).
        assertEquals(15, MaskUtil.applyMaskPenaltyRule1(matrix(RUNS)));
    }

    @Test
    public void eachUniformTwoByTwoBlockCostsThree() {
        // Light blocks at rows 1-2 and 2-3 of the last two columns (overlapping, so two) and at
        // rows 3-4 of columns 3-4.
        assertEquals(9, MaskUtil.applyMaskPenaltyRule2(matrix(RUNS)));
    }

    @Test
    public void finderLikePatternsWithFourLightModulesBesideThemCostForty() {
        ByteMatrix m = matrix(
                "101110100000000", // light after: 40
                "000010111010000", // light on both sides: still 40
                "000000001011101", // at the right edge, light before: 40
                "101110100100000", // no four light on either side: 0
                "010000000000000", // column 1 from here down: 1011101 with light above it: 40
                "000000000000000",
                "010000000000000",
                "010000000000000",
                "010000000000000",
                "000000000000000",
                "010000000000000");
        assertEquals(160, MaskUtil.applyMaskPenaltyRule3(m));
    }

    @Test
    public void darkShareAwayFromHalfCostsTenPerFivePercent() {
        // 12 dark of 35: |0.343 - 0.5| * 20 = 3.14, so 30.
        assertEquals(30, MaskUtil.applyMaskPenaltyRule4(matrix(RUNS)));
        // All dark: 0.5 * 20 = 10, so 100.
        assertEquals(100, MaskUtil.applyMaskPenaltyRule4(matrix("11", "11")));
        // Two dark of four: exactly half, 0.
        assertEquals(0, MaskUtil.applyMaskPenaltyRule4(matrix("10", "01")));
        // An empty matrix has no share and costs nothing.
        assertEquals(0, MaskUtil.applyMaskPenaltyRule4(matrix()));
    }
}
