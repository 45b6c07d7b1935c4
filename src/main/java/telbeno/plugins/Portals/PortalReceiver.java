/*
 * Destination-only portal type; getInt's code 1 marks receivers in the save file.
 */
package telbeno.plugins.Portals;

import org.bukkit.Location;

public class PortalReceiver extends Portal {

	public PortalReceiver(Location l, int c) {
		super(l, c);
	}

	@Override
	public String getType() {
		return "receiver";
	}

	@Override
	public int getInt() {
		return 1;
	}

}
