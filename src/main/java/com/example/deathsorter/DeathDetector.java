/*
 * Turns a per-tick health reading into a one-tick death signal. update compares each new reading
 * with the dead flag, so justDied is true only for the update where the reading first drops to
 * zero or below. reset puts back the starting reading of 20 and the alive state, so the next zero
 * reading fires again.
 */
package com.example.deathsorter;

import net.minecraft.class_746;

/**
 * Detects player death by monitoring health value.
 * Triggers when health transitions from > 0 to <= 0.
 */
public class DeathDetector {
    private float previousHealth;
    private float currentHealth;
    private boolean isDead;
    private boolean wasDead;
    private boolean deathJustDetected;

    public DeathDetector() {
        this.previousHealth = 20.0f;
        this.currentHealth = 20.0f;
        this.isDead = false;
        this.wasDead = false;
        this.deathJustDetected = false;
    }

    public void update(class_746 player) {
        this.previousHealth = this.currentHealth;
        this.currentHealth = player.method_6032();
        
        this.wasDead = this.isDead;
        // Cleared on every update, so callers must read justDied after update within the same tick
        // or the edge is lost.
        this.deathJustDetected = false;

        if (this.currentHealth <= 0.0f) {
            if (!this.isDead) {
                // Health just dropped to zero - death detected!
                this.isDead = true;
                this.deathJustDetected = true;
            }
        } else {
            // Alive
            this.isDead = false;
        }
    }

    public boolean isDead() {
        return isDead;
    }

    public boolean justDied() {
        return deathJustDetected;
    }

    public void reset() {
        this.previousHealth = 20.0f;
        this.currentHealth = 20.0f;
        this.isDead = false;
        this.wasDead = false;
        this.deathJustDetected = false;
    }
}
