package com.brilabex.types.collections;

import java.util.LinkedHashMap;

/**
 * Map of name to object, in the order the names were put, with a name and description of its own.
 */
public class GenericObjectCollection<T> extends LinkedHashMap<String, T> {
	private static final long serialVersionUID = 1L;

	protected String _name;
	protected String _description;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}
}
