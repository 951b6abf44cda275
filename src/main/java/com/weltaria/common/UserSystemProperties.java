/*
 * Looks up SystemProperties.getInt by reflection on every call and invokes it as a static method.
 * Any failure, such as a missing class or method, is logged at debug level and returns def.
 */
package com.weltaria.common;

import java.lang.reflect.Method;

/** Reads android.os.SystemProperties, a hidden API, by reflection. */
public class UserSystemProperties {
	public static int getInt(String key, int def) {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("getInt", String.class, int.class);
			return (Integer) get.invoke(systemProperties, key, def);
		} catch (Throwable e) {
			UserApp.LogD("SystemProperties.getInt " + key + " Exception");
		}
		return def;
	}
}
