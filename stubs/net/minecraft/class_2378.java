package net.minecraft;

// Stand-in for the game's Registry: the id of each entry.
public interface class_2378<T> {
    class_2960 method_10221(T value);
}
