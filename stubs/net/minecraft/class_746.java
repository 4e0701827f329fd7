package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Stand-in for the game's ClientPlayerEntity: the messages it is sent go to the chat.
public class class_746 extends class_1657 {
    /** Stand-in only: the chat, oldest line first. */
    public final List<class_2561> chat = new ArrayList<>();

    public class_746(UUID uuid) {
        super(uuid);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // Overlay messages land in the chat here too, while the game shows them above the hotbar
        // instead.
        chat.add(message);
    }
}
