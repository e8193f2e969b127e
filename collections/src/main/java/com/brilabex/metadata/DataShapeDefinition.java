package com.brilabex.metadata;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The fields of a table, by name, in the order they were added.
 */
public class DataShapeDefinition {
	private final LinkedHashMap<String, FieldDefinition> fields = new LinkedHashMap<String, FieldDefinition>();

	/** The field of that name, or null when the shape has none. */
	public FieldDefinition getFieldDefinition(String name) {
		return fields.get(name);
	}

	public void addFieldDefinition(FieldDefinition field) {
		fields.put(field.getName(), field);
	}

	public Collection<FieldDefinition> getFields() {
		return fields.values();
	}
}
