// Stand-in for a Bukkit server with Vault: loads the plugins, then reads console lines (join, quit, op,
// perm, money, tp, commands typed by players or the console, stop) and runs the scheduler at 20 ticks a second.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import net.milkbowl.vault.economy.Economy;

public class ConsoleServer implements PluginManager, BukkitScheduler, ServicesManager, CommandSender {

	private record Task(long due, Runnable run) {
	}

	private record EventCall(Listener listener, Method method) {
	}

	public static ConsoleServer server;

	public final File dir;
	public final Logger log = Logger.getAnonymousLogger();
	public final Map<String, World> worlds = new HashMap<>();
	public final Map<String, PluginCommand> commands = new HashMap<>();
	public final VaultEconomy economy = new VaultEconomy();
	public String loading;
	private final PrintStream out;
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final Set<String> enabled = new HashSet<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<EventCall> listeners = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private long ticks;
	private int lastTask;

	public ConsoleServer(File dir, boolean vault, PrintStream out) {
		server = this;
		this.dir = dir;
		this.out = out;
		world("world");
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		try {
			if (ops().toFile().exists()) Files.readAllLines(ops()).forEach(name -> player(name).op = true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (vault) {
			enabled.add("Vault");
			log.info("Enabled Vault with an in-memory economy");
		}
	}

	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		loading = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		// Only the declared names become commands; Bukkit also registers each command's aliases.
		for (Object name : declared == null ? Set.of() : declared.keySet()) {
			commands.put((String) name, new PluginCommand((String) name, plugin) {
			});
		}
		// onEnable runs before the plugin is marked enabled, so isPluginEnabled on its own name is
		// false there, unlike Bukkit, where it is already true.
		plugin.onEnable();
		plugins.add(plugin);
		enabled.add(loading);
		log.info("Enabled " + loading);
	}

	// ops are kept in ops.txt, so that they stay ops after a restart
	private Path ops() {
		return new File(dir, "ops.txt").toPath();
	}

	public World world(String name) {
		return worlds.computeIfAbsent(name, n -> () -> n);
	}

	public StandInPlayer player(String name) {
		return players.computeIfAbsent(name.toLowerCase(), n -> new StandInPlayer(this, name));
	}

	void print(String name, String message) {
		out.println("[" + name + "] " + message.replaceAll("§.", ""));
	}

	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "" -> {
		}
		case "join" -> {
			StandInPlayer player = player(words[1]);
			player.online = true;
			player.played = true;
			for (EventCall call : listeners) {
				if (call.method.getParameterTypes()[0] == PlayerJoinEvent.class) {
					try {
						call.method.invoke(call.listener, new PlayerJoinEvent(player));
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		// Quitting fires no event here, unlike Bukkit's PlayerQuitEvent.
		case "quit" -> player(words[1]).online = false;
		case "op" -> {
			player(words[1]).op = true;
			try {
				Files.writeString(ops(), words[1] + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		case "perm" -> player(words[1]).permissions.add(words[2].toLowerCase());
		case "money" -> economy.balances.put(words[1].toLowerCase(), Double.parseDouble(words[2]));
		case "tp" -> player(words[1]).location = new Location(world(words[2]), Double.parseDouble(words[3]),
				Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0, 0);
		default -> {
			CommandSender sender = words[0].startsWith("/") ? this : player(words[0]);
			int at = sender == this ? 0 : 1;
			String label = words[at].substring(1);
			PluginCommand command = commands.get(label.toLowerCase());
			if (command == null) sender.sendMessage("Unknown command.");
			else command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
		}
		}
	}

	public void tick() {
		ticks++;
		List<Task> due = tasks.stream().filter(task -> task.due <= ticks).toList();
		tasks.removeAll(due);
		due.forEach(task -> task.run.run());
	}

	public void stop() {
		// Stopping leaves scheduled tasks and listeners in place, unlike Bukkit, which cancels a
		// disabled plugin's tasks and unregisters its listeners.
		plugins.forEach(JavaPlugin::onDisable);
		log.info("Stopped");
	}

	@Override
	public boolean isPluginEnabled(String name) {
		return enabled.contains(name);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Finds only public handler methods and ignores priority; Bukkit also takes declared
		// non-public ones and orders calls by priority.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) listeners.add(new EventCall(listener, method));
		}
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		// The plugin argument is ignored, whereas Bukkit rejects a null or disabled plugin.
		tasks.add(new Task(ticks + delay, task));
		return ++lastTask;
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service == Economy.class && enabled.contains("Vault") ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
	}

	@Override
	public void sendMessage(String message) {
		print("CONSOLE", message);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	@Override
	public boolean isOp() {
		return true;
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		ConsoleServer server = new ConsoleServer(new File("."), !List.of(args).contains("novault"), out);
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, ConsoleServer.class.getClassLoader()));
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long start = System.currentTimeMillis();
		for (String line; !"stop".equals(line = lines.poll(50, TimeUnit.MILLISECONDS));) {
			while (server.ticks < (System.currentTimeMillis() - start) / 50) server.tick();
			try {
				if (line != null) server.line(line);
			} catch (RuntimeException e) {
				server.log.severe(line + ": " + e);
			}
		}
		server.stop();
	}
}
