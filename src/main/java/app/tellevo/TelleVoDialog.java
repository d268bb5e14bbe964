/*
 * Shows the gift offers of a RenleTixEvent in a dialog. The constructor loads the layout, using
 * the halloween variant for super-type events. It wires the close button and time box, and takes
 * the current page actor of a PagedBoardHost as the item container. When the dialog is shown, one
 * TelleVoItemPage is built per gift config and the items are laid out. onContentReady resizes the
 * host to the content box and lays the items out again.
 */
package app.tellevo;

import app.board.PagedBoardHost;
import app.layout.json.BindingRegistry;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.renletix.RenleTixEvent;
import app.ui.UiHelper;
import app.ui.widgets.TimeBoxPage;
import app.ui2.BasePage;
import com.badlogic.gdx.utils.Array;
import game.util.GameUtil;
import item.GiftConfig;
import tellevo.TelleVo2Manager;
import ui.widget.ImageActor;

public class TelleVoDialog extends BasePage {

	public final RenleTixEvent owner;
	
	Group dialogBox;
	Group timeBox;
	ImageActor closeButton;
	
	TimeBoxPage timeHandler;
	
	Group contentBox;
	PagedBoardHost contentLayout;
	Group itemContainer;
	
	Array<TelleVoItemPage> itemList = new Array<TelleVoItemPage>(2);
	
	BindingRegistry eventHandler = new BindingRegistry();
	
	public TelleVoDialog(RenleTixEvent event) {
		stackable = true;

		owner=event;
		
		if(owner.isSuperType()) {
			UiHelper.attachPage("ui_pages/actives/sell_quasavik/pageDialogQuasaVik_halloween.json", this, eventHandler, false);
		}else {
			UiHelper.attachPage("ui_pages/actives/sell_quasavik/pageDialogQuasaVik.json", this, eventHandler, false);
		}
		
		dialogBox = (Group)findActor("dialogBox");
		timeBox = (Group)dialogBox.findActor("timeBox");
		closeButton = (ImageActor)dialogBox.findActor("btnClose");
		
		timeHandler = new TimeBoxPage();
		timeBox.addActor(timeHandler);
		GameUtil.centerOnActor(timeHandler, timeBox);
		
		closeButton.setPressHandler(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				hide(true);
			}
		});
		
		contentBox = (Group)dialogBox.findActor("contentBox");
		contentLayout = new PagedBoardHost();
		contentLayout.setWidth(contentBox.getWidth());
		contentBox.addActor(contentLayout);
		itemContainer = contentLayout.getCurrentPageActor();
	}
	
	private void buildItems() {
		// Refreshes the countdown before the gift cards are added.
		timeHandler.showTime(owner,true);
		GiftConfig[] configs = owner.getGiftConfigs();
		for(int id=0;id<configs.length;id++){
			GiftConfig config = configs[id];
			TelleVoItemPage item = new TelleVoItemPage(owner,config);
			itemContainer.addActor(item);
			itemList.add(item);
		}
		
		layoutItems();
	}

	private void layoutItems() {
		// Pass one stacks the items from the bottom up, last item lowest, with a 20 px gap. Pass
		// two re-stacks from the top if the stack is shorter than the host. Example: two items 100
		// high and a host 300 high. Pass one ends at posY 240, so pass two sets the height to 300,
		// puts the first item's top at 300 and the second item's top at 180.
		float posX = itemContainer.getWidth()/2;
		float posY = 0;
		for(int id=itemList.size-1;id>=0;id--){
			TelleVoItemPage item = itemList.get(id);
			// 4: aligned by the bottom edge
			item.setPosition(posX, posY,4);
			posY = item.getTop() + 20;
		}
		
		// The height includes the trailing 20 px gap above the top item.
		float height = 0 + posY;
		if(height < contentLayout.getHeight()){
			height = contentLayout.getHeight();
			posY = height - 0;
			for(int id=0;id<itemList.size;id++){
				TelleVoItemPage item = itemList.get(id);
				// 2: aligned by the top edge
				item.setPosition(posX, posY,2);;
				posY = item.getY() - 20;
			}
		}
		// The container is never shorter than the host, so items placed from the top stay inside
		// it.
		itemContainer.setHeight(height);
	}

	@Override
	protected void onContentReady() {
		eventHandler.detachChildren(this);
		if(contentBox != null) {
			// Guarded because the host can only be sized once the content box exists; the item
			// width follows the host before re-layout.
			contentLayout.setSize(contentBox.getWidth(),contentBox.getHeight());
			itemContainer.setWidth(contentLayout.getWidth());
			layoutItems();
			contentLayout.layout();
		}
	}

	@Override
	protected void showAnimated() {
		super.showAnimated();
		buildItems();
		// The manager's trigger count is reset each time the dialog is shown.
		TelleVo2Manager.getInstance().resetTriggerCount();
	}

}
