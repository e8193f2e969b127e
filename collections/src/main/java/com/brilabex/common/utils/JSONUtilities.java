/*
 * Gives a new, empty org.json JSONObject, which InfoTable and ConfigurationTable build on.
 */
package com.brilabex.common.utils;

import org.json.JSONObject;

public final class JSONUtilities {
	private JSONUtilities() {
	}

	public static JSONObject createJSON() {
		return new JSONObject();
	}
}
