/*
 * Contract for one step that a runner attaches, waits on, starts and polls.
 */
package flow;

public interface FlowStep {
    void attach(Flow runner);

    boolean isReady();

    float getProgress();

    void start();

    boolean isDone();

    void reset();
}
