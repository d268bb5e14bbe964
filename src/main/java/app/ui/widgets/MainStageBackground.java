package app.ui.widgets;

import actions.CallAction;
import app.geometry.Vector2;
import app.layout.json.BindingRegistry;
import app.model.RewardEntry;
import app.render.CachedGroup;
import app.ui.UiHelper;
import app.ui.layout.AnchorLayout;
import d6.Action;
import d6.Actor;
import d6.Group;
import e6.Actions;
import exec.GameUtils;
import game.util.GameUtil;
import game.util.RandomUtil;
import ui.widget.ImageActor;

/** 
 * 主界面关卡背景
 */
public class MainStageBackground extends Group {
	
	
	BindingRegistry stageListener;
	
	RewardEntry stage;
	
	// updating
	Group cloudBox;
	ImageActor cloudLeft;
	ImageActor cloudRight;
	float cloudSpeedX;
	float cloudSpeedY;
	
	Group container;

	public MainStageBackground(RewardEntry stage, BindingRegistry stageListener) {
		R2(false);

		// 720 by 1600 is the design size that the ratio in layoutContainer is based on.
		f2(720, 1600);
		this.stage = stage;
		this.stageListener = stageListener;

		container = new Group();
		container.f2(720, 1600);
		u2(container);
		
		// load cloud layers
		loadCloudLayers();
		
		// fit screen
		setStage(stage);
		layoutContainer();
	}
	
	private void initCloudMotion() {
		cloudLeft.Z1(RandomUtil.randomFloat(0, t1()),
			0);
		cloudRight.Z1(RandomUtil.randomFloat(0, t1()),
			0);

		// horizontal cloud speeds, pixels per sec
		cloudSpeedX = RandomUtil.randomFloat(100, 150);
		cloudSpeedY = RandomUtil.randomFloat(10, 90);

		cloudBox.O0(new Action() {
			@Override
            public boolean act(float d) {
				// update cloud horizon position
				cloudLeft.H1(cloudSpeedX * d, 0);
				cloudRight.H1(cloudSpeedY * d, 0);
				
				// wrap around to the left at a random height
				if (cloudLeft.u1() > cloudBox.t1()) {

					// A cloud that passes the right edge restarts 50 beyond its own width on the
					// left, at a random height.
					cloudLeft.l2(-cloudLeft.t1() - 50);
					cloudLeft.n2(RandomUtil.randomFloat(0,
						cloudBox.f1() - cloudLeft.f1()));
				}
				if (cloudRight.u1() > cloudBox.t1()) {

					cloudRight.l2(-cloudRight.t1() - 50);
					cloudRight.n2(RandomUtil.randomFloat(0,
						cloudBox.f1() - cloudRight.f1()));
				}
            	// Returning false means the action never reports completion.
            	return false;
            }
        });
	}

	private void loadCloudLayers() {
		// stage.tag is used as the page path.
		UiHelper.attachPage(stage.tag,
			container, stageListener, false);

		final int stageId = stage.id;
		
		cloudBox = container.H2("cloudBox");
		// Pages without a cloudBox get no cloud motion, and cloudLeft and cloudRight keep their
		// old values.
		if (cloudBox != null) {
			CachedGroup userBox = new CachedGroup();
			userBox.f2(cloudBox.t1(), cloudBox.f1());
			userBox.cacheEnabled = true;
			cloudBox.u2(userBox);

			stageListener.bind(userBox, AnchorLayout.fillParent());
			userBox.u2(cloudLeft = GameUtil.newImage("image/ui/mainstage/bg/area1-yunduo.png"));
			userBox.u2(cloudRight = GameUtil.newImage("image/ui/mainstage/bg/area1-yunduo2.png"));
			
			initCloudMotion();
		}
	}

	public RewardEntry getStage() {
		return stage;
	}

	public void setStage(RewardEntry stage) {
		if (this.stage != stage) {
			this.stage = stage;

			// transition mask covering the whole diagonal
			final Actor clip = new HelpImageBox();
			clip.O().a = 1;
			// The mask's side equals the diagonal: 720 by 1600 gives about 1754.5.
			float size = Vector2.vectorLength(t1(), f1());
			clip.f2(size, size);
			u2(clip);
			GameUtil.centerOnActor(clip, this);
			clip.V1(1);

			clip.O0(Actions.I(
				Actions.C(0, 0, 0.2f),
				new CallAction() {
					@Override
					public void invoke() {
						// remove bindings of the old page
						stageListener.removeChildren(container);
						
						// clear the container
						container.B2();
						
						// stop using cloudBox
						if (cloudBox != null) {
							// cloudBox is nulled so a new page without one leaves it null.
							cloudBox = null;
						}
						
						loadCloudLayers();

					}

				},
				Actions.C(1, 1, 0.2f),
				Actions.u()));
		}
	}

	public void layoutContainer() {
		if (container != null) {
			// scale to fit width
			float cx = t1() / container.t1();
			container.c2(cx);

			// tall screens: fill the height and stick to the bottom edge
			float dy = f1() + GameUtils.getScreenTopY();
			float dx = t1();
			// 2.2222223 equals 1600 / 720, the container's design ratio.
			if (dy / container.t1() < 2.2222223f) {
				container.V1(1);
				GameUtil.centerOnActor(container, this);
			} else {
				container.V1(4);
				container.S1(dy);
				container.a2(dx / 2, 0, 4);
			}

			stageListener.detachChildren(container);

		}
	}

	@Override
	protected void q2() {
		super.q2();
		// Layout is redone after super.q2() on every call.
		layoutContainer();
	}
}
