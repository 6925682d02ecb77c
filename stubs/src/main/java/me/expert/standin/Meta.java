// Stand-in for Bukkit's item meta implementation behind org.bukkit.inventory.meta.ItemMeta (not Bukkit itself).
package me.expert.standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;

/**
 * Only display name, lore, enchantments, item flags and damage are kept. Bukkit's item meta also
 * carries such things as unbreakability, custom model data, attribute modifiers and a persistent
 * data container.
 */
public class Meta implements Damageable {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private Component name;
    private List<Component> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private int damage;

    @Override
    public boolean hasDisplayName() { return name != null; }

    @Override
    public Component displayName() { return name; }

    @Override
    public String getDisplayName() { return name == null ? "" : LEGACY.serialize(name); }

    @Override
    public void setDisplayName(String s) { name = s == null ? null : LEGACY.deserialize(s); }

    @Override
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }

    @Override
    public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore.stream().map(LEGACY::serialize).toList()); }

    @Override
    public void setLore(List<String> lines) { lore = lines == null ? null : new ArrayList<>(lines.stream().map(l -> (Component) LEGACY.deserialize(l)).toList()); }

    @Override
    public void addItemFlags(ItemFlag... f) { flags.addAll(List.of(f)); }

    @Override
    public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags); }

    @Override
    public boolean hasEnchants() { return !enchants.isEmpty(); }

    @Override
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        return !Objects.equals(enchants.put(ench, level), level);
    }

    @Override
    public boolean hasDamage() { return damage > 0; }

    @Override
    public int getDamage() { return damage; }

    @Override
    public void setDamage(int damage) { this.damage = damage; }

    public boolean isEmpty() { return name == null && lore == null && enchants.isEmpty() && flags.isEmpty() && damage == 0; }

    @Override
    @SuppressWarnings("unchecked")
    public Meta clone() {
        try {
            Meta m = (Meta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.enchants = (LinkedHashMap<Enchantment, Integer>) enchants.clone();
            m.flags = EnumSet.copyOf(flags);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Meta m && Objects.equals(name, m.name) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants)
                && flags.equals(m.flags) && damage == m.damage;
    }

    @Override
    public int hashCode() { return Objects.hash(name, lore, enchants, flags, damage); }

    // Plain map form, used in YAML files and in ItemStack bytes; texts are kept as MiniMessage.
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        MiniMessage mm = MiniMessage.miniMessage();
        if (name != null) {
            map.put("display-name", mm.serialize(name));
        }
        if (lore != null) {
            map.put("lore", lore.stream().map(mm::serialize).toList());
        }
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<>();
            enchants.forEach((k, v) -> e.put(k.getKey().toString(), v));
            map.put("enchants", e);
        }
        if (!flags.isEmpty()) {
            map.put("flags", flags.stream().map(Enum::name).toList());
        }
        if (damage != 0) {
            map.put("damage", damage);
        }
        return map;
    }

    public static Meta fromMap(Map<?, ?> map) {
        Meta m = new Meta();
        MiniMessage mm = MiniMessage.miniMessage();
        if (map.get("display-name") != null) {
            m.name = mm.deserialize(map.get("display-name").toString());
        }
        if (map.get("lore") instanceof List<?> l) {
            m.lore = new ArrayList<>(l.stream().map(s -> mm.deserialize(s.toString())).toList());
        }
        if (map.get("enchants") instanceof Map<?, ?> e) {
            e.forEach((k, v) -> {
                String[] key = k.toString().split(":", 2);
                Enchantment ench = Enchantment.getByKey(new NamespacedKey(key[0], key[1]));
                if (ench != null) {
                    m.enchants.put(ench, ((Number) v).intValue());
                }
            });
        }
        if (map.get("flags") instanceof List<?> f) {
            f.forEach(s -> m.flags.add(ItemFlag.valueOf(s.toString())));
        }
        if (map.get("damage") instanceof Number d) {
            m.damage = d.intValue();
        }
        return m;
    }
}
