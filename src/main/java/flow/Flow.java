package flow;

/**
 * What a FlowStep is attached to: the FlowRunner that owns it (see FlowStep.attach).
 */
public interface Flow {
}
