/*
 * Holds no state, so one visitor can serve many elements; the caller gets back whatever actor the
 * overriding method returns.
 */
package visitor;

/**
 * Applies a page element's settings to the actor built for it and returns that actor.
 * visit and apply are the same operation under two names: a subclass overrides one of them, and
 * the other forwards to it.
 */
public abstract class ElementVisitor<E, A> {

    public A visit(E element, A actor) {
        return apply(element, actor);
    }

    public A apply(E element, A actor) {
        return visit(element, actor);
    }
}
