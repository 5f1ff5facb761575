// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit;

public enum Material {
    AIR, STONE, DISPENSER, TNT, STAINED_GLASS_PANE, BOOK_AND_QUILL, REDSTONE, FISHING_ROD, DAYLIGHT_DETECTOR, POTION,
    BOOKSHELF, WATER_BUCKET, ENDER_PEARL, COAL_BLOCK, REDSTONE_LAMP_ON, DIAMOND_BLOCK
}
