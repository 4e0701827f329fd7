/*
 * Tracks a respawn until the inventory is treated as stable. onRespawn opens a window, and
 * onSyncPacket only counts while that window is open. tick counts ticks and closes the window once
 * a sync has arrived and at least five ticks have passed. reset returns to idle and stable, and
 * markUnstable clears the stable flag without opening a window.
 */
package com.example.deathsorter;

/**
 * Detects and handles player respawn.
 * Monitors respawn packet and determines when inventory is stable.
 */
public class RespawnHandler {
    private boolean respawning;
    private boolean inventoryStable;
    private long respawnTimestamp;
    private int ticksSinceRespawn;
    private boolean syncPacketReceived;

    public RespawnHandler() {
        this.respawning = false;
        // Starts idle and stable; a timestamp of -1 means no respawn has been recorded.
        this.inventoryStable = true;
        this.respawnTimestamp = -1;
        this.ticksSinceRespawn = 0;
        this.syncPacketReceived = false;
    }

    public void onRespawn() {
        this.respawning = true;
        this.inventoryStable = false;
        this.respawnTimestamp = System.currentTimeMillis();
        this.ticksSinceRespawn = 0;
        this.syncPacketReceived = false;
        DeathSorterClient.LOGGER.info("Player respawned, starting restoration delay...");
    }

    /**
     * A sync that arrives outside the respawn window is ignored, so onRespawn must come first or
     * the window never closes.
     */
    public void onSyncPacket() {
        if (this.respawning) {
            this.syncPacketReceived = true;
            DeathSorterClient.LOGGER.debug("Inventory sync packet received from server");
        }
    }

    public void tick() {
        if (!this.respawning) {
            return;
        }

        ticksSinceRespawn++;

        // Example: a sync after the second tick closes the window on the fifth tick; a sync after
        // the eighth closes it on the ninth. Without a sync the window stays open.
        if (this.syncPacketReceived && ticksSinceRespawn >= 5) {
            // Assume stable after sync packet + a few ticks
            this.inventoryStable = true;
            this.respawning = false;
            DeathSorterClient.LOGGER.info("Inventory stabilized after {} ticks", ticksSinceRespawn);
        }
    }

    public boolean isRespawning() {
        return respawning;
    }

    public boolean isInventoryStable() {
        return inventoryStable;
    }

    public long getRespawnTimestamp() {
        return respawnTimestamp;
    }

    public int getTicksSinceRespawn() {
        return ticksSinceRespawn;
    }

    public boolean isSyncPacketReceived() {
        return syncPacketReceived;
    }

    public void reset() {
        this.respawning = false;
        this.inventoryStable = true;
        this.respawnTimestamp = -1;
        this.ticksSinceRespawn = 0;
        this.syncPacketReceived = false;
    }

    /**
     * Leaves respawning unchanged, so only a later respawn window that completes sets the flag
     * back to stable.
     */
    public void markUnstable() {
        this.inventoryStable = false;
    }
}
