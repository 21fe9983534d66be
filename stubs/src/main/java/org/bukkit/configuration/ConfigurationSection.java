/*
 * Stand-in for Bukkit's ConfigurationSection (not the real API): a map of one level of a YAML
 * file, keys in file order; a missing key, or a value of another type, gives the default.
 */
package org.bukkit.configuration;

import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	public String getString(String path, String def) {
		Object value = map.get(path);
		return value == null ? def : value.toString();
	}

	public double getDouble(String path, double def) {
		Object value = map.get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : def;
	}

	public int getInt(String path, int def) {
		Object value = map.get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = map.get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = map.get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}

	public void set(String path, Object value) {
		map.put(path, value);
	}
}
