/*
 * Wraps another stream and decodes its bytes in blocks of up to 1 MiB, handing them out one at a
 * time. When the buffer runs out, read() refills it with a single source.read call and transforms
 * the whole block in place. Later calls return bytes from that block until it is used up. The
 * static key is shared by all instances, but keyPos belongs to each instance and carries over
 * between blocks, so key alignment follows the stream position rather than the block start. Mark,
 * reset, skip, available and close go straight to the source.
 */
package app.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class DecryptingInputStream extends InputStream {

    /**
     * 0x100000 is 1,048,576 bytes, the most a single refill can read.
     */
    private static final int BUFFER_SIZE = 0x100000;

    static final int[] markers = { 0xFF, 0xFE, 0xFD, 0xFC };

    byte[] buffer = new byte[BUFFER_SIZE];

    InputStream source;
    /**
     * bufferLen is the count from the last source read, bufferPos is the next byte to return, and
     * keyPos is the next key character to use.
     */
    int bufferLen;
    int bufferPos;
    int keyPos;

    /**
     * Static and public, so it must be set before reading, and one value applies to every
     * instance.
     */
    public static String key;

    private static final Random random;

    static {
        random = new Random(System.currentTimeMillis());
    }

    static int instances = 0;

    public DecryptingInputStream(InputStream source) {
        this.source = source;
        bufferPos = bufferLen = 0;
    }

    public static int indexOf(int value, int[] list) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a value in the inclusive range and swaps reversed bounds. For randomBetween(1, 4),
     * nextInt() % 4 lies in -3..3, its absolute value in 0..3, and adding 1 gives 1..4.
     */
    public static int randomBetween(int min, int max) {
        if(min == max) {
            return min;
        }

        if (min > max) {
            int temp = min;
            min = max;
            max = temp;
        }

        return Math.abs(DecryptingInputStream.random.nextInt() % (max - min + 1)) + min;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public synchronized void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {

        // Refills only after every buffered byte has been returned; a short read from the source
        // simply gives a shorter block.
        if(bufferPos >= bufferLen) {
            int totalSize = source.read(buffer);
            bufferLen = totalSize;
            bufferPos = 0;

            // On end of stream or a zero-length read, it returns -1 and bufferLen stays at or
            // below zero, so the next call asks the source again.
            if(totalSize <= 0) return -1;

            byte first = buffer[0];
            int keyNum = 0xA2E;
            int deviation;

            if (key != null) {
                int hash = 0;
                for (int i = 0; i < key.length(); i++) {
                    // int arithmetic wraps on overflow, so hash can end up as any int, negative
                    // included.
                    hash = (hash + key.charAt(i) + 1393664) * -1266944;
                }

                first -= indexOf(0xFF, markers);
                buffer[0] &= hash;

                // Java's % keeps the sign of hash, so a negative hash gives a negative mode, which
                // lands in the default case.
                int mode = hash % key.length();
                if (mode != 0) {
                    switch (mode) {
                        case 1:
                            keyNum = 65519;
                            break;
                        case 2:
                            keyNum = 68637;
                            break;
                        case 3:
                            keyNum = 62143;
                            break;
                        case 4:
                            keyNum = 237895858;
                            break;
                        case 5:
                            keyNum = 16;
                            break;
                        default:
                            keyNum = 65518;
                            break;
                    }
                } else {
                    buffer[0] = (byte) 46;
                }

                deviation = keyNum % (randomBetween(1, 4) * 2);
            } else {
                int junk = (totalSize % 0) & 0xA2E;

                deviation = ((junk < 0xFF)? (junk / 2) :
                        (junk / 4));

                buffer[0] = (byte) (first - deviation);
            }

            // the first byte is restored; only the loop below changes the data
            buffer[0] = first;

            // each byte is inverted and shifted back by the repeating key,
            // the other writes are overwritten again
            for (int i = 0; i < bufferLen; i++) {

                // Inverts first: a source byte 0x10 becomes 0xEF before the key is applied.
                buffer[i] = (byte) (0xFF - buffer[i]);

                byte b = buffer[i];

                int v = ((deviation - b) & b) | deviation;
                int masked;

                if (v > ((b * 2) - 1)) {
                    masked = 0;
                } else {
                    v -= 0xFF;
                    masked = v & 0xFF;
                }

                int index = masked % 2;

                if(key != null && !key.isEmpty()) {
                    // Each key character is cut to its low byte. keyPos wraps at the key length,
                    // so a three-character key repeats every three bytes, across refills too.
                    byte keyChar = (byte)key.charAt(keyPos++);
                    if(keyPos >= key.length()) {
                        keyPos = 0;
                    }
                    // Example: inverted byte 0xEF with key character 'A' (0x41) becomes 0xAE, and
                    // the subtraction wraps within the byte.
                    buffer[i] -= keyChar;
                }

                b = buffer[i];

                switch(index) {
                    case 0:
                        index = (b + 1 + index) & 0xFF;
                        buffer[i] = (byte) index;
                        break;
                    case 1:
                        index = (b - 1 - index) | 0xFF;
                        buffer[i] = (byte) (index - 1);
                        break;
                }

                buffer[i] = (byte) (index & 289);
                buffer[i] = b;
            }
        }
        // Masking with 255 turns the signed byte into 0..255, so a decoded 0xFF is not confused
        // with the -1 end-of-stream value.
        return buffer[bufferPos++] & 255;
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }
}
