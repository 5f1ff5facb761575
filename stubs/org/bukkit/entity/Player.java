// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;

/** What a player is shown is printed as NAME: text, NAME sees ..., NAME teleports to .... */
public class Player extends HumanEntity implements CommandSender {
    private final Spigot spigot = new Spigot();

    public Player(String name, Location location) {
        super(name, location);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().show(getName() + ": " + message);
    }

    public Spigot spigot() {
        return spigot;
    }

    /** The command line without its slash. */
    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    /** Shown to this player only; the world keeps its real block. */
    public void sendBlockChange(Location location, Material material, byte data) {
        Bukkit.getServer().show(getName() + " sees " + location.getBlockX() + " " + location.getBlockY() + " "
                + location.getBlockZ() + " as " + material);
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        Bukkit.getServer().show(getName() + " teleports to " + location.getX() + " " + location.getY() + " " + location.getZ());
        return true;
    }

    public class Spigot {
        /** The component's plain text, then the value of each click action in it. */
        public void sendMessage(BaseComponent component) {
            StringBuilder line = new StringBuilder(getName() + ": " + component.toPlainText());
            appendClicks(component, line);
            Bukkit.getServer().show(line.toString());
        }

        private void appendClicks(BaseComponent component, StringBuilder line) {
            if (component.getClickEvent() != null) {
                line.append("  [").append(component.getClickEvent().getValue()).append(']');
            }
            if (component.getExtra() != null) {
                for (BaseComponent extra : component.getExtra()) {
                    appendClicks(extra, line);
                }
            }
        }
    }
}
