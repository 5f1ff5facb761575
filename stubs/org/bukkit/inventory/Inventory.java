// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.inventory;

/** getName() is the title. setItem stores a copy of the stack. */
public class Inventory {
    private final String title;
    private final ItemStack[] contents;

    public Inventory(int size, String title) {
        this.title = title;
        contents = new ItemStack[size];
    }

    public String getName() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null ? null : item.clone();
    }

    /** Puts a copy of the stack into the first empty slot. */
    public void addItem(ItemStack item) {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null) {
                setItem(slot, item);
                return;
            }
        }
    }

    /** Takes matching items, from the first slot on, up to each stack's amount. */
    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                ItemStack stack = contents[slot];
                if (stack != null && stack.isSimilar(item)) {
                    int taken = Math.min(left, stack.getAmount());
                    left -= taken;
                    stack.setAmount(stack.getAmount() - taken);
                    if (stack.getAmount() == 0) {
                        contents[slot] = null;
                    }
                }
            }
        }
    }
}
