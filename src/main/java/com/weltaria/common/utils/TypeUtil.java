/*
 * Converts loosely typed values to strings, ints and booleans. Null becomes an empty string, and
 * text that does not parse returns the caller's default.
 */
package com.weltaria.common.utils;

public class TypeUtil {
	public static String ObjectToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static int ObjectToIntDef(Object obj, int def) {
		try {
			return Integer.parseInt(ObjectToString(obj).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean ObjectToBooleanDef(Object obj, boolean def) {
		String value = ObjectToString(obj).trim();
		// Only true or false, in any case, count. Text such as "yes" or "1" returns def.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			return Boolean.parseBoolean(value);
		}
		return def;
	}
}
