package app.ball2;

/**
 * How a rolling ball line reacts: roll back, slow down or pause.
 */
public enum RollMode {
	/** 回滚 */
	RollBack,
	/** 减速 */
	RollSlow,
	/** 暂停 */
	RollPause;
}
