/*
 * An element whose constructor only sets its type to CheckBox; it adds no fields.
 */
package uipage;

public class CheckBoxElement extends Element {
	private static final long serialVersionUID = 1L;
	public CheckBoxElement() {
		type = ElementType.CheckBox;
	}

}
