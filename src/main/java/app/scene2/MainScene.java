/*
 * Level screen whose level config comes from LevelManager.getStageConfig(1) and not from the
 * LevelInfo it is given. setPaused pauses the event panel, the end of a skill resumes it, and
 * leaving the scene shows MainStageScreen. Once the base level scene is built, append points from
 * the level data are turned into JaltaDorBalls actors. Each of these actors is registered in the
 * level view's append-ball list and also added to the world.
 */
package app.scene2;

import app.core.LevelManager;
import app.events.EventManager;
import app.level.LevelInfo;
import app.level.RoadAppendPoint;
import app.model.RewardEntry;
import app.scene.ScreenManager;
import app.screen.AbstractLevelScreen;
import app.scene3.LayerGame;
import app.scene3.MainStageScreen;

import jaltador.JaltaDorBalls;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.utils.Array;

import game.util.ParseUtil;

import resource.ResourceEntry;

public class MainScene extends AbstractLevelScreen
{

    public MainScene(LayerGame scene, LevelInfo levelInfo)
    {
        super(scene);
    }

    @Override
    protected RewardEntry createLevelConfig()
    {
        return LevelManager.getStageConfig(1);
    }

    @Override
    public void setPaused(boolean paused)
    {
        EventManager.getPanel().pause();

    }

    @Override
    public void onSkillEnd()
    {
        EventManager.getPanel().resume();
    }

    @Override
    public void onExitScene()
    {
        ScreenManager.showScreen(MainStageScreen.class);
    }

    @Override
    public void buildLevelScene()
    {
        // The base scene is built first, so the level data, level view and world are set up before
        // append actors are added to them.
        super.buildLevelScene();
        // place a bird cage actor at every append point whose resource is available
        for (RoadAppendPoint point : gameState.gameContext.getLevelData().appendPoints)
        {
            ResourceEntry
                    entry =
                    ResourceEntry.forId(point.typeId);
            // Points whose resource entry is not available are skipped, and nothing is created for
            // them.
            if (entry.isAvailable())
            {
                // The point's param string goes through ParseUtil.parseIntOr with 0 as the default
                // value.
                Actor
                        av =
                        new JaltaDorBalls(entry.key, ParseUtil.parseIntOr(point.param, 0));
                ((Array) gameState.levelView.getAppendBalls()).add(av);
                world.addActor(av);
                // The actor is placed at the append point's coordinates after it joins the world.
                av.setPosition(point.x, point.y);
            }
        }


    }

}
