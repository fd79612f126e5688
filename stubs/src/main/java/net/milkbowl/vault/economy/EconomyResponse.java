// Stand-in for Vault's EconomyResponse: UralClans reads nothing from it.
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
