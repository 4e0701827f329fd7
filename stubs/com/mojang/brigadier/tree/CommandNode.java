package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Brigadier's CommandNode: a word of a command, what it runs, and the words after it.
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Command<S> command;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /**
     * Replaces a child of the same name, whereas Brigadier merges the two nodes' children.
     */
    public void addChild(CommandNode<S> node) {
        children.put(node.getName(), node);
    }

    public abstract String getName();
}
