package com.draronor.backspace.listener;

import com.draronor.backspace.BackSpace;
import com.draronor.backspace.util.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dispenser;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Handles dispenses from registered dispensers. All registries are static, so every instance of
 * this listener shares them, and they are keyed by Block.
 */
public class TntListener implements Listener {

    //Dispenser block : player linked to it
    private static HashMap<Block, Player> registeredDispensers = new HashMap<>();
    //Dispenser block : id linked to it
    public static HashMap<Block, String> dispenserIDs = new HashMap<>();
    //List of all current TNT instances being tracked
    public static List<Tracker> beingTracked = new ArrayList<Tracker>();
    //TNT instances whose tracking has finished are added here.
    public static List<Tracker> finishedTracking = new ArrayList<Tracker>();
    //instance of the plugin
    private Plugin plugin;
    //Does a tracked TNT dispense remove a TNT from the dispenser?
    private boolean loseTnt;

    /**
     * loseTnt is read once here, so a later change to BackSpace.loseTnt does not reach an existing
     * listener.
     */
    public TntListener(Plugin plugin) {
        this.plugin = plugin;
        this.loseTnt = BackSpace.loseTnt;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onTntDispense(BlockDispenseEvent event) {
        if(validEvent(event)) {
            // The TNT spawns in the block the dispenser faces, while the tracker is keyed to the
            // dispenser block itself.
            createTnt(getRelativeBlock(event.getBlock()), event, event.getBlock());
        }
    }

    /**
     *
     * @param dispensedBlock Location where the TNT is spawned.
     * @param event Standard BlockDispenseEvent object.
     * @param dispenserBlock is the block of the dispenser only (important as instances of this method's parent
     *                       relies on this value for creating trackers.)
     */
    private void createTnt(Block dispensedBlock, BlockDispenseEvent event, Block dispenserBlock) {
        //Stop standard TNT from spawning
        event.setCancelled(true);
        //Spawn the tnt at + 0.5, relative to the block in front of the dispenser.
        Entity tnt = dispensedBlock.getWorld().spawn(dispensedBlock.getLocation().add(0.5, 0, 0.5), TNTPrimed.class);
        //Set a small upward starting velocity.
        Vector velocity = new Vector(0, 0.2, 0);
        tnt.setVelocity(velocity);
        //Create a Tracker object for this entity.
        new Tracker(tnt, dispenserBlock, findPlayer(dispenserBlock), plugin, getID(dispenserBlock));
        //If the setting to remove a tnt from the dispenser on tracked dispensing is set, execute the following
        if(loseTnt) {
            //Ensure the storage block is a dispenser
            if (dispenserBlock.getState() instanceof Dispenser) {
                // Cancelling the event leaves the item in the dispenser, so this removal is what
                // makes a tracked dispense use up TNT. removeItem takes at most one TNT, and takes
                // nothing if none is left.
                Dispenser dispenser = (Dispenser) dispenserBlock.getState();
                Inventory inventory = dispenser.getInventory();
                //Remove a tnt from the dispenser
                inventory.removeItem(new ItemStack(Material.TNT, 1));
            }
        }
    }

    /**
     *
     * @param dispenserBlock is the dispenser block location that needs finding
     * @return null if no tracker is found, else returns the tracker instance.
     */
    public static Tracker findBeingTrackerFromDispenser(Block dispenserBlock) {
        //searches through beingTracked list, compares the values, returns null if none are found.
        // Each dispenser has at most one tracker across both lists, because scanTrackingLists runs
        // before every new tracker is added. So findAny is unambiguous here.
        return beingTracked.stream().filter(tracker -> tracker.getDispenserBlock().equals(dispenserBlock)).findAny().orElse(null);
    }

    /**
     * Method to completely remove a block from all tracking lists and their associated HashMaps.
     * @param block: BLock to be completely removed
     */
    public static void removeDispenser(Block block) {
        // This must run while the block is still in registeredDispensers. disableViewing only
        // reverts the player's currently registered blocks, so this block's client view would
        // otherwise be left changed.
        Tracker.disableViewing(findPlayer(block));
        Tracker finishedTrackerToBeRemoved = findFinishedTrackerFromDispenser(block);
        Tracker beingTrackerToBeRemoved = findBeingTrackerFromDispenser(block);
        if(finishedTrackerToBeRemoved != null) {
            finishedTracking.remove(finishedTrackerToBeRemoved);
        }
        if(beingTrackerToBeRemoved != null) {
            beingTracked.remove(beingTrackerToBeRemoved);
        }
        dispenserIDs.remove(block);
        registeredDispensers.remove(block);
    }

    /**
     * Quick scan method to remove dispensers from tracking lists, used when a new Tracker is created
     * @param dispenserBlock: dispenserBlock one wants to be removed from tracking lists.
     */
    public static void scanTrackingLists(Block dispenserBlock) {
        // Called from the Tracker constructor before the new tracker is added, so a new dispense
        // replaces any older tracker for the same block.
        beingTracked.removeIf(item -> item.getDispenserBlock().equals(dispenserBlock));
        finishedTracking.removeIf(item -> item.getDispenserBlock().equals(dispenserBlock));
    }

    /**
     *
     * @param dispenserBlock
     * @return returns null if no player is found, else returns the player owner of the dispenser.
     */
    public static Player findPlayer(Block dispenserBlock) {
        return registeredDispensers.get(dispenserBlock);
    }

    /**
     * Returns true if the player owns the dispenser
     * @param dispenser
     * @param player is the Player
     * @return boolean value.
     */
    public static boolean playerOwnsBlock(Block dispenser, Player player) {
        // Both a null block and an unregistered block count as not owned.
        if(dispenser == null) return false;
        Player thisPlayer = findPlayer(dispenser);
        if(thisPlayer != null && thisPlayer.equals(player)) {
            return true;
        }
        return false;
    }

    /**
     * Adds the block and player to registeredDispensers HashMap
     * @param block block to be added to map.
     * @param player Player to be associated with the said block.
     */
    public static void addBlockPlayerToMap(Block block, Player player) {
        // put replaces any earlier owner of the block.
        registeredDispensers.put(block, player);
    }

    /**
     * Get the total a player has registered and return true if they have space remaining
     * @param player is the Player to be considered
     * @return boolean value
     */
    public static boolean userHasSpace(Player player) {
        // The limit is inclusive. With maximumTrackers = 5 and 5 blocks registered, there is no
        // space; with maximumTrackers = 0, a player never has space.
        long count = registeredDispensers.values().stream().filter(v -> v.equals(player)).count();
        if(count >= BackSpace.maximumTrackers) return false;
        return true;
    }

    /**
     *
     * @param block
     * @return true if block is registered, otherwise returns false
     */
    public static boolean blockExists(Block block) {
        if(registeredDispensers.get(block) == null) return false;
        return true;
    }

    public static String getID(Block block) {
        return dispenserIDs.get(block);
    }

    public static void addBlockToIDMap(Block block, String ID) {
        boolean taken = false;
        //Iterate through the map checking if the ID is in use
        for (Map.Entry<Block, String> entry : dispenserIDs.entrySet()) {
            // A block that already holds this same ID counts as taken too, so re-adding it stores
            // the suffixed ID.
            if (entry.getValue().equals(ID)) {
                taken = true;
            }
        }
        if(!taken) {
            dispenserIDs.put(block, ID);
            //if the ID is taken, add a suffix onto the end and recursively call the method
        } else {
            // Adds one '#' per collision. If "a" and "a#" are both taken, the block gets "a#",
            // with one recursive call per existing collision.
            String newID = ID + "#";
            addBlockToIDMap(block, newID);
        }
    }

    public static void removeUser(Player player) {
        List<Block> blocks = getPlayerRegisteredDispensers(player);
        if(blocks.size() > 0) {
            for(Block x : blocks) {
                dispenserIDs.remove(x);
                registeredDispensers.remove(x);
            }
        }
        // Trackers are matched by player, not by block, so trackers of blocks owned by others are
        // not affected.
        beingTracked.removeIf(item -> item.getPlayer().equals(player));
        finishedTracking.removeIf(item -> item.getPlayer().equals(player));
    }

    /**
     * Searches through registeredDispensers to find all dispensers linked to the player
     * @param player
     * @return A list of Blocks belonging to the Player
     */
    public static List<Block> getPlayerRegisteredDispensers(Player player) {
        // The order follows HashMap iteration, not registration order.
        List<Block> blocks = new ArrayList<Block>();
        for (Map.Entry<Block, Player> entry : registeredDispensers.entrySet()) {
            if(entry.getValue().equals(player)) {
                blocks.add(entry.getKey());
            }
        }
        return blocks;
    }

    /**
     *
     * @param event
     * @return true if event is valid
     */
    private boolean validEvent(BlockDispenseEvent event) {
        if (tntIsSpawned(event) && blockIsRegistered(event.getBlock())) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param event
     * @return boolean value based on whether TNT is being spawned
     */
    private static boolean tntIsSpawned(BlockDispenseEvent event) {
        // ItemStack.equals also compares amount and meta, so only a plain single TNT matches.
        if (event.getItem().equals(new ItemStack(Material.TNT))) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param dispenserBlock is a dispenser block
     * @return a boolean depending on whether the block is registered.
     */
    private boolean blockIsRegistered(Block dispenserBlock) {
        if (registeredDispensers.get(dispenserBlock) == null) {
            return false;
        }
        return true;
    }

    /**
     *
     * @param ID
     * @return returns Block object associated with the id in dispenserIDs HashMap
     */
    public static Block findBlockFromID(String ID) {
        // Keeps the last match in iteration order and returns null when none is found. IDs are
        // kept unique by addBlockToIDMap, so there is at most one match.
        Block block = null;
        for (Map.Entry<Block, String> entry : dispenserIDs.entrySet()) {
            if(entry.getValue().equals(ID)) {
                block = entry.getKey();
            }
        }
        return block;
    }

    /**
     * Method to search the finishedTracking ArrayList and return the tracker that is associated with the dispenser
     * that was queried.
     * @param dispenserBlock
     * @return tracker
     */
    public static Tracker findFinishedTrackerFromDispenser(Block dispenserBlock) {
        //searches through finishedTracking list, compares the values, returns null if none are found.
        return finishedTracking.stream().filter(tracker -> tracker.getDispenserBlock().equals(dispenserBlock)).findAny().orElse(null);
    }


    /**
     *
     * @param block
     * @return Block object that is in front of the block passed through
     */
    private Block getRelativeBlock(Block block) {
        // getBlockFace casts the block's MaterialData to dispenser data, so a block whose data is
        // of another type throws ClassCastException here.
        return block.getRelative(getBlockFace(block));
    }

    /**
     *
     * @param block
     * @return Blockface object - the direction in which the dispenser is facing
     */
    private BlockFace getBlockFace(Block block) {
        //Get the block type of the dispenser
        MaterialData data = block.getState().getData();
        //Type cast to the material - dispenser materialData
        org.bukkit.material.Dispenser dispenser = (org.bukkit.material.Dispenser) data;
        //Get the dispenser facing direction
        return dispenser.getFacing();
    }
}
