package net.minecraft;

import java.util.UUID;

// Stand-in for the game's Entity: its id, and alive unless a subclass says otherwise.
public abstract class class_1297 {
    private final UUID uuid;

    protected class_1297(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    /**
     * Always true here; the game's check is whether the entity was removed.
     */
    public boolean method_5805() {
        return true;
    }
}
