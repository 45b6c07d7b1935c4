/*
 * Stand-in for a Bukkit server: a console that loads one plugin jar, with two flat worlds "world"
 * and "world_nether", and lets typed lines play the players. Not the real server.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {
	public Server server = new Server("world", "world_nether");
	public JavaPlugin plugin;
	public CommandSender consoleSender = new CommandSender("console");
	public HashMap<String, Player> players = new HashMap<String, Player> ();
	private ArrayList<String> commands = new ArrayList<String> ();

	/**
	 * Usage: Console PLUGIN.jar; then reads lines from standard input until "stop".
	 */
	public static void main(String[] args) throws Exception {
		File jar = new File(args[0]).getAbsoluteFile();
		Console console = new Console();
		console.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()), jar.getParentFile());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				console.handle(line);
			} catch (Exception e) {
				System.out.println("could not run \"" + line + "\": " + e);
			}
		}
		console.plugin.onDisable();
	}
	/**
	 * Reads plugin.yml from the loader, creates the class that main: names with its data folder
	 * (plugin.yml's name: inside pluginsFolder) and enables it.
	 */
	public JavaPlugin enable(ClassLoader loader, File pluginsFolder) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands.addAll(((Map<String, Object>) description.get("commands")).keySet());
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}
	/**
	 * One console line: "join NAME [PERMISSION ...]", "NAME /COMMAND ARG ...", "console /COMMAND
	 * ARG ...", "NAME move X Y Z [YAW PITCH [WORLD]]", "NAME break X Y Z" or "NAME place X Y Z
	 * MATERIAL".
	 */
	public void handle(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join")) {
			World w = server.getWorld("world");
			players.put(words[1], new Player(words[1], new Location(w, 0.5, 64, 0.5), Arrays.asList(words).subList(2, words.length)));
			return;
		}
		CommandSender sender = words[0].equals("console") ? consoleSender : players.get(words[0]);
		if (words[1].startsWith("/")) {
			String name = words[1].substring(1);
			if (!commands.contains(name) || !plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 2, words.length))) {
				sender.sendMessage("Unknown command");
			}
			return;
		}
		Player p = (Player) sender;
		World w = p.getWorld();
		if (words[1].equals("move")) {
			if (words.length > 7) {
				w = server.getWorld(words[7]);
			}
			Location to = new Location(w, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			if (words.length > 6) {
				to.setYaw(Float.parseFloat(words[5]));
				to.setPitch(Float.parseFloat(words[6]));
			}
			Location from = p.getLocation();
			p.teleport(to);
			server.getPluginManager().callEvent(new PlayerMoveEvent(p, from, to));
			System.out.println("[" + p.getName() + "] at " + p.getLocation());
			return;
		}
		Block b = w.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
		boolean breaking = words[1].equals("break");
		if (!breaking && !words[1].equals("place")) {
			throw new IllegalArgumentException("unknown action " + words[1]);
		}
		BlockEvent event = breaking ? new BlockBreakEvent(b, p) : new BlockPlaceEvent(b, p);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			b.setType(breaking ? Material.AIR : Material.valueOf(words[5].toUpperCase()));
		}
	}
}
