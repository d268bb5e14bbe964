/*
 * Data for an image: resource name, scaling text, nine-patch flag and margins, tint color, and
 * gray and outline flags. Its type is never set here, so it stays None unless something assigns
 * it.
 */
package uipage;

import com.badlogic.gdx.graphics.Color;

import json.Prop;

public class ImageElement extends Element  {
	private static final long serialVersionUID = 1L;
	@Prop("iout")
	public boolean outline;

	@Prop("scaling")
	public String scaling;

	@Prop("isNp")
	public boolean isNinePatch;

	@Prop("res")
	public String resource;

	@Prop("nl")
	public int ninePatchLeft;

	@Prop("nr")
	public int ninePatchRight;

	@Prop("nt")
	public int ninePatchTop;

	@Prop("nb")
	public int ninePatchBottom;

	@Prop("pc")
	public Color patchColor;
	@Prop("gray")
	public boolean grayed;
}
