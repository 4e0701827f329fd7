package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the game's Language: the en_us texts of the loaded mods, by key.
public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();
    private final Map<String, String> translations = new HashMap<>();

    public static class_2477 method_10517() {
        return INSTANCE;
    }

    public String method_4679(String key) {
        return translations.getOrDefault(key, key);
    }

    /** Stand-in only: the start adds each mod's lang file. */
    public void load(Map<String, String> entries) {
        translations.putAll(entries);
    }
}
