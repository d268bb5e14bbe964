package activity;

import json.Prop;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape.
 */
public class ApiResponse implements Serializable{

	@Prop("ret")
	public int ret;

	@Prop("code")
	public int code;

	@Prop("msg")
	public String msg;

	/** Detail of a failed request, e.g. 10004 when the user is unknown. */
	@Prop("errorCode")
	public int errorCode;
}
