/*
 * Makes a panel act as a two-state toggle: activating the panel calls toggle, which reports the
 * new state to the subclass and then shows the "closeSign" child only while isOpened is false.
 */
package app.ui.widgets;

import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.GameUtil;
import ui.widget.ImageActor;

/** 被切换按钮对应两种状态
   有多种切换方式：收/展开 开/关闭 等
 */
public abstract class CloseToggleController  {

	protected Group panel;
	protected ImageActor closeSign;
	
	public CloseToggleController(Group panel) {
    	this.panel = panel;
    	closeSign = panel.findActor("closeSign");
    	// isOpened runs inside this superclass constructor, before subclass field initializers, so
    	// it must not rely on them.
    	closeSign.setVisible(!isOpened());
    	GameUtil.disableActor(closeSign);
    	
    	panel.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                toggle();
            }
        });
    }
	
	public void toggle() {
    	if (isOpened()) {
    		// close
    		onStateChanged(false);
    	} else {
    		// open
    		onStateChanged(true);
    	}

        // Read after the callback, so onStateChanged must already have changed what isOpened
        // returns.
        closeSign.setVisible(!isOpened());
    }

    /** 状态是否开/展开 */
    protected abstract boolean isOpened();



    /** 状态变化的回调 */
    protected abstract void onStateChanged(boolean newState);
	
}
