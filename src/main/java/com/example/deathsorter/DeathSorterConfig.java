package com.example.deathsorter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuration manager for the Death Sorter mod.
 * Loads from and saves to JSON in config/deathinventorysorter-client.json
 */
public class DeathSorterConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("deathinventorysorter-client.json");

    // Delay after respawn before starting restoration (in ticks, default: 1 second)
    public int respawnDelayTicks = 20;

    // Number of slots to restore per tick (2-4, default: 3)
    public int slotsPerTick = 3;

    // Restore order: true = armor/offhand first, false = main inventory first
    public boolean restoreArmorOffhandFirst = true;

    // Maximum reinsertion retries for each slot
    public int maxRetries = 3;

    // Enable debug logging
    public boolean debugLogging = false;

    // Enable fuzzy NBT matching (count-only match when exact match fails)
    public boolean useFuzzyNbtMatch = true;

    public int clickDelayMin = 2;
    public int clickDelayMax = 4;

    /**
     * A missing file or a JSON "null" falls through to defaults, which are then written to
     * CONFIG_PATH. A read or parse failure gives defaults and leaves the file as it is. Because
     * Gson uses the no-arg constructor, fields absent from the JSON keep their declared defaults.
     */
    public static DeathSorterConfig load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                DeathSorterConfig cfg = GSON.fromJson(json, DeathSorterConfig.class);
                if (cfg != null) {
                    cfg.sanitize();
                    return cfg;
                }
            }
        } catch (Exception e) {
            DeathSorterClient.LOGGER.warn("Failed to read config, using defaults", e);
            return new DeathSorterConfig();
        }
        DeathSorterConfig defaults = new DeathSorterConfig();
        defaults.save();
        return defaults;
    }

    public void save() {
        // Values are clamped before writing, so the file never holds out-of-range values.
        sanitize();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            DeathSorterClient.LOGGER.warn("Failed to write config {}", CONFIG_PATH, e);
        }
    }

    private void sanitize() {
        respawnDelayTicks = Math.max(0, respawnDelayTicks);
        // This clamps to 2..4, e.g. 10 becomes 4 and 0 becomes 2.
        slotsPerTick = Math.max(2, Math.min(4, slotsPerTick));
        maxRetries = Math.max(0, maxRetries);
        clickDelayMin = Math.max(0, clickDelayMin);
        // This runs after clickDelayMin is clamped, so max >= min holds. For example, min 5 and
        // max 3 give max 5.
        clickDelayMax = Math.max(clickDelayMin, clickDelayMax);
    }
}
