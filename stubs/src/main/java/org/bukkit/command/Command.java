// Stand-in for Bukkit's Command.
package org.bukkit.command;

public abstract class Command {

	/**
	 * Drops the name, which Bukkit's Command keeps for getName.
	 */
	protected Command(String name) {
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
