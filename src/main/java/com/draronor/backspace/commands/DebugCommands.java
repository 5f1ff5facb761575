/*
 * Handles the /d and /debug commands, turning a player's first argument into per-player mode
 * toggles, dispenser lookups, tracker displays or teleports. Three public static player lists
 * record the selection, notification and viewing modes, and BackSpace.onStartup also fills the
 * notification list. Commands that take a dispenser ID share one pattern: resolve the ID with
 * TntListener.findBlockFromID, reject it if the block is missing or not owned by the player, then
 * fetch the finished tracker before opening a GUIListener or printing. Tick arguments are accepted
 * only from 0 to 80, and every path returns true, so Bukkit never shows its own usage text.
 */
package com.draronor.backspace.commands;

import com.draronor.backspace.BackSpace;
import com.draronor.backspace.listener.GUIListener;
import com.draronor.backspace.listener.TntListener;
import com.draronor.backspace.util.Tracker;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class DebugCommands implements CommandExecutor {
    /**
     * Entries are added only after a contains check, so each player appears at most once. track
     * toggles this list, and clearBlocks removes the player from it.
     */
    public static List<Player> playersSelecting = new ArrayList<>();
    /**
     * Toggled by notify. clearBlocks leaves this list untouched, so notifications continue after a
     * player clears their dispensers.
     */
    public static List<Player> playersNotify = new ArrayList<>();
    /**
     * Kept in step with Tracker.enableViewing and Tracker.disableViewing; both view and
     * clearBlocks update the list and the Tracker state together.
     */
    public static List<Player> playerView = new ArrayList<>();
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Senders that are not players, such as the console, get no reply. Returning true
        // suppresses the default usage message.
        if(!(commandSender instanceof Player))
            return true;
        if(args.length == 0){
           return debug((Player)commandSender);
        }
        Player player = (Player)commandSender;
        // Matching is case-insensitive and uses only the first argument. Subcommands that need
        // parameters check the exact argument count, so "/d r 3" opens the refined view for ID 3,
        // while "/d r" or "/d r 3 x" shows help. "history" and "h" lead to the unrefined view.
        switch(args[0].toLowerCase()){
            case "list":            return displayDispenserList(player);
            case "l":               return displayDispenserList(player);
            case "track":           return track(player);
            case "t":               return track(player);
            case "select":          return track(player);
            case "s":               return track(player);
            case "view":            return view(player);
            case "visible":         return view(player);
            case "v":               return view(player);
            case "notify":          return notify(player);
            case "n":               return notify(player);
            case "clear":           return clearBlocks(player);
            case "c":               return clearBlocks(player);
            case "help":            return displayHelpMessage(player);
            case "i":               return displayInfo(player);
            case "info":            return displayInfo(player);
            case "information":     return displayInfo(player);
            case "refined":         return args.length == 2 ?
            refined(args[1], player) : displayHelpMessage(player);
            case "r":               return args.length == 2 ?
            refined(args[1], player) : displayHelpMessage(player);
            case "unrefined":       return args.length == 2 ?
            unrefined(args[1], player) : displayHelpMessage(player);
            case "u":               return args.length == 2 ?
            unrefined(args[1], player) : displayHelpMessage(player);
            case "history":         return args.length == 2 ?
            unrefined(args[1], player) : displayHelpMessage(player);
            case "h":               return args.length == 2 ?
            unrefined(args[1], player) : displayHelpMessage(player);
            case "basic":           return args.length == 2 ?
            basic(player, args[1]) : displayHelpMessage(player);
            case "b":               return args.length == 2 ?
            basic(player, args[1]) : displayHelpMessage(player);
            case "print":           return args.length == 3 ?
            print(args[1], args[2], player) : displayHelpMessage(player);
            case "p":               return args.length == 3 ?
            print(args[1], args[2], player) : displayHelpMessage(player);
            case "teleporttick":    return args.length == 3 ?
            teleportTick(args[1], args[2], player) : displayHelpMessage(player);
            case "teleportdispenser":return args.length == 2 ?
            teleportDispenser(args[1], player) : displayHelpMessage(player);
            case "tp":              return args.length == 2 ?
            teleportDispenser(args[1], player) : displayHelpMessage(player);
            case "dispenser":       return args.length == 2 ?
            dispenser(args[1], player) : displayHelpMessage(player);
            case "d":               return args.length == 2 ?
            dispenser(args[1], player) : displayHelpMessage(player);
        }
        // Reached only for an unknown first argument. Known no-argument subcommands such as "list"
        // ignore any extra arguments instead of reaching this point.
        displayHelpMessage(player);
        return true;
    }
    public static boolean isSelecting(Player player) {
        return playersSelecting.contains(player);
    }
    /**
     * Remains null until a DebugCommands instance has been constructed. clearBlocks schedules its
     * task through this field, and the teleport commands pass it on to Tracker.
     */
    public static Plugin plugin;
    public DebugCommands(BackSpace plugin) {
        DebugCommands.plugin = plugin;
    }
    private boolean debug(Player player) {
        // The bare command hands all of its work to the GUIListener constructor, and no reference
        // to the new object is kept here.
        new GUIListener(player);
        return true;
    }

    private boolean dispenser(String ID, Player player) {
        Block block = TntListener.findBlockFromID(ID);
        // A missing block and a block owned by someone else produce the same message, so the reply
        // does not reveal whether another player's ID exists.
        if(block == null || !TntListener.playerOwnsBlock(block, player)) {
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.invalidDispenser());
            return true;
        }
        new GUIListener(ID, player);
        return true;
    }
    private boolean refined(String ID, Player player) {
        validateAndCreateGUI(ID, player, true);
        return true;
    }
    private boolean unrefined(String ID, Player player) {
        validateAndCreateGUI(ID, player, false);
        return true;
    }
    /**
     * Checks three things in order: the ID resolves to a block, the player owns it, and the block
     * has a finished tracker. Each failure sends its own message. The refined flag only selects
     * which GUI variant the GUIListener builds, and callers ignore the returned value.
     */
    private boolean validateAndCreateGUI(String ID, Player player,boolean refined) {
        Block block = TntListener.findBlockFromID(ID);
        if (block == null || !TntListener.playerOwnsBlock(block, player)) {
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.invalidDispenser());
            return true;
        }
        Tracker tracker = TntListener.findFinishedTrackerFromDispenser(block);
        if (tracker == null) {
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.dispenserExplosionless());
            return true;
        }
        new GUIListener(tracker, player, refined);
        return true;
    }
    private boolean basic(Player player, String ID) {
        Block block = TntListener.findBlockFromID(ID);
        if (block == null || !TntListener.playerOwnsBlock(block, player)) {
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.invalidDispenser());
            return true;
        }
        Tracker tracker = TntListener.findFinishedTrackerFromDispenser(block);
        // The dispenser info line is sent whether or not a tracker has finished. Without a
        // finished tracker, the player still sees the dispenser and then the not-activated
        // message.
        TextComponent text = Tracker.dispenserInfo(block);
        player.sendMessage("");
        player.sendMessage(BackSpace.chatPrefix() + ChatColor.GREEN + ChatColor.BOLD + "Basic infoboard: ");
        player.sendMessage("");
        player.spigot().sendMessage(text);
        player.sendMessage("");
        if(tracker != null) {
            // Ticks 0 and 80 are the two ends of the range that print and teleporttick accept, so
            // this summary shows the first and last tracked states.
            player.spigot().sendMessage(tracker.informationLineForTick(0));
            player.spigot().sendMessage(tracker.informationLineForTick(80));
            player.sendMessage("");
            return true;
        }
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.dispenserExplosionless());
            return true;
    }
    private boolean view(Player player) {
        if(playerView.contains(player)) {
            playerView.remove(player);
            Tracker.disableViewing(player);
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.disableFormat() + "Viewing mode disabled" );
        }
        else {
            playerView.add(player);
            Tracker.enableViewing(player);
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.enableFormat() + "Viewing mode enabled");
        }
        return true;
    }
    private boolean teleportDispenser(String ID, Player player) {
        Block dispenser = TntListener.findBlockFromID(ID);
        if (dispenser == null || !TntListener.playerOwnsBlock(dispenser, player)) {
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.invalidDispenser());
            return true;
        }
        Tracker.teleportToDispenser(dispenser, player, plugin);
        return true;
    }
    private boolean teleportTick(String ID, String tick, Player player) {
        int relTick;
        try {
            relTick = Integer.parseInt(tick);
        } catch (NumberFormatException e) {
            // non-numeric input is reported as an invalid tick
            relTick = -1;
        }
        // Valid ticks are 0 to 80 inclusive. Non-numeric input was mapped to -1 above, so "abc"
        // and "81" both fall through to the invalid tick message.
        if(!(relTick > 80 || relTick < 0)) {
            Block dispenser = TntListener.findBlockFromID(ID);
            if (dispenser == null || !TntListener.playerOwnsBlock(dispenser, player)) {
                player.sendMessage(BackSpace.invalidDispenser());
                return true;
            }
            Tracker tracker = TntListener.findFinishedTrackerFromDispenser(dispenser);
            // The tracker is given only the tick and the plugin, not the calling player.
            if(tracker != null)
                tracker.teleportTick(relTick, plugin);
            else
                player.sendMessage(BackSpace.dispenserExplosionless());
            return true;
        }
        player.sendMessage(BackSpace.chatPrefix() + BackSpace.invalidTick());
        return true;
    }
    private boolean print(String ID, String relativeTick, Player player) {
        int relTick;
        try {
            relTick = Integer.parseInt(relativeTick);
        } catch (NumberFormatException e) {
            // non-numeric input is reported as an invalid tick
            relTick = -1;
        }
        // Uses the same 0 to 80 range and the same -1 fallback for non-numeric input as
        // teleportTick.
        if(!(relTick > 80 || relTick < 0)) {
            Block dispenser = TntListener.findBlockFromID(ID);
            // When others-can-print-ticks is enabled, the ownership check is skipped, so any
            // player can print ticks from any existing dispenser. The ID must still resolve to a
            // block.
            if (dispenser == null || (!BackSpace.othersCanPrint && !TntListener.playerOwnsBlock(dispenser, player))) {
                player.sendMessage(BackSpace.chatPrefix() + BackSpace.invalidDispenser());
                return true;
            }
            Tracker tracker = TntListener.findFinishedTrackerFromDispenser(dispenser);
            if (tracker != null) {
                player.sendMessage("");
                // The blank messages on either side separate the printed tick block from
                // surrounding chat.
                tracker.printInChatValidTick(relTick, player);
                player.sendMessage("");
            }
            else
                player.sendMessage(BackSpace.chatPrefix() + BackSpace.dispenserExplosionless());
            return true;
        }
        player.sendMessage(BackSpace.chatPrefix() + BackSpace.invalidTick());
        return true;
    }
    private boolean notify(Player player) {
        if(playersNotify.contains(player)) {
            playersNotify.remove(player);
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.disableFormat() + "Explosion notifications disabled");
        }
        else {
            playersNotify.add(player);
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.enableFormat() + "Explosion notifications enabled");
        }
        return true;
    }

    private boolean track(Player player) {
        // Toggling selection only changes list membership. Any code that reads isSelecting sees
        // the new state on its next check.
        if(playersSelecting.contains(player)) {
            playersSelecting.remove(player);
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.disableFormat() + "Selection disabled");
        }
        else {
            playersSelecting.add(player);
            player.sendMessage(BackSpace.chatPrefix() + BackSpace.enableFormat() + "Selection enabled");
        }
        return true;
    }
    private boolean displayDispenserList(Player player) {
        // Blocks that already have a finished tracker are recorded so the second loop does not
        // list the same dispenser twice. The player's finished trackers are printed first, with
        // detonation info.
        List<Block> displayedDispensers = new ArrayList<>();
        List<Block> blocks = TntListener.getPlayerRegisteredDispensers(player);
        player.sendMessage(BackSpace.chatPrefix() + "List of tracked dispensers: \n ");
        // Walks every finished tracker and keeps only those whose dispenser is registered to this
        // player. This loop does not check displayedDispensers, so two finished trackers for the
        // same block would both be printed.
        for(Tracker x : TntListener.finishedTracking) {
            if(!blocks.contains(x.getDispenserBlock()))
                continue;
            player.spigot().sendMessage(x.dispenserAndDetonateTickInfo());
            displayedDispensers.add(x.getDispenserBlock());
        }
        // Dispensers registered to the player without a finished tracker get the plain info line
        // instead of detonation details.
        for(Block x : blocks)
            if(!displayedDispensers.contains(x))
                player.spigot().sendMessage(Tracker.dispenserInfo(x));
        player.sendMessage("");
        return true;
    }
    private static boolean clearBlocks(Player player) {
        // The selection and viewing modes are removed immediately, while the dispenser
        // registrations are removed later.
        playersSelecting.remove(player);
        playerView.remove(player);
        Tracker.disableViewing(player);
        // The removal runs as a synchronous task 10 ticks later, which is half a second at the
        // normal 20 ticks per second. The confirmation below is therefore sent before the
        // dispensers are actually cleared.
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            public void run() {
                TntListener.removeUser(player);
            }
        }, 10L);
        player.sendMessage(BackSpace.chatPrefix() + BackSpace.disableFormat() + "All tracked dispensers have been cleared");
        return true;
    }
    /**
     * Public, static and returning true, so any command path can end with "return
     * displayHelpMessage(player)".
     */
    public static boolean displayHelpMessage(Player player) {
        String helpMessage = BackSpace.chatPrefix() + "help page, type: ";
        player.sendMessage(helpMessage);
        player.sendMessage(ChatColor.GOLD + "/(d,debug) to display debug menu");
        player.sendMessage(ChatColor.GOLD + "/d (t,s,track,select) to enable selection mode and track dispensers");
        player.sendMessage(ChatColor.GOLD + "/d (v,view,visible) to enable selection mode and track dispensers");
        player.sendMessage(ChatColor.GOLD + "/d (n,notify) to enable explosion notifications");
        player.sendMessage(ChatColor.GOLD + "/d (c,clear) to stop tracking dispensers");
        player.sendMessage(ChatColor.GOLD + "/d (l,list) to show a list of tracked dispensers");
        player.sendMessage(ChatColor.GOLD + "/d (b,basic) <dispenserID> to display basic tracker information");
        player.sendMessage(ChatColor.GOLD + "/d (r,refined) <dispenserID> to display refined tracker information");
        player.sendMessage(ChatColor.GOLD + "/d (u,h,unrefined,history)<dispsnerID> to display all tracker information");
        player.sendMessage(ChatColor.GOLD + "/d (tp) <dispenserID> to teleport to a dispenser");
        player.sendMessage(ChatColor.GOLD + "/d (d,dispenser) <dispenserID> to display dispenser menu");

        player.sendMessage(ChatColor.GOLD + "/d (i,info) for more information");

        return true;
    }
    public static boolean displayInfo(Player player) {
        player.sendMessage(BackSpace.chatPrefix() + "Information:");
        player.sendMessage("");
        player.sendMessage(ChatColor.BLUE + "Plugin: CannonDebugUtilities");
        // The version appears as the double literal 1.0, which string concatenation turns into the
        // text 1.0.
        player.sendMessage(ChatColor.BLUE + "Version: " + 1.0);
        player.sendMessage(ChatColor.BLUE + "Author: " + "SampleDev");
        player.sendMessage("");
        player.spigot().sendMessage(clickForMoreInfo());
        player.sendMessage("");
        return true;
    }
    /**
     * Builds an underlined bold aqua "More info" chat component. Hovering shows red bold text from
     * the ComponentBuilder, and clicking asks the client to open a web page.
     */
    public static TextComponent clickForMoreInfo() {
            TextComponent text = new TextComponent("More info");
            text.setUnderlined(true);
            text.setBold(true);
            text.setColor(net.md_5.bungee.api.ChatColor.AQUA);
            ComponentBuilder componentBuilder = new ComponentBuilder("Click for more information and to report bugs");
            componentBuilder.color(net.md_5.bungee.api.ChatColor.RED);
            componentBuilder.bold(true);
            text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, componentBuilder.create()));
            text.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "http://forum.example/members/sampledev/"));
            return text;
    }
}
