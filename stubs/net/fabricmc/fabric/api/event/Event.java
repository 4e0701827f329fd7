package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Fabric API's Event: it keeps the listeners, and invoker() calls each in the order
// they were registered.
public abstract class Event<T> {
    protected final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public abstract T invoker();

    /** Stand-in only: the start drops every listener before it loads the mod again. */
    public void clearListeners() {
        listeners.clear();
    }
}
