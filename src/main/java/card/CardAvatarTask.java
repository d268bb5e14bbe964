/*
 * Grants the card avatar border when collection progress is at least 80 and the border is not yet
 * owned, keeping the flow step unfinished until the reward dialog hides.
 */
package card;

import app.card.CardManager;
import app.callbacks.CallOnceHideDoneTask;
import app.core.UserManager;
import app.model.UploadTag;
import app.scene.ScreenManager;
import app.travel.tier.TravelTierConstants;

import exec.RewardAnimator;

import flow.SimpleFlowStep;

import item.ItemData;
import item.ItemDatas;

import item2.AdType;
import item2.AvatarBorder;

import ui.layer.BaseDialog;

/** 图鉴收集度达到80时, 奖励头像框 */
public class CardAvatarTask extends SimpleFlowStep {

	@Override
	public void start() {

		// Finished is set first so both early returns end the step.
		this.setFinished(true);
		if (CardManager.getCollectionProgress() < 80) {
			return;
		}
		if (AdType.CardAvatarBorder.getCount() > 0) {
			return;
		}

		setFinished(false);

		ItemDatas frameRew = ItemDatas.of(new ItemData(AdType.CardAvatarBorder, 1));

		RewardAnimator.show(UploadTag.forAvatarBox(), null, frameRew, null).addEvent(new CallOnceHideDoneTask() {

			@Override
			public void onHideDone(BaseDialog curDialog) {
				// Equips the border only when no avatar box is set; stored ids are the ordinal
				// plus one, so they are never 0.
				if (UserManager.getAvatarBoxId() == 0) {
					UserManager.setAvatarBoxId(AvatarBorder.Card80.ordinal() + 1);
					ScreenManager.dispatchEvent(TravelTierConstants.tierOne);
				}
				CardAvatarTask.this.setFinished(true);
			}
		});
	}

}
