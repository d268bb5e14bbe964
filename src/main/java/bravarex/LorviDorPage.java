/*
 * Builds the main pass page from its JSON layout: a top bar with the time left, level number,
 * progress bar and VIP, help and close buttons, above a scrolling PassContentPage of reward boxes.
 * updateProgress maps a level and exp onto the label and bar. claimCurrentReward fills the current
 * level in one step. onVipPurchased flies the purchase card onto the VIP box before refresh
 * unlocks each reached VIP reward in turn. shownIndex and shownCount hold what the bar last
 * showed, so onShown can replay the level-up when the model has moved on.
 */
package bravarex;

import actions.CallAction;
import actions.SetTouchableAction;
import actions.TimeUpdateAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import lorvidor.LorviDor;
import lorvidor.LorviDorLevel;
import app.layout.json.BindingRegistry;
import game.config.MessageStrings;
import exec.GameUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.ui.UiHelper;
import app.ui2.BasePage;
import app.lorvidor.LorviDorManager;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.text.ShadowLabel;
import ui.ProgressBar;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class LorviDorPage extends BasePage {
	LorviDor model;
	/**
	 * Level and exp last drawn by updateProgress; onShown compares them with the model.
	 */
	int shownIndex;
	int shownCount;
	Group dialogBox;
	Group topBox;
	Group timeBox;
	ShadowLabel lbTime;
	ImageActor btnClose;
	Group lvBox;
	ShadowLabel lbLvNum;

	ImageActor picBar;
	ShadowLabel lbBar;
	Group btnActivate;
	ShadowLabel lbActivated;
	ImageActor btnHelp;
	PassContentPage passList;
	/**
	 * Set by BuyVipDialog before its effect starts; makes onContentReady return early.
	 */
	public boolean closing;
	ProgressBar progressBar;


	BindingRegistry binder=new BindingRegistry();

	public LorviDorPage(LorviDor model, int index, int count) {
		super();
		this.model = model;
		this.shownIndex = index;
		this.shownCount = count;
		hidePrevious = false;

		UiHelper.attachPage("ui_pages/actives/lorviDor/pageActpassDiologLorviDor.json",this,binder,false);
		dialogBox = (Group) findActor("dialogBox");
		topBox = (Group) dialogBox.findActor("topBox");
		GameUtils.resetPosition(binder, dialogBox);

		btnClose = (ImageActor) topBox.findActor("btnClose");

		timeBox = (Group) topBox.findActor("timeBox");
		lbTime = (ShadowLabel) timeBox.findActor("lbTime");

		lvBox = (Group) topBox.findActor("lvBox");
		picBar = (ImageActor) lvBox.findActor("picBar");
		lbLvNum = (ShadowLabel) lvBox.findActor("lbLvNum");
		lbBar = (ShadowLabel) lvBox.findActor("lbBar");
		btnActivate = (Group) topBox.findActor("btnActivate");
		lbActivated = (ShadowLabel) topBox.findActor("lbActivated");
		btnHelp = (ImageActor) topBox.findActor("btnHelp");

		passList = new PassContentPage(model,this,index);

		// The list is sized before it is inserted after topBox in topBox's parent.
		layoutList();
		topBox.getParent().addActorAfter(topBox,passList);

		lbTime.autoFit = true;
		bindListeners();
		// The page opens on the index and count it was given, which callers pass as level and exp.
		updateButtons(index, count);
	}

	private void bindListeners(){
		progressBar=GameUtils.createHorizonEffect(picBar);
		GameUtils.addActorListener(btnActivate, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				if (!model.isActive()) {
					GameUtils.showMessage(MessageStrings.activityOver);
					return;
				}
				// Passes this page so the dialog's purchase effect returns to it instead of
				// building a new one.
				new BuyVipDialog(model,LorviDorPage.this).show();
			}
		});

		btnClose.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				close(true);
			}
		});
		btnHelp.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				openHelp();
			}
		});
		GameUtils.addActorListener(lvBox, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				openHelp();
			}
		});
		lbTime.addAction(new TimeUpdateAction(model,lbTime,false));
	}

	private void playRewardsFrom(final int index){
		// Steps one box at a time, 0.4 seconds each, through boxes below the model level. At level
		// 3 with five boxes it unlocks boxes 0, 1 and 2 and then calls hideModal; at level 0 it
		// calls hideModal at once.
		if (index<model.getLevel()&&index< passList.boxes.length) {
			final PassContentBox box = passList.boxes[index];
			passList.scrollToBox(box);
			addAction(Actions.sequence(
					Actions.delay(0.2f),
					new CallAction() {
						@Override
						public void invoke() {
							box.getVipReward().unlockIfReached(model.getLevel());
						}
					},
					Actions.delay(0.2f),
					new CallAction() {
						@Override
						public void invoke() {
							playRewardsFrom(index+1);
						}
					}
			));
		}
		else {
			hideModal();
		}
	}

	private void refresh() {
		updateButtons(model.getLevel(), model.getExp());
		playRewardsFrom(0);
	}


	private void updateButtons(int index, int count) {
		if (model.isVip()) {

			btnActivate.setVisible(false);
			lbActivated.setVisible(true);
		} else {
			btnActivate.setVisible(true);
			lbActivated.setVisible(false);
		}
		updateProgress(index, count, false);
	}

	public void claimCurrentReward() {
		// The model's level doubles as the index of the level being claimed; at or past the last
		// level nothing happens.
		final int index=model.getLevel();
		if(index>=model.getLevels().length){
			return;
		}
		final int count;
		final LorviDorLevel cfg=model.getLevelAt(index);
		// Exp jumps straight to the level's expEnd, so a level ending at 150 sets exp to 150
		// whatever was earned before.
		count=cfg.expEnd;
		model.setExp(count);
		model.setHintExp(count);
		LorviDorManager.incrementCounter();
		GameUtil.disableActor(passList.coinLayer);
		addAction(Actions.sequence(
				Actions.delay(0.4f),
				new CallAction() {
					@Override
					public void invoke() {
						// The bar first shows the level as full, expNeed over expNeed. The next
						// step waits the bar's rate so the fill ends before the level number and
						// buttons change.
						lbBar.setText(GameUtils.formatRatio(cfg.expNeed, cfg.expNeed));
						progressBar.setTarget(1,false);
					}
				},
				Actions.delay(progressBar.getRate()),
				new CallAction() {
					@Override
					public void invoke() {
						final int index=model.getLevel();
						updateButtons(index,model.getExp());
						lvBox.setTransform(true);
						// Origin alignment 1 centres the pulse, so the level box scales to 1.2 and
						// back around its middle, then becomes untouchable.
						lvBox.setOrigin(1);
						lvBox.addAction(Actions.sequence(
								Actions.scaleTo(1.2f,1.2f,0.1f),
								Actions.scaleTo(1.0f,1.0f,0.05f),
								new SetTouchableAction(false)
								)
						);
						passList.playLevelUp(index);
					}
				}
		));
	}
	protected void layoutList() {
		// The list fills the page width and the dialog height left below the top bar, plus 10.
		passList.setSize(getWidth(), dialogBox.getHeight() - topBox.getHeight() + 10);

		passList.validate();

	}

	protected void openHelp() {
		new HelpDialog().show();
	}

	public void onVipPurchased(final PassVipEffect effect) {
		addActor(effect);
		passList.setScrollY(0);
		passList.updateVisualScroll();
		// Input is locked for the card flight; the reward walk started by refresh ends by calling
		// hideModal.
		lockInput();
		addAction(Actions.sequence(
				Actions.delay(0.2f),
				new CallAction() {
					@Override
					public void invoke() {
						Actor vipBox=passList.getVipBox();
						Vector2 pos= GameUtil.tempVector;
						// The VIP box centre is converted into page coordinates so the card,
						// aligned by its centre, lands on it; the shared tempVector is read at
						// once.
						pos.set(vipBox.getWidth()/2,vipBox.getHeight()/2);
						vipBox.localToActorCoordinates(LorviDorPage.this,pos);

						effect.card.addAction(Actions.sequence(
								Actions.parallel(
										Actions.scaleTo(1.0f,1.0f,0.3f),
										Actions.moveToAligned(pos.x,pos.y,1,0.3f, Interpolation.smooth)),
								Actions.scaleTo(1.3f, 1.3f, 0.1f),
								Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounce),
								Actions.delay(0.1f),
								new CallAction() {
									@Override
									public void invoke() {
										effect.remove();
										refresh();
									}
								}
						));
					}
				}
		));
	}

	public void updateProgress(int index, int count, boolean instant) {
		lbLvNum.setText(index);
		if (index >= model.getLevelCount()) {
			lbBar.setText(MessageStrings.maxLabel);
		} else {
			final LorviDorLevel cfg = model.getLevelAt(index);
			// Progress is measured within the level. With expStart 100, expNeed 50 and count 130,
			// the label gets formatRatio of 30 and 50 and the bar targets 0.6, animated unless
			// instant. At or past the level count only the max label is set.
			int total = count - cfg.expStart;
			lbBar.setText(GameUtils.formatRatio(total, cfg.expNeed));
			progressBar.setTarget((float)total/cfg.expNeed,!instant);
		}
		if(shownIndex!=index){
			shownIndex=index;
		}
		shownCount=count;
	}

	@Override
	protected void onContentReady() {
		if (closing) {
			return;
		}
        // Skipped while closing; otherwise the bound children are detached and the list is
        // resized.
        binder.detachChildren(this);
		layoutList();
	}

	@Override
	protected void onRemoved() {
		super.onRemoved();
		// On removal the list is scrolled to its end, and a model that is not synced is synced.
		passList.scrollToEnd();
		if(!model.isSynced()){
			model.sync();
		}
	}

	@Override
	protected void onShown() {
		// A change in level or exp since the last draw redraws the bar. After 0.3 seconds it plays
		// the level-up and sets the hint exp to the current exp.
		if(shownIndex!=model.getLevel()||shownCount!=model.getExp()){
			updateProgress(model.getLevel(),model.getExp(),false);
			addAction(Actions.sequence(
					Actions.delay(0.3f),
					new CallAction() {
						@Override
						public void invoke() {
							passList.playLevelUp(model.getLevel());
							model.setHintExp(model.getExp());
						}
					}
			));
		}
	}
}
