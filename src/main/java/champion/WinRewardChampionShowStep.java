/*
 * Flies a crown image from above the screen centre to the championship rank widget when the level
 * session holds championship entries. The step is skipped when the session is missing or disabled,
 * has no such entries, or the event is outside its start window. The entries are removed from the
 * session before the window check. While the flight runs, the step blocks the stage host. The
 * final callback plays a particle effect, refreshes the widget labels, then unblocks and finishes
 * the step before the image is removed.
 */
package champion;

import app.actor.PhysicsGroup;
import app.ball.RewardCounter;
import app.champion.ChampionPage;
import app.core.LevelProgress;
import app.debug.Log;
import app.mainpage.MainStagePage;
import app.scene3.MainStageScreen;
import actions.CallAction;
import champion2.ChampionRankWidget;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.ActionFactory;
import flow.SimpleFlowStep;
import game.manager.ResourceManager;
import game.util.GameUtil;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import item2.ActivityIcon;
import level.collect.CollectFlyEffect;
import ui.widget.ImageActor;

public class WinRewardChampionShowStep extends SimpleFlowStep {

    RewardCounter winEndData;
    MainStageScreen owner;
    MainStagePage stageHost;

    public WinRewardChampionShowStep(MainStageScreen owner, MainStagePage mapLayer) {
        this.owner = owner;
        this.stageHost = mapLayer;
    }

    @Override
    public void start() {
        // Progress starts at 0 and is set to 0.6 once the animation is queued.
        this.progress = 0f;
        winEndData = LevelProgress.getLevelSession();
        if (winEndData == null || !winEndData.isEnabled()) {
            Log.debug(":WinRewardChampionShowFlowStep", "SKIP>Wrd isNull. or not winEnd");
            setFinished(true);
            return;
        }
        final int villaRewardCount = winEndData.getCount(ActivityIcon.ActChamp);
        if (villaRewardCount < 1) {
            Log.debug(":WinRewardChampionShowFlowStep", "SKIP>WrdWinEnd[", winEndData.isEnabled(), "]", " Champion[", villaRewardCount, "]");
            setFinished(true);
            return;
        }
        // 移除数据
        winEndData.remove(ActivityIcon.ActChamp);

        final ChampionRankWidget rankWidget = stageHost.getStageMenu();
        final ChampionActivity data = (ChampionActivity) ChampionPage.getInstance().getFlow();
        if (data == null || !data.isInStartWindow()) {
            setFinished(true);
            return;

        }
        Vector2 targetPos = rankWidget.getIconTween();
        final ImageActor image = GameUtil.newImage("image/ui/actives/gjs/gj-huangguan-icon.png");
        owner.addActor(image);
        image.setPosition(owner.getWidth() / 2, owner.getHeight() / 2 + 200, 1);

        // Final scale that makes the crown as wide as the home button's star icon.
        float ratio = stageHost.getHomeButton().getIconStar().getWidth() / image.getWidth();

        // Flight time is distance divided by bounceTime, raised to at least 1 and then scaled by
        // 0.6. For example, 300 over 200 gives 1.5 and then 0.9, while 100 over 200 becomes 1 and
        // then 0.6.
        float duration = Vector2.len(targetPos.x - image.getX(1), targetPos.y - image.getY(1)) / CollectFlyEffect.bounceTime;
        duration = duration < 1f ? 1f : duration;
        duration *= 0.6f;

        // The host stays blocked until the callback removes this same step object.
        stageHost.host.addBlocking(this);
        this.progress = 0.6f;

        image.setScale(0);
        // The crown pops in over 0.5 s, then flies while shrinking from 0.2 s after take-off until
        // arrival, then runs the callback and is removed.
        image.addAction(Actions.sequence(
                Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut),
                Actions.parallel(
                        ActionFactory.flyTo(image, targetPos.x, targetPos.y, duration),
                        Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.scaleTo(ratio, ratio, duration - 0.2f))),
                new CallAction() {
                    @Override
                    public void invoke() {
                        PhysicsGroup hintEffectParticle = ResourceManager.getInstance().get("image/ui/ingame/hint/collect-tishilizi");
                        image.getParent().addActorAfter(image, hintEffectParticle);
                        GameUtil.centerOnBounds(hintEffectParticle, image);
                        hintEffectParticle.setRemoveWhenDone(true);
                        rankWidget.updateLabels();
                        stageHost.host.removeBlocking(WinRewardChampionShowStep.this);
                        WinRewardChampionShowStep.this.setFinished(true);
                    }
                },
                Actions.removeActor()
        ));

    }

}
