/*
 * Forwards component creation, from data or as a default, to ComponentImpl along with the view
 * data.
 */
package app.factory;

import app.view.ViewData;

public final class ComponentFactory extends BaseFactory {
	public static Component create(ComponentData componentData, ViewData viewData) {
		return ComponentImpl.create(componentData, viewData);
	}

	public static Component createDefault(ViewData viewData) {
		return ComponentImpl.createDefault(viewData);
	}
}
