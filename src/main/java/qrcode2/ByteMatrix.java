/*
 * Holds a width-by-height grid of bytes stored row by row, so every accessor takes x then y but
 * indexes grid[y][x].
 */
package qrcode2;

import java.util.Arrays;

/**
 * 简单的二维字节矩阵。
 * 供二维码矩阵构建过程中的临时缓冲使用。
 */
public final class ByteMatrix {

    private final byte[][] grid;

    private final int height;

    private final int width;

    public ByteMatrix(int width, int height) {
        // Rows come first: a 3-wide, 2-high matrix is two arrays of three bytes, all zero until
        // set or fill.
        grid = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] bytes : grid) {
            Arrays.fill(bytes, value);
        }
    }

    public byte get(int x, int y) {
        return grid[y][x];
    }

    /**
     * Returns the live array, so writes through it change this matrix; QrMaskUtil scans it
     * directly.
     */
    public byte[][] getGrid() {
        return grid;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Only the low byte is kept, so 256 is stored as 0 and 255 reads back as -1.
     */
    public void set(int x, int y, int value) {
        grid[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean bit) {
        grid[y][x] = (byte) (bit ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesY = grid[y];
            for (int x = 0; x < width; ++x) {
                switch (bytesY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
