/*
 * Data for a text label: style name, text, wrap and auto-fit flags, alignment code, and font
 * color, scale, border and shadow settings. Each color starts as its own copy of a Color constant,
 * so editing it leaves the constant untouched.
 */
package uipage;

import com.badlogic.gdx.graphics.Color;

import json.Prop;

public class LabelElement extends Element {
	private static final long serialVersionUID = 1L;
	@Prop("style")
	public String style;

	@Prop("txt")
	public String text;

	@Prop("wrap")
	public boolean wrap;

	@Prop("autofit")
	public boolean autoFit;

	@Prop("ta")
	public int textAlign=1;

	// 字体颜色
	@Prop("fc")
	public Color fontColor=Color.WHITE.cpy();

	// 字体大小
	@Prop("fs")
	public float fontScale=1;

	// 字体边框颜色
	@Prop("fbc")
	public Color borderColor=Color.BLACK.cpy();

	// 字体边框宽度
	@Prop("bw")
	public float borderWidth;

	// 字体阴影颜色
	@Prop("swc")
	public Color shadowColor=Color.BLACK.cpy();

	// 字体阴影 x 偏移
	@Prop("swx")
	public int shadowX;

	// 字体阴影 y 偏移
	@Prop("swy")
	public int shadowY;

	public LabelElement() {
		type = ElementType.Label;
	}

	/**
	 * The clone is shallow, so a copy shares its Color objects with the original; changing one
	 * fontColor in place changes both.
	 */
	@Override
	public Element copy() {
		try {
			return (LabelElement) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
