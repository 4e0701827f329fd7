package net.minecraft;

// Stand-in for the game's ScreenHandler: the screen's slots, its sync id and the stack on the cursor.
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    public class_1799 method_34255() {
        return cursorStack;
    }

    public void method_34254(class_1799 stack) {
        cursorStack = stack;
    }
}
