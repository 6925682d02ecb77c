// Stand-in for the Bukkit API type org.bukkit.configuration.file.YamlConfiguration (not Bukkit itself).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";
    private static final String ITEM_TYPE = "org.bukkit.inventory.ItemStack";

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    @Override
    public String saveToString() {
        Map<String, Object> out = toPlain(this);
        return out.isEmpty() ? "" : yaml().dump(out);
    }

    private static Map<String, Object> toPlain(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        section.getKeys(false).forEach(k -> out.put(k, plain(section.get(k, null))));
        return out;
    }

    // ItemStacks are written as maps tagged like Bukkit's serialized objects.
    private static Object plain(Object v) {
        if (v instanceof ConfigurationSection c) {
            return toPlain(c);
        }
        // Only ItemStack is written in the tagged "==" form. Bukkit does the same for any
        // ConfigurationSerializable.
        if (v instanceof ItemStack item) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put(TYPE_KEY, ITEM_TYPE);
            m.putAll(item.serialize());
            return m;
        }
        if (v instanceof List<?> l) {
            return l.stream().map(YamlConfiguration::plain).toList();
        }
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(String.valueOf(k), plain(x)));
            return out;
        }
        return v;
    }

    private static Object fromPlain(Object v) {
        // Only the ItemStack tag is turned back into an object. Bukkit deserializes any registered
        // "==" type.
        if (v instanceof Map<?, ?> m && ITEM_TYPE.equals(m.get(TYPE_KEY))) {
            return ItemStack.deserialize(m);
        }
        if (v instanceof List<?> l) {
            return l.stream().map(YamlConfiguration::fromPlain).toList();
        }
        return v;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object data;
        try {
            data = yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        // The existing values are cleared before the top-level check, so a document whose top
        // level is not a map leaves this configuration empty when the exception is thrown. Bukkit
        // throws before clearing.
        map.clear();
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.", null);
        }
        if (data != null) {
            load(this, (Map<?, ?>) data);
        }
    }

    private static void load(ConfigurationSection section, Map<?, ?> data) {
        data.forEach((k, v) -> {
            String key = String.valueOf(k);
            if (v instanceof Map<?, ?> m && !ITEM_TYPE.equals(m.get(TYPE_KEY))) {
                load(section.createSection(key), m);
            } else {
                section.set(key, fromPlain(v));
            }
        });
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
