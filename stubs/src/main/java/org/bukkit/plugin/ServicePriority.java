// Stand-in for the Bukkit API type org.bukkit.plugin.ServicePriority (not Bukkit itself).
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
