/*
 * An element whose constructor only sets its type to Button; it adds no fields.
 */
package uipage;

public class ButtonElement extends Element {
	private static final long serialVersionUID = 1L;
	public ButtonElement() {
		type = ElementType.Button;
	}

}
