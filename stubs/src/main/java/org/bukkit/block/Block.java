// Stand-in for the Bukkit API type org.bukkit.block.Block (not Bukkit itself).
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
    private Material type = Material.AIR;
    final String[] lines = {"", "", "", ""};

    public Material getType() { return type; }

    public void setType(Material type) { this.type = type; }

    public BlockState getState() { return type.name().endsWith("_SIGN") ? new Sign(this) : new BlockState(this); }
}
