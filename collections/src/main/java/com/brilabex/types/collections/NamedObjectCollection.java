/*
 * Name-keyed collection of named objects that carries its own name and description and provides
 * listing and diffing helpers. Listings come in two forms: an InfoTable of names and descriptions
 * sorted by name, and a list sorted by name ignoring case. getCollectionDifferences pairs entries
 * by name to report removals, per-object differences and additions, while getDifferences compares
 * only the collection's own name and description, so subclasses combine the two.
 */
package com.brilabex.types.collections;

import com.brilabex.diff.Difference;
import com.brilabex.diff.DifferenceCollection;
import com.brilabex.diff.IDiffableObject;
import com.brilabex.metadata.FieldDefinition;
import com.brilabex.metadata.annotations.BrilabexExtensionApiClass;
import com.brilabex.metadata.annotations.BrilabexExtensionApiMethod;
import com.brilabex.types.BaseTypes;
import com.brilabex.types.INamedObject;
import com.brilabex.types.InfoTable;
import com.brilabex.types.data.sorters.GenericSorter;
import com.brilabex.types.data.sorters.SortCollection;
import com.brilabex.types.primitives.StringPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@BrilabexExtensionApiClass(
		since = {6, 6}
)

public class NamedObjectCollection<T extends INamedObject> extends GenericObjectCollection<T> implements IDiffableObject {

    public NamedObjectCollection() {
		super();
		// Name and description default to empty strings rather than null.
		_name = "";
		_description = "";
	}

	public NamedObjectCollection(String name, String description) {
		super();
		_name = name;
		_description = description;
	}

	@BrilabexExtensionApiMethod(since = {6, 6})
	public InfoTable getNamesAsInfoTable(){
		// Integer.MAX_VALUE acts as no cap.
		return getNamesAsInfoTable(Integer.MAX_VALUE);
	}

	public InfoTable getNamesAsInfoTable(int maxItems) {
		InfoTable dt = new InfoTable();

		dt.getDataShape().addFieldDefinition(new FieldDefinition("name", BaseTypes.STRING));
		dt.getDataShape().addFieldDefinition(new FieldDefinition("description", BaseTypes.STRING));

		int nItems = 0;

		for(T item : this.values()) {
			ValueCollection values = new ValueCollection();
			values.put("name", new StringPrimitive(item.getName()));
			values.put("description", new StringPrimitive(item.getDescription()));
			dt.addRow(values);
			nItems++;

			// The cap is checked after each row is added and before sorting. With maxItems 2, the
			// result holds the first two items in values() order, then sorted by name, not the two
			// that come first alphabetically; maxItems 0 still adds one row when the collection is
			// not empty.
			if(nItems >= maxItems)
				break;
		}

		SortCollection sorters = new SortCollection();
		sorters.addSort(new GenericSorter("name", true, false));
		// Rows are sorted only after all of them are added, so the cap does not depend on sort
		// order.
		dt.sortRows(sorters);

		return dt;
	}

	@BrilabexExtensionApiMethod(since = {6, 6})
	public ArrayList<T> getOrderedList(){
		int nItems 				= 	this.size();
		ArrayList<T> alFields 	= 	new ArrayList<T>(nItems);
		for(T t : this.values()){
			alFields.add(t);
		}

		Comparator<T> comparator = new Comparator<T>() {
	    	@Override
	    	public int compare(T entry1, T entry2){
				// compareToIgnoreCase puts "alpha" before "Beta", whereas a case-sensitive compare
				// would put "Beta" first.
				return entry1.getName().compareToIgnoreCase(entry2.getName());
			}
		};
		Collections.sort(alFields, comparator);

		return alFields;
	}

	protected DifferenceCollection getCollectionDifferences(NamedObjectCollection<T> otherCollection) {
		DifferenceCollection difference = new DifferenceCollection();
		difference.setName(getName());
		difference.setDescription(getClass().getSimpleName());

		for(T thisObject: this.values()) {
			// Objects are paired by name, looked up in the other collection with this object's
			// name.
			T otherObject = otherCollection.get(thisObject.getName());
			if(otherObject != null) {
				// Both objects are cast to IDiffableObject, so the element type must implement it
				// or a ClassCastException is thrown.
				difference.checkCollectionDifference((IDiffableObject) thisObject, (IDiffableObject) otherObject, DifferenceCollection.class.getSimpleName(), thisObject);
			} else {
				difference.add(new Difference(Difference.DiffType.REMOVE, thisObject.getClass().getSimpleName(), thisObject));
			}
		}

		// This second pass reports names found only in the other collection as ADD, in that
		// collection's case-insensitive name order.
		for(T otherObject: otherCollection.getOrderedList()) {
			T thisObject = this.get(otherObject.getName());
			if(thisObject == null) {
				difference.add(new Difference(Difference.DiffType.ADD, otherObject.getClass().getSimpleName(), otherObject));
			}
		}
		return difference;
	}

	@Override
	public DifferenceCollection getDifferences(IDiffableObject other) {
		DifferenceCollection difference = new DifferenceCollection();
		// Only the name and description are compared here; element differences come from
		// getCollectionDifferences, which subclasses add themselves.
		if(other instanceof NamedObjectCollection) {
			NamedObjectCollection<?> otherNamed = (NamedObjectCollection<?>) other;
			difference.checkStringDifference(getName(), otherNamed.getName(), "name", getName(), getClass().getSimpleName());
			difference.checkStringDifference(getDescription(), otherNamed.getDescription(), "description", getName(), getClass().getSimpleName());
		}
		return difference;
	}
}
