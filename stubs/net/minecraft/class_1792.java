package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

// Stand-in for the game's Item, one per id: tools, weapons, armour and shields stack to 1, all else to 64.
public class class_1792 {
    private static final Map<String, class_1792> ITEMS = new HashMap<>();
    private static final Pattern SINGLE = Pattern.compile(
            ".*_(sword|axe|pickaxe|shovel|hoe|helmet|chestplate|leggings|boots)|shield|bow|crossbow|trident|mace|elytra");

    final class_2960 id;
    private final int maxCount;

    private class_1792(class_2960 id) {
        this.id = id;
        this.maxCount = SINGLE.matcher(id.method_12832()).matches() ? 1 : 64;
    }

    /** Stand-in only: the item of that id, as the registry holds it. */
    public static class_1792 byId(String id) {
        class_2960 identifier = class_2960.method_60654(id);
        return ITEMS.computeIfAbsent(identifier.toString(), key -> new class_1792(identifier));
    }

    public int method_7882() {
        return maxCount;
    }
}
