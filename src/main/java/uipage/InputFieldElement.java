/*
 * An element with type InputField; its copy returns a clone the same way as the base class, or
 * null if cloning throws.
 */
package uipage;

public class InputFieldElement extends Element {
	private static final long serialVersionUID = 1L;
	public InputFieldElement() {
		type = ElementType.InputField;
	}

	@Override
	public Element copy() {
		try {
			return (InputFieldElement) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
