package com.brilabex.types;

import com.brilabex.types.primitives.BooleanPrimitive;
import com.brilabex.types.primitives.IPrimitiveType;
import com.brilabex.types.primitives.InfoTablePrimitive;
import com.brilabex.types.primitives.NumberPrimitive;
import com.brilabex.types.primitives.StringPrimitive;

import org.json.JSONObject;

/**
 * The base types a value can have, and the conversions into their primitives.
 */
public enum BaseTypes {
	BOOLEAN, NUMBER, INTEGER, LONG, STRING, INFOTABLE;

	/**
	 * Turns text, a number, a boolean or a JSON value into the primitive of baseType. Null and
	 * JSON null give null; text that is not a number throws for the number types, and any value
	 * that is not an InfoTable throws for INFOTABLE.
	 */
	public static IPrimitiveType ConvertToPrimitive(Object value, BaseTypes baseType) throws Exception {
		if (JSONObject.NULL.equals(value)) {
			return null;
		}
		switch (baseType) {
			case BOOLEAN:
				return new BooleanPrimitive(value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString().trim()));
			case NUMBER:
			case INTEGER:
			case LONG:
				return new NumberPrimitive(value instanceof Number ? (Number) value : Double.valueOf(value.toString().trim()));
			case INFOTABLE:
				return new InfoTablePrimitive((InfoTable) value);
			default:
				return new StringPrimitive(value.toString());
		}
	}

	public static IPrimitiveType GetDefault(BaseTypes baseType) {
		switch (baseType) {
			case BOOLEAN:
				return new BooleanPrimitive(false);
			case NUMBER:
			case INTEGER:
			case LONG:
				return new NumberPrimitive(0);
			case INFOTABLE:
				return new InfoTablePrimitive(new InfoTable());
			default:
				return new StringPrimitive("");
		}
	}
}
