// Stand-in for Bukkit's static entry point: hands each call to the running standin.ConsoleServer.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.ConsoleServer;

public final class Bukkit {

	public static World getWorld(String name) {
		return ConsoleServer.server.worlds.get(name);
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return ConsoleServer.server.player(name);
	}

	public static Player getPlayer(String name) {
		// Matches the exact name only, ignoring case; Bukkit's getPlayer also matches an online
		// player by name prefix.
		Player player = ConsoleServer.server.player(name);
		return player.isOnline() ? player : null;
	}

	public static PluginManager getPluginManager() {
		return ConsoleServer.server;
	}

	public static BukkitScheduler getScheduler() {
		return ConsoleServer.server;
	}

	public static ServicesManager getServicesManager() {
		return ConsoleServer.server;
	}

	public static Logger getLogger() {
		return ConsoleServer.server.log;
	}
}
