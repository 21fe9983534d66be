/*
 * Stand-in for Vault's Economy (not the real API): an in-memory balance per player name, which the
 * stand-in server registers as the economy provider.
 */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(String player) {
		return balances.getOrDefault(player, 0.0);
	}

	public void withdrawPlayer(String player, double amount) {
		balances.put(player, getBalance(player) - amount);
	}

	public void depositPlayer(String player, double amount) {
		balances.put(player, getBalance(player) + amount);
	}

	public String format(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}
}
