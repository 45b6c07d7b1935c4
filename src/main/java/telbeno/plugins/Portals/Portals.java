/*
 * Runs the portal plugin: it groups every portal by channel number and answers lookups for the
 * move and block listener. It handles the player commands that create, delete and ignore portals,
 * and stores portals in portals.mesf. The portals map and the usedChannels list change together in
 * addPortal, removePortal and the delete commands, so every channel in usedChannels has a
 * non-empty list. onEnable builds this state, registers the listener, loads portals and then reads
 * the permission flags from config.yml; onDisable saves and closes the file handler.
 */
package telbeno.plugins.Portals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import telbeno.filesaver.FileHandler;
import telbeno.filesaver.TagHandler;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Portals extends JavaPlugin {
    /**
     * Players who toggled /pignore; the listener skips them entirely.
     */
    public ArrayList<Player> ignoringPlayers;    
    /**
     * Channel number to its portals in creation or load order; the lookups expect a key for every
     * entry of usedChannels.
     */
    public HashMap<Integer, ArrayList<Portal>> portals;
    /**
     * Channels in first-use order, each held once; it sets the order of lookups and saves.
     */
    public ArrayList<Integer> usedChannels;
    public Logger log;
    public File configFile;
    public FileHandler fh;
    /**
     * True from the start of loadPortals until the end of onEnable, during which savePortals does
     * nothing.
     */
    boolean loading;
    DetectOn on;
    public boolean permRequired;
    public boolean channelPermRequired;
    YamlConfiguration yml;
  
    public void onEnable() {
    	log = Logger.getLogger("Minecraft");
    	ignoringPlayers = new ArrayList<Player> ();
    	portals = new HashMap<Integer, ArrayList<Portal>> ();
    	usedChannels = new ArrayList<Integer> ();
    	PluginManager pm = getServer().getPluginManager();
    	// Kept so the ignore command can clear the listener's standingOn entries.
    	on = new DetectOn(this);
    	pm.registerEvents(on, this);
    	File f = new File(getDataFolder(), "portals.mesf");
    	if (!f.exists()) {
    		try {
    			// Copies the bundled portals.mesf out of the plugin jar when none exists yet.
    			saveResource("portals.mesf", false);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	try {
			// fh must exist before loadPortals runs; if this throws, fh stays null and
			// loadPortals' catch-all prints the resulting error.
			fh = new FileHandler(f);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
    	loadPortals();
    	
    	configFile = new File(getDataFolder(), "config.yml");
    	yml = new YamlConfiguration();
    	
    	if (!configFile.exists()) {
    		try {
    			saveDefaultConfig();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	try {
			yml.load(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Runs after yml.load; if loading failed, getBoolean returns false for the absent keys, so
    	// both flags end up false.
    	loadProps();
    	loading = false;
    }
    public void onDisable() {
    	// Saves before closing because savePortals writes through fh.
    	savePortals();
    	fh.close();
    }
    public void loadProps() {
    	permRequired = yml.getBoolean("General.Require_Permission_To_Use_Portals");
    	// Channel-specific checks apply only when general permission is required; otherwise
    	// channelPermRequired is forced to false.
    	if (!permRequired) {
    		channelPermRequired = false;
    		return;
    	}
    	else {
    		channelPermRequired = yml.getBoolean("General.Require_Channel_Specific_Permissions");
    		return;
    	}
	}
	/**
	 * Returns the first sender or two way on the block of l in its world, or null.
	 */
	public Portal getPortalByLoc(Location l) {
		// Scans channels in usedChannels order and returns the first match; a listed channel
		// without a list in portals would make get return null.
		for (int channel: usedChannels) {
			ArrayList<Portal> list = portals.get(channel);
			for (Portal p : list) {
				// Receivers are skipped so stepping onto one never triggers a teleport.
				if (!(p instanceof PortalReceiver)) {
					int x = p.loc.getBlockX();
					int y = p.loc.getBlockY();
					int z = p.loc.getBlockZ();
					// Block coordinates floor the exact position: x 10.7 gives 10 and x -0.3 gives
					// -1, so any point inside the block matches.
					int lx = l.getBlockX();
					int ly = l.getBlockY();
					int lz = l.getBlockZ();
					if (x == lx && y == ly && z == lz && l.getWorld().equals(p.loc.getWorld())) {
						return p;
					}
				}
			}
		}
		return null;
	}
	public ArrayList<PortalReceiver> getReceiversForChannel(int channel) {
		ArrayList<PortalReceiver> result = new ArrayList<PortalReceiver> ();
		// Callers pass the channel of an existing portal, so the list is present.
		ArrayList<Portal> list = portals.get(channel);
		for (Portal p : list) {
			if (p instanceof PortalReceiver) {
				result.add((PortalReceiver) p);
			}
		}
		return result;
	}
	public PortalTwoWay getOtherTwoWay(int channel, PortalTwoWay p) {
		ArrayList<Portal> list = portals.get(channel);
		for (Portal p2 : list) {
			if (p2 instanceof PortalTwoWay) {
				// Compares by identity, so the asking portal is excluded and the first other
				// two-way is returned.
				if (!(p2 == p)) {
					return (PortalTwoWay) p2;
				}
			}
		}
		return null;
	}
	public int getTwoWaysPerChannel(int channel) {
		// A channel with no portals has no key, so it counts as zero two-ways.
		if (!portals.containsKey(channel)) {
			return 0;
		}
		ArrayList<Portal> list = portals.get(channel);
		int result = 0;
		for (Portal p : list) {
			if (p instanceof PortalTwoWay) {
				result++;
			}
		}
		return result;
	}
	/**
	 * Same block-and-world match as getPortalByLoc but including receivers; used for occupancy
	 * checks and deletion.
	 */
	public Portal getPortalByLocRec(Location l) {
		for (int channel: usedChannels) {
			ArrayList<Portal> list = portals.get(channel);
			for (Portal p : list) {
				int x = p.loc.getBlockX();
				int y = p.loc.getBlockY();
				int z = p.loc.getBlockZ();
				int lx = l.getBlockX();
				int ly = l.getBlockY();
				int lz = l.getBlockZ();
				if (x == lx && y == ly && z == lz && l.getWorld().equals(p.loc.getWorld())) {
					return p;
				}
			}
		}
		return null;
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("pignore")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			else if (args.length != 0) {
				sender.sendMessage("should only be /pignore");
				return true;
			}
			else {
				Player p = (Player) sender;
				if (ignoringPlayers.contains(p)) {
					ignoringPlayers.remove(p);
					sender.sendMessage("You are no longer ignoring portals");
				}
				else {
					ignoringPlayers.add(p);
					// Dropping the mark means that after un-ignoring, the portal they stand on is
					// handled as a fresh arrival.
					if (on.standingOn.contains(p)) {
						on.standingOn.remove(p);
					}
					sender.sendMessage("You are now ignoring portals");
				}
				return true;
			}
		}
		else if (cmd.getName().equalsIgnoreCase("psender")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			else if (args.length != 1) {
				sender.sendMessage("you must specify a channel, nothing more and nothing less");
				return true;
			}
			else {
				int channel;
				try {
					channel = Integer.parseInt(args[0]);
				} catch (NumberFormatException e) {
					sender.sendMessage("Channel must be a number");
					return true;
				}
				Player p = (Player) sender;
				// The portal is stored at the player's exact current location, so it occupies the
				// block their feet are in.
				Location pl = p.getLocation();
				// The block under the feet must not be air; breaking that block later deletes the
				// portal through the listener.
				if (p.getWorld().getBlockAt(pl.getBlockX(), pl.getBlockY() - 1, pl.getBlockZ()).getType() == Material.AIR) {
					sender.sendMessage("you cannot create a portal on air");
					return true;
				}
				// The lookup includes receivers, so no two portals of any type share a block.
				if (getPortalByLocRec(pl) != null) {
					sender.sendMessage("you cannot create a portal on another portal");
					return true;
				}
				addPortal(new PortalSender(pl, channel));
				sender.sendMessage("sender portal created on channel " + channel);
				return true;
			}
		}
		else if (cmd.getName().equalsIgnoreCase("preceiver")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			else if (args.length != 1) {
				sender.sendMessage("you must specify a channel, nothing more and nothing less");
				return true;
			}
			else {
				int channel;
				try {
					channel = Integer.parseInt(args[0]);
				} catch (NumberFormatException e) {
					sender.sendMessage("Channel must be a number");
					return true;
				}
				Player p = (Player) sender;
				Location pl = p.getLocation();
				if (p.getWorld().getBlockAt(pl.getBlockX(), pl.getBlockY() - 1, pl.getBlockZ()).getType() == Material.AIR) {
					sender.sendMessage("you cannot create a portal on air");
					return true;
				}
				if (getPortalByLocRec(pl) != null) {
					sender.sendMessage("you cannot create a portal on another portal");
					return true;
				}
				addPortal(new PortalReceiver(pl, channel));
				sender.sendMessage("receiver portal created on channel " + channel);
				return true;
			}
		}
		else if (cmd.getName().equalsIgnoreCase("ptwoway")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			else if (args.length != 1) {
				sender.sendMessage("you must specify a channel, nothing more and nothing less");
				return true;
			}
			else {
				int channel;
				try {
					channel = Integer.parseInt(args[0]);
				} catch (NumberFormatException e) {
					sender.sendMessage("Channel must be a number");
					return true;
				}
				Player p = (Player) sender;
				Location pl = p.getLocation();
				if (p.getWorld().getBlockAt(pl.getBlockX(), pl.getBlockY() - 1, pl.getBlockZ()).getType() == Material.AIR) {
					sender.sendMessage("you cannot create a portal on air");
					return true;
				}
				if (getPortalByLocRec(pl) != null) {
					sender.sendMessage("you cannot create a portal on another portal");
					return true;
				}
				// Caps creation at two two-ways per channel, so getOtherTwoWay has one partner to
				// find.
				if (getTwoWaysPerChannel(channel) == 2) {
					sender.sendMessage("there can only be 2 two ways per channel, channel " + channel + " already has 2");
					return true;
				}
				addPortal(new PortalTwoWay(pl, channel));
				sender.sendMessage("two way portal created on channel " + channel);
				return true;
			}
		}
		else if (cmd.getName().equalsIgnoreCase("pdelete")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			else if (args.length > 1) {
				sender.sendMessage("you must specify either nothing or a channel");
				return true;
			}
			else {
				// With no argument chan stays false and the portal underfoot is deleted; a number
				// clears that whole channel.
				int channel = 0;
				boolean chan = false;
				try {
					if (args.length == 1) {
						channel = Integer.parseInt(args[0]);
						chan = true;
					}
				} catch (NumberFormatException e) {
					if (args[0].equalsIgnoreCase("all")) {
						portals.clear();
						usedChannels.clear();
						sender.sendMessage("You deleted all portals");
						savePortals();
					}
					else {
						sender.sendMessage("Channel must be a number");
					}
					return true;
				}
				if (chan) {
					if (!usedChannels.contains(channel)) {
						sender.sendMessage("that channel isn't currently in use");
						return true;
					}
					// Casting to Integer removes the value rather than an index: for usedChannels
					// [3, 5], remove((Integer) 5) drops 5, while remove(5) would look for index 5.
					usedChannels.remove((Integer) channel);
					portals.remove(channel);
					sender.sendMessage("You cleared channel " + channel);
					savePortals();
					return true;
				}
				else {
					Player p = (Player) sender;
					Location pl = p.getLocation();
					if (getPortalByLocRec(pl) != null) {
						Portal portal = getPortalByLocRec(pl);
						removePortal(portal);
						sender.sendMessage("You deleted a " + portal.getType() + " portal on channel " + portal.channel);
						return true;
					}
					else {
						sender.sendMessage("You are not standing on a portal");
						return true;
					}
				}
			}
		}
		else {
			return false;
		}
	}
	public void addPortal(Portal p) {
		int channel = p.channel;
		ArrayList<Portal> list;
		if (portals.containsKey(channel)) {
			list = portals.get(channel);
		}
		else {
			list = new ArrayList<Portal> ();
		}
		// Registers the channel only once, so usedChannels holds no duplicates.
		if (!usedChannels.contains(channel)) {
			usedChannels.add(channel);
		}
		list.add(p);
		// A list created above for a first-use channel enters the map only through this put.
		portals.put(channel, list);
	}
	public void removePortal(Portal p) {
		int channel = p.channel;
		// The channel is expected to be present, as it is for any portal the lookups return.
		ArrayList<Portal> list = portals.get(channel);
		// Portal does not override equals, so this removes that exact object.
		list.remove(p);
		// An emptied channel leaves both structures, so lookups never meet a channel with no
		// portals.
		if (list.isEmpty()) {
			usedChannels.remove((Integer) channel);
			portals.remove(channel);
		}
		else {
			portals.put(channel, list);
		}
	}
	public void loadPortals() {
		loading = true;
		try {
			fh.load();
			if (fh.loadedNothing) {
				return;
			}
			// Layout: tag channelnumbers maps "0", "1", ... to channel numbers; each channel has a
			// tag named by its number with keys such as "0-w" (world name), "0-t" (type code 0
			// sender, 1 receiver, 2 two-way) and "0-x", "0-y", "0-z".
			TagHandler numberTag = fh.getTag("channelnumbers");
			int i = 0;
			ArrayList<Integer> list = new ArrayList<Integer> ();
			boolean stopped = false;
			// read entries until the first missing index throws
			while (!stopped) {
				try {
					list.add(numberTag.getInt(i + ""));
					i++;
				} catch (Exception e) {
					stopped = true;
				}
			}
			for (int channel : list) {
				TagHandler channelTag = fh.getTag(channel + "");
				i = 0;
				stopped = false;
				// Portal entries are read the same way, stopping at the first index with a missing
				// key, so any entries after a gap are not read.
				while (!stopped) {
					try {
						String world = channelTag.getString(i + "-w");
						int t = channelTag.getInt(i + "-t");
						int x = channelTag.getInt(i + "-x");
						int y = channelTag.getInt(i + "-y");
						int z = channelTag.getInt(i + "-z");
						World w = getServer().getWorld(world);
						// Built from whole block coordinates with zero pitch and yaw, so a loaded
						// portal sits at its block's corner.
						Location l = new Location(w, x, y, z);
						Portal p = null;
						// An unknown type code leaves p null; addPortal then throws on p.channel,
						// which ends reading of this channel.
						switch (t) {
							case 0:
								p = new PortalSender(l, channel);
								break;
							case 1:
								p = new PortalReceiver(l, channel);
								break;
							case 2:
								p = new PortalTwoWay(l, channel);
								break;
						}
						// A portal whose world isn't loaded can't be reached or saved; it is skipped, so
						// the next save drops it.
						if (w != null) {
							addPortal(p);
						}
						i++;
					} catch (Exception e) {
						stopped = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void savePortals() {
		if (loading) {
			return;
		}
		try {
			File d = getDataFolder();
			if (!d.exists()) {
				d.mkdirs();
			}
			// The file contents are rebuilt from scratch on each save, so removed channels and
			// portals drop out of it.
			fh.clear();
			TagHandler numberTag = new TagHandler("channelnumbers");
			fh.addTag("channelnumbers", numberTag);
			int index = 0;
			// Indices are written densely from 0 so loadPortals' stop-at-first-gap loops read
			// every entry; for usedChannels [4, 9] this writes "0" = 4 and "1" = 9.
			for (int channel: usedChannels) {
				numberTag.addInt(index + "", channel);
				index++;
			}
			for (int channel : usedChannels) {
				ArrayList<Portal> list = portals.get(channel);
				TagHandler channelTag = new TagHandler(channel + "");
				fh.addTag(channel + "", channelTag);
				index = 0;
				// Only world name, type code and block coordinates are stored, matching the keys
				// loadPortals reads.
				for (Portal p : list) {
					Location l = p.loc;
					String w = l.getWorld().getName();
					int t = p.getInt();
					int x = l.getBlockX();
					int y = l.getBlockY();
					int z = l.getBlockZ();
					channelTag.addString(index + "-w", w);
					channelTag.addInt(index + "-t", t);
					channelTag.addInt(index + "-x", x);
					channelTag.addInt(index + "-y", y);
					channelTag.addInt(index + "-z", z);
					index++;
				}
			}
			fh.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
