package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

// Stand-in for Brigadier's CommandDispatcher: runs the command that the words of the input name.
public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Matches only whitespace-split literal words, unlike Brigadier, which also parses argument
     * nodes and reports the failing cursor position.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : input.trim().split("\\s+")) {
            node = node.getChild(word);
            if (node == null) {
                throw new CommandSyntaxException(() -> "Unknown command: " + input);
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(() -> "Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
