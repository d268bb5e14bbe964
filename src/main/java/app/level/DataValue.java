/*
 * Wraps one text value stored under property name v.
 */
package app.level;

import java.io.Serializable;

import json.Prop;

public class DataValue implements Serializable {
	private static final long serialVersionUID = 1L;
	@Prop("v")
	public String value;

	public DataValue() {
		super();
	}
}
