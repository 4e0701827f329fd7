package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

// Stand-in for the game's ClientPlayNetworkHandler: the respawn packet alone.
public class class_634 {
    /** Stand-in only: the handlers that mixins inject at the TAIL of method_11117; the start fills it. */
    public final List<Consumer<class_2724>> respawnTail = new ArrayList<>();
    private final class_310 client;

    public class_634(class_310 client) {
        this.client = client;
    }

    /** The player is alive again, with full health. */
    public void method_11117(class_2724 packet) {
        // The game makes a new player entity on respawn, while here the same one just gets full
        // health back.
        client.field_1724.method_6033(20.0f);
        respawnTail.forEach(handler -> handler.accept(packet));
    }
}
