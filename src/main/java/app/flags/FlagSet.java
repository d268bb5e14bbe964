/*
 * Holds a set of FlagBit objects plus mask, the OR of their bits, so a membership test is a single
 * AND. addFlag keeps one flag per bits value, replacing a match in place, and re-sorts by bits
 * right after, so sets with equal masks line up index by index. compareTo, sameFlags and
 * computeHash check or use mask first and then walk the sorted lists together.
 */
package app.flags;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;
import java.util.Iterator;

public class FlagSet implements Iterable<FlagBit>, Comparator<FlagBit>,Comparable<FlagSet> {
	// 综合信息mask
	protected long mask;
	// 每个状态都保存于 ObjectList,若使用线性查找需要排序
	protected final Array<FlagBit> flags =new Array();
	protected boolean sorted=true;

	private final void addMask(long flag){
		mask |= flag;
	}

	public int computeHash(){
		ensureSorted();
		int multi=1;
		long a =mask+71;
		for (int i=0,len=flags.size; i<len; i++){
			long v =mask*flags.get(i).hashCode();
			// multi runs 7, 49, 343 and so on, kept to 16 bits, weighting each flag's hash by its
			// position; the return then folds the high 32 bits of a into the int.
			a +=(v*(multi=multi*7 & 0xFFFF));
		}
		return (int)((a^(a>>32)));
	}

	@Override
	public boolean equals(Object obj) {
 		if (!(obj instanceof FlagSet)) return false;
		if (obj==this) return true;
		return sameFlags((FlagSet) obj, true);
	}

	/** 按 bits 排序*/
	@Override
	public final int compare(FlagBit a, FlagBit b) {
		return Long.compare(a.bits, b.bits);
	}

	@Override
	public int compareTo(FlagSet o) {
		if (o==this) return 0;
		if (mask!=o.mask) return mask<o.mask?-1:1;
		// 相同数量,逐个处理
		ensureSorted();
		o.ensureSorted();
		// Walks both lists in bits order; the first unequal pair decides, reduced to -1 or 1.
		for (int i = 0; i < flags.size; i++) {
			int v = flags.get(i).compareTo(o.flags.get(i));
			if (v!=0) return v<0?-1:(v>0?1:0);
		}
		return 0;
	}

	@Override
	public int hashCode() {
		return computeHash();
	}

	/**
	 * 使用此方法判断是否包含指定标签, flag 含多位时可以一次检查多个标签
	 * long 的 0101(2) 直接参与 & 运算
	 */
	public final boolean hasMask(long flag) {
		// A zero flag is never contained; e.g. mask 0b0111 with flag 0b0101 gives true, with
		// 0b1001 false.
		return flag != 0 && (mask & flag) == flag;
	}

	/** 在集合中查找相应flag 并且直接返回*/
	protected int indexOfMask(long flag){
		if (!hasMask(flag)) return -1;
		for (int i = 0; i < flags.size; i++)
			if (flags.get(i).bits==flag) return i;
		return -1;
	}

	/**
	 * @param fully 是否完全相同,false只是mask相同,true是内容也要相同
	 */
	public final boolean sameFlags(FlagSet flags, boolean fully) {
		if (flags == this) return true;
		if (flags==null || mask != flags.mask) return false;
		if (!fully) return true;
		ensureSorted();
		flags.ensureSorted();
		for (int i = 0; i < this.flags.size; i++)
			if (!this.flags.get(i).isSameFlag(flags.flags.get(i))) return false;
		return true;
	}

	public final void addFlag(FlagBit flag){
		// Bits already in mask point at a stored flag with the same bits: it is replaced in place,
		// leaving mask and order as they were.
		int idx = indexOfMask(flag.bits);
		if (idx<0) {addMask(flag.bits); flags.add(flag); sorted = false;}
		// 若存在同位FlagBit,则替换
		else flags.set(idx,flag);
		ensureSorted();
	}

	public final void ensureSorted(){
		if (!sorted) {
			flags.sort(this);
			sorted = true;
		}
	}

	@Override
	public final Iterator<FlagBit> iterator() {
		return flags.iterator();
	}
}
