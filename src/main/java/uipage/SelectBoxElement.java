/*
 * An element whose constructor only sets its type to SelectBox; it adds no fields.
 */
package uipage;

public class SelectBoxElement extends Element {
	private static final long serialVersionUID = 1L;
	public SelectBoxElement() {
		type = ElementType.SelectBox;
	}
}
