package com.brilabex.types.data.sorters;

import com.brilabex.types.collections.ValueCollection;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Sorts in order: a later sort only decides between rows that the earlier ones hold equal.
 */
public class SortCollection implements Comparator<ValueCollection> {
	private final ArrayList<GenericSorter> sorts = new ArrayList<GenericSorter>();

	public void addSort(GenericSorter sort) {
		sorts.add(sort);
	}

	@Override
	public int compare(ValueCollection row1, ValueCollection row2) {
		for (GenericSorter sort : sorts) {
			int result = sort.compare(row1, row2);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}
}
