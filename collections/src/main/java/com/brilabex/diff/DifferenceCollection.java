package com.brilabex.diff;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The differences found for one named object.
 */
public class DifferenceCollection extends ArrayList<Difference> {
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Adds a CHANGE of property on the item named itemName when the two values differ. */
	public void checkStringDifference(String value, String otherValue, String property, String itemName, String type) {
		if (!Objects.equals(value, otherValue)) {
			add(new Difference(Difference.DiffType.CHANGE, type, itemName, property + ": " + value + " -> " + otherValue));
		}
	}

	/** Adds a CHANGE of item holding the differences between the two objects, when there are any. */
	public void checkCollectionDifference(IDiffableObject object, IDiffableObject otherObject, String type, Object item) {
		DifferenceCollection differences = object.getDifferences(otherObject);
		if (!differences.isEmpty()) {
			add(new Difference(Difference.DiffType.CHANGE, type, item, differences));
		}
	}
}
