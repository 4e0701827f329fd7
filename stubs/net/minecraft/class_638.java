package net.minecraft;

// Stand-in for the game's ClientWorld.
public class class_638 {
}
