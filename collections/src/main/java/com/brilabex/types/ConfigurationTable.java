/*
 * Keeps a named configuration table on top of InfoTable's shape and rows, adding a description and
 * the isMultiRow and isHidden flags. fromJSON reads only the definition form, with no rows; toJSON
 * writes InfoTable's JSON plus these attributes, and toJSONDefinition strips the rows back off.
 * fromXML reads the field definitions before the rows, because each value's text is converted by
 * its field's base type; toXML writes the same layout. Both readers build fields through field().
 * getDifferences compares attributes, field definitions and cell values as strings.
 */
package com.brilabex.types;

import com.brilabex.common.utils.JSONUtilities;
import com.brilabex.common.utils.XMLUtilities;
import com.brilabex.diff.DifferenceCollection;
import com.brilabex.diff.IDiffableObject;
import com.brilabex.metadata.FieldDefinition;
import com.brilabex.types.collections.ValueCollection;
import com.brilabex.types.primitives.IPrimitiveType;

import java.util.LinkedHashSet;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named InfoTable of configuration values.
 * JSON definition form: {"name", "description", "isMultiRow", "isHidden", "dataShape": {field:
 * {"baseType", "description", "defaultValue"}}}; the table form adds "rows". XML: an element with
 * the table's attributes, holding a FieldDefinition element per field and a Row element per row
 * with a Value element per value.
 */
public class ConfigurationTable extends InfoTable implements INamedObject, IDiffableObject {
	private String name = "";
	private String description = "";
	private boolean isMultiRow;
	private boolean isHidden;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isMultiRow() {
		return isMultiRow;
	}

	public boolean isHidden() {
		return isHidden;
	}

	/** Reads the definition form; the name is required, the rest is optional. */
	public static ConfigurationTable fromJSON(JSONObject json) throws Exception {
		ConfigurationTable table = new ConfigurationTable();
		// getString throws when name is absent, so a definition without a name fails here.
		table.name = json.getString("name");
		table.description = json.optString("description");
		table.isMultiRow = json.optBoolean("isMultiRow");
		table.isHidden = json.optBoolean("isHidden");
		// A missing dataShape becomes an empty object, leaving the table with no fields.
		JSONObject jsonShape = json.optJSONObject("dataShape", JSONUtilities.createJSON());
		// An org.json JSONObject is unordered, so fields may be added in an order other than the
		// one in the text.
		for (String fieldName : jsonShape.keySet()) {
			JSONObject jsonField = jsonShape.getJSONObject(fieldName);
			// opt gives null for an absent defaultValue, and field() then leaves the field without
			// a default. For example, port with defaultValue 8080 gets a NumberPrimitive holding
			// 8080.0.
			table.addField(field(fieldName, jsonField.getString("baseType"), jsonField.optString("description"), jsonField.opt("defaultValue")));
		}
		return table;
	}

	public JSONObject toJSONDefinition() {
		JSONObject json = toJSON();
		// Drops the rows so that the result has the definition form that fromJSON reads.
		json.remove("rows");
		return json;
	}

	@Override
	public JSONObject toJSON() {
		return super.toJSON().put("name", name).put("description", description).put("isMultiRow", isMultiRow).put("isHidden", isHidden);
	}

	public static ConfigurationTable fromXML(Element element) throws Exception {
		ConfigurationTable table = new ConfigurationTable();
		// DOM getAttribute gives "" for an absent attribute, so name and description default to ""
		// and each flag parses as false.
		table.name = element.getAttribute("name");
		table.description = element.getAttribute("description");
		table.isMultiRow = Boolean.parseBoolean(element.getAttribute("isMultiRow"));
		table.isHidden = Boolean.parseBoolean(element.getAttribute("isHidden"));
		// Fields must be read first, because the row loop below looks up each value's base type in
		// the shape.
		for (Element eField : XMLUtilities.getChildElementsByTagName(element, "FieldDefinition")) {
			table.addField(field(eField.getAttribute("name"), eField.getAttribute("baseType"), eField.getAttribute("description"),
					eField.hasAttribute("defaultValue") ? eField.getAttribute("defaultValue") : null));
		}
		for (Element eRow : XMLUtilities.getChildElementsByTagName(element, "Row")) {
			ValueCollection row = new ValueCollection();
			for (Element eValue : XMLUtilities.getChildElementsByTagName(eRow, "Value")) {
				String fieldName = eValue.getAttribute("name");
				// Each Value's name must be a field of the shape. The text is converted by that
				// field's type, so "8080.0" in a NUMBER field becomes 8080.0.
				row.put(fieldName, BaseTypes.ConvertToPrimitive(eValue.getTextContent(), table.getDataShape().getFieldDefinition(fieldName).getBaseType()));
			}
			table.addRow(row);
		}
		return table;
	}

	public Element toXML(Document doc, String tagName) {
		// The element is created by doc but is not attached to it; the caller places it.
		Element element = doc.createElement(tagName);
		element.setAttribute("name", name);
		element.setAttribute("description", description);
		element.setAttribute("isMultiRow", String.valueOf(isMultiRow));
		element.setAttribute("isHidden", String.valueOf(isHidden));
		for (FieldDefinition field : getDataShape().getFields()) {
			Element eField = doc.createElement("FieldDefinition");
			eField.setAttribute("name", field.getName());
			eField.setAttribute("baseType", field.getBaseType().name());
			eField.setAttribute("description", field.getDescription());
			if (field.hasDefaultValue()) {
				// The default is written as its string form, so a NUMBER default of 8080 is
				// written as "8080.0" and fromXML converts it back.
				eField.setAttribute("defaultValue", field.getDefaultValue().getStringValue());
			}
			element.appendChild(eField);
		}
		for (int index = 0; index < getRowCount(); index++) {
			Element eRow = doc.createElement("Row");
			getRow(index).forEach((fieldName, value) -> {
				// Null values get no Value element, so on reading they are absent rather than
				// empty text.
				if (value != null) {
					Element eValue = doc.createElement("Value");
					eValue.setAttribute("name", fieldName);
					eValue.setTextContent(value.getStringValue());
					eRow.appendChild(eValue);
				}
			});
			element.appendChild(eRow);
		}
		return element;
	}

	private static FieldDefinition field(String name, String baseType, String description, Object defaultValue) throws Exception {
		// valueOf takes the exact enum name, such as "NUMBER"; any other text throws
		// IllegalArgumentException.
		FieldDefinition field = new FieldDefinition(name, BaseTypes.valueOf(baseType));
		field.setDescription(description);
		field.setDefaultValue(defaultValue == null ? null : BaseTypes.ConvertToPrimitive(defaultValue, field.getBaseType()));
		return field;
	}

	@Override
	public ConfigurationTable clone() {
		// Builds a ConfigurationTable, not a plain InfoTable, so the attributes survive the copy.
		// copyTo adds the same field definition objects but clones every row value, so changing a
		// value in the copy leaves this table unchanged.
		ConfigurationTable copy = new ConfigurationTable();
		copy.name = name;
		copy.description = description;
		copy.isMultiRow = isMultiRow;
		copy.isHidden = isHidden;
		copyTo(copy);
		return copy;
	}

	/** Lists the changed attributes, field definitions and values, field by field and row by row. */
	@Override
	public DifferenceCollection getDifferences(IDiffableObject other) {
		DifferenceCollection differences = new DifferenceCollection();
		String type = getClass().getSimpleName();
		differences.setName(name);
		differences.setDescription(type);
		// When other is not a ConfigurationTable, the result is an empty collection that still
		// carries this table's name.
		if (other instanceof ConfigurationTable) {
			ConfigurationTable table = (ConfigurationTable) other;
			differences.checkStringDifference(name, table.name, "name", name, type);
			differences.checkStringDifference(description, table.description, "description", name, type);
			differences.checkStringDifference(String.valueOf(isMultiRow), String.valueOf(table.isMultiRow), "isMultiRow", name, type);
			differences.checkStringDifference(String.valueOf(isHidden), String.valueOf(table.isHidden), "isHidden", name, type);
			// This is the union of both shapes' field names, this table's first, so a field
			// present on only one side shows as text against null.
			LinkedHashSet<String> fieldNames = new LinkedHashSet<String>();
			getDataShape().getFields().forEach(field -> fieldNames.add(field.getName()));
			table.getDataShape().getFields().forEach(field -> fieldNames.add(field.getName()));
			for (String fieldName : fieldNames) {
				differences.checkStringDifference(describe(getDataShape().getFieldDefinition(fieldName)),
						describe(table.getDataShape().getFieldDefinition(fieldName)), "field " + fieldName, name, type);
				// Rows run to the larger row count, and cell gives null past the end. For example,
				// with 1 row here and 2 in the other table, row 1 is reported as null -> value.
				for (int index = 0; index < Math.max(getRowCount(), table.getRowCount()); index++) {
					differences.checkStringDifference(cell(index, fieldName), table.cell(index, fieldName), fieldName + "[" + index + "]", name, type);
				}
			}
		}
		return differences;
	}

	/**
	 * Returns null for a missing field, so a field on only one side still differs. A NUMBER field
	 * with an empty description and a default of 8080 reads "NUMBER  default 8080.0".
	 */
	private static String describe(FieldDefinition field) {
		if (field == null) {
			return null;
		}
		return field.getBaseType() + " " + field.getDescription() + (field.hasDefaultValue() ? " default " + field.getDefaultValue().getStringValue() : "");
	}

	private String cell(int index, String fieldName) {
		// A row past the end, or a row lacking the field, gives null.
		IPrimitiveType value = index < getRowCount() ? getRow(index).getPrimitive(fieldName) : null;
		return value == null ? null : value.getStringValue();
	}
}
