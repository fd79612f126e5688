/*
 * Plugin entry point: onEnable puts the instance and config in static fields, opens and loads the
 * clans database, binds /clan and /cc, and listens for joins; onDisable closes the database.
 */
package ru.velrira.bukkit.uralclans;

import java.io.File;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	public static Main plugin;
	public static FileConfiguration config;

	@Override
	public void onEnable() {
		plugin = this;
		saveDefaultConfig();
		config = getConfig();
		// open must come before load, because load reads through the connection that open sets and
		// then refills Clan.clans.
		SQLite.open(new File(getDataFolder(), "clans.db"));
		SQLite.load();
		getCommand("clan").setExecutor(new ClanCommand());
		getCommand("cc").setExecutor(new ClanChat());
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		SQLite.close();
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) { // приветствие клана при входе
		Clan clan = Clan.getClanByPlayer(event.getPlayer().getName());
		if (clan != null) event.getPlayer().sendMessage(clan.getWelcome());
	}

	public static Economy getEconomy() {
		// Needs a registered Economy: without one, getRegistration gives null and this line
		// throws.
		return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
	}
}
