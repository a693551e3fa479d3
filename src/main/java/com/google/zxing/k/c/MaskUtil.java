package com.google.zxing.k.c;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * Some helper methods to be used in different mask patterns.
 */
final class MaskUtil {

    //calculate a bit value of a specific index (x,y) for a mask pattern
    //The value is selected by a switch case depending on the pattern index.
    //Every pattern apply a boolean expression that decides if the tile/bit is seen as 0 or 1.
    static boolean getDataMaskBit(int maskPattern, int x, int y) {
    // Each case yields 0 exactly where the mask applies. Only the zero test below matters, so any
    // non-zero result counts the same.
    int result;

    switch (maskPattern) {
      case 0:
        result = (y + x) & 1;
        break;
      case 1:
        result = y & 1;
        break;
      case 2:
        result = x % 3;
        break;
      case 3:
        result = (y + x) % 3;
        break;
      case 4:
        // y >>> 1 halves y. For x=4, y=3 this gives (1 + 1) & 1 = 0, so the mask applies.
        result = ((y >>> 1) + (x / 3)) & 1;
        break;
      case 5:
        int temp = y * x;
        // For non-negative coordinates both terms are non-negative. The sum is 0 only when the
        // product is divisible by both 2 and 3, that is by 6.
        result = (temp & 1) + (temp % 3);
        break;
      case 6:
        temp = y * x;
        result = ((temp & 1) + (temp % 3)) & 1;
        break;
      case 7:
        // For x=1, y=2 this gives (2 + 1) & 1 = 1, so the mask does not apply.
        result = (((y * x) % 3) + ((y + x) & 1)) & 1;
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }

    return result == 0;
  }


    //The methods below calculate the penalty of a masked matrix from these properties:
    //      N1 runs of modules with the same colour
    //      N2 2x2 blocks with the same colour
    //      N3 patterns that look like finder patterns
    //      N4 ratio between dark and light tiles

    /**
    * Apply penalty N1, sum up the amount of horizontal and vertical
    *occurrences of sequences with 5 modules of the same colour.
    * For example, if there are 6 consecutive
    * black horizontally, add 4 (by 6-5+3=4).
    *
    * @param matrix the matrix of the QR code
    *
    * @return the calculated penalty
    */
    static int applyMaskPenaltyRule1(ByteMatrix matrix) {
        return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
    }

    //Use a helper method to calculate the sum of horizontally and vertically occurrences of sequences
    //with 5 modules of the same colour.
    //Use boolean to decide if the parameter should be seen as a row or as a column of the byte matrix
    private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal){
        // Horizontal runs walk the second index of array and vertical runs the first. lineCount
        // bounds the outer loop and lineLength the inner one.
        int lineCount;
        if (isHorizontal) {
            lineCount = matrix.getHeight();
        }
        else {
            lineCount = matrix.getWidth();
        }
        int lineLength;
        if (isHorizontal){
            lineLength = matrix.getWidth();
        }
        else {
            lineLength = matrix.getHeight();
        }
        byte[][] array = matrix.getArray();
        int penalty = 0;
        for (int i = 0; i<lineCount; i++) {
            // -1 never equals a cell holding 0 or 1, so the first cell of each line always opens a
            // new run.
            byte match = -1;
            int row_length = 0;
            for (int j = 0; j<lineLength; j++) {
                byte cell = isHorizontal ? array[i][j]:array[j][i];
                if (cell == match) {
                    row_length++;
                } else {
                    if (row_length >= 5) {
                        // A run of 5 costs 3 and each extra module costs 1 more, so 7 in a row
                        // costs 5.
                        penalty += row_length - 5 + 3;
                    }
                    match = cell;
                    row_length = 1;
                }
            }
            // A run that reaches the end of the line is never closed inside the loop, so it is
            // scored here.
            if (row_length >= 5){
                penalty += row_length - 5 + 3;
            }
        }
        return penalty;
    }

    /**
    * Apply penalty N2, count the amount of 2x2 blocks with the same colour
    *
    * @param matrix the matrix of the QR code
    * @return the calculated penalty
    */
    static int applyMaskPenaltyRule2(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // The bounds stop one short so i+1 and j+1 stay in range. Overlapping blocks count
        // separately, so a uniform 2x3 area holds two blocks and costs 6.
        for (int i = 0; i<height-1; i++) {
            for (int j = 0; j<width-1; j++){
                byte match = array[i][j];
                if (match ==array[i][j+1]) {
                    if (match==array[i+1][j] && match==array[i+1][j+1]) {
                        penalty ++; //Every single block gives 3 penalties.
                    }
                }
            }
        }
        return penalty*3;
    }

    /**
    * Apply penalty N3, count the amount of finder-like patterns (1:1:3:1:1 preceded or followed
    * by four light modules) and give them all penalties.
    * @param matrix the matrix of the QR code
    * @return the calculated penalty
    */
    static int applyMaskPenaltyRule3(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        for (int i = 0; i<height; i++) {
            for (int j = 0; j<width; j++) {
                // This matches dark, light, dark, dark, dark, light, dark starting at j. Cells are
                // compared with 1 and 0 literally.
                if (j+6 < width) {
                    if (array[i][j] == 1 && array[i][j+1] == 0 && array[i][j+2] == 1 && array[i][j+3] == 1
                            && array[i][j + 4] == 1 && array[i][j+5] == 0 && array[i][j+6] == 1){
                        // Four light cells after the pattern score it. The four cells before are
                        // checked only when those after are absent, so one match scores at most 40
                        // per direction even with light cells on both sides. Near an edge the
                        // missing side simply fails.
                        if (!(j+10 < width && array[i][j+7] == 0 && array[i][j+8] == 0 && array[i][j+9] == 0 && array[i][j+10] == 0)) {
                            if (j-4 >= 0 && array[i][j-1] == 0 && array[i][j-2] == 0 && array[i][j-3] == 0 && array[i][j-4] == 0) {
                                penalty += 40;
                            }
                        } else {
                            penalty += 40;
                        }
                    }
                }
                // The same test runs down the column at every cell, next to the row test.
                if (i+6 < height) {
                    if (array[i][j] == 1 && array[i+1][j] == 0 && array[i+2][j] == 1 && array[i+3][j] == 1
                            && array[i + 4][j] == 1 && array[i+5][j] == 0 && array[i+6][j] == 1){
                        if (!(i+10 < height && array[i+7][j] == 0 && array[i+8][j] == 0 && array[i+9][j] == 0 && array[i+10][j] == 0)) {
                            if (i-4>= 0 && array[i-1][j] == 0 && array[i-2][j] == 0 && array[i-3][j] == 0 && array[i-4][j] == 0) {
                                penalty += 40;
                            }
                        } else {
                            penalty += 40;
                        }
                    }
                }
            }
        }
        return penalty;
    }

    /**
    * Apply penalty N4, based on the ratio between dark and light tiles
    * The penalty is calculated as follows :
    * <ol>
    *   <li> Divide the number of dark tiles by the matrix size</li>
    *   <li> Take the distance of this ratio from 0.5</li>
    *   <li> Multiply it with 20 and drop the fraction</li>
    *   <li> Multiply the number from step 3 with 10 </li>
    * </ol>
    *
    * @param matrix the matrix of the QR code
    * @return the calculated penalty
    */
    static int applyMaskPenaltyRule4(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int bitCounter = 0;
        for (int i = 0; i<height; i++) {
            byte[] line = array[i];
            for (int j = 0; j<width; j++){
                if (line[j] == 1) {
                    bitCounter += 1;
                }
            }
        }
        // An empty matrix gives 0/0 = NaN, and (int) NaN is 0, so the penalty is 0.
        double percentage  = (double) bitCounter/(matrix.getHeight()*matrix.getWidth());
        double fraction = Math.abs(percentage-0.5); //should give value between 0 and 0.5
        // Truncating before multiplying by 10 gives steps of 10 from 0 to 100. At 41% dark: |0.41
        // - 0.5| = 0.09, 0.09 * 20 = 1.8, truncated to 1, giving 10.
        return (int) (fraction * 20.0) * 10;
    }



}
