/*
 * Lists each element kind with a stable integer code and its Element subclass, and fromValue maps
 * a code back to a kind. It also holds the shared visitor that Page.getProcessor hands out for
 * image elements.
 */
package uipage;

import com.badlogic.gdx.graphics.Color;

import app.layout.json.ScaleTypes;

import visitor.ElementVisitor;

import com.badlogic.gdx.utils.Scaling;

import ui.widget.ImageActor;

public enum ElementType {
	None(0, null),
	Group(1, GroupElement.class),
	Image(2, ImageElement.class),
	InputField(3, InputFieldElement.class),
	Label(4, LabelElement.class),
	Button(5, ButtonElement.class),
	CheckBox(6, CheckBoxElement.class),
	SelectBox(7, SelectBoxElement.class),
	ColorBox(8, ColorBoxElement.class);
	public final int value;
	public final Class<? extends Element> actorClass;

	ElementType(int v, Class<? extends Element> a) {
		this.value = v;
		this.actorClass = a;
	}

	/**
	 * This is a linear scan over all constants; an unknown code such as 9 returns None rather than
	 * throwing.
	 */
	public static ElementType fromValue(int value) {
		ElementType[] array = values();
		for(ElementType elementType : array) {
			if(elementType.value == value) {
				return elementType;
			}
		}
		return None;
	}

	public static ElementVisitor<ImageElement, ImageActor> processor = new ElementVisitor<ImageElement, ImageActor>() {
		@Override
		public ImageActor visit(ImageElement t, ImageActor paramActor) {
			// Without a patch color, the actor is not tinted; instead the element itself gets a
			// white copy, so applying it changes the element.
			if (t.patchColor != null) {
				paramActor.setColor(t.patchColor);
			} else {
				t.patchColor = Color.WHITE.cpy();
			}
			// The actor's scaling is set only when the element's scaling text parses to a non-null
			// Scaling.
			Scaling type = ScaleTypes.parseScaleType(t.scaling);
			if (type != null) {
				paramActor.setScaling(type);
			}
			return paramActor;
		}
	};
}
