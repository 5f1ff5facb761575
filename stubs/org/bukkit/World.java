// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TNTPrimed;

/** One flat world: blocks below y=64 are STONE, all others AIR until set. */
public class World {
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(this, x, y, z));
    }

    /** The lowest AIR block of the column that has only AIR above it. */
    public Block getHighestBlockAt(Location location) {
        int y = 256;
        while (y > 0 && getBlockAt(location.getBlockX(), y - 1, location.getBlockZ()).getType() == Material.AIR) {
            y--;
        }
        return getBlockAt(location.getBlockX(), y, location.getBlockZ());
    }

    /** Only primed TNT is ever spawned here. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        T entity = type.cast(new TNTPrimed(location));
        entities.add(entity);
        return entity;
    }

    /** Moves every spawned entity by one tick. */
    public void tick() {
        for (Entity entity : entities) {
            entity.move();
        }
    }
}
