/*
 * Shows the reward offer opened from JaltaFenPage. buildContent looks up the layout's buttons and
 * wires their handlers, the constructor then picks which claim button to show and fades it in, and
 * onShowFinished reveals the reward pane, a particle effect and the bird animation. The free claim
 * and the ad claim both play the reward animation and close the dialog, but they change the
 * manager's cooldown differently: the free path sets it to 5, while the ad path lowers it by 1 and
 * only pays out on a true ad result.
 */
package app.jaltafen;

import app.actor.PhysicsGroup;
import app.core.AdManager;
import app.dialogs.RewardDialog;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.skeleton.SkeletonActor;
import app.ui2.BaseDialog;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import exec.RewardAnimator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item.ItemDatas;

public class JaltaFenDialog extends BaseDialog {
	
	SkeletonActor birdImage;
	Image closeButton2;
	Group claimButton;
	Group claimAdButton;
	ItemDatas reward;
	boolean noAd;
	
	public JaltaFenDialog(ItemDatas reward,boolean noAd) {
		this.reward=reward;
		// noAd is passed as !hasNoAdExpired(), so it is true while the manager's cooldown counter
		// is 1 or more.
		this.noAd=noAd;
		
		stackable=true;
		noAutoHide=false;
		autoHideEnabled=false;
		hidePrevious=false;

		// Reads claimButton, claimAdButton and closeButton2, which are only assigned in
		// buildContent, so they must already be set when this runs.
		initButtons();
	}

	// only one claim button is shown; it and the close button fade in after a delay
	private void initButtons(){
		// Example: after a free claim the cooldown is 5, so the next five dialogs show the ad
		// button, and each successful ad claim lowers it by one until it reaches 0 and the free
		// button returns.
		claimButton.setVisible(!noAd);
		claimAdButton.setVisible(noAd);

		float dur=0.2f;
		if(claimButton.isVisible()){
			claimButton.getColor().a=0;
			claimButton.addAction(Actions.sequence(
					Actions.delay(1f),
					Actions.fadeIn(dur)
			));
		}else{
			claimAdButton.getColor().a=0;
			claimAdButton.addAction(Actions.sequence(
					Actions.delay(1f),
					Actions.fadeIn(dur)
			));
		}
		closeButton2.getColor().a=0;
		closeButton2.addAction(Actions.sequence(
				Actions.delay(1f),
				Actions.fadeIn(dur)
		));
	}
	
	@Override
	protected void buildContent() {
		Group dialogBox=this.dialogBox=findActor("dialogBox");

		Image titleImage=dialogBox.findActor("titlePic");
		titleImage.setVisible(false);

		
		birdImage=ResourceManager.getSoundLoader().find("image/ui/jaltafen/royal_niaolingqu.json");
		
		titleImage.getParent().addActor(birdImage);
		GameUtil.centerOnBounds(birdImage, titleImage);
		// Moves the bird down by 70% of its own height from the title's centre; it stays hidden
		// until onShowFinished.
		birdImage.moveBy(0, -birdImage.getHeight()*0.7f);
		
		birdImage.setVisible(false);
		
		claimButton=dialogBox.findActor("btnClaim");
		claimAdButton=dialogBox.findActor("btnClaimAd");
		closeButton2=dialogBox.findActor("btnClose");
		
		GameUtils.addActorListener(claimButton, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor a) {
				// Removes the page and sets the cooldown to 5 before the reward animation plays
				// and the dialog closes.
				JaltaFenManager.getInstance().clearPageAndSchedule();
				RewardAnimator.animate(UploadTag.forJaltaFen(),GameUtil.screenCenter(), reward);
				close(true);
			}
		});
		GameUtils.addActorListener(claimAdButton, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor a) {
				onClaimAd();
			}
		});
		closeButton2.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor a) {
				close(true);
			}
		});
	}
	

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/jaltafen/page_dialog_jaltafen.json";
	}
	protected void onClaimAd(){
		AdManager.showRewardAd("jaltaFen", new ValueCallback<Boolean>() {
			@Override
			public void onResult(Boolean b) {
				// On a false result nothing happens: the dialog stays open, no reward is granted
				// and the cooldown is unchanged.
				if(b){
					RewardAnimator.animate(UploadTag.forJaltaFen(),GameUtil.screenCenter(), reward);
					JaltaFenManager.getInstance().clearPage();
					close(true);
				}
			}
		});
	}
	@Override
	protected void onShowFinished() {
		Group rewardPane=RewardDialog.createRewardDialog(reward);
		dialogBox.addActor(rewardPane);
		GameUtil.centerOnActor(rewardPane, dialogBox);
		
		PhysicsGroup pe=ResourceManager.getEffectLoader().get("image/effect/jaltafen_pe/bird_cd");
		dialogBox.addActor(pe);
		GameUtil.centerOnBounds(pe, birdImage);
		pe.setRemoveWhenDone(true);
		
		birdImage.setVisible(true);
		birdImage.playAnimation(0, false);
	}
}
