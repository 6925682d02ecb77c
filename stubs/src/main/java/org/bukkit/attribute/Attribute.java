// Stand-in for the Bukkit API type org.bukkit.attribute.Attribute (not Bukkit itself).
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH }
