/*
 * Builds a vertically scrolling list of two event cards, each an AreaBox bound to the EventManager
 * handler at its index, followed by a coming-soon group loaded from a layout file. Construction
 * stacks the children and stores the content height in minScrollY. relayoutContent later sizes the
 * drag page to at least that height and restacks every child from the top, centred horizontally.
 */
package app.ui.dialog;

import app.board.DragPagedBoard;
import app.events.EventManager;
import app.scene3.MainStageScreen;
import app.mimedex.AreaBox;
import app.ui.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import game.util.GameUtil;

public class AreaEventPage extends DragPagedBoard
{
  float minScrollY;
  Array<AreaBox> eventItems;
  float itemSpacing;
  public AreaEventPage()
  {
    this.eventItems = new Array<AreaBox>();
    this.itemSpacing = 10.0F;
    this.setWidth(720.0F);
    this.setDragThreshold(MainStageScreen.DRAG_THRESHOLD);
    this.buildEventItems();
  }
  private void buildEventItems()
  {
    float topY = -this.itemSpacing * 4.0F;
    String[][] configs = new String[][] { { "Saving Bird!", "image/ui/area/event-party1.png" }, { "Crulse Party", "image/ui/area/event-party2.png" } };
    for (int i = 0; i < 2; i++)
    {
      String[] config = configs[i];
      String title = config[0];
      String path = config[1];
      AreaBox item = new AreaBox(title, path, EventManager.getHandler(i));
      this.dragPage.addActor(item);
      // Align 2 is top, so each child's top edge sits at topY and the next child starts one
      // spacing below its bottom. With two 100-high items and a 50-high group, the tops fall at
      // -40, -150 and -260. The group ends at -310, and the final 10 and 30 bring it to -350, so
      // the height and minScrollY are both 350.
      item.setY(topY, 2);
      topY = item.getY() - this.itemSpacing;
      this.eventItems.add(item);
    }
    // Coming soon
    Group commingSoon = GameUtil.newGroup();
    UiHelper.attachPage("ui_pages/main_stage/area/pageAreaCommingSoon.json", commingSoon, null, true);
    this.dragPage.addActor(commingSoon);
    commingSoon.setY(topY, 2);
    topY = commingSoon.getY();
    topY -= this.itemSpacing;
    topY -= this.itemSpacing * 3.0f;
    this.dragPage.setHeight(-topY);
    this.minScrollY = -topY;
  }

  private void layoutItems()
  {
    float centerX = this.dragPage.getWidth() / 2.0F;
    float topY = this.dragPage.getHeight() - this.itemSpacing;
    for (int i = 0; i < this.dragPage.getChildren().size; i++)
    {
      Actor item = this.dragPage.getChild(i);
      item.setPosition(centerX, topY, 2);
      topY = item.getY() - this.itemSpacing;
    }
  }

  public AreaBox getSelectedItem()
  {
    AreaBox selected = null;
    // Calls tryReopen on every item without stopping early, and returns the last item that
    // answered true, or null if none did.
    for (AreaBox item : this.eventItems)
    {
      if (item.tryReopen())
      {
        selected = item;
      }
    }

    return selected;
  }
  
  public void onContentChanged()
  {

  }

  public void relayoutContent()
  {
    this.dragPage.setWidth(this.getWidth());
    // The page is at least as tall as its content.
    float my = Math.max(this.minScrollY, this.getHeight());
    if (this.dragPage.getHeight() != my)
    {
      this.dragPage.setHeight(my);
    }

    this.layoutItems();
  }

  @Override
  public void T2()
  {
    this.relayoutContent();
    super.T2();
  }
}
