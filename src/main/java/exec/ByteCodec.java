/*
 * Thin wrappers over java.util.Base64's basic encoder and decoder, with no line breaks in the
 * output.
 */
package exec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns binary save data into text that can travel in a request field and back (Base64).
 */
public class ByteCodec {

    /** Bytes to the ASCII bytes of their Base64 text. */
    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    /** Base64 text back to the bytes it encodes. */
    public static byte[] decode(String text) {
        // Trimming drops surrounding whitespace, which the basic decoder would reject; other bad
        // characters throw IllegalArgumentException.
        return Base64.getDecoder().decode(text.trim().getBytes(StandardCharsets.US_ASCII));
    }
}
