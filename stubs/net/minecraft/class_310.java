package net.minecraft;

// Stand-in for the game's MinecraftClient: the running client, its player, world, interaction manager and font.
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    /**
     * Never null here, unlike the game's interaction manager, which is null while no world is
     * joined.
     */
    public final class_636 field_1761 = new class_636();
    public final class_327 field_1772 = new class_327();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }
}
