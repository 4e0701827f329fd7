package net.minecraft;

// Stand-in for the game's Formatting: the two colours the mod uses, GREEN and RED.
public enum class_124 {
    field_1060,
    field_1061
}
