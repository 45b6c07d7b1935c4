/* Stand-in for the Bukkit server API: a YAML file read with SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private Object root = new HashMap<String, Object> ();

	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			root = new Yaml().load(in);
		}
	}
	/**
	 * Walks the nested maps along the dotted path; a missing key is false.
	 */
	public boolean getBoolean(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return Boolean.TRUE.equals(node);
	}
}
