/*
 * Keeps every clan in a static map keyed by its raw name and mirrors each change to the SQLite
 * tables clan_list, clan_members and clan_moderators by building SQL text. String values are
 * quote-escaped by sql(). Member, moderator and leader names are lowercased when stored, while
 * lookups compare ignoring case. Static lookups scan the shared map, and instance mutators change
 * the in-memory fields and lists and then run the matching statement. Display getters turn & codes
 * into section signs and end with a reset code.
 */
package ru.velrira.bukkit.uralclans;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;

public class Clan {
	
	private String name;
	private String leader;
	private ArrayList<Member> members;
	private ArrayList<String> moderators;
	private String welcome;
	private String world;
	private double x, y, z;
	private float yaw, pitch;
	private int maxplayers;
	
	/**
	 * The key is the raw name, the same string getRealName returns, so getClan must be given it
	 * exactly, color codes and letter case included.
	 */
	public static HashMap<String, Clan> clans = new HashMap<String, Clan>(); // хранение данных всех кланов
	
	public Clan(String name, String leader, ArrayList<Member> members, ArrayList<String> moderators, 
			String welcome, String world, double x, double y, double z, float yaw, float pitch, int maxplayers)
	{
		this.name = name;
		this.leader = leader;
		this.members = members;
		this.moderators = moderators;
		this.welcome = welcome;
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
		this.maxplayers = maxplayers;
	}
	
	// экранирование кавычек для подстановки в SQL-строку
	private static String sql(String value) {
		// A null value passes through, so concatenation writes the four letters null between the
		// quotes.
		if (value == null) return null;
		// Doubling single quotes keeps the value inside its literal, for example O'Brien becomes
		// O''Brien.
		return value.replace("'", "''");
	}
	
	public String getRealName() {
		return this.name;
	}
	
	public String getName() {
		// For example &cRed becomes §cRed§r, and the trailing reset keeps the color from running
		// into text that follows.
		return this.name.replace("&", "§") + ChatColor.RESET;
	}
	
	public String getLeader() {
		return this.leader;
	}
	
	public ArrayList<Member> getMembers() {
		return this.members;
	}
	
	public ArrayList<String> getModerators() {
		return this.moderators;
	}

	public String getWelcome() {
		return this.welcome.replace("&", "§") + ChatColor.RESET;
	}

	public Location getHome() {
		// The world is looked up by name on every call rather than stored as a world object.
		return new Location(Bukkit.getWorld(this.world), this.x, this.y, this.z, this.yaw, this.pitch);
	}
	
	public int getMaxPlayers() {
		return this.maxplayers;
	}
	
	public static Clan getClan(String clan) { // узнать клан по его имени
		return Clan.clans.get(clan);
	}
	
	public static Clan getClanByPlayer(String player) { // узнать, в каком клане состоит игрок
		// Scans all clans and their members linearly and returns the first match in map iteration
		// order.
		for (Clan clan : Clan.clans.values()) {
			for (Member mem : clan.getMembers()) {
				if (mem.getName().equalsIgnoreCase(player)) return clan;
			}
		}
		return null;
	}
	
	public void invite(String member) {
		// No duplicate or maxplayers check is made here, and the same lowercased name goes to both
		// the list and the table.
		members.add(new Member(member.toLowerCase()));
		SQLite.execute("INSERT INTO clan_members (clan, name) VALUES ('" + sql(this.name) + "', '" + sql(member.toLowerCase()) + "')");
	}
	
	public void kick(String member) {
		// The moderator row is cleared first so that a kicked player keeps no moderator status.
		if (hasModerator(member)) removeModerator(member);
		Member found = null;
		for (Member memb : members) {
			// If nothing matches, found stays null and the list is unchanged, but the DELETE below
			// still runs.
			if (memb.getName().equalsIgnoreCase(member)) found = memb;
		}
		// The loop does not break, so if several entries match, found is the last one and only
		// that entry is removed.
		members.remove(found);
		SQLite.execute("DELETE FROM clan_members WHERE clan='" + sql(this.name) + "' AND name='" + sql(member.toLowerCase()) + "'");
	}
	
	public void addModerator(String name) {
		moderators.add(name.toLowerCase());
		SQLite.execute("INSERT INTO clan_moderators (clan, name) VALUES ('" + sql(this.name) + "', '" + sql(name.toLowerCase()) + "')");
	}
	
	public void removeModerator(String name) {
		// List.remove(Object) drops the first equal string, so the lowercased form must match how
		// addModerator stored it.
		moderators.remove(name.toLowerCase());
		SQLite.execute("DELETE FROM clan_moderators WHERE clan='" + sql(this.name) + "' AND name='" + sql(name.toLowerCase()) + "'");
	}
	
	public boolean hasModerator(String name) {
		if (getModerators().contains(name.toLowerCase())) return true;
		else return false;
	}
	
	public static void create(String clan, String leader) {
		ArrayList<Member> members =  new ArrayList<Member>(); // все имена с маленьких букв
		ArrayList<String> moderators =  new ArrayList<String>();
		members.add(new Member(leader.toLowerCase())); // тут создается массив, и сразу добавляется главарь
		// New clans get a null world, all-zero coordinates (so hasHome reports false), 20 as
		// maxplayers and a welcome line built from the raw name.
		Clan c = new Clan(clan, leader.toLowerCase(), members, moderators, " * * * Вы состоите в клане " + clan + " * * * ", null, 0, 0, 0, 0, 0, 20);
		clans.put(clan, c); // добавляем в кланы
		// Numbers are written as quoted strings, and the world column gets the text null.
		SQLite.execute("INSERT INTO clan_list (name, leader, welcome, world, x, y, z, yaw, pitch, maxplayers) VALUES ('" + sql(clan) + "', '" + sql(leader.toLowerCase()) + "', ' * * * Вы состоите в клане " + sql(clan) + " * * * ', 'null', '0', '0', '0', '0', '0', '20')"); // из кланов в базу
		SQLite.execute("INSERT INTO clan_members (clan, name) VALUES ('" + sql(clan) + "', '" + sql(leader.toLowerCase()) + "')"); // из игроков в базу
	}
	
	public void disband() {
		clans.remove(this.name);
		SQLite.execute("DELETE FROM clan_list WHERE name='" + sql(this.name) + "'");
		SQLite.execute("DELETE FROM clan_members WHERE clan='" + sql(this.name) + "'");
		SQLite.execute("DELETE FROM clan_moderators WHERE clan='" + sql(this.name) + "'");
	}
	
	public void setLeader(String leader) {
		this.leader = leader.toLowerCase();
		SQLite.execute("UPDATE clan_list SET leader='" + sql(leader.toLowerCase()) + "' WHERE name='" + sql(this.name) + "'");
	}
	
	public void setWelcome(String welcome) {
		this.welcome = welcome;
		SQLite.execute("UPDATE clan_list SET welcome='" + sql(welcome) + "' WHERE name='" + sql(this.name) + "'");
	}
	
	public void setName(String name) {
		// The old key is removed and the three updates run while this.name still holds the old
		// name, because their WHERE clauses match on it. Only then are the field and map key
		// switched to the new name.
		clans.remove(this.name);
		SQLite.execute("UPDATE clan_list SET name='" + sql(name) + "' WHERE name='" + sql(this.name) + "'");
		SQLite.execute("UPDATE clan_members SET clan='" + sql(name) + "' WHERE clan='" + sql(this.name) + "'");
		SQLite.execute("UPDATE clan_moderators SET clan='" + sql(name) + "' WHERE clan='" + sql(this.name) + "'");
		this.name = name;
		clans.put(this.name, this);
	}
	
	public void setHome(String world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
		// The coordinates are written in Java's default decimal form, for example 12.5 or 64.0.
		SQLite.execute("UPDATE clan_list SET world='" + sql(world) + "', x='" + x + "', y='" + y + "', z='" + z + "', yaw='" + yaw + "', pitch='" + pitch + "' WHERE name='" + sql(this.name) + "'");
	}
	
	public boolean hasLeader(String player) {
		if (getLeader().equalsIgnoreCase(player)) return true;
		else return false;
	}
	
	public boolean hasHome() {
		// A home counts as unset only when all five values are zero, so a home saved at exactly 0,
		// 0, 0 facing yaw 0 and pitch 0 reads as no home.
		if (this.x == 0 && this.y == 0 && this.z == 0 && this.yaw == 0 && this.pitch == 0) return false;
		else return true;
	}
	
	public boolean hasClanMember(String player) {
		for (Member mem : members) {
			if (mem.getName().equalsIgnoreCase(player)) return true;
		}
		return false;
	}
	
	/**
	 * Unlike hasClanMember, this checks every clan in the map.
	 */
	public static boolean hasMember(String player) {
		for (Clan c : Clan.clans.values()) {
			for (Member mem : c.getMembers()) {
				if (mem.getName().equalsIgnoreCase(player)) return true;
			}
		}
		return false;
	}
	
	public void broadcast(String message) {
		for (Member m : this.members) {
			// Members are stored lowercased, and the player is fetched by that name only after the
			// offline-player lookup reports them online.
			if (Bukkit.getOfflinePlayer(m.getName()).isOnline()) Bukkit.getPlayer(m.getName()).sendMessage(ChatColor.WHITE + "[" + ChatColor.AQUA + "@" + ChatColor.WHITE + "] " + ChatColor.RESET + message);
		}
	}
}
