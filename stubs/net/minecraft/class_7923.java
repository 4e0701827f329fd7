package net.minecraft;

// Stand-in for the game's Registries: the item registry names each item by the id it was made with.
public class class_7923 {
    public static final class_7922<class_1792> field_41178 = item -> item.id;
}
