/* Stand-in for the Bukkit server API: messages show on the console as "[name] text" and are kept. */
package org.bukkit.command;

import java.util.ArrayList;

public class CommandSender {
	private String name;
	public ArrayList<String> messages = new ArrayList<String> ();

	public CommandSender(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}
}
