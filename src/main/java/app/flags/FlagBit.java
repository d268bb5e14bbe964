/*
 * Gives each flag one bit of a long, with a static name registry whose list position equals the
 * bit position. registerName hands out bits in order of first registration and returns the
 * existing bit for a repeated name; nameOf and bitOf map between bit and name. Equality and
 * hashing go by the bit index.
 */
package app.flags;

import com.badlogic.gdx.utils.Array;

public abstract class FlagBit implements Comparable<FlagBit> {

    private final  int index;
    /** 每一个状态都只代表一个二进制位, 用来进行快速比较*/
    public final long bits;
    /** 已注册的状态名, 下标即二进制位的位置*/
    private static final Array<String> names = new Array<>();

    protected FlagBit(long bits){
        this.bits = bits;
        // Position of the lowest set bit; e.g. bits 8 gives index 3.
        index=Long.numberOfTrailingZeros(bits);
    }
    // 用来执行bits 到 name的查找
    public static final String nameOf(long flag){
        // flag => name
        if (flag==0) return null;
        // Scans up from bit 0 to the lowest set bit; e.g. flag 0b1100 stops at index 2 and returns
        // the third registered name.
        int index=-1;
        do {
            ++index;
        }while (index<63 && (flag>>index & 1)==0);
        if (index>=0 && index<names.size) return names.get(index);
        else return null;
    }
    // 用来执行 name 到 flag 的查找, 未注册返回0
    public static final long bitOf(String name){
        for (int i = 0; i < names.size; i++)
            if (names.get(i).compareTo(name)==0) return 1L<<i;
        return 0;
    }


    /** 注册状态名并返回对应的位, 已注册则直接返回
     * @see #FlagBit(long)*/
    protected static final long registerName(String name){
        long bits = bitOf(name);
        if (bits>0) return bits;
        names.add(name);
        return 1L<< (names.size-1);
    }


    /** 按 hashCode 比较是否为同一个状态*/
    protected boolean isSameFlag(FlagBit flag){
        return flag.hashCode()==hashCode();
    }

    @Override
    public boolean equals(Object flag){
        if (flag==null) return false;
        if (flag==this) return true;
        if (!(flag instanceof FlagBit)) return false;
        FlagBit f = (FlagBit) flag;
        // 先比较标志位
        if (bits!=f.bits) return false;
        return isSameFlag(f);
    }

    @Override
    public int hashCode() {
        // Depends only on the bit index, so isSameFlag treats two instances with the same lowest
        // bit as the same flag.
        return index*7489;
    }

    @Override
    public String toString(){
        return nameOf(bits);
    }
}
