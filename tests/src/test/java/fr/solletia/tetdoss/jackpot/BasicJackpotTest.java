package fr.solletia.tetdoss.jackpot;

import static fr.solletia.tetdoss.jackpot.StandIn.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 002_jackpot, the basic game (jobs B1 to B6), loaded from its jar by the stand-in server. */
class BasicJackpotTest {
	/** 2^-30: one chance in 1073741824, so a play loses. */
	private static final String LOSES = "0.000000000931322574615478515625";

	@TempDir
	Path folder;

	private StandIn server() {
		return new StandIn(folder, "002_jackpot");
	}

	/**
	 * Writes the jackpot key as 1000 too, so each test starts from a known pot; taxes stay 10, so
	 * a play costs price + 10.
	 */
	private StandIn configured(int price, String winningProbability, String language) {
		StandIn server = server();
		server.write("config.yml", "initial-jackpot: 1000\nprice: " + price + "\ntaxes: 10\nwinning-probability: "
				+ winningProbability + "\njackpot: 1000\nlanguage: " + language + "\n");
		return server;
	}

	@Test
	void startCreatesTheDataFolderAndLogsTheSettings() throws Exception {
		String out = server().run();
		assertTrue(Files.exists(folder.resolve("plugins/Jackpot/config.yml")));
		assertTrue(Files.exists(folder.resolve("plugins/Jackpot/en.yml")));
		assertPrinted(out, "[Jackpot] initial-jackpot: 1000.0", "[Jackpot] price: 10.0", "[Jackpot] taxes: 10.0",
				"[Jackpot] winning-probability: 0.01", "[Jackpot] jackpot: 1000.0", "[Jackpot] language: en");
	}

	@Test
	void aLostPlayChargesPriceAndTaxesAndGrowsThePotByThePrice() throws Exception {
		// Price 10 plus taxes 10 is charged, 100 - 20 = 80, while the pot grows by the price only,
		// 1000 + 10 = 1010.
		String out = configured(10, LOSES, "en").run("join alice 100 jackpot.use", "sign alice 1 [Jackpot]",
				"right alice 1", "look 1", "balance alice");
		assertPrinted(out, "[alice] §cYou lose 20.00.", "[block 1] [Jackpot] | §61010.00 | §cYOU LOSE | alice :(",
				"[balance] alice 80.00");
	}

	@Test
	void aWinPaysTheWholePotAndResetsIt() throws Exception {
		// With probability 1 the play wins: the pot, raised to 1010, is paid out, 100 - 20 + 1010
		// = 1090, and the sign shows it back at 1000.
		String out = configured(10, "1", "en").run("join alice 100 jackpot.use", "sign alice 1 [Jackpot]",
				"right alice 1", "look 1", "balance alice");
		assertPrinted(out, "[alice] §aYou earn 1010.00!", "[broadcast] §6alice earns the Jackpot (1010.00)!",
				"[block 1] [Jackpot] | §61000.00 | §aYOU WIN | alice :D", "[balance] alice 1090.00");
	}

	@Test
	void aPlayNeedsMoneyPermissionAndAJackpotSign() throws Exception {
		// Each player misses one condition: alice has 19, one short of the cost of 20; bob lacks
		// jackpot.use; carol clicks a sign not headed [Jackpot]. So no balance changes.
		String out = configured(10, "1", "en").run("join alice 19 jackpot.use", "join bob 100",
				"join carol 100 jackpot.use", "sign alice 1 [jackpot]", "sign alice 2 [Other]", "right alice 1",
				"right bob 1", "right carol 2", "look 2", "balance alice", "balance bob", "balance carol");
		assertPrinted(out, "[alice] §cYou haven't enough money.", "[block 2] [Other] |  |  | ",
				"[balance] alice 19.00", "[balance] bob 100.00", "[balance] carol 100.00");
	}

	@Test
	void leftClickShowsCostOddsAndPot() throws Exception {
		// With the logged defaults, the cost is 10 + 10 = 20.00, and a probability of 0.01 prints
		// as 1/100.0.
		String out = server().run("join alice 0 jackpot.use", "sign alice 1 [Jackpot]", "left alice 1", "look 1");
		assertPrinted(out, "[block 1] [Jackpot] | §61000.00 | Price: 20.00 | Probability: 1/100.0");
	}

	@Test
	void commandReloadsKeepingThePotResetsAndShowsUsage() throws Exception {
		StandIn server = configured(10, LOSES, "en");
		String out = server.run("join alice 100 jackpot.use", "sign alice 1 [Jackpot]", "right alice 1", "/jackpot",
				(Runnable) () -> {
					// The rewritten file still says jackpot: 1000, yet the sign shows 1010 after
					// the reload, so the live pot is kept; the new price gives 30 + 10 = 40.00.
					configured(30, LOSES, "en");
					server.write("en.yml", "sign-price: 'Cost: $1'\n");
				}, "/jackpot reload", "left alice 1", "look 1", "/jackpot reset", "left alice 1", "look 1",
				"/jackpot foo");
		assertPrinted(out, "[console] /jackpot reload", "[console] /jackpot reset", "[console] Configuration reloaded.",
				"[block 1] [Jackpot] | §61010.00 | Cost: 40.00 | Probability: 1/1.073741824E9", "[console] Jackpot reset.",
				"[block 1] [Jackpot] | §61000.00 | Cost: 40.00 | Probability: 1/1.073741824E9",
				"[console] /jackpot [reload|reset]");
	}

	@Test
	void thePotIsSavedAtStopAndReadAtTheNextStart() throws Exception {
		StandIn server = configured(10, LOSES, "en");
		server.run("join alice 100 jackpot.use", "sign alice 1 [Jackpot]", "right alice 1", "stop");
		assertTrue(server.read("config.yml").contains("jackpot: 1010.0"));
		assertPrinted(server.run(), "[Jackpot] jackpot: 1010.0");
	}

	@Test
	void theLanguageFileIsUsedWithEnglishDefaultsAndMadeFromEnglishWhenTheJarLacksIt() throws Exception {
		StandIn server = configured(10, LOSES, "fr");
		server.write("fr.yml", "lose: Perdu $1.\n");
		String out = server.run("join alice 100 jackpot.use", "sign alice 1 [Jackpot]", "right alice 1", "look 1");
		// fr.yml overrides only the lose text, while the sign still shows YOU LOSE, so keys
		// missing from it fall back to English.
		assertPrinted(out, "[alice] §cPerdu 20.00.", "[block 1] [Jackpot] | §61010.00 | §cYOU LOSE | alice :(");
		// A second start in the same folder uses language de, which the jar lacks, and must make
		// de.yml from the English texts.
		configured(10, LOSES, "de").run();
		assertTrue(server.read("de.yml").contains("not-enough-money: You haven't enough money."));
	}
}
