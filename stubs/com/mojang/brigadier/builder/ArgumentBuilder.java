package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stand-in for Brigadier's ArgumentBuilder: the words that may follow and what the command runs.
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    /**
     * Duplicates stay in the list; Brigadier merges children with the same name.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getArguments() {
        return arguments;
    }

    public abstract CommandNode<S> build();
}
