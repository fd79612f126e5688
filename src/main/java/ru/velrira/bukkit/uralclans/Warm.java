/*
 * Warms up /clan home: tells the player the delay now, then teleports them when the scheduled task
 * fires.
 */
package ru.velrira.bukkit.uralclans;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * The warm-up before /clan home: the teleport comes clans.warmup seconds later.
 */
public class Warm {

	public static void addPlayer(final Player player, final Clan clan) {
		int warmup = Main.config.getInt("clans.warmup");
		player.sendMessage(ChatColor.YELLOW + "Телепортация в клановый дом через " + warmup + " сек.");
		// The delay is counted in ticks at 20 a second, so warmup 5 gives 100 ticks; the home is
		// read only when the task runs.
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, () -> {
			player.teleport(clan.getHome());
			player.sendMessage(ChatColor.GREEN + "Вы телепортированы в клановый дом.");
		}, warmup * 20L);
	}
}
