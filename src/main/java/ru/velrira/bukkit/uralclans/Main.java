package ru.velrira.bukkit.uralclans;

import java.io.File;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static Main plugin;
	public static FileConfiguration config;

	@Override
	public void onEnable() {
		plugin = this;
		saveDefaultConfig();
		config = getConfig();
		SQLite.open(new File(getDataFolder(), "clans.db"));
		SQLite.load();
		getCommand("clan").setExecutor(new ClanCommand());
	}

	@Override
	public void onDisable() {
		SQLite.close();
	}

	public static Economy getEconomy() {
		return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
	}
}
