package com.brilabex.diff;

import com.brilabex.types.INamedObject;

/**
 * One difference: an item added or removed, or changed as its detail tells (a changed value, or
 * the nested differences of the item).
 */
public class Difference {
	public enum DiffType {
		ADD, REMOVE, CHANGE
	}

	private final DiffType diffType;
	private final String type;
	private final Object item;
	private final Object detail;

	public Difference(DiffType diffType, String type, Object item) {
		this(diffType, type, item, null);
	}

	public Difference(DiffType diffType, String type, Object item, Object detail) {
		this.diffType = diffType;
		this.type = type;
		this.item = item;
		this.detail = detail;
	}

	public DiffType getDiffType() {
		return diffType;
	}

	public Object getItem() {
		return item;
	}

	@Override
	public String toString() {
		String itemName = item instanceof INamedObject ? ((INamedObject) item).getName() : String.valueOf(item);
		return diffType + " " + type + " " + itemName + (detail == null ? "" : " " + detail);
	}
}
