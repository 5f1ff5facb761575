// The console of the stand-in server (stubs/), written for this project; see README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Reads one action a line from standard input, between server ticks. */
public class Console {
    static final String USAGE = "usage: join NAME | NAME /d ARGS... | NAME break X Y Z | NAME click SLOT left|right"
            + " | set X Y Z MATERIAL [DATA] | put X Y Z MATERIAL AMOUNT | power X Y Z | wait N | stop";
    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    /** Starts the server in this folder with the plugin enabled; stop or the end of input disables it. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Server server = new Server(new File("."), System.out);
        server.enablePlugin();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
        }
        server.disablePlugin();
    }

    /** Runs one line; false after stop. A line it cannot read is answered with the usage line. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return true;
        }
        try {
            if (!act(words, line.trim())) {
                server.out.println(USAGE);
            }
        } catch (RuntimeException e) {
            server.out.println(USAGE + " (" + e + ")");
        }
        return !words[0].equals("stop");
    }

    private boolean act(String[] words, String line) {
        switch (words[0]) {
            case "stop":
                return true;
            case "join":
                server.join(words[1]);
                return true;
            case "wait":
                for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                    server.tick();
                }
                return true;
            case "set":
                Block block = block(words, 1);
                block.setType(Material.valueOf(words[4]));
                block.setData(words.length > 5 ? Byte.parseByte(words[5]) : 0);
                return true;
            case "put":
                inventory(block(words, 1)).addItem(new ItemStack(Material.valueOf(words[4]), Integer.parseInt(words[5])));
                return true;
            case "power":
                power(block(words, 1));
                return true;
            default:
                return act(server.getPlayer(words[0]), words, line);
        }
    }

    private boolean act(Player player, String[] words, String line) {
        if (player == null || words.length < 2) {
            return false;
        }
        if (words[1].startsWith("/")) {
            player.performCommand(line.substring(line.indexOf('/') + 1));
        } else if (words[1].equals("break")) {
            Block block = block(words, 2);
            BlockBreakEvent event = new BlockBreakEvent(block, player);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                block.setType(Material.AIR);
                block.setData((byte) 0);
            }
        } else if (words[1].equals("click")) {
            int slot = Integer.parseInt(words[2]);
            Inventory open = player.getOpenInventory().getTopInventory();
            boolean inside = open != null && slot >= 0 && slot < open.getSize();
            ClickType click = ClickType.valueOf(words[3].toUpperCase());
            server.getPluginManager().callEvent(new InventoryClickEvent(player, inside ? open : null, slot, click));
        } else {
            return false;
        }
        return true;
    }

    /** Fires BlockDispenseEvent with one item of the first stack; uncancelled, the item is used up. */
    private void power(Block block) {
        Inventory inventory = inventory(block);
        // Dispenses from the first filled slot, where a vanilla dispenser picks a random filled
        // one.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack != null) {
                ItemStack item = stack.clone();
                item.setAmount(1);
                BlockDispenseEvent event = new BlockDispenseEvent(block, item);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    inventory.removeItem(item);
                }
                return;
            }
        }
    }

    private Inventory inventory(Block block) {
        return ((Dispenser) block.getState()).getInventory();
    }

    private Block block(String[] words, int from) {
        return server.world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }
}
