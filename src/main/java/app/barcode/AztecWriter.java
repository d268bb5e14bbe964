/*
 * Encodes text as an Aztec barcode image through ZXing. The hint-taking encode reads the charset,
 * error-correction percent and layer count from the hints, using ISO-8859-1, 33 and 0 when a hint
 * is absent. encodeAztec then rejects any format other than AZTEC, turns the text into bytes with
 * that charset and runs ZXing's Encoder on them. renderMatrix scales the resulting module grid
 * into the requested pixel size.
 */
package app.barcode;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {
	// Writer's four-argument form: no hints, so every default applies.
	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
		return encode(contents, format, width, height, null);
	}
	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
		Charset charset = StandardCharsets.ISO_8859_1;
		int eccPercent = 33;
		int layers = 0;
		if (hints != null) {
			if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
				// The hint value may be a Charset or a name, since only its toString is used;
				// Charset.forName throws for an unknown or illegal name.
				charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
			}
			if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
				// Integer.parseInt throws NumberFormatException for a non-numeric hint, so a bad
				// value aborts encoding rather than falling back to 33.
				eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
			}
			if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
				layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
			}
		}
		return AztecWriter.encodeAztec(contents, format, width, height, charset, eccPercent, layers);
	}

    private static BitMatrix encodeAztec(String contents, BarcodeFormat format,
											int width, int height, Charset charset, int eccPercent, int layers) {
		if (format != BarcodeFormat.AZTEC) {
			throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
		}

		// The charset matters: characters that ISO-8859-1 cannot represent are replaced by
		// getBytes, so other text needs a CHARACTER_SET hint.
		AztecCode aztec = Encoder.encode(contents.getBytes(charset), eccPercent, layers);
		return AztecWriter.renderMatrix(aztec, width, height);
	}

	// Scales the symbol by the largest whole factor that fits and centers it in the output.
	private static BitMatrix renderMatrix(AztecCode input, int width, int height) {
		BitMatrix matrix = input.getMatrix();
		if (matrix == null) {
			throw new IllegalStateException();
		}
		int inputWidth = matrix.getWidth();
		int inputHeight = matrix.getHeight();
		// Raising the output to at least the symbol size keeps multiple at 1 or more, so a
		// too-small request still yields a full, unscaled symbol.
		int outputWidth = Math.max(width, inputWidth);
		int outputHeight = Math.max(height, inputHeight);

		// Example: a 23x23 symbol into 100x80 gives multiple min(4, 3) = 3, a 69-pixel symbol,
		// leftPadding (100-69)/2 = 15 and topPadding (80-69)/2 = 5.
		int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
		int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
		int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

		BitMatrix output = new BitMatrix(outputWidth, outputHeight);
		for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
			for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
				if (matrix.get(inputX, inputY)) {
					// Each dark module becomes a filled multiple-by-multiple block; light modules
					// stay unset in the fresh matrix.
					output.setRegion(outputX, outputY, multiple, multiple);
				}
			}
		}
		return output;
	}
}
