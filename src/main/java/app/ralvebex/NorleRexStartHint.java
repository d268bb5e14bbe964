/*
 * Start hint for the rank fly event, built on ContinueBoxBase. When its timed action expires after
 * the event has ended, it disables the continue button, switches on the render target and marks
 * the hint done. Pressing continue before joining flies a reward from the button, joins the
 * activity and notifies the module.
 */
package app.ralvebex;

import actions.TimedAction;

import app.model.UploadTag;
import app.render.RenderTargetGroup;
import app.norlerex.NorleRexModule;
import exec.RewardAnimator;
import exec.TimeUtil;
import game.util.GameUtil;
import item.ItemData;
import item2.AdType;
import norlerex.NorleRexActivity;
import jalribex.ContinueBoxBase;
import com.badlogic.gdx.math.Vector2;

/** Start hint of the rank fly event with its join button. */
public class NorleRexStartHint extends ContinueBoxBase {
	NorleRexActivity rankData;
	RenderTargetGroup hintView;

	public NorleRexStartHint(NorleRexActivity rankData) {
		super(rankData);

		this.rankData = rankData;

		// The cast needs the continue button to be a RenderTargetGroup. Rendering through the
		// target starts off.
		hintView = (RenderTargetGroup) continueButton;
		hintView.useTarget = false;

		addAction(new TimedAction(1) {
			@Override
			public void onExpire() {
				if (rankData.getEndTime() <= TimeUtil.now()) {
					GameUtil.disableActor(continueButton);
					hintView.useTarget = true;
					setDone(true);
				}
			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/rank_fly/pageDialogActiveStartHint.json";
	}

	@Override
	protected void onContinueClicked() {
		super.onContinueClicked();

		// Joining the event grants an UnlimitTimeLife reward
		if (!rankData.isJoined()) {
			Vector2 v = GameUtil.tempVector;
			v.set(continueButton.getWidth() / 2, continueButton.getHeight() / 2);
			continueButton.localToStageCoordinates(v);

			AdType adType = AdType.UnlimitTimeLife;
			// 60 units of UnlimitTimeLife fly from the button's center, converted to stage
			// coordinates.
			int adCount = 60;
			RewardAnimator.flyReward(
					UploadTag.forActRankJoin(rankData),
					v, new ItemData(adType, adCount));

			// The join comes after the reward is launched, inside the isJoined check, so the
			// reward goes only to a player not yet joined.
			rankData.join();
			NorleRexModule.getInstance().onJoined();
		}
	}
}
