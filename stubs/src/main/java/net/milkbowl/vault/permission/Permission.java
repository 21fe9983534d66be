/*
 * Stand-in for Vault's Permission (not the real API): permission groups by player name, which the
 * stand-in server registers as the permission provider.
 */
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;

public class Permission {
	private final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();

	public boolean playerInGroup(Player player, String group) {
		return groups.containsKey(player.getName()) && groups.get(player.getName()).contains(group);
	}

	public void playerAddGroup(Player player, String group) {
		groups.computeIfAbsent(player.getName(), name -> new HashSet<String>()).add(group);
	}
}
