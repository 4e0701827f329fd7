/*
 * Runs the client side of death-time inventory capture and restoration, all driven from one
 * end-of-tick handler. Each tick handles any rejoin prompt, updates the death detector, and takes
 * a throttled live inventory snapshot while the player is alive. On the death edge it takes the
 * final snapshot and asks the user whether to delete it. After a respawn is signalled, it hands
 * the death snapshot, or the live one as a fallback, to the restoration engine. The /deathclear
 * commands and their clickable prompt let the user discard the held snapshot.
 */
package com.example.deathsorter;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main Death Sorter mod class.
 * Manages death detection, inventory caching, and restoration.
 */
public class DeathSorterClient implements ClientModInitializer {
    public static final String MOD_ID = "deathinventorysorter";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set by the constructor so that static callers reach the one running mod object; getInstance
     * returns null until construction.
     */
    private static DeathSorterClient instance;
    
    private final DeathSorterConfig config;
    private final InventoryCacheManager cacheManager;
    private final DeathDetector deathDetector;
    private final RestorationEngine restorationEngine;
    
    /**
     * Set by onRespawnPacket and consumed on the next tick, so the restore always starts from
     * within the tick handler.
     */
    private boolean respawnPacketReceived;
    /**
     * The UUID seen on the previous tick; it goes back to null whenever no player or world exists,
     * so the next tick with a player counts as a join.
     */
    private UUID lastPlayerUuid;
    private class_310 client;

    public DeathSorterClient() {
        instance = this;
        this.config = DeathSorterConfig.load();
        this.cacheManager = new InventoryCacheManager();
        this.deathDetector = new DeathDetector();
        this.restorationEngine = new RestorationEngine();
        this.respawnPacketReceived = false;
        this.lastPlayerUuid = null;
    }

    @Override
    public void onInitializeClient() {
        // Captured here and not in the constructor; sendClientMessage drops messages until this is
        // set.
        this.client = class_310.method_1551();
        LOGGER.info("Death Sorter initialized (client-side only)");

        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        new DeathSorterHud();

        registerCommands();
    }

    private void onClientTick(class_310 client) {
        var player = client.field_1724;
        // With no player or world, the death cache is kept, so a rejoin can prompt for it.
        if (player == null || client.field_1687 == null) {
            lastPlayerUuid = null;
            return;
        }

        // Example: after leaving a world the stored UUID is null, so the first tick back sees a
        // join and, if a final death snapshot with at least one slot is still held, shows the
        // delete prompt once.
        var joinedNow = !player.method_5667().equals(lastPlayerUuid);
        lastPlayerUuid = player.method_5667();
        if (joinedNow && this.cacheManager.hasFinalCache() && this.cacheManager.deathCacheSize() > 0) {
            sendDeletePrompt(class_2561.method_43471("deathinventorysorter.prompt.already_have_cache"));
        }

        // Must run before justDied is read below, because update clears the edge flag each time.
        this.deathDetector.update(player);

        var inventory = player.method_31548();
        // Live snapshots pause while dead, so the death-time contents are not replaced by the
        // emptied inventory; periodicCache also throttles itself to once a second.
        if (!this.deathDetector.isDead()) {
            this.cacheManager.periodicCache(inventory);
        }

        this.restorationEngine.tick();

        if (this.deathDetector.justDied()) {
            this.cacheManager.finalCache(inventory);
            this.restorationEngine.waitForRespawn();
            LOGGER.info("Death detected. Cached {} non-empty slots", this.cacheManager.getDeathInventoryCache().size());

            // If the death snapshot found no slots, for example because the inventory was already
            // empty on that tick, the reported count falls back to the live snapshot size, the
            // same fallback used at restore.
            var savedSlots = this.cacheManager.deathCacheSize();
            if (savedSlots == 0) {
                savedSlots = this.cacheManager.getLiveInventoryCache().size();
            }
            sendClientMessage(class_2561.method_43469("deathinventorysorter.death.saved_slots", savedSlots));
            sendDeletePrompt(class_2561.method_43471("deathinventorysorter.prompt.death_question"));
        }

        // Choice of snapshot: the death map wins when it is non-empty. Example: death=0, live=12
        // gives the engine the 12-slot live copy and logs a warning.
        if (respawnPacketReceived) {
            Int2ObjectMap<InventoryCacheManager.ItemStackCopy> deathCache = this.cacheManager.getDeathInventoryCache();
            Int2ObjectMap<InventoryCacheManager.ItemStackCopy> liveCache = this.cacheManager.getLiveInventoryCache();
            Int2ObjectMap<InventoryCacheManager.ItemStackCopy> cache = !deathCache.isEmpty() ? deathCache : liveCache;
            if (!cache.isEmpty()) {
                if (deathCache.isEmpty() && !liveCache.isEmpty()) {
                    LOGGER.warn("Death cache empty, using live snapshot fallback: death=0, live={} slots", liveCache.size());
                }
                this.restorationEngine.initialize(cache);
            } else {
                LOGGER.warn("No inventory snapshot available for restoration (death=0, live=0)");
            }
            // Only the flag is cleared, so periodic snapshots resume and the rejoin prompt stops,
            // while the death map stays until restoration completes or /deathclear empties it.
            this.cacheManager.clearFinalCacheFlag();
            respawnPacketReceived = false;
        }
    }

    public void onItemPickupEvent() {
        this.restorationEngine.onItemPickup();
    }

    /**
     * Resetting the detector to alive lets the next zero reading count as a new death; the restore
     * itself starts on the next tick.
     */
    public void onRespawnPacket() {
        this.respawnPacketReceived = true;
        this.deathDetector.reset();
    }

    public void onSlotRestored(String itemName, int targetSlotId) {
        sendClientMessage(class_2561.method_43469("deathinventorysorter.death.moved_to_slot", itemName, targetSlotId));
    }

    public void onRestorationCompleted() {
        this.cacheManager.clearDeathCache();
        sendClientMessage(class_2561.method_43471("deathinventorysorter.death.restore_complete"));
    }

    /**
     * Every path returns 1, the success value the command dispatcher expects from an executes
     * callback.
     */
    public int onDeathClearCommand() {
        if (this.cacheManager.deathCacheSize() <= 0) {
            sendClientMessage(class_2561.method_43471("deathinventorysorter.deathclear.no_cache"));
            return 1;
        }
        this.cacheManager.clearDeathCache();
        sendClientMessage(class_2561.method_43471("deathinventorysorter.deathclear.deleted"));
        return 1;
    }

    /**
     * Reached from the clickable prompt. Yes clears the snapshot like /deathclear but with its own
     * message, and no only acknowledges the choice.
     */
    public int onDeathClearConfirm(boolean deleteCache) {
        if (deleteCache) {
            if (this.cacheManager.deathCacheSize() <= 0) {
                sendClientMessage(class_2561.method_43471("deathinventorysorter.deathclear.no_cache"));
                return 1;
            }
            this.cacheManager.clearDeathCache();
            sendClientMessage(class_2561.method_43471("deathinventorysorter.deathclear.deleted_yes"));
            return 1;
        } else {
            sendClientMessage(class_2561.method_43471("deathinventorysorter.deathclear.deleted_no"));
            return 1;
        }
    }

    private void registerCommands() {
        // Builds three commands: /deathclear, /deathclear confirm yes and /deathclear confirm no;
        // the prompt's click events run the last two.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("deathclear")
                        .executes(ctx -> onDeathClearCommand())
                        .then(ClientCommandManager.literal("confirm")
                                .then(ClientCommandManager.literal("yes")
                                        .executes(ctx -> onDeathClearConfirm(true)))
                                .then(ClientCommandManager.literal("no")
                                        .executes(ctx -> onDeathClearConfirm(false))))
        ));
    }

    /**
     * Sends the question, then one line with two clickable words separated by a space. Each word
     * runs its confirm command when clicked and shows its own hover text.
     */
    private void sendDeletePrompt(class_2561 questionText) {
        sendClientMessage(questionText);

        class_5250 yes = class_2561.method_43471("deathinventorysorter.prompt.yes")
                .method_27692(class_124.field_1060)
                .method_27694(style -> style
                        .method_10958(new class_2558.class_10609("/deathclear confirm yes"))
                        .method_10949(new class_2568.class_10613(class_2561.method_43471("deathinventorysorter.prompt.hover_delete"))));

        class_5250 no = class_2561.method_43471("deathinventorysorter.prompt.no")
                .method_27692(class_124.field_1061)
                .method_27694(style -> style
                        .method_10958(new class_2558.class_10609("/deathclear confirm no"))
                        .method_10949(new class_2568.class_10613(class_2561.method_43471("deathinventorysorter.prompt.hover_keep"))));

        class_5250 line = class_2561.method_43473()
                .method_10852(yes)
                .method_10852(class_2561.method_43470(" "))
                .method_10852(no);
        sendClientMessage(line);
    }

    /**
     * Drops the message when the client has not been captured yet or no player exists, so calls
     * made during loading or from menus have no effect.
     */
    private void sendClientMessage(class_2561 text) {
        if (this.client == null || this.client.field_1724 == null) {
            return;
        }

        this.client.field_1724.method_7353(text, false);
    }

    public static DeathSorterClient getInstance() {
        return instance;
    }

    public DeathSorterConfig getConfig() {
        return config;
    }

    public InventoryCacheManager getCacheManager() {
        return cacheManager;
    }

    public DeathDetector getDeathDetector() {
        return deathDetector;
    }

    public RestorationEngine getRestorationEngine() {
        return restorationEngine;
    }

    public class_310 getClient() {
        return client;
    }
}
