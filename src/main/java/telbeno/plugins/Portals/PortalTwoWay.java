/*
 * Portal type paired with the other two-way on its channel for travel both ways; saved as code 2.
 */
package telbeno.plugins.Portals;

import org.bukkit.Location;

public class PortalTwoWay extends Portal {

	public PortalTwoWay(Location l, int c) {
		super(l, c);
	}

	@Override
	public String getType() {
		return "two way";
	}

	@Override
	public int getInt() {
		return 2;
	}

}
