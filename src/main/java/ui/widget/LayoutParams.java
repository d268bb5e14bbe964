/*
 * A poolable bundle of layout and style settings for a scene node. New instances and reset() copy
 * style fields from a shared default, and getDefault() rebuilds that default whenever
 * Globals.context is not the context it was last built for. Only the drawable, icon, colour,
 * padding, alignment, size, spacing, wrap and clip fields are copied; alpha, grid, cell, scale and
 * rotation fields are left unchanged.
 */
package ui.widget;

import core.AppContext;
import core.Globals;
import com.badlogic.gdx.utils.Pool;
import render.SceneNode;
import com.badlogic.gdx.utils.Pool.Poolable;

public class LayoutParams<T extends SceneNode> implements Poolable {
    /**
     * The context that defaultInstance was built for, compared with Globals.context by identity.
     */
    private static AppContext lastSource;
    private static LayoutParams defaultInstance;
    /**
     * Boxed constants, so every default shares the same Float and Integer objects.
     */
    private static final Float FLOAT_ZERO = Float.valueOf(0.0f);
    private static final Float FLOAT_ONE = Float.valueOf(1.0f);
    private static final Integer INT_ZERO = Integer.valueOf(0);
    private static final Integer INT_ONE = Integer.valueOf(1);
    /**
     * Default alignment value 1, which has none of the 2, 4, 8 or 16 bits set.
     */
    private static final Integer DEFAULT_FLAGS = INT_ONE;
    private static final Integer FLAG_2 = Integer.valueOf(2);
    private static final Integer FLAG_4 = Integer.valueOf(4);
    private static final Integer FLAG_8 = Integer.valueOf(8);
    private static final Integer FLAG_16 = Integer.valueOf(16);
    float alpha;
    private LayoutListener listener;
    boolean visible;
    /**
     * Stays at -1 until it is assigned; reset() restores it.
     */
    int index = -1;
    int rows;
    int columns;
    float cellWidth;
    float cellHeight;
    float cellSpacingX;
    float cellSpacingY;
    StyleValue upDrawable;
    StyleValue downDrawable;
    StyleValue overDrawable;
    StyleValue checkedDrawable;
    StyleValue disabledDrawable;
    StyleValue focusedDrawable;
    StyleValue fontColor;
    StyleValue labelColor;
    StyleValue iconUp;
    StyleValue iconDown;
    StyleValue iconOver;
    StyleValue iconChecked;
    StyleValue iconDisabled;
    StyleValue iconFocused;
    Float paddingX;
    Float paddingY;
    Integer alignment;
    Integer width;
    Integer height;
    Integer spacing;
    Boolean wrap;
    Boolean clip;
    SceneNode attachedModel;
    float scaleX;
    float scaleY;
    float rotation;

    public LayoutParams() {
        // Copies the shared defaults. The instance built inside getDefault() itself receives the
        // previous default here, or null the first time, and then starts with Java field defaults.
        LayoutParams params = getDefault();
        if (params != null) {
            copyFrom(params);
        }
    }

    public static LayoutParams getDefault() {
        AppContext app = lastSource;
        // rebuild the shared defaults whenever the global context changes
        if (app == null || app != Globals.context) {
            // This is recorded before construction, so the constructor's own getDefault() call
            // finds a match and returns the previous instance instead of rebuilding again.
            lastSource = Globals.context;

            defaultInstance = new LayoutParams();
            defaultInstance.upDrawable = StyleValue.UP;
            defaultInstance.downDrawable = StyleValue.DOWN;
            defaultInstance.overDrawable = StyleValue.OVER;
            defaultInstance.checkedDrawable = StyleValue.CHECKED;
            defaultInstance.disabledDrawable = StyleValue.DISABLED;
            defaultInstance.focusedDrawable = StyleValue.FOCUSED;
            defaultInstance.fontColor = StyleValue.EMPTY;
            defaultInstance.labelColor = StyleValue.EMPTY;
            defaultInstance.iconUp = StyleValue.EMPTY;
            defaultInstance.iconDown = StyleValue.EMPTY;
            defaultInstance.iconOver = StyleValue.EMPTY;
            defaultInstance.iconChecked = StyleValue.EMPTY;
            defaultInstance.iconDisabled = StyleValue.EMPTY;
            defaultInstance.iconFocused = StyleValue.EMPTY;
            // Defaults are zero padding and size, alignment 1, spacing 1, and wrap and clip left
            // null.
            defaultInstance.paddingX = defaultInstance.paddingY = FLOAT_ZERO;
            defaultInstance.alignment = DEFAULT_FLAGS;
            defaultInstance.height = defaultInstance.width = INT_ZERO;
            defaultInstance.spacing = INT_ONE;
            defaultInstance.wrap = null;
            defaultInstance.clip = null;
        }

        return defaultInstance;
    }

    void copyFrom(LayoutParams param) {
        // Only references are copied, so the StyleValue and boxed values are shared with the
        // source.
        this.upDrawable = param.upDrawable;
        this.downDrawable = param.downDrawable;
        this.overDrawable = param.overDrawable;
        this.checkedDrawable = param.checkedDrawable;
        this.disabledDrawable = param.disabledDrawable;
        this.focusedDrawable = param.focusedDrawable;

        this.fontColor = param.fontColor;
        this.labelColor = param.labelColor;
        this.iconUp = param.iconUp;
        this.iconDown = param.iconDown;
        this.iconOver = param.iconOver;
        this.iconChecked = param.iconChecked;
        this.iconDisabled = param.iconDisabled;
        this.iconFocused = param.iconFocused;

        this.paddingX = param.paddingX;
        this.paddingY = param.paddingY;
        this.alignment = param.alignment;

        this.width = param.width;
        this.height = param.height;
        this.spacing = param.spacing;

        this.wrap = param.wrap;
        this.clip = param.clip;
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        // On return to the pool, the model and listener are detached, visible is cleared, the
        // index goes back to -1, and the current defaults are applied again.
        this.attachedModel = null;
        this.listener = null;
        this.visible = false;
        this.index = -1;
        copyFrom(getDefault());
    }

    @Override
    public String toString() {
        // When a node is attached, its text is printed instead of the default object text.
        if (attachedModel != null) {
            return attachedModel.toString();
        }

        return super.toString();
    }
}
