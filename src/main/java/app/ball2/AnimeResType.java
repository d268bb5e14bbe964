/*
 * Maps the numeric type id from the level element config onto these constants by declaration
 * position, so reordering them changes what each id means.
 */
package app.ball2;

/**
 * How a collected level element flies to its target (levelElemSet.txt): frame images, a Spine
 * animation, or the element itself.
 */
public enum AnimeResType {
	None,
	Frame,
	Spine,
	Self;

	/**
	 * Id 0 or out of range gives None.
	 */
	public static AnimeResType fromId(int id) {
		if (id > 0 && id < values().length) {
			return values()[id];
		}
		return None;
	}
}
