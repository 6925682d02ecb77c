// Stand-in for the Bukkit API type org.bukkit.event.Listener (not Bukkit itself).
package org.bukkit.event;

public interface Listener {
}
