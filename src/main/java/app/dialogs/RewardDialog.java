/*
 * Shows a modal that flies reward items into a layout page and grants them, optionally after an
 * animated royal box is opened first. Callers go through showAnimated(claimer, from, items,
 * callback): an AnimatedIconActor source runs showRoyalBox, then openBox waits for a press before
 * calling showRewards, while any other source calls showRewards at once. showRewards grants
 * non-card items straight away, merges card items into pendingCard, runs the callback and reports
 * the claim. After one second it adds a full-size tap layer that closes the dialog, first opening
 * a card page through claimCards when cards are pending. The static helpers build detached item
 * boxes and reward pages for use on other screens.
 */
package app.dialogs;

import actions.CallAction;
import actions.SetTouchableAction;
import app.actor.PhysicsGroup;
import app.card.ui.CardGetBox;
import app.card.ui.RewardCardsPage;
import app.debug.Log;
import app.model.UploadTag;
import app.pelrator.PressHandler;
import app.skeleton.SkeletonActor;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import app.ui.widgets.AnimatedIconActor;
import app.ui.widgets.RewardItemBox;
import app.ui2.BaseDialog;
import callback.Callback;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.ActionFactory;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import fenvatix.ShowHideCallback;

public class RewardDialog extends BaseDialog {
	protected ItemDatas rewards;
	protected Callback callback;
	protected UploadTag claimer;
	/**
	 * First Card reward met in showRewards; later Card rewards add their counts to it, and a
	 * non-null value makes the tap layer run claimCards before closing.
	 */
	ItemData pendingCard = null; 
	/**
	 * Item box shown for pendingCard, used by claimCards as the point where the CardGetBox
	 * appears.
	 */
	Group cardItem = null;
	
	public RewardDialog() {
		super();
		
		this.autoHideEnabled = false;
		this.noAutoHide = true;
		this.hidePrevious = false;
		this.instantHide = true;
	}

	// layout page per number of shown items (1..11)
	static final String[] pageRewardPaths = {
		"ui_pages/common/reward_dialog/pageReward1.json",
		"ui_pages/common/reward_dialog/pageReward2.json",
		"ui_pages/common/reward_dialog/pageReward3.json",
		"ui_pages/common/reward_dialog/pageReward4.json",
		"ui_pages/common/reward_dialog/pageReward5.json",
		"ui_pages/common/reward_dialog/pageReward6.json",
		"ui_pages/common/reward_dialog/pageReward7.json",
		"ui_pages/common/reward_dialog/pageReward8.json",
		"ui_pages/common/reward_dialog/pageReward9.json",
		"ui_pages/common/reward_dialog/pageReward10.json",
		"ui_pages/common/reward_dialog/pageReward11.json",
	};

	/**
	 * sizeType 3 picks the 80 layout, 2 the 100 layout and any other value the default one; the
	 * chosen page must hold rewardPic, lbCount and an unlimitTimeBox group containing
	 * lbUnlimitTime, which GameUtils.updateRewardState fills from itemData.
	 */
	public static Group createItemBox(ItemData itemData, int sizeType){
		Group p = GameUtil.newGroup();
		
		if(sizeType == 3){
			UiHelper.attachPage("ui_pages/common/itemBox/pageClaimItemBoxSize80.json", p, null, true);
		}
		else if(sizeType == 2){
			UiHelper.attachPage("ui_pages/common/itemBox/pageClaimItemBoxSize100.json", p, null, true);
		}else{
			UiHelper.attachPage("ui_pages/common/itemBox/pageClaimItemBox.json", p, null, true);
		}

		ImageActor icon = (ImageActor)p.findActor("rewardPic");
		ShadowLabel lbCount=(ShadowLabel)p.findActor("lbCount");
		Group lbUnlimitBox=(Group)p.findActor("unlimitTimeBox");
		ShadowLabel lbUnlimitTime=(ShadowLabel)lbUnlimitBox.findActor("lbUnlimitTime");
        GameUtils.updateRewardState(itemData, icon, lbCount, lbUnlimitBox,lbUnlimitTime);
	
		return p;
	}

	/**
	 * The page is chosen by item count capped at 11, so 14 items use pageReward11 and only the
	 * first 11 appear; each propN image is swapped for a RewardItemBox of the same size, and the
	 * inner dialogBox group is detached and returned. With no items an empty group is returned.
	 */
	public static Group createRewardDialog(ItemDatas rewards){
		Group p = GameUtil.newGroup();
		int itemCount = rewards.size();
		if (itemCount > 0){
			if (itemCount > pageRewardPaths.length) itemCount = pageRewardPaths.length;
			UiHelper.attachPage(pageRewardPaths[itemCount-1], p, null, true);

			// From here p is the page's inner dialogBox, so the p.remove() below detaches it from
			// the wrapper group.
			p=(Group)p.findActor("dialogBox");
			// replace each "propN" placeholder with the item box
			for (int pi = 0; pi < itemCount; pi++){
				ItemData item = rewards.get(pi);
				ImageActor icon = (ImageActor) p.findActor("prop" + (pi + 1));
				RewardItemBox icp=new RewardItemBox(icon.getWidth(), icon.getHeight(), ItemDatas.of(item));
				icon.getParent().addActor(icp);
				GameUtil.centerOnBounds(icp, icon);
				icp.setTransform(true);
				icon.remove();
			}

			p.remove();
		}

		return p;
	}
	
	ShadowLabel rewardLabel;
	ShadowLabel tapLabel;
	
	Group tempDialog; 
	/**
	 * Called directly from showAnimated, or 0.3s after the royal box is pressed in openBox;
	 * tempDialog is rebuilt on every call.
	 */
	private void showRewards(float fromX, float fromY){

		tempDialog = GameUtil.newGroup();
		
		final int itemCount = rewards.size();
		if (itemCount > 0){

			int fitCount = itemCount > pageRewardPaths.length ? pageRewardPaths.length : itemCount;
			UiHelper.attachPage(pageRewardPaths[fitCount-1], tempDialog, null, true);

			dialogBox.addActor(tempDialog);
			
			GameUtil.centerOnActor(tempDialog, dialogBox);
			// This overrides the centering above, placing the page at (0, 150) inside dialogBox.
			tempDialog.setPosition(0, 150);

			Group p = (Group)tempDialog.findActor("dialogBox");
			Vector2 pLocation = GameUtil.tempVector.set(fromX, fromY);
			// startX and startY are read back from pLocation after this call, so every item box
			// begins its flight from the same point.
			GameUtils.setStagePosition(p, pLocation);
			float startX = pLocation.x;
			float startY = pLocation.y;
			
			// Only the first fitCount items go through this loop, so the shown items are also the
			// ones granted or merged below.
			for (int pi = 0; pi < fitCount; pi++){
				ItemData item = rewards.get(pi);

				ImageActor icon = (ImageActor) p.findActor("prop" + (pi + 1));
				final RewardItemBox icp=new RewardItemBox(icon.getWidth(), icon.getHeight(), ItemDatas.of(item));
				icon.getParent().addActor(icp);
				GameUtil.centerOnBounds(icp, icon);
				icp.setTransform(true);
				icon.remove();
				
				// fly from the start point to the placeholder's center
				float endX = icon.getX(1);
				// The placeholder keeps its position after remove(), so endX and endY still give
				// its center; align value 1 is the center in libGDX.
				float endY = icon.getY(1);
				icp.setTransform(true);
				icp.setOrigin(1);
				icp.setPosition(startX, startY, 1);
				icp.setScale(0);
				icp.getColor().a = 0f;
				// Each box waits 0.05s per index (pi = 3 starts after 0.15s), moves and grows over
				// 0.3s while fading in over 0.05s, plays its effect, bounces to 1.2 and back, and
				// is then made untouchable.
				icp.addAction(Actions.sequence(
						Actions.delay(0.05f * pi),
						Actions.parallel(
								Actions.moveToAligned(endX, endY, 1, 0.3f),
								Actions.scaleTo(1f,1f, 0.3f),
								Actions.fadeIn(0.05f)
								),
						new CallAction(){
							@Override
							public void invoke() {
								icp.playEffect();
							}
							
						}, 
						Actions.scaleTo(1.2f, 1.2f, 0.1f),
						Actions.scaleTo(1f, 1f, 0.05f),
                        new SetTouchableAction(false)));

				// Card rewards are not granted here; they wait for claimCards. The merge changes
				// the first card's ItemData, so cards of 2 and 3 leave pendingCard with a count of
				// 5.
				if(item.getItem() == AdType.Card){
					if(pendingCard != null){
						pendingCard.setCount(pendingCard.getCount()+item.getCount());//多个卡牌，数量合并到第一个
					}else{
						pendingCard = item;
						cardItem = icp;
					}
				}else
					item.getItem().grant(item.getCount());
			}
		}

		// The callback runs once the items are granted, before the fly-in animations finish or the
		// tap layer exists.
		if (callback != null)
			callback.call();
		
		// The tap layer is added only after one second, so taps during the fly-in cannot close the
		// dialog; it is added even when there were no rewards.
		this.addAction(Actions.delay(1f, new CallAction(){
			@Override
			public void invoke() {
			
				hideModal();

                Actor transparentBg = new Actor();
				transparentBg.setSize(getWidth(), getHeight());
				addActor(transparentBg);
				transparentBg.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						if(pendingCard != null){
							claimCards();
							close(false);
						}else
							close(true);
						// Returning false lets the touch go on to other listeners; either branch
						// closes the dialog, with close(false) when the card page takes over.
						return false;
					}

				});

				tapLabel.getColor().a = 0;
				tapLabel.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.3f)));
				
			}
		}));

		// The claim is reported when the rewards are shown, not when the dialog closes.
		if (claimer != null) {
			UploadTag.reportClaim(claimer, rewards);
			Log.debug(":RewardU", "Claim(", claimer, ") items:", rewards);
		}
	}
	
	/**
	 * Copies the source box into dialogBox at the same on-screen spot, flies it toward the middle
	 * above tapLabel, plays a squash-and-stretch wobble that fades it out, then swaps it for the
	 * Royal_Box skeleton in the same skin variant and hands that to openBox. Nothing is granted
	 * until the box is pressed.
	 */
	private void showRoyalBox(final AnimatedIconActor royalBox){

		ensureModalGroup();

		final AnimatedIconActor royal = new AnimatedIconActor(royalBox.getWidth(), royalBox.getHeight(), royalBox.variant, royalBox.texture);
		royal.removeFrame();
		dialogBox.addActor(royal);
		Vector2 pos = GameUtil.tempVector.set(royalBox.getWidth()/2, royalBox.getHeight()/2);
		GameUtil.localToStage(royalBox, royal, pos);
		royal.setPosition(pos.x, pos.y, 1);

		float startX = dialogBox.getWidth()/2 - royal.getX(1);
		royal.setOrigin(1);
		royal.setTransform(true);
		royal.animateIn(0.5f);
		royal.addAction(Actions.sequence(ActionFactory.flyIn(startX, 100, dialogBox.getWidth()/2, tapLabel.getY()+150, 0.5f, 1, Interpolation.pow2Out), 
				Actions.scaleTo(1.05f, 0.95f, 0.1f), 
				Actions.parallel(
						Actions.scaleTo(0.9f, 1.1f, 0.2f, Interpolation.smooth), 
						Actions.moveBy(0, 50, 0.2f, Interpolation.smooth),
						Actions.rotateBy(10, 0.2f, Interpolation.smooth)
					), 
				Actions.parallel(
						Actions.scaleTo(1.05f, 0.95f, 0.2f, Interpolation.smooth), 
						Actions.moveBy(0, 0, 0.2f, Interpolation.smooth),
						Actions.rotateBy(-5, 0.2f, Interpolation.smooth)
					), 
				Actions.parallel(
						Actions.scaleTo(1, 1, 0.1f), 
						Actions.moveBy(0, -50, 0.2f, Interpolation.smooth),
						Actions.alpha(0, 0.1f)
					),
				new CallAction(){
					@Override
					public void invoke() {
						royal.remove();
						SkeletonActor rbOpen = ResourceManager.getSoundLoader().find("image/ui/rbox/Royal_Box.json");
						rbOpen.setSkinIndex(royal.variant);
						dialogBox.addActor(rbOpen);
						// royal has already been removed but keeps its bounds, so the skeleton
						// takes the place where the copy stopped.
						GameUtil.centerOnBounds(rbOpen, royal);

						rbOpen.playAnimation(1, true);
						openBox(rbOpen);
					}
				}));

	}

	/**
	 * The transparent layer disables and removes itself on the first press, so the handler fires
	 * once. The delays count from that press against animation 2's length D: rewards fly at 0.3s,
	 * the boom at D − 0.3 and the breath, light and looping animation 0 at D; with D = 1.5 that
	 * gives 0.3s, 1.2s and 1.5s.
	 */
	protected void openBox(final SkeletonActor rbOpen) {
		hideModal();
		
		Actor transparentBg = new Actor();
		transparentBg.setSize(getWidth(), getHeight());
		addActor(transparentBg);
		transparentBg.addListener(new PressHandler() {
			@Override
			public void onActivate(Actor actor) {
				GameUtil.disableActor(actor);
				actor.remove();

				ensureModalGroup();
				rbOpen.playAnimation(2, false);
				rbOpen.addAction(Actions.delay(rbOpen.getFrameDuration(2), new CallAction(){
					@Override
					public void invoke() {

						PhysicsGroup p = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_breath");
						dialogBox.addActor(p);
						p.setRemoveWhenDone(false);
						GameUtil.centerOnBounds(p, rbOpen);
						p.moveBy(0, -10);
						
						// Light is inserted behind the skeleton and removes itself when done,
						// while the breath effect above stays in place.
						p = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_Light");
						dialogBox.addActorBefore(rbOpen, p);
						p.setRemoveWhenDone(true);
						GameUtil.centerOnBounds(p, rbOpen);

						rbOpen.playAnimation(0, true);
					}
				}));
				rbOpen.addAction(Actions.delay(rbOpen.getFrameDuration(2) - 0.3f, new CallAction(){
					@Override
					public void invoke() {

						PhysicsGroup p = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_boom");
						dialogBox.addActor(p);
						p.setRemoveWhenDone(true);
						GameUtil.centerOnBounds(p, rbOpen);
					}
				}));
				
				rbOpen.addAction(Actions.delay(0.3f, new CallAction(){
					@Override
					public void invoke() {
						Vector2 center = GameUtils.getCenterInStage(rbOpen);
						showRewards(center.x, center.y);
					}
				}));
			}
		});

	}

	/**
	 * Both labels are disabled and hidden; a royal_piaozi skeleton plays once where the reward
	 * label is, and tapLabel waits for showRewards to fade it in. childrenOnly lets only the
	 * children of dialogBox receive touches.
	 */
	@Override
	protected void buildContent() {
		dialogBox = (Group)findActor("dialogBox");

		rewardLabel = (ShadowLabel)dialogBox.findActor("lbReward");
		tapLabel = (ShadowLabel)dialogBox.findActor("lbTap");
	
		dialogBox.setTouchable(Touchable.childrenOnly);

		GameUtil.disableActor(rewardLabel); 
		GameUtil.disableActor(tapLabel);
		
		rewardLabel.setVisible(false);
		
		SkeletonActor piaozi = ResourceManager.getSoundLoader().find("image/ui/reward/royal_piaozi.json");
		dialogBox.addActor(piaozi);
		GameUtil.centerOnBounds(piaozi, rewardLabel);
		piaozi.playAnimation(0, false);
		
		tapLabel.setVisible(false);

		popupEffect.getLeftPanel().setAddButtonActive(false);
		popupEffect.setVisible(true);

	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/common/reward_dialog/pageRewardBase.json";
	}

	/**
	 * Stores the inputs that showRewards and claimCards read. A non-animated source flies items
	 * from its stage center; a null source flies them from 150 units below the center of
	 * dialogBox.
	 */
	public void showAnimated(UploadTag claimer, Actor from, ItemDatas items, Callback callback) {
		rewards = items;
		this.callback = callback;
		this.claimer = claimer;
		
		if (from != null && (from instanceof AnimatedIconActor)){
			showRoyalBox((AnimatedIconActor)from);
		}else {
			// flying effect point
			Vector2 center = null;
			if (from != null) {
				if (from instanceof Group) ((Group) from).setTransform(true);
				center = GameUtils.getCenterInStage(from);
			}else {
				center = GameUtils.localToStage(dialogBox, dialogBox.getWidth()/2, dialogBox.getHeight()/2 - 150);
			}
			
			ensureModalGroup();
			showRewards(center.x, center.y);
		}
		
	}
	
	/**
	 * Adds the reward sound after the base class has started its show animation.
	 */
	@Override
	protected void showAnimated() {
		super.showAnimated();
		
		SoundManager.playEffect("sound/jianglidaozhang.mp3");
	}

	/**
	 * Called only from the tap layer when pendingCard is set. Places a CardGetBox with the merged
	 * card count at the center of cardItem in stage coordinates, or at the dialog's center when no
	 * box was kept, and shows a RewardCardsPage around it.
	 */
	private void claimCards(){
		
		CardGetBox cardRewardBox = new CardGetBox(pendingCard.getCount());
		addActor(cardRewardBox);
		Vector2 pos = GameUtil.tempVector.set(getWidth()/2, getHeight()/2);
		if(cardItem != null){
			pos.set(cardItem.getWidth()/2, cardItem.getHeight()/2);
			GameUtils.localToStageCoordinates(cardItem, pos);
		}
		cardRewardBox.setPosition(pos.x, pos.y, 1);
		
		
		RewardCardsPage rcPage = new RewardCardsPage();
		rcPage.setCardGetBox(cardRewardBox);
		
		rcPage.showNow();

		// hand the pending hide callbacks over to the card page
		for (ShowHideCallback r : getEvents()){
			if (r.getState() == ShowHideCallback.ShowHideState.HideCalled || r.getState() == ShowHideCallback.ShowHideState.HideDone
					|| r.getState() == ShowHideCallback.ShowHideState.CallOnce_HideCalled
					|| r.getState() == ShowHideCallback.ShowHideState.CallOnce_HideDone )
				rcPage.addEvent(r);
		}

	}
}
