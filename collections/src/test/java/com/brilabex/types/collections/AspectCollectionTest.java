/*
 * Checks AspectCollection through its public methods: reading from string, array and JSON forms,
 * the typed getters, writing back out, and filter matching. Each test builds its own collections,
 * so no state is shared between them. The expectations pin down the conversion rules. Registered
 * aspects take their type from Aspects, defaultValue takes the base type the caller passes, and
 * unregistered names stay strings.
 */
package com.brilabex.types.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brilabex.types.BaseTypes;
import com.brilabex.types.InfoTable;
import com.brilabex.types.primitives.InfoTablePrimitive;
import com.brilabex.types.primitives.NumberPrimitive;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.StringWriter;

import org.json.JSONObject;
import org.junit.Test;

public class AspectCollectionTest {

	@Test
	public void readsSerializedFormsIntoTheRegisteredTypes() throws Exception {
		// "unit:a:b" splits only at its first ':', giving "a:b", and the bare isLogged reads as
		// true.
		AspectCollection fromString = AspectCollection.fromString("isLogged;cacheTime:5;dataChangeType:always;unit:a:b");
		assertEquals(Boolean.TRUE, fromString.getValue("isLogged"));
		assertEquals(5.0, fromString.getValue("cacheTime"));
		assertEquals("always", fromString.getValue("dataChangeType"));
		assertEquals("a:b", fromString.getValue("unit"));

		// defaultValue follows the NUMBER argument, giving 7.0, while "FALSE" still reads as false
		// because Boolean.valueOf ignores case.
		AspectCollection fromArray = AspectCollection.fromArray(new String[] {"defaultValue:7", "isReadOnly:FALSE", "isLogged"}, BaseTypes.NUMBER);
		assertEquals(7.0, fromArray.getValue("defaultValue"));
		assertEquals(Boolean.FALSE, fromArray.getValue("isReadOnly"));
		// Unlike fromString, a bare name here is held as an empty string.
		assertEquals("", fromArray.getValue("isLogged"));
		// A bare defaultValue gives 0.0, the same value BaseTypes.GetDefault returns for NUMBER.
		assertEquals(0.0, AspectCollection.fromArray(new String[] {"defaultValue"}, BaseTypes.NUMBER).getValue("defaultValue"));

		// The JSON number 3 becomes the text "3" under STRING. The text '2.5' becomes 2.5 for the
		// NUMBER aspect, and JSON null yields no value.
		AspectCollection fromJSON = AspectCollection.fromJSON(new JSONObject("{defaultValue: 3, dataChangeThreshold: '2.5', isPersistent: null}"), BaseTypes.STRING);
		assertEquals("3", fromJSON.getValue("defaultValue"));
		assertEquals(2.5, fromJSON.getValue("dataChangeThreshold"));
		assertNull(fromJSON.getValue("isPersistent"));
	}

	@Test
	public void reportsAValueThatDoesNotConvert() {
		Exception error = assertThrows(Exception.class, () -> AspectCollection.fromString("isLogged;cacheTime:soon"));
		// The message names the whole failing segment after "Error parsing aspect : ".
		assertEquals("Error parsing aspect : cacheTime:soon", error.getMessage());
		assertThrows(Exception.class, () -> AspectCollection.fromArray(new String[] {"defaultValue:x"}, BaseTypes.NUMBER));
		assertThrows(Exception.class, () -> AspectCollection.fromJSON(new JSONObject("{cacheTime: 'x'}"), BaseTypes.STRING));
	}

	@Test
	public void typedReadsGiveTheDefaultForAMissingOrOtherType() {
		AspectCollection aspects = new AspectCollection();
		aspects.setIntegerAspect("cacheTime", 3);
		aspects.setDoubleAspect("dataChangeThreshold", 3.7);
		aspects.setStringAspect("dataChangeType", "VALUE");
		aspects.setBooleanAspect("isLogged", true);
		InfoTable table = new InfoTable();
		aspects.put("table", new InfoTablePrimitive(table));

		// The typed getters cross number kinds: the Integer 3 reads back as the Double 3.0, and
		// 3.7 truncates to 3 as an Integer and as a Long.
		assertEquals(Double.valueOf(3), aspects.getDoubleAspect("cacheTime"));
		assertEquals(Integer.valueOf(3), aspects.getIntegerAspect("dataChangeThreshold"));
		assertEquals(Long.valueOf(3), aspects.getLongAspect("dataChangeThreshold"));
		assertEquals(Boolean.TRUE, aspects.getBooleanAspect("isLogged"));
		// Text that is not a boolean reads as FALSE, while a non-number read as an Integer gives
		// null (next lines).
		assertEquals(Boolean.FALSE, aspects.getBooleanAspect("dataChangeType"));
		assertEquals(Long.valueOf(9), aspects.getLongAspect("missing", 9L));
		assertNull(aspects.getIntegerAspect("dataChangeType"));
		assertEquals("true", aspects.getStringAspect("isLogged"));
		// The getter returns the stored table object itself, not a copy.
		assertSame(table, aspects.getInfoTableAspect("table"));
		assertNull(aspects.getInfoTableAspect("isLogged"));
		assertTrue(aspects.hasAspect("cacheTime"));
		assertFalse(aspects.hasAspect("missing"));

		// This stays null until a defaultValue aspect is put.
		assertNull(aspects.getDefaultValueAspect());
		aspects.put("defaultValue", new NumberPrimitive(1.5));
		assertEquals(1.5, aspects.getDefaultValueAspect().getValue());
		// The requested type converts only the type-specific defaultValue, 1.5 to 1. cacheTime and
		// dataChangeType keep their stored values whatever type is asked for.
		assertEquals(Integer.valueOf(1), aspects.getValue("defaultValue", BaseTypes.INTEGER));
		assertEquals(3.0, aspects.getValue("cacheTime", BaseTypes.STRING));
		assertEquals("VALUE", aspects.getValue("dataChangeType", BaseTypes.BOOLEAN));
		assertNull(aspects.getValue("other", BaseTypes.LONG));
	}

	@Test
	public void writesTheFormsItReads() throws Exception {
		AspectCollection aspects = AspectCollection.fromString("isLogged;cacheTime:5;dataChangeType:always");
		// Numbers are written in Double form, so 5 becomes 5.0, and the bare isLogged is written
		// as isLogged:true. Reading that text back reproduces it exactly.
		assertEquals("isLogged:true;cacheTime:5.0;dataChangeType:always", aspects.toString());
		assertEquals(aspects.toString(), AspectCollection.fromString(aspects.toString()).toString());
		assertTrue(new JSONObject("{isLogged: true, cacheTime: 5, dataChangeType: 'always'}").similar(aspects.toJSON()));

		StringWriter written = new StringWriter();
		JsonGenerator generator = new JsonFactory().createGenerator(written);
		// writeToGenerator writes an "aspects" field into an object the caller has opened, so the
		// test opens and closes one around it.
		generator.writeStartObject();
		aspects.writeToGenerator(generator);
		generator.writeEndObject();
		// Closing flushes the generator into the writer before its text is read.
		generator.close();
		assertEquals("{\"aspects\":{\"isLogged\":true,\"cacheTime\":5.0,\"dataChangeType\":\"always\"}}", written.toString());

		// The clone copies each primitive, so setting 9 (stored as 9.0) on the copy leaves the
		// original at 5.0.
		AspectCollection copy = aspects.clone();
		copy.getAspect("cacheTime").setValue(9);
		assertEquals(5.0, aspects.getValue("cacheTime"));
		assertEquals(9.0, copy.getValue("cacheTime"));
	}

	@Test
	public void matchesAlternativesAndNegations() throws Exception {
		AspectCollection aspects = AspectCollection.fromString("dataChangeType:VALUE;isLogged");
		// A null filter and an empty filter both match everything.
		assertTrue(aspects.matches(null));
		assertTrue(aspects.matches(new AspectCollection()));
		// In a filter value, ';' separates alternatives and any one of them may match; a leading
		// '!' negates the alternative.
		assertTrue(aspects.matches(filter("dataChangeType", "ALWAYS;VALUE")));
		assertFalse(aspects.matches(filter("dataChangeType", "ALWAYS")));
		assertTrue(aspects.matches(filter("dataChangeType", "!ALWAYS")));
		assertFalse(aspects.matches(filter("dataChangeType", "!VALUE")));
		// The boolean aspect is matched against the filter text "true".
		assertTrue(aspects.matches(filter("isLogged", "true")));
		// An aspect missing from the collection fails even a negated filter.
		assertFalse(aspects.matches(filter("unit", "!x")));
	}

	private static AspectCollection filter(String name, String value) {
		AspectCollection filter = new AspectCollection();
		// The filter value is kept as plain text, so its ';' and '!' reach matches unchanged.
		filter.setStringAspect(name, value);
		return filter;
	}
}
