// Stand-in for the MobTools library: com.mob.tools.utils.ReflectHelper (classes registered under short names).
package com.mob.tools.utils;

import java.util.HashMap;

public class ReflectHelper {
	private static final HashMap<String, Class<?>> CLASSES = new HashMap<>();

	public interface ReflectRunnable {
		Object run(Object arg);
	}

	/** Loads the class and registers it under the name; returns the name. Throws when there is no such class. */
	public static synchronized String importClass(String name, String className) throws Throwable {
		CLASSES.put(name, Class.forName(className));
		return name;
	}
}
