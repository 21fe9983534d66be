/*
 * Plays the jackpot when a player with jackpot.use clicks a sign whose first line is [Jackpot]. A
 * right click charges price plus taxes through the Vault economy, adds to the pot and draws for a
 * win; a win pays out the pot and resets it. A left click only writes the cost and odds on the
 * sign. Either click then rewrites the second line with the current pot and pushes the sign
 * update.
 */
package fr.solletia.tetdoss.jackpot;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class JackpotListener implements Listener {

	public JackpotListener(Jackpot plugin) {
		// Registers itself on construction, so creating it in onEnable is all the wiring needed.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onSignClick(final PlayerInteractEvent event) {
		Block block = event.getClickedBlock();
		Player player = event.getPlayer();
		Action action = event.getAction();
		// Only block clicks pass, so getClickedBlock is used only when a block was clicked.
		if (((action == Action.RIGHT_CLICK_BLOCK)||(action == Action.LEFT_CLICK_BLOCK)) && (player.hasPermission("jackpot.use"))) {
			if (block.getState() instanceof Sign) {
				Sign s = (Sign) block.getState();
				String line1 = s.getLine(0);
				// The match ignores case, so [jackpot] also works.
				if (line1.equalsIgnoreCase("[Jackpot]")) {
					JackpotLanguage language = Jackpot.getInstance().getLanguage();
					double price = Jackpot.getInstance().getPrice();
					double taxes = Jackpot.getInstance().getTaxes();
					if (action == Action.RIGHT_CLICK_BLOCK) {
						// The balance must cover price plus taxes; with 10 and 10 the player needs
						// 20.
						if (Jackpot.getInstance().getEcon().getBalance(player.getName()) >= price + taxes) {
							Jackpot.getInstance().getEcon().withdrawPlayer(player.getName(), price + taxes);
							// The pot grows before the draw, so a winner also gets back the stake
							// just added.
							Jackpot.getInstance().add();
							Random r = new Random();
							// Two independent draws in [0, max) match with chance 1/max;
							// winning-probability 0.01 gives max 100, odds 1 in 100. The int cast
							// truncates, so 0.03 gives 33.
							int max = (int) (1 / Jackpot.getInstance().getWinningProbability());
							int nb1 = r.nextInt(max);
							int nb2 = r.nextInt(max);
							if (nb1 == nb2) {
								// Read before reset() so that the payout and messages use the
								// amount won.
								double jackpot = Jackpot.getInstance().getJackpot();
								Jackpot.getInstance().getEcon().depositPlayer(player.getName(), jackpot);
								Jackpot.getInstance().reset();
								player.sendMessage(ChatColor.GREEN+language.getWin(Jackpot.getInstance().getEcon().format(jackpot)));
								Jackpot.getInstance().getServer()
										.broadcastMessage(ChatColor.GOLD+language.getBroadcast(player.getName(),
												Jackpot.getInstance().getEcon().format(jackpot)));
								s.setLine(2, ChatColor.GREEN+language.getSignWin());
								s.setLine(3, player.getName() + " :D");
							} else {
								player.sendMessage(ChatColor.RED+language.getLose(Jackpot.getInstance().getEcon().format(price + taxes)));
								s.setLine(2, ChatColor.RED+language.getSignLose());
								s.setLine(3, player.getName() + " :(");
							}
						} else {
							player.sendMessage(ChatColor.RED+language.getNotEnoughMoney());
						}
					}
					else
					{
						// Shows the full cost per play and the odds as 1/ plus the reciprocal, so
						// 0.01 displays 1/100.0.
						s.setLine(2,language.getSignPrice(Jackpot.getInstance().getEcon().format(price + taxes)));
						s.setLine(3,language.getSignProbability("1/"+Double.toString(1/Jackpot.getInstance().getWinningProbability())));
					}
					// Runs for both clicks, even when the player lacked money; without s.update()
					// the changed lines would not reach the world.
					s.setLine(1,
							ChatColor.GOLD+Jackpot.getInstance().getEcon().format(Jackpot.getInstance().getJackpot()));
					s.update();
				}
			}
		}
	}
}
