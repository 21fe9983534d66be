/*
 * Stand-in for Bukkit's BlockState (not the real API): the state of a block that is not a sign.
 */
package org.bukkit.block;

public class BlockState {
}
