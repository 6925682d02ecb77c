// Stand-in for the Bukkit API type org.bukkit.GameMode (not Bukkit itself).
package org.bukkit;

public enum GameMode { CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR }
