/*
 * Declares one boolean query, canDismiss, for implementing classes to answer.
 */
package app.ui.widgets;

public interface Dismissible {

	boolean canDismiss();
}
