// Stand-in for the Bukkit API type org.bukkit.Material (not Bukkit itself).
package org.bukkit;

import java.util.List;
import java.util.Locale;

public enum Material {
    AIR, CAVE_AIR, STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, GRAVEL, OAK_LOG, OAK_PLANKS, GLASS, BEDROCK, OBSIDIAN, NETHERRACK,
    TNT, CHEST, ENDER_CHEST, CRAFTING_TABLE, FURNACE, HOPPER, BEACON, SPAWNER, TORCH, CAMPFIRE, MAGMA_BLOCK, CACTUS, FIRE, SOUL_FIRE,
    LAVA, WATER, OAK_SIGN, OAK_WALL_SIGN, SPRUCE_SIGN, BIRCH_SIGN, BARRIER, GLASS_PANE, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, WHITE_STAINED_GLASS_PANE, LIME_CONCRETE, ORANGE_CONCRETE, RED_CONCRETE, LIME_WOOL,
    RED_WOOL, WHITE_WOOL, DIAMOND_BLOCK, GOLD_BLOCK, IRON_BLOCK, EMERALD_BLOCK, OAK_SAPLING, SUNFLOWER, PLAYER_HEAD, NAME_TAG, BOOK,
    ENCHANTED_BOOK, PAPER, EMERALD, DIAMOND, GOLD_INGOT, IRON_INGOT, NETHERITE_INGOT, COAL, REDSTONE, STICK, STRING, FEATHER, LEATHER,
    GUNPOWDER, CLOCK, COMPASS, ARROW, SPECTRAL_ARROW, TIPPED_ARROW, BREAD, APPLE, GOLDEN_APPLE, COOKED_BEEF, COOKED_PORKCHOP, CARROT,
    ENDER_PEARL(16, 0), SNOWBALL(16, 0), EGG(16, 0), BUCKET(16, 0), WATER_BUCKET(1, 0), LAVA_BUCKET(1, 0), MILK_BUCKET(1, 0),
    POTION(1, 0), TOTEM_OF_UNDYING(1, 0), EXPERIENCE_BOTTLE, BOW(1, 384), CROSSBOW(1, 465), FISHING_ROD(1, 64), SHEARS(1, 238),
    FLINT_AND_STEEL(1, 64), SHIELD(1, 336), ELYTRA(1, 432), TRIDENT(1, 250),
    WOODEN_SWORD, WOODEN_PICKAXE, WOODEN_AXE, WOODEN_SHOVEL, WOODEN_HOE, STONE_SWORD, STONE_PICKAXE, STONE_AXE, STONE_SHOVEL, STONE_HOE,
    IRON_SWORD, IRON_PICKAXE, IRON_AXE, IRON_SHOVEL, IRON_HOE, GOLDEN_SWORD, GOLDEN_PICKAXE, GOLDEN_AXE, GOLDEN_SHOVEL, GOLDEN_HOE,
    DIAMOND_SWORD, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_SHOVEL, DIAMOND_HOE, NETHERITE_SWORD, NETHERITE_PICKAXE, NETHERITE_AXE,
    NETHERITE_SHOVEL, NETHERITE_HOE, LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS, CHAINMAIL_HELMET,
    CHAINMAIL_CHESTPLATE, CHAINMAIL_LEGGINGS, CHAINMAIL_BOOTS, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, GOLDEN_HELMET,
    GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS, DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS,
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS;

    // Durability tables by tier, in a holder class since an enum constructor cannot read its own statics.
    private static final class T {
        static final List<String> TIERS = List.of("WOODEN", "STONE", "IRON", "GOLDEN", "DIAMOND", "NETHERITE", "LEATHER", "CHAINMAIL");
        static final int[] TOOL = {59, 131, 250, 32, 1561, 2031, 0, 0};
        static final int[] ARMOUR = {0, 0, 15, 7, 33, 37, 5, 15};
        static final List<String> PIECES = List.of("HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS");
        static final int[] PIECE = {11, 16, 15, 13};
    }

    private final int maxStack;
    private final short durability;

    Material() { this(-1, 0); }

    Material(int maxStack, int durability) {
        String n = name();
        int under = n.indexOf('_');
        int tier = under < 0 ? -1 : T.TIERS.indexOf(n.substring(0, under));
        String kind = n.substring(n.lastIndexOf('_') + 1);
        if (tier >= 0 && List.of("SWORD", "PICKAXE", "AXE", "SHOVEL", "HOE").contains(kind)) {
            durability = T.TOOL[tier];
        } else if (tier >= 0 && T.PIECES.contains(kind)) {
            durability = T.ARMOUR[tier] * T.PIECE[T.PIECES.indexOf(kind)];
        }
        this.durability = (short) durability;
        this.maxStack = maxStack > 0 ? maxStack : durability > 0 ? 1 : n.endsWith("_SIGN") ? 16 : 64;
    }

    public boolean isAir() { return this == AIR || this == CAVE_AIR; }

    public int getMaxStackSize() { return maxStack; }

    public short getMaxDurability() { return durability; }

    /**
     * Only the constants listed above exist in this stub, so a name that Bukkit's Material knows
     * but this list lacks, such as DARK_OAK_LOG, gives null here.
     */
    public static Material matchMaterial(String name) {
        String n = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[\\s-]+", "_");
        try {
            return valueOf(n);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
