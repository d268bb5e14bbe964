/*
 * Plays a help animation over the current page, then shows a tap hint. The hint label starts fully
 * transparent. An action delayed by the length of animation track 0 fades it in over 0.2 seconds
 * and disables the dialog box.
 */
package bravarex;

import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import game.manager.ResourceManager;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.skeleton.SkeletonActor;
import app.ui.text.ShadowLabel;
import game.util.GameUtil;

public class HelpDialog extends BaseDialog  {
	ShadowLabel lbTap;
	SkeletonActor helpAnim;
	public HelpDialog() {
		// Keeps the page underneath visible behind the help.
		hidePrevious=false;
		helpAnim=ResourceManager.getSoundLoader().find("image/ui/actives/txz/help/txz-help-act.json");
		dialogBox.addActor(helpAnim);
		GameUtil.centerOnActor(helpAnim,dialogBox);
		helpAnim.getAnimationState().getData().setDefaultMix(0.8f);
		helpAnim.setAnimation(0,false);
		lbTap.getColor().a=0;
		// show the tap hint once the help animation has played
		addAction(Actions.delay(
				helpAnim.getAnimationDuration(0),
				new CallAction() {
					@Override
					public void invoke() {
						lbTap.addAction(Actions.fadeIn(0.2f));
						GameUtil.disableActor(dialogBox);
					}
				}
		));
	}

	@Override
	protected void buildContent() {
		dialogBox = (Group) findActor("dialogBox");
		lbTap = (ShadowLabel) findActor("lbTap");
		// Runs resetPosition with the layout's actions on dialogBox, which the constructor then
		// fills with the animation.
		GameUtils.resetPosition(actions,dialogBox);

	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/lorviDor/pageActpassHelp.json";
	}
}
