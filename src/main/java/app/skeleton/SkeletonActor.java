/*
 * Shows a Spine skeleton with its animation state as a scene2d actor, placing the skeleton at the
 * actor position plus offset and alignOffset. Bounds come from the skeleton at construction and,
 * while updateLayout is set, on every act; sizeChanged recomputes alignOffset from the stored
 * alignment. The animation setters pose the skeleton at once and leave time scale at 0 until
 * setTimeScale runs. draw tints the skeleton by actor colour and parent alpha, then renders it
 * through the given batch or, when shadowActor is set, through that second batch.
 */
package app.skeleton;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skeleton;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.utils.FloatArray;

import geom.polygon.RenderedActor;

public class SkeletonActor extends RenderedActor {
    /**
     * Loop counter of matricesEqual, shared by all instances.
     */
    private static int comparisonIndex;
    /**
     * Scratch array for getBounds, shared by all instances.
     */
    static final FloatArray scratchBounds = new FloatArray();
    public Actor attachedActor;
    boolean scaleRoot;
    Vector2 offset = new Vector2();
    Vector2 alignOffset = new Vector2();
    /**
     * Default alignment; in setAlignment, 12 gives an alignOffset of (0, 0).
     */
    int alignment = 12;
    public boolean updateLayout = false;
    /**
     * A second batch the skeleton is drawn with instead of the draw call's batch, when set.
     */
    public Batch shadowActor;
    /**
     * When true, the second batch copies blend function, colour and shader from the caller's
     * batch; when false it uses overrideBlend if set.
     */
    public boolean useSourceBlend = true;
    public ShaderProgram overrideBlend;
    /**
     * Filled by getBounds as its first vector, the bounds' lower-left corner; minSize gets the
     * width and height.
     */
    Vector2 size = new Vector2();
    Vector2 minSize = new Vector2();
    /**
     * Skeleton colour saved in draw and restored after drawing so the tint does not build up from
     * frame to frame.
     */
    Color savedColor = new Color();

    public SkeletonActor(SkeletonRenderer skeletonContext, Skeleton skeletonModel, AnimationState skeletonConfig) {
        super(skeletonContext, skeletonModel, skeletonConfig);
        // The world transform must be current before bounds are measured, or they reflect stale
        // bone positions.
        skeletonModel.updateWorldTransform();
        updateBounds();
        // The actor starts at the skeleton's measured width and height; offset starts as (-size.x,
        // size.y) from the bounds' corner.
        setSize(this.minSize.x, this.minSize.y);
        this.offset.set(-this.size.x, this.size.y);
    }

    /**
     * Both matrices are copied when either differs, and neither when both match.
     */
    public static void copyTransformIfDifferent(Batch batch, Batch batch2) {
        if (!matricesEqual(batch.getTransformMatrix(), batch2.getTransformMatrix()) || !matricesEqual(batch.getProjectionMatrix(), batch2.getProjectionMatrix())) {
            batch.setTransformMatrix(batch2.getTransformMatrix());
            batch.setProjectionMatrix(batch2.getProjectionMatrix());
        }
    }

    /**
     * Exact element-by-element float comparison over the first matrix's array; a NaN element
     * compares unequal.
     */
    public static boolean matricesEqual(Matrix4 matrix4, Matrix4 matrix42) {
        comparisonIndex = 0;
        while (true) {
            int i = comparisonIndex;
            float[] fArr = matrix4.val;
            if (i >= fArr.length) {
                return true;
            }
            if (fArr[i] != matrix42.val[i]) {
                return false;
            }
            comparisonIndex = i + 1;
        }
    }

    public void playAnimation(int i, boolean z) {
        setAnimation(i, z, false);
    }

    /**
     * z2 clears every track first; otherwise other tracks keep playing. Animation i goes on track
     * 0 with z as its loop flag, time scale 0 keeps updates from advancing it, and apply poses the
     * skeleton right away.
     */
    public void setAnimation(int i, boolean z, boolean z2) {
        if (z2) {
            getBatch().clearTracks();
        }
        getBatch().setAnimation(0, (Animation) getTexture().getData().getAnimations().get(i), z);
        getBatch().setTimeScale(0.0f);
        getBatch().apply(getTexture());
    }

    /**
     * z resets offset to (0, 0), dropping the constructor's bounds offset. alignOffset comes from
     * the current width and height: 1 on a 40x20 actor gives (20, 10). A value outside the listed
     * ones is stored but leaves alignOffset unchanged.
     */
    public void setAlignment(int i, boolean z) {
        if (z) {
            this.offset.set(0.0f, 0.0f);
        }
        this.alignment = i;
        if (i == 1) {
            this.alignOffset.set(getWidth() / 2.0f, getHeight() / 2.0f);
            return;
        }
        if (i == 2) {
            this.alignOffset.set(getWidth() / 2.0f, getHeight());
            return;
        }
        if (i == 4) {
            this.alignOffset.set(getWidth() / 2.0f, 0.0f);
            return;
        }
        if (i == 8) {
            this.alignOffset.set(0.0f, getHeight() / 2.0f);
            return;
        }
        if (i == 10) {
            this.alignOffset.set(0.0f, getHeight());
            return;
        }
        if (i == 12) {
            this.alignOffset.set(0.0f, 0.0f);
            return;
        }
        if (i == 16) {
            this.alignOffset.set(getWidth(), getHeight() / 2.0f);
            return;
        }
        if (i == 18) {
            this.alignOffset.set(getWidth(), getHeight());
        } else if (i == 20) {
            this.alignOffset.set(getWidth(), 0.0f);
        }
    }

    public void setScaleRoot(boolean z) {
        this.scaleRoot = z;
    }

    /**
     * Clamps the index into the skin list: with 3 skins, 5 becomes 2 and -1 becomes 0.
     */
    public void setSkinIndex(int i) {
        if (i < 0) {
            i = 0;
        }
        int size = getTexture().getData().getSkins().size;
        if (i >= size) {
            i = size - 1;
        }
        getTexture().setSkin((Skin) getTexture().getData().getSkins().get(i));
    }

    /**
     * apply re-poses the skeleton at once, without waiting for the next update.
     */
    public void setTimeScale(float f) {
        getBatch().setTimeScale(f);
        getBatch().apply(getTexture());
    }

    /**
     * Does not resize this actor; only attachedActor, if set, follows the new bounds.
     */
    public void updateBounds() {
        getTexture().getBounds(this.size, this.minSize, scratchBounds);
        Vector2 vector2 = this.minSize;
        // A negative width or height becomes 10.
        if (vector2.x < 0.0f) {
            vector2.x = 10.0f;
        }
        if (vector2.y < 0.0f) {
            vector2.y = 10.0f;
        }
        // attachedActor, if set, ends up sized to minSize, the measured width and height.
        Actor actor = this.attachedActor;
        if (actor != null) {
            actor.setSize(this.size.x, this.size.y);
            this.attachedActor.setSize(this.minSize.x, this.minSize.y);
        }
    }

    /**
     * The skeleton and animation state come from the inherited getTexture and getBatch; these
     * methods only expose them.
     */
    public Skeleton getSkeleton() {
        return getTexture();
    }

    public AnimationState getAnimationState() {
        return getBatch();
    }

    public AnimationState getState() {
        return getBatch();
    }

    /** Same as playAnimation: animation i on track 0, keeping the current state. */
    public void setAnimation(int i, boolean z) {
        setAnimation(i, z, false);
    }

    public void setSkin(int i) {
        setSkinIndex(i);
    }

    public float getAnimationDuration(int i) {
        return getFrameDuration(i);
    }

    public float getDuration(int i) {
        return getFrameDuration(i);
    }

    /**
     * Moves the skeleton whenever the actor moves, so its position is right between draws.
     */
    @Override
    protected void positionChanged() {
        getTexture().setPosition(getX() + this.offset.x + this.alignOffset.x, getY() + this.offset.y + this.alignOffset.y);
    }

    @Override
    public void act(float f) {
        super.act(f);
        // While updateLayout is true, bounds are remeasured every frame.
        if (this.updateLayout) {
            updateBounds();
        }
    }

    @Override
    public void draw(Batch batch, float f) {
        Skeleton texture = getTexture();
        // The colour is saved before being multiplied by parent alpha and actor colour, and
        // restored at the end, so each frame starts from the same tint.
        this.savedColor.set(texture.getColor());
        // Position is recomputed here too because offset and alignOffset can change without the
        // actor moving.
        texture.setPosition(getX() + this.offset.x + this.alignOffset.x, getY() + this.offset.y + this.alignOffset.y);
        texture.updateWorldTransform();
        texture.getColor().a *= f;
        texture.setColor(texture.getColor().mul(getColor()));
        if (this.shadowActor != null) {
            // The caller's batch is ended before the second batch begins and restarted afterwards,
            // so the two never draw at the same time.
            batch.end();
            // Matches the second batch's matrices to the caller's so the skeleton lands in the
            // same place.
            copyTransformIfDifferent(this.shadowActor, batch);
            if (this.useSourceBlend) {
                this.shadowActor.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
                this.shadowActor.setColor(batch.getColor());
                if (this.shadowActor.getShader() != batch.getShader()) {
                    this.shadowActor.setShader(batch.getShader());
                }
                this.shadowActor.begin();
                getMesh().draw(this.shadowActor, texture);
                this.shadowActor.end();
            } else {
                // overrideBlend replaces the second batch's shader only for this draw; the
                // previous shader is put back afterwards.
                ShaderProgram blending = this.shadowActor.getShader();
                ShaderProgram blending2 = this.overrideBlend;
                if (blending2 != null) {
                    this.shadowActor.setShader(blending2);
                }
                this.shadowActor.begin();
                getMesh().draw(this.shadowActor, texture);
                this.shadowActor.end();
                if (this.overrideBlend != null) {
                    this.shadowActor.setShader(blending);
                }
            }
            batch.begin();
        } else {
            // Same temporary shader swap, on the caller's batch.
            ShaderProgram blending3 = batch.getShader();
            ShaderProgram blending4 = this.overrideBlend;
            if (blending4 != null) {
                batch.setShader(blending4);
            }
            getMesh().draw(batch, texture);
            if (this.overrideBlend != null) {
                batch.setShader(blending3);
            }
        }
        texture.getColor().set(this.savedColor);
    }

    @Override
    public void setScale(float f) {
        setScale(f, f);
    }

    @Override
    public void setScale(float f, float f2) {
        // The skeleton itself is rescaled only while scaleRoot is true.
        super.setScale(f, f2);
        if (this.scaleRoot) {
            getTexture().getRootBone().setScale(f, f2);
        }
    }

    @Override
    protected void sizeChanged() {
        // Keeps offset and recomputes alignOffset for the new size.
        setAlignment(this.alignment, false);
    }

    /**
     * Length of animation i in the skeleton data; getAnimationDuration and getDuration return the
     * same.
     */
    public float getFrameDuration(int i) {
        return ((Animation) getTexture().getData().getAnimations().get(i)).getDuration();
    }

    /**
     * Takes a bone's position relative to the skeleton origin and adds the actor's centre, writing
     * into and returning vector2. Example: bone (110, 60), skeleton (100, 50), actor at (20, 30)
     * sized 40x20 gives (10, 10) + (40, 40) = (50, 50).
     */
    public Vector2 toLocalCoords(Bone hitPoint, Vector2 vector2) {
        vector2.set(hitPoint.getWorldX() - getTexture().getX(), hitPoint.getWorldY() - getTexture().getY());
        vector2.add(getX() + (getWidth() / 2.0f), getY() + (getHeight() / 2.0f));
        return vector2;
    }
}
