/*
 * Help dialog for the lava quest. buildContent binds the help boxes, labels and tap prompt from
 * the layout. showAnimated then pops in the children of centerBox one at a time and, once they
 * have all started, fades in a pulsing tap prompt whose press handler hides the dialog. In debug
 * mode it also shows a flipped avatar, rendered offscreen, inside a shader-targeted group, and
 * frees that buffer after hiding.
 */
package app.lava;

import actions.CallAction;
import app.debug.DebugConfig;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.pelrator.PressHandler;
import app.render.TargetedGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback.ResultHandler;
import app.callbacks.CallOnceHideDoneTask;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import app.ui.widgets.AvatarWidget;
import app.ui.widgets.OffscreenRenderer;
import exec.GameUtils;
import game.util.GameUtil;
import app.ui2.BaseDialog;

public class LavaQuestHelpDialog extends BaseDialog {
	Group centerBox;
	Group helpBox1;
	ImageActor helpPic1;
	ShadowLabel lbHelpTxt1;
	Group helpBox2;
	ImageActor helpPic2;
	ShadowLabel lbHelpTxt2;
	Group helpBox3;
	ImageActor helpPic3;
	ShadowLabel lbHelpTxt3;
	ShadowLabel lbTxtShare;
	ShadowLabel lbTap; // 点击继续
	
	public LavaQuestHelpDialog() {
		autoHideEnabled = false;
	}
	
	@Override
	protected void buildContent() {
		// Each name must exist in the layout, since every next lookup runs on the group found just
		// before it.
		dialogBox = (Group) this.findActor("dialogBox");
		centerBox = (Group) dialogBox.findActor("centerBox");
		titleLabel = (ShadowLabel) centerBox.findActor("lbTitle");
		helpBox1 = (Group) centerBox.findActor("helpBox1");
		helpPic1 = (ImageActor) helpBox1.findActor("helpPic1");
		lbHelpTxt1 = (ShadowLabel) helpBox1.findActor("lbHelpTxt1");
		helpBox2 = (Group) centerBox.findActor("helpBox2");
		helpPic2 = (ImageActor) helpBox2.findActor("helpPic2");
		lbHelpTxt2 = (ShadowLabel) helpBox2.findActor("lbHelpTxt2");
		helpBox3 = (Group) centerBox.findActor("helpBox3");
		helpPic3 = (ImageActor) helpBox3.findActor("helpPic3");
		lbHelpTxt3 = (ShadowLabel) helpBox3.findActor("lbHelpTxt3");
		lbTxtShare = (ShadowLabel) centerBox.findActor("lbTxtShare");
		lbTap = (ShadowLabel) dialogBox.findActor("lbTap");
		
		GameUtils.resetPosition(actions, dialogBox);
	}
	
	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/lava/pageDialogLavaQuestHelp.json";
	}
	
	@Override
	protected void showAnimated() {
		super.showAnimated();
		playHelpAnimation();
	}
	
	private void playHelpAnimation(){
		helpBox1.setVisible(true);
		helpBox2.setVisible(true);
		helpBox3.setVisible(true);
		
		// each child pops in one after another, 0.2s apart
		float delay = 0;
		// Every child of centerBox is animated, not just the help boxes, and delays go 0, 0.2, 0.4
		// s and on; with five children lbTap starts at 1.0 s.
		for(Actor actor : centerBox.getChildren()){
			actor.setTouchable(Touchable.disabled);
			// Alignment 1 is center in libGDX, so each child grows from its middle.
			actor.setOrigin(1);
			actor.setScale(0f);
			actor.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.scaleTo(1f, 1f, 0.15f)));
			delay = delay + 0.2f;
		}
		lbTap.setTouchable(Touchable.disabled);
		// The close listener is attached only after every child has started popping in, so an
		// early press cannot hide the dialog. After that the prompt pulses forever between half
		// and full alpha, 0.5 s per cycle.
		lbTap.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), new CallAction() {
			@Override public void invoke() {
				GameUtils.addActorListener(LavaQuestHelpDialog.this.dialogBox, new PressHandler() {
					@Override public void onActivate(Actor actor) {
						hideAnimated(true);
					}
				});
			}
		},
			Actions.forever(Actions.sequence(Actions.alpha(0.5f, 0.25f), Actions.alpha(1f, 0.25f)))));
		
		
		if(DebugConfig.active) {
			Actor v = AvatarWidget.createAt(90f, 90f);
			TargetedGroup wp = new TargetedGroup();
			wp.setTarget(LavaQuestDialog.getLavaShader());
			wp.setSize(v.getWidth(), v.getHeight());
			wp.setPosition(v.getX(), v.getY());
			centerBox.addActor(wp);
			
			// Alignment 10 is top-left in libGDX, so the group's top-left corner sits 20 units in
			// from centerBox's top-left.
			wp.setPosition(20f, centerBox.getHeight() - 20f, 10);
			v.setOrigin(1);
			v.setScale(1f, -1f);
			
			OffscreenRenderer off = new OffscreenRenderer((int) v.getWidth() + 40,
				(int) v.getHeight() + 40);
			off.renderChild(v);
			v.remove();
			wp.addActor(off);
			GameUtil.centerOnActor(off, wp);
			wp.toFront();
			wp.setTargetListener(new ResultHandler() {
				int period = 62;
				int frame;
				
				@Override
				public void handle(ShaderProgram t) {
					// v is read before the increment: it goes from 0 up to 81/62 over 82 calls and
					// then wraps. u_h therefore falls from 1 to about -0.31 and jumps back to 1.
					float v = (float) frame / period;
					if(++frame >= period + 20) {
						frame = 0;
					}
					t.setUniformf("u_h", 1.0f - v);
				}
			});
			// The offscreen renderer is made anew on each debug show, so it is disposed once
			// hiding completes.
			setHideDoneCallback(new CallOnceHideDoneTask() {
				@Override
				public void run(ui.layer.BaseDialog event) {

					off.dispose();
				}
			});
		}
	}
	
}
