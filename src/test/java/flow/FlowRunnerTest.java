/*
 * Drives a FlowRunner with a minimal FlowStep whose readiness, completion and delay the test sets
 * by hand, and whose start() appends its name to a shared log. The log shows which steps started
 * and in what order, so each assertion checks how update() moves the queue. A step starts only
 * after the one before it is done, that step's delay has passed, and the new step is ready.
 */
package flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The popup/post-win queue: steps run one at a time, each after the previous one's delay, and once only. */
class FlowRunnerTest {
    static class Step implements FlowStep {
        final String name;
        final List<String> log;
        /**
         * The test flips ready and done to move the runner along; reset and attach do nothing.
         */
        boolean ready = true, done;
        final float delay;

        Step(String name, List<String> log, float delay) {
            this.name = name;
            this.log = log;
            this.delay = delay;
        }

        public void attach(Flow runner) {}
        public boolean isReady() { return ready; }
        /**
         * getProgress reports the delay the runner waits after this step.
         */
        public float getProgress() { return delay; }
        public void start() { log.add(name); }
        public boolean isDone() { return done; }
        public void reset() {}
    }

    @Test
    void stepsRunInOrderAfterEachDelayAndNeverTwice() {
        List<String> log = new ArrayList<>();
        FlowRunner runner = new FlowRunner();
        Step a = new Step("a", log, 0.3f), b = new Step("b", log, 0f);
        b.ready = false;
        runner.add(a);
        runner.add(b);
        runner.update(0.1f);
        assertEquals(List.of("a"), log);
        a.done = true;
        runner.update(0.1f);
        runner.update(0.2f);
        runner.update(0.2f);
        // The 0.5 seconds of updates after a is done cover its 0.3 delay, so only b not being
        // ready holds it back.
        assertEquals(List.of("a"), log, "b waits for a's delay and for being ready");
        b.ready = true;
        runner.update(0.1f);
        assertEquals(List.of("a", "b"), log);
        b.done = true;
        // Five more updates after b is done start nothing and leave no current step.
        for (int i = 0; i < 5; i++) runner.update(0.1f);
        assertEquals(List.of("a", "b"), log);
        assertNull(runner.getCurrent());
    }

    @Test
    void addUniqueKeepsOneStepOfAKind() {
        List<String> log = new ArrayList<>();
        FlowRunner runner = new FlowRunner();
        runner.addUnique(new Step("a", log, 0f));
        // A second Step of the same class is dropped by addUnique, so only "a" ever starts.
        runner.addUnique(new Step("again", log, 0f));
        runner.update(0.1f);
        runner.getCurrent();
        assertEquals(List.of("a"), log);
        // Once a has started and the duplicate was dropped, findStep finds no Step waiting.
        assertNull(runner.findStep(Step.class));
    }
}
