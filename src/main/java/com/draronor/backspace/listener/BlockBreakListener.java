/*
 * Reacts to block breaks in two modes, chosen by whether DebugCommands.isSelecting is true for the
 * breaking player. Outside selection mode, breaking a tracked dispenser lets the break go ahead.
 * It first messages the player TntListener links to that block, then drops the block from
 * tracking. In selection mode the break is always cancelled and the hit block is treated as a
 * pick: an owned dispenser opens its debug menu, a dispenser tracked by someone else is refused,
 * and a new one is registered under a short coordinate-derived ID with a clickable chat message,
 * subject to the per-player tracker limit.
 */
package com.draronor.backspace.listener;

import com.draronor.backspace.BackSpace;
import com.draronor.backspace.commands.DebugCommands;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreakListener implements Listener{



    @EventHandler(priority = EventPriority.NORMAL)
    public void onBlockBreak(BlockBreakEvent event){

        processBlockDestroy(event);
    }//end onBlockBreak

    private void blockDestroy(Block block){
        // The message goes to the player TntListener.findPlayer links with the block, who need not
        // be the one breaking it. The ID is read here, before removeDispenser runs on the next
        // line.
        TntListener.findPlayer(block).sendMessage(BackSpace.dispenserRemoved() + ChatColor.BLUE + "" + ChatColor.BOLD + "(" + TntListener.dispenserIDs.get(block)+")");
        TntListener.removeDispenser(block);

    }
    private void processBlockDestroy(BlockBreakEvent event){
        Block block = event.getBlock();
        // Checked first so that a tracked dispenser broken outside selection mode is untracked
        // while the event stays uncancelled and the block still breaks.
        if(!DebugCommands.isSelecting(event.getPlayer())&& block.getType().equals(Material.DISPENSER) && TntListener.blockExists(block)){
            blockDestroy(block);
            return;
        }
        if (!DebugCommands.isSelecting(event.getPlayer())){
            return;
        }
        if(!(block.getType().equals(Material.DISPENSER))){
            event.setCancelled(true);
            event.getPlayer().sendMessage(BackSpace.chatPrefix()+ BackSpace.disableFormat() + "Please select a dispenser");
        }
        else if ( TntListener.playerOwnsBlock(block,event.getPlayer())){
            event.getPlayer().performCommand("d d " + TntListener.dispenserIDs.get(block));
            event.setCancelled(true);
        }else if(TntListener.blockExists(block)){
            event.setCancelled(true);
            event.getPlayer().sendMessage(BackSpace.chatPrefix()+ BackSpace.disableFormat() + "Dispenser is already being tracked!");
        }
        else if ( TntListener.userHasSpace(event.getPlayer())){
            registerBlock(event);
            event.setCancelled(true);
        }
        else {

            event.setCancelled(true);
            event.getPlayer().sendMessage(BackSpace.chatPrefix()+ BackSpace.disableFormat() + "You can't select more than " + BackSpace.maximumTrackers + " dispensers at once!");
        }


    }
    private void registerBlock(BlockBreakEvent event){
        TntListener.addBlockPlayerToMap(event.getBlock(),event.getPlayer());

        Location loc = event.getBlock().getLocation();
        // The ID is the last digit of the absolute x, y and z, followed by the last digit of their
        // sum. For a block at (123, 64, -7) the sum is 123+64+7 = 194, giving 4, and the ID is
        // "3"+"4"+"7"+"4" = "3474".
        int sum = (Math.abs((int)loc.getX()) + Math.abs((int) loc.getY()) + Math.abs((int) loc.getZ()))%10;
        String ID = "" + Math.abs((int)loc.getX())%10 + Math.abs((int) loc.getY()) %10 + Math.abs((int)loc.getZ())%10 + sum;
        TntListener.addBlockToIDMap(event.getBlock(),ID);


        sendTrackMessage(event.getBlock(),event.getPlayer(),TntListener.getID(event.getBlock()));

    }

    /**
     * Sends a header line, then a gold bold "Dispenser" component with the blue "(ID)" appended as
     * an extra. Hovering shows the block coordinates, and clicking runs /d d ID, the same command
     * the owner triggers by selecting the dispenser again.
     */
    private void sendTrackMessage(Block block,Player player, String ID){
        String debugMenuCommand = "/d d " + ID;
        String dispenserLocX = "LocationX: " + block.getLocation().getX() + "\n";
        String dispenserLocY = "LocationY: " + block.getLocation().getY() + "\n";
        String dispenserLocZ = "LocationZ: " + block.getLocation().getZ() + "\n";
        TextComponent text = new TextComponent();

        text.setColor(net.md_5.bungee.api.ChatColor.GOLD);
        text.setBold(true);
        text.setText("Dispenser  ");

        TextComponent text2 = new TextComponent("("+ID+")");
        text2.setBold(true);
        text2.setColor(net.md_5.bungee.api.ChatColor.BLUE);

        ComponentBuilder hoverText1 = new ComponentBuilder("");
        hoverText1.bold(true);
        hoverText1.color(net.md_5.bungee.api.ChatColor.GREEN);
        hoverText1.append("Click to open dispenser debug commands!" + "\n" +"\n" +"Dispenser Location: " +"\n" +"\n");
        hoverText1.append(dispenserLocX);
        hoverText1.append(dispenserLocY);
        hoverText1.append(dispenserLocZ);
        text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverText1.create()));
        text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,debugMenuCommand));
        text.addExtra(text2);
        player.sendMessage(BackSpace.chatPrefix()+ BackSpace.enableFormat() + "Dispenser is now being tracked:");
        player.sendMessage("");
        player.spigot().sendMessage(text);
        player.sendMessage("");
    }
}//end BlockBreakListener
