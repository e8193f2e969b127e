/*
 * Holds configuration tables by name and treats each table's first row as a property store.
 * getValue and getPrimitive read row 0; setValue converts a value to the field's base type and
 * writes it into the primitive already in row 0; the setValues overloads pass map or JSON input to
 * setValue one property at a time. When a table has no rows, reads fall back to the field's
 * default value, or to null or the caller's default, while writes throw. The collection also
 * converts to and from XML and JSON, builds a name/data InfoTable, copies itself with clone, and
 * adds per-table differences to the inherited name and description comparison.
 */
package com.brilabex.types.collections;

import com.brilabex.common.utils.JSONUtilities;
import com.brilabex.common.utils.XMLUtilities;
import com.brilabex.diff.DifferenceCollection;
import com.brilabex.diff.IDiffableObject;
import com.brilabex.metadata.FieldDefinition;
import com.brilabex.metadata.annotations.BrilabexExtensionApiClass;
import com.brilabex.metadata.annotations.BrilabexExtensionApiMethod;
import com.brilabex.relationships.RelationshipTypes;
import com.brilabex.types.BaseTypes;
import com.brilabex.types.ConfigurationTable;
import com.brilabex.types.InfoTable;
import com.brilabex.types.primitives.IPrimitiveType;
import com.brilabex.types.primitives.InfoTablePrimitive;
import com.brilabex.types.primitives.StringPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@BrilabexExtensionApiClass(
		since = {6, 6}
	)

public final class ConfigurationTableCollection extends NamedObjectCollection<ConfigurationTable> {

	@BrilabexExtensionApiMethod(since = {6, 6})
	public ConfigurationTable getConfigurationTable(String tableName){
		return this.get(tableName);
	}

	@BrilabexExtensionApiMethod(since = {6, 6})
	public Object getValue(String tableName, String propertyName) {
		InfoTable table = getConfigurationTable(tableName);
		if(table == null)
			return null;

		// A field missing from the data shape returns null before the rows are consulted, so to
		// the caller an absent field and a null value look the same.
		if(table.getDataShape().getFieldDefinition(propertyName) == null)
			return null;

		// With no rows, the field's default value is returned when one is defined, else null.
		if(table.getRowCount() <= 0 && table.getDataShape().getFieldDefinition(propertyName).getDefaultValue() != null) {
			return table.getDataShape().getFieldDefinition(propertyName).getDefaultValue().getValue();
		}
		if(table.getRowCount() <= 0)
			return null;
		// Only row 0 is read, even for a multi-row table.
		return table.getRow(0).getValue(propertyName);
	}

	@BrilabexExtensionApiMethod(since = {6, 6})
	public Object getValueWithDefault(String tableName, String propertyName, Object defaultValue) {
		InfoTable table = getConfigurationTable(tableName);
		if(table == null)
			return defaultValue;
		
		if(table.getDataShape().getFieldDefinition(propertyName) == null)
			return defaultValue;
		// The field default applies only when the table has no rows; with no rows and no field default,
		// or a null in row 0, the caller's defaultValue is returned.
		if(table.getRowCount() <= 0 && table.getDataShape().getFieldDefinition(propertyName).hasDefaultValue()) {
			return table.getDataShape().getFieldDefinition(propertyName).getDefaultValue().getValue();
		}
		if(table.getRowCount() <= 0)
			return defaultValue;
		// When row 0 holds null for the field, the caller's defaultValue is returned instead.
		Object value = table.getRow(0).getValue(propertyName);
		if(value==null)
			value = defaultValue;
		return value;
	}
	
	@BrilabexExtensionApiMethod(since = {6, 6})
	public Boolean isMultiRow(String tableName) {
		ConfigurationTable table = getConfigurationTable(tableName);
		// An unknown table reads as single-row rather than failing.
		if(table==null)
			return false;
		return table.isMultiRow();
	}

	@BrilabexExtensionApiMethod(since = {7, 4})
	public Boolean isHidden(String tableName) {
		ConfigurationTable table = getConfigurationTable(tableName);
		// An unknown table reads as not hidden.
		if(table == null)
			return false;
		return table.isHidden();
	}

	@BrilabexExtensionApiMethod(since = {6, 6})
	public IPrimitiveType getPrimitive(String tableName, String propertyName) {
		// Unlike getValue, no field default is consulted: an unknown or empty table yields null,
		// and the field lookup is left to the row's getPrimitive.
		InfoTable table = getConfigurationTable(tableName);
		if(table == null)
			return null;
		if(table.getRowCount() <= 0)
			return null;
		return table.getRow(0).getPrimitive(propertyName);
	}

	@BrilabexExtensionApiMethod(since = {6, 6})
	public void setValue(String tableName, String propertyName, Object value) throws Exception{
		// Checks run in order: the table exists, has a row, and its row 0 has the field. Each
		// check throws its own message, and nothing is written until all three pass.
		InfoTable table = getConfigurationTable(tableName);
		if(table != null){
			if(table.getRowCount() > 0){
				// The row's primitive also serves as the field-existence check, since null here
				// means the row has no such field.
				IPrimitiveType rawValue = table.getRow(0).getPrimitive(propertyName);
				if(rawValue != null){
					IPrimitiveType primitiveValue = BaseTypes.ConvertToPrimitive(value, table.getDataShape().getFieldDefinition(propertyName).getBaseType());
					// A value that converts to null is rejected because table rows do not hold
					// null field values.
					if(null == primitiveValue){
						throw new Exception("Invalid value specified for field [" + propertyName + "] of table [" + tableName + "]. That is, tables do not support null field values.");
					}
					
					// The converted value is written into the primitive obtained from the row
					// rather than put back into the row.
					rawValue.setValue(primitiveValue.getValue());
				}else{
					throw new Exception("Table [" + tableName + "] does not have a field named [" + propertyName + "]");
				}
			}else{
				throw new Exception("Table [" + tableName + "] does not have any data");
			}
		}else{
			throw new Exception("Table [" + tableName + "] does not exist");
		}
	}
	
	// A null map does nothing. The first failing property stops the loop, and tables already
	// processed keep their updates.
	public void setValues(Map<String, Map<String, Object>> propertyMapsByTableName) throws Exception{
		if(null != propertyMapsByTableName){
			Iterator<Map.Entry<String, Map<String, Object>>> tableNamesIterator = propertyMapsByTableName.entrySet().iterator();
			while(tableNamesIterator.hasNext()){
				Map.Entry<String, Map<String, Object>> entry = tableNamesIterator.next();
				String tableName = entry.getKey();
				Map<String, Object> propertyValuesByName = entry.getValue();
				this.setValues(tableName, propertyValuesByName);
			}
		}
	}
	
	public void setValues(String tableName, Map<String, Object> propertyValuesByName) throws Exception{
		// The table must exist even when the property map is null or empty, in which case nothing
		// is written.
		if(null != this.get(tableName)){
			if(null != propertyValuesByName){
				Iterator<Map.Entry<String, Object>> propertyNamesIterator = propertyValuesByName.entrySet().iterator();
				while(propertyNamesIterator.hasNext()){
					Map.Entry<String, Object> entry = propertyNamesIterator.next();
					String propertyName = entry.getKey();
					Object propertyValue = entry.getValue();
					this.setValue(tableName, propertyName, propertyValue);
				}
			}
		}else{
			throw new Exception("Table [" + tableName + "] does not exist");
		}
	}
	
	// Each JSON property value is passed to setValue as returned by JSONObject.get, and conversion
	// is left to setValue.
	public void setValues(String tableName, JSONObject properties) throws Exception{
		if(null != this.get(tableName)){
			if(null != properties){
				Iterator<String> propertyNamesIterator = properties.keys();
				while(propertyNamesIterator.hasNext()){
					String propertyName = propertyNamesIterator.next();
					Object propertyValue = null;
					if(null != propertyName){
						propertyValue = properties.get(propertyName);
					}
					
					this.setValue(tableName, propertyName, propertyValue);
				}
			}
		}else{
			throw new Exception("Table [" + tableName + "] does not exist");
		}
	}
	
	// Each top-level value must be a JSONObject, because getJSONObject throws for any other kind
	// of value.
	public void setValues(JSONObject propertiesByTableName) throws Exception{
		if(null != propertiesByTableName){
			Iterator<String> tableNamesIterator = propertiesByTableName.keys();
			while(tableNamesIterator.hasNext()){
				String tableName = tableNamesIterator.next();
				JSONObject propertyValuesByName = null;
				if(null != tableName){
					propertyValuesByName = propertiesByTableName.getJSONObject(tableName);
				}
				
				this.setValues(tableName, propertyValuesByName);
			}
		}
	}

	@Override
	public ConfigurationTableCollection clone () {
		// The copy holds a clone of each table, keyed by the table's own name rather than by the
		// key it had in this collection.
		ConfigurationTableCollection copy = new ConfigurationTableCollection();
		copy.setName(getName());
		copy.setDescription(getDescription());
		for(ConfigurationTable table : this.values()) {
			copy.put(table.getName(), table.clone());
		}
		return copy;
	}

	// Builds one row per configuration table, with the table itself nested as an INFOTABLE value;
	// any exception during building yields null rather than a partial table.
	public InfoTable toInfoTable() {

		try {
			InfoTable it = new InfoTable();
			it.addField(new FieldDefinition("name", BaseTypes.STRING));
			it.addField(new FieldDefinition("configurationData", BaseTypes.INFOTABLE));
			for (ConfigurationTable infoTable : this.values()) {
				ValueCollection values = new ValueCollection();
				values.put("name", new StringPrimitive(infoTable.getName()));
				values.put("configurationData", new InfoTablePrimitive(infoTable));
				it.addRow(values);
			}

			return it;
		}
		catch(Exception ex){
			return null;
		}
	}

	public static ConfigurationTableCollection fromXML( Element element) throws Exception {
		ConfigurationTableCollection configurationData = new ConfigurationTableCollection();

		// Tables are keyed by the element's name attribute rather than the parsed table's name,
		// and any table for which fromXML returns null is skipped.
		ArrayList<Element> alConfigurationTables = XMLUtilities.getChildElementsByTagName(element, RelationshipTypes.BrilabexRelationshipTypes.ConfigurationTable.name());
		for (Element eTable : alConfigurationTables) {
			String tableName = eTable.getAttribute("name");
			ConfigurationTable table = ConfigurationTable.fromXML(eTable);

			if (table != null) {
				configurationData.put(tableName, table);
			}
		}
		return configurationData;
	}

	public Element toXML(Document doc, String name) throws Exception {
		Element eInfoTables = doc.createElement(name);
		// Tables are written in getOrderedList's case-insensitive name order rather than map
		// order.
		for (ConfigurationTable item : this.getOrderedList()) {
			Element eInfoTable = item.toXML(doc, RelationshipTypes.BrilabexRelationshipTypes.ConfigurationTable.name());
			eInfoTables.appendChild(eInfoTable);
		}
		return eInfoTables;
	}

	public static ConfigurationTableCollection fromJSON(JSONObject jsonObject) throws Exception{
		/*	Input JSON in definition form
			{
				tableName1: {
					isMultiRow: IsMultirow,
					dataShape: {
						propertyName: {
							baseType: TYPE,
							description: DESCRIPTION,
							defaultValue: Defaultvalue
						}
					}
				}

			}
		 */
		ConfigurationTableCollection configurationData = new ConfigurationTableCollection();
		if(jsonObject != null){
			// JSONObject.getNames returns null for an empty object, hence the null check below.
			String[] keyNames = JSONObject.getNames(jsonObject);
			if(keyNames != null){
				for(String key : keyNames){
					// Each value must be a JSONObject, and the parsed table is keyed by its own
					// name rather than by the JSON key.
					JSONObject jsonTable = jsonObject.getJSONObject(key);

					ConfigurationTable table = ConfigurationTable.fromJSON(jsonTable);
					if(table != null){
						configurationData.put(table.getName(), table);
					}
				}
			}
		}
		return configurationData;
	}
	/**
	 * Sends a json form of the Config table ( in tableForm )
	 */
	public JSONObject toJSON() throws Exception {
		// Keys are table names and values use each table's toJSON form; the order follows values()
		// iteration.
		JSONObject jsonTables = JSONUtilities.createJSON();
		
		for(ConfigurationTable table : this.values()){
			JSONObject jsonTable = table.toJSON();
			jsonTables.put(table.getName(), jsonTable);
		}
		
		return jsonTables;
	}
	
	/**
	 * Sends a json form of the Config table ( in tableDefinition form )
	 */
	public JSONObject toJSONDefinition() throws Exception {
		JSONObject jsonTables = JSONUtilities.createJSON();
		
		for(ConfigurationTable table : this.values()){
			JSONObject jsonTable = table.toJSONDefinition();
			jsonTables.put(table.getName(), jsonTable);
		}
		
		return jsonTables;
	}
	
	@Override
	public DifferenceCollection getDifferences(IDiffableObject other) {
		// Starts from the inherited name and description comparison; per-table ADD, REMOVE and
		// change entries are added only when the other side is also a
		// ConfigurationTableCollection.
		DifferenceCollection difference = super.getDifferences(other);
		if(other instanceof ConfigurationTableCollection) {
			difference.addAll(getCollectionDifferences((ConfigurationTableCollection) other));
		}
		return difference;
	}
	
}
