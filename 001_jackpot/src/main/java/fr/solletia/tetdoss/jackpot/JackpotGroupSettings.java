/*
 * Holds the price, tax, winning probability and cooldown for the jackpot, as defaults plus
 * per-group overrides loaded from a configuration section. The four per-player getters walk the
 * custom group names and ask the permission service whether the player is in each one. They return
 * the value of the matching group with the highest priority, or the default when none match. load
 * must run before any per-player getter, because the maps and the list start as null.
 */
package fr.solletia.tetdoss.jackpot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class JackpotGroupSettings {
	// Default values
	private double price;
	private double taxe;
	private double winningProbability;
	private int cooldown;
	
	// Custom groups settings
	private HashMap<String, Double> prices = null;
	private HashMap<String, Double> taxes = null;
	private HashMap<String, Double> winningProbabilities = null;
	private HashMap<String, Integer> cooldowns = null;
	private HashMap<String, Integer> priorities = null;
	/**
	 * Custom group names in the order getKeys returned them; the per-player getters iterate this
	 * list and look each name up in the maps above, which share its keys.
	 */
	private ArrayList<String> groups = null;
	
	public double getWinningProbability() {
		return winningProbability;
	}
	
	public double getPrice() {
		return price;
	}

	public double getTaxe() {
		return taxe;
	}

	public int getCooldown() {
		return cooldown;
	}

	/**
	 * Starting the priority at -1 lets any matching group beat the default, since load clamps
	 * priorities to 0 or more. On a tie the earlier group is kept, because the test is strictly
	 * greater. Example: a player in groups with priorities 0 and 5 pays the price of the
	 * priority-5 group.
	 */
	public double getPrice(Player player) {
		Iterator<String> itr = groups.iterator();
		double price = this.price;
		int priority = -1;
		while(itr.hasNext()) {
			String group = itr.next();
			if (Jackpot.getInstance().getPermission().playerInGroup(player, group)) {
				if (priorities.get(group) > priority) {
					price = prices.get(group);
					priority = priorities.get(group);
				}
			}
		}
		return price;
	}
	
	/**
	 * Uses the same selection as getPrice(Player), applied to the tax map and the default tax.
	 */
	public double getTaxe(Player player) {
		Iterator<String> itr = groups.iterator();
		double taxe = this.taxe;
		int priority = -1;
		while(itr.hasNext()) {
			String group = itr.next();
			if (Jackpot.getInstance().getPermission().playerInGroup(player, group)) {
				if (priorities.get(group) > priority) {
					taxe = taxes.get(group);
					priority = priorities.get(group);
				}
			}
		}
		return taxe;
	}
	
	public int getCooldown(Player player) {
		Iterator<String> itr = groups.iterator();
		int cooldown = this.cooldown;
		int priority = -1;
		while(itr.hasNext()) {
			String group = itr.next();
			if (Jackpot.getInstance().getPermission().playerInGroup(player, group)) {
				if (priorities.get(group) > priority) {
					cooldown = cooldowns.get(group);
					priority = priorities.get(group);
				}
			}
		}
		return cooldown;
	}
	
	public double getWinningProbability(Player player) {
		Iterator<String> itr = groups.iterator();
		double winningProbability = this.winningProbability;
		int priority = -1;
		while(itr.hasNext()) {
			String group = itr.next();
			if (Jackpot.getInstance().getPermission().playerInGroup(player, group)) {
				if (priorities.get(group) > priority) {
					winningProbability = winningProbabilities.get(group);
					priority = priorities.get(group);
				}
			}
		}
		return winningProbability;
	}

	public void load(ConfigurationSection config) {
		// Initialize list and maps
		groups = new ArrayList<String>();
		prices = new HashMap<String, Double>();
		taxes = new HashMap<String, Double>();
		winningProbabilities = new HashMap<String, Double>();
		cooldowns = new HashMap<String, Integer>();
		priorities = new HashMap<String, Integer>();
		
		// Default group
		// Default price
		price = config.getConfigurationSection("default-group").getDouble("price", 1);
		Jackpot.getInstance().getLogger().info("price: " + Double.toString(price));
		// Default taxe
		taxe = config.getConfigurationSection("default-group").getDouble("taxe", 0.5);
		Jackpot.getInstance().getLogger().info("taxe: " + Double.toString(taxe));
		// Winning probability
		winningProbability = config.getConfigurationSection("default-group").getDouble("winning-probability", 0.005);
		Jackpot.getInstance().getLogger().info("winning-probability: " + Double.toString(winningProbability));
		// Cooldown
		cooldown = config.getConfigurationSection("default-group").getInt("cooldown", 0);
		Jackpot.getInstance().getLogger().info("cooldown: " + Integer.toString(cooldown));
		
		// Custom groups
		config = config.getConfigurationSection("custom-groups");
		// The parameter now refers to the custom-groups child. Both it and default-group must
		// exist. A custom group lacking a key gets the fixed constant (price 1, tax 0.5,
		// probability 0.005, cooldown 0), not the default-group value read above.
		Iterator<String> itr = config.getKeys(false).iterator();
		while(itr.hasNext()) {
			String group = itr.next();
			groups.add(group);
			ConfigurationSection section = config.getConfigurationSection(group);
			prices.put(group, section.getDouble("price", 1));
			taxes.put(group, section.getDouble("taxe", 0.5));
			winningProbabilities.put(group, section.getDouble("winning-probability", 0.005));
			cooldowns.put(group, section.getInt("cooldown", 0));
			int priority = section.getInt("priority", 0);
			// Negative priorities are raised to 0 so they still exceed the -1 starting point used
			// by the per-player getters.
			if (priority < 0) {
				priority = 0;
			}
			priorities.put(group, priority);
		}
	}
	
	public void reload(ConfigurationSection config) {
		prices.clear();
		taxes.clear();
		cooldowns.clear();
		winningProbabilities.clear();
		groups.clear();
		load(config);
	}
}
