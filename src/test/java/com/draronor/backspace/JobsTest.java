/*
 * Checks each job of the plugin end to end. Every test starts a fresh server through the harness,
 * sends console lines for joins, commands, clicks, block changes and ticks, and asserts on the
 * printed text or on the world afterwards. Most tests build on aliceSelects, which registers the
 * east-facing dispenser at 10 64 20 as 0404 holding 3 TNT, or on aliceFired, which also powers it
 * and waits the 82 ticks until its tracker finishes.
 */
package com.draronor.backspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draronor.backspace.listener.TntListener;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** One test a job of the plugin, J1 to J24, driven as players drive it. */
class JobsTest extends ConsoleHarness {
    @Test
    void j01EnableWritesTheConfigAndTurnsNotificationsOnForOnlinePlayers() throws Exception {
        // The player joins before enable, so the notification toggle below shows that enable
        // itself switched notifications on for players already online, since the first toggle
        // reports disabled.
        create();
        server.join("alice");
        enable();
        // With no config lines given to create, this file is the one the plugin wrote with its
        // defaults.
        String config = new String(Files.readAllBytes(new File(root, "plugins/BackSpace/config.yml").toPath()));
        assertShows(config, "enable-notifications-on-spawn: true", "others-can-print-ticks: false", "maximum-trackers: 5",
                "lose-tnt: false");
        // The startup message printed during enable is collected here, because it is the first run
        // after enabling.
        assertShows(run("alice /debug notify", "alice /d"), "[BackSpace] Starting up!", "alice: [CDU] Explosion notifications disabled",
                "alice opens \"[CDU] Debug commands\"");
        // The shutdown message is printed now but only collected by the next run, which has no
        // lines of its own.
        server.disablePlugin();
        assertShows(run(), "[BackSpace] Shutting down!");
    }

    @Test
    void j02JoinTurnsNotificationsOnOnlyWhileTheSettingIsOn() throws Exception {
        start();
        assertShows(run("join alice", "alice /d n"), "Explosion notifications disabled");
        // A second start builds a new server and create empties the static registries, so this
        // join is seen fresh; with the setting off, the first toggle turns notifications on.
        start("enable-notifications-on-spawn: false");
        assertShows(run("join alice", "alice /d n"), "Explosion notifications enabled");
    }

    @Test
    void j03MainMenuHasTheSevenButtonsOnGlass() throws Exception {
        start();
        String output = run("join alice", "alice /d");
        assertShows(output, "alice opens \"[CDU] Debug commands\"", "  0: STAINED_GLASS_PANE \"Select an option\"",
                "  11: BOOK_AND_QUILL \"[CDU] /debug help\"", "  13: REDSTONE \"[CDU] /debug info\"",
                "  15: FISHING_ROD \"[CDU] /debug track\"", "  28: DAYLIGHT_DETECTOR \"[CDU] /debug notify\"",
                "  30: POTION \"[CDU] /debug view\"", "  32: BOOKSHELF \"[CDU] /debug list\"", "  34: WATER_BUCKET \"[CDU] /debug clear\"");
        // The count includes the slot 0 filler line, so 38 is every pane in the menu's listing.
        assertEquals(38, count(output, "STAINED_GLASS_PANE"));
    }

    @Test
    void j04MainMenuClicksRunTheirCommands() throws Exception {
        start();
        run("join alice", "alice /d");
        assertShows(run("alice click 11 left"), "help page, type:");
        assertShows(run("alice click 13 left"), "Information:");
        assertShows(run("alice click 15 left"), "Selection enabled");
        assertShows(run("alice click 32 left"), "alice closes the inventory\nalice: [CDU] List of tracked dispensers");
        // Removing the open line and the slot listing lines must leave nothing, so opening the
        // menu prints only that, and clicking the filler pane at slot 0 prints nothing.
        assertEquals("", run("alice /d", "alice click 0 left").replaceAll("(?m)^(alice opens|  \\d+:).*\n", ""));
    }

    @Test
    void j05SelectionToggles() throws Exception {
        start();
        run("join alice");
        // The four aliases share one toggle, so starting from off the output alternates enabled
        // and disabled twice, with no other lines.
        String output = run("alice /d track", "alice /d t", "alice /d select", "alice /d s");
        String toggle = "alice: [CDU] Selection enabled\nalice: [CDU] Selection disabled\n";
        assertEquals(toggle + toggle, output);
    }

    @Test
    void j06BreakingADispenserInSelectionModeRegistersIt() throws Exception {
        start();
        // Breaking in selection mode registers the dispenser, and the block stays in place.
        assertShows(aliceSelects(), "alice: [CDU] Dispenser is now being tracked:", "alice: Dispenser  (0404)  [/d d 0404]");
        assertEquals(Material.DISPENSER, block(10, 64, 20).getType());
    }

    @Test
    void j07BreakingATrackedDispenserUnregistersIt() throws Exception {
        start();
        // aliceSelects ends by toggling selection off, so the break below is an ordinary one: the
        // dispenser is unregistered and destroyed, and its finished tracker record is removed as
        // well.
        aliceFired();
        assertShows(run("alice break 10 64 20"), "alice: [CDU] Dispenser removed (0404)");
        assertEquals(Material.AIR, block(10, 64, 20).getType());
        assertShows(run("alice /d d 0404"), "Please submit a valid dispenser ID");
        assertTrue(TntListener.finishedTracking.isEmpty());
    }

    @Test
    void j08TrackedDispenseSpawnsTntInFrontWithoutUsingItUp() throws Exception {
        start();
        aliceFired();
        // The stack stays at 3 after a tracked dispense, as the lose-tnt: false default requires.
        assertEquals(3, tntLeft());
        // Tick 0 is where the TNT spawned. The block east of x 10 is x 11, and half a block added
        // to x and z gives 11.5 and 20.5 at height 64.0, moving 0.2 upward.
        assertShows(run("alice /d p 0404 0"), "LocationX: 11.5\nalice: LocationY: 64.0\nalice: LocationZ: 20.5",
                "VelocityX: 0.0\nalice: VelocityY: 0.2\nalice: VelocityZ: 0.0");
    }

    @Test
    void j09TrackerFinishesAfter82TicksAndNotifiesTheOwner() throws Exception {
        start();
        aliceSelects();
        // After 81 ticks nothing is reported and the basic board still says not activated, so the
        // record exists only once the tracker finishes.
        String during = run("power 10 64 20", "wait 81", "alice /d basic 0404");
        assertFalse(during.contains("explosion"));
        assertShows(during, "Dispenser has not been activated");
        // The 82nd tick finishes the tracker, and the message links the last recorded relative
        // tick, 80.
        assertShows(run("wait 1"), "alice: [CDU] A tracked dispenser has caused an explosion:",
                "[/d p 0404 80]  [/d d 0404]  [/d teleporttick 0404 80]");
    }

    @Test
    void j10NotificationsToggleDecidesTheExplosionMessage() throws Exception {
        start();
        aliceSelects();
        // Notifications start on at join, so the first toggle disables them and the finished
        // tracker then reports nothing.
        assertShows(run("alice /d notify"), "alice: [CDU] Explosion notifications disabled");
        assertFalse(run("power 10 64 20", "wait 82").contains("explosion"));
        assertShows(run("alice /d n"), "alice: [CDU] Explosion notifications enabled");
        assertShows(run("power 10 64 20", "wait 82"), "caused an explosion");
    }

    @Test
    void j11ViewingShowsOwnedDispensersAsLamps() throws Exception {
        start();
        aliceSelects();
        // Only this player's view changes: the real block is still a dispenser, as the toggle back
        // shows.
        assertShows(run("alice /d view"), "alice sees 10 64 20 as REDSTONE_LAMP_ON", "Viewing mode enabled");
        assertShows(run("alice /d visible"), "alice sees 10 64 20 as DISPENSER", "Viewing mode disabled");
        assertShows(run("alice /d v"), "Viewing mode enabled");
    }

    @Test
    void j12ClearDropsTheDispensersTenTicksLater() throws Exception {
        start();
        aliceSelects();
        // Selection and viewing are both switched on first so the last step can show that clearing
        // switches them off.
        assertShows(run("alice /d track", "alice /d view", "alice /d clear"), "All tracked dispensers have been cleared");
        // Nine ticks after the clear the dispenser menu still opens, so the registries are not
        // emptied yet.
        assertShows(run("wait 9", "alice /d d 0404"), "alice opens \"[CDU] Tracker commands\"");
        // On the tenth tick the ID is gone and both toggles report enabled, which means clear had
        // turned them off.
        assertShows(run("wait 1", "alice /d d 0404", "alice /d t", "alice /d v"), "Please submit a valid dispenser ID",
                "Selection enabled", "Viewing mode enabled");
    }

    @Test
    void j13ListShowsFinishedTrackersFirstThenOtherDispensers() throws Exception {
        start();
        aliceFired();
        // Adds a second dispenser at 13 64 20. Its ID 3407 is the last digits 3, 4, 0 followed by
        // their sum, 7.
        select("alice", 13, 64, 20);
        String output = run("alice /d l");
        // 0404 appears once, in the finished list where its entry is followed by tick details, and
        // that entry comes before the unfired 3407 with its menu link.
        assertEquals(1, count(output, "(0404)"));
        assertTrue(output.indexOf("Dispenser  (0404)  (") < output.indexOf("Dispenser  (3407)  [/d d 3407]"), output);
        // A second player sees none of the owner's dispensers.
        assertEquals(0, count(run("join bob", "bob /d l"), "(0404)"));
    }

    @Test
    void j14HelpForHelpUnknownSubcommandsAndWrongArgumentCounts() throws Exception {
        start();
        // Help, an unknown subcommand and print with one argument instead of two each print the
        // help page.
        assertEquals(3, count(run("join alice", "alice /d help", "alice /d fly", "alice /d print 0404"), "help page, type:"));
    }

    @Test
    void j15InfoHasTheMoreInfoLink() throws Exception {
        start();
        // Both aliases give the information page.
        assertShows(run("join alice", "alice /d i", "alice /d information"), "alice: [CDU] Information:",
                "alice: More info  [http://forum.example/members/sampledev/]");
    }

    @Test
    void j16DispenserMenuHasItsFourButtons() throws Exception {
        start();
        aliceSelects();
        assertShows(run("alice /d dispenser 0404"), "alice opens \"[CDU] Tracker commands\"",
                "  10: ENDER_PEARL \"[CDU] /debug tp 0404\"", "  12: TNT \"[CDU] /debug basic 0404\"",
                "  14: TNT \"[CDU] /debug refined 0404\"", "  16: TNT \"[CDU] /debug unrefined 0404\"");
        // The lore shows the block's corner coordinates, while the teleport goes to the centre one
        // block up, 10.5 65.0 20.5.
        assertShows(lore("alice", 10), "Dispenser ID: 0404", "LocationX: 10.0\nLocationY: 64.0\nLocationZ: 20.0");
        // An ID that was never registered is refused with the same reply as another player's
        // dispenser.
        assertShows(run("alice /d d 1234"), "alice: [CDU] Please submit a valid dispenser ID");
    }

    @Test
    void j17DispenserMenuClicksRunTheirCommands() throws Exception {
        start();
        aliceFired();
        // The menu is opened before each click. The refined and unrefined buttons replace it with
        // their own tick list, so it is reopened after each of them.
        run("alice /d d 0404");
        assertShows(run("alice click 12 left"), "Basic infoboard");
        assertShows(run("alice click 14 left"), "alice opens \"[CDU]  (0404) Refined\"");
        run("alice /d d 0404");
        assertShows(run("alice click 16 left"), "alice opens \"[CDU]  (0404) unrefined\"");
        run("alice /d d 0404");
        assertShows(run("alice click 10 left"), "alice teleports to 10.5 65.0 20.5");
        // A dispenser at 20 64 10 clashes with 0404 and gets 0404#; its teleport button targets
        // its own block centre, 20.5 65.0 10.5.
        select("alice", 20, 64, 10);
        run("alice /d d 0404#");
        assertShows(run("alice click 10 left"), "alice teleports to 20.5 65.0 10.5");
    }

    @Test
    void j18BasicPrintsTicksZeroAndEighty() throws Exception {
        start();
        aliceSelects();
        assertShows(run("alice /d b 0404"), "alice: Dispenser  (0404)  [/d d 0404]", "Dispenser has not been activated");
        run("power 10 64 20", "wait 82");
        // After firing, the board lists ticks 0 and 80, the first and last of those recorded, each
        // with print and teleport links.
        assertShows(run("alice /d basic 0404"), "  (0)  [/d print 0404 0]  [/d teleporttick 0404 0]",
                "  (80)  [/d print 0404 80]  [/d teleporttick 0404 80]");
    }

    @Test
    void j19RefinedListHasTheMovingTicksAndTickEighty() throws Exception {
        start();
        aliceSelects();
        // Before any dispense the refined list is refused with the same not-activated message.
        assertShows(run("alice /d refined 0404"), "Dispenser has not been activated");
        run("power 10 64 20", "wait 82");
        String output = run("alice /d r 0404");
        // Slot N holds relative tick N. Slot 11 is a coal block marking that no data is present
        // there.
        assertShows(output, "alice opens \"[CDU]  (0404) Refined\"", "  0: TNT \"Relative tick: 0\"", "  10: TNT \"Relative tick: 10\"",
                "  11: COAL_BLOCK \"No tick information present\"", "  80: TNT \"Relative tick: 80\"");
        // Twelve items: relative ticks 0 through 10, then tick 80; ticks 11 to 79 are left out.
        assertEquals(12, count(output, ": TNT"));
        // Slot 0's lore matches the spawn position and velocity checked in j08.
        assertShows(lore("alice", 0), "Server tick (", "LocationX: 11.5\nLocationY: 64.0", "VelocityY: 0.2");
    }

    @Test
    void j20UnrefinedListHasAll81Ticks() throws Exception {
        start();
        aliceFired();
        for (String alias : new String[] {"unrefined", "u", "history", "h"}) {
            // Each of the four aliases lists one item per tick from 0 to 80, which is 81 in all.
            assertEquals(81, count(run("alice /d " + alias + " 0404"), ": TNT \"Relative tick: "), alias);
        }
    }

    @Test
    void j21TickListClicksPrintOrTeleport() throws Exception {
        start();
        aliceFired();
        run("alice /d r 0404");
        // A left click prints that tick, and a right click teleports to its recorded position,
        // already above the spawn height of 64.0; slot 20 holds no tick in the refined list, so
        // clicking it reports that the tick is not found.
        assertShows(run("alice click 3 left"), "Relative tick: 3");
        assertShows(run("alice click 3 right"), "alice teleports to 11.5 64.47");
        assertShows(run("alice click 20 left"), "alice: [CDU] Could not find tick");
    }

    @Test
    void j22PrintShowsOneTick() throws Exception {
        start();
        aliceFired();
        assertShows(run("alice /d print 0404 80"), "alice: Server tick: ", "    Relative tick: 80", "alice: Dispenser  (0404)",
                "alice: LocationY: 64.0", "alice: VelocityY: 0.0");
        // A tick that is not a number is refused.
        assertShows(run("alice /d p 0404 x"), "alice: [CDU] Invalid tick");
    }

    @Test
    void j23TeleportToATickShowsTntThereFor250Ticks() throws Exception {
        start();
        aliceFired();
        // The player goes to the exact tick 0 position, not a block centre, and sees TNT at the
        // block that holds it, 11 64 20.
        assertShows(run("alice /d teleporttick 0404 0"), "alice teleports to 11.5 64.0 20.5", "alice sees 11 64 20 as TNT");
        // No block change is sent for 249 ticks; on the 250th the real block, air, is shown again.
        assertFalse(run("wait 249").contains("sees"));
        assertShows(run("wait 1"), "alice sees 11 64 20 as AIR");
    }

    @Test
    void j24TeleportToADispenserKeepsTheFacingAndShowsItFor250Ticks() throws Exception {
        start();
        aliceSelects();
        // Facing +x is set first, so the check after the teleport shows the command kept the
        // player's direction.
        server.getPlayer("alice").teleport(new Location(server.world, 0, 64, 0).setDirection(new Vector(1, 0, 0)));
        // The player is placed at the centre one block above the dispenser and is sent both a lamp
        // and a diamond block at its position.
        assertShows(run("alice /d tp 0404"), "alice teleports to 10.5 65.0 20.5", "alice sees 10 64 20 as REDSTONE_LAMP_ON",
                "alice sees 10 64 20 as DIAMOND_BLOCK");
        assertEquals(new Vector(1, 0, 0), server.getPlayer("alice").getLocation().getDirection());
        assertFalse(run("wait 249").contains("sees"));
        // After 250 ticks the real dispenser is shown again.
        assertShows(run("wait 1"), "alice sees 10 64 20 as DISPENSER");
    }
}
