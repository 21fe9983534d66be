/*
 * Holds the player-facing texts of the jackpot game, read from a per-language YAML file in the
 * plugin's data folder. load() runs from the constructor and again on every reload. Each getter
 * returns its text with the $1 and $2 placeholders filled in. Every field starts with, and falls
 * back to, the same English default, so a missing key yields the English text.
 */
package fr.solletia.tetdoss.jackpot;

import java.io.File;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JackpotLanguage {

	private String signWin = "YOU WIN";
	private String signLose = "YOU LOSE";
	private String win = "You earn $1!";
	private String lose = "You lose $1.";
	private String notEnoughMoney = "You haven't enough money.";
	private String broadcast = "$1 earns the Jackpot ($2)!";
	private String signPrice = "Price: $1";
	private String signProbability = "Probability: $1";
	private FileConfiguration config = null;

	public JackpotLanguage(String lang) {
		this.load(lang);
	}

	public void load(String lang) {
		// Needs Jackpot.instance to be set already.
		File languageFile = new File(Jackpot.getInstance().getDataFolder(), lang + ".yml");
		// An existing file is never replaced, so edits survive. When none exists, the bundled
		// resource named after lang is copied, or en.yml if the jar has none; for example, lang fr
		// with no fr.yml produces fr.yml holding en.yml's content.
		if (!languageFile.exists()) {
			InputStream stream = Jackpot.getInstance().getResource(lang + ".yml");
			if(stream == null){
				stream = Jackpot.getInstance().getResource("en.yml");
			}
			Jackpot.getInstance().copy(stream, languageFile);
			Jackpot.getInstance().getLogger().info("Language file didn't exist. Created it.");
		}
		// Kept only for this load; the fields below hold the values used afterwards.
		config = YamlConfiguration.loadConfiguration(languageFile);
		signWin = config.getString("sign-win", "YOU WIN");
		signLose = config.getString("sign-lose", "YOU LOSE");
		win = config.getString("win", "You earn $1!");
		lose = config.getString("lose", "You lose $1.");
		notEnoughMoney = config.getString("not-enough-money", "You haven't enough money.");
		broadcast = config.getString("broadcast", "$1 earns the Jackpot ($2)!");
		signPrice = config.getString("sign-price", "Price: $1");
		signProbability = config.getString("sign-probability", "Probability: $1");
	}

	public String getSignWin() {
		return signWin;
	}

	public String getSignLose() {
		return signLose;
	}

	public String getWin(String amount) {
		String message = win;
		// String.replace substitutes literally, not as a regex, and replaces every occurrence of
		// $1.
		message = message.replace("$1", amount);
		return message;
	}

	public String getLose(String amount) {
		String message = lose;
		message = message.replace("$1", amount);
		return message;
	}

	public String getNotEnoughMoney() {
		return notEnoughMoney;
	}

	public String getBroadcast(String player, String amount) {
		String message = broadcast;
		// $1 is filled before $2; for example, p1 and 1000 turn the default into "p1 earns the
		// Jackpot (1000)!".
		message = message.replace("$1", player);
		message = message.replace("$2", amount);
		return message;
	}
	
	public String getSignPrice(String price) {
		String message = signPrice;
		message = message.replace("$1", price);
		return message;
	}
	
	public String getSignProbability(String probability) {
		String message = signProbability;
		message = message.replace("$1", probability);
		return message;
	}
}
