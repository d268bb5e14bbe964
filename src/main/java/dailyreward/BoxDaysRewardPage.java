/*
 * Builds one cumulative-reward box for the progress bar of the daily reward dialog. It loads its
 * layout, picks a box image from the box index, and labels the box with the day count it belongs
 * to. An unclaimed box gets a tooltip for its reward and hides the claimed sign. A claimed box
 * gets a half-transparent black copy of its picture on top. playClaimAnimation later gives an
 * unclaimed box the claimed look by animating the same cover and the sign.
 */
package dailyreward;

import game.util.GameUtil;

import game.util.ParseUtil;

import ui.widget.ImageActor;

import app.ui.text.ShadowLabel;

import app.ui.UiHelper;

import game.config.MessageStrings;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import exec.GameUtils;

import actions.TooltipLayout;

import item.ItemDatas;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Single box for daily reward week. 
 *
 */
public class BoxDaysRewardPage extends Group {
	/**
	 * Cumulative day count at which this box's reward is earned; DailyRewardPage.advance matches
	 * it against the new total to find which box to animate.
	 */
	int day;
	int boxIndex;
	ItemDatas reward;
	boolean claimed;
	ImageActor boxPic;
	ShadowLabel nameLabel;
	ImageActor signClaimed;

	public BoxDaysRewardPage(int day, int boxIndex, ItemDatas reward, boolean isClaimed) {
		setTransform(false);
		UiHelper.attachPage("ui_pages/main_stage/daily/page_box_days_reward.json", this, null,
				true);
		this.day = day;
		this.boxIndex = boxIndex;
		this.reward = reward;
		this.claimed = isClaimed;
		this.boxPic = (ImageActor) findActor("boxPic");
		this.nameLabel = (ShadowLabel) findActor("lbName");
		this.signClaimed= (ImageActor) findActor("signClaimed");
		// boxIndex fills the first number of the image path, so each box quality selects its own
		// picture file.
		boxPic.setDrawable(GameUtil.loadTextureRegion(
				ParseUtil.formatEnglish("image/ui/icons/ty-lihe%d-%d.png", boxIndex, 1)));
		nameLabel.setText(MessageStrings.dayLabel + " " + day);
		if (!isClaimed) {
			GameUtils.addActorListener(this, new TooltipLayout(reward));

			signClaimed.setVisible(false);
		} else {
			// The cover reuses the box drawable tinted black at alpha 0.5, so it darkens only the
			// box's shape; inserting it directly after boxPic in the child order draws it just
			// above the picture.
			Actor coverBlack = new ImageActor(boxPic.getDrawable());
			coverBlack.setSize(this.boxPic.getWidth(), this.boxPic.getHeight());
			coverBlack.setColor(Color.BLACK);
			coverBlack.getColor().a=0.5f;
			addActorAfter(this.boxPic, coverBlack);
			GameUtil.centerOnBounds(coverBlack, boxPic);
		}
	}

	/**
	 * Gives an unclaimed box the claimed look: the cover fades from alpha 0 to 0.5 over 0.2 s,
	 * while the sign starts transparent at scale 2, shrinks to 1 in 0.2 s and then fades in over
	 * 0.15 s.
	 */
	public void playClaimAnimation() {
		Actor coverBlack = new ImageActor(boxPic.getDrawable());
		coverBlack.setSize(this.boxPic.getWidth(), this.boxPic.getHeight());
		coverBlack.setColor(Color.BLACK);
		coverBlack.getColor().a=0f;
		coverBlack.addAction(Actions.alpha(0.5f, 0.2f));
		addActorAfter(this.boxPic, coverBlack);
		GameUtil.centerOnBounds(coverBlack, boxPic);
		signClaimed.setVisible(true);
		// A centered origin makes the sign shrink toward its middle instead of its lower-left
		// corner.
		signClaimed.setOrigin(Align.center);
		signClaimed.setScale(2);
		signClaimed.getColor().a=0f;
		signClaimed.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.fadeIn(0.15f)));
	}
}
