// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.material;

public class MaterialData {
}
