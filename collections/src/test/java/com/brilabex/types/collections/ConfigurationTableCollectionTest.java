/*
 * Tests ConfigurationTableCollection: building it from a JSON definition, writing JSON and XML and
 * reading them back, getting and setting field values, cloning, listing tables, and comparing two
 * collections. Each test starts from tables(), which parses DEFINITION into a single-row settings
 * table and a multi-row, hidden Alarms table, then adds one row to settings. Alarms is left
 * without rows, so tests can check field defaults and the no-data errors.
 */
package com.brilabex.types.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brilabex.diff.Difference;
import com.brilabex.diff.DifferenceCollection;
import com.brilabex.types.ConfigurationTable;
import com.brilabex.types.InfoTable;
import com.brilabex.types.primitives.BooleanPrimitive;
import com.brilabex.types.primitives.NumberPrimitive;
import com.brilabex.types.primitives.StringPrimitive;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Document;

public class ConfigurationTableCollectionTest {
	/**
	 * Written in the relaxed JSON that org.json accepts, with unquoted keys and single quotes;
	 * limit has a default of 3 but note has none.
	 */
	private static final String DEFINITION = "{settings: {name: 'settings', description: 'Server', dataShape: {"
			+ "host: {baseType: 'STRING', defaultValue: 'localhost'}, port: {baseType: 'NUMBER', description: 'TCP port'},"
			+ "secure: {baseType: 'BOOLEAN', defaultValue: true}}},"
			+ "Alarms: {name: 'Alarms', isMultiRow: true, isHidden: true, dataShape: {limit: {baseType: 'INTEGER', defaultValue: 3}, note: {baseType: 'STRING'}}}}";

	/** The tables of DEFINITION, with one row in settings. */
	private static ConfigurationTableCollection tables() throws Exception {
		ConfigurationTableCollection tables = ConfigurationTableCollection.fromJSON(new JSONObject(DEFINITION));
		ValueCollection row = new ValueCollection();
		row.put("host", new StringPrimitive("db"));
		row.put("port", new NumberPrimitive(5432));
		row.put("secure", new BooleanPrimitive(false));
		// Only settings gets a row; the default and error checks below depend on Alarms staying
		// empty.
		tables.getConfigurationTable("settings").addRow(row);
		return tables;
	}

	@Test
	public void readsAndWritesJSON() throws Exception {
		ConfigurationTableCollection tables = tables();
		ConfigurationTable settings = tables.getConfigurationTable("settings");
		assertEquals("Server", settings.getDescription());
		assertEquals("TCP port", settings.getDataShape().getFieldDefinition("port").getDescription());

		JSONObject definition = tables.toJSONDefinition();
		// The definition form leaves out rows, unlike toJSON below, yet keeps field defaults.
		assertFalse(definition.getJSONObject("settings").has("rows"));
		assertEquals("localhost", definition.getJSONObject("settings").getJSONObject("dataShape").getJSONObject("host").get("defaultValue"));
		// Reading a definition back and writing it again must give a similar definition.
		assertTrue(definition.similar(ConfigurationTableCollection.fromJSON(definition).toJSONDefinition()));

		JSONObject json = tables.toJSON();
		assertTrue(new JSONObject("{host: 'db', port: 5432, secure: false}").similar(json.getJSONObject("settings").getJSONArray("rows").get(0)));
		assertTrue(json.getJSONObject("Alarms").getBoolean("isMultiRow"));
		assertEquals(0, ConfigurationTableCollection.fromJSON(new JSONObject()).size());
		// The entry has a dataShape but no name, and reading it is expected to throw.
		assertThrows(Exception.class, () -> ConfigurationTableCollection.fromJSON(new JSONObject("{t: {dataShape: {}}}")));
	}

	@Test
	public void readsBackTheXMLItWrites() throws Exception {
		ConfigurationTableCollection tables = tables();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// toXML builds the element inside the given document, so it must be appended as the root
		// before the document is transformed.
		doc.appendChild(tables.toXML(doc, "ConfigurationTables"));
		StringWriter xml = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));

		// Parsing the written text again makes the read go through serialized XML rather than the
		// same DOM nodes.
		Document read = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.toString().getBytes("UTF-8")));
		ConfigurationTableCollection readTables = ConfigurationTableCollection.fromXML(read.getDocumentElement());
		assertEquals(2, readTables.size());
		assertTrue(tables.toJSON().similar(readTables.toJSON()));
		// The port comes back as the Double 5432.0 although it was added as an int.
		assertEquals(5432.0, readTables.getValue("settings", "port"));
		assertEquals(Boolean.TRUE, readTables.isHidden("Alarms"));
	}

	@Test
	public void readsAndWritesTableValues() throws Exception {
		ConfigurationTableCollection tables = tables();
		assertEquals("db", tables.getValue("settings", "host"));
		// Alarms has no rows, so the value comes from the field's defaultValue of 3, returned as a
		// double.
		assertEquals(3.0, tables.getValue("Alarms", "limit"));
		assertNull(tables.getValue("missing", "host"));
		assertNull(tables.getValue("settings", "missing"));
		// note has no defaultValue, so with no rows there is nothing to return.
		assertNull(tables.getValue("Alarms", "note"));
		// The caller's default of 7 is used only when no value is found; here the field default of
		// 3 wins.
		assertEquals(3.0, tables.getValueWithDefault("Alarms", "limit", 7));
		assertEquals(7, tables.getValueWithDefault("missing", "limit", 7));
		assertEquals(7, tables.getValueWithDefault("settings", "missing", 7));
		assertEquals(7, tables.getValueWithDefault("Alarms", "note", 7));
		assertEquals("db", tables.getPrimitive("settings", "host").getValue());
		// Unlike getValue, getPrimitive does not fall back to the field default.
		assertNull(tables.getPrimitive("Alarms", "limit"));
		assertTrue(tables.isMultiRow("Alarms"));
		assertFalse(tables.isMultiRow("settings"));
		assertFalse(tables.isHidden("missing"));

		// The string "8080" is converted to a number; the port is overwritten with 9090 a few
		// lines later.
		tables.setValue("settings", "port", "8080");
		tables.setValues(Map.of("settings", Map.of("host", "web")));
		tables.setValues("settings", new JSONObject("{secure: 'true'}"));
		tables.setValues(new JSONObject("{settings: {port: 9090}}"));
		// A null map is accepted and changes nothing.
		tables.setValues("settings", (Map<String, Object>) null);
		assertEquals("web", tables.getValue("settings", "host"));
		assertEquals(9090.0, tables.getValue("settings", "port"));
		assertEquals(Boolean.TRUE, tables.getValue("settings", "secure"));

		assertEquals("Table [missing] does not exist", assertThrows(Exception.class, () -> tables.setValue("missing", "port", 1)).getMessage());
		assertEquals("Table [missing] does not exist", assertThrows(Exception.class, () -> tables.setValues("missing", (JSONObject) null)).getMessage());
		assertEquals("Table [settings] does not have a field named [missing]", assertThrows(Exception.class, () -> tables.setValue("settings", "missing", 1)).getMessage());
		// Reading limit gives its default, yet setting it fails because the table has no row to
		// write into.
		assertEquals("Table [Alarms] does not have any data", assertThrows(Exception.class, () -> tables.setValue("Alarms", "limit", 1)).getMessage());
		assertTrue(assertThrows(Exception.class, () -> tables.setValue("settings", "port", null)).getMessage().startsWith("Invalid value specified for field [port]"));
		// A string that isn't a number surfaces as NumberFormatException rather than the
		// invalid-value message.
		assertThrows(NumberFormatException.class, () -> tables.setValue("settings", "port", "soon"));
	}

	@Test
	public void clonesAndListsTables() throws Exception {
		ConfigurationTableCollection tables = tables();
		tables.setName("config");
		// The clone keeps the name and the multi-row flag, and changing its values leaves the
		// original's row untouched.
		ConfigurationTableCollection copy = tables.clone();
		copy.setValue("settings", "host", "copy");
		assertEquals("config", copy.getName());
		assertEquals("db", tables.getValue("settings", "host"));
		assertTrue(copy.isMultiRow("Alarms"));

		InfoTable list = tables.toInfoTable();
		assertEquals(2, list.getRowCount());
		assertEquals("settings", list.getRow(0).getValue("name"));
		// The list holds the same table object, not a copy.
		assertSame(tables.getConfigurationTable("settings"), list.getRow(0).getValue("configurationData"));
	}

	@Test
	public void listsTablesAddedRemovedAndChanged() throws Exception {
		ConfigurationTableCollection tables = tables();
		ConfigurationTableCollection other = tables.clone();
		// other now differs in three ways: Alarms removed, one port value changed, and a new table
		// named extra.
		other.remove("Alarms");
		other.setValue("settings", "port", 1);
		other.putAll(ConfigurationTableCollection.fromJSON(new JSONObject("{extra: {name: 'extra'}}")));

		DifferenceCollection differences = tables.getDifferences(other);
		// The differences come in the order change, remove, add.
		assertEquals(3, differences.size());
		assertEquals(Difference.DiffType.CHANGE, differences.get(0).getDiffType());
		// The change text gives the field, the row index and old -> new, with both numbers as
		// doubles.
		assertTrue(differences.get(0).toString().contains("port[0]: 5432.0 -> 1.0"));
		assertEquals(Difference.DiffType.REMOVE, differences.get(1).getDiffType());
		// A removed table is reported with the original collection's object, an added one with the
		// other collection's object.
		assertSame(tables.get("Alarms"), differences.get(1).getItem());
		assertEquals(Difference.DiffType.ADD, differences.get(2).getDiffType());
		assertSame(other.get("extra"), differences.get(2).getItem());
		assertTrue(tables.getDifferences(tables.clone()).isEmpty());
	}

	@Test
	public void listsNamesInOrder() throws Exception {
		ConfigurationTableCollection tables = tables();
		InfoTable names = tables.getNamesAsInfoTable();
		assertEquals("Alarms", names.getRow(0).getValue("name"));
		assertEquals("Server", names.getRow(1).getValue("description"));
		// With a limit of 1 the single row is settings, not Alarms, which heads the unlimited
		// list.
		InfoTable first = tables.getNamesAsInfoTable(1);
		assertEquals(1, first.getRowCount());
		assertEquals("settings", first.getRow(0).getValue("name"));
		ArrayList<ConfigurationTable> ordered = tables.getOrderedList();
		assertEquals("Alarms", ordered.get(0).getName());
		assertEquals("settings", ordered.get(1).getName());
	}
}
