package app.prefs2;

import com.badlogic.gdx.Preferences;
import game.util.ParseUtil;
import game.util.RandomUtil;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds the bytes of a key to a string and appends checksums, so saved user data is not stored as plain text.
 * Of course it can not be used in a secure system.
 */
public abstract class ChecksumCipher implements Preferences {
    /**
     * toHex pads short output with random hex digits up to this length. fromHex reads only the
     * declared byte count, so the padding is ignored.
     */
    public static int minLength = 5;
    static final Map<String, ChecksumCipher> instanceCache = new HashMap<String, ChecksumCipher>();
    final static Map<Character, Integer> charIndex = new HashMap<>();

    final static Map<String, String> stringCache = new HashMap<String, String>();

    // '#' separates the length from the hex digits.
    final static String table = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
    final static String hexChars = "0123456789ABCDEF";

    final static Charset charset = Charset.forName("UTF-8");

    /**
     * Returns null when data is null, shorter than 2 characters, fails the check character, or has
     * no positive length before '#'. Key bytes are subtracted cyclically with byte wraparound,
     * which undoes encrypt exactly.
     */
    public static String decrypt(String key, String data) {
        // too short for a cipher
        if (data == null || data.length() < 2) {
            return null;
        }

        // check checksum
        char checkSum = data.charAt(data.length() - 1);
        int charSum = 0;
        for (int i = 0, n = data.length() - 1; i < n; i++) {
            charSum += data.charAt(i);
        }

        // change charSum if it exceeds table length.
        if (charSum > table.length()) {
            // Reduced only when above the table length, matching the last step of appendChecksum.
            charSum %= table.length();
        }

        // checksum does not match!
        if (checkSum != table.charAt(charSum)) {
            return null;
        }

        data = unshuffle(data);
        byte[] bytes = fromHex(data);

        // decode failed.
        if (bytes == null) {
            return null;
        }

        // key bytes in UTF-8
        byte[] keyCodes = key.getBytes(charset);

        // decrypt!
        for (int i = 0, j = 0, n = bytes.length; i < n; i++) {
            // subtract the key
            bytes[i] -= keyCodes[j++];
            // if it reaches the key length, start from head.
            if (j >= keyCodes.length) {
                j = 0;
            }
        }

        return new String(bytes, charset);
    }

    /**
     * A negative checkSum picks a random shuffle offset. Any other value derives the offset from
     * the hex text, so the same key and data give the same output unless toHex adds random
     * padding.
     */
    public static String encrypt(String key, String data, int checkSum) {
        byte[] keyCodes = key.getBytes(charset);
        byte[] bytes = data.getBytes(charset);

        // encrypt with key!
        for (int i = 0, j = 0, n = bytes.length; i < n; i++) {
            bytes[i] += keyCodes[j++];
            if (j >= keyCodes.length) {
                j = 0;
            }
        }

        data = toHex(bytes);

        return appendChecksum(data, checkSum);
    }

    /**
     * An empty byte array encodes as "0#", which is rejected here, so an encrypted empty string
     * decrypts to null.
     */
    public static byte[] fromHex(String hexed) {
        // input format is like 5#f12a3b... length is the number before '#'
        int a = hexed.indexOf('#');
        final int length = ParseUtil.parseIntOr(hexed.substring(0, a), 0);
        // data is broken.
        if (length < 1) {
            return null;
        }

        // every two hexed digit is one byte.
        byte[] bytes = new byte[length];
        // Example: "2#12AB" gives the bytes 0x12 and 0xAB.
        for (int j = a + 1, i = 0; i < length; i++) {
            char char1 = hexed.charAt(j++);
            char char2 = hexed.charAt(j++);
            // join two char as 1 byte
            bytes[i] = (byte) (hexChars.indexOf(char1) << 4 | hexChars.indexOf(char2));
        }

        return bytes;
    }


    /**
     * Output layout is the shuffled text, then the shuffle offset character, then a check
     * character computed over everything before it.
     */
    public static String appendChecksum(String data, int checkSum) {
        StringBuilder sb = new StringBuilder(data.length());
        // generate checksum randomly.
        if (checkSum < 0) {
            checkSum = RandomUtil.randomIndex(table.length());
        } else {
            // derive it from the data
            checkSum = 0;
            for (int i = 0, n = data.length(); i < n; i++) {
                checkSum += data.charAt(i);
            }
            checkSum %= table.length();
        }

        // shift every letter by its position and the checksum, so it can be reversed.
        for (int i = 0, n = data.length(); i < n; i++) {
            // Every character of data must appear in table; otherwise charIndex.get returns null
            // and unboxing throws.
            char c = data.charAt(i);
            // shuffle it
            int index = charIndex.get(c) + i + checkSum;
            if (index >= table.length()) {
                index %= table.length();
            }

            sb.append(table.charAt(index));
        }

        // append the checksum
        sb.append(table.charAt(checkSum));

        // apply the checksum.
        checkSum = 0;
        for (int i = 0, n = sb.length(); i < n; i++) {
            checkSum += sb.charAt(i);
        }

        if (checkSum > table.length()) {
            checkSum %= table.length();
        }

        sb.append(table.charAt(checkSum));

        return sb.toString();
    }

    /**
     * Example: the bytes 0x12 and 0xAB give "2#12AB". The single byte 0x0F gives "1#0F" plus one
     * random digit to reach minLength.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2 + 2);
        // result is like 5#f12a3b...
        sb.append(bytes.length);
        // hardcoded
        sb.append('#');
        // simple hex represent
        for (byte aByte : bytes) {
            // split a byte to 2 hex char.
            sb.append(hexChars.charAt((aByte & 0xff) >> 4));
            sb.append(hexChars.charAt((aByte) & 0xf));
        }

        // maybe short, any random hex patterns can fit that.
        if (sb.length() < minLength) {
            for (int i = 0, n = minLength - sb.length(); i < n; i++) {
                sb.append(hexChars.charAt(RandomUtil.randomIndex(hexChars.length())));
            }
        }

        return sb.toString();
    }

    public static String unshuffle(String data) {
        // the shuffle checksum sits before the last character.
        int length = data.length() - 2;
        // Skips the final check character and reads the shuffle offset stored just before it.
        int checkSum = charIndex.get(data.charAt(length));

        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = data.charAt(i);
            int index = charIndex.get(c) - i - checkSum;
            // Subtracting the position and the offset can go below zero by more than one table
            // length, so a single addition is not enough.
            while (index < 0) {
                index += table.length();
            }

            sb.append(table.charAt(index));
        }

        return sb.toString();
    }

    static {
        for (int i = 0, n = table.length(); i < n; i++) {
            charIndex.put(table.charAt(i), i);
        }
    }
}
