package net.minecraft;

// Stand-in for the game's Identifier: namespace:path, minecraft when no namespace is given.
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // No character check is made here, so an invalid namespace or path is kept, while the
        // game's Identifier rejects it with an exception.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
