/*
 * Drives portal use and protection from player movement and block changes. On each move it asks
 * the plugin for a sender or two-way portal on the destination block. It then checks the
 * permission flags the plugin read from config and teleports the player to a random receiver or to
 * the partner two-way. The standingOn list, which the plugin's ignore command also edits, marks
 * players already handled on their current portal. This makes refusal messages show once and stops
 * two-way arrivals from bouncing back. A player's mark is cleared when they move onto a block with
 * no sender or two-way portal.
 */
package telbeno.plugins.Portals;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DetectOn implements Listener {
	
	public DetectOn(Portals p) {
		this.plugin = p;
		r = new Random();
		standingOn = new ArrayList<Player> ();
	}
	
	/**
	 * Players who already got a message or a two-way teleport on their current portal; an entry
	 * stays until they step onto a block without a sender or two-way portal.
	 */
	public ArrayList<Player> standingOn;
	Portals plugin;	
	Random r;
	
	@EventHandler
	public void playerMoved(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		// Players toggled by /pignore skip all portal handling here, including the removal from
		// standingOn in the final branch.
		if (playerIgnore(p)) {
			return;
		}
		Location l = e.getTo();
		// Looks up the destination block, not the origin; receivers are never returned, so
		// standing on one falls into the final else.
		Portal portal = plugin.getPortalByLoc(l);
		if (portal != null && portal instanceof PortalSender) {
			if (plugin.permRequired && !p.hasPermission("portal.use")) {
				if (!standingOn.contains(p)) {
					p.sendMessage("§8You don't have permission to use portals");
					standingOn.add(p);
				}
				return;
			}
			// Either the channel node, such as portal.use.7 for channel 7, or the wildcard
			// portal.use.* grants access.
			if (plugin.channelPermRequired && !p.hasPermission("portal.use." + portal.channel) && !p.hasPermission("portal.use.*")) {
				if (!standingOn.contains(p)) {
					p.sendMessage("§8You don't have permission to use portals on channel " + portal.channel);
					standingOn.add(p);
				}
				return;
			}
			ArrayList<PortalReceiver> list = plugin.getReceiversForChannel(portal.channel);
			if (!list.isEmpty()) {
				// Picks uniformly among receivers: with 3 receivers nextInt(3) yields 0, 1 or 2.
				PortalReceiver sel = list.get(r.nextInt(list.size()));
				// Copying the player's pitch and yaw onto the receiver's stored location keeps
				// their view direction after the jump; savePortals writes only block coordinates,
				// so this facing is not persisted.
				float pitch = p.getEyeLocation().getPitch();
				float yaw = p.getEyeLocation().getYaw();
				sel.loc.setPitch(pitch);
				sel.loc.setYaw(yaw);
				p.teleport(sel.loc);
				// Durations are in ticks: 100 ticks of nausea and 60 of blindness are 5 and 3
				// seconds at 20 ticks per second.
				p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 100, 1));
				p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 2));
				p.sendMessage("§8whoosh");
			}
			else {
				if (!standingOn.contains(p)) {
					p.sendMessage("§8This portal is not linked");
					standingOn.add(p);
				}
			}
		}
		else if (portal instanceof PortalTwoWay) {
			if (plugin.permRequired && !p.hasPermission("portal.use")) {
				if (!standingOn.contains(p)) {
					p.sendMessage("§8You don't have permission to use portals");
					standingOn.add(p);
				}
				return;
			}
			if (plugin.channelPermRequired && !p.hasPermission("portal.use." + portal.channel) && !p.hasPermission("portal.use.*")) {
				if (!standingOn.contains(p)) {
					p.sendMessage("§8You don't have permission to use portals on channel " + portal.channel);
					standingOn.add(p);
				}
				return;
			}
			// With at most two two-ways per channel, the partner is whichever other two-way the
			// plugin finds by identity.
			PortalTwoWay other = plugin.getOtherTwoWay(portal.channel, (PortalTwoWay) portal);
			if (other != null) {
				// Only an unmarked player teleports; the mark added below then keeps the move that
				// lands them on the partner from sending them straight back.
				if (!standingOn.contains(p)) {
					float pitch = p.getEyeLocation().getPitch();
					float yaw = p.getEyeLocation().getYaw();
					other.loc.setPitch(pitch);
					other.loc.setYaw(yaw);
					p.teleport(other.loc);
					p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 100, 1));
					p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 2));
					p.sendMessage("§8whoosh");
				}
			}
			else {
				if (!standingOn.contains(p)) {
					p.sendMessage("§8This portal is not linked");
				}
			}
			// Marks the player whether or not they teleported, so refusal messages and the jump
			// happen once per visit.
			if (!standingOn.contains(p)) {
				standingOn.add(p);
			}
		}
		else {
			if (standingOn.contains(p)) {
				standingOn.remove(p);
			}
		}
	}
	@EventHandler
	public void blockBroken(BlockBreakEvent e) {
		Block b = e.getBlock();
		// Checks the block above the broken one, where a portal created by standing on this block
		// sits, so breaking a portal's floor counts as breaking the portal.
		Location l = new Location(b.getWorld(), b.getX(), b.getY() + 1, b.getZ());
		Portal p = plugin.getPortalByLocRec(l);
		Player player = e.getPlayer();
		if (player != null && p != null) {
			// Without portal.delete the break is cancelled; with it the portal is removed from the
			// plugin's maps and the block still breaks.
			if (!player.hasPermission("portal.delete")) {
				player.sendMessage("You can't destroy a portal");
				e.setCancelled(true);
			}
			else {
				plugin.removePortal(p);
				player.sendMessage("You destroyed a " + p.getType() + " portal on channel " + p.channel);
			}
		}
	}
	@EventHandler
	public void blockPlaced(BlockPlaceEvent e) {
		Block b = e.getBlock();
		// Uses the placed block's own position, so filling the space a portal occupies is treated
		// like breaking it.
		Location l = new Location(b.getWorld(), b.getX(), b.getY(), b.getZ());
		Portal p = plugin.getPortalByLocRec(l);
		Player player = e.getPlayer();
		if (player != null && p != null) {
			if (!player.hasPermission("portal.delete")) {
				player.sendMessage("You can't place a block on a portal");
				e.setCancelled(true);
			}
			else {
				plugin.removePortal(p);
				player.sendMessage("You destroyed a " + p.getType() + " portal on channel " + p.channel + " by placing a block on it");
			}
		}
	}
	public boolean playerIgnore(Player p) {
		return plugin.ignoringPlayers.contains(p);
	}
}
