// Stand-in for the Bukkit API type org.bukkit.plugin.PluginDescriptionFile (not Bukkit itself).
package org.bukkit.plugin;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;

    public PluginDescriptionFile(String name, String version, String main) {
        this(name, version, main, List.of(), Map.of());
    }

    private PluginDescriptionFile(String name, String version, String main, List<String> softDepend, Map<String, Map<String, Object>> commands) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.softDepend = softDepend;
        this.commands = commands;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Reader reader) {
        Map<String, Object> map = new Yaml().load(reader);
        // A missing name, version or main becomes the text "null" here; Bukkit throws
        // InvalidDescriptionException instead.
        this.name = String.valueOf(map.get("name"));
        this.version = String.valueOf(map.get("version"));
        this.main = String.valueOf(map.get("main"));
        this.softDepend = map.get("softdepend") instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of();
        this.commands = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> c) {
            c.forEach((k, v) -> commands.put(String.valueOf(k), v instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of()));
        }
    }

    public String getName() { return name; }

    public String getVersion() { return version; }

    public String getMain() { return main; }

    public String getFullName() { return name + " v" + version; }

    public List<String> getSoftDepend() { return softDepend; }

    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
