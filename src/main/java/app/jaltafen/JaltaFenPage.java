package app.jaltafen;

import actions.CallAction;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.skeleton.SkeletonActor;
import app.ui.UiHelper;
import d6.b_2;
import d6.e_2;
import d6.f_2;
import e6.a_2;
import e6.g_2;
import g6.d_2;
import game.manager.ResourceManager;
import game.util.GameUtil;
import item.ItemDatas;
import ui.layer.BaseLayer;

/**
 * Clickable page that shows the bird and, once started, moves it along a path read from a layout
 * file.
 */
public class JaltaFenPage extends e_2 {

	SkeletonActor birdAnim;
	
	public JaltaFenPage(final ItemDatas item ,boolean animAble) {
		R2(false);
		
		GameUtil.addAndSize(this, birdAnim= ResourceManager.getSoundLoader().find("image/ui/jaltafen/Bird_gift.json"));
		// The trigger passes !hasNoAdExpired(), so track 1 plays while the no-ad cooldown is
		// running and track 0 plays otherwise.
		if(animAble){
			birdAnim.playAnimation(1, true);
		}else{
			birdAnim.playAnimation(0, true);
		}
		GameUtil.disableChildren(this);
		
		// Tapping the page opens the reward dialog. The page stays up if the dialog is closed, so
		// it can be tapped again.
		Q0(new d_2() {
			@Override
			public void l(f_2 event, float x, float y) {
				JaltaFenManager.getInstance().showDialog(item);
			}
		});
		// Registering lets the manager remove this page after a claim, and lets canShow refuse to
		// show a second page.
		JaltaFenManager.setCurrentPage(this);
	}

	private void loadPath(){
		BaseLayer top=ScreenManager.getTopScreen();

		e_2 pageRoot=GameUtil.newGroup();
		pageRoot.f2(top.t1(), top.f1());
		UiHelper.attachPage("ui_pages/main_stage/jaltafen/page_path_1.json", pageRoot, null, false);

		e_2 path1=pageRoot.H2("path1");
		buildBirdPath(path1,top);
	}
	// the bird flies along the children of the path group, scaled from the layout size to the screen size
	private void buildBirdPath(e_2 path,BaseLayer top){
		// Ratio between the top screen's size and the layout's size. For example, 1080 over 720
		// gives 1.5.
		float adX2 = top.t1()/path.t1();
		float adY2 = top.f1()/path.f1();
		
		float moveToX=-this.t1()/2f;
		float moveToY=-this.f1()/2f;

		g_2 sq=a_2.E();
		b_2 fs=path.I2(0);
		a2(fs.F(1)* adX2, fs.f0(1), 1);
		// Child 0 is the start point set just above. Each later child adds one step of 1.8f to the
		// sequence.
		for(int i=1;i<path.J2().b;i++){
			b_2 p1=path.I2(i);
			float tx=app.texture.repeat.F(1)* adX2+moveToX;
			float ty=p1.f0(1)* adY2+moveToY;
			sq.i(a_2.o(tx, ty,1.8f));
		}
		
		// When the path ends, the manager's current page is cleared, so canShow no longer counts
		// this page.
		sq.i(new CallAction() {
			@Override
			public void invoke() {
				JaltaFenManager.setCurrentPage(null);
			}
		});
		sq.i(a_2.u());
		O0(sq);
	}
	@Override
	public void N0(float acc) {
		// While the main stage shows any dialog, super.N0 is skipped.
		if(MainStageScreen.getInstance().hasDialogs()){
			return;
		}
		super.N0(acc);
	}
	
	/**
	 * Call this only after the page is added to a screen. Each start also schedules the next
	 * earliest show.
	 */
	public void start(){
		loadPath();
		JaltaFenManager.getInstance().resetCountdown();
	}
}
