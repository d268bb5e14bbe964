/*
 * Encodes a text with DataMatrixWriter, draws the BitMatrix into an ARGB pixel array inside a
 * white border, and decodes that image with zxing's DataMatrixReader, expecting the same text
 * back.
 */
package barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import org.junit.jupiter.api.Test;

/** The project's Data Matrix writer, on zxing's encoder, makes a symbol zxing's reader decodes. */
class DataMatrixWriterTest {
    @Test
    void encodedSymbolDecodesToTheSameText() throws Exception {
        BitMatrix m = new DataMatrixWriter().encode("uid:10042", BarcodeFormat.DATA_MATRIX, 200, 200);
        // A white margin of q = 10 pixels on every side: a matrix 200 wide gives an image 220
        // wide, so the symbol doesn't touch the image edge.
        int q = 10, w = m.getWidth() + 2 * q, h = m.getHeight() + 2 * q;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xFFFFFFFF);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) px[(y + q) * w + x + q] = 0xFF000000;
        LuminanceSource src = new RGBLuminanceSource(w, h, px);
        assertEquals("uid:10042", new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText());
    }
}
