/*
 * Holds one String as a STRING primitive; clone shares the immutable String.
 */
package com.brilabex.types.primitives;

import com.brilabex.types.BaseTypes;

public class StringPrimitive implements IPrimitiveType {
	private String value;

	public StringPrimitive(String value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		// The cast means a value that is not a String throws ClassCastException.
		this.value = (String) value;
	}

	public BaseTypes getBaseType() {
		return BaseTypes.STRING;
	}

	public StringPrimitive clone() {
		return new StringPrimitive(value);
	}
}
