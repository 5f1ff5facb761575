// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/** getLocation and getVelocity give copies. */
public class Entity {
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);

    public Entity(Location location) {
        this.location = location.clone();
    }

    public Location getLocation() {
        return location.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    /**
     * One tick of motion. An entity at rest on a solid block stays. Otherwise it moves by its
     * velocity; inside a solid block it lands on top of it and stops, else gravity (0.04) and
     * drag (0.98) act on the velocity.
     */
    public void move() {
        Location below = location.clone().add(0, -1, 0);
        if (velocity.equals(new Vector(0, 0, 0)) && below.getBlock().getType() != Material.AIR) {
            return;
        }
        location.add(velocity.getX(), velocity.getY(), velocity.getZ());
        Block block = location.getBlock();
        if (block.getType() != Material.AIR) {
            location.setY(location.getBlockY() + 1);
            velocity = new Vector(0, 0, 0);
        } else {
            velocity = new Vector(velocity.getX(), velocity.getY() - 0.04, velocity.getZ()).multiply(0.98);
        }
    }
}
