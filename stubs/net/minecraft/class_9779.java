package net.minecraft;

// Stand-in for the game's RenderTickCounter.
public interface class_9779 {
}
