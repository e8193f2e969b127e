package com.brilabex.types.collections;

import com.brilabex.types.InfoTable;
import com.brilabex.types.primitives.IPrimitiveType;
import com.brilabex.types.primitives.InfoTablePrimitive;

import java.util.LinkedHashMap;

/**
 * Map of name to primitive value, such as one row of an InfoTable, in the order the names were put.
 */
public class ValueCollection extends LinkedHashMap<String, IPrimitiveType> {
	private static final long serialVersionUID = 1L;

	public IPrimitiveType getPrimitive(String name) {
		return get(name);
	}

	/** The primitive's value, or null when there is none. */
	public Object getValue(String name) {
		IPrimitiveType value = get(name);
		return value == null ? null : value.getValue();
	}

	/** The value as org.json writes it: an InfoTable as its JSON, others as they are. */
	public Object getJSONSerializedValue(String name) {
		IPrimitiveType value = get(name);
		if (value instanceof InfoTablePrimitive) {
			return ((InfoTable) value.getValue()).toJSON();
		}
		return getValue(name);
	}
}
