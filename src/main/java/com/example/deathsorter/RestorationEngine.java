/*
 * Restores a cached inventory slot by slot through a tick-driven state machine that replays clicks
 * on the player's own screen handler. initialize loads every cached slot into a queue and starts a
 * delay countdown. tick then moves to RESTORING and runs small batches separated by randomized
 * cooldowns. For each entry, tryRestoreSlot finds the target's screen slot and the best source
 * stack elsewhere in the inventory, moveItemToSlot issues the clicks, and the target is checked
 * against the cached copy afterwards. Failed entries go back to the queue's tail, and restored
 * slots are excluded as sources through doneSlots and expectedBySlotId.
 */
package com.example.deathsorter;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public class RestorationEngine {
    /**
     * tick acts only on DELAY_COUNTDOWN and RESTORING; IDLE, WAITING_RESPAWN and COMPLETED are
     * left unchanged by it.
     */
    public enum State {
        IDLE,
        WAITING_RESPAWN,
        DELAY_COUNTDOWN,
        RESTORING,
        COMPLETED
    }

    /**
     * Pairs an inventory slot index with the cached copy wanted there; the same instance is
     * appended again when an attempt fails.
     */
    public static class RestorationEntry {
        public final int slotId;
        public final InventoryCacheManager.ItemStackCopy itemCopy;

        public RestorationEntry(int slotId, InventoryCacheManager.ItemStackCopy itemCopy) {
            this.slotId = slotId;
            this.itemCopy = itemCopy;
        }

        @Override
        public String toString() {
            return String.format("slot=%d item=%s", slotId, itemCopy.getItemId());
        }
    }

    private State state = State.IDLE;
    /**
     * Counted down only while in DELAY_COUNTDOWN.
     */
    private int ticksRemaining = 0;

    /**
     * Worked from the head; failed entries are appended, so every other entry gets a try before a
     * retry.
     */
    private final List<RestorationEntry> queue = new ArrayList<>();
    private final Set<Integer> doneSlots = new HashSet<>();
    /**
     * Kept apart from the queue so the source search can still check what a restored slot should
     * hold after its entry has left the queue.
     */
    private final Map<Integer, InventoryCacheManager.ItemStackCopy> expectedBySlotId = new HashMap<>();

    /**
     * While above zero, RESTORING ticks only count down and check for completion.
     */
    private int batchCooldownTicks = 0;
    private int cursorSourceSlot = -1;

    /**
     * Clears the per-restore collections first, so a repeated call replaces any earlier run
     * instead of adding to it.
     */
    public void initialize(Int2ObjectMap<InventoryCacheManager.ItemStackCopy> deathCache) {
        queue.clear();
        doneSlots.clear();
        cursorSourceSlot = -1;
        expectedBySlotId.clear();

        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();

        List<RestorationEntry> allEntries = new ArrayList<>();
        for (Int2ObjectMap.Entry<InventoryCacheManager.ItemStackCopy> entry : deathCache.int2ObjectEntrySet()) {
            expectedBySlotId.put(entry.getIntKey(), entry.getValue());
            allEntries.add(new RestorationEntry(entry.getIntKey(), entry.getValue()));
        }

        if (config.restoreArmorOffhandFirst) {
            // Example: cached slots 5, 38 and 40 get priorities 15, 3 and 0, so the queue order
            // becomes 40, 38, 5.
            allEntries.sort(Comparator.comparingInt(e -> getSlotPriority(e.slotId)));
        }

        queue.addAll(allEntries);

        DeathSorterClient.LOGGER.info("Restoration initialized for {} cached slots", queue.size());
        if (!queue.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (RestorationEntry e : queue) {
                sb.append(e.slotId).append('=').append(e.itemCopy.getItemId()).append(", ");
            }
            // Drops the trailing ", " left by the loop.
            if (sb.length() >= 2) sb.setLength(sb.length() - 2);
            DeathSorterClient.LOGGER.info("Cached slots (slotId=item): {}", sb);
        }

        state = State.DELAY_COUNTDOWN;
        // The configured delay is raised to at least 30 ticks; a setting of 10 still waits 30.
        ticksRemaining = Math.max(config.respawnDelayTicks, 30);
        batchCooldownTicks = 0;
    }

    /**
     * Offhand 40 ranks 0, slots 36 to 39 rank 1 to 4, slots 0 to 35 rank 10 to 45, and anything
     * else ranks 1000 plus its index, so no two slots share a rank.
     */
    private int getSlotPriority(int slot) {
        if (slot == 40) return 0;
        if (slot >= 36 && slot <= 39) return 1 + (slot - 36);
        if (slot >= 0 && slot <= 35) return 10 + slot;
        return 1000 + slot;
    }

    public void tick() {
        class_310 mcClient = DeathSorterClient.getInstance().getClient();
        class_746 player = mcClient.field_1724;
        // Without a player nothing runs, so the countdown and cooldown pause rather than advance.
        if (player == null) return;

        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();

        switch (state) {
            case DELAY_COUNTDOWN:
                ticksRemaining--;
                if (ticksRemaining <= 0) {
                    // An empty cache goes straight to COMPLETED without a RESTORING tick.
                    state = queue.isEmpty() ? State.COMPLETED : State.RESTORING;
                    if (state == State.RESTORING) {
                        DeathSorterClient.LOGGER.info("Respawn delay passed. Waiting for item pickups...");
                    }
                }
                break;

            case RESTORING:
                if (batchCooldownTicks > 0) {
                    batchCooldownTicks--;
                    if (queue.isEmpty() && cursorSourceSlot == -1) {
                        completeRestoration();
                    }
                    return;
                }

                processBatch(player);

                // Cooldown is base plus a random extra in 0..max-base, with base at least 4 and
                // max never below base. Example: min 2 and max 10 give base 4 and extra 0..6, so 4
                // to 10 ticks; min 6 and max 3 give a fixed 6.
                int base = Math.max(0, config.clickDelayMin);
                base = Math.max(base, 4);
                int max = Math.max(base, config.clickDelayMax);
                int extraMax = Math.max(0, max - base);
                batchCooldownTicks = base + ThreadLocalRandom.current().nextInt(0, extraMax + 1);

                if (queue.isEmpty() && cursorSourceSlot == -1) {
                    completeRestoration();
                }
                break;

            default:
                break;
        }
    }

    private void processBatch(class_746 player) {
        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();

        int batchSize = config.slotsPerTick;
        // Clamped to 1..4 entries per batch; a setting of 0 becomes 1 and 9 becomes 4.
        batchSize = Math.max(1, Math.min(4, batchSize));

        for (int b = 0; b < batchSize; b++) {
            if (queue.isEmpty()) break;

            RestorationEntry entry = queue.remove(0);

            // An entry whose slot is already restored and still matches is dropped without clicks;
            // if the slot has since changed, it is attempted again.
            if (doneSlots.contains(entry.slotId)) {
                class_1661 inventory = player.method_31548();
                if (matchesByConfig(entry.itemCopy, inventory.method_5438(entry.slotId), config.useFuzzyNbtMatch)) {
                    continue;
                }
            }

            boolean success = tryRestoreSlot(player, entry);

            if (success) {
                doneSlots.add(entry.slotId);
                DeathSorterClient.LOGGER.info("Restored cached slot {} ({})", entry.slotId, entry.itemCopy.getItemId());
                DeathSorterClient.getInstance().onSlotRestored(entry.itemCopy.getItemName(), entry.slotId);
            } else {
                // Re-queuing depends on the state still being RESTORING at this point.
                if (state == State.RESTORING) {
                    queue.add(entry);
                }
            }
        }
    }

    private void completeRestoration() {
        // Guard so the completion callback fires at most once per restore.
        if (state == State.COMPLETED) return;

        state = State.COMPLETED;
        DeathSorterClient.LOGGER.info("Restoration completed");
        DeathSorterClient.getInstance().onRestorationCompleted();
    }

    public void onItemPickup() {
    }

    /**
     * Checks run in order from cheapest to costliest: already correct, same item in place, screen
     * slot lookup, source search, click sequence, then verification.
     */
    private boolean tryRestoreSlot(class_746 player, RestorationEntry entry) {
        class_1703 handler = player.field_7498;
        class_1661 inventory = player.method_31548();
        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();

        int targetSlot = entry.slotId;
        class_1799 targetSlotStack = inventory.method_5438(targetSlot);
        boolean targetOccupied = !targetSlotStack.method_7960();
        boolean isOffhandTarget = (targetSlot == 40);

        if (matchesByConfig(entry.itemCopy, targetSlotStack, config.useFuzzyNbtMatch)) {
            return true;
        }

        // The same item with either a maximum stack of 1 or the cached count is accepted as
        // restored even if the full match above failed.
        if (targetOccupied && entry.itemCopy.isSameItem(targetSlotStack)) {
            if (entry.itemCopy.getMaxCount() == 1) return true;
            if (targetSlotStack.method_7947() == entry.itemCopy.getCount()) return true;
        }

        // A target holding the same item type with another count is never clicked into; the entry
        // fails and waits for a later retry.
        if (targetOccupied && entry.itemCopy.isSameItem(targetSlotStack)) {
            if (isOffhandTarget) {
                DeathSorterClient.LOGGER.info("Offhand target already has same item type, skipping. offhandItem={}, cached={}",
                    class_7923.field_41178.method_10221(targetSlotStack.method_7909()).toString(),
                    entry.itemCopy.getItemId());
            }
            return false;
        }

        int targetScreenSlot = findScreenSlotId(handler, inventory, targetSlot);
        if (targetScreenSlot == -1) {
            if (isOffhandTarget) {
                DeathSorterClient.LOGGER.warn("Offhand target screen-slot not found (targetInventorySlotId=40). offhandStack={}",
                    targetSlotStack.method_7960() ? "EMPTY" : targetSlotStack.method_7909().toString());
            }
            return false;
        }

        int fromScreenSlot = findBestMatchingScreenSlot(handler, inventory, entry.itemCopy, config.useFuzzyNbtMatch, targetSlot);
        if (fromScreenSlot == -1) {
            if (isOffhandTarget) {
                DeathSorterClient.LOGGER.warn("Offhand source match not found for cached={}", entry.itemCopy.getItemId());
            }
            return false;
        }

        // Guards against a source and target that resolve to the same screen slot, where the
        // clicks would only pick up and put back.
        if (fromScreenSlot == targetScreenSlot) {
            if (isOffhandTarget) {
                DeathSorterClient.LOGGER.info("Offhand source picked is same as target screen slot; cannot restore");
            }
            return false;
        }

        int desiredCount = entry.itemCopy.getCount();
        boolean moved = moveItemToSlot(player, fromScreenSlot, targetScreenSlot, desiredCount, targetOccupied);
        if (!moved) {
            if (isOffhandTarget) {
                DeathSorterClient.LOGGER.warn("Offhand move failed. fromScreenSlot={}, toScreenSlot={}", fromScreenSlot, targetScreenSlot);
            }
            return false;
        }

        // Reads the target back after the clicks; if it does not match, the entry is re-queued.
        class_1799 afterTarget = handler.method_7611(targetScreenSlot).method_7677();
        boolean ok = matchesByConfig(entry.itemCopy, afterTarget, config.useFuzzyNbtMatch);
        if (isOffhandTarget && !ok) {
            DeathSorterClient.LOGGER.warn("Offhand verification failed. afterTarget={}, cached={}",
                afterTarget.method_7960() ? "EMPTY" : afterTarget.method_7909().toString(),
                entry.itemCopy.getItemId());
        }
        return ok;
    }

    private boolean matchesByConfig(InventoryCacheManager.ItemStackCopy itemCopy, class_1799 stack, boolean fuzzy) {
        // In fuzzy mode either comparison may succeed; otherwise only the full match counts.
        if (fuzzy) return itemCopy.matches(stack) || itemCopy.matchesFuzzy(stack);
        return itemCopy.matches(stack);
    }

    /**
     * Scans only screen slots backed by this inventory, skipping the target and restored slots
     * that still hold their expected item so they are not pulled back out. Sources with fewer
     * items than wanted are skipped, so one restore never combines several smaller stacks.
     */
    private int findBestMatchingScreenSlot(class_1703 handler, class_1661 inventory,
                                           InventoryCacheManager.ItemStackCopy itemCopy, boolean fuzzyMatch, int targetSlot) {
        int bestScreenSlot = -1;
        int bestScore = Integer.MIN_VALUE;
        int desiredCount = itemCopy.getCount();

        for (int screenId = 0; screenId < handler.field_7761.size(); screenId++) {
            class_1735 slot = handler.field_7761.get(screenId);
            if (slot == null || slot.field_7871 != inventory) continue;

            int invSlotId = slot.method_34266();
            if (invSlotId == targetSlot) continue;

            // Skip slots that were already restored and still hold their expected item
            if (doneSlots.contains(invSlotId)) {
                InventoryCacheManager.ItemStackCopy expected = expectedBySlotId.get(invSlotId);
                if (expected != null) {
                    class_1799 expectedNow = slot.method_7677();
                    if (matchesByConfig(expected, expectedNow, fuzzyMatch)) continue;
                }
            }

            class_1799 stack = slot.method_7677();
            if (stack.method_7960()) continue;

            boolean itemOk = fuzzyMatch ? itemCopy.isSameItem(stack) : itemCopy.isSameItemAndComponents(stack);
            if (!itemOk) continue;
            if (stack.method_7947() < desiredCount) continue;

            boolean exact = itemCopy.matches(stack);
            int diff = stack.method_7947() - desiredCount;
            // Exact matches score 1,010,000 plus a surplus bonus and others 10,000 plus it, so any
            // exact match wins. The bonus falls by 50 per spare item: 20 held and 16 wanted gives
            // 1,014,800. From 100 spare on the bonus is 0, and ties keep the earlier screen slot.
            int score = (exact ? 1_000_000 : 10_000) + (5000 - Math.min(5000, diff * 50));
            if (exact) score += 10_000;

            if (score > bestScore) {
                bestScore = score;
                bestScreenSlot = screenId;
            }
        }

        return bestScreenSlot;
    }

    private boolean moveItemToSlot(class_746 player, int fromSlot, int toSlot, int desiredCount, boolean targetOccupied) {
        class_310 client = class_310.method_1551();
        // Returns false when the client object that sends the clicks is absent.
        if (client.field_1761 == null) return false;

        class_1703 handler = player.field_7498;
        int syncId = handler.field_7763;

        try {
            class_1799 fromStack = handler.method_7611(fromSlot).method_7677();
            if (fromStack.method_7960()) return false;
            if (fromStack.method_7947() < desiredCount) return false;

            // With an exact count, the whole stack is picked up and dropped on the target; if the
            // target held something, the third click puts what the cursor now carries into the
            // emptied source slot.
            if (fromStack.method_7947() == desiredCount) {
                client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                client.field_1761.method_2906(syncId, toSlot, 0, class_1713.field_7790, player);

                if (targetOccupied) {
                    client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                }
                return true;
            }

            // A partial amount onto an occupied target is not attempted; that path ends at the
            // final return false.
            if (!targetOccupied) {
                int remaining = desiredCount;
                int maxSingleClicks = 8;

                while (remaining > 0) {
                    // The source is re-read on every pass because each click changes it.
                    fromStack = handler.method_7611(fromSlot).method_7677();
                    if (fromStack.method_7960()) return false;

                    final int fromCount = fromStack.method_7947();
                    if (fromCount < remaining) return false;

                    if (fromCount == remaining) {
                        client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                        client.field_1761.method_2906(syncId, toSlot, 0, class_1713.field_7790, player);
                        return true;
                    }

                    // Example: 20 held and 15 wanted gives half 10; 10 are placed and 5 remain.
                    // The next pass has 10 held and half 5, so 5 are placed and the loop ends with
                    // success.
                    int half = fromCount / 2;
                    if (remaining >= half && half > 0) {
                        // Right-click splits the source stack, then drop the picked-up part on the target
                        int beforeTarget = handler.method_7611(toSlot).method_7677().method_7947();
                        client.field_1761.method_2906(syncId, fromSlot, 1, class_1713.field_7790, player);
                        // Right-click takes the larger half of an odd stack, so when only the smaller
                        // half is wanted, one item goes back. Example: 21 held and 10 wanted.
                        if (fromCount - half > remaining) {
                            client.field_1761.method_2906(syncId, fromSlot, 1, class_1713.field_7790, player);
                        }
                        client.field_1761.method_2906(syncId, toSlot, 0, class_1713.field_7790, player);
                        int afterTarget = handler.method_7611(toSlot).method_7677().method_7947();
                        // The placed amount is measured from the target's count rather than
                        // assumed; nothing placed aborts the move.
                        int placed = afterTarget - beforeTarget;
                        if (placed <= 0) {
                            return false;
                        }
                        remaining -= placed;
                        continue;
                    }

                    // Example: 30 held and 3 wanted gives half 15, so the stack is taken, three
                    // single right-clicks place one item each, and the rest goes back to the
                    // source.
                    if (remaining <= maxSingleClicks) {
                        // Pick up the whole stack, place items one by one, then put the rest back
                        client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                        for (int i = 0; i < remaining; i++) {
                            client.field_1761.method_2906(syncId, toSlot, 1, class_1713.field_7790, player);
                        }
                        client.field_1761.method_2906(syncId, fromSlot, 0, class_1713.field_7790, player);
                        return true;
                    }

                    // Reached when the wanted amount is under half yet over 8, such as 40 held and
                    // 12 wanted.
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            // Any exception fails only this attempt; the entry is re-queued and retried later.
            DeathSorterClient.LOGGER.warn("Failed moving stack {} -> {}", fromSlot, toSlot, e);
            return false;
        }

        return false;
    }

    /**
     * Maps an inventory slot index to its index in the handler's slot list, or returns -1.
     */
    private int findScreenSlotId(class_1703 handler, class_1661 inventory, int targetInventorySlotId) {
        for (int screenId = 0; screenId < handler.field_7761.size(); screenId++) {
            class_1735 slot = handler.field_7761.get(screenId);
            if (slot == null) continue;
            if (slot.field_7871 != inventory) continue;
            if (slot.method_34266() == targetInventorySlotId) {
                return screenId;
            }
        }

        // For the offhand only, two fallbacks follow: a slot whose stack compares equal to the
        // current offhand stack, then screen index 45 if it exists and belongs to this inventory.
        if (targetInventorySlotId == 40) {
            class_1799 invOffhand = inventory.method_5438(40);
            if (!invOffhand.method_7960()) {
                for (int screenId = 0; screenId < handler.field_7761.size(); screenId++) {
                    class_1735 slot = handler.field_7761.get(screenId);
                    if (slot == null) continue;
                    if (slot.field_7871 != inventory) continue;
                    if (class_1799.method_7973(invOffhand, slot.method_7677())) {
                        return screenId;
                    }
                }
            }

            int commonOffhandScreenSlot = 45;
            if (handler.field_7761.size() > commonOffhandScreenSlot) {
                class_1735 slot = handler.field_7761.get(commonOffhandScreenSlot);
                if (slot != null && slot.field_7871 == inventory) {
                    return commonOffhandScreenSlot;
                }
            }
        }

        return -1;
    }

    /**
     * expectedBySlotId is not cleared here; the next initialize clears it before refilling.
     */
    public void reset() {
        state = State.IDLE;
        ticksRemaining = 0;
        queue.clear();
        doneSlots.clear();
        batchCooldownTicks = 0;
        cursorSourceSlot = -1;
    }

    /**
     * Only sets the state; tick does nothing in it, and initialize later switches to
     * DELAY_COUNTDOWN.
     */
    public void waitForRespawn() {
        state = State.WAITING_RESPAWN;
    }

    public State getState() {
        return state;
    }

    public int remainingSlots() {
        return queue.size();
    }

    public int completedSlots() {
        return doneSlots.size();
    }

    /**
     * Cached slot ids are unique and an entry moves into doneSlots only on success, so during a
     * restore this sum stays equal to the number of cached slots.
     */
    public int totalSlots() {
        return doneSlots.size() + queue.size();
    }

    public int getDelayTicksRemaining() {
        if (state == State.DELAY_COUNTDOWN) {
            // Clamped at zero, and zero in every other state.
            return Math.max(0, ticksRemaining);
        }
        return 0;
    }
}
