package net.minecraft;

import java.util.Arrays;

// Stand-in for the game's PlayerScreenHandler: 0 crafting result and 1-4 crafting grid, 5-8 armour
// head to feet (inventory 39 to 36), 9-35 main (inventory 9-35), 36-44 hotbar (inventory 0-8), 45
// offhand (inventory 40).
public class class_1723 extends class_1703 {
    /**
     * onServer and owner are ignored here, and no recipe result is ever computed for the crafting
     * slots, unlike the game's handler.
     */
    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(0);
        class_1799[] crafting = new class_1799[5];
        Arrays.fill(crafting, class_1799.field_8037);
        class_1263 craftingInventory = new class_1263() {
            @Override
            public class_1799 method_5438(int slot) {
                return crafting[slot];
            }

            @Override
            public void method_5447(int slot, class_1799 stack) {
                crafting[slot] = stack;
            }
        };
        for (int i = 0; i < 5; i++) {
            field_7761.add(new class_1735(craftingInventory, i));
        }
        for (int i = 39; i >= 36; i--) {
            field_7761.add(new class_1735(inventory, i));
        }
        for (int i = 9; i <= 35; i++) {
            field_7761.add(new class_1735(inventory, i));
        }
        for (int i = 0; i <= 8; i++) {
            field_7761.add(new class_1735(inventory, i));
        }
        field_7761.add(new class_1735(inventory, 40));
    }
}
