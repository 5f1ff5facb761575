// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click outside any inventory has no clicked inventory and no current item. */
public class InventoryClickEvent extends Event {
    private final HumanEntity who;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;

    public InventoryClickEvent(HumanEntity who, Inventory clicked, int slot, ClickType click) {
        this.who = who;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public ItemStack getCurrentItem() {
        return clicked == null ? null : clicked.getItem(slot);
    }

    public ClickType getClick() {
        return click;
    }
}
