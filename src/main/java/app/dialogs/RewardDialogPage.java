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

public class RewardDialogPage extends BaseDialog {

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

	d6.e_2 tempDialog;

	RewardItemBox[] rewardItems;

	protected ItemDatas rewardList;
	protected Callback finishCallback;
	protected UploadTag claimSource;

	ItemData cardReward = null;
	d6.e_2 cardItem = null;

	public RewardDialogPage() {
		N = false;
		F = true;
		H = false;
		O = true;
	}

	/**
	 * Flies reward boxes to their HUD targets, but only when ms.g3() holds exactly one entry and
	 * that entry is this dialog.
	 */
	private void flyItemsToBag() {
		MainStageScreen ms = MainStageScreen.getInstance();
		if (ms!=null && ms.g3().b==1 && ms.g3().get(0)==this) {
			if (rewardItems!=null) {
				for (RewardItemBox rb : rewardItems) {
					// Only boxes holding a single item fly; boxes holding several items stay put.
					if (rb.item.size()==1) {
						ItemData ide = rb.item.get(0);
						a5.l_2 tp = null;
						if (ide.getItem().itemType==ItemType.Life) {
							tp = LifeBox.tempPosition;
						} else if (ide.getItem().itemType==ItemType.GameProp) {
							tp = ms.getPageRewardRect();
						} else if (ide.getItem().itemType==ItemType.Coin) {
							tp = CoinBox.tempPosition;
						}
						// Items that are not Life, GameProp or Coin get no target and are left in
						// place.
						if (tp!=null) {
							a5.l_2 sp = GameUtils.getCenterInStage(rb);
							rb.a2(sp.a, sp.b, 1);
							ms.u2(rb);
							// The arc bulges away from the target: it goes down 250 when the
							// target is above the start, and up 250 otherwise.
							float h = tp.b > sp.b ? -250.0f : 250.0f;
							float m = tp.a;
							final RewardItemBox item = rb;
							rb.stopEffect();
							rb.O0( e6.a_2.I(
								e6.a_2.s(
									ActionFactory.b(0, h, m, tp.b, 0.4f, 1, a5.e_2.y),
									e6.a_2.C(0.5f, 0.5f, 0.4f)
								),
								new CallAction() { @Override public void invoke() { 
									GameUtils.createCollectEffect(item); 
								} },
								e6.a_2.i(0.2f),
								e6.a_2.u()
							));
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one box per reward, credits non-card rewards at once, and after one second arms a
	 * full-screen tap to close.
	 */
	private void showRewardItems(float x, float y) {
		tempDialog = GameUtil.newGroup();
		int n = rewardList.size();
		if (n>0) {
			// Capped to the number of layout files, so only the first eleven rewards get a box and
			// are credited in the loop.
			if (n> REWARD_PAGE_FILES.length) 
				n = REWARD_PAGE_FILES.length;
			rewardItems = new RewardItemBox[n];
			// The layout is picked by count: three rewards load pageReward3.json, which must
			// contain slots prop1 to prop3.
			UiHelper.attachPage(REWARD_PAGE_FILES[n-1], tempDialog, null, true);

			dialogBox.u2(tempDialog);
			GameUtil.centerOnActor(tempDialog, dialogBox);
			tempDialog.H1(0, 150);

			d6.e_2 dialog = (d6.e_2)tempDialog.H2("dialogBox");
			a5.l_2 sp = GameUtil.tempVector;
			sp.n(x, y);
			GameUtils.setStagePosition(dialog, sp);
			// The start point is copied because sp is the shared GameUtil.tempVector and may be
			// overwritten before the actions run.
			final float SX = sp.a, SY = sp.b;
			for (int i=0; i<n; i++) {
				final ItemData id = rewardList.get(i);
				String name = "prop" + (i+1);
				f6.d_2 propImage = (f6.d_2)dialog.H2(name);
				final RewardItemBox item = new RewardItemBox(propImage.t1(), propImage.f1(), ItemDatas.of(id));
				propImage.k1().u2(item);
				GameUtil.centerOnBounds(item, propImage);

				item.R2(true);
				rewardItems[i] = item;
				propImage.L1();

				float tx = propImage.F(1);
				float ty = propImage.f0(1);

				item.R2(true);
				item.V1(1);
				item.a2(SX,SY, 1);
				item.c2(0);
				item.O().a = 0f;
				// Boxes are staggered: the fifth box (i=4) starts 0.2s after the first.
				float delay = 0.05f * i;
				float dd = 0.4f;
				item.O0( e6.a_2.K(
					e6.a_2.e(delay),
					e6.a_2.t(
						ActionFactory.b(0, 250, tx, ty, dd, 1, a5.e_2.y),
						e6.a_2.C(1f, 1f, 0.3f),
						e6.a_2.g(0.05f)
					),
					new CallAction() { @Override public void invoke() { item.playEffect(); } },
					e6.a_2.C(1.2f, 1.2f, 0.1f),
					e6.a_2.C(1f,   1f,   0.05f),
					new SetTouchableAction(false)
				) );

				// All card rewards merge into the first card entry, whose box is kept for the fly
				// effect. setCount changes that entry inside rewardList too, so the claim report
				// below sees the summed count.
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

		// Fires as soon as the rewards are credited, before the player taps to close.
		if (finishCallback!=null) {
			finishCallback.call();
		}
		// The close cover and the tap hint appear only after one second, once the boxes have
		// settled.
		O0( e6.a_2.f(1f,new CallAction() {
			@Override
			public void invoke() {
				i3();
				// full-screen cover: any tap closes the dialog
				d6.b_2 cover = new d6.b_2();
				cover.f2(t1(), f1());
				u2(cover);
				cover.Q0(new d6.g_2() {
					@Override
					public boolean i(d6.f_2 event, float x, float y, int pointer, int button) {
						if (cardReward!=null) {
							playCardFlyEffect();
							p3(false);
						} else {
							flyItemsToBag();
							p3(true);
						}
						return false;
					}
				});
				// The hint starts fully transparent and then fades in.
				tapLabel.O().a = 0;
				tapLabel.O0(e6.a_2.G(e6.a_2.N(true), e6.a_2.g(0.3f)));
			}
		} ) );

		if(claimSource!=null){
			UploadTag.reportClaim(claimSource,rewardList);
			Log.debug(":RewardU", "Claim(", claimSource, ") items:", rewardList);
		}
	}

	/**
	 * Copies the source box into the dialog at the same stage position and drops it onto the tap
	 * label before the opening skeleton replaces it.
	 */
	private void showRewardBox(AnimatedIconActor box) {
		g3();

		final AnimatedIconActor image = new AnimatedIconActor(box.t1(), box.f1(), box.variant, box.texture);
		image.removeFrame();
		dialogBox.u2(image);
		a5.l_2 p = GameUtil.tempVector;
		p.n(box.t1()/2, box.f1()/2);
		GameUtil.localToStage(box, image, p);
		image.a2(p.a, p.b, 1);

		float x0 = dialogBox.t1()/2 - image.F(1);
		image.V1(1);
		image.R2(true);
		image.animateIn(0.5f);

		final AnimatedIconActor finalImage = image; 
		
		d6.a_2 action = e6.a_2.K(
				ActionFactory.b(x0, 100, dialogBox.t1()/2, tapLabel.q1()+150, 0.5f, 1, a5.e_2.H),
				e6.a_2.C(1.05f, 0.95f, 0.1f),
				e6.a_2.t( 
					e6.a_2.D(0.9f, 1.1f, 0.2f, a5.e_2.z),  
					e6.a_2.n(0, 50, 0.2f, a5.e_2.z),
					e6.a_2.z(10, 0.2f, a5.e_2.z)
				),
				e6.a_2.t( 
					e6.a_2.D(1.05f, 0.95f, 0.2f, a5.e_2.z),
					e6.a_2.n(0, 0, 0.2f, a5.e_2.z),
					e6.a_2.z(-5, 0.2f, a5.e_2.z)      
				),
				e6.a_2.t( 
					e6.a_2.C(1f, 1f, 0.1f),
					e6.a_2.n(0, -50, 0.2f, a5.e_2.z),
					e6.a_2.y(0, 0.1f)
				),
				new CallAction() { @Override public void invoke() {
					finalImage.L1();
					// The skeleton skin follows the box variant, so the opened box matches the one
					// that was tapped.
					SkeletonActor ao = ResourceManager.getSoundLoader().find("image/ui/rbox/Royal_Box.json");
					ao.setSkinIndex(finalImage.variant);
					dialogBox.u2(ao);
					GameUtil.centerOnBounds(ao, finalImage);
					ao.playAnimation(1, true); 
					playBoxOpenAnimation(ao);
				} } );  

		image.O0(action);
	}

	/**
	 * Waits for one tap anywhere, then plays the opening, its effects and the reward items.
	 */
	protected void playBoxOpenAnimation(final SkeletonActor ao) {
		i3();
		d6.b_2 actor = new d6.b_2();
		actor.f2(t1(),f1());
		u2(actor);
		actor.Q0(new PressHandler() {
			@Override
			public void onActivate(d6.b_2 actor) {
				// The tap actor is disabled and removed, so a second tap cannot start the opening
				// twice.
				GameUtil.disableActor(actor);
				actor.L1();
				g3();

				ao.playAnimation(2, false);
				ao.O0(e6.a_2.f(ao.getFrameDuration(2), new CallAction() {
					@Override
					public void invoke() {
						PhysicsGroup pg = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_breath");
						dialogBox.u2(pg);
						// The breath effect is kept after it finishes; the light and boom effects
						// remove themselves.
						pg.setRemoveWhenDone(false);
						GameUtil.centerOnBounds(pg, ao);
						pg.H1(0,-10);

						pg = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_Light");
						dialogBox.x2(ao, pg);
						pg.setRemoveWhenDone(true);
						GameUtil.centerOnBounds(pg, ao);

						ao.playAnimation(0, true); 
					}
				}));

				// The boom starts 0.3s before the opening animation ends.
				ao.O0(e6.a_2.f(ao.getFrameDuration(2)-0.3f, new CallAction() {
					@Override
					public void invoke() {
						PhysicsGroup pg = ResourceManager.getEffectLoader().get("image/effect/reward_box/Box_boom");
						dialogBox.u2(pg);
						pg.setRemoveWhenDone(true);
						GameUtil.centerOnBounds(pg, ao);
					}
				}));

				// The items appear 0.3s after the tap, whatever the length of the opening
				// animation.
				ao.O0(e6.a_2.f(0.3f, new CallAction() {
					@Override
					public void invoke() {
						a5.l_2 p = GameUtils.getCenterInStage(ao);
						showRewardItems(p.a,p.b);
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
		dialogBox = (d6.e_2)H2("dialogBox");
		rewardLabel = (ShadowLabel)dialogBox.H2("lbReward");
		tapLabel = (ShadowLabel)dialogBox.H2("lbTap");

		dialogBox.h2(d6.i_2.childrenOnly);
		GameUtil.disableActor(rewardLabel);
		GameUtil.disableActor(tapLabel);

		rewardLabel.j2(false); // 隐藏原来的提示
		SkeletonActor piaozi = ResourceManager.getSoundLoader().find("image/ui/reward/royal_piaozi.json");
		dialogBox.u2(piaozi);
		GameUtil.centerOnBounds(piaozi, rewardLabel);
		piaozi.playAnimation(0, false);

		tapLabel.j2(false);   
		popupEffect.U2().U2(false);
		popupEffect.j2(true);
	}

	@Override
	protected void showAnimated() {
		super.showAnimated();
		SoundManager.playEffect("sound/jianglidaozhang.mp3");
	}

	/**
	 * A box source plays the opening first. Any other source makes the items fly from its centre,
	 * or from 150 below the dialog centre when the source is null.
	 */
	public void showReward(UploadTag type, d6.b_2 sourceActor, ItemDatas items, Callback callback) {
		this.rewardList = items;
		this.finishCallback = callback;
		this.claimSource = type;
		if (sourceActor!=null && sourceActor instanceof AnimatedIconActor)
			showRewardBox((AnimatedIconActor)sourceActor);
		else {
			a5.l_2 position = GameUtil.tempVector;
			if (sourceActor==null) {
				position.n(dialogBox.t1()/2,dialogBox.f1()/2-150);
				GameUtils.localToStageCoordinates(dialogBox, position);
			} else  {
				if (sourceActor instanceof d6.e_2)
					((d6.e_2)sourceActor).R2(true);
				position.n(sourceActor.t1()/2,sourceActor.f1()/2);
				GameUtils.localToStageCoordinates(sourceActor, position);
			}
			g3();
			showRewardItems(position.a,position.b);
		} 
	}

	/**
	 * Starts at the dialog centre unless a card box exists, and then starts at the centre of that
	 * box.
	 */
	private void playCardFlyEffect() {
		CardGetBox cgb = new CardGetBox(cardReward.getCount());
		u2(cgb);
		a5.l_2 sp = GameUtil.tempVector;
		sp.n(t1()/2, f1()/2);
		if(cardItem!=null) {
			sp.n(cardItem.t1()/2, cardItem.f1()/2);
			GameUtils.localToStageCoordinates(cardItem, sp);
		}
		cgb.a2(sp.a, sp.b, 1);
		RewardCardsPage rewardCardsPage = new RewardCardsPage();
		rewardCardsPage.setCardGetBox(cgb);
		rewardCardsPage.A3();
		// Only callbacks already in a hide state are handed on to the card page.
		for (ShowHideCallback cb : j3()) {
			if (cb.getState()==ShowHideState.HideCalled || cb.getState()==ShowHideState.HideDone || cb.getState()==ShowHideState.CallOnce_HideCalled || cb.getState()==ShowHideState.CallOnce_HideDone) {
				rewardCardsPage.T2(cb);
			}
		}
	}
}
