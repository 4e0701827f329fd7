package net.minecraft;

// Stand-in for the game's ClientPlayerInteractionManager: a PICKUP click on the player's own screen,
// by the game's rules.
public class class_636 {
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 handler = player.field_7498;
        // Other action types do nothing here, while the game also handles QUICK_MOVE, SWAP, THROW
        // and the rest; no click packet is sent either.
        if (syncId != handler.field_7763 || actionType != class_1713.field_7790) {
            return;
        }
        class_1735 slot = handler.method_7611(slotId);
        class_1799 slotStack = slot.method_7677();
        class_1799 cursor = handler.method_34255();
        if (cursor.method_7960()) {
            // Left picks up the whole stack, right the larger half.
            int taken = button == 0 ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2;
            handler.method_34254(withCount(slotStack, taken));
            slot.method_7673(withCount(slotStack, slotStack.method_7947() - taken));
        } else if (slotStack.method_7960() || class_1799.method_31577(slotStack, cursor)) {
            // Left puts the whole cursor down, right one item, never past the max count.
            int room = cursor.method_7914() - slotStack.method_7947();
            int placed = Math.min(button == 0 ? cursor.method_7947() : 1, room);
            slot.method_7673(withCount(cursor, slotStack.method_7947() + placed));
            handler.method_34254(withCount(cursor, cursor.method_7947() - placed));
        } else {
            slot.method_7673(cursor);
            handler.method_34254(slotStack);
        }
    }

    private static class_1799 withCount(class_1799 stack, int count) {
        if (count <= 0) {
            return class_1799.field_8037;
        }
        class_1799 copy = stack.method_7972();
        copy.method_7939(count);
        return copy;
    }
}
