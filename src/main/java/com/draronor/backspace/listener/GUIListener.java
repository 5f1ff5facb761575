/*
 * Handles clicks in the plugin's chest menus and also builds those menus. The no-argument
 * constructor gives a bare listener: inventoryClick tells the menus apart only by their
 * lowercased, colour-stripped titles, cancels the click, and turns the clicked item's display name
 * back into a command run as the player. The other three constructors each build and open one
 * menu: the main debug menu, the per-dispenser command menu, or a tick list of a tracker's
 * recorded ticks. Titles and item names are therefore the contract between the builders and
 * inventoryClick: a title must keep its "(ID" or phrase text, and an item name its "/debug ..." or
 * tick text, for clicks to be routed.
 */
package com.draronor.backspace.listener;

import com.draronor.backspace.BackSpace;
import com.draronor.backspace.commands.DebugCommands;
import com.draronor.backspace.util.Tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

public class GUIListener implements Listener {
    /**
     * State for one opened menu, filled only by the menu-building constructors. The no-argument
     * constructor leaves it unset, and inventoryClick and its helpers read none of it, using
     * locals and parameters instead.
     */
    private Tracker tracker;
    private Player player;
    private boolean refined;
    private String ID;
    private Location[] locations;

    public GUIListener() {
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void inventoryClick(InventoryClickEvent event) {
        // clicks outside any inventory have no clicked inventory
        if (event.getClickedInventory() == null) {
            return;
        }
        // Checked first because the tick-list title contains " (ID) ". A title holding "(3474)"
        // matches "(3474", and dropping the bracket gives the ID "3474"; any '#' characters right
        // after the digits stay in the ID.
        Pattern pattern = Pattern.compile("\\(\\d+#*");
        // Lowercased so that the phrase checks below match whatever the title's case, such as the
        // main menu's "Debug commands".
        String line = ChatColor.stripColor(event.getClickedInventory().getName().toLowerCase());
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            event.setCancelled(true);
            String ID = matcher.group(0).substring(1); // remove first bracket
            processItem(event.getCurrentItem(), ID, event);
            return;
        }
        // Titles without "(digits" fall through to these two phrase checks, and both send the
        // click to processDispenserCommand.
        Pattern pattern1 = Pattern.compile("tracker commands");
        Matcher matcher1 = pattern1.matcher(line);
        if (matcher1.find()) {
            event.setCancelled(true);
            processDispenserCommand(event);
            return;
        }
        Pattern pattern2 = Pattern.compile("debug commands");
        Matcher matcher2 = pattern2.matcher(line);
        if (matcher2.find()) {
            event.setCancelled(true);
            processDispenserCommand(event);
        }

    }//end inventory listener

    private void processItem(ItemStack itemStack, String ID, InventoryClickEvent event) {


        // Only items whose name contains "tick" react. A left click prints that tick through d
        // print and a right click teleports through d teleporttick, with the tick taken as the
        // first run of digits in the colour-stripped name. Other click types do nothing beyond the
        // cancellation already made.
        if (event.getClick().isLeftClick() && itemStack.getItemMeta().getDisplayName().toLowerCase().contains("tick")) {
            //needs to be sure the itemStack contains the word tick
            Player playerClicking = (Player) event.getWhoClicked();

            //Convert this string into useable number
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(ChatColor.stripColor(itemStack.getItemMeta().getDisplayName()));

            if (matcher.find()) {
                playerClicking.performCommand("d print " + ID + " " + matcher.group(0));
            } else playerClicking.sendMessage(BackSpace.chatPrefix() + BackSpace.disableFormat() + "Could not find tick");
        } else if (event.getClick().isRightClick() && itemStack.getItemMeta().getDisplayName().toLowerCase().contains("tick")) {
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(ChatColor.stripColor(itemStack.getItemMeta().getDisplayName()));
            Player playerClicking = (Player) event.getWhoClicked();
            if (matcher.find()) {
                playerClicking.performCommand("d teleporttick " + ID + " " + matcher.group(0));
            } else playerClicking.sendMessage(BackSpace.chatPrefix() + BackSpace.disableFormat() + "Could not find tick");
        }
    }//end Process Item

    /**
     * Filler panes are ignored by comparing colour-stripped names. Otherwise the "/debug ..." text
     * is cut out of the item name and run as the player with the leading slash dropped, so "/debug
     * tp 3474" becomes "debug tp 3474"; help and info instead call DebugCommands directly and
     * return.
     */
    private void processDispenserCommand(InventoryClickEvent event) {
        String cmd = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName());
        if (!cmd.equals(ChatColor.stripColor(BackSpace.fillerGlass()))) {
            // Matches "/debug" followed by letters, digits, underscores, '#' or spaces. For example,
            // "/debug tp 3474#" matches whole.
            Pattern pattern = Pattern.compile("/debug [a-zA-Z0-9_#\\s]*");
            Matcher matcher = pattern.matcher(cmd);
            if (matcher.find()) {
                Player player = (Player) event.getWhoClicked();
                String command = matcher.group(0);
                // The keyword checks use contains, so they are tried in the order list, help,
                // info. List closes the menu and then still falls through to run its command.
                if (command.contains("list")) {
                    player.closeInventory();
                } else if (command.contains("help")) {
                    DebugCommands.displayHelpMessage(player);
                    return;
                } else if (command.contains("info")) {
                    DebugCommands.displayInfo(player);
                    return;
                }
                player.performCommand(command.substring(1));
            }
        }
    }

    /**
     * Builds the five-row main menu. Every slot is first filled with the filler pane, then seven
     * command items overwrite slots 11, 13 and 15 in the second row and 28, 30, 32 and 34 in the
     * fourth. The title contains "Debug commands", so clicks here reach processDispenserCommand.
     */
    public GUIListener(Player player) {

        this.player = player;
        Inventory inv = Bukkit.createInventory(null, 9 * 5, BackSpace.chatPrefix() + ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "Debug commands");
        ItemStack fillerItem = new ItemStack(Material.STAINED_GLASS_PANE);
        fillerItem.setDurability((short) 14);
        ItemMeta fillerItemMeta = fillerItem.getItemMeta();
        fillerItemMeta.setDisplayName(BackSpace.fillerGlass());
        fillerItem.setItemMeta(fillerItemMeta);
        for (int i = 0; i < 45; i++) {
            inv.setItem(i, fillerItem);
        }

        ItemStack help = new ItemStack(Material.BOOK_AND_QUILL);
        ItemMeta helpMeta = help.getItemMeta();
        helpMeta.setDisplayName(BackSpace.guiCommandFormat() + "/debug help");
        help.setItemMeta(helpMeta);
        inv.setItem(11, help);

        ItemStack info = new ItemStack(Material.REDSTONE);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName(BackSpace.guiCommandFormat() + "/debug info");
        info.setItemMeta(infoMeta);
        inv.setItem(13, info);


        ItemStack track = new ItemStack(Material.FISHING_ROD);
        ItemMeta trackMeta = track.getItemMeta();
        trackMeta.setDisplayName(BackSpace.guiCommandFormat() + "/debug track");
        track.setItemMeta(trackMeta);
        inv.setItem(15, track);

        ItemStack notifications = new ItemStack(Material.DAYLIGHT_DETECTOR);
        ItemMeta notificationsMeta = notifications.getItemMeta();
        notificationsMeta.setDisplayName(BackSpace.guiCommandFormat() + "/debug notify");
        notifications.setItemMeta(notificationsMeta);
        inv.setItem(9 * 3 + 1, notifications);

        ItemStack visible = new ItemStack(Material.POTION);
        ItemMeta visibleMeta = visible.getItemMeta();
        visibleMeta.setDisplayName(BackSpace.guiCommandFormat() + "/debug view");
        visible.setItemMeta(visibleMeta);
        inv.setItem(9 * 3 + 3, visible);


        ItemStack list = new ItemStack(Material.BOOKSHELF);
        ItemMeta listMeta = list.getItemMeta();
        listMeta.setDisplayName(BackSpace.guiCommandFormat() + "/debug list");
        list.setItemMeta(listMeta);
        inv.setItem(9 * 3 + 5, list);

        ItemStack clear = new ItemStack(Material.WATER_BUCKET);
        ItemMeta clearMeta = clear.getItemMeta();
        clearMeta.setDisplayName(BackSpace.guiCommandFormat() + "/debug clear");
        clear.setItemMeta(clearMeta);
        inv.setItem(9 * 3 + 7, clear);

        player.openInventory(inv);
    }

    public GUIListener(String ID, Player player) {
        this.ID = ID;
        this.player = player;
        // Keeps the finished tracker for this dispenser, found from the ID through its block; the
        // command menu itself uses only the ID.
        tracker = TntListener.findFinishedTrackerFromDispenser(TntListener.findBlockFromID(ID));
        openCommandGUI();
    }

    /**
     * Builds the lore for the teleport item: a blank line, the ID, a blank line and the three
     * coordinates. When no block is found for the ID, the lore is just the invalid-dispenser line.
     */
    private List<String> getDispenserInfo(String ID) {
        List<String> info = new ArrayList<>();
        Block dispenser = TntListener.findBlockFromID(ID);
        if (dispenser != null) {
            String displayID = BackSpace.defaultFont() + "Dispenser ID: " + ChatColor.BLUE + "" + ChatColor.BOLD + ID;
            String dispenserLocX = ChatColor.GREEN + "" + ChatColor.BOLD + "LocationX: " + dispenser.getLocation().getX();
            String dispenserLocY = ChatColor.GREEN + "" + ChatColor.BOLD + "LocationY: " + dispenser.getLocation().getY();
            String dispenserLocZ = ChatColor.GREEN + "" + ChatColor.BOLD + "LocationZ: " + dispenser.getLocation().getZ();
            info.add("");
            info.add(displayID);
            info.add("");
            info.add(dispenserLocX);
            info.add(dispenserLocY);
            info.add(dispenserLocZ);
            return info;
        }
        info.add(BackSpace.invalidDispenser());
        return info;
    }

    /**
     * Three-row menu: all 27 slots get the filler, then slots 10, 12, 14 and 16 get the tp, basic,
     * refined and unrefined items. The ID is written into each item name, so
     * processDispenserCommand can run, for example, debug refined 3474 straight from the name.
     */
    private void openCommandGUI() {
        Inventory inv = Bukkit.createInventory(null, 9 * 3, BackSpace.dispenserCommandTitle());

        ItemStack fillerItem = new ItemStack(Material.STAINED_GLASS_PANE);
        fillerItem.setDurability((short) 14);
        ItemMeta fillerItemMeta = fillerItem.getItemMeta();
        fillerItemMeta.setDisplayName(BackSpace.fillerGlass());
        fillerItem.setItemMeta(fillerItemMeta);
        for (int i = 0; i < 27; i++) {
            inv.setItem(i, fillerItem);
        }


        ItemStack item1 = new ItemStack(Material.ENDER_PEARL);
        String item1Tag = BackSpace.guiCommandFormat() + "/debug tp " + ID;
        ItemMeta item1Meta = item1.getItemMeta();
        item1Meta.setDisplayName(item1Tag);
        item1Meta.setLore(getDispenserInfo(ID));
        item1.setItemMeta(item1Meta);
        inv.setItem(10, item1);

        ItemStack item2 = new ItemStack(Material.TNT);
        String item2Tag = BackSpace.guiCommandFormat() + "/debug basic " + ID;
        ItemMeta item2Meta = item2.getItemMeta();
        item2Meta.setDisplayName(item2Tag);
        item2.setItemMeta(item2Meta);
        inv.setItem(12, item2);

        ItemStack item3 = new ItemStack(Material.TNT);
        String item3Tag = BackSpace.guiCommandFormat() + "/debug refined " + ID;
        ItemMeta item3Meta = item3.getItemMeta();
        item3Meta.setDisplayName(item3Tag);
        item3.setItemMeta(item3Meta);
        inv.setItem(14, item3);

        ItemStack item4 = new ItemStack(Material.TNT);
        String item4Tag = BackSpace.guiCommandFormat() + "/debug unrefined " + ID;
        ItemMeta item4Meta = item4.getItemMeta();
        item4Meta.setDisplayName(item4Tag);
        item4.setItemMeta(item4Meta);
        inv.setItem(16, item4);
        player.openInventory(inv);

    }


    /**
     * The ID is taken from the tracker's dispenser so the tick-list title carries " (ID) ", which
     * inventoryClick needs to send clicks to processItem with that ID. initDataStructures must run
     * before openTickListGUI because each tick's lore reads locations.
     */
    public GUIListener(Tracker tracker, Player player, boolean refined) {
        this.tracker = tracker;
        this.player = player;
        this.refined = refined;
        this.ID = TntListener.getID(tracker.getDispenserBlock());
        initDataStructures();
        openTickListGUI(tracker.getVelocitiesAsLinkedHashMap(refined));
    }

    private void initDataStructures() {
        this.locations = tracker.getLocations();
    }

    //method name describes it. Makes strings for the lore
    private List<String> getTickStrings(Vector velocity, Location location, int relTick) {
        List<String> lore = new ArrayList<>();
        // The tick shown is absolute: with spawnTick 1000 and relative tick 5, the lore reads
        // Server tick (1005).
        long currentTick = (tracker.spawnTick) + relTick;
        String locY = location.getY() + "";
        String locX = location.getX() + "";
        String locZ = location.getZ() + "";
        String velY = velocity.getY() + "";
        String velX = velocity.getX() + "";
        String velZ = velocity.getZ() + "";

        String info1 = ChatColor.DARK_RED + "" + ChatColor.BOLD + "Left" + BackSpace.defaultFont() + " to print in chat!";
        String info12 = ChatColor.DARK_RED + "" + ChatColor.BOLD + "Right" + BackSpace.defaultFont() + " to teleport to the location!";
        String info2 = BackSpace.disableFormat() + "Server tick (" + currentTick + ")";
        String info3 = BackSpace.locationColour() + "LocationX: " + locX;
        String info4 = BackSpace.locationColour() + "LocationY: " + locY;
        String info5 = BackSpace.locationColour() + "LocationZ: " + locZ;
        String info6 = BackSpace.velocityColour() + "VelocityX: " + velX;
        String info7 = BackSpace.velocityColour() + "VelocityY: " + velY;
        String info8 = BackSpace.velocityColour() + "VelocityZ: " + velZ;

        lore.add(info1);
        lore.add(info12);
        lore.add("");
        lore.add(info2);
        lore.add("");
        lore.add(info3);
        lore.add(info4);
        lore.add(info5);
        lore.add("");
        lore.add("");
        lore.add(info6);
        lore.add(info7);
        lore.add(info8);
        return lore;
    }

    /**
     * Each map key is a relative tick and serves both as the inventory slot and as the index into
     * locations, so tick 5 lands in slot 5 with locations[5]. Slots without a tick keep the filler
     * coal block.
     */
    private void openTickListGUI(LinkedHashMap<Integer, Vector> velocitiesLinkedHashMap) {
        String title = ChatColor.BLUE + "" + ChatColor.BOLD + " (" + ID + ") ";
        if (refined) {
            title += BackSpace.refinedInventory();
        } else {
            title += BackSpace.unrefinedInventory();
        }
        // Nine rows of nine slots. The title is the chat prefix plus " (ID) " and the refined or
        // unrefined label chosen by the refined flag.
        Inventory inventory = Bukkit.createInventory(null, 9 * 9, BackSpace.chatPrefix() + title);

        ItemStack fillerItem = new ItemStack(Material.COAL_BLOCK);
        ItemMeta fillerItemMeta = fillerItem.getItemMeta();
        fillerItemMeta.setDisplayName(BackSpace.fillerItemDisplayName());
        fillerItem.setItemMeta(fillerItemMeta);
        for (int i = 0; i < 9 * 9; i++) {
            inventory.setItem(i, fillerItem);
        }

        ItemStack tnt = new ItemStack(Material.TNT);
        ItemMeta tntMeta = tnt.getItemMeta();
        //processing and setting all the tnt
        for (Map.Entry<Integer, Vector> entry : velocitiesLinkedHashMap.entrySet()) {
            int tick = entry.getKey();
            // processItem later reads the tick back from this name, so the name must contain
            // "tick" and the tick number must be its first run of digits.
            tntMeta.setDisplayName(BackSpace.relativeTickTitle() + ChatColor.GREEN + "" + ChatColor.BOLD + tick);
            tntMeta.setLore(getTickStrings(entry.getValue(), locations[tick], tick));
            // One ItemStack and one ItemMeta are reused for every tick, with name and lore
            // overwritten and set again before each setItem.
            tnt.setItemMeta(tntMeta);
            inventory.setItem(entry.getKey(), tnt);
        }
        player.openInventory(inventory);
    }


}//end class
