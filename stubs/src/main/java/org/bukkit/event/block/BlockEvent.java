/* Stand-in for the Bukkit server API: a block event a player caused, which a handler may cancel. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public abstract class BlockEvent {
	private Block block;
	private Player player;
	private boolean cancelled;

	public BlockEvent(Block block, Player player) {
		this.block = block;
		this.player = player;
	}
	public Block getBlock() {
		return block;
	}
	public Player getPlayer() {
		return player;
	}
	public boolean isCancelled() {
		return cancelled;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
