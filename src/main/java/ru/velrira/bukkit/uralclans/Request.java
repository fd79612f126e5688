/*
 * Keeps pending clan join requests in a static map keyed by the sender's name, so each sender has
 * at most one request and a new send replaces the previous one. get finds a request by the invited
 * player, while hasRequest matches either role. accept and deny both drop the entry by its sender.
 */
package ru.velrira.bukkit.uralclans;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Request {

	Clan clan;
	Player player;
	Player sender;
	
	public static HashMap<String, Request> requests = new HashMap<String, Request>(); // хранение всех запросов, ключ - имя отправителя
	
	public Request(Clan clan, Player player, Player sender)
	{
		this.clan = clan;
		this.player = player;
		this.sender = sender;
	}
	
	public Clan getClan() {
		return this.clan;
	}
	
	public Player getPlayer() {
		return this.player;
	}
	
	public Player getSender() {
		return this.sender;
	}
	
	public static Request get(Player pl) { // узнать запрос по игроку
		for (Request req : Request.requests.values()) {
			// If several senders invited the same player, the first one in map iteration order is
			// returned.
			if (req.getPlayer().equals(pl)) return req;
		}
		return null;
	}
	
	public static boolean hasRequest(Player player) {
		for (Request req : Request.requests.values()) {
			if (req.getPlayer().equals(player) || req.getSender().equals(player)) return true;
		}
		return false;
	}
	
	public static void send(Clan clan, Player player, Player sender) {
		Request.requests.put(sender.getName(), new Request(clan, player, sender));
	}
	
	public static void accept(Request req) {
		// The broadcast runs before invite, so it reaches the existing members but not the joining
		// player.
		req.getClan().broadcast(ChatColor.GREEN + req.getPlayer().getName() + " присоединяется к клану.");
		req.getClan().invite(req.getPlayer().getName());
		Request.requests.remove(req.getSender().getName());
	}
	
	public static void deny(Request req) {
		Request.requests.remove(req.getSender().getName());
	}
}
