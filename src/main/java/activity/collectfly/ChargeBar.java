/*
 * A thin RewardTrackPanel subclass bound to a CollectActivity that gives the collect dialog named
 * entry points for laying out boxes and snapping the scroll.
 */
package activity.collectfly;

import activity.CollectActivity;

/**
 * The scrolling column of level boxes in the collect-fly dialog.
 */
public class ChargeBar extends RewardTrackPanel {

	public ChargeBar(CollectActivity activity) {
		super(activity);
	}

	/** Places the boxes for the current size; call after setSize. */
	public void buildItems() {
		layoutItems();
	}

	/** Jumps to the scroll position set by scrollToItem instead of sliding there. */
	public void refreshScroll() {
		layout();
		updateVisualScroll();
	}
}
