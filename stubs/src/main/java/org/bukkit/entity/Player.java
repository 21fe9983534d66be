/*
 * Stand-in for Bukkit's Player (not the real API): a player of the stand-in console, whose messages
 * are printed as "[name] text".
 */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final Set<String> permissions;
	private final PrintStream out;
	private boolean sneaking;

	public Player(String name, Collection<String> permissions, PrintStream out) {
		this.name = name;
		this.permissions = new HashSet<String>(permissions);
		this.out = out;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}
}
