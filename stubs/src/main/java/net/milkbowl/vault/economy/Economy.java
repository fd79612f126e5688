// Stand-in for Vault's Economy.
package net.milkbowl.vault.economy;

public interface Economy {

	boolean has(String playerName, double amount);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	String currencyNameSingular();
}
