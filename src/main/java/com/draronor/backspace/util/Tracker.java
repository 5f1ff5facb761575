package com.draronor.backspace.util;

import com.draronor.backspace.BackSpace;
import com.draronor.backspace.commands.DebugCommands;
import com.draronor.backspace.listener.TntListener;

import java.util.LinkedHashMap;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Records one dispensed TNT's location and velocity per tick. It sits in beingTracked for 82
 * ticks, then moves to finishedTracking unless it was replaced or removed first.
 */
public class Tracker {

    //TNT entity being tracked
    public Entity tnt;
    //Player who owns the dispenser
    public Player player;
    //block that is the dispenser being tracked
    private Block dispenserBlock;
    //boolean representing whether tnt is still being tracked, should usually be true
    private boolean tracked;
    //This tracker object (sometimes this is needed)
    private Tracker thisObj;
    //the spawn tick value (list index will begin at 0 because position 0 is this tick), derived from the system time.
    public long spawnTick;
    //Start location of the tnt
    private Location startLocation;
    //The ID associated with the dispenser
    private String ID;
    //boolean value, if the player enabled notifications it will inform the user in chat on explosion.
    private boolean notify;

    //index of the next array index to be filled
    public int index = 0;

    //array of locations, very last index will be navigated to as this represents the last locations of tnt.
    public Location[] locations = new Location[81];

    //array of velocities, follows same ideology as locations array
    public Vector[] velocities = new Vector[81];

    /**
     * Built on the first refined request and reused after that, so later writes to velocities do
     * not show in it.
     */
    private LinkedHashMap<Integer, Vector> refinedVels = null;

    /**
     * Constructor to initiate tracking of the tnt entity.
     * @param tnt: entity passed through
     * @param dblock: dispenser block the tnt entity is related to
     * @param player: player who owns the dispenser
     * @param plugin: the plugin itself
     */
    public Tracker(Entity tnt, Block dblock, Player player, Plugin plugin, String id) {
        // Kept because inside the anonymous Runnable in startTimer, this refers to the Runnable
        // and not to the tracker.
        thisObj = this;
        this.tnt = tnt;
        this.player = player;
        tracked = true;
        dispenserBlock = dblock;
        startLocation = dispenserBlock.getLocation();
        this.ID = id;
        // Captured once, so toggling notifications later does not affect a tracker that already
        // exists.
        notify = DebugCommands.playersNotify.contains(player);
        //Set server tick beginning
        String fullSpawnTick = (System.currentTimeMillis() / 50) + "";
        //Sometimes fullSpawnTick is a massive value (i.e., beyond a integer value), so check if it is bigger than 8, and
        // if so, take the substring of (fullSpawnTick.length - 8 to fullSpawnTick.length) which should be an integer.
        if(fullSpawnTick.length() > 8) {
            // millis / 50 gives about 20 ticks per second of wall-clock time, not the server's own
            // tick count. Keeping the last 8 digits fits an int: 12345678901 becomes 45678901.
            // Values therefore wrap every 100,000,000 ticks.
            spawnTick = Integer.parseInt(fullSpawnTick.substring(
                    fullSpawnTick.length() - 8));
        } else {
            spawnTick = Integer.parseInt(fullSpawnTick);
        }
        //Ensure that it is not being tracked by any lists that it already exists in
        TntListener.scanTrackingLists(dispenserBlock);
        //Add to beingTracked list
        TntListener.beingTracked.add(thisObj);
        //Start timer for end of tracking
        startTimer(plugin);
    }

    //Static void for enabling viewing
    //Display redstone lamp block at dispenser position when enabled (player only).
    public static void enableViewing(Player player) {
        // The lamp is sent to this player's client only; the real block on the server is
        // unchanged.
        for(Block x : TntListener.getPlayerRegisteredDispensers(player)) {
            player.sendBlockChange(x.getLocation(), Material.REDSTONE_LAMP_ON, (byte) 0);
        }
    }

    //Static void for disabling viewing
    //Display normal block at dispenser position when disabled (player only).
    public static void disableViewing(Player player) {
        // Restores each owned block by resending its real type and data to the client.
        List<Block> blocks = TntListener.getPlayerRegisteredDispensers(player);
        for(Block x : blocks) {
            //Send the block change to the client with the normal block
           player.sendBlockChange(x.getLocation(), x.getType(), x.getData());
        }
    }

    //Static void for teleporting the player to their owned dispensers
    public static void teleportToDispenser(Block dispenserBlock, Player player, Plugin plugin) {
        //Teleport the player and set the direction as the players previous direction.
       Block block = dispenserBlock.getWorld().getHighestBlockAt(dispenserBlock.getLocation());
       // Lands on the highest block of the dispenser's column, centred by +0.5 on x and z, and
       // keeps the player's current facing.
       player.teleport(block.getLocation().add(0.5, 0, 0.5).setDirection(player.getLocation().getDirection()));
        //Enable viewing, which signals to the client some blocks have changed.
        enableViewing(player);
        //Send a change for the selected block (the dispenser they teleported to) to a diamond block (representative)
        player.sendBlockChange(dispenserBlock.getLocation(), Material.DIAMOND_BLOCK, (byte) 0);
        //After 250 ticks revert back to the normal blocks.
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                // 250 ticks is about 12.5 seconds at 20 ticks per second. This reverts every block
                // the player still has registered, including the diamond one.
                disableViewing(player);
            }
        }, 250L);
    }


    //Method for teleporting to a tick (and displaying a tnt block for 250 ticks).
    public void teleportTick(int relativeTick, Plugin plugin) {
        // relativeTick must be 0 to 80 and its slot already filled; a null slot throws when
        // teleporting.
        Location loc = locations[relativeTick];
        player.teleport(loc);
        // The block is looked up now, but its type and data are read when the task runs, so the
        // restore shows the block as it is 250 ticks later.
        Block tntBlock = loc.getBlock();
        player.sendBlockChange(loc, Material.TNT, (byte) 0);
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                player.sendBlockChange(loc, tntBlock.getType(), tntBlock.getData());
            }
        }, 250L);
    }

    /**
     * standard getter method for the dispenser block
     * @return dispenser block
     */
    public Block getDispenserBlock() {
        return dispenserBlock;
    }

    /**
     * Returns the player associated with the dispenser
     * @return player
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * If enabled, this sends the owner a confirmation notification.
     */
    private void sendPlayerDetonationNotification() {
        //Send a message to the player notifying them
        player.sendMessage(BackSpace.chatPrefix() +
                "A tracked dispenser has caused an explosion: ");
        player.sendMessage("");
        //Sends clickable message in chat by calling on the method in this class
        player.spigot().sendMessage(dispenserAndDetonateTickInfo());
        player.sendMessage("");
    }

    /**
     * Method which starts timer for tracking
     * @param plugin: the plugin
     */
    private void startTimer(Plugin plugin) {
        //Schedules 82 ticks from now.
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            // After 82 ticks the tracker stops being sampled, since TntTask only reads
            // beingTracked.
            @Override
            public void run() {
                //set the tracked variable to false because timer has run out.
                tracked = false;
                //Only move trackers that are still in the beingTracked list.
                if(TntListener.beingTracked.contains(thisObj)) {
                    //Add to the finished list.
                    TntListener.finishedTracking.add(thisObj);
                    //No longer being tracked, so remove from this list
                    TntListener.beingTracked.remove(thisObj);
                    //If enabled, send a notification to the player.
                    if(notify) {
                        sendPlayerDetonationNotification();
                    }
                } else {
                    // Reached when the tracker was already replaced or removed. The remove does
                    // nothing then, and no finished entry or notification is made.
                    TntListener.beingTracked.remove(thisObj);
                }
            }
        }, 82L);
    }

    /**
     * Keeps only ticks with nonzero velocity, plus tick 80 always, keyed by relative tick in
     * ascending order. If slots 0 to 2 are zero and 3 to 79 are moving, the keys are 3 to 80.
     * Every slot must be filled, or x.equals throws.
     */
    private LinkedHashMap<Integer, Vector> refinedVelocitiesAsLinkedHashMap() {
        if(refinedVels != null) return refinedVels;

        LinkedHashMap<Integer, Vector> refinedVelocities = new LinkedHashMap<>();
        Vector stationary = new Vector(0,0,0);
        int position = 0;
        for(Vector x : velocities) {
            if(!x.equals(stationary) || position == 80) {
                refinedVelocities.put(position, x);
            }
            //Used to obtain relative tick and absolute server tick.
            position++;
        }
        refinedVels = refinedVelocities;
        return refinedVelocities;
    }

    /**
     * Convert the velocities array into a LinkedHashMap object with every element included
     * @return velocitiesLinkedHashMap (Integer position as the key)
     */
    private LinkedHashMap<Integer, Vector> unrefinedVelocitiesAsLinkedHashMap() {
        // Includes all 81 slots, null ones too, under keys 0 to 80. Unlike the refined map, this
        // is rebuilt on every call.
        LinkedHashMap<Integer, Vector> velocitiesLinkedHashMap = new LinkedHashMap<>();
        int position = 0;
        for(Vector velocity : velocities) {
            velocitiesLinkedHashMap.put(position, velocity);
            position += 1;
        }
        return velocitiesLinkedHashMap;
    }

    /**
     * Get correctly formatted velocities LinkedHashMap object for iterating when creating buttons.
     * @param refine: should it return a LinkedHashMap with information only (i.e., no tick where it is not flying),
     *  or with the stationary ticks added.
     */
    public LinkedHashMap<Integer, Vector> getVelocitiesAsLinkedHashMap(boolean refine) {
        if(refine) {
            return refinedVelocitiesAsLinkedHashMap();
        } else {
            return unrefinedVelocitiesAsLinkedHashMap();
        }
    }

    public Location[] getLocations() {
        return locations;
    }

    /**
     * Tick information in chat (not clickable for teleport,
     * @param relativeTick: the tick value relative to the array positioning.
     */
    public void printInChatValidTick(int relativeTick, Player plyr) {
        // The absolute tick is spawnTick plus the slot. With spawnTick 1000, slot 5 is tick 1005.
        long currentTick = spawnTick + relativeTick;
        Vector tickVelocity = velocities[relativeTick];
        Location tickLocation = locations[relativeTick];
        //All this next stuff is just used for coloring in the chat for the users sake.
        String locX = ChatColor.RED + "" + ChatColor.BOLD + "LocationX: " + ChatColor.BLUE + "" +
                ChatColor.BOLD + tickLocation.getX();
        String locY = ChatColor.RED + "" + ChatColor.BOLD + "LocationY: " + ChatColor.BLUE + "" +
                ChatColor.BOLD + tickLocation.getY();
        String locZ = ChatColor.RED + "" + ChatColor.BOLD + "LocationZ: " + ChatColor.BLUE + "" +
                ChatColor.BOLD + tickLocation.getZ();
        String velX = ChatColor.RED + "" + ChatColor.BOLD + "VelocityX: " + ChatColor.BLUE + "" +
                ChatColor.BOLD + tickVelocity.getX();
        String velY = ChatColor.RED + "" + ChatColor.BOLD + "VelocityY: " + ChatColor.BLUE + "" +
                ChatColor.BOLD + tickVelocity.getY();
        String velZ = ChatColor.RED + "" + ChatColor.BOLD + "VelocityZ: " + ChatColor.BLUE + "" +
                ChatColor.BOLD + tickVelocity.getZ();

        plyr.sendMessage(BackSpace.chatPrefix() + ChatColor.BOLD +
                "Tick information: ");
        plyr.sendMessage("");
        plyr.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Server tick: " + currentTick + ChatColor.GREEN +
                "" + ChatColor.BOLD + "    Relative tick: " + relativeTick);

        plyr.sendMessage("");


        plyr.spigot().sendMessage(Tracker.dispenserInfo(dispenserBlock));

        plyr.sendMessage("");
        plyr.sendMessage(locX);
        plyr.sendMessage(locY);
        plyr.sendMessage(locZ);

        plyr.sendMessage("");
        plyr.sendMessage(velX);
        plyr.sendMessage(velY);
        plyr.sendMessage(velZ);

    }

    /**
     * Static method which returns a TextComponent for the dispenser (info on hover and open debug menu for that
     * dispenser when clicked).
     * @param block: dispenser block
     * @return TextComponent object
     */
    public static TextComponent dispenserInfo(Block block) {
        // If the block has no ID, string concatenation gives "/d d null".
        String debugMenuCommand = "/d d " + TntListener.getID(block);
        String dispenserLocX = "LocationX: " + block.getLocation().getX() + "\n";
        String dispenserLocY = "LocationY: " + block.getLocation().getY() + "\n";
        String dispenserLocZ = "LocationZ: " + block.getLocation().getZ() + "\n";
        TextComponent text = new TextComponent();
        text.setBold(true);
        text.setColor(net.md_5.bungee.api.ChatColor.GOLD);
        text.setText("Dispenser  ");
        //Create the first text component
        ComponentBuilder hoverText1 = new ComponentBuilder("");
        hoverText1.color(net.md_5.bungee.api.ChatColor.GREEN);
        hoverText1.bold(true);
        hoverText1.append("Click to open dispenser debug commands!\n\n" + "Dispenser Location: " +
                "\n\n");
        hoverText1.append(dispenserLocX);
        hoverText1.append(dispenserLocY);
        hoverText1.append(dispenserLocZ);
        text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverText1.create()));
        text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, debugMenuCommand));
        //Create the second text component in the data structure
        TextComponent text2 = new TextComponent("(" + TntListener.getID(block) + ")");
        text.setBold(true);
        text2.setColor(net.md_5.bungee.api.ChatColor.BLUE);
        text.addExtra(text2);
        //return the component
        return text;
    }

    /**
     * Formatted line for clickable text in the chat regarding information about the detonate tick.
     * @return clickable chat text which includes information about the detonation of the tnt.
     */
    public TextComponent dispenserAndDetonateTickInfo() {
        //Commands initiation
        String teleportToTickCommand = "/d teleporttick " + ID + " " + 80;
        // All three commands point at slot 80, the last sampled tick.
        String printToChatCommand = "/d p " + ID + " " + 80;
        String debugMenuCommand = "/d d " + ID;
        String teleportToDispenserCommand = "/d tp " + ID;

        //Get the location value of the last tick
        Location location = locations[80];
        //Get vector value of the last tick
        Vector velocity = velocities[80];
        //The absolute tick of the explosion
        long detonateTick = spawnTick + index;
        //Split up all x y and z coords so there are individual strings for each axis value.
        String locY = location.getY() + "";
        String locX = location.getX() + "";
        String locZ = location.getZ() + "";
        String velY = velocity.getY() + "";
        String velX = velocity.getX() + "";
        String velZ = velocity.getZ() + "";

        //Create line strings for dispenser location.
        String dispenserLocX = "LocationX: " + dispenserBlock.getLocation().getX() + "\n";
        String dispenserLocY = "LocationY: " + dispenserBlock.getLocation().getY() + "\n";
        String dispenserLocZ = "LocationZ: " + dispenserBlock.getLocation().getZ() + "\n";
        //Create string lines for the hover text of the third word click option
        String hoverInfo1   = "Click to teleport to the location!\n\n" +
                              "Latest Detonation (detonate tick) (" + detonateTick + ")    \n\n";
        String hoverInfo2   = "LocationX: " + locX + "\n";
        String hoverInfo3   = "LocationY: " + locY + "\n";
        String hoverInfo4   = "LocationZ: " + locZ + "\n\n";
        String hoverInfo5   = "VelocityX: " + velX + "\n";
        String hoverInfo6   = "VelocityY: " + velY + "\n";
        String hoverInfo7   = "VelocityZ: " + velZ + "\n";

        //Create the first text component
        TextComponent text = new TextComponent();
        // The line has three clickable parts. The first prints tick 80, the second opens the debug
        // menu, the third teleports to tick 80.
        text.setColor(net.md_5.bungee.api.ChatColor.GOLD);
        text.setBold(true);
        text.setText("Dispenser  ");

        ComponentBuilder hoverText = new ComponentBuilder("");
        hoverText.color(net.md_5.bungee.api.ChatColor.GOLD);
        hoverText.bold(true);
        hoverText.append("Click to print tick information!");
        text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverText.create()));
        text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, printToChatCommand));
        //Create the second text component
        TextComponent text2 = new TextComponent("(" + ID + ")");

        // Extras inherit the parent's style, so each part sets its own colour to override the
        // gold.
        text2.setBold(true);
        text2.setColor(net.md_5.bungee.api.ChatColor.BLUE);

        ComponentBuilder hoverText2 = new ComponentBuilder("");
        hoverText2.color(net.md_5.bungee.api.ChatColor.GREEN);
        hoverText2.bold(true);
        hoverText2.append("Click to open dispenser debug commands!\n\n" + "Dispenser Location: " +
                "\n\n");
        hoverText2.append(dispenserLocX);
        hoverText2.append(dispenserLocY);
        hoverText2.append(dispenserLocZ);
        text2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverText2.create()));
        text2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, debugMenuCommand));

        //Create the third text component
       TextComponent text3 = new TextComponent("  (" + detonateTick + ")");
        text3.setBold(true);
        text3.setColor(net.md_5.bungee.api.ChatColor.RED);

        ComponentBuilder hoverText3 = new ComponentBuilder("");
        hoverText3.bold(true);
        hoverText3.color(net.md_5.bungee.api.ChatColor.RED);
        hoverText3.append(hoverInfo1);
        hoverText3.append(hoverInfo2);
        hoverText3.append(hoverInfo3);
        hoverText3.append(hoverInfo4);
        hoverText3.append(hoverInfo5);
        hoverText3.append(hoverInfo6);
        hoverText3.append(hoverInfo7);

        text3.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverText3.create()));

        text3.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, teleportToTickCommand));
        //Add the second and third words to the main component (first word)
        text.addExtra(text2);

        // Appended after text2, so the chat reads Dispenser (ID) (tick).
        text.addExtra(text3);

        return text;
    }
    /**
     * Created the clickable text in chat for a specific tick.
     */
    public TextComponent informationLineForTick(int relativeTick) {
        //Commands initiation
        String printToChatCommand = "/d print " + ID + " " + relativeTick;
        // The first part prints this tick and the second part teleports to it. relativeTick must
        // be a filled slot from 0 to 80.
        String teleportToExplosionCommand = "/d teleporttick " + ID + " " + relativeTick;
        //Absolute tick value: spawnTick + relativeTick
        long currentTick = spawnTick + relativeTick;
        //Get location and velocity objectes
        Location location = locations[relativeTick];
        Vector velocity = velocities[relativeTick];
        //Split all x y and z coordinates into strings
        String locY = location.getY() + "";
        String locX = location.getX() + "";
        String locZ = location.getZ() + "";
        String velY = velocity.getY() + "";
        String velX = velocity.getX() + "";
        String velZ = velocity.getZ() + "";
        //Create string lines for the hover text of the second word click option
        String hoverInfo1   = "Click to teleport to the location!\n\n" + "Information (" + currentTick + ")    \n\n";
        String hoverInfo2   = "LocationX: " + locX + "\n";
        String hoverInfo3   = "LocationY: " + locY + "\n";
        String hoverInfo4   = "LocationZ: " + locZ + "\n\n";
        String hoverInfo5   = "VelocityX: " + velX + "\n";
        String hoverInfo6   = "VelocityY: " + velY + "\n";
        String hoverInfo7   = "VelocityZ: " + velZ + "\n";

        //Create the first text component
        TextComponent text = new TextComponent();

        text.setColor(net.md_5.bungee.api.ChatColor.RED);
        text.setBold(true);
        text.setText("(" + currentTick + ")  ");
        //Create the second text component
        TextComponent secondText = new TextComponent("(" + relativeTick + ")");

        text.setBold(true);
        secondText.setColor(net.md_5.bungee.api.ChatColor.BLUE);


        //Create the hover event for the first word (the server tick information)
        ComponentBuilder firstHoverText = new ComponentBuilder("Click to print tick information!");
        firstHoverText.bold(true);
        firstHoverText.color(net.md_5.bungee.api.ChatColor.GOLD);
        text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, firstHoverText.create()));
        text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, printToChatCommand));

        //Create the second word hover event
        ComponentBuilder hoverText = new ComponentBuilder("");
        hoverText.bold(true);
        hoverText.color(net.md_5.bungee.api.ChatColor.RED);
        hoverText.append(hoverInfo1);
        hoverText.append(hoverInfo2);
        hoverText.append(hoverInfo3);
        hoverText.append(hoverInfo4);
        hoverText.append(hoverInfo5);
        hoverText.append(hoverInfo6);
        hoverText.append(hoverInfo7);

        secondText.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverText.create()));

        // Only the relative-tick part teleports; the server-tick part prints.
        secondText.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, teleportToExplosionCommand));
        //Add the second word to the base (first word)
        text.addExtra(secondText);

        return text;
    }
}
