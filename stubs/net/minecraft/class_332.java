package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the game's DrawContext: it keeps each text drawn on the frame instead of rendering it.
public class class_332 {
    /** Stand-in only: "x y colour text" of each text drawn, in order. */
    public final List<String> drawn = new ArrayList<>();

    /** Returns the x after the text, at 6 px a character. */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        // Only the plain string is recorded, and the text's style is not applied.
        String string = text.getString();
        drawn.add(String.format("%d %d %08x %s", x, y, color, string));
        return x + 6 * string.length();
    }
}
