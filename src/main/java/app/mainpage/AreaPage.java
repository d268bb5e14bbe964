/*
 * Main menu tab that hosts the area list, built from its page layout. Each show refreshes the
 * list. After the event data has loaded, the first show also opens the item guide on the selected
 * area. onLayout scales the list to the area box's width and gives it a logical height, so that
 * once scaled it fills the box's height.
 */
package app.mainpage;

import ac.AnchorAware;

import actions.CallAction;

import app.events.EventManager;
import app.guide2.ItemGuidePage;
import app.scene.ScreenManager;
import app.mimedex.AreaBox;
import app.ui.UiHelper;
import app.ui.dialog.AreaEventPage;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;

public class AreaPage extends AnchorAware implements MainTab {

    Group dialogBox;
    Group topBox;
    Group areaBox;
    AreaEventPage areaList;

    public AreaPage() {
        setTransform(false);
        UiHelper.attachPage("ui_pages/main_stage/menu_pages/pageMainAreas.json", this, pageGroup, true);
        dialogBox = (Group) findActor("dialogBox");
        topBox = (Group) dialogBox.findActor("topBox");
        areaBox = (Group) dialogBox.findActor("areaBox");
        GameUtils.resetPosition(pageGroup, dialogBox);

        areaList = new AreaEventPage();
        areaBox.addActor(areaList);
    }

    public void onShow() {
        areaList.onContentChanged();

        // The flag is cleared at once, so later shows of this tab do not open the guide again. If
        // no area is selected when the 0.35 s delay ends, nothing opens.
        if (EventManager.loaded) {
            EventManager.loaded = false;
            addAction(Actions.delay(0.35f, new CallAction() {
                public void invoke() {
                    AreaBox area = areaList.getSelectedItem();
                    if (area != null) {
                        ItemGuidePage page = new ItemGuidePage(area);
                        ScreenManager.getTopScreen().addActor(page);
                        page.startItemGuide();
                    }
                }
            }));
        }
    }

    protected void onLayout() {
        super.onLayout();
        pageGroup.detachChildren(this);
        // Guards any layout pass that runs before the constructor has created the list.
        if (areaList != null) {
            // Example: a 600-wide box and a 400-wide list give scale 1.5. A 900-high box then
            // gives a logical height of 600, which fills 900 once scaled.
            float scale = areaBox.getWidth() / areaList.getWidth();
            areaList.setLogicalHeight(areaBox.getHeight() / scale);
            areaList.setScale(scale);
            areaList.refreshLayout();
        }
    }
}
