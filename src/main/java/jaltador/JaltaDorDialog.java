/*
 * An event dialog with fifteen level slots in a vertical scroll pane, each slot overlaid by a
 * button built from the event panel's reward for that level. A bobbing pointer marks the current
 * level, and the play button shows that level, or a finished text when no level is current. A
 * layer event with CODE_1003 runs onLevelChanged. That moves the pointer, refreshes the buttons,
 * then chains showNextUnlock to present each passed but unclaimed reward one at a time before the
 * dialog hides.
 */
package jaltador;

import app.jaltador.JaltaDorStage;
import app.events.EventManager;
import app.level.LevelInfo;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.render.RenderTargetGroup;
import app.ui.dialog.BuyLifePage;
import app.ui.dialog.LevelStartDialog;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import app.callbacks.CallOnceHideDoneTask;
import actions.CallAction;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import exec.RewardAnimator;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import game.config.MessageStrings;
import game.util.GameUtil;
import item.ItemDatas;
import item2.AdType;
import fenvatix.ShowHideCallback;


import fenvatix.ResultCode;
import ui.widget.ImageActor;

/** 活动主界面。 */
public class JaltaDorDialog extends BaseDialog {
	ImageActor avatarPic;
	ImageActor closeButton4;
	Group dialogBox5;
	Group scrollGroup, levelsGroup, pointOutBox, pointBox;
	ImageActor[] levelSlots;
	JaltaDorLevelButton[] levelButtons;
	ShadowLabel levelLabel;
	RenderTargetGroup playButton;
	ScrollPane scroller;
	/** 进度。 */
	JaltaDorStage levelProgress;
	int lastLevel;
	JaltaDorLevelButton selectedLevel;

	public JaltaDorDialog() {
		super();
		instantHide = true;
	}

	private void bindButtons() {
		closeButton4.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				tryHide(true);
			}
		});
		GameUtils.addActorListener(playButton, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				startGame();
			}
		});
		// Endless bob of 20 units up and back down, one second per cycle.
		pointBox.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 0.5f),
				Actions.moveBy(0, -20, 0.5f))));
		GameUtil.disableActor(pointOutBox);
	}

	private void layoutScroll() {
		if (scroller != null) {
			// Gives the pane the box's aspect ratio at the pane's own width, then scales it up to
			// the box width. For example, a 600x900 box and a 400-wide pane give height 600 and
			// scale 1.5, covering 600x900.
			float scrollAspect = dialogBox5.getHeight() / dialogBox5.getWidth();
			float scrollHeight = scroller.getWidth() * scrollAspect;
			scroller.setHeight(scrollHeight);
			scroller.setScale(dialogBox5.getWidth() / scroller.getWidth());
		}
	}

	@Override
	protected void buildContent() {
		levelProgress = EventManager.getPanel();
		dialogBox5 = (Group) findActor("dialogBox");
		scrollGroup = (Group) dialogBox5.findActor("scrollGroup");
		levelsGroup = (Group) scrollGroup.findActor("lvsGroup");
		// Looks up slots lv1 to lv15. Each button gets its 1-based level and that level's reward,
		// which may be null.
		levelSlots = new ImageActor[15];
		for (int i = 0; i < levelSlots.length; i++) {
			levelSlots[i] = (ImageActor) levelsGroup.findActor("lv" + (i + 1));
		}
		levelButtons = new JaltaDorLevelButton[levelSlots.length];
		for (int i = 0; i < levelButtons.length; i++) {
			int lev = i + 1;
			JaltaDorLevelButton b = new JaltaDorLevelButton(lev, levelProgress.getReward(lev));
			b.attachTo(levelSlots[i]);
			levelButtons[i] = b;
		}
		pointOutBox = (Group) scrollGroup.findActor("avatarPointOutBox");
		pointBox = (Group) pointOutBox.findActor("avatarPointBox");
		avatarPic = (ImageActor) pointBox.findActor("avatarPic");
		closeButton4 = (ImageActor) dialogBox5.findActor("btnClose");
		playButton = (RenderTargetGroup) dialogBox5.findActor("btnPlay");
		levelLabel = (ShadowLabel) playButton.findActor("lbLevel");
		// The scroll group leaves the layout and is wrapped in a pane that scrolls only
		// vertically, without overscroll.
		scrollGroup.remove();
		actions.unbind(scrollGroup, true);
		scroller = new ScrollPane(scrollGroup);
		scroller.setScrollingDisabled(true, false);
		scroller.setOverscroll(false, false);
		scroller.setWidth(scrollGroup.getWidth());
		// Index 0 puts the pane first among the box's children, so it draws behind the close and
		// play buttons.
		dialogBox5.addActorAt(0, scroller);
		layoutScroll();
		popupEffect.getRightPanel();
		popupEffect.setVisible(true);
		bindButtons();
		refreshLevels(false);
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/events/jaltador/pageDialogJaltaDor.json";
	}

	protected void startGame() {
		// A game starts only with unlimited life active or at least one life; otherwise the
		// buy-life page opens. A null level config does nothing.
		if (AdType.UnlimitTimeLife.isActive() || AdType.Life.getAmount() >= 1) {
			LevelInfo l = levelProgress.getCurrentLevelConfig();
			if (l != null) {
				LevelStartDialog p = new LevelStartDialog(l);
				p.showNow();
			}
		} else {
			BuyLifePage.showBuyLife();
		}
	}

	public void updateScroll() {
		if (selectedLevel != null) {
			// Scrolls so the selected button's vertical center lands in the middle of the
			// viewport.
			scroller.scrollTo(0, selectedLevel.getY(1) - scroller.getHeight() / 2, scroller.getWidth(), scroller.getHeight());
			scroller.updateVisualScroll();
		}
	}

	/** 依次展示已通过但尚未领取的关卡奖励，全部领取后调用 closeDialog()。 */
	protected void showNextUnlock() {
		// Finds the first passed level, from 1 to current minus 1, whose reward exists and is
		// unclaimed, shows it and returns. When that reward window hides, the method runs again,
		// so rewards appear in level order until none remain. The rescan skips a level only if the
		// callback has already marked it claimed.
		int current = levelProgress.getCurrentLevel();
		for (int i = 1; i < current; i++) {
			final int lvl = i;
			ItemDatas reward = levelProgress.getReward(lvl);
			if (reward != null && !levelProgress.isClaimed(lvl)) {
				RewardAnimator.show(UploadTag.forLevel(lvl), null, reward, new Callback() {
					@Override
					public void call() {
						levelProgress.markClaimed(lvl);
					};
				}).setOnHidden(new CallOnceHideDoneTask() {
					@Override
					public void onHidden(ui.layer.BaseDialog window) {
						showNextUnlock();
					};
				});
				return;
			}
		}
		hideModal();// No unlocked levels to claim.
	}

	public void onLevelChanged() {
		int current = levelProgress.getCurrentLevel();
		// Acts only when the level differs from the one last refreshed. refreshLevels updates
		// lastLevel, so events repeated after a refresh are ignored.
		if (current != lastLevel) {
			if (current > 0 && current <= levelButtons.length) {
				// For a level in range, the pointer glides for 0.4 s to above the new button. The
				// buttons then refresh with animation, and rewards start 0.4 s later.
				startAnimationOnly();
				selectedLevel = levelButtons[current - 1];
				pointOutBox.addAction(Actions.sequence(
						Actions.moveToAligned(selectedLevel.getX(1), selectedLevel.getTop() + 10, 4, 0.4f), new CallAction() {
							@Override
							public void invoke() {
								refreshLevels(true);
								JaltaDorDialog.this.addAction(Actions.delay(0.4f, new CallAction() {
									@Override
									public void invoke() {
										showNextUnlock();
									}
								}));
							}
						}));
			} else if (current > levelButtons.length) {
				// All completed.
				pointOutBox.addAction(Actions.fadeOut(0.2f));
				// Past the last level, the pointer fades and the buttons animate before the
				// delayed reward check.
				refreshLevels(true);
				startAnimationOnly();
				addAction(Actions.delay(0.4f, new CallAction() {
					@Override
					public void invoke() {
						showNextUnlock();
					}
				}));
			} else {
				// At level 0 or below, the buttons refresh at once and rewards are checked
				// immediately.
				refreshLevels(false);
				showNextUnlock();
			}
		}
	}

	public void refreshLevels(boolean animate) {
		// Recorded so that onLevelChanged can tell when the level has changed.
		lastLevel = levelProgress.getCurrentLevel();
		for (int i = 0; i < levelButtons.length; i++) {
			JaltaDorLevelButton b = levelButtons[i];
			b.refresh(animate);
		}
		// For a level in range, the play button is enabled and labelled with that level, and the
		// pointer snaps with its bottom center 10 units above that button. Otherwise the button is
		// disabled and labelled finished, and the pointer is hidden.
		if (lastLevel > 0 && lastLevel <= levelButtons.length) {
			playButton.useTarget = false;
			GameUtil.enableActor(playButton);
			levelLabel.setText(MessageStrings.levelPrefix + lastLevel);
			selectedLevel = levelButtons[lastLevel - 1];
			pointOutBox.setPosition(selectedLevel.getX(1), selectedLevel.getTop() + 10, 4);

		} else {
			playButton.useTarget = true;
			GameUtil.disableActor(playButton);
			levelLabel.setText(MessageStrings.finishedAlt);
			selectedLevel = null;
			pointOutBox.setVisible(false);
		}
		updateScroll();
	}

	@Override
	protected void onContentReady() {
		actions.detachChildren(this);
		layoutScroll();
	}

	@Override
	protected void onShowFinished() {
		// Rewards earned before the dialog opened are offered as soon as it finishes appearing.
		showNextUnlock();
	};

	@Override
	public void onLayerEvent(ResultCode d) {
		if (d == ResultCode.CODE_1003) {
			onLevelChanged();
		}
	}
}
