package flow;

import app.debug.Log;
import com.badlogic.gdx.utils.Array;

/**
 * Runs steps one at a time. A step is polled with isReady() until it starts, then with isDone().
 * Its progress then becomes a countdown before the next pick.
 */
public class FlowRunner implements Flow{
    protected Array<FlowStep> steps = new Array<>();
    protected FlowStep current;
    protected boolean started;
    protected float remaining;
    protected int stepIndex;
    private void ensureStep() {
        if (current == null) advance();
    }
    private void updateStep(float delta) {
        if (current == null) return;
        if (!started) {
            if (!current.isReady()) return;
            started = true;
            current.start();
            if (current.isDone()) update(0);// 直接处理结束，然后加速
        } else {
            if (current.isDone()) {
                // The finished step's progress is taken as a delay in update's delta units.
                remaining = current.getProgress();
                current = null;
                if (remaining <= 0) update(0);// 如果剩余为0就加速跳过强制循环
            }
        }
    }
    public void add(FlowStep step){
        Log.debug(":BFLOWSTEP", "Add to flow:", step);
        steps.add(step);
        step.attach(this);
    }
    /**
     * Matching uses isInstance. An existing step of the same class or a subclass blocks the add.
     */
    public void addUnique(FlowStep step){
        Log.debug(":BFLOWSTEP", "Call ..Add to flow:", step);
        FlowStep findStep = findStep(step.getClass());
        if (findStep == null && !step.getClass().isInstance(current)){
            add(step);
        }else {Log.debug(":BFLOWSTEP", "Already has[", step, "]");}

    }
    public void clear() {
        current = null;
        started = false;
        remaining = 0;
        steps.clear();
    }

    /**
     * Clears started, so the picked step waits on isReady() again. An empty list leaves current
     * null.
     */
    public FlowStep advance() {
        started = false;
        if (steps.isEmpty()) return null;
        stepIndex++;
        return current = steps.removeIndex(0);
    }

    /**
     * Drops a pending step; if it is the current one, the runner moves on at the next update.
     */
    public void remove(FlowStep step) {
        steps.removeValue(step, true);
        if (current == step) {
            current = null;
            started = false;
        }
    }

    /**
     * True during the delay after a finished step, while the next one must not be interrupted by
     * input.
     */
    public boolean isRunning() {
        return remaining > 0f;
    }

    /**
     * How many steps have been picked so far (debug display).
     */
    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * Class name of the current step, or "none" (debug display).
     */
    public String getStepName() {
        return current == null ? "none" : current.getClass().getSimpleName();
    }

    public FlowStep getCurrent() {
        return current;
    }

    public float getRemaining() {
        return remaining;
    }

    public boolean isDelayed() {
        return remaining > 0f;
    }
    public FlowStep findStep(Class<? extends FlowStep> cls){
        for (FlowStep step : steps) {
            if (cls.isInstance(step)){
                Log.debug(":BFLOWSTEP", "Check cls[", cls, "] step[", step, "]");
                return step;
            }
        }
        return null;
    }
    public void update(float delta) {
        // While the delay lasts, update only counts down. For example, 0.3 with deltas of 0.2 goes
        // 0.1, then -0.1, and the third call moves on.
        if (remaining > 0) {
            remaining -= delta;
            return;
        }
        ensureStep();
        updateStep(delta);
    }
}
