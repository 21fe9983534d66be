/*
 * Stand-in for Bukkit's Material (not the real API): the two sign blocks and one plain block.
 */
package org.bukkit;

public enum Material {
	WALL_SIGN, SIGN_POST, STONE
}
