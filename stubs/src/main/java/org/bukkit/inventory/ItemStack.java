// Stand-in for the Bukkit API type org.bukkit.inventory.ItemStack (not Bukkit itself).
package org.bukkit.inventory;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import me.expert.standin.Meta;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.Yaml;

public class ItemStack implements Cloneable {
    private static final String MAGIC = "standin-item:";
    private final Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public ItemMeta getItemMeta() { return type.isAir() ? null : meta == null ? new Meta() : meta.clone(); }

    public boolean hasItemMeta() { return meta != null; }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : (Meta) itemMeta.clone();
        if (meta != null && meta.isEmpty()) {
            meta = null;
        }
        // Always true here; Bukkit returns false when the meta does not fit the material.
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        Meta m = meta == null ? new Meta() : meta;
        m.addEnchant(ench, level, true);
        meta = m;
    }

    public boolean isSimilar(ItemStack o) { return o != null && (o == this || type == o.type && Objects.equals(meta, o.meta)); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && amount == s.amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.meta = meta == null ? null : meta.clone();
        return c;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) {
            map.put("amount", amount);
        }
        if (meta != null) {
            map.put("meta", meta.toMap());
        }
        return map;
    }

    public static ItemStack deserialize(Map<?, ?> map) {
        ItemStack item = new ItemStack(Material.valueOf(map.get("type").toString()), map.get("amount") instanceof Number n ? n.intValue() : 1);
        if (map.get("meta") instanceof Map<?, ?> m) {
            item.setItemMeta(Meta.fromMap(m));
        }
        return item;
    }

    public byte[] serializeAsBytes() {
        if (type.isAir() || amount <= 0) {
            throw new IllegalArgumentException("Cannot serialize empty ItemStack");
        }
        // Paper writes versioned binary NBT; this stub writes a text prefix plus the YAML of
        // serialize() instead.
        return (MAGIC + new Yaml().dump(serialize())).getBytes(StandardCharsets.UTF_8);
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (!text.startsWith(MAGIC)) {
            throw new IllegalArgumentException("Not a serialized ItemStack");
        }
        return deserialize(new Yaml().load(text.substring(MAGIC.length())));
    }
}
