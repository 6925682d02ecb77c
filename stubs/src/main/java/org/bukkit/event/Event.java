// Stand-in for the Bukkit API type org.bukkit.event.Event (not Bukkit itself).
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }

    public abstract HandlerList getHandlers();
}
