/*
 * Reads config.yml from the plugin's data folder into typed fields and logs each value as it is
 * read. When the file is absent, the bundled default is copied there first. The group-specific
 * part is handed to a fresh JackpotGroupSettings. Callers must call load or reload before any
 * getter, or the getters return zero, false or null.
 */
package fr.solletia.tetdoss.jackpot;

import java.io.File;
import java.io.InputStream;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class JackpotConfig {
	private ConfigurationSection config = null;
	private File configFile = null;
	private double initialJackpot;
	private JackpotGroupSettings groupSettings = null;
	private String mode;
	private String lang;
	private int savePeriod;
	private boolean enableSneakCheck;
	
	public void load() {
		configFile = new File(Jackpot.getInstance().getDataFolder(), "config.yml");
		// A new settings object is built on every load, so a reload replaces earlier group data
		// instead of merging with it.
		groupSettings = new JackpotGroupSettings();
		if (!configFile.exists()) {
			// Copy the bundled default configuration
			InputStream stream = Jackpot.getInstance().getResource("config.yml");
			if (stream == null) {
				stream = Jackpot.getInstance().getResource("config.yml");
			}
			Jackpot.getInstance().copy(stream, configFile);
			Jackpot.getInstance().getLogger().info("Configuration file didn't exist. Created it.");
		}
		// Keys missing from the file fall back to the defaults given in each getter call below,
		// such as an initial jackpot of 100. The group-settings section must still be present,
		// because its sub-sections are read directly.
		config = YamlConfiguration.loadConfiguration(configFile);
		// Initial Jackpot
		initialJackpot = config.getDouble("initial-jackpot", 100);
		Jackpot.getInstance().getLogger().info("initial-jackpot: " + Double.toString(initialJackpot));
		// Language
		lang = config.getString("language", "en");
		Jackpot.getInstance().getLogger().info("language: " + lang);
		// Save period
		savePeriod = config.getInt("save-period", 600);
		Jackpot.getInstance().getLogger().info("save-period: " + Integer.toString(savePeriod));
		// Mode, static or dynamic
		mode = config.getString("mode", "dynamic");
		Jackpot.getInstance().getLogger().info("mode: " + mode);
		// Sneak check
		enableSneakCheck = config.getBoolean("enable-sneak-check", true);
		Jackpot.getInstance().getLogger().info("enable-sneak-check: " + Boolean.toString(enableSneakCheck));
		// Groups
		groupSettings.load(config.getConfigurationSection("group-settings"));
	}
	
	public double getInitialJackpot() {
		return initialJackpot;
	}
	
	public JackpotGroupSettings getGroupSettings() {
		return groupSettings;
	}
	
	public String getMode() {
		return mode;
	}
	
	public String getLang() {
		return lang;
	}
	
	public int getSavePeriod() {
		return savePeriod;
	}
	
	public boolean getEnableSneakCheck() {
		return enableSneakCheck;
	}
	
	/**
	 * Re-reads the file from disk and replaces every value, including the group settings object.
	 */
	public void reload() {
		load();
	}
}
