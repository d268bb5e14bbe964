/*
 * An element whose constructor only sets its type to ColorBox; it adds no fields.
 */
package uipage;

public class ColorBoxElement extends Element {
	private static final long serialVersionUID = 1L;
	public ColorBoxElement() {
		type = ElementType.ColorBox;
	}

}
