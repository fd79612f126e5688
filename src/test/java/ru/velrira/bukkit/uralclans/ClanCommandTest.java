/*
 * Drives the whole plugin through ConsoleServer console lines and checks the text printed to each
 * player and to the log. Each test gets a fresh server in its own temporary folder. restart stops
 * and rebuilds the server on the same folder, so only what the plugin and ops.txt save to disk
 * carries over. Scheduled work runs only when ticks advances the clock.
 */
package ru.velrira.bukkit.uralclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/**
 * The plugin on the stand-in server, driven by console lines: alice leads Red, bob is in it; both are ops.
 */
class ClanCommandTest {

	@TempDir
	File dir;
	ConsoleServer server;
	/**
	 * Collects everything the server prints, log records included, for run and ticks to read and
	 * reset.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Loads the plugin named by plugin.yml on the test class path; vault false leaves no Economy
	 * registered.
	 */
	void start(boolean vault) throws Exception {
		server = new ConsoleServer(dir, vault, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
	}

	/**
	 * stop runs onDisable, which closes the database, before a new server reopens it; players must
	 * join again afterwards.
	 */
	void restart(boolean vault) throws Exception {
		server.stop();
		start(vault);
	}

	/**
	 * Only output from these lines is returned, because out is cleared first.
	 */
	String run(String... lines) {
		out.reset();
		for (String line : lines) server.line(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Each expected line must end a printed line exactly; on failure the whole output is shown.
	 */
	static void expect(String output, String... lines) {
		for (String line : lines) assertTrue(output.contains(line + "\n"), output);
	}

	@BeforeEach
	void setUp() throws Exception {
		start(true);
		// alice's 5000 pays for creating Red; being ops lets alice and bob pass the permission
		// checks that erin, never opped, fails.
		run("join alice", "join bob", "op alice", "op bob", "money alice 5000", "alice /clan create Red", "alice /clan invite bob", "bob /clan accept");
	}

	@AfterEach
	void tearDown() {
		server.stop();
	}

	String ticks(int count) {
		out.reset();
		for (int i = 0; i < count; i++) server.tick();
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void helpFollowsPermissionAndRole() {
		// erin is neither op nor granted a permission, so even the help is refused.
		expect(run("join erin", "erin /clan"), "[erin] У вас недостаточно прав.");
		String member = run("bob /clan");
		expect(member, "[bob] /clan leave - Покинуть клан.", "[bob] /cc [сообщение] - Отправить сообщение в клановый чат.");
		// A plain member's help lacks the moderator and leader lines.
		assertFalse(member.contains(" invite "), member);
		run("alice /clan addmoder bob");
		String moderator = run("bob /clan");
		expect(moderator, "[bob] /clan invite [игрок] - Пригласить игрока в клан.");
		assertFalse(moderator.contains(" delete "), moderator);
		expect(run("alice /clan"), "[alice] /clan delete - Расформировать клан.");
	}

	@Test
	void createChargesAndSurvivesRestart() throws Exception {
		// dave starts with 1500 and is left with 500, so creating a clan charges 1000.
		expect(run("join dave", "op dave", "money dave 1500", "dave /clan create Blue"), "[dave] Клан \"Blue\" успешно зарегистрирован.");
		assertEquals(500.0, server.economy.balances.get("dave"));
		restart(true);
		expect(run("join dave", "dave /clan info"), "[dave] Название: Blue", "[dave] Участники: dave");
	}

	@Test
	void createRefusesInOrder() throws Exception {
		// Each line below passes the checks before it and fails the next one, which fixes the
		// order of the refusals.
		run("join dave", "op dave", "join erin");
		expect(run("erin /clan create Red"), "[erin] У вас недостаточно прав.");
		expect(run("alice /clan create"), "[alice] Укажите название клана.");
		expect(run("alice /clan create Red"), "[alice] Вы уже состоите в клане.");
		expect(run("dave /clan create Red"), "[dave] Клан с таким названием уже существует.");
		// Seventeen letters, one over the limit of 16.
		expect(run("dave /clan create ABCDEFGHIJKLMNOPQ"), "[dave] Максимальное количество символов: 16.");
		expect(run("money dave 999", "dave /clan create Blue"), "[dave] У вас недостаточно денег.");
		// A refused create leaves the balance untouched.
		assertEquals(999.0, server.economy.balances.get("dave"));
		// Without Vault the same create is refused with an error that goes both to the log at
		// SEVERE and to the player.
		restart(false);
		expect(run("join dave", "dave /clan create Blue"), "[SEVERE] Ошибка 1: Отсутствет плагин Vault.", "[dave] Ошибка 1: Отсутствет плагин Vault.");
	}

	@Test
	void leaderDisbandsClan() {
		expect(run("bob /clan delete"), "[bob] Распустить клан может только лидер клана.");
		expect(run("alice /clan delete"), "[alice] Клан успешно распущен.");
		// Disbanding removes bob's membership too.
		expect(run("bob /clan info"), "[bob] Вы не состоите в клане.");
	}

	@Test
	void leaderHandsOverLeadership() {
		// nobody has never joined this server.
		expect(run("alice /clan leader nobody"), "[alice] Указанного игрока не существует.");
		// The notice reaches bob, so it goes to the whole clan.
		expect(run("alice /clan leader bob"), "[bob] [@] alice передал лидерство над кланом игроку bob.");
		expect(run("alice /clan info"), "[alice] Владелец: bob");
	}

	@Test
	void infoShowsClan() {
		run("alice /clan addmoder bob");
		// Two spaces follow the colon because the expected default welcome starts with a space.
		expect(run("alice /clan info"), "[alice] Название: Red", "[alice] Владелец: alice", "[alice] Участники: alice, bob",
				"[alice] Модераторы: bob", "[alice] Приветствие:  * * * Вы состоите в клане Red * * * ");
	}

	@Test
	void onlineListsOnlineMembers() {
		// bob quits first, so neither his name nor a line for him may appear.
		String output = run("quit bob", "alice /clan online");
		expect(output, "[alice] Игроки онлайн:", "[alice]  - alice");
		assertFalse(output.contains("bob"), output);
	}

	@Test
	void inviteThenDenyOrAccept() {
		// carol has not joined yet, so she is offline.
		expect(run("alice /clan invite carol"), "[alice] Игрок не в сети.");
		expect(run("join carol", "alice /clan invite carol"), "[carol] Вы приглашены в клан Red игроком alice.");
		// alice holds no invitation; the deny below uses up carol's, so her next accept fails too.
		expect(run("alice /clan accept"), "[alice] Вам не прислано приглашение");
		expect(run("carol /clan deny"), "[carol] Приглашение в клан отклонено.");
		expect(run("carol /clan accept"), "[carol] Вам не прислано приглашение");
		run("alice /clan invite carol");
		// A second invitation can be accepted, and the join notice also goes to bob.
		expect(run("carol /clan accept"), "[bob] [@] carol присоединяется к клану.", "[carol] Приглашение в клан принято.");
	}

	@Test
	void kickRemovesMemberButNotLeader() {
		expect(run("alice /clan kick alice"), "[alice] Вы не можете исключить лидера.");
		expect(run("alice /clan kick bob"), "[alice] [@] bob был исключен из клана.", "[bob] Вы исключены из клана!");
		expect(run("bob /clan info"), "[bob] Вы не состоите в клане.");
	}

	@Test
	void listPagesClans() {
		expect(run("alice /clan list"), "[alice] Список кланов:", "[alice]  - Red [2] (alice)");
		expect(run("alice /clan list 0"), "[alice] Номер страницы должен быть положительным числом.");
		// Nine more clans make ten in all; an empty page 2 means a page holds at least ten.
		for (int i = 1; i < 10; i++) run("join p" + i, "op p" + i, "money p" + i + " 5000", "p" + i + " /clan create C" + i);
		expect(run("alice /clan list 2"), "[alice] Указанная страница пуста.");
	}

	@Test
	void memberLeavesButNotLeader() {
		expect(run("alice /clan leave"), "[alice] Владелец клана не может покинуть его.");
		expect(run("bob /clan leave"), "[alice] [@] bob покинул клан.", "[bob] Вы покинули клан Red.");
	}

	@Test
	void welcomeSetAndSentOnJoin() {
		// The expected text has no &a, so that code is not shown as typed.
		expect(run("alice /clan welcome &aWelcome home"), "[bob] [@] alice изменил приветствие клана на \"Welcome home\".");
		// Rejoining fires the join event, which sends the welcome.
		expect(run("quit bob", "join bob"), "[bob] Welcome home");
	}

	@Test
	void homeTeleportsAfterWarmup() {
		expect(run("alice /clan home"), "[alice] Клан не имеет дома.");
		// alice sets the home at 10 70 -5 and then moves away, so the later teleport is visible.
		run("tp alice world 10 70 -5", "alice /clan sethome", "tp alice world 0 0 0");
		expect(run("alice /clan home"), "[alice] Телепортация в клановый дом через 5 сек.");
		// A 5 second warm-up is 100 ticks: the first 99 print nothing and the hundredth teleports.
		assertEquals("", ticks(99));
		expect(ticks(1), "[alice] teleported to world 10.0 70.0 -5.0", "[alice] Вы телепортированы в клановый дом.");
	}

	@Test
	void setAndRemoveHome() {
		expect(run("bob /clan sethome"), "[bob] Изменить клановый дом может только лидер или модератор клана.");
		expect(run("alice /clan sethome"), "[bob] [@] alice изменил точку кланового дома.");
		expect(run("alice /clan removehome"), "[bob] [@] alice удалил точку кланового дома.");
		expect(run("alice /clan home"), "[alice] Клан не имеет дома.");
	}

	@Test
	void tagRenamesClanAcrossRestart() throws Exception {
		expect(run("alice /clan tag ABCDEFGHIJKLMNOPQ"), "[alice] Максимальное количество символов: 16.");
		// dave's Green may not take the name Red.
		expect(run("join dave", "op dave", "money dave 5000", "dave /clan create Green", "dave /clan tag Red"), "[dave] Клан с таким названием уже существует.");
		expect(run("alice /clan tag Blue"), "[alice] Вы успешно изменили название клана!");
		restart(true);
		// The new name and both members come back from the database.
		expect(run("join bob", "bob /clan info"), "[bob] Название: Blue", "[bob] Участники: alice, bob");
	}

	@Test
	void addAndRemoveModerator() {
		expect(run("alice /clan addmoder bob"), "[alice] [@] bob назначен на пост модератора.");
		expect(run("alice /clan delmoder bob"), "[alice] [@] bob удален с поста модератора.");
		expect(run("alice /clan delmoder bob"), "[alice] Игрок не является модератором.");
	}

	@Test
	void msgAnnouncesToClan() {
		expect(run("bob /clan msg hi"), "[bob] Сделать объявление может только лидер или модератор клана.");
		// The expected announcement ends with a space after the words.
		expect(run("alice /clan msg raid at 8"), "[bob] [@] [Объявление] alice: raid at 8 ");
	}

	@Test
	void clanSurvivesRestart() throws Exception {
		run("alice /clan addmoder bob", "alice /clan welcome Hi", "alice /clan sethome");
		restart(true);
		// Moderators, welcome and home all come back from the database; a working home shows that
		// the location was saved.
		expect(run("join alice", "alice /clan info", "alice /clan home"), "[alice] Модераторы: bob", "[alice] Приветствие: Hi",
				"[alice] Телепортация в клановый дом через 5 сек.");
	}

	@Test
	void consoleRefusedAndUnknownSubcommandAnswered() {
		expect(run("/clan info"), "[CONSOLE] Команда доступна только игрокам.");
		expect(run("alice /clan foo"), "[alice] Неизвестная подкоманда.");
	}

	@Test
	void clanChatReachesOnlyTheClan() {
		run("join dave", "op dave", "money dave 5000", "dave /clan create Blue");
		String output = run("bob /cc hello");
		expect(output, "[alice] [@] bob: hello", "[bob] [@] bob: hello");
		// dave's Blue is another clan, so Red's chat never reaches him.
		assertFalse(output.contains("[dave]"), output);
		expect(run("dave /cc hi"), "[dave] [@] dave: hi");
		expect(run("join erin", "erin /cc hi"), "[erin] Вы не состоите в клане.");
		expect(run("/cc x"), "[CONSOLE] Команда доступна только игрокам.");
	}
}
