/*
 * Base scene2d group for an event's entry box, driven by its ActiveData. The constructor marks the
 * hint dialog as started or joined, builds the children from the layout named by getLayoutName and
 * wires them in initViews. It also routes a tap to onTimeUp and adds a 0.5-second TimedAction
 * whose expiry calls updateTime. updateTime shows the remaining time. Once the end time has
 * passed, it either removes a finished box and refreshes the main screen's scroll, or opens the
 * owner's target page once per box when the owner requires it.
 */
package jalribex;

import app.active.ActiveData;
import actions.TimedAction;
import game.config.MessageStrings;
import app.debug.Log;
import exec.GameUtils;
import exec.LabelFactory;
import exec.TimeUtil;
import ui.widget.ImageActor;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.scene3.MainStageScreen;
import app.ui.text.ShadowLabel;
import app.ui.UiHelper;
import game.util.GameUtil;
import app.ui.widgets.Dismissible;

public abstract class AbstractActiveBox<T extends ActiveData> extends Group implements Dismissible {
    protected T game;
    protected ImageActor boxBg;
    protected ImageActor icon;
    protected ImageActor timeBox;
    // 当前活动的剩余时间
    protected ShadowLabel lbTime;
    protected Group container;
    protected ShadowLabel countLabel;

    /**
     * Set the first time updateTime sees an unfinished event past its end, so the owner's target
     * page opens at most once per box.
     */
    boolean timeUp;

    public AbstractActiveBox(T data) {
        setTransform(false);
        this.game = data;
        if (!data.isHintStarted())
            data.startDialogShow();

        if (!data.getOwner().isReady() && !data.isJoined()){
            data.joinHint();
        }

        // getLayoutName is called from this constructor, before any subclass constructor body
        // runs, so it must not depend on subclass fields set there. This call must come before
        // initViews, which finds actors by the names this layout gives them.
        UiHelper.attachPage(getLayoutName(), this, null, true);

        initViews();

        GameUtils.addActorListener(this, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor widget) {
                onTimeUp();
            }
        });

        addAction(new TimedAction(0.5f) {
            @Override
            public void onExpire() {
                updateTime(this);
            }
        });
    }

    public T getGame() {
        return game;
    }

    protected void initViews() {
        boxBg = (ImageActor) findActor("boxBg");
        icon = (ImageActor) findActor("icon");
        timeBox = (ImageActor) findActor("timeBox");
        lbTime = (ShadowLabel) findActor("lbTime");

        container = GameUtil.newGroup();
        ImageActor slotBg = GameUtil.newImage("image/ui/ingame/nei-jineng-shuliangdi.png");
        GameUtil.fitHeight(slotBg, 40);
        GameUtil.addAndSize(container, slotBg);
        addActor(container);
        container.setPosition(getWidth(), getHeight(), 18);

        // The count label fills the slot container and stays hidden until a subclass shows it.
        ShadowLabel text = LabelFactory.createLabel(9);
        text.autoFit = true;
        text.setSize(container.getWidth(), container.getHeight());
        container.addActor(text);
        this.countLabel = text;
        countLabel.setVisible(false);

        // Only logged; every later use of lbTime checks it for null.
        if (lbTime == null)
            Log.debug(":BtnActiveBase", "No 'lbTime' found int [" + getLayoutName() + "]");

        // Boxes without a countdown hide the time label; the end handling still runs.
        if (!hasTimer()) {
            if (timeBox != null)
                timeBox.setVisible(false);
            if (lbTime != null)
                lbTime.setVisible(false);
        }
    }

    /** Whether the box shows the event's countdown. */
    public boolean hasTimer() {
        return showsTimer();
    }

    /** Same as hasTimer; subclasses override either. */
    public boolean showsTimer() {
        // hasTimer is read in initViews during construction, so an override runs before the
        // subclass's own fields are set.
        return true;
    }

    protected void updateTime(TimedAction action) {
        updateVisible();
        long end = game.getEndTime();
        long now = TimeUtil.serverMillis();
        // Example: with the end 90,000 ms after server time, the label gets formatDuration(90000).
        // At or after the end it shows the finished string instead.
        if (end > now){
            if (lbTime != null) {
                lbTime.setText(GameUtils.formatDuration(end - now));
            }
        }else {
            if (lbTime != null) {
                lbTime.setText(MessageStrings.finished);
            }
            // End handling is skipped on any call where the count container still has running
            // actions.
            if (!container.hasActions()){
                if (game.isFinished()){
                    remove();
                    MainStageScreen screen = MainStageScreen.getInstance();
                    if (screen != null)
                        screen.getSubPage().updateScroll().updateScroll();
                }else if (!timeUp) {
                    timeUp = true;
                    if (game.getOwner().isEndRequired()){
                        MainStageScreen.getInstance().openSubPage(game.getOwner().getTarget());
                    }
                }
            }
        }
    }

    public void updateVisible() {
        // The count container is shown only while the event data reports ready.
        if (game.isReady()){
            container.setVisible(true);
        }else {
            container.setVisible(false);
        }
    }

    public abstract void onTimeUp ();

    protected abstract String getLayoutName();
}
