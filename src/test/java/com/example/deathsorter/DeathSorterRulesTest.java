/*
 * Checks, one rule per test, the behaviour that the scripted jobs depend on, reusing start, play
 * and the chat texts of DeathSorterJobsTest. The game tests cover how often a death is reported,
 * the fallback when the inventory is empty at death, and move order with armour-first turned off.
 * They also cover fuzzy against exact item matching and the kinds of moves a restore makes. The
 * last test drives RespawnHandler directly, with no game.
 */
package com.example.deathsorter;

import static com.example.deathsorter.DeathSorterJobsTest.COMPLETE;
import static com.example.deathsorter.DeathSorterJobsTest.SAVED_2;
import static com.example.deathsorter.DeathSorterJobsTest.play;
import static com.example.deathsorter.DeathSorterJobsTest.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on, grouped. */
class DeathSorterRulesTest {

    @Test
    void deathIsReportedOnceWhileDeadAndAgainAfterRespawn() throws Exception {
        Main game = start(null);
        // Several ticks while dead still give only one report, so the report is tied to the death,
        // not to each tick.
        List<String> out = play(game, "set 2 minecraft:diamond_sword 1", "set 8 minecraft:bread 16", "health 0", "tick 3");
        assertEquals(1, out.stream().filter(SAVED_2::equals).count());
        // After a respawn, the next death counts anew and is reported once more.
        out = play(game, "respawn", "tick", "health 0", "tick");
        assertEquals(1, out.stream().filter(SAVED_2::equals).count());
    }

    @Test
    void emptyDeathSnapshotFallsBackToTheLiveOne() throws Exception {
        Main game = start(null);
        // The tick before drop lets the mod see both items. drop then empties the inventory, so
        // nothing is left in it at death.
        List<String> out = play(game, "set 2 minecraft:diamond_sword 1", "set 8 minecraft:bread 16", "tick", "drop",
                "health 0", "tick");
        // Two slots are still reported, taken from the inventory the mod saw on that earlier tick.
        assertEquals(SAVED_2, out.get(0));
        out = play(game, "respawn", "pickup", "tick 45");
        assertEquals(COMPLETE, out.get(out.size() - 1));
        // The restore still returns both items to slots 2 and 8.
        assertEquals(List.of("2 minecraft:diamond_sword 1", "8 minecraft:bread 16"), play(game, "inv"));
    }

    @Test
    void withoutArmorOffhandFirstTheSnapshotOrderIsKept() throws Exception {
        Main game = start("{\"restoreArmorOffhandFirst\": false}");
        // Slots 20, 36 and 40 mix a main slot with boots and a shield, so armour-first ordering
        // would give a different order from the map's.
        List<String> out = play(game, "set 20 minecraft:stone 5", "set 36 minecraft:iron_boots 1",
                "set 40 minecraft:shield 1", "health 0", "tick", "drop", "respawn", "pickup", "tick 45");
        // The death snapshot's own map order, as it is built: the slots in ascending order.
        Int2ObjectOpenHashMap<String> snapshot = new Int2ObjectOpenHashMap<>();
        // The (int) cast picks fastutil's primitive put rather than the boxed overload.
        List.of(20, 36, 40).forEach(slot -> snapshot.put((int) slot, ""));
        List<String> expected = new ArrayList<>();
        // The expected order is whatever this map yields, so the test holds however its hashing
        // orders the keys.
        snapshot.keySet().forEach(slot -> expected.add(String.valueOf(slot)));
        // The last word of each Moved line is the slot number.
        assertEquals(String.join(",", expected), out.stream().filter(line -> line.startsWith("[chat] Moved"))
                .map(line -> line.substring(line.lastIndexOf(' ') + 1)).collect(Collectors.joining(",")));
    }

    @Test
    void fuzzyMatchingTakesAStackWithOtherComponentsAndExactDoesNot() throws Exception {
        // Each mode runs with its own config and a new game.
        for (boolean fuzzy : new boolean[] {true, false}) {
            Main game = start("{\"useFuzzyNbtMatch\": " + fuzzy + "}");
            // The saved sword has sharpness=5. After respawn, a sword with sharpness=4 lies in
            // slot 0 while the original stays dropped.
            play(game, "set 2 minecraft:diamond_sword 1 sharpness=5", "health 0", "tick", "drop", "respawn",
                    "set 0 minecraft:diamond_sword 1 sharpness=4", "tick 45");
            // Fuzzy matching accepts the sharpness=4 sword and moves it to slot 2; exact matching
            // rejects it, so it stays in slot 0.
            assertEquals(List.of((fuzzy ? "2" : "0") + " minecraft:diamond_sword 1 sharpness=4"), play(game, "inv"));
        }
    }

    @Test
    void movesSwapSplitPlaceSinglyOrFailAndStayQueued() throws Exception {
        Main game = start(null);
        // Saved: stone 10 in slot 4, bread 12 in 5, cobblestone 3 in 6, dirt 9 in 7 and the sword
        // in 8. After respawn, the same kinds lie in larger stacks in 0, 1, 2 and 9, the sword is
        // in 3 and a stick is in 8.
        play(game, "set 4 minecraft:stone 10", "set 5 minecraft:bread 12", "set 6 minecraft:cobblestone 3",
                "set 7 minecraft:dirt 9", "set 8 minecraft:diamond_sword 1", "health 0", "tick", "drop", "respawn",
                "set 0 minecraft:bread 20", "set 1 minecraft:cobblestone 20", "set 2 minecraft:dirt 40",
                "set 3 minecraft:diamond_sword 1", "set 8 minecraft:stick 1", "set 9 minecraft:stone 21");
        List<String> out = play(game, "tick 45");
        // The dirt stays queued, so the restore never announces completion.
        assertFalse(out.contains(COMPLETE));
        // Bread 20 splits into 12 and 8, cobblestone 20 into 3 and 17, and stone 21 into 10 and
        // 11. The sword and stick swap between slots 3 and 8, while the dirt for slot 7 is never
        // placed.
        assertEquals(List.of("0 minecraft:bread 8", "1 minecraft:cobblestone 17", "2 minecraft:dirt 40",
                "3 minecraft:stick 1", "4 minecraft:stone 10", "5 minecraft:bread 12", "6 minecraft:cobblestone 3",
                "8 minecraft:diamond_sword 1", "9 minecraft:stone 11"),
                play(game, "inv"));
        // The one slot still queued is what the hud counts.
        assertEquals("[hud] 10 30 ffffffff Slots: 1", play(game, "hud").get(2));
    }

    @Test
    void respawnHandlerIsStableOnlyAfterASyncAndFiveTicks() {
        RespawnHandler handler = new RespawnHandler();
        // A sync that arrives before onRespawn does not count: eight ticks later the handler still
        // reports respawning.
        handler.onSyncPacket();
        handler.onRespawn();
        for (int tick = 1; tick <= 8; tick++) {
            handler.tick();
            assertTrue(handler.isRespawning());
        }
        // A sync after onRespawn, with more than five ticks already gone, makes the very next tick
        // stable.
        handler.onSyncPacket();
        handler.tick();
        assertTrue(handler.isInventoryStable());
        assertFalse(handler.isRespawning());

        handler.onRespawn();
        // With the sync right after onRespawn, the first four ticks stay unstable and the fifth
        // tick settles it.
        handler.onSyncPacket();
        for (int tick = 1; tick < 5; tick++) {
            handler.tick();
            assertFalse(handler.isInventoryStable());
        }
        handler.tick();
        assertTrue(handler.isInventoryStable());

        handler.onRespawn();
        // reset drops a pending respawn at once: the handler is stable, not respawning, and the
        // timestamp is back to -1.
        handler.reset();
        assertTrue(handler.isInventoryStable());
        assertFalse(handler.isRespawning());
        assertEquals(-1, handler.getRespawnTimestamp());
    }
}
