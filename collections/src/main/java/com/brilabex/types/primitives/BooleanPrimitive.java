/*
 * Holds one Boolean as a BOOLEAN primitive. clone passes on the same immutable Boolean.
 */
package com.brilabex.types.primitives;

import com.brilabex.types.BaseTypes;

public class BooleanPrimitive implements IPrimitiveType {
	private Boolean value;

	public BooleanPrimitive(Boolean value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		// The cast means a value that is not a Boolean throws ClassCastException.
		this.value = (Boolean) value;
	}

	public BaseTypes getBaseType() {
		return BaseTypes.BOOLEAN;
	}

	public BooleanPrimitive clone() {
		return new BooleanPrimitive(value);
	}
}
