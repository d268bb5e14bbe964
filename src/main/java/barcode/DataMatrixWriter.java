/*
 * Encodes a string as a Data Matrix symbol. Optional hints can force a symbol shape and bound its
 * size. The text is compacted into codewords, a symbol size that holds them is chosen, error
 * correction is appended, and the bits are placed into data regions. encodeMatrix then wraps each
 * region in its solid and alternating border modules, and renderMatrix scales the result by a
 * whole factor and centers it in the requested size.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

import qrcode2.ByteMatrix;

/**
 * This object renders a Data Matrix code into a 2D bit matrix.
 */
public final class DataMatrixWriter implements Writer {

  // Writer's four-argument form: no hints, so every default applies.
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  /**
   * Scales by the largest whole factor that fits both sides and splits the remainder as padding.
   * Example: a 10x10 symbol in 35x25 gives factor min(3, 2) = 2, with (35-20)/2 = 7 on the left
   * and (25-20)/2 = 2 on top. If either requested side is smaller than the symbol, the output is
   * the symbol's own size at factor 1 with no padding.
   */
  private static BitMatrix renderMatrix(ByteMatrix matrix, int width, int height) {
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
    int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
    int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

    BitMatrix output;

    if (height >= matrixHeight && width >= matrixWidth) {
      output = new BitMatrix(width, height);
    } else {
      output = new BitMatrix(matrixWidth, matrixHeight);

      leftPadding = 0;
      topPadding = 0;
    }

    output.clear();
    for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
      for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
        if (matrix.get(inputX, inputY) == 1) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }

  /**
   * Builds the full symbol from the placed data bits: each matrixWidth x matrixHeight data region
   * gets an extra column on the left and right and an extra row on top and bottom, so one 8x8
   * region becomes a 10x10 symbol. The ByteMatrix takes SymbolInfo's symbol size, which must equal
   * the data size plus two per region in each direction.
   */
  private static BitMatrix encodeMatrix(DefaultPlacement matrix, SymbolInfo symbolInfo, int width, int height) {
    int dataWidth = symbolInfo.getSymbolDataWidth();
    int dataHeight = symbolInfo.getSymbolDataHeight();
    ByteMatrix matrix2 = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    int matrix2Y = 0;
    for (int dataY = 0; dataY < dataHeight; dataY++) {
      // Top border of a region: alternating modules.
      if (dataY % symbolInfo.matrixHeight == 0) {
        int matrix2X = 0;
        for (int i = 0; i < symbolInfo.getSymbolWidth(); i++) {
          matrix2.set(matrix2X, matrix2Y, (i % 2) == 0);
          matrix2X++;
        }
        matrix2Y++;
      }

      // Draw our row.
      int matrix2X = 0;
      for (int dataX = 0; dataX < dataWidth; dataX++) {
        // Left border of a region: solid.
        if (dataX % symbolInfo.matrixWidth == 0) {
          matrix2.set(matrix2X, matrix2Y, true);
          matrix2X++;
        }

        boolean bit = matrix.getBit(dataX, dataY);
        matrix2.set(matrix2X, matrix2Y, bit);
        matrix2X++;

        // Right border of a region: alternating modules.
        if (dataX % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
          // Set on even data rows and clear on odd ones, forming the alternating right edge.
          matrix2.set(matrix2X, matrix2Y, (dataY % 2) == 0);
          matrix2X++;
        }
      }
      matrix2Y++;

      // Bottom border of a region: solid.
      if (dataY % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
        int matrix2X2 = 0;
        for (int i = 0; i < symbolInfo.getSymbolWidth(); i++) {
          matrix2.set(matrix2X2, matrix2Y, true);
          matrix2X2++;
        }
        matrix2Y++;
      }
    }

    return renderMatrix(matrix2, width, height);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is allowed and yields the symbol at its natural size.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions can't be negative: " + width + 'x' + height);
    }

    // Try to get force shape & min / max size
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    if (hints != null) {
      // Hint values are cast directly, so each key must map to the type used here.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }

    // 1. step: Data encodation
    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

    // 2. step: ECC generation
    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);

    // The lookup above is called with true, so it throws when no symbol size within the shape and
    // size limits holds the encoded length; the codewords for the chosen symbol then get their
    // error-correction codewords appended here.
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    // 3. step: Module placement in Matrix
    DefaultPlacement matrix = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    // Must run before encodeMatrix reads getBit.
    matrix.place();

    // 4. step: low-level encoding
    return encodeMatrix(matrix, symbolInfo, width, height);
  }
}
