// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/** The state of a DISPENSER block. */
public class Dispenser extends BlockState {
    Dispenser(Block block) {
        super(block);
    }

    public Inventory getInventory() {
        return block.inventory();
    }
}
