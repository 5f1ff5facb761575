// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

/** A dispenser's data byte, read as its facing. */
public class Dispenser extends MaterialData {
    private final byte data;

    public Dispenser(byte data) {
        this.data = data;
    }

    public BlockFace getFacing() {
        return BlockFace.values()[data];
    }
}
