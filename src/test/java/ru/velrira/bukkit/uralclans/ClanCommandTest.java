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
 * The plugin on the stand-in server, driven by console lines: alice, an op, leads Red; bob is online.
 */
class ClanCommandTest {

	@TempDir
	File dir;
	ConsoleServer server;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	void start(boolean vault) throws Exception {
		server = new ConsoleServer(dir, vault, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
	}

	void restart(boolean vault) throws Exception {
		server.stop();
		start(vault);
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines) server.line(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	static void expect(String output, String... lines) {
		for (String line : lines) assertTrue(output.contains(line + "\n"), output);
	}

	@BeforeEach
	void setUp() throws Exception {
		start(true);
		run("join alice", "join bob", "op alice", "money alice 5000", "alice /clan create Red");
	}

	@AfterEach
	void tearDown() {
		server.stop();
	}

	@Test
	void createChargesAndSurvivesRestart() throws Exception {
		expect(run("join dave", "op dave", "money dave 1500", "dave /clan create Blue"), "[dave] Клан \"Blue\" успешно зарегистрирован.");
		assertEquals(500.0, server.economy.balances.get("dave"));
		restart(true);
		expect(run("join dave", "dave /clan info"), "[dave] Название: Blue", "[dave] Участники: dave");
	}

	@Test
	void clanChatReachesOnlyTheClan() {
		run("join dave", "op dave", "money dave 5000", "dave /clan create Blue", "alice /clan invite bob", "bob /clan accept");
		String output = run("bob /cc hello");
		expect(output, "[alice] [@] bob: hello", "[bob] [@] bob: hello");
		assertFalse(output.contains("[dave]"), output);
		expect(run("/cc x"), "[CONSOLE] Команда доступна только игрокам.");
	}

	@Test
	void greetingSentOnJoin() {
		run("alice /clan welcome &aWelcome home", "quit alice");
		expect(run("join alice"), "[alice] Welcome home");
	}

	@Test
	void inviterCannotAcceptOwnInvite() {
		run("alice /clan invite bob");
		expect(run("alice /clan accept"), "[alice] Вам не прислано приглашение");
	}

	@Test
	void listPageAfterTenClansIsEmpty() {
		for (int i = 1; i < 10; i++) run("join p" + i, "op p" + i, "money p" + i + " 5000", "p" + i + " /clan create C" + i);
		expect(run("alice /clan list 2"), "[alice] Указанная страница пуста.");
	}
}
