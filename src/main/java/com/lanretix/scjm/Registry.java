package com.lanretix.scjm;

import java.util.Hashtable;

/**
 * The registry of a node: remote objects and arrived agents by name, in memory. KAgent keeps it as
 * its disk manager, to drop the stored copy of an agent that moves away.
 */
class Registry {
	private Hashtable table = new Hashtable();
	private int lastName = 0;

	/**
	 * Stores value under key, replacing what was there.
	 */
	synchronized void put(String key, Object value) {
		table.put(key, value);
	}

	/**
	 * Removes what is stored under key, and returns it, or null when there was nothing.
	 */
	synchronized Object remove(String key) {
		return key == null ? null : table.remove(key);
	}

	synchronized Object get(String key) {
		return key == null ? null : table.get(key);
	}

	/**
	 * Stores value under a new name, and returns the name.
	 */
	synchronized String add(Object value) {
		String name;
		do {
			name = "obj" + (++lastName);
		} while (table.containsKey(name));
		table.put(name, value);
		return name;
	}

	Registry() {
	}
}
