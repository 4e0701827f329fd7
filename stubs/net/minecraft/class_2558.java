package net.minecraft;

// Stand-in for the game's ClickEvent, with its RunCommand.
public interface class_2558 {
    record class_10609(String command) implements class_2558 {
    }
}
