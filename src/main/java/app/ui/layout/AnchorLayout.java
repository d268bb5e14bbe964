/*
 * Holds one actor's anchored placement inside its parent: an alignment, an offset, a pivot,
 * optional fill ratios and padding, with each field saved under the short name given in its @Prop.
 * The static factories build common presets, applyLayout sizes and moves an actor against its
 * current parent, and copy duplicates a layout.
 */
package app.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.utils.Align;

import widget.AnchorAware;

import json.Prop;

import java.io.Serializable;

/**
  * 锚点定位, 类似于xml的相对UI布局
 */
public class AnchorLayout implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    @Prop("x")
    public float posX;
    @Prop("y")
    public float posY;
    @Prop("px")
    public float pivotX;
    @Prop("py")
    public float pivotY;
    @Prop("fillW")
    public float fillWidthRatio;
    @Prop("fillH")
    public float fillHeightRatio;
    @Prop("fpL")
    public float paddingLeft;
    @Prop("fpR")
    public float paddingRight;
    @Prop("fpT")
    public float paddingTop;
    @Prop("fpB")
    public float paddingBottom;

    /**
     * Read by Align's isTop, isBottom, isLeft and isRight tests in applyLayout; a value matching
     * neither side on an axis centers that axis.
     */
    @Prop("align")
    public int alignment = 12;

    public static AnchorLayout alignLeft()
    {
        return create(4, 0.5f, 0, 0, 0);
    }

    public static AnchorLayout alignTop()
    {
        return create(1, 0.5f, 0.5f, 0, 0);
    }

    public static AnchorLayout alignRight()
    {
        return create(2, 0.5f, 1, 0, 0);
    }

    public static AnchorLayout fillParent()
    {
        AnchorLayout al = new AnchorLayout();
        al.fillHeightRatio = 1;
        al.fillWidthRatio = 1;
        return al;
    }

    public static AnchorLayout alignCenter()
    {
        AnchorLayout al = new AnchorLayout();
        al.alignment = 12;
        al.posX = 0;
        al.posY = 0;
        al.pivotX = 0;
        al.pivotY = 0;
        al.fillWidthRatio = 1;
        return al;
    }

    public static AnchorLayout alignTopFill()
    {
        AnchorLayout al = new AnchorLayout();
        al.alignment = 1;
        al.posX = 0;
        al.posY = 0;
        al.pivotX = 0.5f;
        al.pivotY = 0.5f;
        al.fillWidthRatio = 1;
        return al;
    }

    public static AnchorLayout alignBottomFill()
    {
        AnchorLayout al = new AnchorLayout();
        al.alignment = 10;
        al.posX = 0;
        al.posY = 0;
        al.pivotX = 0;
        al.pivotY = 1f;
        al.fillWidthRatio = 1;
        return al;
    }

    /**
     * Leaves both fill ratios at 0, so layouts from this and the align helpers that call it keep
     * the actor's own size.
     */
    public static AnchorLayout create(int align, float pivotX, float pivotY, float posX, float posY)
    {
        AnchorLayout al = new AnchorLayout();
        al.alignment = align;
        al.posX = posX;
        al.posY = posY;
        al.pivotX = pivotX;
        al.pivotY = pivotY;
        return al;
    }

    /**
     * 应用转换
     */
    public void applyLayout(Actor actor)
    {
        // Without a parent there is nothing to measure against, so the actor is left untouched.
        if(actor.getParent() == null)
            return;

        Actor parent = actor.getParent();

        float afterWidth = actor.getWidth();
        float afterHeight = actor.getHeight();
        float fillWidth;
        float fillHeight;

        boolean resize = false;

        // A ratio of 0 or less keeps the actor's size; otherwise the size is the parent's share
        // minus padding, e.g. parent width 200, ratio 1, padding 10 and 10 gives width 180.
        if (fillWidthRatio > 0) {
            fillWidth = parent.getWidth() * fillWidthRatio;
            afterWidth = fillWidth - paddingLeft - paddingRight;
            resize = true;
        } else {
            fillWidth = afterWidth;
        }

        if (fillHeightRatio > 0) {
            fillHeight = parent.getHeight() * fillHeightRatio;
            afterHeight = fillHeight - paddingTop - paddingBottom;
            resize = true;
        } else {
            fillHeight = afterHeight;
        }

        if (resize) {
            actor.setSize(afterWidth, afterHeight);
        }

        // 轴心按未扣除内边距的尺寸计算
        float px = fillWidth * pivotX;
        float py = fillHeight * pivotY;

        // With fillWidth 200 and pivotX 0.5, px is 100 and x starts at -100 for posX 0; a centered
        // horizontal alignment then adds 100 + 10, placing the 180-wide actor from 10 to 190.
        float x = posX - px;
        float y = posY - py;

        if(Align.isTop(alignment)) {
            y += parent.getHeight() - paddingTop;
        } else if (Align.isBottom(alignment)) {
            y += paddingBottom;
        } else {
            // Centered alignment measures from the parent's middle yet still shifts by the bottom
            // padding, and the horizontal branch below does the same with the left padding.
            y += parent.getHeight() / 2 + paddingBottom;
        }

        if(Align.isLeft(alignment)) {
            x += paddingLeft;
        } else if(Align.isRight(alignment)) {
            x += parent.getWidth() - paddingRight;
        } else {
            x += parent.getWidth() / 2 + paddingLeft;
        }

        actor.setPosition(x, y);

        // Notified only after both size and position are set, so the actor sees the final layout.
        if (actor instanceof AnchorAware) {
            ((AnchorAware) actor).onLayoutApplied(this);
        }
    }

    public AnchorLayout copy()
    {
        try {
            // The class is Cloneable and all its fields are primitives, so the clone is a full
            // independent copy and null is returned only if clone throws.
            return (AnchorLayout) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
