// Stand-in for the Bukkit API type org.bukkit.inventory.EquipmentSlot (not Bukkit itself).
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD }
