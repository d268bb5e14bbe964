/*
 * Loads a page with three panels (no-wifi, loading and refresh) and shows exactly one at a time
 * through showNoWifi, showLoading and showRefresh, starting with no-wifi. The loading panel runs
 * two endless animations set up once in the constructor: three dots hopping in turn and a spinning
 * bar.
 */
package app.ui.widgets;

import actions.CallAction;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import ui.widget.ImageActor;

public class NoWifiPage extends Group {
	
	Group refreshBox;
	Group nowifiBox;
	Group loadingBox;
	Group newPicBox;
	
	
	ImageActor loadingBar;


    public NoWifiPage() {
        UiHelper.attachPage("ui_pages/common/pageNoWifishow.json",
            this, null, true);

        refreshBox = findActor("refresh");
        nowifiBox = findActor("nowifi");
        loadingBox = findActor("loading");
        newPicBox = refreshBox.findActor("newPic_box");
        
        // update refresh progress bar and animated dot
        loadingBar = loadingBox.findActor("barPic");
        ShadowLabel lbDot1 = loadingBox.findActor("lbDot1");
        ShadowLabel lbDot2 = loadingBox.findActor("lbDot2");
        ShadowLabel lbDot3 = loadingBox.findActor("lbDot3");
        // Each 1.2s cycle: dot 1 waits 0.4s and hops 15 px up and back in 0.2s, then starts dot
        // 2's hop, whose end starts dot 3's. Both finish inside the final 0.6s wait, so the wave
        // never overlaps the next cycle.
        lbDot1.addAction(Actions.forever(
            Actions.sequence(
                Actions.delay(0.4f),
                Actions.moveBy(0, 15, 0.1f),
                Actions.moveBy(0, -15, 0.1f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        lbDot2.addAction(Actions.sequence(
                            Actions.moveBy(0, 15, 0.1f),
                            Actions.moveBy(0, -15, 0.1f),
                            new CallAction() {
                                    @Override
                                    public void invoke() {
                                        lbDot3.addAction(Actions.sequence(
                                            Actions.moveBy(0, 15, 0.1f),
                                            Actions.moveBy(0, -15, 0.1f)));
                                    }
                        }));
                    }

                },
                Actions.delay(0.6f))
            ));

        // spin the loading bar
        loadingBar.setOrigin(1);

        // -60 degrees every 0.2s is 300 degrees per second, clockwise, about the bar's center.
        float dy = -60;
        float duration = 0.2f;
        loadingBar.addAction(Actions.forever(
            Actions.rotateBy(dy, duration))
        );

        // default state
        showNoWifi();
    }
    
    
    public void showNewPic(EventListener listener) {
    	// Drops every earlier listener first, so handlers from previous calls don't pile up on
    	// newPicBox.
    	newPicBox.clearListeners();
    	GameUtils.addActorListener(newPicBox, listener);
    }
    
    
    public void showLoading() {
    	loadingBox.setVisible(true);
    	nowifiBox.setVisible(false);
    	refreshBox.setVisible(false);
    }

    public void showNoWifi() {
    	nowifiBox.setVisible(true);
    	refreshBox.setVisible(false);
    	loadingBox.setVisible(false);
    }
    
    public void showRefresh() {
    	refreshBox.setVisible(true);
    	nowifiBox.setVisible(false);
    	loadingBox.setVisible(false);
    }
}
