/*
 * Stand-in for AuthMe's API (not the real plug-in): a player counts as authenticated once logged in
 * on the stand-in console.
 */
package fr.xephi.authme.api;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

public class API {
	private static final Set<Player> authenticated = Collections.newSetFromMap(new WeakHashMap<Player, Boolean>());

	public static boolean isAuthenticated(Player player) {
		return authenticated.contains(player);
	}

	public static void login(Player player) {
		authenticated.add(player);
	}
}
