/*
 * Keeps clans in a SQLite file through one static JDBC connection. open connects and creates the
 * three tables if they are absent, load rebuilds Clan.clans from them, execute runs other
 * statements, and close ends the connection. Every SQLException is logged, not thrown.
 */
package ru.velrira.bukkit.uralclans;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * The clans database, a SQLite file in the plugin's folder.
 */
public class SQLite {

	/**
	 * Set only by open; every other method needs open to have succeeded first.
	 */
	private static Connection connection;

	public static void open(File file) {
		try {
			connection = DriverManager.getConnection("jdbc:sqlite:" + file);
		} catch (SQLException e) {
			Logger.error("Ошибка SQLite: " + e.getMessage());
			return;
		}
		// CREATE TABLE IF NOT EXISTS keeps existing rows, so reopening the same file loses
		// nothing.
		execute("CREATE TABLE IF NOT EXISTS clan_list (name TEXT, leader TEXT, welcome TEXT, world TEXT, x REAL, y REAL, z REAL, yaw REAL, pitch REAL, maxplayers INTEGER)");
		execute("CREATE TABLE IF NOT EXISTS clan_members (clan TEXT, name TEXT)");
		execute("CREATE TABLE IF NOT EXISTS clan_moderators (clan TEXT, name TEXT)");
	}

	public static void execute(String sql) {
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		} catch (SQLException e) {
			Logger.error("Ошибка SQLite: " + e.getMessage());
		}
	}

	public static void load() { // из базы в кланы
		// Clearing first makes load replace, not merge, whatever is in memory.
		Clan.clans.clear();
		try (Statement statement = connection.createStatement()) {
			ResultSet rs = statement.executeQuery("SELECT * FROM clan_list");
			while (rs.next()) {
				// Clans are keyed by name, so two rows with the same name leave only the later
				// one.
				Clan.clans.put(rs.getString("name"), new Clan(rs.getString("name"), rs.getString("leader"), new ArrayList<Member>(), new ArrayList<String>(),
						rs.getString("welcome"), rs.getString("world"), rs.getDouble("x"), rs.getDouble("y"), rs.getDouble("z"),
						rs.getFloat("yaw"), rs.getFloat("pitch"), rs.getInt("maxplayers")));
			}
			// Members and moderators are attached only after every clan row is in the map, so each
			// row's clan name can be looked up.
			rs = statement.executeQuery("SELECT clan, name FROM clan_members");
			while (rs.next()) Clan.getClan(rs.getString("clan")).getMembers().add(new Member(rs.getString("name")));
			rs = statement.executeQuery("SELECT clan, name FROM clan_moderators");
			while (rs.next()) Clan.getClan(rs.getString("clan")).getModerators().add(rs.getString("name"));
		} catch (SQLException e) {
			Logger.error("Ошибка SQLite: " + e.getMessage());
		}
	}

	public static void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			Logger.error("Ошибка SQLite: " + e.getMessage());
		}
	}
}
