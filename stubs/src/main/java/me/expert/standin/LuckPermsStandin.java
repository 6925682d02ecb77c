// Stand-in for the LuckPerms plugin (not LuckPerms itself): serves the real LuckPerms API types for prefix and suffix only.
package me.expert.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.Server;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsStandin extends JavaPlugin {
    private final Map<UUID, String> prefixes = new HashMap<>();
    private final Map<UUID, String> suffixes = new HashMap<>();

    public void setPrefix(UUID id, String prefix) { prefixes.put(id, prefix); }

    public void setSuffix(UUID id, String suffix) { suffixes.put(id, suffix); }

    @Override
    public void onEnable() {
        // Only the chain LuckPerms.getUserManager().getUser(..).getCachedData().getMetaData().getPrefix()/getSuffix() works.
        LuckPerms api = proxy(LuckPerms.class, (m, a) -> m.getName().equals("getUserManager") ? proxy(UserManager.class, (m2, a2) -> {
            if (!m2.getName().equals("getUser")) {
                return unsupported(m2);
            }
            // Any UUID or name gives a user here, a name through its offline UUID, whereas
            // LuckPerms returns null for a user it has not loaded.
            UUID id = a2[0] instanceof UUID u ? u : Server.offlineUuid(String.valueOf(a2[0]));
            return user(id);
        }) : unsupported(m));
        getServer().getServicesManager().register(LuckPerms.class, api, this, ServicePriority.Normal);
    }

    private User user(UUID id) {
        CachedMetaData meta = proxy(CachedMetaData.class, (m, a) -> switch (m.getName()) {
            case "getPrefix" -> prefixes.get(id);
            case "getSuffix" -> suffixes.get(id);
            default -> unsupported(m);
        });
        CachedDataManager data = proxy(CachedDataManager.class, (m, a) -> m.getName().equals("getMetaData") ? meta : unsupported(m));
        return proxy(User.class, (m, a) -> switch (m.getName()) {
            case "getCachedData" -> data;
            case "getUniqueId" -> id;
            default -> unsupported(m);
        });
    }

    private interface Call {
        Object call(Method method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Call call) {
        InvocationHandler handler = (self, m, a) -> switch (m.getName()) {
            case "toString" -> "LuckPerms stand-in " + type.getSimpleName();
            case "hashCode" -> System.identityHashCode(self);
            case "equals" -> self == a[0];
            default -> call.call(m, a);
        };
        return (T) Proxy.newProxyInstance(LuckPermsStandin.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    private static Object unsupported(Method m) {
        throw new UnsupportedOperationException("The LuckPerms stand-in does not serve " + m.getDeclaringClass().getSimpleName() + "." + m.getName());
    }
}
