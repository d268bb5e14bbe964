/*
 * Claim row for one level's reward: three alternative house icons, a tooltip over the first icon,
 * a claim button with a looping skeleton effect, and a claimed label. State comes from
 * CaltaRiaModel: a claimed reward drops the button and shows the label, a reached level shows the
 * button, and an unreached one hides it. CaltaRiaPage calls highlightIcon once per box and
 * setClaimable each time the reached level is refreshed.
 */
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
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class TreeClaimBox extends Group {
	ImageActor[] iconHouses;
	CaltaRiaModel activity;
	Group claimButton;
	Group claimedLabel;
	ItemDatas data;

	public TreeClaimBox(CaltaRiaModel activity, ItemDatas data) {
		setTransform(false);
		UiHelper.attachPage("ui_pages/actives/caltaria/page_box_lv_tree.json", this, null, true);
		this.activity = activity;
		this.data = data;
		iconHouses = new ImageActor[3];
		// Icons are looked up as iconHouse1 to iconHouse3 and stored at indices 0 to 2.
		for (int i = 1; i <= iconHouses.length; i++) {
			iconHouses[i - 1] = (ImageActor) findActor("iconHouse" + i);
		}
		claimButton = (Group) findActor("btnClaim");
		claimedLabel = (Group) findActor("claimed");
		// 在第一个图标位置放一个点击区域，用于显示奖励提示
		Actor hitArea = new Actor();
		hitArea.setSize(iconHouses[0].getWidth(), iconHouses[0].getHeight());
		addActor(hitArea);
		hitArea.setPosition(iconHouses[0].getX(), iconHouses[0].getY());
		hitArea.addListener(new TooltipLayout(data));
		GameUtils.addActorListener(claimButton, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				onClaimClicked();
			}
		});
		// The hit area was added after the layout, so the button is brought to the front to stay
		// above it.
		claimButton.toFront();
		// For a reward already claimed, the button is removed from the box, not just hidden.
		if (activity.isClaimed(data.getLevel())) {
			claimButton.remove();
			claimedLabel.setVisible(true);
		} else {
			claimedLabel.setVisible(false);
		}
		SkeletonActor actor = ResourceManager.getSoundLoader()
				.newSkeleton("image/effect/actives/caltaria/claimanniu.json");
		claimButton.addActor(actor);
		GameUtil.disableActor(actor);
		GameUtil.centerOnActor(actor, claimButton);
		actor.setAnimation(0, true);
	}

	protected void onClaimClicked() {
		if (activity.isClaimed(data.getLevel())) {
			claimButton.remove();
			claimedLabel.setVisible(true);
		} else {
			// The reward is claimed only in the RewardAnimator callback, which then removes the
			// button and shows the label; if the level is still below the reward's, the button is
			// hidden instead.
			if (activity.getCurrentLevel().get() >= data.getLevel()) {
				RewardAnimator.play(UploadTag.forLevel(data.getLevel()), null, data, new Callback() {
					@Override
					public void call() {
						activity.claim(data.getLevel());
						claimButton.remove();
						claimedLabel.setVisible(true);
					}
				});
			} else {
				claimButton.setVisible(false);
			}
		}

	}

	public void highlightIcon(int index) {
		// Only the icon at index is visible; an index outside 0–2 hides all three.
		for (int i = 0; i < iconHouses.length; i++) {
			iconHouses[i].setVisible(i == index);
		}
	}

	public void setClaimable(int level, boolean anime) {
		// A claimed reward removes the button but leaves the claimed label unchanged here.
		if (activity.isClaimed(data.getLevel())) {
			claimButton.remove();
		} else {
			if (level >= data.getLevel()) {
				// The pop runs only when a hidden button becomes claimable with anime set: after
				// 0.3 s it scales from 0 to 1 over 0.2 s around its center (origin align 1), and
				// transform is switched off again at the end; from SwitchDone this lands at
				// 1.7–1.9 s.
				if (!claimButton.isVisible() && anime) {
					claimButton.setTransform(true);
					claimButton.setOrigin(1);
					claimButton.setScale(0);
					claimButton.addAction(Actions.sequence(Actions.delay(.3f), Actions.scaleTo(1, 1, .2f), new CallAction() {
						@Override
						public void invoke() {
							claimButton.setTransform(false);
						}
					}));
				}
				claimButton.setVisible(true);
			} else {
				claimButton.setVisible(false);
			}
		}
	}
}
