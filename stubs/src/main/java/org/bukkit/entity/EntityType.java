// Stand-in for the Bukkit API type org.bukkit.entity.EntityType (not Bukkit itself).
package org.bukkit.entity;

public enum EntityType {
    PLAYER, TNT, TNT_MINECART, CREEPER, END_CRYSTAL, FIREBALL, WITHER, WITHER_SKULL, ENDER_DRAGON, ZOMBIE, SKELETON, SPIDER, COW, PIG,
    SHEEP, CHICKEN, VILLAGER, WOLF, ITEM, ARROW
}
