/*
 * Draws a three-line restoration status overlay each frame. Constructing the object registers the
 * render callback. Drawing happens only while a player is present and passes the method_5805
 * check, the mod instance exists and the engine is not IDLE. The overlay shows a title, the engine
 * state in a state-specific colour, and the number of remaining slots.
 */
package com.example.deathsorter;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * HUD display for showing restoration progress.
 */
public class DeathSorterHud {

    private static final int TEXT_COLOR_WHITE = 0xFFFFFFFF;
    private static final int TEXT_COLOR_GREEN = 0xFF00FF00;
    private static final int TEXT_COLOR_RED = 0xFFFF0000;
    private static final int TEXT_COLOR_YELLOW = 0xFFFFFF00;

    public DeathSorterHud() {
        // Each construction adds another callback, so creating a second instance would draw the
        // overlay twice.
        HudRenderCallback.EVENT.register(this::render);
    }

    private void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || !client.field_1724.method_5805()) {
            return;
        }

        DeathSorterClient mod = DeathSorterClient.getInstance();
        // Covers a frame rendered before DeathSorterClient has been constructed.
        if (mod == null) {
            return;
        }
        RestorationEngine.State state = mod.getRestorationEngine().getState();
        
        if (state == RestorationEngine.State.IDLE) {
            return; // Don't show anything when idle
        }

        int x = 10;
        int y = 10;

        // Display title
        class_2561 title = class_2561.method_43470("Death Sorter");
        context.method_51439(client.field_1772, title, x, y, TEXT_COLOR_WHITE, true);
        // Each line steps down 10 pixels: title at y=10, state at 20, slot count at 30, all at
        // x=10.
        y += 10;

        // Display state
        class_2561 statusText = getStatusText(state);
        context.method_51439(client.field_1772, statusText, x, y, getStatusColor(state), true);
        y += 10;

        // Display progress
        int remaining = mod.getRestorationEngine().remainingSlots();
        class_2561 progressText = class_2561.method_43470("Slots: " + remaining);
        context.method_51439(client.field_1772, progressText, x, y, TEXT_COLOR_WHITE, true);
    }

    private class_2561 getStatusText(RestorationEngine.State state) {
        // A switch expression over the enum with no default must cover every constant, so adding a
        // state to RestorationEngine.State fails to compile until this switch and getStatusColor
        // handle it.
        return switch (state) {
            case IDLE -> class_2561.method_43470("Status: Ready");
            case WAITING_RESPAWN -> class_2561.method_43470("Status: Waiting Respawn");
            case DELAY_COUNTDOWN -> class_2561.method_43470("Status: Delay after respawn");
            case RESTORING -> class_2561.method_43470("Status: Restoring picked items");
            case COMPLETED -> class_2561.method_43470("Status: Completed!");
        };
    }

    private int getStatusColor(RestorationEngine.State state) {
        return switch (state) {
            case IDLE -> TEXT_COLOR_WHITE;
            case WAITING_RESPAWN, DELAY_COUNTDOWN -> TEXT_COLOR_YELLOW;
            case RESTORING -> TEXT_COLOR_WHITE;
            case COMPLETED -> TEXT_COLOR_GREEN;
        };
    }
}
