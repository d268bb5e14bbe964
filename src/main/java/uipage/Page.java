/*
 * Describes a page of elements and turns it into a scene2d Group. build creates a group with the
 * page's size and name, optionally attaches and anchors it in the container, and then builds every
 * element into it. Each element goes to buildElement, which dispatches on its type to a per-type
 * visit method. Whatever that visit method returns decides the actor for the element. getProcessor
 * supplies the shared image visitor, and localize returns its argument unchanged.
 */
package uipage;

import json.Prop;

import app.layout.json.BindingRegistry;
import app.ui.layout.AnchorLayout;

import visitor.ElementVisitor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.Gdx;

public class Page {
	@Prop("name")
	public String name;
	@Prop("w")
	public int width;
	@Prop("h")
	public int height;
	@Prop("fullW")
	public boolean fullWidth;// 用于判定 控件宽度是否填充满整个容器 (相对于父容器的百分比)
	@Prop("fullH")
	public boolean fullHeight;// 用于判定 控件高度是否填充满整个容器 (相对于父容器的百分比)
	@Prop("elems")
	public Element[] elements;// 可能为空

	public String localize(String arg) {
		return arg;
	}

	public Group build(Group container, BindingRegistry binding, boolean anchor) {
		Group group = new Group();
		group.setTransform(false);
		group.setSize(width, height);
		group.setName(name);
		// Without anchor, the group is not added to container or bound, and is only returned to
		// the caller.
		if(anchor) {
			AnchorLayout layout = new AnchorLayout();
			if(fullWidth) {
				// fullWidth and fullHeight only raise a ratio to 1; when false, the layout keeps
				// its own defaults.
				layout.fillWidthRatio = 1;
			}
			if(fullHeight) {
				layout.fillHeightRatio = 1;
			}
			// The group is attached, bound and laid out before any child element is built.
			container.addActor(group);
			binding.bind(group, layout);
			layout.applyLayout(group);
		}
		// Elements go into the new group, not into container.
		buildElements(group, binding);
		return group;
	}

	public void buildElements(Group container, BindingRegistry binding) {
		// A null elements array leaves the group empty instead of failing.
		if(elements != null) {
			for(Element e : elements) {
				buildElement(e, container, binding);
			}
		}
	}

	/**
	 * Only ImageElement.class maps to a visitor; every other class gets null, which applyTo treats
	 * as no extra step. The cast is unchecked, so the caller's T must match ImageActor.
	 */
	@SuppressWarnings("unchecked")
	public <E extends Element, T extends Actor> ElementVisitor<E, T> getProcessor(Class<E> typeClass) {
		if(typeClass == ImageElement.class) {
			return (ElementVisitor<E, T>) ElementType.processor;
		}
		return null;
	}

	public Actor visitButton(ButtonElement e, Group container, BindingRegistry binding) {
		return null;
	}

	public Actor visitCheckBox(CheckBoxElement e, Group container, BindingRegistry binding) {
		return null;
	}

	public Actor visitColorBox(ColorBoxElement e, Group container, BindingRegistry binding) {
		return null;
	}
	
	public Group visitGroup(GroupElement e, Group container, BindingRegistry binding) {
		throw null;
	}

	public Actor visitImage(ImageElement e, Group container, BindingRegistry binding) {
		throw null;
	}

	public Actor visitInputField(InputFieldElement e, Group container, BindingRegistry binding) {
		return null;
	}

	public Actor visitLabel(LabelElement e, Group container, BindingRegistry binding) {
		throw null;
	}

	public Actor visitSelectBox(SelectBoxElement e, Group container, BindingRegistry binding) {
		return null;
	}

	/**
	 * The branch is chosen by e.type, not by e's Java class, and the cast that follows throws
	 * ClassCastException if they disagree. For example, an ImageElement left at type None falls to
	 * the default branch and is only logged. The returned actor is not added to container here.
	 */
	public Actor buildElement(Element e, Group container, BindingRegistry binding) {
		Actor actor = null;
		switch(e.type) {
		case Group:
			actor = visitGroup((GroupElement) e, container, binding);
			break;
		case Image:
			actor = visitImage((ImageElement) e, container, binding);
			break;
		case Label:
			actor = visitLabel((LabelElement) e, container, binding);
			break;
		case InputField:
			actor = visitInputField((InputFieldElement) e, container, binding);
			break;
		case Button:
			actor = visitButton((ButtonElement) e, container, binding);
			break;
		case CheckBox:
			actor = visitCheckBox((CheckBoxElement) e, container, binding);
			break;
		case SelectBox:
			actor = visitSelectBox((SelectBoxElement) e, container, binding);
			break;
		case ColorBox:
			actor = visitColorBox((ColorBoxElement) e, container, binding);
			break;
		default:
			Gdx.app.log("EUIPage", "没有针对[" + e.type + "]类型的 元素 处理");
			break;
		}
		return actor;
	}

	@Override
	public String toString() {
		String info = "EUIPage{";
		info += " name[" + name + "]";
		info += " width[" + width + "]";
		info += " height[" + height + "]";
		info += " fullW[" + fullWidth + "]";
		info += " fullH[" + fullHeight + "]";
		info += "}";
		return info;
	}
}
