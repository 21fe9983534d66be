package fr.solletia.tetdoss.jackpot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import org.bukkit.Server;

/**
 * Starts a part's built plug-in jar on the stand-in server in a folder, as the README's start
 * command does, and returns what the server printed. A Runnable among the lines runs when the
 * server reaches it.
 */
final class StandIn {
	private final Path folder;
	private final String part;

	StandIn(Path folder, String part) {
		this.folder = folder;
		this.part = part;
	}

	String run(Object... steps) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Server server = new Server(folder.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8));
		server.load(new File("../" + part + "/target/Jackpot.jar"));
		Iterator<Object> next = Arrays.asList(steps).iterator();
		server.run(new BufferedReader(Reader.nullReader()) {
			@Override
			public String readLine() {
				while (next.hasNext()) {
					Object step = next.next();
					if (step instanceof String) {
						return (String) step;
					}
					((Runnable) step).run();
				}
				return null;
			}
		});
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** Writes a file of the plug-in's data folder. */
	void write(String name, String text) {
		try {
			Files.createDirectories(folder.resolve("plugins/Jackpot"));
			Files.writeString(folder.resolve("plugins/Jackpot/" + name), text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads a file of the plug-in's data folder. */
	String read(String name) {
		try {
			return Files.readString(folder.resolve("plugins/Jackpot/" + name));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void assertPrinted(String out, String... lines) {
		for (String line : lines) {
			assertTrue(out.contains(line + "\n"), () -> "missing: " + line + "\nin:\n" + out);
		}
	}
}
