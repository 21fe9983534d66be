/*
 * Stand-in for Bukkit's YamlConfiguration (not the real API): reads and writes YAML through
 * SnakeYAML.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/**
	 * A file that is missing or can't be read gives an empty configuration, as on a server.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		Map<String, Object> map = null;
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			map = new Yaml().load(reader);
		} catch (IOException e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
		return new YamlConfiguration(map == null ? new LinkedHashMap<String, Object>() : map);
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(map, writer);
		}
	}
}
