/*
 * Supplies AbstractRankList with the rank fly event's data. The current rank and list key come
 * from NorleRexModule, while per-rank rewards and the score come from the activity. The list calls
 * back into its dialog: refreshPanels refreshes it, and onRankUpdated hides its bottom bar before
 * reloading rank data through the inherited rankDataLoader.
 */
package app.ralvebex;

import app.layout.json.BindingRegistry;
import app.norlerex.NorleRexModule;
import norlerex.NorleRexActivity;
import jalribex.AbstractRankList;
import item.ItemDatas;

/** Rank list shown in the rank fly dialog. */
public class NorleRexList extends AbstractRankList {
	NorleRexDialog dialog;
	NorleRexActivity rankData;

	public NorleRexList(NorleRexDialog dialog, NorleRexActivity rankData,
			BindingRegistry actions, float viewWidth, float viewHeight) {
		super(actions, viewWidth, viewHeight);
		this.dialog = dialog;
		this.rankData = rankData;
	}

	@Override
	public String getLogTag() {
		return ":AMNorleRex";
	}

	@Override
	protected int getCurrentRank() {
		return NorleRexModule.getInstance().getPlayerRank();
	}

	@Override
	protected ItemDatas getRankInfo(int i) {
		// Reward for board position i, read from the activity.
		return rankData.getRankReward(i);
	}

	/**
	 * getCurrentScore returns the event's score (its planes); onRankChanged stores the board
	 * position as the player's cached position, leaving the score alone.
	 */
	@Override
	protected int getCurrentScore() {
		return rankData.getScore();
	}

	@Override
	protected void onRankChanged(int newRank) {
		rankData.setCachedPosition(newRank);
	}

	@Override
	protected void refreshSelf() {
		// Pushes the activity's own rank back into the module.
		NorleRexModule.getInstance().updateRank(
				rankData.getRank()
		);
	}

	@Override
	protected void refreshPanels() {
		dialog.refresh();
	}

	@Override
	protected String getItemLayout() {
		return "ui_pages/actives/rank_fly/pageBoxRank1.json";
	}

	@Override
	protected String getBoxLayout() {
		return "ui_pages/actives/rank_fly/pageBoxRank2.json";
	}

	@Override
	public String getRankKey() {
		return NorleRexModule.getInstance().getRankListKey();
	}

	@Override
	public void onRankUpdated() {
		dialog.hideBottomBox();

		NorleRexModule.getInstance().loadRankData(
				rankDataLoader
		);
	}
}
