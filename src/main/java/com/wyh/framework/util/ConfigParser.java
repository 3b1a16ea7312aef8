/*
 * Splits an online-parameter string of brace blocks into a map of keys to values, trimming both
 * sides of each pair.
 */
package com.wyh.framework.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads online parameters written as "{key=value}{key2=value2}".
 */
public class ConfigParser {

	/**
	 * Parses "{key=value}{key2=value2}" blocks into a map. Text outside braces is ignored, and a
	 * block with no "=" after its first character is dropped. Null or blank gives an empty map.
	 */
	public static Map<String, String> parse(String config) {
		Map<String, String> params = new HashMap<String, String>();
		if (config == null || "".equals(config.trim())) {
			return params;
		}
		config = config.trim();
		int startIndex = -1;
		int endIndex = -1;
		// Each pass takes the first '{' and the first '}', then drops everything up to that '}'.
		while ((startIndex = config.indexOf('{')) >= 0
				&& (endIndex = config.indexOf('}')) > 0) {
			String varConfig = config.substring(startIndex + 1, endIndex);
			if (varConfig != null && varConfig.indexOf("=") > 0) {
				int index = varConfig.indexOf("=");
				String key = varConfig.substring(0, index).trim();
				String value = varConfig.substring(index + 1).trim();
				// A later block with the same key replaces an earlier one, so "{exe=on}…{exe=1}"
				// gives exe=1.
				params.put(key, value);
			}
			config = config.substring(endIndex + 1);
		}
		return params;
	}
}
