/*
 * Draws a stage background page scaled into a 720×1600 container, with two looping clouds when the
 * page has a "cloudBox". setStage swaps pages behind a mask transition, and layoutContainer refits
 * the container on every size change. The BindingRegistry passed in is handed to the page loader,
 * and it is told to remove or detach the container's children when the page is swapped or laid out
 * again.
 */
package app.ui.widgets;

import actions.CallAction;
import app.geometry.Vector2;
import app.layout.json.BindingRegistry;
import app.model.RewardEntry;
import app.render.CachedGroup;
import app.ui.UiHelper;
import app.ui.layout.AnchorLayout;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
		setTransform(false);

		// sizeChanged runs during this setSize before container exists, which is why
		// layoutContainer checks for null.
		setSize(720, 1600);
		this.stage = stage;
		this.stageListener = stageListener;

		container = new Group();
		container.setSize(720, 1600);
		addActor(container);
		
		// load cloud layers
		loadCloudLayers();
		
		// fit screen
		setStage(stage);
		layoutContainer();
	}
	
	private void initCloudMotion() {
		cloudLeft.setPosition(RandomUtil.randomFloat(0, getWidth()),
			0);
		cloudRight.setPosition(RandomUtil.randomFloat(0, getWidth()),
			0);

		// horizontal cloud speeds, pixels per sec
		cloudSpeedX = RandomUtil.randomFloat(100, 150);
		// Used for cloudRight's horizontal speed, 10 to 90 px/s, while cloudLeft moves at
		// cloudSpeedX, 100 to 150 px/s.
		cloudSpeedY = RandomUtil.randomFloat(10, 90);

		cloudBox.addAction(new Action() {
			@Override
            public boolean act(float d) {
				// update cloud horizon position
				cloudLeft.moveBy(cloudSpeedX * d, 0);
				cloudRight.moveBy(cloudSpeedY * d, 0);
				
				// wrap around to the left at a random height
				if (cloudLeft.getX() > cloudBox.getWidth()) {

					// Restarts 50 px beyond the left edge so the cloud slides back in from
					// off-screen; its new y keeps it fully inside the box height.
					cloudLeft.setX(-cloudLeft.getWidth() - 50);
					cloudLeft.setY(RandomUtil.randomFloat(0,
						cloudBox.getHeight() - cloudLeft.getHeight()));
				}
				if (cloudRight.getX() > cloudBox.getWidth()) {

					cloudRight.setX(-cloudRight.getWidth() - 50);
					cloudRight.setY(RandomUtil.randomFloat(0,
						cloudBox.getHeight() - cloudRight.getHeight()));
				}
            	// Returning false keeps the action running for as long as cloudBox has it.
            	return false;
            }
        });
	}

	private void loadCloudLayers() {
		// stage.tag names the page file loaded into the container.
		UiHelper.attachPage(stage.tag,
			container, stageListener, false);

		final int stageId = stage.id;
		
		cloudBox = container.findActor("cloudBox");
		if (cloudBox != null) {
			CachedGroup userBox = new CachedGroup();
			userBox.setSize(cloudBox.getWidth(), cloudBox.getHeight());
			userBox.cacheEnabled = true;
			cloudBox.addActor(userBox);

			stageListener.bind(userBox, AnchorLayout.fillParent());
			userBox.addActor(cloudLeft = GameUtil.newImage("image/ui/mainstage/bg/area1-yunduo.png"));
			userBox.addActor(cloudRight = GameUtil.newImage("image/ui/mainstage/bg/area1-yunduo2.png"));
			
			initCloudMotion();
		}
	}

	public RewardEntry getStageEntry() {
		return stage;
	}

	public void setStage(RewardEntry stage) {
		// The same entry means no transition; the constructor's call hits this case because stage
		// is assigned just before it.
		if (this.stage != stage) {
			this.stage = stage;

			// transition mask covering the whole diagonal
			final Actor clip = new HelpImageBox();
			clip.getColor().a = 1;
			// For 720×1600 the mask is about 1755 square, enough to reach the corners when
			// centered.
			float size = Vector2.vectorLength(getWidth(), getHeight());
			clip.setSize(size, size);
			addActor(clip);
			GameUtil.centerOnActor(clip, this);
			clip.setOrigin(1);

			// The mask shrinks to 0 over 0.2s before the callback swaps the page, then grows back
			// over 0.2s and removes itself.
			clip.addAction(Actions.sequence(
				Actions.scaleTo(0, 0, 0.2f),
				new CallAction() {
					@Override
					public void invoke() {
						// remove bindings of the old page
						stageListener.removeChildren(container);
						
						// clear the container
						container.clearChildren();
						
						// stop using cloudBox
						if (cloudBox != null) {
							cloudBox = null;
						}
						
						loadCloudLayers();

					}

				},
				Actions.scaleTo(1, 1, 0.2f),
				Actions.removeActor()));
		}
	}

	public void layoutContainer() {
		if (container != null) {
			// scale to fit width
			float cx = getWidth() / container.getWidth();
			container.setScale(cx);

			// tall screens: fill the height and stick to the bottom edge
			float dy = getHeight() + GameUtils.getScreenTopY();
			float dx = getWidth();
			// Ratio of available height to container width. With width 720, a dy of 1400 gives
			// 1.94 and centers the container. A dy of 1800 gives 2.5, so the container grows to
			// 1800 tall and is pinned by its bottom center (Align 4) to the bottom edge.
			if (dy / container.getWidth() < 2.2222223f) {
				container.setOrigin(1);
				GameUtil.centerOnActor(container, this);
			} else {
				container.setOrigin(4);
				container.setHeight(dy);
				container.setPosition(dx / 2, 0, 4);
			}

			stageListener.detachChildren(container);

		}
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		layoutContainer();
	}
}
