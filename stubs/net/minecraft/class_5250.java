package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

// Stand-in for the game's MutableText: a translatable text takes its pattern from the loaded lang
// files, each %s filled by the next argument, and shows its key where there is none.
public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** The stand-in's chat shows no colours, so the text stays as it is. */
    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(literal);
        } else {
            String pattern = class_2477.method_10517().method_4679(key);
            int from = 0;
            int next = 0;
            // Only a plain %s is filled here, while the game's translations also accept positional
            // %1$s and the %% escape; here those pass through as written.
            for (int at = pattern.indexOf("%s"); at >= 0; at = pattern.indexOf("%s", from)) {
                Object arg = next < args.length ? args[next++] : "";
                out.append(pattern, from, at).append(arg instanceof class_2561 text ? text.getString() : String.valueOf(arg));
                from = at + 2;
            }
            out.append(pattern.substring(from));
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }
}
