/*
 * Guards and drives jackpot signs, those whose first line reads [Jackpot] in any case. Creating or
 * breaking such a sign needs the create or destroy permission; otherwise the event is cancelled
 * and the player gets a message. Clicking one needs the use permission and, when AuthMe is
 * enabled, an authenticated player; the click then works out the player's price and tax. A right
 * click plays a round, while a left click only refreshes the displayed price, probability and
 * jackpot. Messages come from JackpotLanguage, and values come from JackpotConfig, the economy and
 * the plugin's jackpot state.
 */
package fr.solletia.tetdoss.jackpot;

import fr.xephi.authme.api.API;

import java.util.Date;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class JackpotListener implements Listener {
	/**
	 * Because registration happens in the constructor, creating one instance is enough to start
	 * receiving events.
	 */
	public JackpotListener(Jackpot plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Sign events
	 */
	@EventHandler
	public void onSignCreate(SignChangeEvent event) {
		String line1 = event.getLine(0);
		Player player = event.getPlayer();
		if (line1.equalsIgnoreCase("[Jackpot]")) {
			if (player.hasPermission("jackpot.create")) {
				// These placeholder lines are overwritten on the first click, which writes the
				// jackpot, price and probability.
				event.setLine(1, "$");
				event.setLine(2, "   $");
				event.setLine(3, "$      ");
			} else {
				event.setCancelled(true);
				player.sendMessage(Jackpot.getInstance().getLanguage().getNotAllowed("jackpot.create"));
			}
		}
	}
	
	@EventHandler
	public void onBreakEvent(BlockBreakEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();
		Material blocktype = block.getType();
		if (blocktype.equals(Material.WALL_SIGN) || blocktype.equals(Material.SIGN_POST)) {
			Sign sign = (Sign) block.getState();
			String line1 = sign.getLine(0);
			if (line1.equalsIgnoreCase("[Jackpot]")) {
				if (!player.hasPermission("jackpot.destroy")) {
					player.sendMessage(Jackpot.getInstance().getLanguage().getNotAllowed("jackpot.destroy"));
					event.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onSignClick(PlayerInteractEvent event) {
		Block block = event.getClickedBlock();
		Player player = event.getPlayer();
		Action action = event.getAction();
		if (action == Action.RIGHT_CLICK_BLOCK || action == Action.LEFT_CLICK_BLOCK) {
			if (block.getState() instanceof Sign) {
				Sign sign = (Sign) block.getState();
				String line1 = sign.getLine(0);
				if (line1.equalsIgnoreCase("[Jackpot]")) {
					if (player.hasPermission("jackpot.use")) {
						if ((Jackpot.getInstance().getServer().getPluginManager().isPluginEnabled("AuthMe") && API.isAuthenticated(player)) || !Jackpot.getInstance().getServer().getPluginManager().isPluginEnabled("AuthMe")) {
							JackpotLanguage language = Jackpot.getInstance().getLanguage();
							
							double jackpot = Jackpot.getInstance().getJackpot();
							double initialJackpot = Jackpot.getInstance().getConfiguration().getInitialJackpot();
							
							double price = Jackpot.getInstance().getConfiguration().getGroupSettings().getPrice(player);
							double taxe = Jackpot.getInstance().getConfiguration().getGroupSettings().getTaxe(player);
							// Any mode other than static scales with the jackpot: with price 1,
							// tax 0.5, initial jackpot 100 and current jackpot 250, the player
							// pays 2.5 plus 1.25, 3.75 in total.
							if (!Jackpot.getInstance().getConfiguration().getMode().equalsIgnoreCase("static")) {
								// We should scale price and taxes depending on the jackpot's current value
								price = price * jackpot / initialJackpot;
								taxe = taxe * jackpot / initialJackpot;
							}
							
							if (action == Action.RIGHT_CLICK_BLOCK) {
								// Test if the player is sneaking
								if (!player.isSneaking() && Jackpot.getInstance().getConfiguration().getEnableSneakCheck()) {
									player.sendMessage(language.getSneak());
								} else {
									// Test the player's money
									if (Jackpot.getInstance().getEcon().getBalance(player.getName()) >= price + taxe) {
										// Cooldown check
										Date date = new Date();
										// Time is in seconds since the epoch and is compared with
										// the stored timestamp. With a cooldown of 30 and 12
										// seconds elapsed, the message reports 18. The timestamp
										// is only stored after a round is played.
										long time = date.getTime()/1000;
										long elapsed = time - Jackpot.getInstance().getTimestamp(player.getName());
										if (elapsed < Jackpot.getInstance().getConfiguration().getGroupSettings().getCooldown(player) &&
												!player.hasPermission("jackpot.bypasscooldown")){
											player.sendMessage(language.getCooldown(String.valueOf(Jackpot.getInstance().getConfiguration().getGroupSettings().getCooldown(player) - elapsed)));
										} else {
											// Charge the player and draw
											Jackpot.getInstance().getEcon().withdrawPlayer(player.getName(), price + taxe);
											player.sendMessage(language.getLose(Jackpot.getInstance().getEcon().format(price + taxe)));
											Random random = new Random();
											// Two independent draws in [0, max) match with chance
											// 1/max, so a probability of 0.005 gives max 200 and
											// odds of 1 in 200. max must be at least 1 for
											// nextInt.
											int max = (int) Math.round(1 / Jackpot.getInstance().getConfiguration().getGroupSettings().getWinningProbability(player));
											int nb1 = random.nextInt(max);
											int nb2 = random.nextInt(max);
											if (nb1 == nb2) {
												// The amount paid is the jackpot value read before
												// the charge, and reset is called after the deposit.
												Jackpot.getInstance().getEcon().depositPlayer(player.getName(), jackpot);
												Jackpot.getInstance().reset();
												player.sendMessage(language.getWin(Jackpot.getInstance().getEcon().format(jackpot)));
												Jackpot.getInstance().getServer().broadcastMessage(language.getBroadcast(player.getName(), Jackpot.getInstance().getEcon().format(jackpot)));
												sign.setLine(2, language.getSignWin());
												sign.setLine(3, player.getName()+" :D");
											} else {
												// Only the price goes into the pot; the tax is
												// withdrawn but not added.
												Jackpot.getInstance().add(price);
												sign.setLine(2, language.getSignLose());
												sign.setLine(3, player.getName()+" :(");
											}
											// Set cooldown
											Jackpot.getInstance().setTimestamp(player.getName(), time);
										}
									} else {
										player.sendMessage(language.getNotEnoughMoney());
									}
								}
							}
							
							if (action != Action.RIGHT_CLICK_BLOCK || (!player.isSneaking() && Jackpot.getInstance().getConfiguration().getEnableSneakCheck())) {
								// Scale the price on the sign
								sign.setLine(2, language.getSignPrice(Jackpot.getInstance().getEcon().format(price + taxe)));
								sign.setLine(3, language.getSignProbability("1/" + Integer.toString((int) Math.round(1 / Jackpot.getInstance().getConfiguration().getGroupSettings().getWinningProbability(player)))));
							}
							
							// The jackpot is read again here so the sign shows the value after any
							// add or reset above; update writes the changed lines back to the
							// block.
							sign.setLine(1, ChatColor.GOLD + Jackpot.getInstance().getEcon().format(Jackpot.getInstance().getJackpot()));
							sign.update();
						}
					} else {
						player.sendMessage(Jackpot.getInstance().getLanguage().getNotAllowed("jackpot.use"));
					}
				}
			}
		}
	}
}
