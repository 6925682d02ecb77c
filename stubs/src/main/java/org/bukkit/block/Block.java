// Stand-in for the Bukkit API type org.bukkit.block.Block (not Bukkit itself).
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    final String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }

    public void setType(Material type) { this.type = type; }

    public BlockState getState() { return type.name().endsWith("_SIGN") ? new Sign(this) : new BlockState(this); }
}
