// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

/** Blocks are equal when their world and x, y, z are equal. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type;
    private byte data;
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        type = y < 64 ? Material.STONE : Material.AIR;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    /** A new type drops the block's inventory. */
    public void setType(Material type) {
        this.type = type;
        inventory = null;
    }

    public byte getData() {
        return data;
    }

    public void setData(byte data) {
        this.data = data;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public BlockState getState() {
        // Only dispensers get a container state in this stub; in Bukkit other container blocks,
        // such as chests, also get their own BlockState subtypes.
        return type == Material.DISPENSER ? new Dispenser(this) : new BlockState(this);
    }

    Inventory inventory() {
        if (inventory == null) {
            inventory = new Inventory(9, "Dispenser");
        }
        return inventory;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Block)) {
            return false;
        }
        Block block = (Block) other;
        return world == block.world && x == block.x && y == block.y && z == block.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }
}
