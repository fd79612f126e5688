/*
 * Sends plugin error text to the Bukkit server log at SEVERE level.
 */
package ru.velrira.bukkit.uralclans;

import org.bukkit.Bukkit;

public class Logger {

	public static void error(String message) {
		Bukkit.getLogger().severe(message);
	}
}
