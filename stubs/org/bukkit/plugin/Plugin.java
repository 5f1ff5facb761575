// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();
}
