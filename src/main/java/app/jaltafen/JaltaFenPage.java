/*
 * Actor for the bird that carries a reward across the main stage. The constructor builds the
 * animation, registers itself as the manager's current page and opens the dialog on click. start
 * lays out a flight path and schedules the next appearance. The flight is a chain of moveTo
 * actions that ends by clearing the current page and removing the actor.
 */
package app.jaltafen;

import actions.CallAction;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.skeleton.SkeletonActor;
import app.ui.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item.ItemDatas;
import ui.layer.BaseLayer;

public class JaltaFenPage extends Group {

	SkeletonActor birdAnim;
	
	public JaltaFenPage(final ItemDatas item ,boolean animAble) {
		setTransform(false);
		
		GameUtil.addAndSize(this, birdAnim= ResourceManager.getSoundLoader().find("image/ui/jaltafen/Bird_gift.json"));
		if(animAble){
			birdAnim.playAnimation(1, true);
		}else{
			birdAnim.playAnimation(0, true);
		}
		GameUtil.disableChildren(this);
		
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				JaltaFenManager.getInstance().showDialog(item);
			}
		});
		// Registered before start, so canShow sees a busy page while its actions run.
		JaltaFenManager.setCurrentPage(this);
	}

	private void loadPath(){
		BaseLayer top=ScreenManager.getTopScreen();

		Group pageRoot=GameUtil.newGroup();
		pageRoot.setSize(top.getWidth(), top.getHeight());
		UiHelper.attachPage("ui_pages/main_stage/jaltafen/page_path_1.json", pageRoot, null, false);

		Group path1=pageRoot.findActor("path1");
		buildBirdPath(path1,top);
	}
	// the bird flies along the children of the path group, scaled from the layout size to the screen size
	private void buildBirdPath(Group path,BaseLayer top){
		// Scales layout coordinates to the screen; for example, a 720-wide path group on a
		// 1080-wide screen gives a scale of 1.5.
		float adX2 = top.getWidth()/path.getWidth();
		float adY2 = top.getHeight()/path.getHeight();
		
		// moveTo places the bottom-left corner, so half the size is subtracted to keep the bird's
		// centre on each point; the first setPosition uses centre alignment instead.
		float moveToX=-this.getWidth()/2f;
		float moveToY=-this.getHeight()/2f;

		SequenceAction sq=Actions.sequence();
		Actor fs=path.getChild(0);
		setPosition(fs.getX(1)* adX2, fs.getY(1)* adY2, 1);
		for(int i=1;i<path.getChildren().size;i++){
			Actor p1=path.getChild(i);
			float tx=p1.getX(1)* adX2+moveToX;
			float ty=p1.getY(1)* adY2+moveToY;
			sq.addAction(Actions.moveTo(tx, ty,1.8f));
		}
		
		sq.addAction(new CallAction() {
			@Override
			public void invoke() {
				JaltaFenManager.setCurrentPage(null);
			}
		});
		sq.addAction(Actions.removeActor());
		addAction(sq);
	}
	@Override
	public void act(float acc) {
		// The whole flight pauses while any dialog is open on the main stage.
		if(MainStageScreen.getInstance().hasDialogs()){
			return;
		}
		super.act(acc);
	}
	
	public void start(){
		loadPath();
		JaltaFenManager.getInstance().resetCountdown();
	}
}
