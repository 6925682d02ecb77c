// Stand-in for the Bukkit API type org.bukkit.plugin.RegisteredListener (not Bukkit itself).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final Class<?> eventClass;
    private final EventPriority priority;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
        this.listener = listener;
        this.method = method;
        this.eventClass = method.getParameterTypes()[0];
        this.priority = priority;
        this.plugin = plugin;
        this.ignoreCancelled = ignoreCancelled;
        method.setAccessible(true);
    }

    public Plugin getPlugin() { return plugin; }

    public EventPriority getPriority() { return priority; }

    public void callEvent(Event event) throws Throwable {
        if (!eventClass.isInstance(event) || ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) {
            return;
        }
        try {
            method.invoke(listener, event);
        } catch (InvocationTargetException e) {
            // The handler's own exception is rethrown as is; Bukkit's executor wraps it in an
            // EventException.
            throw e.getCause();
        }
    }
}
