package telbeno.filesaver;

import java.util.LinkedHashMap;

/**
 * A named group of entries in a FileHandler's file; values are kept as text.
 */
public class TagHandler {

	public TagHandler(String name) {
		this.name = name;
		entries = new LinkedHashMap<String, String> ();
	}
	public String name;
	LinkedHashMap<String, String> entries;

	public void addInt(String key, int value) {
		entries.put(key, value + "");
	}
	public void addString(String key, String value) {
		entries.put(key, value);
	}
	/**
	 * Throws when the key is missing or its value is not a number.
	 */
	public int getInt(String key) {
		return Integer.parseInt(getString(key));
	}
	/**
	 * Throws when the key is missing.
	 */
	public String getString(String key) {
		String value = entries.get(key);
		if (value == null) {
			throw new IllegalArgumentException("no entry " + key + " in tag " + name);
		}
		return value;
	}
}
