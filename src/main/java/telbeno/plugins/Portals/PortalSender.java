/*
 * Portal type that sends players to a random receiver on its channel; saved as code 0.
 */
package telbeno.plugins.Portals;

import org.bukkit.Location;

public class PortalSender extends Portal {

	public PortalSender(Location l, int c) {
		super(l, c);
	}

	@Override
	public String getType() {
		return "sender";
	}

	@Override
	public int getInt() {
		return 0;
	}

}
