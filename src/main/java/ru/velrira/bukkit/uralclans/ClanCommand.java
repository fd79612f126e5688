/*
 * Handles the player-only clan command. With no arguments it prints the subcommands the sender may
 * use, chosen by permission node and by whether the sender is in a clan and is its leader or a
 * moderator. Otherwise it picks a branch from the first argument, ignoring case. Each branch runs
 * its guard checks in a fixed order, and the first one that fails sends a red message and stops
 * the branch. Only when every guard passes does it change state through Clan, Request, Warm or the
 * Vault economy. The sender's clan is looked up once, before dispatch, and every branch reads that
 * same value.
 */
package ru.velrira.bukkit.uralclans;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command executor for the clan command. It keeps no fields, so all state lives in Clan, Request,
 * Warm and Main.
 */
public class ClanCommand implements CommandExecutor {

	/**
	 * Returns true on every path, including refusals and unknown subcommands, so Bukkit never
	 * falls back to printing the usage text from plugin.yml.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// The cast to Player below depends on this early return for console and
		// command-block senders.
		if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Команда доступна только игрокам.");
            return true;
        }
		// Null when the sender belongs to no clan. Most branches test this before calling methods
		// on it. The value is read before any change, so branches that create, kick or disband
		// still hold the clan as it was before the command ran.
		Clan userClan = Clan.getClanByPlayer(sender.getName());
		Player user = (Player)sender;
		// A bare command only lists help; the list is tailored to the sender and nothing changes.
		if (args.length == 0) {
			// Counts the help lines actually shown, so that the "not enough rights" reply can be
			// sent when the list came out empty.
			int i = 0;
			if (sender.hasPermission("UralClans.create") && userClan == null) {
				sender.sendMessage(ChatColor.YELLOW + "/" + label + " create [клан] - Создать клан.");
				i++;
			}
			if (sender.hasPermission("UralClans.delete") && userClan != null && userClan.hasLeader(user.getName())) {
				sender.sendMessage(ChatColor.YELLOW + "/" + label + " delete - Расформировать клан.");
				i++;
			}
			if (sender.hasPermission("UralClans.leader") && userClan != null && userClan.hasLeader(user.getName())) {
				sender.sendMessage(ChatColor.YELLOW + "/" + label + " leader [игрок] - Передать лидерство игроку [игрок].");
				i++;
			}
			if (sender.hasPermission("UralClans.info") && userClan != null) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " info - Показать информацию о клане.");
				i++;
			}
			if (sender.hasPermission("UralClans.online") && userClan != null) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " online - Показать онлайн клана.");
				i++;
			}
			if (sender.hasPermission("UralClans.invite") && userClan != null && (userClan.hasLeader(user.getName()) || userClan.hasModerator(user.getName()))) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " invite [игрок] - Пригласить игрока в клан.");
				i++;
			}
			if (sender.hasPermission("UralClans.kick") && userClan != null && (userClan.hasLeader(user.getName()) || userClan.hasModerator(user.getName()))) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " kick [игрок] - Исключить игрока из клана.");
				i++;
			}
			// The list subcommand is the only entry that is offered to players outside a clan
			// without needing them to be a leader or moderator.
			if (sender.hasPermission("UralClans.list")) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " list - Показать список кланов.");
				i++;
			}
			if (sender.hasPermission("UralClans.leave") && userClan != null) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " leave - Покинуть клан.");
				i++;
			}
			if (sender.hasPermission("UralClans.welcome") && userClan != null && (userClan.hasLeader(user.getName()) || userClan.hasModerator(user.getName()))) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " welcome [приветствие] - Изменить приветствие клана.");
				i++;
			}
			if (sender.hasPermission("UralClans.home") && userClan != null) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " home - Телепортироваться в клановый дом.");
				i++;
			}
			if (sender.hasPermission("UralClans.sethome") && userClan != null && (userClan.hasLeader(user.getName()) || userClan.hasModerator(user.getName()))) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " sethome - Установить точку кланового дома.");
				i++;
			}
			if (sender.hasPermission("UralClans.removehome") && userClan != null && (userClan.hasLeader(user.getName()) || userClan.hasModerator(user.getName()))) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " removehome - Удалить точку кланового дома.");
				i++;
			}
			if (sender.hasPermission("UralClans.tag") && userClan != null && userClan.hasLeader(user.getName())) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " tag [название] - Изменить название клана.");
				i++;
			}
			if (sender.hasPermission("UralClans.addmoder") && userClan != null && userClan.hasLeader(user.getName())) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " addmoder [игрок] - Назначить модератора клана.");
				i++;
			}
			if (sender.hasPermission("UralClans.delmoder") && userClan != null && userClan.hasLeader(user.getName())) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " delmoder [игрок] - Удалить модератора клана.");
				i++;
			}
			if (sender.hasPermission("UralClans.msg") && userClan != null && (userClan.hasLeader(user.getName()) || userClan.hasModerator(user.getName()))) {
				sender.sendMessage(ChatColor.YELLOW  + "/" + label + " msg [объявление] - Сделать объявление клану.");
				i++;
			}
			// The clan chat hint is shown to every clan member with no permission check, so any
			// member always sees at least one line and never gets the rights message.
			if (userClan != null) {
				sender.sendMessage(ChatColor.YELLOW  + "/cc [сообщение] - Отправить сообщение в клановый чат.");
				i++;
			}
			// Only a sender with no matching permission, or one not in a clan who lacks the create
			// and list permissions, reaches this with i still at zero.
			if (i == 0) {
				sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				return true;
			}
            return true;
		}
		if (args.length > 0) {
			// The order of create's guards matters: permission, then a name argument, then
			// membership, then name uniqueness and length. Vault and the balance are checked last,
			// so no economy call is made until the request is otherwise valid.
			if (args[0].equalsIgnoreCase("create")) {
				if (!sender.hasPermission("UralClans.create")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Укажите название клана.");
				} else if (userClan != null) {
					sender.sendMessage(ChatColor.RED + "Вы уже состоите в клане.");
				} else if (Clan.getClan(args[1]) != null) {
					sender.sendMessage(ChatColor.RED + "Клан с таким названием уже существует.");
				} else if (args[1].length() > Main.config.getInt("clans.length")) {
					sender.sendMessage(ChatColor.RED + "Максимальное количество символов: " + Main.config.getInt("clans.length") + ".");
				} else if(!Bukkit.getPluginManager().isPluginEnabled("Vault")) {
	                Logger.error("Ошибка 1: Отсутствет плагин Vault.");
	                if (sender.isOp()) {
	                    sender.sendMessage(ChatColor.RED + "Ошибка 1: Отсутствет плагин Vault.");
	                } else {
	                    sender.sendMessage(ChatColor.RED + "Произошла ошибка. Обратитесь к администратору!");
	                }
	                return true;
	            } else if (!Main.getEconomy().has(sender.getName(), Main.config.getDouble("clans.create_cost"))) {
	                sender.sendMessage(ChatColor.RED + "У вас недостаточно денег.");
	                sender.sendMessage(ChatColor.RED + "Для создания клана необходимо: " + Main.config.getDouble("clans.create_cost") + " " + Main.getEconomy().currencyNameSingular());
	            } else {
	            	// Money is withdrawn before the clan is created. The confirmation line below
	            	// then looks the sender up again, so it shows the name as Clan stored it.
	            	Main.getEconomy().withdrawPlayer(sender.getName(), Main.config.getDouble("clans.create_cost"));
	            	Clan.create(args[1], sender.getName());
	            	sender.sendMessage(ChatColor.GREEN + "Клан \"" + ChatColor.GREEN + Clan.getClanByPlayer(sender.getName()).getName() +  ChatColor.YELLOW + "\" успешно зарегистрирован.");
	            }
			} else if (args[0].equalsIgnoreCase("delete")) {
				if (!sender.hasPermission("UralClans.delete")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasLeader(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Распустить клан может только лидер клана.");
				} else {
					// Only the leader gets here. The chat reply is sent after disband(), whatever
					// that does to the membership.
					userClan.disband();
					sender.sendMessage(ChatColor.GREEN + "Клан успешно распущен.");
				}
			} else if(args[0].equalsIgnoreCase("msg")) {
				if (!sender.hasPermission("UralClans.msg")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasLeader(sender.getName()) && !userClan.hasModerator(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Сделать объявление может только лидер или модератор клана.");
				} else {
					// Words after "msg" are joined with a trailing space after each. For example,
					// "msg Hi all" gives "Hi all ". With no words the announcement body is empty.
					StringBuilder message = new StringBuilder();
					for (int i = 1; i < args.length; i++) {
						message.append(args[i] + " ");
					}
					// Only members who are online receive the announcement, checked through their
					// offline-player record before Bukkit.getPlayer is used.
					for (Member m: userClan.getMembers()) {
						if (Bukkit.getOfflinePlayer(m.getName()).isOnline()) {
							Bukkit.getPlayer(m.getName()).sendMessage(ChatColor.WHITE + "[" + ChatColor.AQUA + "@" + ChatColor.WHITE + "] [" + ChatColor.AQUA + "Объявление" + ChatColor.WHITE + "] " + ChatColor.AQUA + sender.getName() + ChatColor.WHITE + ": " + message.toString());
						}
					}
				}
			} else if(args[0].equalsIgnoreCase("tag")) {
				if (!sender.hasPermission("UralClans.tag")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasLeader(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Изменить название клана может только лидер клана.");
				} else if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Укажите новое название клана.");
				} else if (args[1].length() > Main.config.getInt("clans.length")) {
					sender.sendMessage(ChatColor.RED + "Максимальное количество символов: " + Main.config.getInt("clans.length") + ".");
				} else if (Clan.getClan(args[1]) != null) {
					sender.sendMessage(ChatColor.RED + "Клан с таким названием уже существует.");
				} else {
					userClan.setName(args[1]);
					sender.sendMessage(ChatColor.GREEN + "Вы успешно изменили название клана!");
				}
			} else if (args[0].equalsIgnoreCase("online")) {
				if (!sender.hasPermission("UralClans.online")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else {
					sender.sendMessage(ChatColor.YELLOW + "Игроки онлайн:");
					for (Member m: userClan.getMembers()) {
						if (Bukkit.getOfflinePlayer(m.getName()).isOnline()) {
							// The sender's own name is shown in green. The comparison ignores case
							// to match the stored member name.
							if (sender.getName().equalsIgnoreCase(m.getName())) {
								sender.sendMessage(ChatColor.YELLOW + " - " + ChatColor.GREEN + m.getName());
							} else {
								sender.sendMessage(ChatColor.YELLOW + " - " + m.getName());
							}
						}
					}
				}
			} else if (args[0].equalsIgnoreCase("info")) {
				if (!sender.hasPermission("UralClans.info")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else {
					sender.sendMessage(ChatColor.GREEN + "Название: " + userClan.getName());
					// The leader is stored as a name and shown through the offline-player record's
					// getName().
					sender.sendMessage(ChatColor.GREEN + "Владелец: " + Bukkit.getOfflinePlayer(userClan.getLeader()).getName());
					// Builds "A, B, " in the loop. The substring below drops the last two
					// characters, giving "A, B".
					String members = "";
					for (Member member: userClan.getMembers()) {
						members += Bukkit.getOfflinePlayer(member.getName()).getName() + ", ";
					}
					members = members.substring(0, members.length() - 2);
					sender.sendMessage(ChatColor.GREEN + "Участники: " + members);
					// The moderators line appears only when there is at least one moderator, so
					// the cut below always has a trailing ", " to remove.
					if (userClan.getModerators().size() > 0) {
						String moderators = "";
						for (String moderator : userClan.getModerators()) {
							moderators += Bukkit.getOfflinePlayer(moderator).getName() + ", ";
						}
						moderators = moderators.substring(0, moderators.length() - 2);
						sender.sendMessage(ChatColor.GREEN + "Модераторы: " + moderators);
					}
					// The welcome text is shown as stored, including any colour codes that welcome
					// turned from & into §.
					sender.sendMessage(ChatColor.GREEN + "Приветствие: " + userClan.getWelcome());
				}
			} else if (args[0].equalsIgnoreCase("addmoder")) {
				if (!sender.hasPermission("UralClans.addmoder")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Укажите ник игрока.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasLeader(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Назначать модераторов может только лидер клана.");
				} else if (!userClan.hasClanMember(args[1])) {
					sender.sendMessage(ChatColor.RED + "Игрок не состоит в вашем клане.");
				} else if (userClan.hasLeader(args[1])) {
					sender.sendMessage(ChatColor.RED + "Игрок является лидером клана.");
				} else if (userClan.hasModerator(args[1])) {
					sender.sendMessage(ChatColor.RED + "Игрок уже является модератором.");
				} else {
					userClan.addModerator(args[1]);
					// If the target is online, the broadcast uses the name as the server reports
					// it. Otherwise it uses the argument exactly as typed.
					Player target = Bukkit.getPlayer(args[1]);
					userClan.broadcast(ChatColor.GREEN + (target != null ? target.getName() : args[1]) + " назначен на пост модератора.");
				}
			} else if (args[0].equalsIgnoreCase("delmoder")) {
				if (!sender.hasPermission("UralClans.delmoder")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Укажите ник игрока.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasLeader(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Удалять модераторов может только лидер клана.");
				} else if (!userClan.hasClanMember(args[1])) {
					sender.sendMessage(ChatColor.RED + "Игрок не состоит в вашем клане.");
				} else if (!userClan.hasModerator(args[1])) {
					sender.sendMessage(ChatColor.RED + "Игрок не является модератором.");
				} else {
					userClan.removeModerator(args[1]);
					Player target = Bukkit.getPlayer(args[1]);
					userClan.broadcast(ChatColor.GREEN + (target != null ? target.getName() : args[1]) + " удален с поста модератора.");
				}
			} else if (args[0].equalsIgnoreCase("invite")) {
				if (!sender.hasPermission("UralClans.invite")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Укажите ник игрока.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasLeader(sender.getName()) && !userClan.hasModerator(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Приглашать в клан может только лидер или модератор клана.");
				} else if (!Bukkit.getOfflinePlayer(args[1]).isOnline()) {
					sender.sendMessage(ChatColor.RED + "Игрок не в сети.");
				} else if (Clan.hasMember(args[1])) {
					sender.sendMessage(ChatColor.RED + "Игрок уже состоит в клане.");
				} else if (userClan.getMaxPlayers() <= userClan.getMembers().size()) {
					sender.sendMessage(ChatColor.RED + "Недостаточно мест в клане.");
				} else if (Request.hasRequest(user)) {
					sender.sendMessage(ChatColor.RED + "Вы уже отправили запрос. Дождитесь решения.");
				} else {
					// The request is registered before the chat messages go out. The target
					// answers it later with accept or deny, which look it up again.
					Request.send(userClan, Bukkit.getPlayer(args[1]), user);
					sender.sendMessage(ChatColor.GREEN + "Игрок " + args[1] + " приглашен в клан " + userClan.getName() + ChatColor.GREEN + ".");
					Bukkit.getPlayer(args[1]).sendMessage(ChatColor.GREEN + "Вы приглашены в клан " + userClan.getName() + ChatColor.GREEN + " игроком " + sender.getName() + ".");
					Bukkit.getPlayer(args[1]).sendMessage(ChatColor.GREEN + "Для принятия приглашения введите /clan accept.");
					Bukkit.getPlayer(args[1]).sendMessage(ChatColor.GREEN + "Для отклонения приглашения введите /clan deny.");
				}
			} else if (args[0].equalsIgnoreCase("kick")) {
				if (!sender.hasPermission("UralClans.kick")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Укажите ник игрока.");
				} else if (Clan.getClanByPlayer(sender.getName()) == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasLeader(sender.getName()) && !userClan.hasModerator(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Исключать из клана может только лидер или модератор клана.");
				} else if (!userClan.hasClanMember(args[1])) {
					sender.sendMessage(ChatColor.RED + "Игрок не состоит в вашем клане.");
				} else if(args[1].equalsIgnoreCase(userClan.getLeader())) {
					sender.sendMessage(ChatColor.RED + "Вы не можете исключить лидера.");
				} else {
					userClan.kick(args[1]);
					// the kicked member may be offline
					Player target = Bukkit.getPlayer(args[1]);
					userClan.broadcast(ChatColor.GREEN + (target != null ? target.getName() : args[1]) + " был исключен из клана.");
					// The direct notice goes only to an online target. Offline members learn
					// nothing here.
					if (target != null) {
						target.sendMessage(ChatColor.RED + "Вы исключены из клана!");
					}
				}
			} else if (args[0].equalsIgnoreCase("list")) {
				if (!sender.hasPermission("UralClans.list")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (Clan.clans.size() == 0) {
					sender.sendMessage(ChatColor.RED + "На сервере еще нет кланов.");
				} else {
					// p starts as the page number and is then turned into the index of the first
					// clan to show. Without a page argument it stays 0, which is the first ten
					// clans.
					int p = 0;
					if (args.length > 1) {
						try {
							// A non-number makes parseInt throw, and a value below 1 is thrown by
							// hand. Both end in the same message and stop the command.
							if (Integer.parseInt(args[1]) < 1) {
								throw new Exception();
							} else {
								p = Integer.parseInt(args[1]);
							}
						} catch(Exception e) {
							sender.sendMessage(ChatColor.RED + "Номер страницы должен быть положительным числом.");
							return true;
						}
						// Pages hold ten clans. Page 2 gives index 10, and page 3 with 15 clans
						// gives 20, which the check below rejects as empty. The multiply is done
						// in long and capped, so a huge page number yields Integer.MAX_VALUE
						// instead of wrapping to a negative index.
						p = (int) Math.min((p - 1) * 10L, Integer.MAX_VALUE);
						// This rejects a page whose start index is not below the number of clans.
						if (Clan.clans.size() - p <= 0) {
							sender.sendMessage(ChatColor.RED + "Указанная страница пуста.");
							return true;
						}
					}
					// t counts the rows printed and stops the loop at ten. With 15 clans and page
					// 2, indexes 10 to 14 print and the loop ends on size.
					int t = 0;
					sender.sendMessage(ChatColor.YELLOW + "Список кланов:");
					for (int i = p; i < Clan.clans.size() && t != 10; i++) {
						t++;
						// The clan is chosen by its position in the map's values. Page contents
						// therefore follow the iteration order of that map.
						Clan clan = (Clan) Clan.clans.values().toArray()[i];
						sender.sendMessage(ChatColor.YELLOW + " - " + clan.getName() + ChatColor.YELLOW + " [" + clan.getMembers().size() + "] (" + Bukkit.getOfflinePlayer(clan.getLeader()).getName() + ")");
					}
				}
			} else if (args[0].equalsIgnoreCase("leave")) {
				if (!sender.hasPermission("UralClans.leave")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (userClan.hasLeader(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Владелец клана не может покинуть его.");
				} else {
					// The clan is left before the broadcast, so what the leaving player receives
					// depends on how broadcast treats non-members. The final line goes to them
					// directly.
					userClan.kick(sender.getName());
					userClan.broadcast(ChatColor.GREEN + sender.getName() + " покинул клан.");
					sender.sendMessage(ChatColor.GREEN + "Вы покинули клан " + userClan.getName() + ChatColor.GREEN + ".");
				}
			} else if (args[0].equalsIgnoreCase("welcome")) {
				if (!sender.hasPermission("UralClans.welcome")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Введите новое приветствие.");
				} else if (!userClan.hasLeader(sender.getName()) && !userClan.hasModerator(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Изменять приветствие может только лидер или модератор клана.");
				} else {
					// Words are joined with a space after each, then the last character is cut.
					// For example, "welcome Hi &aall" becomes "Hi &aall" and then "Hi §aall". The
					// length check above guarantees there is at least one word, so the cut has a
					// trailing space to remove.
					String welcome = "";
					for (int i = 1; i < args.length; i++) {
						welcome += args[i] + " ";
					}
					welcome = welcome.substring(0, welcome.length() - 1).replace("&", "§");
					userClan.setWelcome(welcome);
					userClan.broadcast(ChatColor.GREEN + sender.getName() + " изменил приветствие клана на \"" + userClan.getWelcome() + ChatColor.GREEN + "\".");
				}
			} else if (args[0].equalsIgnoreCase("home")) {
				if (!sender.hasPermission("UralClans.home")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasHome()) {
					sender.sendMessage(ChatColor.RED + "Клан не имеет дома.");
				} else {
					// The clan must already have a home. The player and clan are passed to Warm,
					// and no teleport is made in this branch.
					Warm.addPlayer(user, userClan);
				}
			} else if (args[0].equalsIgnoreCase("removehome")) {
				if (!sender.hasPermission("UralClans.removehome")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else {
					if (userClan == null) {
						sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
					} else if (!userClan.hasLeader(sender.getName()) && !userClan.hasModerator(sender.getName())) {
						sender.sendMessage(ChatColor.RED + "Удалить клановый дом может только лидер или модератор клана.");
					} else {
						// The home is cleared by passing a null world name with all coordinates
						// and angles set to zero.
						userClan.setHome(null, 0, 0, 0, 0, 0);
						userClan.broadcast(ChatColor.GREEN + sender.getName() + " удалил точку кланового дома.");
					}
				}
			} else if (args[0].equalsIgnoreCase("sethome")) {
				if (!sender.hasPermission("UralClans.sethome")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else {
					if (userClan == null) {
						sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
					} else if (!userClan.hasLeader(sender.getName()) && !userClan.hasModerator(sender.getName())) {
						sender.sendMessage(ChatColor.RED + "Изменить клановый дом может только лидер или модератор клана.");
					} else {
						// Stores the world name and the exact position, yaw and pitch of the
						// sender at the moment of the command.
						userClan.setHome(user.getWorld().getName(), user.getLocation().getX(), user.getLocation().getY(), user.getLocation().getZ(), user.getLocation().getYaw(), user.getLocation().getPitch());
						userClan.broadcast(ChatColor.GREEN + sender.getName() + " изменил точку кланового дома.");
					}
				}
			} else if (args[0].equalsIgnoreCase("leader")) {
				if (!sender.hasPermission("UralClans.leader")) {
					sender.sendMessage(ChatColor.RED + "У вас недостаточно прав.");
				} else if (userClan == null) {
					sender.sendMessage(ChatColor.RED + "Вы не состоите в клане.");
				} else if (!userClan.hasLeader(user.getName())) {
					sender.sendMessage(ChatColor.RED + "Передать лидерство может только лидер клана.");
				} else if (args.length == 1) {
					sender.sendMessage(ChatColor.RED + "Укажите ник игрока.");
				} else if (!Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore()) {
					sender.sendMessage(ChatColor.RED + "Указанного игрока не существует.");
				} else if (Clan.getClanByPlayer(args[1]) == null) {
					sender.sendMessage(ChatColor.RED + "Игрок не состоит в клане.");
				} else if (!Clan.getClanByPlayer(args[1]).getName().equalsIgnoreCase(userClan.getName())) {
					sender.sendMessage(ChatColor.RED + "Игрок состоит не в вашем клане.");
				} else if (args[1].equalsIgnoreCase(sender.getName())) {
					sender.sendMessage(ChatColor.RED + "Нельзя передать лидерство себе.");
				} else {
					// The name is stored as typed in the argument. Leadership moves straight away,
					// with no confirmation from the new leader.
					userClan.setLeader(args[1]);
					userClan.broadcast(ChatColor.GREEN + sender.getName() + " передал лидерство над кланом игроку " + args[1] + ".");
				}
			} else if (args[0].equalsIgnoreCase("accept")) {
				// Accept and deny have no permission check. Any player with a pending request,
				// looked up by Request.get, can answer it.
				if (Request.get(user) == null) {
					sender.sendMessage(ChatColor.GREEN + "Вам не прислано приглашение");
				} else {
					Request.accept(Request.get(user));
					sender.sendMessage(ChatColor.GREEN + "Приглашение в клан принято.");
				}
			} else if (args[0].equalsIgnoreCase("deny")) {
				// Same lookup as accept, but the request is passed to Request.deny instead.
				if (Request.get(user) == null) {
					sender.sendMessage(ChatColor.GREEN + "Вам не прислано приглашение");
				} else {
					Request.deny(Request.get(user));
					sender.sendMessage(ChatColor.GREEN + "Приглашение в клан отклонено.");
				}
			} else {
				// Any first argument not matched above, such as a typo, ends here and still
				// returns true.
				sender.sendMessage(ChatColor.RED + "Неизвестная подкоманда.");
			}
		}
		return true;
	}

}
