package com.brilabex.types;

import com.brilabex.common.utils.JSONUtilities;
import com.brilabex.metadata.DataShapeDefinition;
import com.brilabex.metadata.FieldDefinition;
import com.brilabex.types.collections.ValueCollection;
import com.brilabex.types.data.sorters.SortCollection;
import com.brilabex.types.primitives.IPrimitiveType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A table: a data shape of typed fields and rows of values by field name.
 */
public class InfoTable {
	private final DataShapeDefinition dataShape = new DataShapeDefinition();
	private final ArrayList<ValueCollection> rows = new ArrayList<ValueCollection>();

	public DataShapeDefinition getDataShape() {
		return dataShape;
	}

	public void addField(FieldDefinition field) {
		dataShape.addFieldDefinition(field);
	}

	public void addRow(ValueCollection row) {
		rows.add(row);
	}

	/** The row at index; an index out of range throws. */
	public ValueCollection getRow(int index) {
		return rows.get(index);
	}

	public int getRowCount() {
		return rows.size();
	}

	public void sortRows(SortCollection sorts) {
		rows.sort(sorts);
	}

	/** A copy with the same fields and copies of the rows' values. */
	@Override
	public InfoTable clone() {
		InfoTable copy = new InfoTable();
		copyTo(copy);
		return copy;
	}

	protected void copyTo(InfoTable copy) {
		for (FieldDefinition field : dataShape.getFields()) {
			copy.addField(field);
		}
		for (ValueCollection row : rows) {
			ValueCollection values = new ValueCollection();
			row.forEach((name, value) -> values.put(name, value == null ? null : value.clone()));
			copy.addRow(values);
		}
	}

	/**
	 * {"dataShape": {field: {"baseType", "description", "defaultValue"}}, "rows": [{field: value}]},
	 * the default only where the field has one.
	 */
	public JSONObject toJSON() {
		JSONObject jsonShape = JSONUtilities.createJSON();
		for (FieldDefinition field : dataShape.getFields()) {
			JSONObject jsonField = JSONUtilities.createJSON().put("baseType", field.getBaseType().name()).put("description", field.getDescription());
			IPrimitiveType defaultValue = field.getDefaultValue();
			if (defaultValue != null) {
				jsonField.put("defaultValue", defaultValue.getValue());
			}
			jsonShape.put(field.getName(), jsonField);
		}
		JSONArray jsonRows = new JSONArray();
		for (ValueCollection row : rows) {
			JSONObject jsonRow = JSONUtilities.createJSON();
			for (String name : row.keySet()) {
				jsonRow.put(name, row.getJSONSerializedValue(name));
			}
			jsonRows.put(jsonRow);
		}
		return JSONUtilities.createJSON().put("dataShape", jsonShape).put("rows", jsonRows);
	}
}
