// Stand-in for the Bukkit API type org.bukkit.block.BlockState (not Bukkit itself).
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
    protected final Block block;
    private Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public void setType(Material type) { this.type = type; }

    public boolean update() {
        block.setType(type);
        return true;
    }
}
