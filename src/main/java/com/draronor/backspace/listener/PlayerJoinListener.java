/*
 * Adds each joining player to DebugCommands.playersNotify; the contains check keeps a player
 * already in that collection from being added again.
 */
package com.draronor.backspace.listener;

import com.draronor.backspace.commands.DebugCommands;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoinEvent(PlayerJoinEvent event){
        if(!DebugCommands.playersNotify.contains(event.getPlayer())){
            DebugCommands.playersNotify.add(event.getPlayer());
        }
    }
}
