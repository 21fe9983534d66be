/*
 * Drives the jackpot plug-in jar through StandIn: each test writes config.yml, and sometimes a
 * language file, into a temporary folder, feeds the server a script of command lines and checks
 * the printed text with assertPrinted. play puts an admin join and a [Jackpot] sign at spot 1
 * before a script so players can click that sign. A Runnable in a script runs between two lines,
 * so a test can rewrite or check files mid-run. Each run starts a new server on the same folder,
 * so files left by one run are read by the next.
 */
package fr.solletia.tetdoss.jackpot;

import static fr.solletia.tetdoss.jackpot.StandIn.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 001_jackpot, the game with groups (jobs G1 to G8), loaded from its jar by the stand-in server. */
class GroupJackpotTest {
	/** A default group whose plays cost 1.50 and lose: one chance in 2^30 to win. */
	private static final String LOSES = "{price: 1, taxe: 0.5, winning-probability: 0.000000000931322574615478515625}";
	/**
	 * Probability 1 makes every play win; price and taxe match LOSES, so a play still costs 1.50.
	 */
	private static final String WINS = "{price: 1, taxe: 0.5, winning-probability: 1}";
	/** Fixed prices and no sneak check. */
	private static final String PLAIN = "mode: static\nenable-sneak-check: false\n";
	private static final String SIGN = "sign admin 1 [Jackpot]";

	/**
	 * JUnit gives each test its own empty folder, so no config or saved pot carries over between
	 * tests.
	 */
	@TempDir
	Path folder;

	private StandIn server() {
		return new StandIn(folder, "001_jackpot");
	}

	/** config.yml with the settings given and the defaults for the others (initial-jackpot 100). */
	private StandIn configured(String settings, String defaultGroup, String customGroups) {
		StandIn server = server();
		// The settings text must end with a line break, as PLAIN does, or group-settings would
		// join its last line; an empty string also works.
		server.write("config.yml", settings + "group-settings:\n  default-group: " + defaultGroup
				+ "\n  custom-groups: " + customGroups + "\n");
		return server;
	}

	/** Runs the lines after an admin has written a [Jackpot] sign at spot 1. */
	private static String play(StandIn server, Object... lines) throws Exception {
		// The admin joins with only jackpot.create, so the sign exists before any scripted line
		// runs.
		Object[] steps = new Object[lines.length + 2];
		steps[0] = "join admin 0 jackpot.create";
		steps[1] = SIGN;
		System.arraycopy(lines, 0, steps, 2, lines.length);
		return server.run(steps);
	}

	/**
	 * With no steps the server starts and stops at once, which is enough to write the default
	 * files and log the defaults.
	 */
	@Test
	void startCreatesTheDataFolderAndLogsTheSettings() throws Exception {
		String out = server().run();
		assertTrue(Files.exists(folder.resolve("plugins/Jackpot/config.yml")));
		assertTrue(Files.exists(folder.resolve("plugins/Jackpot/en.yml")));
		assertPrinted(out, "[Jackpot] initial-jackpot: 100.0", "[Jackpot] save-period: 600", "[Jackpot] mode: dynamic",
				"[Jackpot] enable-sneak-check: true", "[Jackpot] price: 1.0", "[Jackpot] taxe: 0.5",
				"[Jackpot] winning-probability: 0.005", "[Jackpot] cooldown: 0", "[Jackpot] jackpot: 100.0");
	}

	@Test
	void writingAJackpotSignNeedsTheCreatePermission() throws Exception {
		// The refused sign is not placed at all, so looking at spot 2 finds no block.
		String out = server().run("join bob 0 jackpot.create", "join eve 0", "sign bob 1 [Jackpot]",
				"sign eve 2 [jackpot]", "look 1", "look 2");
		assertPrinted(out, "[block 1] [Jackpot] | $ |    $ | $      ",
				"[eve] You don't have jackpot.create permission.", "[server] cannot do 'look 2': no block at 2");
	}

	@Test
	void breakingAJackpotSignNeedsTheDestroyPermission() throws Exception {
		// Eve may break plain blocks and non-jackpot signs; only the jackpot sign needs
		// jackpot.destroy.
		String out = server().run("join admin 0 jackpot.create jackpot.destroy", "join eve 0", SIGN,
				"block 2 stone", "sign admin 3 [Other]", "break eve 1", "look 1", "break eve 2", "break eve 3",
				"break admin 1");
		assertPrinted(out, "[eve] You don't have jackpot.destroy permission.", "[block 1] [Jackpot] | $ |    $ | $      ",
				"[server] block 2 broken", "[server] block 3 broken", "[server] block 1 broken");
	}

	@Test
	void aLostPlayChargesPriceAndTaxeAndGrowsThePotByThePrice() throws Exception {
		// Bob pays 1 + 0.5 = 1.50, leaving 10 − 1.50 = 8.50, while the pot grows by the price
		// alone: 100 + 1 = 101.00.
		String out = play(configured(PLAIN, LOSES, "{}"), "join bob 10 jackpot.use", "right bob 1", "look 1",
				"balance bob");
		assertPrinted(out, "[bob] You lose 1.50.", "[block 1] [Jackpot] | §6101.00 | YOU LOSE | bob :(",
				"[balance] bob 8.50");
	}

	@Test
	void aWinPaysTheWholePotAndResetsIt() throws Exception {
		// The win pays the pot as it was before the play, 100, so bob ends with 10 − 1.50 + 100 =
		// 108.50 and the sign shows the pot back at 100.00.
		String out = play(configured(PLAIN, WINS, "{}"), "join bob 10 jackpot.use", "right bob 1", "look 1",
				"balance bob");
		assertPrinted(out, "[bob] You lose 1.50.", "[bob] You earn 100.00!", "[broadcast] bob earns the Jackpot (100.00)!",
				"[block 1] [Jackpot] | §6100.00 | YOU WIN | bob :D", "[balance] bob 108.50");
	}

	@Test
	void aPlayNeedsPermissionMoneyAndAnAuthMeLogin() throws Exception {
		String out = play(configured(PLAIN, LOSES, "{}"), "join eve 10", "join poor 1 jackpot.use", "join bob 10 jackpot.use",
				"right eve 1", "right poor 1", "plugin AuthMe", "right bob 1", "balance bob", "login bob", "right bob 1",
				"balance bob");
		assertPrinted(out, "[eve] You don't have jackpot.use permission.", "[poor] You haven't enough money.",
				"[balance] bob 10.00", "[bob] You lose 1.50.", "[balance] bob 8.50");
		// The first line addressed to bob must come after his 10.00 balance, proving the click
		// before login sent him nothing.
		assertTrue(out.indexOf("[bob]") > out.indexOf("[balance] bob 10.00"), out);
	}

	@Test
	void theSneakCheckRefusesAPlayerWhoIsNotSneakingAndShowsTheCost() throws Exception {
		// Only the mode is set, so the sneak check stays on by default; the refused click leaves
		// the cost and odds on the sign.
		String out = play(configured("mode: static\n", LOSES, "{}"), "join bob 10 jackpot.use", "right bob 1", "look 1",
				"sneak bob on", "right bob 1", "balance bob");
		assertPrinted(out, "[bob] Press the sneak key to play.",
				"[block 1] [Jackpot] | §6100.00 | Price: 1.50 | Probability: 1/1073741824", "[bob] You lose 1.50.",
				"[balance] bob 8.50");
	}

	@Test
	void theCooldownRefusesASecondPlayUnlessBypassed() throws Exception {
		// Bob's second click is refused, leaving 8.50; carol bypasses and pays twice, 10 − 3 =
		// 7.00.
		String out = play(configured(PLAIN, LOSES.replace("}", ", cooldown: 100}"), "{}"), "join bob 10 jackpot.use",
				"join carol 10 jackpot.use jackpot.bypasscooldown", "right bob 1", "right bob 1", "right carol 1",
				"right carol 1", "balance bob", "balance carol");
		assertPrinted(out, "[balance] bob 8.50", "[balance] carol 7.00");
		// The remaining time may have dropped a second between clicks, so 100 or 99 is accepted;
		// (?s) lets .* cross line breaks.
		assertTrue(out.matches("(?s).*\\[bob\\] Please try again in (100|99) seconds\\..*"), out);
	}

	@Test
	void theGroupOfHighestPriorityGivesTheSettingsTheFirstListedWinningATie() throws Exception {
		// p1: a outranks b, 5 + 1 = 6.00 at 1/2. p2: b and c tie, and b, listed first, wins over
		// the join order: 3 + 0.5 = 3.50. p3 falls to the default group. p4: x at −5 beats y with
		// no priority, 7 + 0.5 = 7.50. Keys missing from a custom group take the plug-in defaults
		// (taxe 0.5, 1/200), not the default group's.
		String out = play(configured(PLAIN, LOSES, "{a: {priority: 2, price: 5, taxe: 1, winning-probability: 0.5}, "
				+ "b: {priority: 1, price: 3}, c: {priority: 1, price: 4}, x: {priority: -5, price: 7}, y: {price: 8}}"),
				"join p1 0 jackpot.use", "group p1 b", "group p1 a", "left p1 1", "look 1",
				"join p2 0 jackpot.use", "group p2 c", "group p2 b", "left p2 1", "look 1",
				"join p3 0 jackpot.use", "left p3 1", "look 1",
				"join p4 0 jackpot.use", "group p4 y", "group p4 x", "left p4 1", "look 1");
		assertPrinted(out, "[block 1] [Jackpot] | §6100.00 | Price: 6.00 | Probability: 1/2",
				"[block 1] [Jackpot] | §6100.00 | Price: 3.50 | Probability: 1/200",
				"[block 1] [Jackpot] | §6100.00 | Price: 1.50 | Probability: 1/1073741824",
				"[block 1] [Jackpot] | §6100.00 | Price: 7.50 | Probability: 1/200");
	}

	@Test
	void priceAndTaxeAreScaledByThePotUnlessTheModeIsStatic() throws Exception {
		// In dynamic mode the cost is scaled by pot over initial jackpot: 1.50 × 200 / 100 = 3.00.
		String dynamic = play(configured("jackpot: 200\nmode: dynamic\n", LOSES, "{}"), "join bob 0 jackpot.use",
				"left bob 1", "look 1");
		assertPrinted(dynamic, "[block 1] [Jackpot] | §6200.00 | Price: 3.00 | Probability: 1/1073741824");
		String fixed = play(configured("jackpot: 200\nmode: static\n", LOSES, "{}"), "join bob 0 jackpot.use",
				"left bob 1", "look 1");
		assertPrinted(fixed, "[block 1] [Jackpot] | §6200.00 | Price: 1.50 | Probability: 1/1073741824");
	}

	@Test
	void missingKeysFallBackToTheirDefaults() throws Exception {
		// Empty defaults and an empty en.yml still yield every default value and every message.
		StandIn server = configured("", "{}", "{}");
		server.write("en.yml", "");
		String out = server.run("/jackpot info");
		assertPrinted(out, "[Jackpot] initial-jackpot: 100.0", "[Jackpot] language: en", "[Jackpot] save-period: 600",
				"[Jackpot] mode: dynamic", "[Jackpot] enable-sneak-check: true", "[Jackpot] price: 1.0",
				"[Jackpot] taxe: 0.5", "[Jackpot] winning-probability: 0.005", "[Jackpot] cooldown: 0",
				"[Jackpot] jackpot: 100.0", "[console] Current Jackpot: 100.00", "[console] Price: 1.50",
				"[console] Probability: 1/200");
	}

	@Test
	void leftClickShowsTheScaledCostTheOddsAndThePot() throws Exception {
		// With no config the pot equals the initial jackpot, so the scale factor is 1 and the
		// price stays 1.50.
		String out = server().run("join bob 0 jackpot.use jackpot.create", "sign bob 1 [Jackpot]", "left bob 1",
				"look 1");
		assertPrinted(out, "[block 1] [Jackpot] | §6100.00 | Price: 1.50 | Probability: 1/200");
	}

	@Test
	void commandShowsUsageAndInfoForTheSender() throws Exception {
		// Bob's vip play adds 2 to the pot, making 102; dynamic scaling then gives bob 2 × 1.02 =
		// 2.04 and the console, in the default group, 1.50 × 1.02 = 1.53.
		String out = play(configured("", LOSES, "{vip: {price: 2, taxe: 0, winning-probability: 0.01}}"),
				"join bob 10 jackpot.use", "group bob vip", "sneak bob on", "right bob 1", "bob /jackpot",
				"bob /jackpot info", "/jackpot info", "bob /jackpot foo");
		assertPrinted(out, "[bob] /jackpot info", "[bob] /jackpot reload", "[bob] /jackpot reset",
				"[bob] Current Jackpot: 102.00", "[bob] Price: 2.04", "[bob] Probability: 1/100",
				"[console] Current Jackpot: 102.00", "[console] Price: 1.53", "[console] Probability: 1/1073741824",
				"[bob] /jackpot [info|reload|reset]");
	}

	@Test
	void reloadKeepsThePotAndResetRestoresItEachWithItsPermission() throws Exception {
		String out = play(configured(PLAIN, LOSES, "{}"), "join bob 10 jackpot.use",
				"join root 0 jackpot.reload jackpot.reset", "right bob 1", "bob /jackpot reload", "bob /jackpot reset",
				(Runnable) () -> configured(PLAIN, WINS.replace("price: 1", "price: 3"), "{}"), "root /jackpot reload",
				"/jackpot info", "root /jackpot reset", "/jackpot info");
		assertPrinted(out, "[bob] You don't have jackpot.reload permission.",
				"[bob] You don't have jackpot.reset permission.", "[root] Configuration reloaded.",
				"[console] Current Jackpot: 101.00", "[console] Price: 3.50", "[console] Probability: 1/1",
				"[root] Jackpot reset.", "[console] Current Jackpot: 100.00");
	}

	@Test
	void thePotIsSavedEverySavePeriodAndAtStop() throws Exception {
		// A save period of 1 lets the script watch a periodic save happen.
		StandIn server = configured("save-period: 1\n" + PLAIN, LOSES, "{}");
		// The first check runs before any period has passed, so the file still lacks 101.0; after
		// the wait it holds it.
		play(server, "join bob 10 jackpot.use", "right bob 1",
				(Runnable) () -> assertFalse(server.read("config.yml").contains("jackpot: 101.0")), "wait 1",
				(Runnable) () -> assertTrue(server.read("config.yml").contains("jackpot: 101.0")), "right bob 1");
		// The second play's 102.0 reaches the file only through the save at stop.
		assertTrue(server.read("config.yml").contains("jackpot: 102.0"));
		// A new run on the same folder loads the saved pot.
		assertPrinted(server.run(), "[Jackpot] jackpot: 102.0");
	}

	@Test
	void theLanguageFileIsUsedWithColoursAndMadeFromEnglishWhenTheJarLacksIt() throws Exception {
		StandIn server = configured("language: fr\n" + PLAIN, LOSES, "{}");
		// & becomes § in messages, and $1 is filled with the cost.
		server.write("fr.yml", "lose: '&cPerdu $1.'\nsign-lose: '&4PERDU'\n");
		String out = play(server, "join bob 10 jackpot.use", "right bob 1", "look 1");
		assertPrinted(out, "[bob] §cPerdu 1.50.", "[block 1] [Jackpot] | §6101.00 | §4PERDU | bob :(");
		// A second server shares the folder, so the first object can read the de.yml made from the
		// English messages.
		configured("language: de\n", LOSES, "{}").run();
		assertTrue(server.read("de.yml").contains("not-enough-money: You haven't enough money."));
	}
}
