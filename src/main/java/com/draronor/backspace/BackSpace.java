/*
 * Acts as the plugin entry point. On enable it writes missing default config keys to disk, loads
 * four settings into public static fields, binds one debug command executor to two command names,
 * registers listeners and starts a task that runs every tick. The order inside onEnable matters:
 * the static flags must be loaded before initEvents and onStartup, because both branch on
 * notificationOnSpawn, and DebugCommands.print reads othersCanPrint. The remaining static methods
 * only build chat-colour prefix strings that the commands and GUIs concatenate with their message
 * text.
 */
package com.draronor.backspace;

import com.draronor.backspace.commands.DebugCommands;
import com.draronor.backspace.listener.BlockBreakListener;
import com.draronor.backspace.listener.GUIListener;
import com.draronor.backspace.listener.PlayerJoinListener;
import com.draronor.backspace.listener.TntListener;
import com.draronor.backspace.util.TntTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class BackSpace extends JavaPlugin {
    private DebugCommands debugCommands;
    /**
     * These settings are static and process-wide. They are filled once in initConfigValues, so a
     * config change only takes effect when the plugin is enabled again.
     */
    public static boolean notificationOnSpawn;
    public static boolean othersCanPrint;
    public static boolean loseTnt;
    public static int maximumTrackers;
    @Override
    public void onEnable() {
        // The executor is created first because its constructor stores this plugin in the static
        // DebugCommands.plugin field. clearBlocks and the teleport commands need that field to
        // schedule work.
        debugCommands = new DebugCommands(this);
        consoleStartMessage();
        // Defaults must be copied and saved before initConfigValues reads them, so a fresh install
        // gets a config file containing every key.
        registerConfig();
        initConfigValues();
        registerCommands();
        // Runs after the config is loaded, because whether the join listener is registered depends
        // on notificationOnSpawn.
        initEvents();
        onStartup();
    }

    @Override
    public void onDisable() {
        getLogger().info("Shutting down!");
    }
    private void consoleStartMessage() {
        getLogger().info("Starting up!");
    }
    private void registerCommands() {
        // Both names must be declared as commands in the plugin descriptor; getCommand returns
        // null for an undeclared name, and setExecutor would then fail during enable.
        getCommand("d").setExecutor(debugCommands);
        getCommand("debug").setExecutor(debugCommands);
    }
    private void initEvents() {
        // The join listener is registered only when spawn notifications are on. With the setting
        // false, joining players are never added to the notify list automatically.
        if(notificationOnSpawn)
            getServer().getPluginManager().registerEvents(new PlayerJoinListener(), this);
        getServer().getPluginManager().registerEvents(new TntListener(this), this);
        getServer().getPluginManager().registerEvents(new BlockBreakListener(), this);
        getServer().getPluginManager().registerEvents(new GUIListener(), this);
        // A delay of 0 and a period of 1 mean TntTask starts on the next server tick and then runs
        // on every tick on the main thread.
        getServer().getScheduler().runTaskTimer(this, new TntTask(), 0L, 1L);
    }
    private void initConfigValues() {
        // Each getter falls back to the given default when the key is absent. For example,
        // maximum-trackers becomes 5 and lose-tnt becomes false.
        notificationOnSpawn = getConfig().getBoolean("enable-notifications-on-spawn", true);
        othersCanPrint = getConfig().getBoolean("others-can-print-ticks", false);
        maximumTrackers = getConfig().getInt("maximum-trackers", 5);
        loseTnt = getConfig().getBoolean("lose-tnt", false);
    }
    private void registerConfig() {
        // copyDefaults(true) merges the defaults bundled with the plugin into the loaded config,
        // and saveConfig then writes the merged result to disk.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }
    private void onStartup() {
        // Covers players who are already online when the plugin enables, such as after a reload,
        // since no join event fires for them. The contains check keeps the list free of
        // duplicates.
        if(notificationOnSpawn)
            for(Player player : Bukkit.getServer().getOnlinePlayers())
                if(!DebugCommands.playersNotify.contains(player))
                    DebugCommands.playersNotify.add(player);
    }
    /**
     * The string ends with gold bold formatting, so any text appended after the prefix inherits
     * that style unless the caller adds its own colours.
     */
    public static String chatPrefix() {
        return ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "[" + ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "CDU" + ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "] " + ChatColor.GOLD + "" + ChatColor.BOLD;
    }
    public static String invalidDispenser() {
        return ChatColor.RED + "" + ChatColor.BOLD + "Please submit a valid dispenser ID ";
    }
    public static String enableFormat() {
        return ChatColor.GREEN + "" + ChatColor.BOLD;
    }
    public static String disableFormat() {
        return ChatColor.RED + "" + ChatColor.BOLD;
    }
    public static String dispenserExplosionless() {
        // Built on disableFormat, so the message shows in red bold. The other error helpers below
        // follow the same pattern.
        return BackSpace.disableFormat() + "Dispenser has not been activated";
    }
    public static String invalidTick() {
        return BackSpace.disableFormat() + "Invalid tick";
    }
    public static String refinedInventory() {
        return ChatColor.GREEN + "" + ChatColor.BOLD + "Refined";
    }
    public static String unrefinedInventory() {
        return ChatColor.GREEN + "" + ChatColor.BOLD + "unrefined";
    }
    public static String relativeTickTitle() {
        return ChatColor.RESET + "" + ChatColor.GOLD + "" + ChatColor.BOLD + "Relative tick: " + ChatColor.BLUE + "" + ChatColor.BOLD;
    }
    public static String defaultFont() {
        return ChatColor.GOLD + "" + ChatColor.BOLD;
    }
    public static String locationColour() {
        return ChatColor.DARK_RED + "" + ChatColor.BOLD;
    }
    public static String velocityColour() {
        return ChatColor.DARK_GREEN + "" +ChatColor.BOLD;
    }
    public static String fillerItemDisplayName() {
        return ChatColor.DARK_RED + "" + ChatColor.BOLD + "No tick information present";
    }
    public static String dispenserCommandTitle() {
        return chatPrefix() + ChatColor.DARK_RED + "" + ChatColor.BOLD + "Tracker commands";
    }
    public static String fillerGlass() {
        return enableFormat() + "Select an option";
    }
    public static String dispenserRemoved() {
        return chatPrefix() + disableFormat() + "Dispenser removed ";
    }
    public static String guiCommandFormat() {
        return chatPrefix() + ChatColor.GOLD + "" + ChatColor.BOLD;
    }
}
