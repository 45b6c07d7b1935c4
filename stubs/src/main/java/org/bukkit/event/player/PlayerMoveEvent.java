/* Stand-in for the Bukkit server API. */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent {
	private Player player;
	private Location to;

	/**
	 * from is where the player came from; no handler here reads it.
	 */
	public PlayerMoveEvent(Player player, Location from, Location to) {
		this.player = player;
		this.to = to;
	}
	public Player getPlayer() {
		return player;
	}
	public Location getTo() {
		return to;
	}
}
