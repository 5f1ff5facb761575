/*
 * Checks the rules the jobs rest on, using the same console harness. It covers how dispenser IDs
 * are built and made unique, the maximum-trackers limit and which breaks in selection mode keep
 * the block. It also checks that only the owner can reach a dispenser unless
 * others-can-print-ticks allows printing, that ticks must be 0 to 80, that a new dispense restarts
 * a tracker, the lose-tnt option, and which dispense events start a tracker.
 */
package com.draronor.backspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.Material;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: IDs, limits, ownership, tick ranges and what starts a tracker. */
class RulesTest extends ConsoleHarness {
    @Test
    void dispenserIdsTakeTheLastDigitsAndTheirSumWithAHashPerClash() throws Exception {
        start();
        run("join alice");
        // An ID is the last digit of each coordinate followed by the last digit of their sum: for
        // -123 64 57 the digits are 3, 4 and 7, and their sum 14 ends in 4, giving 3474.
        assertShows(select("alice", -123, 64, 57), "Dispenser  (3474)");
        // 10 64 20, 20 64 10 and 30 64 0 all give 0, 4, 0 and the sum 4, so each later clash adds
        // one more hash: 0404, 0404#, 0404##.
        assertShows(select("alice", 10, 64, 20), "Dispenser  (0404)");
        assertShows(select("alice", 20, 64, 10), "Dispenser  (0404#)  [/d d 0404#]");
        assertShows(select("alice", 30, 64, 0), "Dispenser  (0404##)");
    }

    @Test
    void maximumTrackersIsInclusive() throws Exception {
        start("maximum-trackers: 1");
        aliceSelects();
        // With a limit of 1, the dispenser already tracked fills it, so a second selection is
        // refused and 3407 is never registered.
        assertShows(select("alice", 13, 64, 20), "alice: [CDU] You can't select more than 1 dispensers at once!");
        assertShows(run("alice /d d 3407"), "Please submit a valid dispenser ID");
    }

    @Test
    void selectionModeKeepsTheBlockOnEveryBranch() throws Exception {
        start();
        aliceSelects();
        // Breaking stone in selection mode only asks for a dispenser and leaves the stone.
        assertShows(run("alice /d track", "alice break 10 63 20"), "alice: [CDU] Please select a dispenser");
        assertEquals(Material.STONE, block(10, 63, 20).getType());
        // When the owner breaks their own tracked dispenser in selection mode, its menu opens
        // instead.
        assertShows(run("alice break 10 64 20"), "alice opens \"[CDU] Tracker commands\"");
        assertEquals(Material.DISPENSER, block(10, 64, 20).getType());
        // A second player trying to select the dispenser is refused, and the dispenser stays.
        assertShows(run("join bob", "bob /d track", "bob break 10 64 20"), "bob: [CDU] Dispenser is already being tracked!");
        assertEquals(Material.DISPENSER, block(10, 64, 20).getType());
    }

    @Test
    void onlyTheOwnerReachesADispenser() throws Exception {
        start();
        aliceFired();
        String output = run("join bob", "bob /d d 0404", "bob /d b 0404", "bob /d r 0404", "bob /d u 0404", "bob /d tp 0404",
                "bob /d teleporttick 0404 0", "bob /d p 0404 0");
        // Each of the seven commands naming another player's dispenser gets the same invalid-ID
        // reply, and the teleport commands move no one.
        assertEquals(7, count(output, "Please submit a valid dispenser ID"));
        assertFalse(output.contains("bob teleports"));
    }

    @Test
    void othersCanPrintTicksLetsAnyPlayerPrint() throws Exception {
        start("others-can-print-ticks: true");
        aliceFired();
        // The setting lets a second player print the owner's ticks but still not open the owner's
        // menu.
        assertShows(run("join bob", "bob /d p 0404 0"), "bob: Server tick: ");
        assertShows(run("bob /d d 0404"), "Please submit a valid dispenser ID");
    }

    @Test
    void ticksOutsideZeroToEightyAreInvalid() throws Exception {
        start();
        aliceFired();
        String output = run("alice /d p 0404 -1", "alice /d p 0404 81", "alice /d p 0404 abc", "alice /d teleporttick 0404 81",
                "alice /d teleporttick 0404 x");
        // -1 and 81 fall outside 0 to 80, and abc and x are not numbers; print and teleporttick
        // refuse each one.
        assertEquals(5, count(output, "Invalid tick"));
        // The bounds 0 and 80 themselves are accepted.
        assertShows(run("alice /d p 0404 0", "alice /d teleporttick 0404 80"), "Relative tick: 0", "alice teleports to");
    }

    @Test
    void aNewDispenseReplacesTheOldTracker() throws Exception {
        start();
        aliceSelects();
        // A second dispense 40 ticks in restarts the tracker, so nothing finishes 82 ticks after
        // the first; the restarted tracker finishes 40 ticks later, 82 ticks after it began.
        assertFalse(run("power 10 64 20", "wait 40", "power 10 64 20", "wait 42").contains("explosion"));
        assertEquals(1, count(run("wait 40"), "caused an explosion"));
        // A new dispense also drops the finished record at once, so basic reports not activated
        // again.
        assertShows(run("power 10 64 20", "alice /d basic 0404"), "Dispenser has not been activated");
    }

    @Test
    void loseTntUsesUpOneTntPerTrackedDispense() throws Exception {
        start("lose-tnt: true");
        aliceSelects();
        run("power 10 64 20");
        // With lose-tnt on, one tracked dispense takes the stack from 3 to 2.
        assertEquals(2, tntLeft());
    }

    @Test
    void onlyAPlainSingleTntFromARegisteredDispenserStartsATracker() throws Exception {
        start();
        aliceSelects();
        run("set 13 64 20 DISPENSER 5");
        ItemStack named = new ItemStack(Material.TNT);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("named");
        named.setItemMeta(meta);
        // Events are fired directly: two TNT, renamed TNT, stone, and plain TNT from an
        // unregistered dispenser. None is cancelled, and none starts a tracker, as the check after
        // 82 ticks shows.
        for (BlockDispenseEvent event : new BlockDispenseEvent[] {
                new BlockDispenseEvent(block(10, 64, 20), new ItemStack(Material.TNT, 2)),
                new BlockDispenseEvent(block(10, 64, 20), named),
                new BlockDispenseEvent(block(10, 64, 20), new ItemStack(Material.STONE)),
                new BlockDispenseEvent(block(13, 64, 20), new ItemStack(Material.TNT))}) {
            server.getPluginManager().callEvent(event);
            assertFalse(event.isCancelled());
        }
        assertShows(run("wait 82", "alice /d b 0404"), "Dispenser has not been activated");
    }
}
