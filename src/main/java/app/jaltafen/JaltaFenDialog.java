package app.jaltafen;

import app.actor.PhysicsGroup;
import app.core.AdManager;
import app.dialogs.RewardDialog;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.skeleton.SkeletonActor;
import app.ui2.BaseDialog;
import callback.ValueCallback;
import d6.b_2;
import d6.e_2;
import e6.a_2;
import exec.GameUtils;
import exec.RewardAnimator;
import ui.widget.d_2;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item.ItemDatas;

public class JaltaFenDialog extends BaseDialog {
	
	SkeletonActor birdImage;
	d_2 closeButton2;
	e_2 claimButton;
	e_2 claimAdButton;
	ItemDatas reward;
	boolean noAd;
	
	public JaltaFenDialog(ItemDatas reward,boolean noAd) {
		this.reward=reward;
		this.noAd=noAd;
		
		modal=true;
		closeOnBack=true;
		closeOnTouchOutside=false;
		pauseGame=false;
		// The buttons are only assigned in buildContent, so buildContent must already have run
		// here.
		initButtons();
	}

	// only one claim button is shown; it and the close button fade in after a delay
	private void initButtons(){
		// noAd is true while the cooldown runs. In that case only the ad button shows, otherwise
		// only the plain claim button.
		claimButton.j2(!noAd);
		claimAdButton.j2(noAd);

		float dur=0.2f;
		if(claimButton.C1()){
			claimButton.O().a=0;
			claimButton.O0(a_2.G(
					a_2.e(1f),
					a_2.g(dur)
			));
		}else{
			claimAdButton.O().a=0;
			claimAdButton.O0(a_2.G(
					a_2.e(1f),
					a_2.g(dur)
			));
		}
		closeButton2.O().a=0;
		closeButton2.O0(a_2.G(
				a_2.e(1f),
				a_2.g(dur)
		));
	}
	
	@Override
	protected void buildContent() {
		e_2 dialogBox=this.dialogBox=H2("dialogBox");

		d_2 titleImage=dialogBox.H2("titlePic");
		titleImage.j2(false);

		
		birdImage=ResourceManager.getSoundLoader().find("image/ui/jaltafen/royal_niaolingqu.json");
		
		titleImage.k1().u2(birdImage);
		GameUtil.centerOnBounds(birdImage, titleImage);
		// Offsets the bird by -0.7 of its f1(). For example, 200 gives -140.
		birdImage.H1(0, -birdImage.f1()*0.7f);
		
		// Stays hidden until onShowFinished shows it and plays track 0 once.
		birdImage.j2(false);
		
		claimButton=dialogBox.H2("btnClaim");
		claimAdButton=dialogBox.H2("btnClaimAd");
		closeButton2=dialogBox.H2("btnClose");
		
		GameUtils.addActorListener(claimButton, new HighlightPressHandler() {
			@Override
			public void onActivate(b_2 a) {
				// A plain claim restarts the cooldown at 5 before the reward is granted.
				JaltaFenManager.getInstance().clearPageAndSchedule();
				RewardAnimator.animate(UploadTag.forJaltaFen(),GameUtil.screenCenter(), reward);
				close(true);
			}
		});
		GameUtils.addActorListener(claimAdButton, new HighlightPressHandler() {
			@Override
			public void onActivate(b_2 a) {
				onClaimAd();
			}
		});
		closeButton2.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(b_2 a) {
				// Closing without claiming leaves the page and the cooldown as they are.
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
				// Nothing is granted and the dialog stays open unless the ad reports success.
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
		e_2 rewardPane=RewardDialog.createRewardDialog(reward);
		dialogBox.u2(rewardPane);
		GameUtil.centerOnActor(rewardPane, dialogBox);
		
		PhysicsGroup pe=ResourceManager.getEffectLoader().get("image/effect/jaltafen_pe/bird_cd");
		dialogBox.u2(pe);
		GameUtil.centerOnBounds(pe, birdImage);
		// The effect removes itself after it finishes.
		pe.setRemoveWhenDone(true);
		
		birdImage.j2(true);
		birdImage.playAnimation(0, false);
	}
}
