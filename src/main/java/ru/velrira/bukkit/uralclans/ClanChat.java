/*
 * Answers /cc from a player by joining the arguments with single spaces and passing the sender's
 * name and that text, coloured, to the broadcast of the clan that Clan.getClanByPlayer finds for
 * the name. The console, and a player in no clan, get a red refusal instead; every path returns
 * true.
 */
package ru.velrira.bukkit.uralclans;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /cc: the clan chat, sent to the online members of the sender's clan.
 */
public class ClanChat implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Команда доступна только игрокам.");
			return true;
		}
		Clan userClan = Clan.getClanByPlayer(sender.getName());
		if (userClan == null) {
			sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
		} else {
			userClan.broadcast(ChatColor.AQUA + sender.getName() + ChatColor.WHITE + ": " + String.join(" ", args));
		}
		return true;
	}
}
