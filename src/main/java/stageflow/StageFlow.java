/*
 * A flow runner that queues steps but advances them only while active is set. It can also take
 * over another runner's queue.
 */
package stageflow;

import flow.FlowRunner;
import flow.FlowStep;

/**
 * The main screen's step runner once a StageFlowController is attached. It holds its steps until
 * the controller is activated, and reports the step now running through getState().
 */
public class StageFlow extends FlowRunner {

    /**
     * What the runner is doing: the step picked last (null between passes).
     */
    public static class State {
        FlowStep step;

        public FlowStep getStep() {
            return step;
        }
    }

    private final State state = new State();
    boolean active;

    /**
     * Moves the steps of the runner used so far (its current one first) into this one.
     */
    public void takeOver(FlowRunner runner) {
        FlowStep step = runner.getCurrent();
        if (step != null) {
            add(step);
        }
        // Keeps advancing the old runner until it yields null, adding each step in the order it is
        // returned.
        while ((step = runner.advance()) != null) {
            add(step);
        }
    }

    public State getState() {
        // The same State object is returned on every call and refreshed each time, so a kept
        // reference shows the value from the latest getState call.
        state.step = current;
        return state;
    }

    @Override
    public void update(float delta) {
        // Steps queue up but none starts before the controller is activated.
        if (!active) {
            return;
        }
        super.update(delta);
    }
}
