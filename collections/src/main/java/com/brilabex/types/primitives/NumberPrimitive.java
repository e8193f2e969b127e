/*
 * Holds a number as a Double, and it is reported as NUMBER even when it was converted for INTEGER
 * or LONG.
 */
package com.brilabex.types.primitives;

import com.brilabex.types.BaseTypes;

/**
 * A number, always held as a Double.
 */
public class NumberPrimitive implements IPrimitiveType {
	private Double value;

	public NumberPrimitive(Number value) {
		setValue(value);
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		// The constructor also goes through here, so 5 and 5L both read back as 5.0.
		this.value = ((Number) value).doubleValue();
	}

	public BaseTypes getBaseType() {
		return BaseTypes.NUMBER;
	}

	public NumberPrimitive clone() {
		return new NumberPrimitive(value);
	}
}
