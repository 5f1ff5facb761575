// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** Has at most one open inventory. */
public class HumanEntity extends Entity {
    private final String name;
    private Inventory open;

    public HumanEntity(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Shows the title and each filled slot. */
    public void openInventory(Inventory inventory) {
        open = inventory;
        Bukkit.getServer().show(name + " opens \"" + inventory.getName() + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                String itemName = item.getItemMeta().getDisplayName();
                Bukkit.getServer().show("  " + slot + ": " + item.getType() + " \"" + (itemName == null ? "" : itemName) + "\"");
            }
        }
    }

    public void closeInventory() {
        open = null;
        Bukkit.getServer().show(name + " closes the inventory");
    }

    /**
     * With nothing open, the view's top inventory is null here, whereas Bukkit gives a view of the
     * player's own crafting inventory.
     */
    public InventoryView getOpenInventory() {
        return new InventoryView(open);
    }
}
