/*
 * Stand-in for Bukkit's Action (not the real API): the two clicks on a block.
 */
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
