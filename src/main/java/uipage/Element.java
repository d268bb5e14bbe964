/*
 * Base data for one UI element: name, size, offset, rotation, scale, touchability and an anchor
 * layout, each with its serialized @Prop key. applyTo copies these onto a scene2d Actor and then
 * passes both to an optional visitor for type-specific settings. applyWithLayout does the same and
 * then runs the layout. copy returns a clone that owns its own layout.
 */
package uipage;

import json.Prop;

import app.ui.layout.AnchorLayout;

import visitor.ElementVisitor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.io.Serializable;

public class Element implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	@Prop("etype")
	public ElementType type = ElementType.None;

	@Prop("name")
	public String name = "";

	@Prop("layout")
	public AnchorLayout layout = new AnchorLayout();

	@Prop("w")
	public float width;

	@Prop("h")
	public float height;

	@Prop("ox")
	public float offsetX;

	@Prop("oy")
	public float offsetY;

	@Prop("r")
	public float rotation;

	@Prop("sx")
	public float scaleX = 1;// 宽度缩放

	@Prop("sy")
	public float scaleY = 1;// 高度缩放

	@Prop("e_move")
	public boolean enableMove = true;// 是否可编辑移动，拉伸

	@Prop("touch")
	public Touchable touch = Touchable.enabled;

	// 把基础的设置应用到 模型上
	public <E extends Element, A extends Actor> void applyTo(ElementVisitor<E, A> visitor, Actor actor) {
		actor.setName(name);
		actor.setSize(width, height);
		actor.setPosition(offsetX, offsetY);
		actor.setScale(scaleX, scaleY);
		actor.setRotation(rotation);
		actor.setTouchable(touch);
		if(visitor != null) {
			// These casts are unchecked, so a visitor built for other types fails with
			// ClassCastException inside visit.
			visitor.visit((E) this, (A) actor);
		}
	}

	public <E extends Element, A extends Actor> void applyWithLayout(ElementVisitor<E, A> visitor, Actor actor) {
		applyTo(visitor, actor);
		// The layout runs last, so anything it sets on the actor replaces what applyTo set.
		layout.applyLayout(actor);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		Element copy = (Element) super.clone();
		// super.clone copies fields shallowly; without this line the original and the copy would
		// share one layout object.
		copy.layout = copy.layout.copy();
		return copy;
	}

	public Element copy() {
		try {
			return (Element) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// This is reached only if clone throws, which Object.clone does not do for a Cloneable
		// class.
		return null;
	}
}
