package com.draronor.backspace.util;

import com.draronor.backspace.listener.TntListener;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Each run copies every active tracker's current location and velocity into slot index, then
 * advances it. Only trackers still in beingTracked are sampled.
 */
public class TntTask extends BukkitRunnable {

	/**
	* Standard run method for the BukkitRunnable subclass.
	*/
	public void run() {
		updateMetaData();
	}


	/**
	* Method for updating metadata for all current entities being tracked currently.
	*/
	private void updateMetaData() {
		//Iterate through all trackers being tracked (beingTracked list)
		for (Tracker x : TntListener.beingTracked) {
			//Store the location and velocity values for this tick and relevent TNT entity index
			x.locations[x.index] = x.tnt.getLocation();
			x.velocities[x.index] = x.tnt.getVelocity();
			// Slot 0 is therefore the first run after the tracker joined beingTracked. The arrays
			// hold 81 slots, 0 to 80.
			x.index++;
		}
	}
}
