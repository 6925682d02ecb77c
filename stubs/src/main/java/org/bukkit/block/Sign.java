// Stand-in for the Bukkit API type org.bukkit.block.Sign (not Bukkit itself).
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    public Sign(Block block) {
        super(block);
        lines = block.lines.clone();
    }

    public String getLine(int index) { return lines[index]; }

    public void setLine(int index, String line) { lines[index] = line == null ? "" : line; }

    @Override
    public boolean update() {
        System.arraycopy(lines, 0, block.lines, 0, 4);
        return super.update();
    }
}
