/*
 * Runs a sign-based jackpot game as a Bukkit plugin, holding the settings and the running pot that
 * other classes reach through the static instance. On enable it copies the bundled config.yml if
 * none exists, hooks a Vault Economy provider, reads the settings, builds the language texts and
 * registers the sign listener. The pot grows through add() and returns to initial-jackpot through
 * reset(). save() writes the pot back under the jackpot key on disable and during reload, so the
 * amount survives restarts. The jackpot command offers reload and reset subcommands.
 */
package fr.solletia.tetdoss.jackpot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Jackpot extends JavaPlugin {
	/**
	 * Set first in onEnable; JackpotLanguage and JackpotListener read everything through it, so it
	 * is null until the plugin is enabled.
	 */
	public static Jackpot instance;
	private JackpotLanguage language;
	private Economy econ = null;
	/**
	 * Amount the pot returns to in reset(); overwritten from initial-jackpot in the config.
	 */
	private double initialJackpot = 1000;
	private double price = 10;
	/**
	 * Charged to the player on top of price but never added to the pot.
	 */
	private double taxes = 10;
	private double winningProbability = 0.01;
	private double jackpot = 1000;
	private String lang = "en";

	public static Jackpot getInstance() {
		return instance;
	}

	public double getJackpot() {
		return jackpot;
	}

	public double getWinningProbability() {
		return winningProbability;
	}

	public double getPrice() {
		return price;
	}

	public double getTaxes() {
		return taxes;
	}

	public Economy getEcon() {
		return econ;
	}

	public JackpotLanguage getLanguage() {
		return language;
	}

	/**
	 * Only price goes into the pot per play; with price 10 and taxes 10 a play charges 20 and
	 * grows the pot by 10.
	 */
	public void add() {
		jackpot += price;
	}

	public void save() {
		// Puts the live pot into the in-memory config before writing, so the file holds the
		// current amount rather than the one last loaded.
		getConfig().set("jackpot", jackpot);
		File configFile = new File(getDataFolder(), "config.yml");
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves econ null when Vault is absent or no Economy provider is registered.
	 */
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

	private void loadConfigSettings() {
		initialJackpot = getConfig().getDouble("initial-jackpot", 1000);
		getLogger().info("initial-jackpot: " + initialJackpot);
		price = getConfig().getDouble("price", 10);
		getLogger().info("price: " + price);
		taxes = getConfig().getDouble("taxes", 10);
		getLogger().info("taxes: " + taxes);
		winningProbability = getConfig().getDouble("winning-probability", 0.01);
		getLogger().info("winning-probability: " + winningProbability);
		// A missing jackpot key yields 0, not initialJackpot.
		jackpot = getConfig().getDouble("jackpot", 0);
		getLogger().info("jackpot: " + jackpot);
		lang = getConfig().getString("language", "en");
		getLogger().info("language: " + lang);
	}

	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1, then closes both streams; any
	 * exception is only printed.
	 */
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
	 * Saving between reloadConfig and loadConfigSettings writes the live pot into the freshly read
	 * config, so a reload keeps the current jackpot while the other settings are taken from the
	 * file.
	 */
	public void reload() {
		reloadConfig();
		save();
		loadConfigSettings();
		language.load(lang);
	}

	public void reset() {
		jackpot = initialJackpot;
	}

	@Override
	public void onEnable() {
		// Must precede the language setup, because the JackpotLanguage constructor calls
		// Jackpot.getInstance().
		Jackpot.instance = this;
		createConfig();
		setupEconomy();
		loadConfigSettings();
		// Built after loadConfigSettings so that lang already holds the configured language.
		language = new JackpotLanguage(lang);
		getLogger().info("Jackpot enabled!");
		// Register Events
		new JackpotListener(this);
	}

	@Override
	public void onDisable() {
		save();
		getLogger().info("Jackpot disabled!");
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		if (cmd.getName().equalsIgnoreCase("jackpot")) {
			// With no arguments it prints usage and reports success; an unknown subcommand returns
			// false so Bukkit shows the command's usage.
			if (args.length == 0) {
				sender.sendMessage("/jackpot reload");
				sender.sendMessage("/jackpot reset");
				return true;
			} else if (args[0].equalsIgnoreCase("reload")) {
				reload();
				sender.sendMessage("Configuration reloaded.");
				return true;
			} else if (args[0].equalsIgnoreCase("reset")) {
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

	public void createConfig() {
		// Only writes the bundled default when no file exists, creating the data folder first; an
		// existing config is never overwritten.
		File configFile = new File(getDataFolder(), "config.yml");
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			copy(getResource("config.yml"), configFile);
			getLogger().info("Config file didn't exist. Created it.");
		}
	}
}
