/*
 * Packs a growable sequence of bits into an int array, with bit i held in words[i / 32] at
 * position i & 31. Bits are appended one at a time, copied from another vector, or taken from the
 * low bits of an int. They can be read back singly or as bytes with the first bit in each byte's
 * high position, and combined by xor with a vector of equal size.
 */
package util.bits;

import java.util.Arrays;

/**
 * A simple class for packing bits into an array of primitive integer values.
 */
public final class BitVector implements Cloneable {
    private int size;
    private int[] words;

    public BitVector() {
        this.size = 0;
        this.words = new int[1];
    }

    BitVector(final int[] words, final int size) {
        this.words = words;
        this.size = size;
    }

    /**
     * Grows to exactly enough words for bitSize, so appending one bit at a time reallocates once
     * every 32 bits; for example, bitSize 33 gives 2 words.
     */
    private void ensureCapacity(final int bitSize) {
        if (bitSize > this.words.length * Integer.SIZE) {
            final int[] newWords = wordsForBits(bitSize);
            System.arraycopy(this.words, 0, newWords, 0, this.words.length);
            this.words = newWords;
        }
    }

    private static int[] wordsForBits(final int bitSize) {
        return new int[(bitSize + Integer.SIZE - 1) / Integer.SIZE];
    }

    /**
     * The index is not checked against size; an index past the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean getBit(final int index) {
        return ((1 << (index & 31)) & this.words[index / Integer.SIZE]) != 0;
    }

    public void addBit(final boolean value) {
        ensureCapacity(this.size + 1);
        if (value) {
            this.words[this.size / Integer.SIZE] |= 1 << (this.size & 31);
        }
        this.size++;
    }

    /**
     * Capacity is reserved once up front, and newBits is read before the loop, so adding a vector
     * to itself copies its original bits and stops.
     */
    public void addAll(final BitVector other) {
        final int newBits = other.size;
        ensureCapacity(this.size + newBits);
        for (int i = 0; i < newBits; i++) {
            addBit(other.getBit(i));
        }
    }

    /**
     * Appends the low numBits of word, highest first: word 5 with numBits 3 appends 1, 0, 1.
     * numBits 0 appends nothing.
     */
    public void addBits(int word, final int numBits) {
        if (numBits < 0 || numBits > Integer.SIZE) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(this.size + numBits);
        for (int i = numBits; i > 0; i--) {
            addBit(((word >> (i - 1)) & 0x1) == 1);
        }
    }

    @Override
    public BitVector clone() {
        return new BitVector(this.words.clone(), this.size);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof BitVector)) {
            return false;
        }
        final BitVector other = (BitVector)o;
        return this.size == other.size && Arrays.equals(this.words, other.words);
    }

    public int getSize() {
        return this.size;
    }

    @Override
    public int hashCode() {
        return 31 * this.size + Arrays.hashCode(this.words);
    }

    /**
     * Rounds up to whole bytes: 9 bits give 2.
     */
    public int getSizeInBytes() {
        return (this.size + 7) / 8;
    }

    /**
     * Each output byte takes the next 8 bits from startBit, the first into the byte's high bit:
     * bits 1,0,1,0,0,0,0,0 give 0xA0. Reads are bounded only by the array, not by size.
     */
    public void writeBytes(final int startBit, final byte[] out, final int outOffset, final int numBytes) {
        int bitOffset = startBit;
        int outPos = outOffset;
        for (int i = 0; i < numBytes; i++) {
            int word = 0;
            for (int bitPos = 0; bitPos < 8; bitPos++) {
                if (getBit(bitOffset)) {
                    word = word | (1 << (7 - bitPos));
                }
                bitOffset++;
            }

            out[outPos] = (byte)word;
            outPos++;
        }
    }

    /**
     * Requires equal sizes; whole words are combined across this vector's array length.
     */
    public void xor(final BitVector other) {
        if (this.size != other.size) {
            throw new IllegalArgumentException("Sizes don't match");
        }
        for (int i = 0; i < this.words.length; i++) {
            this.words[i] ^= other.words[i];
        }
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder(this.size + this.size / 8 + 1);
        for (int i = 0; i < this.size; i++) {
            // A space precedes every group of 8 bits, including the first: 9 set bits print "
            // XXXXXXXX X".
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(getBit(i) ? 'X' : '.');
        }
        return result.toString();
    }
}
