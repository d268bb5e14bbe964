/*
 * Dialog for spending wild cards on missing cards. It lists one CardList for each card group that
 * is unlocked at the current level and not yet fully owned, stacked top-down in a scrolling host.
 * addWildCard and removeWildCard adjust a local count of wild cards still free to assign and
 * report it to the owner. useWildCards gathers the selected items, hides the dialog and flies one
 * wild-card image per item from the owner's board to its group panel on the card page. It updates
 * the stock and card counts as each image leaves, then closes the page after the last one lands.
 */
package app.card.ui;

import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.actor.PhysicsGroup;
import app.actor.WrapperActor;
import app.board.PagedBoardHost;
import app.card.CardManager;
import app.core.LevelManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.mainpage.CardPage;
import app.pelrator.HighlightPressHandler;
import app.callbacks.CallOnceHideCalledTask;
import app.callbacks.CallOnceHideDoneTask;
import app.scene3.MainStageScreen;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import card.CardAvatarTask;
import card.CardGroupConfig;
import exec.ActionFactory;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import game.config.MessageStrings;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item2.AdType;
import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class WildCardUsePage extends BaseDialog {

	Group centerBox;
	Group btnPlay;
	ShadowLabel lbAllCollected;

	PagedBoardHost listView;
	Group contentBox;
	Array<CardList> entries;
	int wildCardCount;

	GameContext owner;
	WrapperActor background3;

	public WildCardUsePage(GameContext owner) {
		super();
		this.owner = owner;
		background3 = new WrapperActor(owner.root);
		GameUtils.alignToChild(background3, owner.root,1);
		addActor(background3);
		// When hiding starts, the owner's count is reset to the real stock. This drops any unspent
		// changes made through addWildCard and removeWildCard.
		addCallback(new CallOnceHideCalledTask() {
			@Override
			public void run(ui.layer.BaseDialog layer) {
				owner.updateWildCardCount(AdType.WildCard.getCount());
			}
		});
		addCallback(new CallOnceHideDoneTask() {
			@Override
			public void run(ui.layer.BaseDialog layer) {
				MainStageScreen.getInstance().addTask(new CardAvatarTask());
			}
		});
	}

	private void refreshList() {
		contentBox.clearChildren();
		if (entries.isEmpty()) {
			lbAllCollected.setVisible(true);
			return;
		}
		lbAllCollected.setVisible(false);
		// Height is the entries' heights plus 40 px padding, but never less than the view height.
		// Each entry is top-aligned (Align 2) at the previous entry's bottom, starting 20 px below
		// the top. E.g. heights 100 and 150 in a 600-high view give tops at 580 and 480.
		float totalH = 40;
		for (CardList entry : entries) {
			totalH += entry.getHeight();
		}
		if (totalH < listView.getHeight()) {
			totalH = listView.getHeight();
		}
		contentBox.setSize(listView.getWidth(), totalH);
		float y = totalH - 20;
		for (int i = 0; i < entries.size; i++) {
			CardList entry = entries.get(i);
			contentBox.addActor(entry);
			entry.setPosition(contentBox.getWidth() / 2, y, 2);
			y = entry.getY();
		}
		listView.layout();
	}

	@Override
	protected void buildContent() {
		bindNodes();
		centerBox = (Group) dialogBox.findActor("centerBox");
		lbAllCollected = (ShadowLabel) centerBox.findActor("lbAllCollected");

		btnPlay = (Group) dialogBox.findActor("btnPlay");
		GameUtils.addActorListener(btnPlay, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				useWildCards();
			}
		});

		listView = new PagedBoardHost();
		listView.setSize(centerBox.getWidth(), centerBox.getHeight());
		centerBox.addActor(listView);
		contentBox = listView.getCurrentPageActor();

		entries = new Array<CardList>();
		int lv = LevelManager.getCurrentLevelValue();
		for (CardGroupConfig cg : CardManager.getSortedGroups()) {
			// Groups above the current level are skipped, as are groups where every card is
			// already owned.
			if (cg.getUnlockLv() > lv) {
				continue;
			}
			int owned = CardManager.countOwnedCards(cg);
			if (owned >= cg.getCardCount()) {
				continue;
			}
			CardList cl = new CardList(this, cg);
			entries.add(cl);
		}
		refreshList();
		// The count starts from the stock after the list is built.
		wildCardCount = AdType.WildCard.getCount();
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/card/pageDialogWildCardUse.json";
	}

	/**
	 * True while the local count still has wild cards left to assign.
	 */
	public boolean hasWildCards() {
		return wildCardCount > 0;
	}

	protected void useWildCards() {
		Array<CardItem> list = new Array<>();
		for (CardList cl : entries) {
			cl.collectSelected(list);
		}
		if (list.isEmpty()) {
			GameUtils.showMessage(MessageStrings.noWildCardTarget);
			return;
		}
		final MainStageScreen msl = MainStageScreen.getInstance();
		final CardPage page = msl.getCardPage();
		// The board's centre, converted to card-page coordinates, is the shared starting point for
		// every flying wild card.
		msl.enterContext(owner);
		final Vector2 tempPos = new Vector2();
		tempPos.set(owner.getBoardActor().getWidth() / 2, owner.getBoardActor().getHeight() / 2);
		owner.getBoardActor().localToAscendantCoordinates(page, tempPos);
		hide(true);
		GameUtils.getChildPosition(owner.root, 1);
		ImageActor img = null;
		// The cap uses the stock at tap time. Decrements happen later inside the actions, so the
		// limit does not shrink during the loop.
		for (int i = 0; i < list.size && i < AdType.WildCard.getCount(); i++) {
			final CardBox cardView = list.get(i).getCardView();
			final CardAreaPanel cgb = page.getCardGroup(cardView.getCardData().getCardGroupId());
			final Vector2 pos = new Vector2();
			pos.set(cgb.getWidth() / 2, cgb.getHeight() / 2);
			cgb.localToAscendantCoordinates(page, pos);
			img = GameUtil.newImage("image/ui/card/card-wildcard.png");
			owner.setHintTarget(img);
			page.addActor(img);

			img.setPosition(tempPos.x, tempPos.y, 1);
			img.setAlign(1);
			// Images leave 0.4 s apart. Each one takes one wild card from the stock as it leaves,
			// adds one copy of its card and marks it new. It then flies 0.6 s to its group panel,
			// where a particle plays, the panel's unlock state refreshes and the image is removed
			// 0.2 s later.
			img.addAction(Actions.sequence(
					Actions.delay(i * 0.4f),
					new CallAction() {
						@Override
						public void invoke() {
							AdType.WildCard.add(-1);
							owner.updateWildCardCount(AdType.WildCard.getCount());
							CardManager.incrementCardCount(cardView.getCardData().getCardId(), 1);
							CardManager.setCardNew(cardView.getCardData().getCardId(), true);
						}
					},
					Actions.parallel(
							ActionFactory.easeMove(-300, 0, pos.x, pos.y, 0.6f, 1,Interpolation.exp5In),
							Actions.sequence(
									Actions.scaleTo(1.5f, 1.5f, 0.2f),
									Actions.scaleTo(1, 1, 0.4f)
							)
					),
					new CallAction() {
						@Override
						public void invoke() {
							PhysicsGroup eff = ResourceManager
									.getEffectLoader().get("image/ui/icons/hint/reward-daojuhou-lizi");
							cgb.addActor(eff);
							GameUtil.centerOnActor(eff, cgb);
							eff.setRemoveWhenDone(true);
							cgb.updateUnlockState(true);
						}
					},
					Actions.delay(0.2f),
					Actions.removeActor()
			));
		}
		if (img != null) {
			// swap the last card's removeSelf for a completion callback, then remove it afterwards
			ParallelAction act = (SequenceAction) img.getActions().get(0);
			final Action removeMe = act.getActions().pop();
			removeMe.setActor(null);
			act.addAction(new CallAction() {
				@Override
				public void invoke() {
					msl.clearBlocking("DialogWildCardUse-wildCardUseAnimeEnd");
					page.close();
				}
			});
			act.addAction(Actions.removeActor());
		}
	}

	public void addWildCard() {
		// Assigning a wild card lowers the free count. removeWildCard returns one. Both push the
		// new value to the owner.
		wildCardCount--;
		owner.updateWildCardCount(wildCardCount);
	}

	public void removeWildCard() {
		wildCardCount++;
		owner.updateWildCardCount(wildCardCount);
	}

}
