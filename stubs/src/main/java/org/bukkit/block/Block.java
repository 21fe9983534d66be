/*
 * Stand-in for Bukkit's Block (not the real API): a block of the stand-in world with the four lines
 * that a sign block shows.
 */
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final Material type;
	final String[] lines;

	public Block(Material type, String[] lines) {
		this.type = type;
		this.lines = lines;
	}

	public Material getType() {
		return type;
	}

	/**
	 * A fresh copy each call, as on a real server: changes reach the block only through update().
	 */
	public BlockState getState() {
		return type == Material.WALL_SIGN || type == Material.SIGN_POST ? new Sign(this) : new BlockState();
	}
}
