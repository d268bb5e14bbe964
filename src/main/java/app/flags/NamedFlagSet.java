/*
 * FlagSet with a name that takes part in equality and hashing; the no-argument constructor names
 * it from a static counter, giving mtl1, mtl2 and so on.
 */
package app.flags;

public class NamedFlagSet extends FlagSet{
	// 用于命名不同的序列

	private static int count;
	public String name;

	public NamedFlagSet(){
		this("mtl"+(++count));
	}

	@Override
	public boolean equals(Object obj) {

		return obj instanceof NamedFlagSet && (obj==this
				|| (((NamedFlagSet) obj).name.equals(name)
				&& super.equals(obj)));
	}

	@Override
	public int hashCode() {
		return super.hashCode()+name.hashCode()*3;
	}

	public NamedFlagSet(String name){
		this.name=name;
	}
}
