/*
 * Tells whether a string is neither null nor of length zero.
 */
package com.brilabex.common.utils;

public final class StringUtilities {
	private StringUtilities() {
	}

	public static boolean isNonEmpty(String value) {
		return value != null && !value.isEmpty();
	}
}
