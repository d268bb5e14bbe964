/*
 * Base step that is ready immediately and whose start does nothing; finished and progress are set
 * from outside or by subclasses. FlowRunner reads progress as the time to wait after isDone turns
 * true.
 */
package flow;

public class SimpleFlowStep implements FlowStep {
    public Flow flow;
    protected boolean finished;
    protected float progress = 0;
    @Override
    public void attach(Flow flow) {
        this.flow = flow;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public void start() {

    }

    @Override
    public boolean isDone() {
        return finished;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void reset() {
        setFinished(false);
    }
}
