/*
 * Drives the Portals plugin through the Console: @Before builds a fresh Console and enables the
 * plugin on a temporary plugins folder, and each test then checks what players were told, where
 * they stand, the blocks and the plugin's usedChannels. Every player joins at world 0.5 64 0.5, so
 * a portal made right after joining sits on stone block 0 63 0, and stepping back onto that spot
 * is what should trigger it. A restart calls start again on the same folder, which is how the save
 * file and config.yml are checked across runs.
 */
package telbeno.plugins.Portals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/**
 * Each test enables the plugin as the stand-in server does and plays console lines.
 */
public class PortalsTest {
	/**
	 * A new folder per test serves as the plugins folder; Console.enable puts the plugin's data
	 * under its plugin.yml name, here Portals.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Console console;
	Portals plugin;

	@Before
	public void start() throws Exception {
		// A fresh Console has a new server, new worlds and no players, so after start every player
		// must join again and changed blocks are back to stone below y 64.
		console = new Console();
		plugin = (Portals) console.enable(Portals.class.getClassLoader(), folder.getRoot());
	}
	void run(String... lines) throws Exception {
		for (String line : lines) {
			console.handle(line);
		}
	}
	ArrayList<String> messages(String name) {
		CommandSender sender = name.equals("console") ? console.consoleSender : console.players.get(name);
		return sender.messages;
	}
	String last(String name) {
		ArrayList<String> list = messages(name);
		return list.get(list.size() - 1);
	}
	/**
	 * "world X Y Z YAW PITCH"
	 */
	String at(String name) {
		// Doubles print with a decimal part, so a player at 10 64 0 reads as "world 10.0 64.0 0.0
		// 0.0 0.0".
		return console.players.get(name).getLocation().toString();
	}
	Material block(int x, int y, int z) {
		return console.server.getWorld("world").getBlockAt(x, y, z).getType();
	}

	@Test
	public void startCopiesConfigAndSaveFile() {
		assertTrue(new File(folder.getRoot(), "Portals/config.yml").exists());
		assertTrue(new File(folder.getRoot(), "Portals/portals.mesf").exists());
	}
	@Test
	public void senderSitsWhereThePlayerStands() throws Exception {
		run("join alice", "alice move 3.5 64 4.5", "alice /psender 1");
		assertEquals("sender portal created on channel 1", last("alice"));
		run("alice move 0.5 64 0.5");
		// getLocation hands out a copy, so add shifts only that copy: 0.5 64 0.5 plus 3 0 4 is 3.5
		// 64 4.5, the spot where the sender was made.
		assertTrue(plugin.getPortalByLocRec(console.players.get("alice").getLocation().add(3, 0, 4)) instanceof PortalSender);
	}
	@Test
	public void receiver() throws Exception {
		run("join alice", "alice /preceiver 1");
		assertEquals("receiver portal created on channel 1", last("alice"));
	}
	@Test
	public void twoWayAtMostTwoPerChannel() throws Exception {
		run("join alice", "alice /ptwoway 3", "alice move 5.5 64 0.5", "alice /ptwoway 3");
		assertEquals("two way portal created on channel 3", last("alice"));
		run("alice move 9.5 64 0.5", "alice /ptwoway 3");
		assertEquals("there can only be 2 two ways per channel, channel 3 already has 2", last("alice"));
	}
	@Test
	public void senderTeleportsToARandomReceiverKeepingTheView() throws Exception {
		run("join alice", "alice /psender 1", "alice move 10.5 64 10.5", "alice /preceiver 1",
				"alice move 20.5 64 20.5", "alice /preceiver 1");
		HashSet<String> arrivals = new HashSet<String> ();
		// If each of the 40 steps picks one of the two receivers evenly, all landing on one has
		// chance 2 × 0.5^40, so the check for two arrivals is near certain.
		for (int i = 0; i < 40; i++) {
			// Moves back onto the sender from wherever the last teleport left the player, with yaw
			// 30 and pitch -20, which the arrival should keep.
			run("alice move 0.5 64 0.5 30 -20");
			arrivals.add(at("alice"));
		}
		assertEquals(2, arrivals.size());
		assertTrue(arrivals.contains("world 10.5 64.0 10.5 30.0 -20.0"));
		assertEquals("[CONFUSION 100 1, BLINDNESS 60 2]", console.players.get("alice").effects.subList(0, 2).toString());
		assertEquals("§8whoosh", last("alice"));
		// The same block in another world is no portal.
		run("alice move 0.5 64 0.5 0 0 world_nether");
		assertTrue(at("alice").startsWith("world_nether 0.5"));
	}
	@Test
	public void twoWaySendsToItsPartnerAndNotBackUntilSteppedOff() throws Exception {
		run("join alice", "alice /ptwoway 2", "alice move 10.5 64 0.5", "alice /ptwoway 2", "alice move 0.5 64 0.5");
		assertTrue(at("alice").startsWith("world 10.5 64.0 0.5"));
		// 10.2 64 0.7 is still on block 10 63 0, the arrival portal, and is expected not to send
		// the player back.
		run("alice move 10.2 64 0.7");
		assertTrue(at("alice").startsWith("world 10.2 64.0 0.7"));
		// Stepping off to 12.5 and back onto 10.5 makes the next move a fresh entry, which is
		// expected to send the player to 0.5.
		run("alice move 12.5 64 0.5", "alice move 10.5 64 0.5");
		assertTrue(at("alice").startsWith("world 0.5 64.0 0.5"));
	}
	@Test
	public void ignoreToggles() throws Exception {
		run("join alice", "alice /psender 1", "alice move 10.5 64 0.5", "alice /preceiver 1", "alice move 5.5 64 0.5", "alice /pignore");
		assertEquals("You are now ignoring portals", last("alice"));
		run("alice move 0.5 64 0.5");
		assertTrue(at("alice").startsWith("world 0.5 64.0 0.5"));
		run("alice /pignore");
		assertEquals("You are no longer ignoring portals", last("alice"));
		run("alice move 0.6 64 0.5");
		assertTrue(at("alice").startsWith("world 10.5 64.0 0.5"));
	}
	@Test
	public void deleteStoodOnChannelAndAll() throws Exception {
		run("join alice", "alice /psender 1", "alice /pdelete");
		assertEquals("You deleted a sender portal on channel 1", last("alice"));
		// Both receivers on channel 2, at 0.5 and 5.5, should go with one /pdelete 2, leaving no
		// channel in use.
		run("alice /preceiver 2", "alice move 5.5 64 0.5", "alice /preceiver 2", "alice /pdelete 2");
		assertEquals("You cleared channel 2", last("alice"));
		assertTrue(plugin.usedChannels.isEmpty());
		run("alice /ptwoway 3", "alice /pdelete all");
		assertEquals("You deleted all portals", last("alice"));
		assertTrue(plugin.usedChannels.isEmpty());
	}
	@Test
	public void protectNeedsDeletePermission() throws Exception {
		run("join alice", "join bob portal.delete", "alice /psender 1", "alice break 0 63 0");
		assertEquals("You can't destroy a portal", last("alice"));
		// Console sets a block's type only when the event was not cancelled, so stone here shows
		// the break was cancelled.
		assertEquals(Material.STONE, block(0, 63, 0));
		run("alice place 0 64 0 stone");
		assertEquals("You can't place a block on a portal", last("alice"));
		assertEquals(Material.AIR, block(0, 64, 0));
		run("bob break 0 63 0");
		assertEquals("You destroyed a sender portal on channel 1", last("bob"));
		assertEquals(Material.AIR, block(0, 63, 0));
		// Bob's receiver sits on block 5 63 0, so placing stone at 5 64 0 lands on it and is
		// expected to remove it.
		run("bob move 5.5 64 0.5", "bob /preceiver 1", "bob place 5 64 0 stone");
		assertEquals("You destroyed a receiver portal on channel 1 by placing a block on it", last("bob"));
		assertEquals(Material.STONE, block(5, 64, 0));
		assertTrue(plugin.usedChannels.isEmpty());
	}
	/**
	 * Writes config.yml and starts again on the same data folder.
	 */
	void restartWithConfig(boolean general, boolean channel) throws Exception {
		plugin.onDisable();
		Files.write(new File(folder.getRoot(), "Portals/config.yml").toPath(), ("General:\n  Require_Permission_To_Use_Portals: "
				+ general + "\n  Require_Channel_Specific_Permissions: " + channel + "\n").getBytes());
		// The stub's saveResource keeps an existing config.yml, so the file written just before is
		// the one read.
		start();
	}
	@Test
	public void permissionsFromConfig() throws Exception {
		run("join alice", "alice /psender 1", "alice move 10.5 64 0.5", "alice /preceiver 1", "alice /ptwoway 2",
				"alice move 20.5 64 0.5", "alice /ptwoway 2");
		restartWithConfig(true, true);
		// Permissions: alice none, bob only portal.use, carol portal.use and portal.use.*, dave
		// portal.use and portal.use.1.
		run("join alice", "join bob portal.use", "join carol portal.use portal.use.*", "join dave portal.use portal.use.1",
				"alice move 0.5 64 0.5", "bob move 0.5 64 0.5", "bob move 15.5 64 0.5", "bob move 20.5 64 0.5", "carol move 0.5 64 0.5", "dave move 0.5 64 0.5");
		assertEquals("[§8You don't have permission to use portals]", messages("alice").toString());
		assertTrue(at("alice").startsWith("world 0.5"));
		assertEquals("§8You don't have permission to use portals on channel 1", messages("bob").get(0));
		assertEquals("§8You don't have permission to use portals on channel 2", last("bob"));
		assertTrue(at("bob").startsWith("world 20.5"));
		// The stub's hasPermission matches whole strings, so portal.use.* counts only as that
		// exact text, with no wildcard expansion.
		assertTrue(at("carol").startsWith("world 10.0 64.0 0.0"));
		assertTrue(at("dave").startsWith("world 10.0 64.0 0.0"));
		// Channel permissions count only with the general one.
		restartWithConfig(false, true);
		run("join alice", "alice move 0.5 64 0.5");
		assertTrue(at("alice").startsWith("world 10.0 64.0 0.0"));
	}
	@Test
	public void portalsKeptAcrossStopAndDeletes() throws Exception {
		run("join alice", "alice /psender 1", "alice move 10.5 64 0.5", "alice /preceiver 1", "alice move 20.5 64 0.5",
				"alice /ptwoway 2", "alice move 30.5 64 0.5", "alice /ptwoway 2");
		plugin.onDisable();
		start();
		run("join alice", "alice move 0.5 64 0.5");
		// After a restart the expected arrival is 10.0 64.0 0.0, the block's corner, where without
		// one it is 10.5 64.0 0.5; saved entries hold whole numbers such as 0-x=0.
		assertTrue(at("alice").startsWith("world 10.0 64.0 0.0"));
		run("alice move 20.5 64 0.5");
		assertTrue(at("alice").startsWith("world 30.0 64.0 0.0"));
		// Deleting a channel or all saves at once, without a stop.
		run("alice /pdelete 1");
		// No onDisable runs before this start, so what loads is only what /pdelete 1 itself wrote.
		start();
		assertEquals("[2]", plugin.usedChannels.toString());
		run("join alice", "alice /pdelete all");
		start();
		assertTrue(plugin.usedChannels.isEmpty());
		// A portal in a world that isn't loaded is left out, so saves still work.
		Files.write(new File(folder.getRoot(), "Portals/portals.mesf").toPath(), "[channelnumbers]\n0=1\n[1]\n0-w=gone\n0-t=0\n0-x=0\n0-y=64\n0-z=0\n".getBytes());
		start();
		run("join alice", "alice /preceiver 5");
		plugin.onDisable();
		start();
		assertEquals("[5]", plugin.usedChannels.toString());
	}
	@Test
	public void errorAnswers() throws Exception {
		run("join alice", "alice /psender 1", "alice move 5.5 64 0.5");
		String[] linesAndAnswers = {
			"console /pignore", "only runnable by players",
			"alice /pignore 1", "should only be /pignore",
			"alice /psender", "you must specify a channel, nothing more and nothing less",
			"alice /preceiver x", "Channel must be a number",
			"alice /pdelete 1 2", "you must specify either nothing or a channel",
			"alice /pdelete x", "Channel must be a number",
			"alice /pdelete 7", "that channel isn't currently in use",
			"alice /pdelete", "You are not standing on a portal",
		};
		for (int i = 0; i < linesAndAnswers.length; i += 2) {
			run(linesAndAnswers[i]);
			String name = linesAndAnswers[i].split(" ")[0];
			assertEquals(linesAndAnswers[i], linesAndAnswers[i + 1], last(name));
		}
		run("alice move 5.5 65 0.5", "alice /ptwoway 1");
		assertEquals("you cannot create a portal on air", last("alice"));
		run("alice move 0.5 64 0.5", "alice /ptwoway 1");
		assertEquals("you cannot create a portal on another portal", last("alice"));
		// The same spot in world_nether holds no portal, so both delete and create there are
		// expected to treat it as empty.
		run("alice move 0.5 64 0.5 0 0 world_nether", "alice /pdelete");
		assertEquals("You are not standing on a portal", last("alice"));
		run("alice /ptwoway 1");
		assertEquals("two way portal created on channel 1", last("alice"));
	}
	@Test
	public void notLinkedComesOnceWhileStandingOnThePortal() throws Exception {
		// A lone sender on channel 1 at 0.5 and a lone two way on channel 2 at 5.5; each entry
		// plus a same-block step should give one notice, two in all.
		run("join alice", "alice /psender 1", "alice move 5.5 64 0.5", "alice /ptwoway 2",
				"alice move 0.5 64 0.5", "alice move 0.6 64 0.6", "alice move 3.5 64 0.5", "alice move 5.5 64 0.5", "alice move 5.6 64 0.6");
		assertEquals(2, Collections.frequency(messages("alice"), "§8This portal is not linked"));
		// Leaving for 9.5 and coming back counts as a new entry and gives a third notice.
		run("alice move 9.5 64 0.5", "alice move 5.5 64 0.5");
		assertEquals(3, Collections.frequency(messages("alice"), "§8This portal is not linked"));
	}
}
