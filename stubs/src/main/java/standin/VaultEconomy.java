// Stand-in for Vault and the economy it serves: an in-memory balance per player.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class VaultEconomy implements Economy {

	public final Map<String, Double> balances = new HashMap<>();

	@Override
	public boolean has(String playerName, double amount) {
		return balances.getOrDefault(playerName.toLowerCase(), 0.0) >= amount;
	}

	@Override
	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		if (has(playerName, amount)) balances.merge(playerName.toLowerCase(), -amount, Double::sum);
		ConsoleServer.server.log.info("Vault: " + playerName + " -" + amount + ", balance " + balances.get(playerName.toLowerCase()));
		// Same response whether or not money was taken, unlike Vault economies, which report
		// failure.
		return new EconomyResponse();
	}

	@Override
	public String currencyNameSingular() {
		return "монет";
	}
}
