/* Stand-in for the Bukkit server API: locations are handed out and taken in as copies. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public class Player extends CommandSender {
	private Location location;
	private List<String> permissions;
	public ArrayList<PotionEffect> effects = new ArrayList<PotionEffect> ();

	public Player(String name, Location location, List<String> permissions) {
		super(name);
		this.location = location.clone();
		this.permissions = permissions;
	}
	public Location getLocation() {
		return location.clone();
	}
	public Location getEyeLocation() {
		return location.clone().add(0, 1.62, 0);
	}
	public World getWorld() {
		return location.getWorld();
	}
	/**
	 * Always true and fires no event, unlike Bukkit, whose teleport fires PlayerTeleportEvent and
	 * can fail.
	 */
	public boolean teleport(Location l) {
		location = l.clone();
		return true;
	}
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
	public boolean addPotionEffect(PotionEffect effect) {
		effects.add(effect);
		System.out.println("[" + getName() + "] effect " + effect);
		return true;
	}
}
