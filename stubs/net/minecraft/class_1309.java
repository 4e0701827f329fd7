package net.minecraft;

import java.util.UUID;

// Stand-in for the game's LivingEntity: its health, alive while that is above 0.
public abstract class class_1309 extends class_1297 {
    private float health;

    protected class_1309(UUID uuid, float health) {
        super(uuid);
        this.health = health;
    }

    public float method_6032() {
        return health;
    }

    /**
     * Unclamped here; the game clamps health between 0 and the maximum.
     */
    public void method_6033(float health) {
        this.health = health;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0f;
    }
}
