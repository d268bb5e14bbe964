/*
 * Turns the numeric resType from the config into a constant by declaration position; index 3, for
 * example, gives Spine.
 */
package app.ball2;

/**
 * Kind of resource behind a ball face, clear effect or idle effect (the resType column of
 * ballface.txt, ballclear.txt and ballidle.txt). The order follows RalsaTixLayer.createLayer.
 */
public enum BallResType {
	None,
	Particle,
	ShaderBall,
	Spine,
	Custom,
	Frame;

	/**
	 * Index 0 or out of range gives None.
	 */
	public static BallResType fromIndex(int index) {
		if (index > 0 && index < values().length) {
			return values()[index];
		}
		return None;
	}
}
