/*
 * Reward dialog that opens a stack of cards in batches of up to six. A counter box (CardGetBox)
 * flies to the card slot, and revealCards deals cards from it, flips them face up and turns repeat
 * cards into card pieces. It repeats until the counter reaches zero. rareCards and normalCards are
 * shared between revealCards and collectCards. collectCards flies every actor in rareCards off to
 * a corner or to the piece counter. Once the counter is empty, a full-screen tap area lets the
 * player collect the last batch and close the dialog.
 */
package app.card.ui;

import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.actor.PhysicsGroup;
import app.callbacks.CallOnceHideDoneTask;
import app.card.CardManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.PressHandler;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import card.CardAvatarTask;
import card.CardConfig;
import exec.ActionFactory;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item2.AdType;
import ui.layer.BaseLayer;
import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RewardCardsPage extends BaseDialog {

	ShadowLabel rewardLabel;
	ShadowLabel tapLabel;
	ImageActor cardPic;

	CardGetBox cardGetBox;
	CardBox[] cards;

	Array<CardBox> normalCards = new Array<>();
	Array<Actor> rareCards = new Array<>();

	public RewardCardsPage() {
		autoHideEnabled = false;
		noAutoHide = false;
		// The avatar task is queued only if the main stage is the top screen when the dialog is
		// built. It runs once, after hiding finishes.
		if (ScreenManager.getTopScreen() == MainStageScreen.getInstance()) {
			addCallback(new CallOnceHideDoneTask() {
				@Override
				public void run(ui.layer.BaseDialog layer) {
					MainStageScreen.getInstance().addTask(new CardAvatarTask());
				}
			});
		}
	}

	private void finishRewards() {
		// An invisible actor the size of the dialog catches the final tap anywhere. That tap
		// collects the cards and hides the dialog.
		Actor act = new Actor();
		act.setSize(getWidth(), getHeight());
		addActor(act);
		GameUtil.centerOnActor(act, this);
		act.addListener(new PressHandler() {
			@Override
			public void onActivate(Actor actor) {
				collectCards(true);
			}
		});
		ScreenManager.getTopScreen().clearBlocking("CardRewardWaitClickContinue");
		cardGetBox.setAlign(1);
		cardGetBox.addAction(Actions.sequence(
				Actions.scaleTo(0, 0, 0.1f),
				Actions.removeActor()
		));
		tapLabel.setVisible(true);
		tapLabel.getColor().a = 0;
		tapLabel.addAction(Actions.fadeIn(0.2f));
	}

	@Override
	protected void buildContent() {
		dialogBox = (Group) findActor("dialogBox");
		rewardLabel = (ShadowLabel) dialogBox.findActor("lbReward");
		tapLabel = (ShadowLabel) dialogBox.findActor("lbTap");
		cardPic = (ImageActor) dialogBox.findActor("cardPic");
		cardPic.setVisible(false);
		tapLabel.setVisible(false);
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/common/reward_dialog/pageRewardCards.json";
	}

	protected void collectCards(boolean finish) {
		BaseLayer stage = ScreenManager.getTopScreen();
		// Default target is 100 px in from the right edge and 100 px up. Pieces go to the
		// card-piece counter instead, but only while the main stage shows tab 4.
		float x = stage.getWidth() - 100;
		float y = 100;
		if (stage instanceof MainStageScreen) {
			MainStageScreen mss = (MainStageScreen) stage;
			if (mss.getCurrentTab() == 4) {
				Vector2 pos = mss.getCardPage().getCardPieceCounter();
				x = pos.x;
				y = pos.y;
			}
		}
		for (int i = 0; i < rareCards.size; i++) {
			Actor actor = rareCards.get(i);
			float tx = stage.getWidth() - 100;
			// tempVector is a shared scratch vector; its value is used right away, before the next
			// iteration reuses it.
			Vector2 p = GameUtil.tempVector;
			p.set(actor.getWidth() / 2, actor.getHeight() / 2);
			actor.localToStageCoordinates(p);
			// The actor's centre is moved into the top layer's coordinates and the actor is
			// re-parented there, so it starts its flight from where it is seen. The flights are
			// staggered by 0.1 s per actor.
			stage.stageToLocalCoordinates(p);
			actor.setPosition(p.x, p.y, 1);
			stage.addActor(actor);
			// card pieces fly to the piece counter, other cards to the default corner
			float ty;
			if (actor instanceof CardPieceAddBox) {
				tx = x;
				ty = y;
			} else {
				ty = 100;
			}
			actor.addAction(Actions.sequence(
					Actions.delay(i * 0.1f),
					Actions.parallel(
							ActionFactory.easeMove(20, 50, tx, ty, 0.3f, 1, Interpolation.pow2Out),
							Actions.scaleTo(0.2f, 0.2f, 0.3f)
					),
					Actions.scaleTo(0f, 0f, 0.1f),
					Actions.removeActor()
			));
		}
		// Both lists are emptied at once, while the flight actions are still running, so the next
		// batch starts with empty lists.
		rareCards.clear();
		normalCards.clear();
		if (finish) {
			hide(true);
		}
	}

	public void addCardGet(int n, float x, float y) {
		// The new counter box pops in from scale 0 over 0.2 s, then moves to the card slot's
		// centre over 0.2 s. revealCards starts only after it arrives.
		addActor(cardGetBox = new CardGetBox(n));
		cardGetBox.setPosition(x, y);
		cardGetBox.setAlign(1);
		cardGetBox.setScale(0);
		cardGetBox.addAction(Actions.sequence(
				Actions.scaleTo(1, 1, 0.2f),
				Actions.moveToAligned(cardPic.getX(1),
						cardPic.getY(1), 1, 0.2f),
				new CallAction() {
					@Override
					public void invoke() {
						revealCards();
					}
				}
		));
	}

	public void setCardGetBox(CardGetBox cardGetBox) {
		this.cardGetBox = cardGetBox;
		// The box's stage position is read before it is re-parented, so it can start the move to
		// the card slot from where it was placed.
		Vector2 pos = GameUtils.localToStage(cardGetBox, 0, 0);
		addActor(cardGetBox);
		cardGetBox.setPosition(pos.x, pos.y);
		this.cardGetBox.addAction(Actions.sequence(
				Actions.moveToAligned(cardPic.getX(1),
						cardPic.getY(1), 1, 0.2f),
				new CallAction() {
					@Override
					public void invoke() {
						revealCards();
					}
				}
		));
	}

	protected void revealCards() {
		// At most six cards per batch. rc is the row count for two cards per row, and y2 is the
		// centre of the top row, so the grid is centred vertically. E.g. 3 cards give rc 2: the
		// first two sit at x±130 on y+h/2, and the odd last card is centred on y−h/2.
		int count = Math.min(6, cardGetBox.getCount());
		rareCards.clear();
		normalCards.clear();
		float x = getWidth() / 2;
		float y = getHeight() / 2;
		ImageActor bg = GameUtil.newImage("image/ui/card/card_area/card-unlockcard2.png");
		float itemGap = 105;
		float h = bg.getHeight() + itemGap;
		int rc = GameUtils.ceilDiv(count, 2);
		float y2 = y + rc * h / 2 - h / 2;
		cards = new CardBox[count];
		for (int i = 0; i < cards.length; i++) {
			CardConfig card = CardManager.drawCard();
			final boolean newCard = CardManager.isNewCard(card.getCardId());
			CardBox box = new CardBox();
			GameUtil.fitWidth(box, 200);
			box.centerCard();
			box.setCardData(card);
			box.setBackVisible(true);
			cards[i] = box;

			// The count is read after drawCard. Cards with fewer than two copies stay as cards;
			// the rest are later swapped for pieces.
			if (CardManager.getCardCount(card.getCardId()) < 2) {
				rareCards.add(box);
			} else {
				normalCards.add(box);
			}

			if (i % 2 == 0) {
				if (i == cards.length - 1) {
					box.setPosition(x, y2, 1);
				} else {
					box.setPosition(x - 130, y2, 1);
				}
			} else {
				box.setPosition(x + 130, y2, 1);
				y2 -= h;
			}
			dialogBox.addActor(box);
			// The slot position is saved, then the box is parked at the card slot, hidden and at
			// scale 0, so it can fly out to the saved spot.
			final float bx = box.getX(), by = box.getY();
			box.setAlign(1);
			box.setScale(0);
			box.setVisible(false);
			GameUtil.centerOnBounds(box, cardPic);
			// Each card starts 0.3 s after the one before and takes one from the counter as it
			// appears. It moves out over 0.2 s, waits 0.2 s, then flips by squeezing its width to
			// 0 in 0.25 s. It swaps the back for the face at the thin point and widens again in
			// 0.25 s. New cards get their badge during the flip and their glow after it.
			box.addAction(Actions.sequence(
					Actions.delay(i * 0.3f),
					new CallAction() {
						@Override
						public void invoke() {
							cardGetBox.useOne();
						}
					},
					Actions.visible(true),
					Actions.parallel(
							Actions.scaleTo(1, 1, 0.15f),
							Actions.moveTo(bx, by, 0.2f)
					),
					Actions.delay(0.2f),
					Actions.scaleTo(0, 1.05f, 0.25f),
					new CallAction() {
						@Override
						public void invoke() {
							box.setBackVisible(false);
							if (newCard) {
								box.setNewVisible(true);
							}
						}
					},
					Actions.scaleTo(1, 1, 0.25f),
					new CallAction() {
						@Override
						public void invoke() {
							if (newCard) {
								box.playBorderGlow();
							}
						}
					}
			));
		}
		// The last card starts at 0.3·(n−1) s and finishes 0.9 s later, at 0.3n+0.6 s. This delay
		// leaves 0.5 s more before repeats are converted.
		addAction(Actions.delay(0.3f * cards.length + 1.1f, new CallAction() {
			@Override
			public void invoke() {
				float delay2 = 0;
				if (normalCards.size > 0) {
					delay2 = 0.5f;
					for (int i = 0; i < normalCards.size; i++) {
						CardBox show = normalCards.get(i);
						// Each repeat card shrinks away under a particle burst. A piece box of the
						// same card type pops up in its place and is added to rareCards so
						// collectCards flies it off. The piece is also credited to the stock.
						show.addAction(Actions.sequence(
								Actions.scaleTo(0, 0, 0.2f),
								Actions.removeActor()
						));
						int card_type = show.getCardData().getCardType().getValue();
						PhysicsGroup eff = ResourceManager.getEffectLoader()
								.get("image/effect/card/card_ef/card_royal_particle");
						dialogBox.addActor(eff);
						GameUtil.centerOnBounds(eff, show);
						eff.setRemoveWhenDone(true);
						Actor piece = new CardPieceAddBox(card_type);
						dialogBox.addActor(piece);
						GameUtil.centerOnBounds(piece, show);
						piece.setVisible(false);
						piece.setScale(0);
						piece.addAction(Actions.sequence(
								Actions.delay(0.2f),
								Actions.visible(true),
								Actions.scaleTo(1, 1, 0.2f)
						));
						rareCards.add(piece);
						AdType.CardPiece.addPiece(card_type);
					}
				}
				addAction(Actions.delay(delay2, new CallAction() {
					@Override
					public void invoke() {
						// If the counter still holds cards, this batch is collected and the next
						// batch is dealt 0.2 s later. Otherwise the dialog waits for the final
						// tap.
						if (cardGetBox.getCount() > 0) {
							collectCards(false);
							addAction(Actions.delay(0.2f, new CallAction() {
								@Override
								public void invoke() {
									revealCards();
								}
							}));
						} else {
							finishRewards();
						}
					}
				}));
			}
		}));
	}

}
