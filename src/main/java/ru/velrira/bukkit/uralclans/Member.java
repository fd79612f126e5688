/*
 * Holds one clan member's player name, set once at construction.
 */
package ru.velrira.bukkit.uralclans;

public class Member {

	private String name;

	public Member(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
