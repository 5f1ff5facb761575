// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.event;

/** Every event here can be cancelled; whoever fires it honours isCancelled afterwards. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
