// Stand-in for a player on the Bukkit server: what the player is sent is printed as [NAME] text.
package standin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {

	private final ConsoleServer server;
	private final String name;
	boolean online, played, op;
	final Set<String> permissions = new HashSet<>();
	Location location;

	StandInPlayer(ConsoleServer server, String name) {
		this.server = server;
		this.name = name;
		this.location = new Location(server.world("world"), 0.5, 64, 0.5, 0, 0);
	}

	@Override
	public void sendMessage(String message) {
		server.print(name, message);
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Ignores declared permission defaults, which in Bukkit can grant a node to everyone or
	 * withhold it from ops.
	 */
	@Override
	public boolean hasPermission(String name) {
		return op || permissions.contains(name.toLowerCase());
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean hasPlayedBefore() {
		return played;
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public boolean teleport(Location to) {
		location = to;
		server.print(name, "teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
		return true;
	}
}
