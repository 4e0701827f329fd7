/*
 * Plays the mod end to end through scripted text lines. Each test writes or deletes the config
 * file, builds a Main, and feeds it lines such as set, health 0, tick, drop, respawn, pickup and
 * chat commands. It then compares the chat, hud and inventory lines that come back. The helpers
 * start and play, and the expected chat texts, are static so that DeathSorterRulesTest can reuse
 * them. Config values are read back through DeathSorterClient.getInstance() after start has run.
 */
package com.example.deathsorter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/**
 * One test a job, each through the stand-in start as a player would play it. The config file lies
 * under the tests' own working folder, target/test-game.
 */
class DeathSorterJobsTest {
    /**
     * Relative, so it resolves against the working folder, which is the same folder that
     * FabricLoader.getConfigDir() builds from config/.
     */
    static final Path CONFIG = Path.of("config", "deathinventorysorter-client.json");
    /**
     * Chat lines exactly as the game prints them, shared with the rules tests; SAVED_2 is the
     * report for a death with two filled slots.
     */
    static final String SAVED_2 = "[chat] Death Sorter saved 2 inventory slots.";
    static final String COMPLETE = "[chat] Your inventory is back in its old slots.";
    static final String NO_CACHE = "[chat] There is no saved death inventory.";

    /** Starts the game with the mod, from this config text, or from none. */
    static Main start(String config) throws Exception {
        // Deleting first stops an earlier test's config from leaking in. With a null argument this
        // leaves no file at all, so the mod has to write its own defaults.
        Files.deleteIfExists(CONFIG);
        if (config != null) {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, config);
        }
        return new Main();
    }

    /**
     * Runs the lines in order and joins all their output into one list. A line that prints nothing
     * adds nothing, so an empty result means the game stayed silent.
     */
    static List<String> play(Main game, String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(game.run(line));
        }
        return out;
    }

    @Test
    void startWritesDefaultConfigAndRegistersTickHudAndCommand() throws Exception {
        Main game = start(null);
        // The file exists here only because starting without one made the mod write it.
        JsonObject config = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertEquals(3, config.get("slotsPerTick").getAsInt());
        assertEquals(20, config.get("respawnDelayTicks").getAsInt());
        assertTrue(config.get("useFuzzyNbtMatch").getAsBoolean());

        // Before any death there is nothing saved, so /deathclear only reports that.
        assertEquals(List.of(NO_CACHE), play(game, "/deathclear"));
        // One death, a respawn and a tick are enough for the hud to draw. Its three lines are the
        // title, the status and the slot count.
        play(game, "set 0 minecraft:stone 5", "health 0", "tick", "respawn", "tick");
        assertEquals(3, play(game, "hud").size());
    }

    @Test
    void configValuesAreReadClampedOrDefaultedWhenBroken() throws Exception {
        // slotsPerTick 10 and a clickDelayMax below clickDelayMin test the clamping; the other two
        // keys test plain reads.
        start("{\"respawnDelayTicks\": 40, \"slotsPerTick\": 10, \"clickDelayMin\": 5, \"clickDelayMax\": 3,"
                + " \"useFuzzyNbtMatch\": false}");
        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();
        assertEquals(40, config.respawnDelayTicks);
        assertFalse(config.useFuzzyNbtMatch);
        // 10 is clamped down to 4, and clickDelayMax 3 is raised to match clickDelayMin 5.
        assertEquals(4, config.slotsPerTick);
        assertEquals(5, config.clickDelayMax);

        // Unparsable JSON falls back to the defaults (slotsPerTick 3), and the file is left
        // exactly as written.
        start("{ broken");
        assertEquals(3, DeathSorterClient.getInstance().getConfig().slotsPerTick);
        assertEquals("{ broken", Files.readString(CONFIG));
    }

    @Test
    void deathReportsSavedSlotsAndAsksWithYesNoButtons() throws Exception {
        Main game = start(null);
        // Two filled slots, a death and one tick give the saved report, then the question and its
        // buttons. The indented lines describe each button's click command and hover text.
        List<String> out = play(game, "set 2 minecraft:diamond_sword 1", "set 8 minecraft:bread 16", "health 0", "tick");
        assertEquals(List.of(SAVED_2,
                "[chat] Delete the saved inventory instead of restoring it?",
                "[chat] [Yes] [No]",
                "  [[Yes]] runs /deathclear confirm yes, hover: Delete the saved inventory",
                "  [[No]] runs /deathclear confirm no, hover: Keep the saved inventory"), out);
    }

    @Test
    void restoreAfterRespawnPutsItemsBackIntoTheirSlots() throws Exception {
        Main game = start(null);
        // Puts cobblestone in slot 3, boots in 36, a helmet in 39 and a shield in 40. drop empties
        // the inventory, and pickup refills it from slot 0 upward, as the inv check shows.
        play(game, "set 3 minecraft:cobblestone 64", "set 36 minecraft:iron_boots 1", "set 39 minecraft:iron_helmet 1",
                "set 40 minecraft:shield 1", "health 0", "tick", "drop", "respawn", "pickup");
        assertEquals(List.of("0 minecraft:cobblestone 64", "1 minecraft:iron_boots 1", "2 minecraft:iron_helmet 1",
                "3 minecraft:shield 1"), play(game, "inv"));

        // 45 ticks cover the default 20-tick delay and all four moves. The shield goes first, then
        // the armour from feet to head, then the main slot, and the completion line follows.
        List<String> out = play(game, "tick 45");
        assertEquals(List.of("[chat] Moved Shield to slot 40", "[chat] Moved Iron Boots to slot 36",
                "[chat] Moved Iron Helmet to slot 39", "[chat] Moved Cobblestone to slot 3", COMPLETE), out);
        assertEquals(List.of("3 minecraft:cobblestone 64", "36 minecraft:iron_boots 1", "39 minecraft:iron_helmet 1",
                "40 minecraft:shield 1"), play(game, "inv"));
        // A completed restore leaves no saved inventory behind.
        assertEquals(List.of(NO_CACHE), play(game, "/deathclear"));
    }

    @Test
    void hudShowsProgressDuringRestoreAndNothingWhileIdleOrDead() throws Exception {
        Main game = start(null);
        // A live inventory with no death behind it draws nothing.
        assertEquals(List.of(), play(game, "set 2 minecraft:diamond_sword 1", "tick", "hud"));
        play(game, "health 0", "tick");
        // Nor does a dead player, even though a death was saved.
        assertEquals(List.of(), play(game, "hud"));

        play(game, "drop", "respawn", "tick");
        // Right after respawn the status is the yellow delay line, with the title and count in
        // white and each row 10 apart. Slots: 1 counts the sword still to move.
        assertEquals(List.of("[hud] 10 10 ffffffff Death Sorter", "[hud] 10 20 ffffff00 Status: Delay after respawn",
                "[hud] 10 30 ffffffff Slots: 1"), play(game, "hud"));
        // Once the delay has run, the status reads Restoring picked items, even though the sword
        // has not been picked up yet.
        play(game, "tick 32");
        assertEquals("[hud] 10 20 ffffffff Status: Restoring picked items", play(game, "hud").get(1));
        // Picking the sword up lets the move finish within five ticks, giving a green Completed!
        // and Slots: 0.
        play(game, "pickup", "tick 5");
        assertEquals(List.of("[hud] 10 10 ffffffff Death Sorter", "[hud] 10 20 ff00ff00 Status: Completed!",
                "[hud] 10 30 ffffffff Slots: 0"), play(game, "hud"));
    }

    @Test
    void deathclearDeletesOrKeepsTheCache() throws Exception {
        Main game = start(null);
        play(game, "set 2 minecraft:diamond_sword 1", "health 0", "tick");
        // confirm no keeps the cache, so the plain command right after still finds one to delete.
        assertEquals(List.of("[chat] Kept the saved death inventory."), play(game, "/deathclear confirm no"));
        assertEquals(List.of("[chat] Deleted the saved death inventory."), play(game, "/deathclear"));
        // Once the cache is deleted, both the plain command and confirm yes only report that
        // nothing is saved.
        assertEquals(List.of(NO_CACHE), play(game, "/deathclear"));
        assertEquals(List.of(NO_CACHE), play(game, "/deathclear confirm yes"));

        // A new death saves again. confirm yes then answers with its own wording, which differs
        // from plain /deathclear's.
        play(game, "respawn", "tick", "health 0", "tick");
        assertEquals(List.of("[chat] Saved death inventory deleted."), play(game, "/deathclear confirm yes"));
        assertEquals(List.of(NO_CACHE), play(game, "/deathclear"));
    }

    @Test
    void rejoinAfterDyingPromptsForTheSavedCache() throws Exception {
        Main game = start(null);
        play(game, "set 2 minecraft:diamond_sword 1", "health 0", "tick", "leave", "tick");
        List<String> out = play(game, "join", "tick");
        // After dying and leaving, the next join plus one tick asks about the kept cache. The
        // button line comes third, after the question and the [Yes] [No] row.
        assertEquals("[chat] You still have a saved death inventory. Delete it?", out.get(0));
        assertEquals("  [[Yes]] runs /deathclear confirm yes, hover: Delete the saved inventory", out.get(2));
    }
}
