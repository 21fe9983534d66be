/*
 * Loads player-facing message templates from a per-language YAML file and renders them on demand.
 * load picks <lang>.yml in the data folder and reads each template, with an English default for
 * any missing one. If that file is absent, it is created from the bundled resource of the same
 * name or, failing that, from the bundled English one. Each getter puts its arguments in place of
 * the $1 and $2 placeholders. It also turns & into §, the Minecraft formatting-code marker, so
 * color codes can be written with &.
 */
package fr.solletia.tetdoss.jackpot;

import java.io.File;
import java.io.InputStream;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class JackpotLanguage {
	private ConfigurationSection config = null;
	private File languageFile = null;
	private String signWin;
	private String signLose;
	private String win;
	private String lose;
	private String notEnoughMoney;
	private String broadcast;
	private String signTotalPrice;
	private String signProbability;
	private String infoJackpot;
	private String infoTotalPrice;
	private String infoProbability;
	private String notAllowed;
	private String configurationReloaded;
	private String cooldown;
	private String sneak;
	
	public void load(String lang) {
		// The file name comes straight from the language setting, for example en giving en.yml.
		languageFile = new File(Jackpot.getInstance().getDataFolder(), lang+".yml");
		if (!languageFile.exists()) {
			// First, try aquiring a compatible language
			InputStream stream = Jackpot.getInstance().getResource(lang+".yml");
			// If no bundled resource matches the language, the English content is copied but saved
			// under the requested name, so later loads find that file and keep using it.
			if (stream == null) {
				// If the compatible is unavailable, try copying english
				stream = Jackpot.getInstance().getResource("en.yml");
			}
			Jackpot.getInstance().copy(stream, languageFile);
			Jackpot.getInstance().getLogger().info("Language file didn't exist. Created it.");
		}
		// Any key missing from the file keeps the hard-coded English text given as the second
		// argument.
		config = YamlConfiguration.loadConfiguration(languageFile);
		signWin = config.getString("sign-win", "YOU WIN");
		signLose = config.getString("sign-lose", "YOU LOSE");
		win = config.getString("win", "You earn $1!");
		lose = config.getString("lose", "You lose $1.");
		notEnoughMoney = config.getString("not-enough-money", "You haven't enough money.");
		broadcast = config.getString("broadcast", "$1 earns the Jackpot ($2)!");
		signTotalPrice = config.getString("sign-total-price", "Price: $1");
		signProbability = config.getString("sign-probability", "Probability: $1");
		infoJackpot = config.getString("info-jackpot", "Current Jackpot: $1");
		infoTotalPrice = config.getString("info-total-price", "Price: $1");
		infoProbability = config.getString("info-probability", "Probability: $1");
		notAllowed = config.getString("not-allowed", "You don't have $1 permission.");
		configurationReloaded = config.getString("configuration-reloaded", "Configuration reloaded.");
		cooldown = config.getString("cooldown", "Please try again in $1 seconds.");
		sneak = config.getString("sneak", "Press the sneak key to play.");
	}

	public void reload(String lang) {
		load(lang);
	}
	
	public String getSignWin() {
		// Templates are stored raw and converted on every call, so a reload takes effect on the
		// next message.
		return signWin.replace("&", "§");
	}
	
	public String getSignLose() {
		return signLose.replace("&", "§");
	}
	
	public String getWin(String amount) {
		String text = win;
		text = text.replace("$1", amount);
		return text.replace("&", "§");
	}
	
	public String getLose(String amount) {
		String text = lose;
		text = text.replace("$1", amount);
		return text.replace("&", "§");
	}
	
	public String getNotEnoughMoney() {
		return notEnoughMoney.replace("&", "§");
	}
	
	/**
	 * $1 is replaced before $2; with the default template, player p1 and amount 250 give "p1 earns
	 * the Jackpot (250)!".
	 */
	public String getBroadcast(String playerName, String amount) {
		String text = broadcast;
		text = text.replace("$1", playerName);
		text = text.replace("$2", amount);
		return text.replace("&", "§");
	}
	
	public String getSignPrice(String price) {
		String text = signTotalPrice;
		text = text.replace("$1", price);
		return text.replace("&", "§");
	}
	
	public String getSignProbability(String probability) {
		String text = signProbability;
		text = text.replace("$1", probability);
		return text.replace("&", "§");
	}
	
	public String getInfoJackpot(String jackpot) {
		String text = infoJackpot;
		text = text.replace("$1", jackpot);
		return text.replace("&", "§");
	}
	
	public String getInfoPrice(String price) {
		String text = infoTotalPrice;
		text = text.replace("$1", price);
		return text.replace("&", "§");
	}
	
	public String getInfoProbability(String probability) {
		String text = infoProbability;
		text = text.replace("$1", probability);
		return text.replace("&", "§");
	}
	
	public String getNotAllowed(String permission) {
		String text = notAllowed;
		text = text.replace("$1", permission);
		return text.replace("&", "§");
	}
	
	public String getConfigurationReloaded() {
		return configurationReloaded.replace("&", "§");
	}
	
	/**
	 * The caller passes the remaining seconds, so the default template with 18 becomes "Please try
	 * again in 18 seconds.".
	 */
	public String getCooldown(String seconds) {
		String text = cooldown;
		text = text.replace("$1", seconds);
		return text.replace("&", "§");
	}
	
	public String getSneak() {
		return sneak.replace("&", "§");
	}
}
