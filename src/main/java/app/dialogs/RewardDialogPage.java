/*
 * Shows a reward dialog that brings reward items on screen and, after a tap, sends them away.
 * showReward is the entry point. A reward-box icon source goes first through showRewardBox, which
 * animates a box and waits for a press in playBoxOpenAnimation. Any other source goes straight to
 * showRewardItems. showRewardItems lays out one slot per reward, credits each non-card item and
 * adds a full-screen cover. A tap on the cover either starts the card flow in playCardFlyEffect or
 * flies items to their HUD targets in flyItemsToBag, then closes.
 */
package app.dialogs;

import actions.CallAction;
import actions.SetTouchableAction;
import app.actor.PhysicsGroup;
import app.card.ui.CardGetBox;
import app.card.ui.RewardCardsPage;
import app.debug.Log;
import app.hud.CoinBox;
import app.hud.LifeBox;
import app.model.UploadTag;
import app.pelrator.PressHandler;
import app.scene3.MainStageScreen;
import app.skeleton.SkeletonActor;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.AnimatedIconActor;
import app.ui.widgets.RewardItemBox;
import app.ui2.BaseDialog;
import callback.Callback;
import exec.ActionFactory;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import item2.ItemType;
import fenvatix.ShowHideCallback;
import fenvatix.ShowHideCallback.ShowHideState;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RewardDialogPage extends BaseDialog {

	/**
	 * Layouts indexed by reward count minus one: 3 rewards use pageReward3.json. Counts above the
	 * array length are capped at its length.
	 */
	static final String[] REWARD_PAGE_FILES = {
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

	ShadowLabel rewardLabel;
	ShadowLabel tapLabel;

	Group tempDialog;

	RewardItemBox[] rewardItems;

	protected ItemDatas rewardList;
	protected Callback finishCallback;
	protected UploadTag claimSource;

	/**
	 * The first card reward seen, whose count collects the counts of any later card rewards. It
	 * stays null when no card was given, and that choice decides which tap branch runs.
	 */
	ItemData cardReward = null;
	Group cardItem = null;

	/**
	 * Closing is left to the tap handlers in showRewardItems, which call close themselves.
	 */
	public RewardDialogPage() {
		autoHideEnabled = false;
		noAutoHide = true;
		hidePrevious = false;
		instantHide = true;
	}

	/**
	 * Runs only when this dialog is the sole entry of ms.g3(). Boxes holding exactly one Life,
	 * GameProp or Coin item move to the stage, shrink to half size, play the collect effect, fade
	 * and are removed. Other boxes stay in the dialog.
	 */
	private void flyItemsToBag() {
		MainStageScreen ms = MainStageScreen.getInstance();
		if (ms!=null && ms.g3().size==1 && ms.g3().get(0)==this) {
			if (rewardItems!=null) {
				for (RewardItemBox rb : rewardItems) {
					if (rb.item.size()==1) {
						ItemData ide = rb.item.get(0);
						Vector2 tp = null;
						if (ide.getItem().itemType==ItemType.Life) {
							tp = LifeBox.tempPosition;
						} else if (ide.getItem().itemType==ItemType.GameProp) {
							tp = ms.getPageRewardRect();
						} else if (ide.getItem().itemType==ItemType.Coin) {
							tp = CoinBox.tempPosition;
						}
						if (tp!=null) {
							Vector2 sp = GameUtils.getCenterInStage(rb);
							rb.setPosition(sp.x, sp.y, 1);
							ms.addActor(rb);
							// The sign depends on whether the target lies above the start. A
							// target y of 900 with a start y of 400 gives -250.
							float h = tp.y > sp.y ? -250.0f : 250.0f;
							float m = tp.x;
							final RewardItemBox item = rb;
							rb.stopEffect();
							rb.addAction( Actions.sequence(
								Actions.parallel(
									ActionFactory.b(0, h, m, tp.y, 0.4f, 1, Interpolation.sineIn),
									Actions.scaleTo(0.5f, 0.5f, 0.4f)
								),
								new CallAction() { @Override public void invoke() { 
									GameUtils.createCollectEffect(item); 
								} },
								Actions.fadeOut(0.2f),
								Actions.removeActor()
							));
						}
					}
				}
			}
		}
	}

	/**
	 * x and y are stage coordinates where every item starts. With zero rewards no layout is
	 * attached, but the callback, the tap cover and the claim report still happen.
	 */
	private void showRewardItems(float x, float y) {
		tempDialog = GameUtil.newGroup();
		int n = rewardList.size();
		if (n>0) {
			if (n> REWARD_PAGE_FILES.length) 
				n = REWARD_PAGE_FILES.length;
			rewardItems = new RewardItemBox[n];
			UiHelper.attachPage(REWARD_PAGE_FILES[n-1], tempDialog, null, true);

			dialogBox.addActor(tempDialog);
			GameUtil.centerOnActor(tempDialog, dialogBox);
			tempDialog.moveBy(0, 150);

			Group dialog = (Group)tempDialog.findActor("dialogBox");
			// The shared vector's values are copied into SX and SY right away, so later writes to
			// it cannot move the start point.
			Vector2 sp = GameUtil.tempVector;
			sp.set(x, y);
			GameUtils.setStagePosition(dialog, sp);
			final float SX = sp.x, SY = sp.y;
			for (int i=0; i<n; i++) {
				final ItemData id = rewardList.get(i);
				String name = "prop" + (i+1);
				Image propImage = (Image)dialog.findActor(name);
				final RewardItemBox item = new RewardItemBox(propImage.getWidth(), propImage.getHeight(), ItemDatas.of(id));
				// Each box replaces the placeholder image named prop1, prop2 and so on, taking its
				// size and centre. Removing the image leaves its coordinates intact, so its centre
				// can still be read afterwards.
				propImage.getParent().addActor(item);
				GameUtil.centerOnBounds(item, propImage);

				item.setTransform(true);
				rewardItems[i] = item;
				propImage.remove();

				float tx = propImage.getX(1);
				float ty = propImage.getY(1);

				item.setTransform(true);
				item.setOrigin(1);
				item.setPosition(SX,SY, 1);
				item.setScale(0);
				item.getColor().a = 0f;
				// The appearances are staggered: the fourth item (i=3) waits 0.15s before it moves
				// from the start point to its slot.
				float delay = 0.05f * i;
				float dd = 0.4f;
				item.addAction( Actions.sequence(
					Actions.delay(delay),
					Actions.parallel(
						ActionFactory.b(0, 250, tx, ty, dd, 1, Interpolation.sineIn),
						Actions.scaleTo(1f, 1f, 0.3f),
						Actions.fadeIn(0.05f)
					),
					new CallAction() { @Override public void invoke() { item.playEffect(); } },
					Actions.scaleTo(1.2f, 1.2f, 0.1f),
					Actions.scaleTo(1f,   1f,   0.05f),
					new SetTouchableAction(false)
				) );

				// Card rewards are not credited here. Their total goes to playCardFlyEffect on
				// tap, and the box of the first card is kept as the starting point of that effect.
				if (id.getItem()==AdType.Card) {
					if (cardReward!=null) {
						cardReward.setCount(cardReward.getCount() + id.getCount());
					} else {
						cardReward = id;
						cardItem = item;
					}
				} else {
					id.getItem().add(id.getCount());
				}
			}
		}

		// The callback fires as soon as the animations are scheduled, before any of them has
		// finished.
		if (finishCallback!=null) {
			finishCallback.call();
		}
		// The cover appears 1s later, so an early tap cannot close the dialog while items are
		// still arriving. touchDown returns false, so the cover gets no later events from that
		// touch.
		addAction( Actions.delay(1f,new CallAction() {
			@Override
			public void invoke() {
				i3();
				// full-screen cover: any tap closes the dialog
				Actor cover = new Actor();
				cover.setSize(getWidth(), getHeight());
				addActor(cover);
				cover.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						if (cardReward!=null) {
							playCardFlyEffect();
							close(false);
						} else {
							flyItemsToBag();
							close(true);
						}
						return false;
					}
				});
				tapLabel.getColor().a = 0;
				tapLabel.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.3f)));
			}
		} ) );

		if(claimSource!=null){
			UploadTag.reportClaim(claimSource,rewardList);
			Log.debug(":RewardU", "Claim(", claimSource, ") items:", rewardList);
		}
	}

	/**
	 * The copy is placed at the icon's centre, then travels to the horizontal centre 150 above the
	 * tap label. It squashes and bounces up 50 and back with a net rotation of zero. Finally a box
	 * skeleton replaces it, using the icon's variant as its skin.
	 */
	private void showRewardBox(AnimatedIconActor box) {
		g3();

		final AnimatedIconActor image = new AnimatedIconActor(box.getWidth(), box.getHeight(), box.variant, box.texture);
		image.removeFrame();
		dialogBox.addActor(image);
		Vector2 p = GameUtil.tempVector;
		p.set(box.getWidth()/2, box.getHeight()/2);
		GameUtil.localToStage(box, image, p);
		image.setPosition(p.x, p.y, 1);

		// The horizontal gap between the copy's centre and the dialog centre. A width of 720 with
		// a centre at 200 gives 160.
		float x0 = dialogBox.getWidth()/2 - image.getX(1);
		image.setOrigin(1);
		image.setTransform(true);
		image.animateIn(0.5f);

		final AnimatedIconActor finalImage = image; 
		
		Action action = Actions.sequence(
				ActionFactory.b(x0, 100, dialogBox.getWidth()/2, tapLabel.getTop()+150, 0.5f, 1, Interpolation.circleIn),
				Actions.scaleTo(1.05f, 0.95f, 0.1f),
				Actions.parallel( 
					Actions.scaleTo(0.9f, 1.1f, 0.2f, Interpolation.sineOut),  
					Actions.moveBy(0, 50, 0.2f, Interpolation.sineOut),
					Actions.rotateBy(10, 0.2f, Interpolation.sineOut)
				),
				Actions.parallel( 
					Actions.scaleTo(1.05f, 0.95f, 0.2f, Interpolation.sineOut),
					Actions.moveBy(0, 0, 0.2f, Interpolation.sineOut),
					Actions.rotateBy(-5, 0.2f, Interpolation.sineOut)      
				),
				Actions.parallel( 
					Actions.scaleTo(1f, 1f, 0.1f),
					Actions.moveBy(0, -50, 0.2f, Interpolation.sineOut),
					Actions.rotateTo(0, 0.1f)
				),
				new CallAction() { @Override public void invoke() {
					finalImage.remove();
					SkeletonActor ao = ResourceManager.getSoundLoader().find("image/ui/rbox/Royal_Box.json");
					ao.setSkinIndex(finalImage.variant);
					dialogBox.addActor(ao);
					GameUtil.centerOnBounds(ao, finalImage);
					ao.playAnimation(1, true); 
					playBoxOpenAnimation(ao);
				} } );  

		image.addAction(action);
	}

	/**
	 * A full-size actor waits for one press and removes itself on activation, so a second press
	 * has no effect. The box then plays animation 2 once. Three timers hang off that duration:
	 * items appear after 0.3s, the boom effect plays 0.3s before the end, and at the end the
	 * breath and light effects start and animation 0 loops.
	 */
	protected void playBoxOpenAnimation(final SkeletonActor ao) {
		i3();
		Actor actor = new Actor();
		actor.setSize(getWidth(),getHeight());
		addActor(actor);
		actor.addListener(new PressHandler() {
			@Override
			public void onActivate(Actor actor) {
				GameUtil.disableActor(actor);
				actor.remove();
				g3();

				ao.playAnimation(2, false);
				ao.addAction(Actions.delay(ao.getFrameDuration(2), new CallAction() {
					@Override
					public void invoke() {
						PhysicsGroup pg = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_breath");
						dialogBox.addActor(pg);
						pg.setRemoveWhenDone(false);
						GameUtil.centerOnBounds(pg, ao);
						pg.moveBy(0,-10);

						pg = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_Light");
						// The light goes behind the box because it is inserted before ao. The
						// breath effect is kept after it finishes.
						dialogBox.addActorBefore(ao, pg);
						pg.setRemoveWhenDone(true);
						GameUtil.centerOnBounds(pg, ao);

						ao.playAnimation(0, true); 
					}
				}));

				ao.addAction(Actions.delay(ao.getFrameDuration(2)-0.3f, new CallAction() {
					@Override
					public void invoke() {
						PhysicsGroup pg = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_boom");
						dialogBox.addActor(pg);
						pg.setRemoveWhenDone(true);
						GameUtil.centerOnBounds(pg, ao);
					}
				}));

				ao.addAction(Actions.delay(0.3f, new CallAction() {
					@Override
					public void invoke() {
						Vector2 p = GameUtils.getCenterInStage(ao);
						showRewardItems(p.x,p.y);
					}
				}));

			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/common/reward_dialog/pageRewardBase.json";
	}

	@Override
	protected void buildContent() {
		// Only children of dialogBox take input. The labels are disabled so they never catch taps,
		// and the tap label stays hidden until the cover fades it in.
		dialogBox = (Group)findActor("dialogBox");
		rewardLabel = (ShadowLabel)dialogBox.findActor("lbReward");
		tapLabel = (ShadowLabel)dialogBox.findActor("lbTap");

		dialogBox.setTouchable(Touchable.childrenOnly);
		GameUtil.disableActor(rewardLabel);
		GameUtil.disableActor(tapLabel);

		rewardLabel.setVisible(false); // 隐藏原来的提示
		// The skeleton banner takes the place of the reward label, centred on its bounds.
		SkeletonActor piaozi = ResourceManager.getSoundLoader().find("image/ui/reward/royal_piaozi.json");
		dialogBox.addActor(piaozi);
		GameUtil.centerOnBounds(piaozi, rewardLabel);
		piaozi.playAnimation(0, false);

		tapLabel.setVisible(false);   
		popupEffect.getLeftPanel().setAddButtonActive(false);
		popupEffect.setVisible(true);
	}

	@Override
	protected void showAnimated() {
		super.showAnimated();
		SoundManager.playEffect("sound/jianglidaozhang.mp3");
	}

	/**
	 * The box path runs only when sourceActor is an AnimatedIconActor. With no source, items start
	 * 150 below the dialog centre, converted to stage coordinates.
	 */
	public void showReward(UploadTag type, Actor sourceActor, ItemDatas items, Callback callback) {
		this.rewardList = items;
		this.finishCallback = callback;
		this.claimSource = type;
		if (sourceActor!=null && sourceActor instanceof AnimatedIconActor)
			showRewardBox((AnimatedIconActor)sourceActor);
		else {
			Vector2 position = GameUtil.tempVector;
			if (sourceActor==null) {
				position.set(dialogBox.getWidth()/2,dialogBox.getHeight()/2-150);
				GameUtils.localToStageCoordinates(dialogBox, position);
			} else  {
				if (sourceActor instanceof Group)
					((Group)sourceActor).setTransform(true);
				position.set(sourceActor.getWidth()/2,sourceActor.getHeight()/2);
				GameUtils.localToStageCoordinates(sourceActor, position);
			}
			g3();
			showRewardItems(position.x,position.y);
		} 
	}

	/**
	 * The box shows the summed card count. It sits at the centre of the first card's box, or at
	 * the dialog centre if there is no such box. Each callback from j3() in one of the four
	 * hide-related states is passed to the new page's T2.
	 */
	private void playCardFlyEffect() {
		CardGetBox cgb = new CardGetBox(cardReward.getCount());
		addActor(cgb);
		Vector2 sp = GameUtil.tempVector;
		sp.set(getWidth()/2, getHeight()/2);
		if(cardItem!=null) {
			sp.set(cardItem.getWidth()/2, cardItem.getHeight()/2);
			GameUtils.localToStageCoordinates(cardItem, sp);
		}
		cgb.setPosition(sp.x, sp.y, 1);
		RewardCardsPage rewardCardsPage = new RewardCardsPage();
		rewardCardsPage.setCardGetBox(cgb);
		rewardCardsPage.A3();
		for (ShowHideCallback cb : j3()) {
			if (cb.getState()==ShowHideState.HideCalled || cb.getState()==ShowHideState.HideDone || cb.getState()==ShowHideState.CallOnce_HideCalled || cb.getState()==ShowHideState.CallOnce_HideDone) {
				rewardCardsPage.T2(cb);
			}
		}
	}
}
