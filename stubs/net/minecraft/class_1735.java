package net.minecraft;

// Stand-in for the game's Slot: one slot of an inventory, as a screen shows it.
public class class_1735 {
    public final class_1263 field_7871;
    private final int index;

    public class_1735(class_1263 inventory, int index) {
        this.field_7871 = inventory;
        this.index = index;
    }

    public int method_34266() {
        return index;
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    public void method_7673(class_1799 stack) {
        field_7871.method_5447(index, stack);
    }
}
