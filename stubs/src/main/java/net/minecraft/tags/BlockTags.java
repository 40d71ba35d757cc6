// Stand-in for Minecraft's BlockTags (host, not the mod's code): the vanilla block tags the mod tests.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Declares only the tags listed here, while Minecraft's BlockTags declares many more, so any other
 * tag the mod tests must be added here by name.
 */
public final class BlockTags {
    private BlockTags() {}

    /** SAND */
    public static final TagKey<Block> f_13029_ = create("sand");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves");
    /** SMALL_FLOWERS */
    public static final TagKey<Block> f_13037_ = create("small_flowers");
    /** TALL_FLOWERS */
    public static final TagKey<Block> f_13040_ = create("tall_flowers");
    /** FLOWERS */
    public static final TagKey<Block> f_13041_ = create("flowers");
    /** ICE */
    public static final TagKey<Block> f_13047_ = create("ice");
    /** BASE_STONE_OVERWORLD */
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = create("planks");
    /** STONE_BRICKS */
    public static final TagKey<Block> f_13091_ = create("stone_bricks");
    /** WOODEN_STAIRS */
    public static final TagKey<Block> f_13096_ = create("wooden_stairs");
    /** WOODEN_SLABS */
    public static final TagKey<Block> f_13097_ = create("wooden_slabs");
    /** WOODEN_FENCES */
    public static final TagKey<Block> f_13098_ = create("wooden_fences");
    /** SAPLINGS */
    public static final TagKey<Block> f_13104_ = create("saplings");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt");
    /** TERRACOTTA */
    public static final TagKey<Block> f_198156_ = create("terracotta");
    /** REPLACEABLE */
    public static final TagKey<Block> f_278394_ = create("replaceable");

    public static TagKey<Block> create(ResourceLocation name) { return TagKey.create(Registries.BLOCK, name); }

    private static TagKey<Block> create(String name) { return create(new ResourceLocation(name)); }
}
