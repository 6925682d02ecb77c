// Stand-in for the Bukkit API type org.bukkit.plugin.ServicesManager (not Bukkit itself).
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A concrete list-backed class here, not an interface as in Bukkit; registering or unregistering
 * fires no service events.
 */
public class ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    public void unregister(Class<?> service, Object provider) { providers.removeIf(r -> r.getService() == service && r.getProvider() == provider); }

    public void unregisterAll(Plugin plugin) { providers.removeIf(r -> r.getPlugin() == plugin); }

    // The highest priority wins; among equals the first registered.
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.stream().filter(r -> r.getService() == service)
                .max(Comparator.comparing((RegisteredServiceProvider<?> r) -> r.getPriority()).thenComparing(r -> -providers.indexOf(r)))
                .orElse(null);
    }
}
