/*
 * Wraps an InfoTable as an INFOTABLE value, so a table can sit in a row or an aspect.
 */
package com.brilabex.types.primitives;

import com.brilabex.types.BaseTypes;
import com.brilabex.types.InfoTable;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

/**
 * An InfoTable as a value; its string and JSON forms are the table's JSON.
 */
public class InfoTablePrimitive implements IPrimitiveType {
	private InfoTable value;

	public InfoTablePrimitive(InfoTable value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = (InfoTable) value;
	}

	public BaseTypes getBaseType() {
		return BaseTypes.INFOTABLE;
	}

	public InfoTablePrimitive clone() {
		// The copy goes through InfoTable.clone, so the new table's row values are separate
		// objects.
		return new InfoTablePrimitive(value.clone());
	}

	@Override
	public String getStringValue() {
		// The string form is the table's full JSON text; XML output and difference checks use it.
		return value.toJSON().toString();
	}

	@Override
	public void writeToGenerator(JsonGenerator generator) throws IOException {
		// The raw write inserts the JSON text unquoted, so the table appears as a nested object,
		// not as a string.
		generator.writeRawValue(getStringValue());
	}
}
