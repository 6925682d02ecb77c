// Stand-in server (not Paper): loads plugins the way Paper does and acts out console lines as players.
package me.expert.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandinServer {
    private static final Pattern PLAYER_LINE = Pattern.compile("^(\\w+): (.*)$");
    private final File dir;
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private LuckPermsStandin luckPerms;

    public StandinServer(File dir, boolean vault, boolean luckPerms) {
        this.dir = dir;
        this.server = new Server(dir);
        Bukkit.setServer(server);
        // Listeners of an earlier server in this JVM that was never stopped must not hear this one's events.
        HandlerList.unregisterAll();
        if (vault) {
            // The Vault entry is an empty plugin that registers no economy, permission or chat
            // service, unlike Vault, which provides these for the plugins it hooks.
            register(new JavaPlugin() {
            }, new PluginDescriptionFile("Vault", "1.7.3-standin", JavaPlugin.class.getName()), getClass().getClassLoader());
        }
        if (luckPerms) {
            this.luckPerms = new LuckPermsStandin();
            register(this.luckPerms, new PluginDescriptionFile("LuckPerms", "5.4-standin", LuckPermsStandin.class.getName()), getClass().getClassLoader());
        }
    }

    public Server getServer() { return server; }

    public void loadPlugin(File jar) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandinServer.class.getClassLoader());
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) {
                throw new IllegalArgumentException(jar + " has no plugin.yml");
            }
            load(yml, loader);
        } catch (Exception e) {
            server.getLogger().log(Level.SEVERE, "Could not load '" + jar + "'", e);
        }
    }

    // For tests: the plugin's classes and plugin.yml are on the class path.
    public void loadPluginFromClasspath() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            load(loader.getResource("plugin.yml"), loader);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the plugin from the class path", e);
        }
    }

    private void load(URL yml, ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStreamReader reader = new InputStreamReader(yml.openStream(), StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(reader);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        register(plugin, description, loader);
    }

    private void register(JavaPlugin plugin, PluginDescriptionFile d, ClassLoader loader) {
        plugin.init(server, d, new File(dir, "plugins/" + d.getName()), loader);
        d.getCommands().forEach((name, c) -> {
            Object a = c.get("aliases");
            List<String> aliases = a instanceof List<?> l ? l.stream().map(String::valueOf).toList() : a == null ? List.of() : List.of(a.toString());
            PluginCommand command = new PluginCommand(String.valueOf(c.getOrDefault("usage", "/" + name)), (String) c.get("permission"), plugin);
            server.addCommand(name, command);
            server.addCommand(d.getName() + ":" + name, command);
            aliases.forEach(alias -> {
                server.addCommand(alias, command);
                server.addCommand(d.getName() + ":" + alias, command);
            });
        });
        server.getPluginManager().addPlugin(plugin);
        plugins.add(plugin);
        plugin.getLogger().info("Loading " + d.getFullName());
        // onLoad runs as each plugin is registered, so it can run before later jars are loaded,
        // whereas Paper loads every plugin before calling any onLoad.
        plugin.onLoad();
    }

    // Enables each plugin after the plugins it soft-depends on.
    public void enablePlugins() {
        List<JavaPlugin> left = new ArrayList<>(plugins);
        while (!left.isEmpty()) {
            // Only softdepend orders the plugins: one waits while a plugin it names is still left,
            // and on a cycle the first one left goes ahead. Paper also orders by depend and
            // loadbefore and skips a plugin whose hard dependency is missing.
            JavaPlugin next = left.stream().filter(p -> p.getDescription().getSoftDepend().stream()
                    .noneMatch(dep -> left.stream().anyMatch(o -> o != p && o.getName().equalsIgnoreCase(dep)))).findFirst().orElse(left.get(0));
            left.remove(next);
            next.getLogger().info("Enabling " + next.getDescription().getFullName());
            try {
                next.setEnabled(true);
            } catch (Throwable e) {
                next.getLogger().log(Level.SEVERE, "Error occurred while enabling " + next.getDescription().getFullName() + " (Is it up to date?)", e);
                disable(next);
            }
        }
    }

    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = plugins.get(i);
            if (plugin.isEnabled()) {
                plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
                disable(plugin);
            }
        }
    }

    private void disable(JavaPlugin plugin) {
        try {
            plugin.setEnabled(false);
        } catch (Throwable e) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), e);
        }
        HandlerList.unregisterAll(plugin);
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
    }

    // One console line, then its tick (`tick N` runs N ticks instead); returns every line printed meanwhile.
    public List<String> run(String line) {
        Text.takeCaptured();
        String[] a = line.trim().split("\\s+");
        try {
            // Only leading blanks go, so a prefix or suffix may end in a space.
            execute(line.stripLeading(), a);
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
            say("Could not run '" + line.trim() + "': " + e.getMessage());
        } catch (Throwable e) {
            say("Could not run '" + line.trim() + "':");
            Text.printTrace(e);
        }
        // Time passes only here, one tick after each line or N after tick N, not twenty ticks a
        // second as on Paper.
        int ticks = a[0].equals("tick") ? (a.length > 1 ? Integer.parseInt(a[1]) : 1) : 1;
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
        return Text.takeCaptured();
    }

    private static void say(String text) { Text.print("Server", text); }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) {
            throw new IllegalArgumentException("No player " + name + " online.");
        }
        return p;
    }

    private static int num(String s) { return Integer.parseInt(s); }

    private static String rest(String line, int words) { return line.split("\\s+", words + 1).length > words ? line.split("\\s+", words + 1)[words] : ""; }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private static boolean report(Event event) {
        boolean cancelled = ((Cancellable) event).isCancelled();
        say(event.getEventName() + ": " + (cancelled ? "cancelled" : "not cancelled"));
        return cancelled;
    }

    private void execute(String line, String[] a) throws Exception {
        if (line.isBlank() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        Matcher m = PLAYER_LINE.matcher(line);
        if (m.matches()) {
            Player p = player(m.group(1));
            String text = m.group(2);
            if (text.startsWith("/")) {
                PlayerCommandPreprocessEvent e = call(new PlayerCommandPreprocessEvent(p, text));
                if (!e.isCancelled()) {
                    server.dispatchCommand(p, e.getMessage().substring(1));
                }
            } else {
                chat(p, text);
            }
            return;
        }
        World world = server.getWorlds().get(0);
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 ? a[2] : "127.0.0.1");
            case "quit" -> server.quit(player(a[1]));
            case "op" -> {
                server.setOp(server.getOfflinePlayer(a[1]).getUniqueId(), true);
                say("Made " + a[1] + " a server operator");
            }
            case "perm" -> player(a[1]).setPermission(a[2], Boolean.parseBoolean(a[3]));
            case "give" -> give(player(a[1]), a);
            case "click" -> click(player(a[1]), num(a[2]), a.length > 3 ? a[3] : "left");
            case "drag" -> drag(player(a[1]), Arrays.stream(a, 2, a.length).map(Integer::valueOf).distinct().toList());
            case "close" -> player(a[1]).closeInventory();
            case "move" -> {
                Player p = player(a[1]);
                Location from = p.getLocation();
                World w = a.length > 5 ? server.getOrCreateWorld(a[5]) : p.getWorld();
                PlayerMoveEvent e = call(new PlayerMoveEvent(p, from, new Location(w, Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        Double.parseDouble(a[4]), from.getYaw(), from.getPitch())));
                if (!e.isCancelled()) {
                    p.moveTo(e.getTo());
                }
            }
            case "sneak" -> player(a[1]).setSneaking(a[2].equals("on"));
            case "interact" -> call(new PlayerInteractEntityEvent(player(a[1]), player(a[2]), EquipmentSlot.HAND));
            case "sign" -> sign(player(a[1]), num(a[2]), num(a[3]), num(a[4]), rest(line, 5));
            case "use" -> {
                Player p = player(a[1]);
                call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getWorld().getBlockAt(num(a[2]), num(a[3]), num(a[4]))));
            }
            case "place" -> place(player(a[1]), Material.matchMaterial(a[2]), num(a[3]), num(a[4]), num(a[5]));
            case "break" -> {
                Player p = player(a[1]);
                Block b = p.getWorld().getBlockAt(num(a[2]), num(a[3]), num(a[4]));
                if (!report(call(new BlockBreakEvent(b, p)))) {
                    // The block only turns to air, with no drops or experience as Paper would
                    // give.
                    b.setType(Material.AIR);
                }
            }
            case "damage" -> damage(call(new EntityDamageEvent(player(a[1]), EntityDamageEvent.DamageCause.valueOf(a[2].toUpperCase()),
                    a.length > 3 ? Double.parseDouble(a[3]) : 1)));
            case "hit" -> damage(call(new EntityDamageByEntityEvent(player(a[1]), player(a[2]), EntityDamageEvent.DamageCause.ENTITY_ATTACK,
                    a.length > 3 ? Double.parseDouble(a[3]) : 1)));
            case "ignite" -> {
                Block b = world.getBlockAt(num(a[1]), num(a[2]), num(a[3]));
                if (!report(call(new BlockIgniteEvent(b, BlockIgniteEvent.IgniteCause.valueOf(a[4].toUpperCase()))))) {
                    b.setType(Material.FIRE);
                }
            }
            case "spread" -> {
                // The block at x y z becomes the source; it spreads to the block at x+1 y z.
                Block source = world.getBlockAt(num(a[1]), num(a[2]), num(a[3]));
                source.setType(Material.matchMaterial(a[4]));
                Block target = world.getBlockAt(num(a[1]) + 1, num(a[2]), num(a[3]));
                BlockState state = target.getState();
                state.setType(source.getType());
                if (!report(call(new BlockSpreadEvent(target, source)))) {
                    state.update();
                }
            }
            case "explode" -> {
                Entity entity = new Entity(EntityType.valueOf(a[1].toUpperCase()), UUID.randomUUID(), a[1], world.getSpawnLocation());
                if (!report(call(new ExplosionPrimeEvent(entity)))) {
                    // The explosion is only reported; no block is destroyed and no entity is
                    // harmed.
                    report(call(new EntityExplodeEvent(entity)));
                }
            }
            case "prefix", "suffix" -> {
                if (luckPerms == null) {
                    throw new IllegalStateException("The LuckPerms stand-in is not running (start with --luckperms).");
                }
                UUID id = server.getOfflinePlayer(a[1]).getUniqueId();
                if (a[0].equals("prefix")) {
                    luckPerms.setPrefix(id, rest(line, 2));
                } else {
                    luckPerms.setSuffix(id, rest(line, 2));
                }
            }
            case "tick" -> {
                // the ticks run in run()
            }
            case "show" -> {
                if (a[1].equals("world")) {
                    server.getWorlds().forEach(w -> say("world " + w.getName() + ": time " + w.getTime() + ", storm " + w.hasStorm() + ", thunder "
                            + w.isThundering() + ", spawn " + loc(w.getSpawnLocation()) + ", dropped items "
                            + w.getDrops().stream().map(d -> item(d.getItemStack())).toList()));
                } else {
                    show(player(a[1]));
                }
            }
            case "stop" -> stop();
            default -> say("Unknown line: " + line);
        }
    }

    private void join(String name, String address) throws IOException {
        if (server.getPlayerExact(name) != null) {
            say(name + " is already online.");
            return;
        }
        InetAddress ip = InetAddress.getByName(address);
        AsyncPlayerPreLoginEvent pre = call(new AsyncPlayerPreLoginEvent(name, ip, Server.offlineUuid(name)));
        String refused = null;
        if (pre.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            refused = Text.plain(pre.kickMessage());
        } else if (server.getBanList(BanList.Type.NAME).isBanned(name)) {
            refused = banText("You are banned from this server.", server.getBanList(BanList.Type.NAME).getBanEntry(name));
        } else if (server.getBanList(BanList.Type.IP).isBanned(ip.getHostAddress())) {
            refused = banText("Your IP address is banned from this server.", server.getBanList(BanList.Type.IP).getBanEntry(ip.getHostAddress()));
        }
        if (refused != null) {
            say(name + " could not join: " + refused.replace("\n", " "));
            return;
        }
        // The address always carries port 50000, not a real client port.
        server.join(name, new InetSocketAddress(ip, 50000));
    }

    private static String banText(String head, BanEntry e) {
        return head + "\nReason: " + e.getReason() + (e.getExpiration() == null ? "" : "\nYour ban will be removed on " + e.getExpiration());
    }

    private void chat(Player p, String text) {
        // The event fires on the thread running the line, where Paper fires it asynchronously; the
        // recipients start as all online players.
        AsyncPlayerChatEvent e = call(new AsyncPlayerChatEvent(p, text, new LinkedHashSet<>(server.getOnlinePlayers())));
        if (!e.isCancelled()) {
            String out = String.format(e.getFormat(), Text.plain(p.displayName()), e.getMessage());
            e.getRecipients().forEach(r -> r.sendMessage(out));
            server.getConsoleSender().sendMessage(out);
        }
    }

    /**
     * Unlike the vanilla give command, which adds to the inventory, this puts the new stack in the
     * main hand and moves the old one into the inventory, dropping whatever does not fit.
     */
    private void give(Player p, String[] a) {
        Material material = Material.matchMaterial(a[2]);
        if (material == null) {
            throw new IllegalArgumentException("Unknown material " + a[2]);
        }
        ItemStack item = new ItemStack(material, a.length > 3 ? num(a[3]) : 1);
        if (a.length > 4) {
            ItemMeta meta = item.getItemMeta();
            ((Damageable) meta).setDamage(num(a[4]));
            item.setItemMeta(meta);
        }
        PlayerInventory inv = p.getInventory();
        ItemStack old = inv.getItem(inv.getHeldItemSlot());
        inv.setItemInMainHand(item);
        if (old != null) {
            inv.addItem(old).values().forEach(rest -> p.getWorld().dropItemNaturally(p.getLocation(), rest));
        }
    }

    private static ItemStack cursor(Player p) {
        ItemStack c = p.getItemOnCursor();
        return c.getType().isAir() ? null : c;
    }

    private void click(Player p, int raw, String kind) {
        InventoryView v = p.getOpenInventory();
        if (raw < 0 || raw >= v.countSlots()) {
            throw new IllegalArgumentException("No raw slot " + raw + " in the open view (0.." + (v.countSlots() - 1) + ").");
        }
        // Right clicks, number keys, drops and the other click types that Paper handles are not
        // acted out.
        ClickType type = switch (kind) {
            case "shift" -> ClickType.SHIFT_LEFT;
            case "double" -> ClickType.DOUBLE_CLICK;
            case "left" -> ClickType.LEFT;
            default -> throw new IllegalArgumentException("Clicks are left, shift or double.");
        };
        if (call(new InventoryClickEvent(v, raw, type)).isCancelled() || p.getOpenInventory() != v) {
            return;
        }
        ItemStack current = v.getItem(raw);
        ItemStack cursor = cursor(p);
        if (type == ClickType.LEFT) {
            if (cursor != null && current != null && cursor.isSimilar(current)) {
                int n = Math.min(cursor.getAmount(), current.getMaxStackSize() - current.getAmount());
                current.setAmount(current.getAmount() + n);
                cursor.setAmount(cursor.getAmount() - n);
                p.setItemOnCursor(cursor);
            } else {
                v.setItem(raw, cursor);
                p.setItemOnCursor(current);
            }
        } else if (type == ClickType.SHIFT_LEFT && current != null) {
            Inventory from = v.getInventory(raw);
            int slot = v.convertSlot(raw);
            boolean own = !p.hasOpenView();
            Inventory to = from == v.getTopInventory() || own ? v.getBottomInventory() : v.getTopInventory();
            // In the player's own view a shift-click moves between the hotbar and the main slots.
            int lo = own ? (slot < 9 ? 9 : 0) : 0;
            int hi = own ? (slot < 9 ? 36 : 9) : to.getSize();
            int left = moveInto(to, current, lo, hi);
            if (left == 0) {
                from.setItem(slot, null);
            } else {
                current.setAmount(left);
            }
        } else if (type == ClickType.DOUBLE_CLICK && cursor != null) {
            for (int r = 0; r < v.countSlots() && cursor.getAmount() < cursor.getMaxStackSize(); r++) {
                ItemStack it = v.getItem(r);
                if (it != null && it.isSimilar(cursor)) {
                    int n = Math.min(it.getAmount(), cursor.getMaxStackSize() - cursor.getAmount());
                    cursor.setAmount(cursor.getAmount() + n);
                    it.setAmount(it.getAmount() - n);
                    if (it.getAmount() == 0) {
                        v.setItem(r, null);
                    }
                }
            }
        }
    }

    // Puts the item into slots lo..hi-1: similar stacks first, then empty slots; returns the amount left over.
    private static int moveInto(Inventory inv, ItemStack item, int lo, int hi) {
        int left = item.getAmount();
        int max = item.getMaxStackSize();
        for (int pass = 0; pass < 2; pass++) {
            for (int s = lo; s < hi && left > 0; s++) {
                ItemStack t = inv.getItem(s);
                if (pass == 0 && t != null && t.isSimilar(item) && t.getAmount() < max) {
                    int n = Math.min(left, max - t.getAmount());
                    t.setAmount(t.getAmount() + n);
                    left -= n;
                } else if (pass == 1 && t == null) {
                    ItemStack c = item.clone();
                    c.setAmount(Math.min(left, max));
                    inv.setItem(s, c);
                    left -= c.getAmount();
                }
            }
        }
        return left;
    }

    // The cursor stack is spread evenly over the slots that can take it.
    private void drag(Player p, List<Integer> raws) {
        InventoryView v = p.getOpenInventory();
        ItemStack cursor = cursor(p);
        if (cursor == null) {
            throw new IllegalStateException(p.getName() + " has nothing on the cursor.");
        }
        List<Integer> slots = raws.stream().filter(r -> r >= 0 && r < v.countSlots()
                && (v.getItem(r) == null || v.getItem(r).isSimilar(cursor) && v.getItem(r).getAmount() < cursor.getMaxStackSize())).toList();
        if (slots.isEmpty()) {
            return;
        }
        int per = cursor.getAmount() / slots.size();
        if (per == 0) {
            slots = slots.subList(0, cursor.getAmount());
            per = 1;
        }
        Map<Integer, ItemStack> added = new LinkedHashMap<>();
        int placed = 0;
        for (int r : slots) {
            int had = v.getItem(r) == null ? 0 : v.getItem(r).getAmount();
            ItemStack n = cursor.clone();
            n.setAmount(Math.min(had + per, cursor.getMaxStackSize()));
            placed += n.getAmount() - had;
            added.put(r, n);
        }
        ItemStack rest = cursor.clone();
        rest.setAmount(cursor.getAmount() - placed);
        InventoryDragEvent e = call(new InventoryDragEvent(v, rest.getAmount() > 0 ? rest : null, cursor.clone(), false, added));
        if (!e.isCancelled()) {
            added.forEach(v::setItem);
            p.setItemOnCursor(e.getCursor());
        }
    }

    /**
     * On Paper, SignChangeEvent follows editing an existing sign. Here the lines come from the
     * console, split at '/', and a block that is not a sign becomes an oak sign only after the
     * event.
     */
    private void sign(Player p, int x, int y, int z, String text) {
        Block block = p.getWorld().getBlockAt(x, y, z);
        String[] lines = {"", "", "", ""};
        String[] given = text.split("/", 4);
        System.arraycopy(given, 0, lines, 0, given.length);
        SignChangeEvent e = call(new SignChangeEvent(block, p, lines));
        if (report(e)) {
            return;
        }
        if (!block.getType().name().endsWith("_SIGN")) {
            block.setType(Material.OAK_SIGN);
        }
        Sign sign = (Sign) block.getState();
        for (int i = 0; i < 4; i++) {
            sign.setLine(i, e.getLine(i));
        }
        sign.update();
        say("Sign at " + x + " " + y + " " + z + ": " + Arrays.stream(lines).map(Text::strip).collect(Collectors.joining(" | ")));
    }

    private void place(Player p, Material material, int x, int y, int z) {
        Block block = p.getWorld().getBlockAt(x, y, z);
        BlockState replaced = block.getState();
        ItemStack hand = p.getInventory().getItemInMainHand();
        boolean fromHand = hand.getType() == material;
        block.setType(material);
        if (report(call(new BlockPlaceEvent(block, p)))) {
            replaced.update();
        } else if (fromHand && p.getGameMode() != org.bukkit.GameMode.CREATIVE) {
            hand.setAmount(hand.getAmount() - 1);
            if (hand.getAmount() <= 0) {
                p.getInventory().setItemInMainHand(null);
            }
        }
    }

    /**
     * No death event fires when health reaches 0, unlike Paper.
     */
    private static void damage(EntityDamageEvent e) {
        if (!report(e) && e.getEntity() instanceof Player p) {
            p.setHealth(Math.max(0, p.getHealth() - e.getFinalDamage()));
        }
    }

    private static String loc(Location l) {
        return (l.getWorld() == null ? "?" : l.getWorld().getName()) + " " + l.getX() + " " + l.getY() + " " + l.getZ();
    }

    private static String item(ItemStack i) {
        if (i == null || i.getType().isAir()) {
            return "empty";
        }
        StringBuilder b = new StringBuilder(i.getType() + " x" + i.getAmount());
        ItemMeta m = i.getItemMeta();
        if (m.hasDisplayName()) {
            b.append(" name \"").append(Text.plain(m.displayName())).append('"');
        }
        if (m.hasLore()) {
            b.append(" lore ").append(m.lore().stream().map(l -> "\"" + Text.plain(l) + "\"").toList());
        }
        if (m.hasEnchants()) {
            b.append(" enchants ").append(m.getEnchants().entrySet().stream().map(en -> en.getKey().getKey().getKey() + " " + en.getValue()).toList());
        }
        if (((Damageable) m).hasDamage()) {
            b.append(" damage ").append(((Damageable) m).getDamage());
        }
        if (!m.getItemFlags().isEmpty()) {
            b.append(" flags ").append(m.getItemFlags());
        }
        return b.toString();
    }

    private static void slots(String label, Inventory inv, Consumer<String> out) {
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) {
                out.accept(label + " " + i + ": " + item(inv.getItem(i)));
            }
        }
    }

    private void show(Player p) {
        Consumer<String> out = s -> say(p.getName() + ": " + s);
        out.accept("at " + loc(p.getLocation()) + " yaw " + p.getLocation().getYaw() + " pitch " + p.getLocation().getPitch());
        out.accept("game mode " + p.getGameMode() + ", health " + p.getHealth() + "/" + p.getMaxHealth() + ", food " + p.getFoodLevel()
                + ", fire ticks " + p.getFireTicks() + ", op " + p.isOp());
        out.accept("flight allowed " + p.getAllowFlight() + ", flying " + p.isFlying() + ", walk speed " + p.getWalkSpeed() + ", fly speed "
                + p.getFlySpeed() + ", sneaking " + p.isSneaking());
        out.accept("display name " + Text.plain(p.displayName()));
        out.accept("main hand " + item(p.getInventory().getItemInMainHand()));
        slots("inventory", p.getInventory(), out);
        slots("ender chest", p.getEnderChest(), out);
        if (cursor(p) != null) {
            out.accept("cursor " + item(cursor(p)));
        }
        if (p.hasOpenView()) {
            Inventory top = p.getOpenInventory().getTopInventory();
            out.accept("open view \"" + Text.plain(p.getOpenInventory().title()) + "\" (" + top.getSize() + " slots)");
            slots("view", top, out);
        } else {
            out.accept("no open view");
        }
    }

    public static void main(String[] args) throws IOException {
        File dir = new File("run");
        boolean vault = false;
        boolean luckPerms = false;
        List<File> jars = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--vault" -> vault = true;
                case "--luckperms" -> luckPerms = true;
                case "--dir" -> dir = new File(args[++i]);
                default -> jars.add(new File(args[i]));
            }
        }
        StandinServer standin = new StandinServer(dir, vault, luckPerms);
        File[] found = new File(dir, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        if (found != null) {
            Arrays.stream(found).sorted().forEach(standin::loadPlugin);
        }
        jars.forEach(standin::loadPlugin);
        standin.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("stop")) {
                break;
            }
            standin.run(line);
        }
        standin.stop();
        System.exit(0);
    }
}
