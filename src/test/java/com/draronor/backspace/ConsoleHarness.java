package com.draronor.backspace;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draronor.backspace.commands.DebugCommands;
import com.draronor.backspace.listener.TntListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Runs the plugin on the stand-in server, enabled from plugin.yml, and drives it with console
 * lines. The plugin keeps its registries in static fields, so each server starts them empty.
 */
abstract class ConsoleHarness {
    @TempDir
    File root;
    Server server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    /** A new server; each config line is written to plugins/BackSpace/config.yml first. */
    void create(String... config) throws IOException {
        DebugCommands.playersSelecting.clear();
        DebugCommands.playersNotify.clear();
        DebugCommands.playerView.clear();
        TntListener.dispenserIDs.clear();
        TntListener.beingTracked.clear();
        TntListener.finishedTracking.clear();
        if (config.length > 0) {
            File file = new File(root, "plugins/BackSpace/config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), Arrays.asList(config));
        }
        server = new Server(root, new PrintStream(out, true));
    }

    void enable() throws ReflectiveOperationException {
        server.enablePlugin();
        console = new Console(server);
    }

    void start(String... config) throws Exception {
        create(config);
        enable();
    }

    /** Everything printed since the last run, then these lines' output. */
    String run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        String output = out.toString();
        out.reset();
        return output;
    }

    /** alice selects the east-facing dispenser at 10 64 20 (ID 0404), which holds 3 TNT. */
    String aliceSelects() {
        return run("join alice", "alice /d track", "set 10 64 20 DISPENSER 5", "put 10 64 20 TNT 3", "alice break 10 64 20",
                "alice /d track");
    }

    /** ... and it fires once, and the tracker finishes. */
    String aliceFired() {
        aliceSelects();
        return run("power 10 64 20", "wait 82");
    }

    /** The player places an east-facing dispenser there and selects it. */
    String select(String player, int x, int y, int z) {
        return run("set " + x + " " + y + " " + z + " DISPENSER 5", player + " /d track", player + " break " + x + " " + y + " " + z,
                player + " /d track");
    }

    Block block(int x, int y, int z) {
        return server.world.getBlockAt(x, y, z);
    }

    int tntLeft() {
        return ((Dispenser) block(10, 64, 20).getState()).getInventory().getItem(0).getAmount();
    }

    /** The lore of a slot of the player's open inventory, without colours, a line each. */
    String lore(String player, int slot) {
        return ChatColor.stripColor(String.join("\n",
                server.getPlayer(player).getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore()));
    }

    static int count(String output, String text) {
        return output.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    static void assertShows(String output, String... lines) {
        for (String line : lines) {
            assertTrue(output.contains(line), () -> "missing: " + line + "\nin:\n" + output);
        }
    }
}
