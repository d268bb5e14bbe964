package app.dortavia;

import actions.CallAction;

/**
 * Middle stage of the level-up sequence, waiting a further 0.3 before SwitchDone runs.
 */
class DelayedSwitch extends CallAction {
	final CaltaRiaPage page;
	final int level;

	DelayedSwitch(CaltaRiaPage page, int level) {
		this.page = page;
		this.level = level;
	}

	@Override
	public void invoke() {
		page.O0(e6.a_2.f(.3f, new SwitchDone(this)));
	}
}
