package net.minecraft;

// Stand-in for the game's TextRenderer.
public class class_327 {
}
