/* Stand-in for the Bukkit server API. */
package org.bukkit.potion;

public class PotionEffect {
	private PotionEffectType type;
	private int duration;
	private int amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}
	@Override
	public String toString() {
		// Bukkit's own format is NAME:DURATIONt-xAMPLIFIER.
		return type + " " + duration + " " + amplifier;
	}
}
