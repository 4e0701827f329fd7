package net.minecraft;

import java.util.Arrays;

// Stand-in for the game's PlayerInventory: 41 slots, 0-8 hotbar, 9-35 main, 36-39 armour (feet to
// head), 40 offhand.
public class class_1661 implements class_1263 {
    private final class_1799[] stacks = new class_1799[41];

    public class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }
}
