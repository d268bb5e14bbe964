package app.dortavia;

import ui.widget.ImageActor;

import app.model.UploadTag;

import app.pelrator.HighlightPressHandler;

import app.skeleton.SkeletonActor;

import app.ui.UiHelper;

import exec.GameUtils;
import exec.RewardAnimator;

import game.manager.ResourceManager;
import game.util.GameUtil;

import callback.Callback;

import actions.CallAction;
import actions.TooltipLayout;

import item.ItemDatas;

import caltaria.CaltaRiaModel;

/**
 * One level's reward: a claim button, a claimed label, and three house icons of which
 * highlightIcon selects one.
 */
public class TreeClaimBox extends d6.e_2 {
	ImageActor[] iconHouses;
	CaltaRiaModel activity;
	d6.e_2 claimButton;
	d6.e_2 claimedLabel;
	ItemDatas data;

	public TreeClaimBox(CaltaRiaModel activity, ItemDatas data) {
		R2(false);
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_lv_tree.json", this, null, true);
		this.activity = activity;
		this.data = data;
		iconHouses = new ImageActor[3];
		// Node names are 1-based: iconHouse1 to iconHouse3 fill indexes 0 to 2.
		for (int i = 1; i <= iconHouses.length; i++) {
			iconHouses[i - 1] = (ImageActor) H2("iconHouse" + i);
		}
		claimButton = (d6.e_2) H2("btnClaim");
		claimedLabel = (d6.e_2) H2("claimed");
		// 在第一个图标位置放一个点击区域，用于显示奖励提示
		d6.b_2 hitArea = new d6.b_2();
		hitArea.f2(iconHouses[0].t1(), iconHouses[0].f1());
		u2(hitArea);
		hitArea.Z1(iconHouses[0].u1(), iconHouses[0].v1());
		hitArea.Q0(new TooltipLayout(data));
		GameUtils.addActorListener(claimButton, new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 actor) {
				onClaimClicked();
			}
		});
		claimButton.t2();
		// Claimed state is read once here; onClaimClicked and setClaimable read it again.
		if (activity.isClaimed(data.getLevel())) {
			claimButton.L1();
			claimedLabel.j2(true);
		} else {
			claimedLabel.j2(false);
		}
		SkeletonActor actor = ResourceManager.getSoundLoader()
				.newSkeleton("image/effect/actives/caltaria/claimanniu.json");
		claimButton.u2(actor);
		GameUtil.disableActor(actor);
		GameUtil.centerOnActor(actor, claimButton);
		actor.setAnimation(0, true);
	}

	protected void onClaimClicked() {
		// Rechecked on click, since the reward may have been claimed after this box was built.
		if (activity.isClaimed(data.getLevel())) {
			claimButton.L1();
			claimedLabel.j2(true);
		} else {
			// Compares with the model's current level, not the shown one, so a reward can be
			// claimed before the level-up animation ends.
			if (activity.getCurrentLevel().get() >= data.getLevel()) {
				RewardAnimator.play(UploadTag.forLevel(data.getLevel()), null, data, new Callback() {
					@Override
					public void call() {
						// The claim is recorded only inside the callback given to RewardAnimator,
						// not when play is called.
						activity.claim(data.getLevel());
						claimButton.L1();
						claimedLabel.j2(true);
					}
				});
			} else {
				claimButton.j2(false);
			}
		}

	}

	public void highlightIcon(int index) {
		// An index outside 0–2 passes false for every icon.
		for (int i = 0; i < iconHouses.length; i++) {
			iconHouses[i].j2(i == index);
		}
	}

	public void setClaimable(int level, boolean anime) {
		if (activity.isClaimed(data.getLevel())) {
			claimButton.L1();
		} else {
			if (level >= data.getLevel()) {
				// The animated path runs only with anime set and C1 false, so repeated refreshes
				// do not restart it.
				if (!claimButton.C1() && anime) {
					claimButton.R2(true);
					claimButton.V1(1);
					claimButton.c2(0);
					claimButton.O0(e6.a_2.H(e6.a_2.e(.3f), e6.a_2.C(1, 1, .2f), new CallAction() {
						@Override
						public void invoke() {
							claimButton.R2(false);
						}
					}));
				}
				claimButton.j2(true);
			} else {
				claimButton.j2(false);
			}
		}
	}
}
