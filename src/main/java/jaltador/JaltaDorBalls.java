/*
 * A level goal actor that counts balls of one type toward a goal, shown as a cage animation with a
 * label of the remaining count. canCollect admits a ball only when its id matches and both
 * progress and collected are below the goal. addProgress and collect advance those two counters
 * separately. Once collected reaches the goal, the actor hides, calls spawnOthers three times at
 * jittered points near its center, and plays a particle that removes itself when done.
 */
package jaltador;

import app.actor.PhysicsGroup;
import app.core.LevelProgress;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import ball.BallLayer;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.ParseUtil;
import game.util.RandomUtil;
import app.skeleton.SkeletonActor;
import level.collect.LevelCollectBase;

/** 收集指定类型球的鸟笼目标。 */
public class JaltaDorBalls extends LevelCollectBase {
	int ballType, goal, progress, collected;
	/** 目标球计数页面。 */
	Group page;
	/** 大鸟笼动画。 */
	SkeletonActor cageView;

	ShadowLabel countLabel;

	public JaltaDorBalls(int ballType, int goal) {
		super();
		setTransform(false);
		this.ballType = ballType;
		this.goal = goal;
		cageView = ResourceManager.getSoundLoader().find("image/ui/ingame/jaltador/BigJaltaDor.json");
		GameUtil.addAndSize(this, cageView);
		cageView.playAnimation(0, true);
		page = GameUtil.newGroup();
		UiHelper.attachPage(
				ParseUtil.formatEnglish("ui_pages/events/jaltador/pageBoxJaltaDorTargetBalls%d.json", ballType), page,
				null, true);
		countLabel = (ShadowLabel) page.findActor("lbCount");
		countLabel.setText(goal);
		addActor(page);
		// Align 2 is libGDX top, so the page's top center sits 26 units below this actor's top
		// edge.
		page.setPosition(getWidth() / 2, getHeight() - 26, 2);
	}

	@Override
	public int getTarget() {
		return goal;
	}

	@Override
	public void collect(int count) {
		collected += count;
		// Shows goal minus collected. Overshoot goes negative: goal 10 and collected 12 show -2.
		countLabel.setText(goal - collected);
		if (collected >= goal) {
			setVisible(false);
			for (int i = 0; i < 3; i++) {
				// Jitter of up to 20 units each way around the actor's center, converted from
				// parent space to stage coordinates before spawning.
				float dx = RandomUtil.randomFloat(-20, 20);
				float dy = RandomUtil.randomFloat(-20, 20);
				float cx = getX(1) + dx;
				float cy = getY(1) + dy;
				GameUtil.tempVector.set(cx, cy);
				GameUtils.localToStageCoordinates(getParent(), GameUtil.tempVector);
				LevelProgress.getCurrentLevel().getScene().spawnOthers(false, 11, null, GameUtil.tempVector.x,
						GameUtil.tempVector.y);
			}
			PhysicsGroup pp = ResourceManager.getParticles().obtain("image/ui/ingame/jaltador/particle/jaltador_particle");
			getParent().addActor(pp);
			GameUtil.centerOnBounds(pp, this);
			pp.setRemoveWhenDone(true);
		}
	}

	@Override
	public void addProgress(int count) {
		progress += count;
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public boolean canCollect(BallLayer ball) {
		// Both counters are checked, so a ball is refused as soon as either counter reaches the
		// goal.
		return progress < goal && collected < goal && ball.id == ballType;
	}
}
