/*
 * Plays the flight of one collected level element from where it was cleared to its matching goal
 * in the level's collect bar, then credits that goal. The constructor picks a visual from
 * data.animeResType: a single image, looping frames, a Spine skeleton or a copy of the source
 * ball. It centers the visual in this 20×20 group and hands it to flyTo, which moves the whole
 * group and shrinks the visual. Progress is added to the goal at launch through addProgress, while
 * collect, which updates the shown count, runs only on arrival. Remote effects look up no goal, so
 * they fly off the top of the main layer and are removed.
 */
package level.collect;

import actions.CallAction;
import app.actor.AnimationActor;
import app.core.LevelProgress;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.level.OtherElemData;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;
import app.skeleton.SkeletonActor;
import exec.ActionFactory;
import exec.GameUtils;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.RandomUtil;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.scene.SceneLayers;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.ImageActor;

public class CollectFlyEffect extends Group {
    public static final float bounceTime = GameConfig.timeLimit;
    public static final float pulseTime = GameConfig.highRatio;
    // Speed of the flights to the collect targets, the same one the bounce path uses.
    public static final float FLY_SPEED = bounceTime;
    public static final float moveTime = GameConfig.midRatio;
    public static final float scaleTime = GameConfig.halfRatio;
    public final OtherElemData data;
    public final RalsaTixLayer source;
    /**
     * Goal found for data in the current level's collect store. It stays null for remote effects
     * or when no goal matches, which sends the flight off screen instead.
     */
    LevelCollectItem collector;
    int count = 1;
    boolean isRemote;

    public CollectFlyEffect(boolean isRemote, OtherElemData data, RalsaTixLayer source) {
        this.data = data;
        this.source = source;
        this.isRemote = isRemote;
        // The group stays untransformed until arrival, when setTransform(true) lets the final
        // scale-out render.
        setTransform(false);
        setSize(20, 20);
        GameUtil.disableActor(this);
        startFly();
    }

    private void startFly() {
        if (!isRemote) {
            collector = LevelProgress.getCurrentLevel().collectStore.findCollect(data);
        }
        // The amount credited is taken from data.collectCountMult.
        count = data.collectCountMult;
        switch (data.animeResType) {
            case Frame:
                if (data.isSingleFrame()) {
                    flyImage(data.animePath);
                } else {
                    flyParticles(data.getResources(), data.getFrameDuration(), data.animeScaleBase);
                }
                break;
            case Spine:
                flySpine(data.animePath, data.getSpineStart(), data.getSpineEnd(), data.animeScaleBase);
                break;
            // Self copies the source ball's look. Without a source there is nothing to draw, so
            // the amount is credited and the effect removed on its first act, with no flight.
            case Self:
                if (source != null) {
                    flyFromSource();
                } else {
                    addAction(new CallAction() {
                        @Override
                        public void invoke() {
                            if (collector != null) {
                                collector.collect(count);
                            }
                            remove();
                        }
                    });
                }
                break;
            // Any other resource type is handled like Self without a source.
            default:
                addAction(new CallAction() {
                    @Override
                    public void invoke() {
                        if (collector != null) {
                            collector.collect(count);
                        }
                        remove();
                    }
                });
                break;
        }
        // This runs for every resource type at launch, so the goal's progress and pending counts
        // move before the visual arrives; the shown count catches up later in collect.
        if (collector != null) {
            collector.addProgress(count);
        }
    }

    private void flyImage(String path) {
        final ImageActor image = GameUtil.newImage(path);
        addActor(image);
        GameUtil.centerOnActor(image, this);
        // This is passed to flyTo as the visual's final scale, so the image ends about 60 units
        // wide; a 120-wide image ends at 0.5.
        final float time = 60 / image.getWidth();
        // Deferred to the first act so the distance is measured after the constructor returns,
        // once the caller has placed the group.
        addAction(Actions.run(new CallAction() {
            @Override
            public void invoke() {
                flyTo(image, time, false);
            }
        }));
    }

    private void flyParticles(TextureRegion[] images, float duration, float baseW) {
        final AnimationActor particles = new AnimationActor(images);
        particles.setFrameDuration(duration);
        particles.looping = true;
        // Starts about 40 units wide and grows back to full size, before flyTo shrinks it to baseW
        // wide.
        particles.setScale(40f / particles.getWidth());
        particles.addAction(Actions.scaleTo(1.f, 1.f, .3f, Interpolation.swingIn));
        addActor(particles);
        GameUtil.centerOnActor(particles, this);
        final float time = baseW / particles.getWidth();
        addAction(Actions.run(new CallAction() {
            @Override
            public void invoke() {
                flyTo(particles, time, false);
            }
        }));
    }

    private void flySpine(String spinePath, int start, final int end, float baseW) {
        final SkeletonActor spine = ResourceManager.getSoundLoader().find(spinePath);
        addActor(spine);
        GameUtil.centerOnActor(spine, this);
        spine.playAnimation(start, false);
        spine.setScaleRoot(true);
        // Plays the start animation once, then switches to looping the end animation after the
        // start animation's frame duration.
        spine.addAction(Actions.delay(spine.getFrameDuration(start), new CallAction() {
            @Override
            public void invoke() {
                spine.playAnimation(end, true);
            }
        }));
        final float time = baseW / spine.getWidth();
        // Unlike the other visuals, the Spine one waits pulseTime before flying and is the only
        // one given the random bounce.
        spine.addAction(Actions.delay(pulseTime, new CallAction() {
            @Override
            public void invoke() {
                flyTo(spine, time, true);
            }
        }));
    }

    protected void flyFromSource() {
        final RalsaTix ralsaTix = new RalsaTix(6);
        ralsaTix.addBallData(source.config);
        addActor(ralsaTix);
        GameUtil.centerOnActor(ralsaTix, this);
        final float time = 60 / ralsaTix.getWidth();
        addAction(Actions.run(new CallAction() {
            @Override
            public void invoke() {
                flyTo(ralsaTix, time, false);
            }
        }));
    }

    // Flies to the collector's center, or off the top of the main layer when there is none.
    protected void flyTo(Actor selfClone, final float scale, boolean doBounce) {
        // tempVector is shared, but its x and y are passed by value to ActionFactory.flyTo right
        // away, so later reuse of it doesn't move the target.
        final Vector2 point = GameUtil.tempVector;
        SequenceAction action = Actions.sequence();
        // The bounce pushes the group 50 to 100 units in a random direction over 0.3 s, before the
        // main flight starts.
        if (doBounce) {
            float angle = RandomUtil.randomFloat(0, 360);
            float radius = RandomUtil.randomFloat(50, 100);
            action.addAction(Actions.moveBy(
                    MathUtils.cos(angle) * radius,
                    MathUtils.sin(angle) * radius, .3f, Interpolation.sineOut));
        }
        float d;
        if (collector != null) {
            LevelCollectItem container = collector;
            point.set(container.getWidth() / 2, collector.getHeight() / 2);
            GameUtils.localToStageCoordinates(collector, point);
            // Flight time is the distance divided by bounceTime, raised to at least 1 on this
            // branch; for example, a quotient of 0.4 becomes 1.
            d = Vector2.len(point.x - getX(1), point.y - getY(1)) / bounceTime;
            if (d < 1) {
                d = 1;
            }
            action.addAction(ActionFactory.flyTo(this, point.x, point.y, d));
            // On arrival the group shrinks to nothing and removes itself, and the goal's shown
            // count is updated.
            action.addAction(new CallAction() {
                @Override
                public void invoke() {
                    setTransform(true);
                    addAction(Actions.sequence(Actions.scaleTo(0, 0, .2f), Actions.removeActor()));
                    if (collector != null) {
                        collector.collect(count);
                    }
                }
            });
        } else {
            // Aims 200 units above the top center of the main layer, so the effect leaves the
            // screen before removeActor runs. On this branch d is not raised to 1.
            point.set(SceneLayers.getLayerMainGroup().getWidth() / 2, SceneLayers.getLayerMainGroup().getHeight() + 200);
            d = Vector2.len(point.x - getX(1), point.y - getY(1)) / bounceTime;
            action.addAction(ActionFactory.flyTo(this, point.x, point.y, d));
            action.addAction(Actions.removeActor());
        }

        // The visual starts shrinking after moveTime times d and takes scaleTime times d to reach
        // its final scale, so both stretch with the flight time.
        selfClone.addAction(Actions.delay(moveTime * d, Actions.scaleTo(scale, scale, d * scaleTime)));
        addAction(action);
    }
}
