/*
 * Scores a QR-style byte grid against four pattern rules and decides which cells each of eight
 * mask patterns flips. The four compute methods only read the grid and return independent scores.
 * For the finder and balance rules a cell of 1 counts as dark and any other value as light.
 * isMasked is called per cell with a pattern number from 0 to 7.
 */
package qrcode2;

/**
 * 与掩码模式相关的工具方法。
 * 提供 8 种掩码模式的判断与基于启发式的惩罚计算。
 */
final class QrMaskUtil {

    /**
     * Weights for the four rules: long runs, 2x2 blocks, finder-like sequences and dark/light
     * imbalance.
     */
    private static final int N1 = 3;
    private static final int N2 = 3;
    private static final int N3 = 40;
    private static final int N4 = 10;

    static int computeRunPenalty(ByteMatrix matrix) {
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    /**
     * Scans rows when isHorizontal is true and columns otherwise. Each run of five or more equal
     * values adds 3 plus one per cell beyond five, so a run of 7 adds 5.
     */
    private static int runPenalty(ByteMatrix matrix, boolean isHorizontal) {
        int v1 = (isHorizontal ? matrix.getHeight() : matrix.getWidth());
        int v2 = (isHorizontal ? matrix.getWidth() : matrix.getHeight());
        byte[][] array = matrix.getGrid();
        int result = 0;
        for (int v3 = 0; v3 < v1; ++v3) {
            int num1 = -1; //尚未看到任何 run
            int num2 = 0;
            for (int v4 = 0; v4 < v2; ++v4) {
                byte num = (isHorizontal ? array[v3][v4] : array[v4][v3]);
                if (num == num1) {
                    num2 += 1;
                } else {
                    // A run is scored when it ends, here on a value change and below at the end of
                    // the line, so a run reaching the edge is not lost.
                    if (num2 >= 5) {
                        result += N1 + (num2 - 5);
                    }
                    num1 = num;
                    num2 = 1;
                }
            }
            if (num2 >= 5) {
                result += N1 + (num2 - 5);
            }
        }
        return result;
    }

    static int computeBlockPenalty(ByteMatrix matrix) {
        byte[][] array = matrix.getGrid();
        int num1 = matrix.getWidth();
        int num2 = matrix.getHeight();
        int result = 0;
        // Each top-left corner is checked, so overlapping squares each count: a 3x3 area of one
        // value holds four 2x2 blocks and scores 12.
        for (int num3 = 0; num3 < num2 - 1; ++num3) {
            byte[] array2 = array[num3];
            for (int num4 = 0; num4 < num1 - 1; ++num4) {
                int num5 = array2[num4];
                //构成 2×2 同色块：左上-右上、左上-左下、左上-右下都相同
                if (num5 == array2[num4 + 1] && num5 == array[num3 + 1][num4] && num5 == array[num3 + 1][num4 + 1]) {
                    ++result;
                }
            }
        }
        return N2 * result;
    }

    static int computeFinderPenalty(ByteMatrix matrix) {
        byte[][] array = matrix.getGrid();
        int num1 = matrix.getWidth();
        int num2 = matrix.getHeight();
        int result = 0;
        for (int num3 = 0; num3 < num2; ++num3) {
            for (int num4 = 0; num4 < num1; ++num4) {
                // A hit needs 1011101 plus four non-dark cells on at least one side. The side
                // ranges are clipped to the grid, so a sequence touching an edge counts because
                // its cut-off side is empty and therefore clear.
                byte[] array2 = array[num3];
                //检查行中是否包含 "1011101" 模式
                if (num4 + 6 < num1 && array2[num4] == 1 && array2[num4 + 1] == 0 && array2[num4 + 2] == 1 &&
                        array2[num4 + 3] == 1 && array2[num4 + 4] == 1 && array2[num4 + 5] == 0 &&
                        array2[num4 + 6] == 1 && (isRowRangeClear(array2, num4 - 4, num4) ||
                        isRowRangeClear(array2, num4 + 7, num4 + 11))) {
                    ++result;
                }
                //检查列中是否包含 "1011101" 模式
                if (num3 + 6 < num2 && array[num3][num4] == 1 && array[num3 + 1][num4] == 0 &&
                        array[num3 + 2][num4] == 1 && array[num3 + 3][num4] == 1 && array[num3 + 4][num4] == 1 &&
                        array[num3 + 5][num4] == 0 && array[num3 + 6][num4] == 1 &&
                        (isColumnRangeClear(array, num4, num3 - 4, num3) ||
                                isColumnRangeClear(array, num4, num3 + 7, num3 + 11))) {
                    ++result;
                }
            }
        }
        // Each hit, in a row or a column, costs 40.
        return result * N3;
    }

    static int computeBalancePenalty(ByteMatrix matrix) {
        byte[][] array = matrix.getGrid();
        int num1 = matrix.getWidth();
        int num2 = matrix.getHeight();
        int result = 0;
        for (int num3 = 0; num3 < num2; ++num3) {
            byte[] array2 = array[num3];
            for (int num4 = 0; num4 < num1; ++num4) {
                if (array2[num4] == 1) {
                    ++result;
                }
            }
        }
        int num = matrix.getHeight() * matrix.getWidth();
        // Integer math gives the dark share's distance from half in 5% steps: 260 dark of 441
        // gives |520-441|*10/441 = 1, so the score is 10.
        int result2 = Math.abs(result * 2 - num) * 10 / num;
        return result2 * N4;
    }

    /**
     * A cell is masked when the pattern's formula gives 0; any pattern outside 0 to 7 throws.
     */
    static boolean isMasked(int pattern, int x, int y) {
        int result;
        switch (pattern) {
            case 0:
                result = (y + x) & 0x01;
                break;
            case 1:
                result = y & 0x01;
                break;
            case 2:
                result = x % 3;
                break;
            case 3:
                result = (y + x) % 3;
                break;
            case 4:
                result = ((y / 2) + (x / 3)) & 0x01;
                break;
            case 5:
                int temp = y * x;
                // Both terms are non-negative, so this is 0 only when x*y is even and divisible by
                // 3: x=2, y=3 gives 6 and the cell is masked.
                result = (temp & 0x01) + (temp % 3);
                break;
            case 6:
                temp = y * x;
                result = (((temp & 0x01) + (temp % 3)) & 0x01);
                break;
            case 7:
                result = (((y * x) % 3) + ((y + x) & 0x01)) & 0x01;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + pattern);
        }
        return result == 0;
    }

    //检查行片段是否全部为 0
    private static boolean isRowRangeClear(byte[] row, int start, int end) {
        // Clipping to the row keeps indices in bounds; a range left empty returns true.
        start = Math.max(start, 0);
        end = Math.min(end, row.length);
        for (int i = start; i < end; i++) {
            if (row[i] == 1) {
                return false;
            }
        }
        return true;
    }

    //检查列片段是否全部为 0
    private static boolean isColumnRangeClear(byte[][] matrix, int column, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, matrix.length);
        for (int i = start; i < end; i++) {
            if (matrix[i][column] == 1) {
                return false;
            }
        }
        return true;
    }
}
