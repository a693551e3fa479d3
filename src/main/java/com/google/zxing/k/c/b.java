package com.google.zxing.k.c;

/**
 * The matrix the mask helper (d_2) scores: one byte per module, 1 for dark and 0 for light,
 * held row by row, so the backing array is indexed [y][x].
 */
final class b {

    private final byte[][] bytes;
    private final int width;
    private final int height;

    b(int width, int height) {
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    // The backing array, [height][width].
    byte[][] c() {
        return bytes;
    }

    // The number of rows.
    int d() {
        return height;
    }

    // The number of columns.
    int e() {
        return width;
    }
}
