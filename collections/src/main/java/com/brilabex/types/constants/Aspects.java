package com.brilabex.types.constants;

import com.brilabex.types.BaseTypes;

import java.util.Map;

/**
 * The known aspects and the base type of their values.
 */
public final class Aspects {
	public static final Map<String, BaseTypes> ALL_ASPECTS = Map.of(
			"defaultValue", BaseTypes.STRING,
			"dataChangeType", BaseTypes.STRING,
			"dataChangeThreshold", BaseTypes.NUMBER,
			"cacheTime", BaseTypes.NUMBER,
			"isPersistent", BaseTypes.BOOLEAN,
			"isReadOnly", BaseTypes.BOOLEAN,
			"isLogged", BaseTypes.BOOLEAN);

	private Aspects() {
	}

	/** A type-specific aspect takes the base type of what it belongs to, such as a field's default. */
	public static boolean isTypeSpecific(String aspectName) {
		return "defaultValue".equals(aspectName);
	}

	/** The registered type, or STRING for an aspect that is not registered. */
	public static BaseTypes getAspectType(String aspectName) {
		return ALL_ASPECTS.getOrDefault(aspectName, BaseTypes.STRING);
	}
}
