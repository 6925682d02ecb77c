// Stand-in for the Bukkit API type org.bukkit.event.HandlerList (not Bukkit itself).
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * Unlike Bukkit, which throws IllegalStateException for a listener already registered, register
 * here simply adds duplicates.
 */
public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();

    public HandlerList() { ALL.add(this); }

    public void register(RegisteredListener listener) { listeners.add(listener); }

    public RegisteredListener[] getRegisteredListeners() {
        List<RegisteredListener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing(RegisteredListener::getPriority));
        return sorted.toArray(new RegisteredListener[0]);
    }

    public void unregister(Plugin plugin) { listeners.removeIf(l -> l.getPlugin() == plugin); }

    public static void unregisterAll() { ALL.forEach(h -> h.listeners.clear()); }

    public static void unregisterAll(Plugin plugin) { ALL.forEach(h -> h.unregister(plugin)); }
}
