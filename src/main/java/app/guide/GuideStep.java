/*
 * Immutable record of one tutorial step: every column of a config row is passed to the constructor
 * in table order, and the step only holds those values and formats a short label for logs.
 */
package app.guide;

/**
 * One row of config/guideSet.txt: what a tutorial step highlights, where its pointer and text
 * go, and how long it waits. The table columns are taken in order; times are in seconds.
 */
public class GuideStep {
    // Level the guide belongs to and the step's own id; together they key the "seen" flag.
    public final int groupId;
    public final int stepId;
    /**
     * The kind of object the step points at; it decides how arg is read.
     */
    public final GameObjectType type;
    // What to highlight (a UI name, a slot number or a road position, by type).
    public final String arg;
    // The step is shown again even after it has been seen.
    public final boolean repeatable;
    // Size of the highlight.
    public final float width;
    public final float height;
    public final boolean colorMaskOff;
    // 1/2: bobbing hand/arrow, 3/4: static hand/arrow, other values: no pointer.
    public final int pointerIndex;
    // Pointer place relative to the highlight center.
    public final float offsetX;
    public final float offsetY;
    /**
     * Size of the text box; its place is given by positionX and positionY.
     */
    public final float textWidth;
    public final float textHeight;
    // Text box place; (0,0) puts it beside the highlight, toward the screen center.
    public final float positionX;
    public final float positionY;
    public final float rotation;
    public final String text;
    // Wait before the step takes input, and wait after it is done.
    public final float startDelay;
    public final float holdTime;
    // Only taps on the highlight end the step, and they reach the game.
    public final boolean useContinue;

    /**
     * Parameters follow the field order exactly. Since many neighbours share the type float, two
     * swapped columns still compile and show up only as a wrongly placed pointer or text on
     * screen.
     */
    public GuideStep(int groupId, int stepId, GameObjectType type, String arg, boolean repeatable,
                     float width, float height, boolean colorMaskOff, int pointerIndex,
                     float offsetX, float offsetY, float textWidth, float textHeight,
                     float positionX, float positionY, float rotation, String text,
                     float startDelay, float holdTime, boolean useContinue) {
        this.groupId = groupId;
        this.stepId = stepId;
        this.type = type;
        this.arg = arg;
        this.repeatable = repeatable;
        this.width = width;
        this.height = height;
        this.colorMaskOff = colorMaskOff;
        this.pointerIndex = pointerIndex;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.textWidth = textWidth;
        this.textHeight = textHeight;
        this.positionX = positionX;
        this.positionY = positionY;
        this.rotation = rotation;
        this.text = text;
        this.startDelay = startDelay;
        this.holdTime = holdTime;
        this.useContinue = useContinue;
    }

    @Override
    public String toString() {
        // Prints the group and step as "groupId_stepId" followed by the type and its arg in
        // brackets; group 3, step 2 gives "<GuideStep>{3_2 " then the type, then "[" + arg + "]}".
        return "<GuideStep>{" + groupId + "_" + stepId + " " + type + "[" + arg + "]}";
    }
}
