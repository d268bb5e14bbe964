/*
 * Contract a flow step uses to reach one activity's dialogs, state and flow. The dialog steps use
 * getTag and getStep for logging, and isStartRequired, isEndRequired and isWindowShown to decide
 * whether to show. They take getOverlay or getMenu as the dialog and call startGuide after the
 * start overlay hides. Being Disposable, implementations release resources through dispose().
 */
package app.active;

import activity.ActivityInfo;
import activity.NetLevelData;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import ui.layer.BaseDialog;
import com.badlogic.gdx.utils.Disposable;
import flow.FlowStep;

public interface DialogHost extends Disposable {
    public int getStep();

    public void reset();
    NetLevelData getListener();

    boolean isEnabled();

    boolean isReady();

    boolean isFinished();

    void refresh();

    ActiveData getFlow();

    void play(LevelSession session, RewardCounter counter);

    FlowStep getTarget();
    boolean isLoaded() ;

    public ActivityInfo getReward();

    BaseDialog getMenu();

    boolean isVisible();

    boolean isEndRequired() ;

    BaseDialog getOverlay();

    boolean isStartRequired() ;

    void setLabel(String label);

    public String getTag();

    void startGuide(FlowStep flowStep);

    public void addCallback(NetLevelData netLevelData);

    void update();

    void prepare();

    public boolean isActive();

    public long getElapsed();

    public FlowStep getNext();

    public boolean isStarted();

    public boolean isWindowShown() ;

    public boolean isBlocked();
}
