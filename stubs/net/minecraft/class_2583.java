package net.minecraft;

// Stand-in for the game's Style: click and hover events; each "with" gives a new style.
public class class_2583 {
    /**
     * Holds only click and hover events, while the game's Style also keeps colour, formatting
     * flags, insertion and font.
     */
    public static final class_2583 field_24360 = new class_2583(null, null);

    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_2558 clickEvent, class_2568 hoverEvent) {
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(clickEvent, hoverEvent);
    }

    public class_2558 method_10970() {
        return clickEvent;
    }

    public class_2568 method_10969() {
        return hoverEvent;
    }
}
