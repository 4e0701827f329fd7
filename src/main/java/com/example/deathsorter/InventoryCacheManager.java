/*
 * Holds two slot-keyed snapshots of the player inventory, each covering slots 0 to 40 and keeping
 * only non-empty slots. The live snapshot is rebuilt at most once a second until a final snapshot
 * exists. The death snapshot is taken once on the death edge and sets hasFinalCache. That flag
 * pauses live snapshots until clearFinalCacheFlag or clearDeathCache resets it. Each entry is an
 * ItemStackCopy holding the registry id, count, max count and a copied stack for later
 * comparisons.
 */
package com.example.deathsorter;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

/**
 * Manages inventory caching for death/respawn detection.
 * Stores a complete snapshot of all inventory slots when death is detected.
 */
public class InventoryCacheManager {
    /**
     * Never null after construction, because clear and finalCache allocate it; clearDeathCache
     * empties it in place instead.
     */
    private Int2ObjectMap<ItemStackCopy> deathInventoryCache;
    private Int2ObjectMap<ItemStackCopy> liveInventoryCache;
    /**
     * Shared by both snapshot kinds, because finalCache stamps it too; the one-second throttle
     * counts from whichever ran last.
     */
    private long lastCacheTimestamp;
    private boolean hasFinalCache;

    public InventoryCacheManager() {
        this.clear();
    }

    public void finalCache(class_1661 inventory) {
        // A fresh map is allocated each time, so a map obtained earlier from
        // getDeathInventoryCache keeps its old entries.
        this.deathInventoryCache = new Int2ObjectOpenHashMap<>();
        for (int slotId : inventorySlotIds()) {
            class_1799 stack = inventory.method_5438(slotId);
            if (!stack.method_7960()) {
                this.deathInventoryCache.put(slotId, ItemStackCopy.fromItemStack(stack));
            }
        }
        this.lastCacheTimestamp = System.currentTimeMillis();
        this.hasFinalCache = true;

        if (DeathSorterClient.getInstance().getConfig().debugLogging) {
            DeathSorterClient.LOGGER.info("Final inventory cache created: {} slots", this.deathInventoryCache.size());
        }
    }

    /**
     * Returns the held map itself, unlike getLiveInventoryCache, so a later clearDeathCache
     * empties the same object any holder sees.
     */
    public Int2ObjectMap<ItemStackCopy> getDeathInventoryCache() {
        return deathInventoryCache;
    }

    public int deathCacheSize() {
        return deathInventoryCache.size();
    }

    public Int2ObjectMap<ItemStackCopy> getLiveInventoryCache() {
        return new Int2ObjectOpenHashMap<>(liveInventoryCache);
    }

    public boolean hasFinalCache() {
        return hasFinalCache;
    }

    public void clearFinalCacheFlag() {
        this.hasFinalCache = false;
    }

    public void clearDeathCache() {
        this.deathInventoryCache.clear();
        this.hasFinalCache = false;
    }

    public void clear() {
        this.deathInventoryCache = new Int2ObjectOpenHashMap<>();
        this.liveInventoryCache = new Int2ObjectOpenHashMap<>();
        this.lastCacheTimestamp = 0;
        this.hasFinalCache = false;
    }

    public long getLastCacheTimestamp() {
        return lastCacheTimestamp;
    }

    public void periodicCache(class_1661 inventory) {
        long currentTime = System.currentTimeMillis();
        // Example: with a stamp of 5000 ms, a call at 5600 returns early and a call at 6000 builds
        // a snapshot. The initial stamp of 0 lets the first call run.
        if (currentTime - this.lastCacheTimestamp < 1000) {
            return;
        }

        if (this.hasFinalCache) {
            return;
        }

        Int2ObjectMap<ItemStackCopy> snapshot = new Int2ObjectOpenHashMap<>();
        for (int slotId : inventorySlotIds()) {
            class_1799 stack = inventory.method_5438(slotId);
            if (!stack.method_7960()) {
                snapshot.put(slotId, ItemStackCopy.fromItemStack(stack));
            }
        }
        // The map is built in full before it is swapped in, so a reader never sees a half-filled
        // live snapshot.
        this.liveInventoryCache = snapshot;
        this.lastCacheTimestamp = currentTime;
    }

    /**
     * Fills slots 0 to 35, then 36 to 39, then 40: 41 ids in ascending order.
     */
    public static int[] inventorySlotIds() {
        int[] slots = new int[41]; // 0-40 inclusive
        int idx = 0;
        for (int i = 0; i <= 35; i++) {
            slots[idx++] = i;
        }
        for (int i = 36; i <= 39; i++) {
            slots[idx++] = i;
        }
        slots[idx++] = 40;
        return slots;
    }

    /**
     * Immutable copy of an ItemStack for caching purposes.
     */
    public static class ItemStackCopy {
        private final String itemId;
        private final int count;
        private final int maxCount;
        private final class_1799 snapshot;

        public ItemStackCopy(String itemId, int count, int maxCount, class_1799 snapshot) {
            this.itemId = itemId;
            this.count = count;
            this.maxCount = maxCount;
            this.snapshot = snapshot;
        }

        public static ItemStackCopy fromItemStack(class_1799 stack) {
            return new ItemStackCopy(
                    class_7923.field_41178.method_10221(stack.method_7909()).toString(),
                    stack.method_7947(),
                    stack.method_7914(),
                    stack.method_7972()
            );
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return this.snapshot.method_7964().getString();
        }
        public int getCount() {
            return count;
        }

        public int getMaxCount() {
            return maxCount;
        }

        /**
         * Compares against the stored stack copy using class_1799.method_7973; an empty candidate
         * never matches.
         */
        public boolean matches(class_1799 stack) {
            if (stack.method_7960()) {
                return false;
            }
            return class_1799.method_7973(this.snapshot, stack);
        }

        /**
         * Checks only the registry id and an exact count. Example: a stored stack of 16 matches a
         * candidate of 16 with the same id, but not one of 15.
         */
        public boolean matchesFuzzy(class_1799 stack) {
            if (stack.method_7960()) {
                return false;
            }
            if (!this.itemId.equals(class_7923.field_41178.method_10221(stack.method_7909()).toString())) {
                return false;
            }
            return stack.method_7947() == this.count;
        }

        public boolean isSameItem(class_1799 stack) {
            if (stack.method_7960()) {
                return false;
            }
            return this.itemId.equals(class_7923.field_41178.method_10221(stack.method_7909()).toString());
        }

        public boolean isSameItemAndComponents(class_1799 stack) {
            if (stack.method_7960()) {
                return false;
            }
            // If the comparison throws, the method falls back to matching the registry id alone.
            try {
                return class_1799.method_31577(this.snapshot, stack);
            } catch (Throwable t) {
                return isSameItem(stack);
            }
        }

        @Override
        public String toString() {
            return "ItemStackCopy{" +
                    "itemId='" + itemId + '\'' +
                    ", count=" + count +
                    '}';
        }
    }
}
