/* Stand-in for the Bukkit server API: a flat world, stone below y 64 and air from 64 up. */
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;

public class World {
	private String name;
	private HashMap<String, Block> blocks = new HashMap<String, Block> ();

	public World(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	/**
	 * Blocks are kept once asked for, so a changed type stays.
	 */
	public Block getBlockAt(int x, int y, int z) {
		String key = x + " " + y + " " + z;
		Block b = blocks.get(key);
		if (b == null) {
			b = new Block(this, x, y, z, y < 64 ? Material.STONE : Material.AIR);
			blocks.put(key, b);
		}
		return b;
	}
}
