package net.minecraft;

import java.util.Arrays;
import java.util.stream.Collectors;

// Stand-in for the game's ItemStack: an item, a count and its components, kept as free text (such as
// enchantments; empty for a plain item).
public final class class_1799 {
    private static final class_1792 AIR = class_1792.byId("minecraft:air");
    public static final class_1799 field_8037 = new class_1799(AIR, 0);

    private final class_1792 item;
    private int count;
    private final String components;

    public class_1799(class_1792 item, int count) {
        this(item, count, "");
    }

    /** Stand-in only: a stack with the given components. */
    public class_1799(class_1792 item, int count, String components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean method_7960() {
        return item == AIR || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public int method_7914() {
        return item.method_7882();
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count, components);
    }

    public class_1792 method_7909() {
        return method_7960() ? AIR : item;
    }

    /** The item id's path in words: minecraft:diamond_sword gives Diamond Sword. */
    public class_2561 method_7964() {
        return class_2561.method_43470(Arrays.stream(item.id.method_12832().split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }

    public static boolean method_7973(class_1799 left, class_1799 right) {
        return left.method_7947() == right.method_7947() && method_31577(left, right);
    }

    public static boolean method_31577(class_1799 left, class_1799 right) {
        if (left.method_7909() != right.method_7909()) {
            return false;
        }
        return left.method_7960() || left.components.equals(right.components);
    }

    @Override
    public String toString() {
        return item.id + " " + count + (components.isEmpty() ? "" : " " + components);
    }
}
