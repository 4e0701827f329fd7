package net.minecraft;

// Stand-in for the game's SlotActionType: PICKUP alone.
public enum class_1713 {
    field_7790
}
