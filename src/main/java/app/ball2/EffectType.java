/*
 * Lists the clear effects and maps a config index to one by declaration position, for example
 * index 2 to ClearSurround.
 */
package app.ball2;

/**
 * What clearing a ball layer sets off (the clear effect column of the ball config, with its
 * parameters). BallBoardManager.applyEffect carries each one out.
 */
public enum EffectType {
	None,
	/** Puts the ball given by the first parameter in place of the cleared one. */
	BuildBall,
	/** Clears the balls around the cleared one. */
	ClearSurround,
	/** Adds layers to the surrounding balls. */
	AppendSurroundBalls,
	/** Builds a ball chosen by the colour that was cleared. */
	BuildBallByClearColor,
	QuestionBallCleared,
	HatBallCleared,
	Custom,
	/** Builds balls on other targets. */
	BuildOthers;

	/**
	 * Index 0 and out-of-range indexes both give None. Config indexes follow declaration order.
	 */
	static public EffectType fromIndex(int index) {
		// Negative indexes also fall to None, so a missing or bad config value means no effect
		// rather than an exception.
		if (index > 0 && index < values().length) {
			return values()[index];
		}
		return None;
	}
}
