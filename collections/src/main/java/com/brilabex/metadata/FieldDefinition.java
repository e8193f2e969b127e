package com.brilabex.metadata;

import com.brilabex.types.BaseTypes;
import com.brilabex.types.primitives.IPrimitiveType;

/**
 * A named, typed field of a data shape, with an optional default value of its type.
 */
public class FieldDefinition {
	private final String name;
	private final BaseTypes baseType;
	private String description = "";
	private IPrimitiveType defaultValue;

	public FieldDefinition(String name, BaseTypes baseType) {
		this.name = name;
		this.baseType = baseType;
	}

	public String getName() {
		return name;
	}

	public BaseTypes getBaseType() {
		return baseType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The default value, or null when the field has none. */
	public IPrimitiveType getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(IPrimitiveType defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean hasDefaultValue() {
		return defaultValue != null;
	}
}
