// Stand-in for the Bukkit API type org.bukkit.enchantments.Enchantment (not Bukkit itself).
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public final class Enchantment {
    /**
     * Only the fourteen enchantments declared below are registered. Any other vanilla key, for
     * example minecraft:thorns, gives null from getByKey and Registry.ENCHANTMENT, while Bukkit
     * knows them all.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    private static final Predicate<String> SWORD = n -> n.endsWith("_SWORD");
    private static final Predicate<String> WEAPON = SWORD.or(n -> n.endsWith("_AXE") && !n.endsWith("PICKAXE"));
    private static final Predicate<String> MINING = n -> n.matches(".*_(PICKAXE|AXE|SHOVEL|HOE)");
    private static final Predicate<String> ARMOUR = n -> n.matches(".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)");

    public static final Enchantment SHARPNESS = add("sharpness", 5, WEAPON);
    public static final Enchantment KNOCKBACK = add("knockback", 2, SWORD);
    public static final Enchantment FIRE_ASPECT = add("fire_aspect", 2, SWORD);
    public static final Enchantment LOOTING = add("looting", 3, SWORD);
    public static final Enchantment EFFICIENCY = add("efficiency", 5, MINING.or(n -> n.equals("SHEARS")));
    public static final Enchantment SILK_TOUCH = add("silk_touch", 1, MINING);
    public static final Enchantment FORTUNE = add("fortune", 3, MINING);
    public static final Enchantment UNBREAKING = add("unbreaking", 3, null);
    public static final Enchantment MENDING = add("mending", 1, null);
    public static final Enchantment PROTECTION = add("protection", 4, ARMOUR);
    public static final Enchantment FEATHER_FALLING = add("feather_falling", 4, n -> n.endsWith("_BOOTS"));
    public static final Enchantment RESPIRATION = add("respiration", 3, n -> n.endsWith("_HELMET"));
    public static final Enchantment POWER = add("power", 5, n -> n.equals("BOW"));
    public static final Enchantment INFINITY = add("infinity", 1, n -> n.equals("BOW"));

    private final NamespacedKey key;
    private final int maxLevel;
    private final Predicate<String> target;

    private Enchantment(NamespacedKey key, int maxLevel, Predicate<String> target) {
        this.key = key;
        this.maxLevel = maxLevel;
        this.target = target;
    }

    // A null target means any item that wears down (unbreaking, mending).
    private static Enchantment add(String name, int maxLevel, Predicate<String> target) {
        Enchantment e = new Enchantment(NamespacedKey.minecraft(name), maxLevel, target);
        BY_KEY.put(e.key, e);
        return e;
    }

    public static Enchantment getByKey(NamespacedKey key) { return key == null ? null : BY_KEY.get(key); }

    public NamespacedKey getKey() { return key; }

    public int getMaxLevel() { return maxLevel; }

    public int getStartLevel() { return 1; }

    public boolean canEnchantItem(ItemStack item) {
        return target == null ? item.getType().getMaxDurability() > 0 : target.test(item.getType().name());
    }
}
