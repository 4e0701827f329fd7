package net.minecraft;

import java.util.UUID;

// Stand-in for the game's PlayerEntity: health 20, its inventory and the screen that shows it.
public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();
    public final class_1723 field_7498 = new class_1723(inventory, false, this);

    protected class_1657(UUID uuid) {
        super(uuid, 20.0f);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }
}
