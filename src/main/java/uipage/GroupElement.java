/*
 * An element that owns an array of child elements, plus transform and gray flags, with its type
 * set to Group.
 */
package uipage;

import json.Prop;

public class GroupElement extends Element {
	private static final long serialVersionUID = 1L;
	@Prop("isT")
	public boolean transform;
	@Prop("childs")
	public Element[] children;
	@Prop("gray")
	public boolean grayed;

	public GroupElement() {
		type = ElementType.Group;
	}

	/**
	 * Each child is copied through its own copy method, so the copy gets a new array and new
	 * children. A null slot in children throws NullPointerException.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		GroupElement copy = (GroupElement) super.clone();
		if(children != null) {
			copy.children = new Element[children.length];
			for(int i = 0; i < children.length; i++) {
				copy.children[i] = children[i].copy();
			}
		} else {
			copy.children = null;
		}
		return copy;
	}
}
