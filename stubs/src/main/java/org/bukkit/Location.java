/* Stand-in for the Bukkit server API. */
package org.bukkit;

public class Location implements Cloneable {
	private World world;
	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public World getWorld() {
		return world;
	}
	public int getBlockX() {
		return (int) Math.floor(x);
	}
	public int getBlockY() {
		return (int) Math.floor(y);
	}
	public int getBlockZ() {
		return (int) Math.floor(z);
	}
	public float getYaw() {
		return yaw;
	}
	public void setYaw(float yaw) {
		this.yaw = yaw;
	}
	public float getPitch() {
		return pitch;
	}
	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
	public Location add(double dx, double dy, double dz) {
		x += dx;
		y += dy;
		z += dz;
		return this;
	}
	@Override
	public Location clone() {
		Location l = new Location(world, x, y, z);
		l.yaw = yaw;
		l.pitch = pitch;
		return l;
	}
	@Override
	public String toString() {
		// Bukkit prints Location{world=...,x=...} instead; this stub gives world name and numbers,
		// space-separated.
		return world.getName() + " " + x + " " + y + " " + z + " " + yaw + " " + pitch;
	}
}
