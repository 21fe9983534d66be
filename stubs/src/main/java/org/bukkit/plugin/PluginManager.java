/*
 * Stand-in for Bukkit's PluginManager (not the real API): knows the enabled plug-ins by name and
 * calls the @EventHandler methods of the registered listeners.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Set<String> enabled = new HashSet<String>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/**
	 * As a server does, a handler that throws is reported and the others still run.
	 */
	public void callEvent(Object event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void enable(String name) {
		enabled.add(name);
	}

	public boolean isPluginEnabled(String name) {
		return enabled.contains(name);
	}

	/**
	 * The plug-ins of the stand-in server are known by name only: the name, or null when absent.
	 */
	public Object getPlugin(String name) {
		return isPluginEnabled(name) ? name : null;
	}
}
