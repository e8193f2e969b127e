/*
 * Compares two rows by one field's primitive, either alone or as one key inside SortCollection.
 * Missing values are handled first, then a case-insensitive path for strings, then the primitives'
 * own compareTo. The direction is applied last.
 */
package com.brilabex.types.data.sorters;

import com.brilabex.types.collections.ValueCollection;
import com.brilabex.types.primitives.IPrimitiveType;
import com.brilabex.types.primitives.StringPrimitive;

import java.util.Comparator;

/**
 * Orders rows by one field. Missing values come first; strings ignore case unless caseSensitive.
 */
public class GenericSorter implements Comparator<ValueCollection> {
	private final String fieldName;
	private final boolean ascending;
	private final boolean caseSensitive;

	public GenericSorter(String fieldName, boolean ascending, boolean caseSensitive) {
		this.fieldName = fieldName;
		this.ascending = ascending;
		this.caseSensitive = caseSensitive;
	}

	@Override
	public int compare(ValueCollection row1, ValueCollection row2) {
		IPrimitiveType value1 = row1.getPrimitive(fieldName);
		IPrimitiveType value2 = row2.getPrimitive(fieldName);
		int result;
		if (value1 == null || value2 == null) {
			// Boolean.compare(false, true) is -1, so a row without the value sorts first when
			// ascending. Two missing values compare as equal.
			result = Boolean.compare(value1 != null, value2 != null);
		} else if (!caseSensitive && value1 instanceof StringPrimitive) {
			result = value1.getStringValue().compareToIgnoreCase(value2.getStringValue());
		} else {
			result = value1.compareTo(value2);
		}
		// Negating the result also moves missing values to the end when descending.
		return ascending ? result : -result;
	}
}
