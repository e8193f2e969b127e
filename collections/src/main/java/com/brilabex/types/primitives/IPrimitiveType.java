package com.brilabex.types.primitives;

import com.brilabex.types.BaseTypes;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Objects;

/**
 * A typed value: the primitives hold one value of their base type.
 */
public interface IPrimitiveType {
	Object getValue();

	void setValue(Object value);

	BaseTypes getBaseType();

	IPrimitiveType clone();

	default String getStringValue() {
		return Objects.toString(getValue(), null);
	}

	/**
	 * Compares the values when both are of one comparable class (other may be a primitive or a
	 * plain value), otherwise their string forms.
	 */
	@SuppressWarnings("unchecked")
	default int compareTo(Object other) {
		Object value = getValue();
		Object otherValue = other instanceof IPrimitiveType ? ((IPrimitiveType) other).getValue() : other;
		if (value instanceof Comparable && otherValue != null && value.getClass() == otherValue.getClass()) {
			return ((Comparable<Object>) value).compareTo(otherValue);
		}
		return String.valueOf(value).compareTo(String.valueOf(otherValue));
	}

	default void writeToGenerator(JsonGenerator generator) throws IOException {
		generator.writeObject(getValue());
	}
}
