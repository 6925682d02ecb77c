// Stand-in for the Bukkit API type org.bukkit.World (not Bukkit itself).
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Item> drops = new ArrayList<>();
    private long time;
    private boolean storm, thunder;
    private Location spawn;

    public World(String name) {
        this.name = name;
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    public String getName() { return name; }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = ((time % 24000) + 24000) % 24000; }

    public boolean hasStorm() { return storm; }

    public void setStorm(boolean storm) { this.storm = storm; }

    public boolean isThundering() { return thunder; }

    public void setThundering(boolean thunder) { this.thunder = thunder; }

    public Location getSpawnLocation() { return spawn.clone(); }

    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block()); }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // The drop lands exactly at the given location, without the random offset Bukkit's
        // dropItemNaturally adds.
        Item drop = new Item(location, item.clone());
        drops.add(drop);
        return drop;
    }

    public List<Item> getDrops() { return drops; }

}
