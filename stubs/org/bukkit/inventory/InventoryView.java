// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    /** The open inventory, or null when none is open. */
    public Inventory getTopInventory() {
        return top;
    }
}
