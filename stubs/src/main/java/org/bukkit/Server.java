/* Stand-in for the Bukkit server API: one plugin manager and the worlds by name. */
package org.bukkit;

import java.util.HashMap;

import org.bukkit.plugin.PluginManager;

public class Server {
	private PluginManager pluginManager = new PluginManager();
	private HashMap<String, World> worlds = new HashMap<String, World> ();

	public Server(String... worldNames) {
		for (String name : worldNames) {
			worlds.put(name, new World(name));
		}
	}
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	public World getWorld(String name) {
		return worlds.get(name);
	}
}
