// Stand-in for the Bukkit API type org.bukkit.configuration.ConfigurationSection (not Bukkit itself).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String path;

    protected ConfigurationSection() {
        this.root = null;
        this.path = "";
    }

    private ConfigurationSection(ConfigurationSection parent, String key) {
        this.root = parent.getRoot();
        this.path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    private ConfigurationSection getRoot() { return root == null ? this : root; }

    // The defaults of the root (a plugin's jar config.yml), or null.
    protected ConfigurationSection defaults() { return root == null ? null : root.defaults(); }

    private Object getDefault(String key) {
        ConfigurationSection d = defaults();
        return d == null ? null : d.get(path.isEmpty() ? key : path + "." + key, null);
    }

    public Object get(String key) { return get(key, getDefault(key)); }

    public Object get(String key, Object def) {
        if (key.isEmpty()) {
            return this;
        }
        String[] parts = key.split("\\.");
        ConfigurationSection s = this;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(s.map.get(parts[i]) instanceof ConfigurationSection c)) {
                return def;
            }
            s = c;
        }
        Object v = s.map.get(parts[parts.length - 1]);
        return v == null ? def : v;
    }

    public void set(String key, Object value) {
        String[] parts = key.split("\\.");
        ConfigurationSection s = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = s.map.get(parts[i]);
            if (!(next instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                next = new ConfigurationSection(s, parts[i]);
                s.map.put(parts[i], next);
            }
            s = (ConfigurationSection) next;
        }
        String last = parts[parts.length - 1];
        if (value == null) {
            s.map.remove(last);
        } else if (value instanceof Map<?, ?> m) {
            // A Map value is turned into a nested section here. Bukkit's set stores the Map as it
            // is, and get then returns it as a Map.
            s.child(last, m);
        } else {
            s.map.put(last, value);
        }
    }

    public ConfigurationSection createSection(String key) {
        set(key, new LinkedHashMap<>());
        return (ConfigurationSection) get(key, null);
    }

    private void child(String key, Map<?, ?> values) {
        ConfigurationSection section = new ConfigurationSection(this, key);
        map.put(key, section);
        values.forEach((k, v) -> section.set(String.valueOf(k), v));
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection c) {
                c.getKeys(true).forEach(sub -> keys.add(k + "." + sub));
            }
        });
        return keys;
    }

    public String getString(String key) {
        Object def = getDefault(key);
        return getString(key, def == null ? null : def.toString());
    }

    public String getString(String key, String def) {
        Object v = get(key, def);
        return v == null ? def : v.toString();
    }

    public int getInt(String key, int def) { return get(key, def) instanceof Number n ? n.intValue() : def; }

    public long getLong(String key, long def) { return get(key, def) instanceof Number n ? n.longValue() : def; }

    public double getDouble(String key) { return getDouble(key, getDefault(key) instanceof Number n ? n.doubleValue() : 0); }

    public double getDouble(String key, double def) { return get(key, def) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String key, boolean def) { return get(key, def) instanceof Boolean b ? b : def; }

    public List<?> getList(String key) { return getList(key, getDefault(key) instanceof List<?> l ? l : null); }

    public List<?> getList(String key, List<?> def) { return get(key, def) instanceof List<?> l ? l : def; }

    public List<String> getStringList(String key) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(key);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    public ConfigurationSection getConfigurationSection(String key) {
        Object v = get(key, null);
        if (v != null) {
            return v instanceof ConfigurationSection c ? c : null;
        }
        return get(key) instanceof ConfigurationSection ? createSection(key) : null;
    }

    public ItemStack getItemStack(String key) { return getItemStack(key, getDefault(key) instanceof ItemStack i ? i : null); }

    public ItemStack getItemStack(String key, ItemStack def) { return get(key, def) instanceof ItemStack i ? i : def; }
}
