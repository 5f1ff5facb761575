// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class BlockState {
    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public MaterialData getData() {
        return block.getType() == Material.DISPENSER ? new org.bukkit.material.Dispenser(block.getData()) : new MaterialData();
    }
}
