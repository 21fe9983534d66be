/*
 * Stand-in for the Minecraft server and its players' clients (not the real server): it loads one
 * plug-in jar as a server does (plugin.yml, main class, data folder plugins/<name>/, onEnable),
 * registers Vault's economy and permission providers, and takes the players' actions, one a line,
 * from standard input (see README.md). Texts sent to a player print as "[name] text".
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import fr.xephi.authme.api.API;

/**
 * Unlike Bukkit, where Server is an interface that the server software implements, this is a
 * concrete class built and driven by its own main method.
 */
public class Server {
	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Economy economy = new Economy();
	private final Permission permission = new Permission();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final CommandSender console;
	private JavaPlugin plugin;
	private Map<String, Map<String, Object>> commands;

	public Server(File folder, final PrintStream out) {
		this.folder = folder;
		this.out = out;
		console = new CommandSender() {
			public void sendMessage(String message) {
				out.println("[console] " + message);
			}

			public boolean hasPermission(String permission) {
				return true;
			}
		};
		servicesManager.register(Economy.class, economy);
		servicesManager.register(Permission.class, permission);
		pluginManager.enable("Vault");
	}

	/**
	 * java -jar stubs.jar <plug-in jar>, in the server folder.
	 */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		Server server = new Server(new File("."), out);
		server.load(new File(args[0]));
		server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(stream);
		}
		final String name = (String) description.get("name");
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + name), logger);
		// Unlike Bukkit, no onLoad is called first, and no dependencies listed in plugin.yml are
		// checked before onEnable.
		plugin.onEnable();
		pluginManager.enable(name);
	}

	/**
	 * Takes one action a line until stop or the end of input, then disables the plug-in.
	 */
	public void run(BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if (!line.isBlank()) {
				try {
					handle(line.trim().split(" +"));
				} catch (RuntimeException e) {
					out.println("[server] cannot do '" + line + "': " + e.getMessage());
				}
			}
		}
		plugin.onDisable();
	}

	private void handle(String[] words) throws InterruptedException {
		switch (words[0]) {
		case "join":
			players.put(words[1], new Player(words[1], Arrays.asList(words).subList(3, words.length), out));
			economy.depositPlayer(words[1], Double.parseDouble(words[2]));
			break;
		case "group":
			permission.playerAddGroup(player(words[1]), words[2]);
			break;
		case "plugin":
			pluginManager.enable(words[1]);
			break;
		case "login":
			API.login(player(words[1]));
			break;
		case "sign":
			String first = String.join(" ", Arrays.copyOfRange(words, 3, words.length));
			SignChangeEvent change = new SignChangeEvent(player(words[1]), new String[] { first, "", "", "" });
			pluginManager.callEvent(change);
			if (!change.isCancelled()) {
				blocks.put(words[2], new Block(Material.SIGN_POST, change.getLines()));
			}
			break;
		case "block":
			blocks.put(words[1], new Block(Material.valueOf(words[2].toUpperCase()), new String[] { "", "", "", "" }));
			break;
		case "sneak":
			player(words[1]).setSneaking(words[2].equals("on"));
			break;
		case "right":
		case "left":
			Action action = words[0].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
			pluginManager.callEvent(new PlayerInteractEvent(player(words[1]), action, block(words[2])));
			break;
		case "break":
			BlockBreakEvent breaking = new BlockBreakEvent(block(words[2]), player(words[1]));
			pluginManager.callEvent(breaking);
			if (!breaking.isCancelled()) {
				blocks.remove(words[2]);
				out.println("[server] block " + words[2] + " broken");
			}
			break;
		case "look":
			Block block = block(words[1]);
			BlockState state = block.getState();
			out.println("[block " + words[1] + "] " + (state instanceof Sign ? String.join(" | ", ((Sign) state).getLines()) : block.getType()));
			break;
		case "balance":
			out.println("[balance] " + words[1] + " " + economy.format(economy.getBalance(words[1])));
			break;
		case "wait":
			scheduler.waitSeconds(Integer.parseInt(words[1]));
			break;
		default:
			if (words[0].startsWith("/")) {
				command(console, words, 0);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				command(player(words[0]), words, 1);
			} else {
				out.println("[server] unknown line: " + String.join(" ", words));
			}
		}
	}

	/**
	 * Hands a command named in plugin.yml to onCommand; false sends the command's usage.
	 */
	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		Map<String, Object> command = commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length))) {
			sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
		}
	}

	private Player player(String name) {
		if (!players.containsKey(name)) {
			throw new IllegalArgumentException("no player " + name);
		}
		return players.get(name);
	}

	private Block block(String spot) {
		if (!blocks.containsKey(spot)) {
			throw new IllegalArgumentException("no block at " + spot);
		}
		return blocks.get(spot);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * Ticks advance only while a wait line runs, so repeating tasks never fire between other
	 * lines, unlike a real server's continuous clock.
	 */
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Prints once to the output instead of messaging each player, and returns nothing where Bukkit
	 * returns the number of recipients.
	 */
	public void broadcastMessage(String message) {
		out.println("[broadcast] " + message);
	}
}
