package app.ui.widgets;

import actions.CallAction;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import d6.Group;
import d6.d_2;
import e6.Actions;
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

        refreshBox = H2("refresh");
        nowifiBox = H2("nowifi");
        loadingBox = H2("loading");
        newPicBox = refreshBox.H2("newPic_box");
        
        // update refresh progress bar and animated dot
        loadingBar = loadingBox.H2("barPic");
        ShadowLabel lbDot1 = loadingBox.H2("lbDot1");
        ShadowLabel lbDot2 = loadingBox.H2("lbDot2");
        ShadowLabel lbDot3 = loadingBox.H2("lbDot3");
        lbDot1.O0(Actions.k(
            Actions.J(
                Actions.e(0.4f),
                Actions.m(0, 15, 0.1f),
                Actions.m(0, -15, 0.1f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        lbDot2.O0(Actions.H(
                            Actions.m(0, 15, 0.1f),
                            Actions.m(0, -15, 0.1f),
                            new CallAction() {
                                    @Override
                                    public void invoke() {
                                        lbDot3.O0(Actions.G(
                                            Actions.m(0, 15, 0.1f),
                                            Actions.m(0, -15, 0.1f)));
                                    }
                        }));
                    }

                },
                Actions.e(0.6f))
            ));

        // spin the loading bar
        loadingBar.V1(1);

        float dy = -60;
        float duration = 0.2f;
        loadingBar.O0(Actions.k(
            Actions.w(dy, duration))
        );

        // default state
        showNoWifi();
    }
    
    
    public void showNewPic(d_2 listener) {
    	// newPicBox sits inside refreshBox, so it can only be seen while showRefresh is in effect.
    	newPicBox.U0();
    	GameUtils.addActorListener(newPicBox, listener);
    }
    
    
    /**
     * Each show method turns on exactly one of the three boxes and hides the other two.
     */
    public void showLoading() {
    	loadingBox.j2(true);
    	nowifiBox.j2(false);
    	refreshBox.j2(false);
    }

    public void showNoWifi() {
    	nowifiBox.j2(true);
    	refreshBox.j2(false);
    	loadingBox.j2(false);
    }
    
    public void showRefresh() {
    	refreshBox.j2(true);
    	nowifiBox.j2(false);
    	loadingBox.j2(false);
    }
}
