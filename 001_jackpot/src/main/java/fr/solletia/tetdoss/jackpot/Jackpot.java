/*
 * Runs the sign-based jackpot game with group settings as a Bukkit plugin, holding the running pot
 * and the players' last plays that the other classes reach through the static instance. On enable
 * it hooks the Vault Economy and Permission providers, reads config.yml through JackpotConfig, the
 * texts through JackpotLanguage, registers the sign listener and saves the pot every save-period
 * seconds. save() writes the pot under the jackpot key, so the amount survives restarts. The
 * jackpot command offers info, reload and reset subcommands.
 */
package fr.solletia.tetdoss.jackpot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Jackpot extends JavaPlugin {
	/**
	 * Set first in onEnable; the other classes read everything through it.
	 */
	public static Jackpot instance;
	private JackpotConfig configuration;
	private JackpotLanguage language;
	private Economy econ = null;
	private Permission permission = null;
	private double jackpot;
	/**
	 * Time of each player's last play, in whole seconds.
	 */
	private HashMap<String, Long> timestamps = new HashMap<String, Long>();

	public static Jackpot getInstance() {
		return instance;
	}

	public JackpotConfig getConfiguration() {
		return configuration;
	}

	public JackpotLanguage getLanguage() {
		return language;
	}

	public Economy getEcon() {
		return econ;
	}

	public Permission getPermission() {
		return permission;
	}

	public double getJackpot() {
		return jackpot;
	}

	public void add(double amount) {
		jackpot += amount;
	}

	public void reset() {
		jackpot = configuration.getInitialJackpot();
	}

	/**
	 * A player who never played gets 0, so the cooldown lets the first play through.
	 */
	public long getTimestamp(String player) {
		Long timestamp = timestamps.get(player);
		return timestamp == null ? 0 : timestamp;
	}

	public void setTimestamp(String player, Long timestamp) {
		timestamps.put(player, timestamp);
	}

	public void save() {
		getConfig().set("jackpot", jackpot);
		File configFile = new File(getDataFolder(), "config.yml");
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}

	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		if (rsp == null) {
			return false;
		}
		permission = rsp.getProvider();
		return permission != null;
	}

	public void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saving between reloadConfig and the settings' reload writes the live pot into the freshly
	 * read file, so a reload keeps the current jackpot.
	 */
	public void reload() {
		reloadConfig();
		save();
		configuration.reload();
		language.reload(configuration.getLang());
	}

	@Override
	public void onEnable() {
		Jackpot.instance = this;
		// JackpotConfig copies config.yml into the data folder but does not create it.
		getDataFolder().mkdirs();
		setupEconomy();
		setupPermissions();
		configuration = new JackpotConfig();
		configuration.load();
		jackpot = getConfig().getDouble("jackpot", configuration.getInitialJackpot());
		getLogger().info("jackpot: " + jackpot);
		language = new JackpotLanguage();
		language.load(configuration.getLang());
		// Register Events
		new JackpotListener(this);
		long period = configuration.getSavePeriod() * 20L;
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				save();
			}
		}, period, period);
		getLogger().info("Jackpot enabled!");
	}

	@Override
	public void onDisable() {
		save();
		getLogger().info("Jackpot disabled!");
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		if (cmd.getName().equalsIgnoreCase("jackpot")) {
			if (args.length == 0) {
				sender.sendMessage("/jackpot info");
				sender.sendMessage("/jackpot reload");
				sender.sendMessage("/jackpot reset");
				return true;
			} else if (args[0].equalsIgnoreCase("info")) {
				// As the listener computes them; the console gets the default group's values.
				JackpotGroupSettings settings = configuration.getGroupSettings();
				double price = settings.getPrice();
				double taxe = settings.getTaxe();
				double winningProbability = settings.getWinningProbability();
				if (sender instanceof Player) {
					Player player = (Player) sender;
					price = settings.getPrice(player);
					taxe = settings.getTaxe(player);
					winningProbability = settings.getWinningProbability(player);
				}
				if (!configuration.getMode().equalsIgnoreCase("static")) {
					price = price * jackpot / configuration.getInitialJackpot();
					taxe = taxe * jackpot / configuration.getInitialJackpot();
				}
				sender.sendMessage(language.getInfoJackpot(econ.format(jackpot)));
				sender.sendMessage(language.getInfoPrice(econ.format(price + taxe)));
				sender.sendMessage(language.getInfoProbability("1/" + Integer.toString((int) Math.round(1 / winningProbability))));
				return true;
			} else if (args[0].equalsIgnoreCase("reload")) {
				if (!sender.hasPermission("jackpot.reload")) {
					sender.sendMessage(language.getNotAllowed("jackpot.reload"));
					return true;
				}
				reload();
				sender.sendMessage(language.getConfigurationReloaded());
				return true;
			} else if (args[0].equalsIgnoreCase("reset")) {
				if (!sender.hasPermission("jackpot.reset")) {
					sender.sendMessage(language.getNotAllowed("jackpot.reset"));
					return true;
				}
				reset();
				sender.sendMessage("Jackpot reset.");
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
