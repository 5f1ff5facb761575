// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The one running server: loads the plugin that plugin.yml names, keeps the world and the players,
 * ticks and dispatches commands. Everything it shows goes to out, one line each, without colours.
 */
public class Server {
    public final World world = new World();
    public final PrintStream out;
    private final File root;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;

    /** Plugins keep their data under root/plugins/NAME/. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    @SuppressWarnings("unchecked")
    public void enablePlugin() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(this, name, new File(root, "plugins/" + name));
        plugin.onEnable();
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    /** Runs the tasks due, then moves the entities. */
    public void tick() {
        scheduler.tick();
        world.tick();
    }

    public void show(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public void join(String name) {
        Player player = players.computeIfAbsent(name, key -> new Player(key, new Location(world, 0.5, 64, 0.5)));
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Runs a command line, given without its slash, through the executor of its command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
