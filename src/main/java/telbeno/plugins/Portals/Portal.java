package telbeno.plugins.Portals;

import org.bukkit.Location;

/**
 * A channel groups senders, receivers and two ways; loc is compared by world and block
 * coordinates.
 */
public abstract class Portal {
	
    public Portal(Location l, int c) {
    	this.channel = c;
    	this.loc = l;
    }
    public abstract String getType();
    /**
     * Type code written to the save file: 0 sender, 1 receiver, 2 two way.
     */
    public abstract int getInt();
    public int channel;
    public Location loc;
}
