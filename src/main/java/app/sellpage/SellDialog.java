/*
 * Sale page listing one gift card per popup config in a 720-wide paged scroll host. The
 * constructor builds the frame, the close button and the time label. The cards and the
 * time-updating action are added when showAnimated() runs. onContentReady() scales the scroll host
 * to fill the area under the top bar and lays the cards out again.
 */
package app.sellpage;

import actions.TimeUpdateAction;
import app.board.PagedBoardHost;
import app.layout.json.BindingRegistry;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui2.BasePage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import game.util.GameUtil;
import sell.SellGiftConfig;
import sell.SellGiftPopup;
import ui.widget.ImageActor;

public class SellDialog extends BasePage {
	public final SellGiftPopup popup;
	BindingRegistry layoutHelper = new BindingRegistry();

	Group dialogBox;
	Group topBox;
	Group timeBox;
	ImageActor closeButton;
	ShadowLabel timeLabel;
	Group contentBox;
	PagedBoardHost scrollBox;
	Group itemContainer;
	Array<GiftBoxItem> items = new Array<GiftBoxItem>(6);

	public SellDialog(SellGiftPopup popup) {
		autoHideEnabled = false;

		this.popup = popup;
		UiHelper.attachPage("ui_pages/actives/iossell/page_dialog_sell.json", this, layoutHelper, false);
		dialogBox = (Group) findActor("dialogBox");
		topBox = (Group) dialogBox.findActor("topBox");
		timeBox = (Group) topBox.findActor("timeBox");
		GameUtils.resetPosition(layoutHelper, dialogBox);

		closeButton = (ImageActor) topBox.findActor("btnClose");
		timeLabel = (ShadowLabel) timeBox.findActor("lbTime");
		closeButton.setPressHandler(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				tryHide(true);
			}
		});
		contentBox = GameUtil.newGroup();
		dialogBox.addActor(contentBox);
		scrollBox = new PagedBoardHost();
		// Laid out at this width, then scaled in onContentReady().
		scrollBox.setWidth(720);
		contentBox.addActor(scrollBox);
		itemContainer = scrollBox.getCurrentPageActor();
	}

	private void addItems() {
		// Each call adds another time action and a fresh set of cards.
		timeLabel.addAction(new TimeUpdateAction(popup, timeLabel, true));

		SellGiftConfig[] configs = popup.getConfigs();
		for (int i = 0; i < configs.length; i++) {
			SellGiftConfig config = configs[i];
			GiftBoxItem item = new GiftBoxItem(popup, config);
			itemContainer.addActor(item);
			items.add(item);
		}
		layoutItems();
	}

	// Stacks the items upward from the bottom; if they don't fill the scroll box, restacks them from its top.
	private void layoutItems() {
		// Example with two 100-high cards: the last sits at 30 to 130 and the first at 145 to 245,
		// giving 275. A 400-high scroll box is taller, so the cards restack from 370 downward (370
		// to 270, then 255 to 155) and the container height becomes 400.
		float centerX = itemContainer.getWidth() / 2;
		float newY = 30;
		for (int i = items.size - 1; i >= 0; i--) {
			GiftBoxItem item = items.get(i);
			item.setPosition(centerX, newY, 4);
			newY = item.getTop() + 15;
		}
		newY += 15;
		if (newY < scrollBox.getHeight()) {
			newY = scrollBox.getHeight();
			float startY = newY - 30;
			for (int i = 0; i < items.size; i++) {
				GiftBoxItem item = items.get(i);
				item.setPosition(centerX, startY, 2);
				startY = item.getY() - 15;
			}
		}
		itemContainer.setHeight(newY);
	}

	@Override
	protected void onContentReady() {
		layoutHelper.detachChildren(this);
		if (contentBox != null) {
			contentBox.setSize(dialogBox.getWidth(), dialogBox.getHeight() - topBox.getHeight());
			// A 540-wide content box gives a scale of 0.75, so a 600-high box needs an 800-high
			// scroll host to fill it once scaled.
			float scale = contentBox.getWidth() / scrollBox.getWidth();
			float maxHeight = contentBox.getHeight() / scale;
			scrollBox.setHeight(maxHeight);
			scrollBox.setScale(scale);
			itemContainer.setWidth(scrollBox.getWidth());
			layoutItems();
			scrollBox.layoutPages();
		}
	}

	@Override
	protected void showAnimated() {
		// Cards are created only here, after the base show.
		super.showAnimated();
		addItems();
	}
}
