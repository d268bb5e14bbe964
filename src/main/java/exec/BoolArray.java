/*
 * Keeps a growable list of primitive booleans whose live values are items[0..size), with the
 * ordered flag choosing between removal that keeps order by shifting the tail and constant-time
 * removal that moves the last value into the gap. Capacity grows only through setSize, which calls
 * resize. equals and hashCode compare contents only when ordered, and otherwise fall back to
 * identity.
 */
package exec;
import com.badlogic.gdx.utils.StringBuilder;

public class BoolArray {
    /**
     * Count of live values; slots at or beyond it in items are ignored by every method here.
     */
    public int size;
    public boolean ordered;
    public boolean[] items;

    public BoolArray() {
        // Defaults to an ordered array with room for 16 values.
        this(true, 16);
    }

    public boolean removeIndex(int index) {
        int size = this.size;
        if (index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + this.size);
        }
        boolean[] items = this.items;
        boolean value = items[index];
        size--;
        this.size = size;
        // Ordered removal shifts size-index values left, e.g. size 5 and index 1: size becomes 4
        // and items[2..4] move to [1..3].
        if (ordered) {
            System.arraycopy(items, index + 1, items, index, size - index);
        } else {
            // Unordered removal copies the former last value into the gap; when index is the last
            // slot, the slot is written onto itself.
            items[index] = items[size];
        }
        return value;
    }

    protected boolean[] resize(int newSize) {
        boolean[] newItems = new boolean[newSize];
        // Copies only what fits, so a smaller newSize drops values past it; size itself is left
        // unchanged here.
        System.arraycopy(items, 0, newItems, 0, Math.min(size, newSize));
        items = newItems;
        return newItems;
    }

    public boolean[] setSize(int newSize) {
        if (newSize < 0) {
            throw new IllegalArgumentException("newSize must be >= 0: " + newSize);
        }
        if (newSize > items.length) {
            // Grows to at least 8 slots, e.g. newSize 3 on a capacity-0 array gives capacity 8.
            // Fresh slots are false, but slots reused after a smaller size keep their earlier
            // values.
            resize(Math.max(8, newSize));
        }
        this.size = newSize;
        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // An unordered array equals only itself, which matches the identity hash used in hashCode.
        if (!ordered) {
            return false;
        }
        if (!(o instanceof BoolArray)) {
            return false;
        }
        BoolArray other = (BoolArray) o;
        if (!other.ordered) {
            return false;
        }
        int size = this.size;
        if (size != other.size) {
            return false;
        }
        boolean[] items = this.items;
        boolean[] otherItems = other.items;
        for (int i = 0; i < size; i++) {
            if (items[i] != otherItems[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (!ordered) {
            return super.hashCode();
        }
        boolean[] items = this.items;
        int size = this.size;
        int hash = 1;
        for (int i = 0; i < size; i++) {
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false, e.g. [true]
            // hashes to 31 + 1231 = 1262.
            hash = hash * 31 + (items[i] ? 1231 : 1237);
        }
        return hash;
    }

    @Override
    public String toString() {
        if (size == 0) {
            return "[]";
        }
        boolean[] items = this.items;
        // Uses libGDX's StringBuilder; output looks like [true, false].
        StringBuilder builder = new StringBuilder(32);
        builder.append('[');
        builder.append(items[0]);
        for (int i = 1; i < size; i++) {
            builder.append(", ");
            builder.append(items[i]);
        }
        builder.append(']');
        return builder.toString();
    }

    public BoolArray(boolean ordered, int capacity) {
        this.ordered = ordered;
        // size stays 0, and the capacity holds until setSize needs more.
        items = new boolean[capacity];
    }
}
