/*
 * Builds sample data and prints what each library call gives. An aspect string is parsed, read as
 * a typed value and matched against a negated filter. Two configuration tables are read from their
 * JSON definition, given a row, copied and then changed. The tables are written to XML and read
 * back, and the copy is compared with the changed tables.
 */
package com.brilabex.example;

import com.brilabex.types.BaseTypes;
import com.brilabex.types.collections.AspectCollection;
import com.brilabex.types.collections.ConfigurationTableCollection;
import com.brilabex.types.collections.ValueCollection;
import com.brilabex.types.primitives.NumberPrimitive;
import com.brilabex.types.primitives.StringPrimitive;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Shows the library's collections on data it makes: aspects read and written, configuration
 * tables read from their definition, given values, saved and compared.
 */
public class CollectionsExample {
	public static void main(String[] args) throws Exception {
		// Segments split on ';' and name from value on the first ':'. A bare name such as isLogged
		// reads as true, and cacheTime, a registered NUMBER aspect, holds 5.0.
		AspectCollection aspects = AspectCollection.fromString("isLogged;cacheTime:5;dataChangeType:VALUE");
		System.out.println("aspects: " + aspects + " as JSON " + aspects.toJSON());
		System.out.println("cacheTime as integer: " + aspects.getIntegerAspect("cacheTime"));
		AspectCollection filter = new AspectCollection();
		// The '!' negates, so any dataChangeType other than NEVER matches, VALUE among them.
		filter.setStringAspect("dataChangeType", "!NEVER");
		System.out.println("dataChangeType is not NEVER: " + aspects.matches(filter));
		// The NUMBER type applies only to defaultValue, giving 10.0; isReadOnly keeps its
		// registered BOOLEAN type and reads as false.
		System.out.println("field aspects: " + AspectCollection.fromArray(new String[] {"defaultValue:10", "isReadOnly:false"}, BaseTypes.NUMBER));

		// Each table definition gives a name, flags and a data shape; rows are not part of this
		// form.
		ConfigurationTableCollection tables = ConfigurationTableCollection.fromJSON(new JSONObject(
				"{connection: {name: 'connection', description: 'Where to connect', dataShape: {"
						+ "host: {baseType: 'STRING', defaultValue: 'localhost'}, port: {baseType: 'NUMBER', defaultValue: 8080}}},"
						+ "limits: {name: 'limits', isMultiRow: true, dataShape: {maximum: {baseType: 'NUMBER', defaultValue: 100}}}}"));
		System.out.println("port before any row: " + tables.getValue("connection", "port"));
		// The row's values match the field types: port is a NUMBER field, and NumberPrimitive
		// stores 8080 as 8080.0.
		ValueCollection row = new ValueCollection();
		row.put("host", new StringPrimitive("localhost"));
		row.put("port", new NumberPrimitive(8080));
		tables.getConfigurationTable("connection").addRow(row);
		// The copy is taken before setValue, so the comparison on the last line is made against
		// the state before the port change.
		ConfigurationTableCollection saved = tables.clone();
		tables.setValue("connection", "port", "9090");
		System.out.println("port after setValue: " + tables.getValue("connection", "port"));
		System.out.println("tables: " + tables.toJSON());
		System.out.println("names: " + tables.getNamesAsInfoTable().toJSON().getJSONArray("rows"));

		// The empty document only creates the elements that toXML builds.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ConfigurationTableCollection fromXML = ConfigurationTableCollection.fromXML(tables.toXML(doc, "ConfigurationTables"));
		System.out.println("port read back from XML: " + fromXML.getValue("connection", "port"));
		System.out.println("changes since the copy: " + saved.getDifferences(tables));
	}
}
