// Stand-in for the Bukkit API type org.bukkit.plugin.PluginManager (not Bukkit itself).
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Plugin> plugins = new ArrayList<>();

    public void addPlugin(Plugin plugin) { plugins.add(plugin); }

    public Plugin getPlugin(String name) { return plugins.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // IllegalStateException here; Bukkit throws IllegalPluginAccessException, so a catch
            // of that type misses this one.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        // Only methods declared on the listener's own class are scanned; Bukkit also registers
        // public handlers inherited from superclasses.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            handlerList(method.getParameterTypes()[0]).register(new RegisteredListener(listener, method, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    // As in Bukkit, an event without its own HandlerList (e.g. EntityDamageByEntityEvent) uses its parent's.
    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException e) {
                // look at the parent class
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Unable to find handler list for event " + type.getName());
    }

    public void callEvent(Event event) {
        for (RegisteredListener l : event.getHandlers().getRegisteredListeners()) {
            if (!l.getPlugin().isEnabled()) {
                continue;
            }
            try {
                l.callEvent(event);
            } catch (Throwable e) {
                l.getPlugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + l.getPlugin().getDescription().getFullName(), e);
            }
        }
    }
}
