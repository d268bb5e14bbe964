/*
 * An ActiveController whose data is always WindowActivityData. It builds no view, does nothing on
 * play, and supplies the timer prefix its data reads when parsing.
 */
package app.active;

import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.ui3.EffectLayer;
import ui.pages.PageBinder;

/**
 * Host of an event that only keeps the server's activity window; no page shows it. Subclasses
 * name their tag, save key, timer key prefix and step.
 */
public abstract class WindowActivity extends ActiveController<WindowActivityData> {
	private final String name;
	private final String timerPrefix;
	private final int step;

	protected WindowActivity(String name, String saveKey, String timerPrefix, int step) {
		// Every window activity passes type id 0.
		super(saveKey, 0, WindowActivityData.class);
		// The name also serves as the controller's prefix.
		prefix = name;
		this.name = name;
		this.timerPrefix = timerPrefix;
		this.step = step;
	}

	/** Start of the keys of the data's flags and timers; the activity id follows it. */
	public String getTimerPrefix() {
		return timerPrefix;
	}

	@Override
	public void play(LevelSession session, RewardCounter counter) {
	}

	@Override
	public PageBinder<?> createView(EffectLayer layer) {
		// No binder is returned, so nothing is created for the layer.
		return null;
	}

	@Override
	public String getTag() {
		return name;
	}

	@Override
	public int getStep() {
		return step;
	}
}
