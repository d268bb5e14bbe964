/*
 * Dialog placed over the owner's root view that offers to spend a wild card. Its play button is
 * wrapped in a render-target group, which serves as the tap area. A tap with no wild cards shows a
 * message. Otherwise the tap hides this dialog and opens WildCardUsePage for the same owner.
 */
package app.card.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.actor.WrapperActor;
import app.pelrator.HighlightPressHandler;
import app.render.RenderTargetGroup;
import app.ui2.BaseDialog;
import exec.GameUtils;
import game.config.MessageStrings;
import game.util.GameUtil;
import item2.AdType;

public class WildCardHintPage extends BaseDialog {

	Group btnPlay;
	RenderTargetGroup playHitArea;
	GameContext owner;
	WrapperActor background2;

	public WildCardHintPage(GameContext owner) {
		super();
		this.owner = owner;	
		// The owner's root is wrapped and aligned to its own centre, so the dialog shows that view
		// behind its content.
		background2 = new WrapperActor(owner.root);
		GameUtils.alignToChild(background2, owner.root,1);
		addActor(background2);
	}

	@Override
	protected void buildContent() {
		bindNodes();
		btnPlay = (Group) dialogBox.findActor("btnPlay");
		playHitArea = new RenderTargetGroup();
		playHitArea.setSize(btnPlay.getWidth(), btnPlay.getHeight());
		// The hit area is inserted at the button's place in the draw order and given its bounds.
		// The button is then moved inside it and centred, so it looks unmoved but is drawn through
		// the hit area.
		btnPlay.getParent().addActorBefore(btnPlay,playHitArea);
		GameUtil.centerOnBounds(playHitArea, btnPlay);
		playHitArea.addActor(btnPlay);
		GameUtil.centerOnActor(btnPlay, playHitArea);
		actions.setEnabled(btnPlay, true);
		GameUtils.addActorListener(playHitArea, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				// The stock is checked again at tap time, because it may have changed since the
				// dialog was built.
				if (AdType.WildCard.getCount() < 1) {
					GameUtils.showMessage(MessageStrings.noWildCard);
					return;
				}
				hide(true);
				new WildCardUsePage(owner).showNow();
			}
		});
		// useTarget is chosen once, from the stock at build time, and is not updated later.
		if(AdType.WildCard.getCount() < 1) {
			playHitArea.useTarget=true;
		}else {
			playHitArea.useTarget=false;
		}
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/card/pageDialogWildCardHint.json";
	}

}
