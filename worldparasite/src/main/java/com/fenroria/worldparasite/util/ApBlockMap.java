/*
 * Converts a block state into one of the mod's AP blocks through an ordered chain of tests where
 * the first match wins, and maps AP ground back to a plain block. isAp keeps apFor from converting
 * its own output, and BlockCorruptionMap.corruptedFor consults it as well. registryPath supplies
 * the name used for the substring test, and originalGuess is a lossy inverse of apFor.
 */
package com.fenroria.worldparasite.util;

import com.fenroria.worldparasite.registry.ModBlocks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Maps a block to its AP counterpart, and AP ground back to a likely original block.
 */
public final class ApBlockMap {
    private ApBlockMap() {}

    /**
     * Identity checks against fifteen registered blocks: the AP tendril and core mass, the four
     * grafted blocks and the nine AP ground blocks.
     */
    public static boolean isAp(Block block) {
        return block == ModBlocks.AP_TENDRIL.get()
                || block == ModBlocks.AP_CORE_MASS.get()
                || block == ModBlocks.GRAFTED_GANGLION.get()
                || block == ModBlocks.GRAFTED_SPIRE.get()
                || block == ModBlocks.GRAFTED_MAW.get()
                || block == ModBlocks.GRAFTED_SCLERITE.get()
                || block == ModBlocks.AP_CORRUPTED_DIRT.get()
                || block == ModBlocks.AP_CORRUPTED_STONE.get()
                || block == ModBlocks.AP_CORRUPTED_GRASS.get()
                || block == ModBlocks.AP_CORRUPTED_WOOD.get()
                || block == ModBlocks.AP_CORRUPTED_LEAVES.get()
                || block == ModBlocks.AP_CORRUPTED_SAND.get()
                || block == ModBlocks.AP_CORRUPTED_GRAVEL.get()
                || block == ModBlocks.AP_CORRUPTED_DEEPSLATE.get()
                || block == ModBlocks.AP_CORRUPTED_ORE.get();
    }

    /** AP counterpart for the given state, or null if not AP-convertible / already AP. */
    @Nullable
    public static Block apFor(BlockState state) {
        Block block = state.m_60734_();
        // Four guards return null before any mapping is tried: the state's m_60795_() test, an
        // m_60819_() result that fails m_76178_(), the block Blocks.f_50752_, and anything isAp
        // accepts. The last guard means calling apFor on its own result gives null.
        if (state.m_60795_() || !state.m_60819_().m_76178_() || block == Blocks.f_50752_ || isAp(block)) {
            return null;
        }
        // These two blocks pass the isAp guard, so without this test they would fall through to
        // the tag and name checks below.
        if (block == ModBlocks.PARASITE_CORE_MASS.get() || block == ModBlocks.PARASITE_HEART.get()) {
            return null; // core blocks are never converted
        }
        // Corrupted ground maps one-to-one onto its AP twin. These identity tests run before the
        // tag tests, so they win even if a corrupted block also carries one of those tags.
        if (block == ModBlocks.CORRUPTED_DIRT.get()) return ModBlocks.AP_CORRUPTED_DIRT.get();
        if (block == ModBlocks.CORRUPTED_STONE.get()) return ModBlocks.AP_CORRUPTED_STONE.get();
        if (block == ModBlocks.CORRUPTED_GRASS.get()) return ModBlocks.AP_CORRUPTED_GRASS.get();
        if (block == ModBlocks.CORRUPTED_WOOD.get()) return ModBlocks.AP_CORRUPTED_WOOD.get();
        if (block == ModBlocks.CORRUPTED_LEAVES.get()) return ModBlocks.AP_CORRUPTED_LEAVES.get();
        if (block == ModBlocks.CORRUPTED_SAND.get()) return ModBlocks.AP_CORRUPTED_SAND.get();
        if (block == ModBlocks.CORRUPTED_GRAVEL.get()) return ModBlocks.AP_CORRUPTED_GRAVEL.get();
        if (block == ModBlocks.CORRUPTED_DEEPSLATE.get()) return ModBlocks.AP_CORRUPTED_DEEPSLATE.get();
        if (block == ModBlocks.CORRUPTED_ORE.get()) return ModBlocks.AP_CORRUPTED_ORE.get();
        // The tendril and the four structure blocks all collapse to AP_CORRUPTED_STONE, so
        // originalGuess on the result yields Blocks.f_50069_.
        if (block == ModBlocks.PARASITE_TENDRIL.get()) return ModBlocks.AP_CORRUPTED_STONE.get();
        if (block == ModBlocks.PARASITE_GANGLION.get()
                || block == ModBlocks.SPORE_SPIRE.get()
                || block == ModBlocks.PARASITE_MAW.get()
                || block == ModBlocks.PARASITE_SCLERITE.get()) {
            return ModBlocks.AP_CORRUPTED_STONE.get();
        }
        // Ores are tested before the wood and stone tags, so a block in Tags.Blocks.ORES that also
        // has a stone tag becomes AP ore.
        if (state.m_204336_(Tags.Blocks.ORES)) {
            return ModBlocks.AP_CORRUPTED_ORE.get();
        }
        if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13097_)
                || state.m_204336_(BlockTags.f_13096_) || state.m_204336_(BlockTags.f_13098_)) {
            return ModBlocks.AP_CORRUPTED_WOOD.get();
        }
        if (state.m_204336_(BlockTags.f_13035_)) {
            return ModBlocks.AP_CORRUPTED_LEAVES.get();
        }
        if (state.m_204336_(BlockTags.f_13029_)) {
            return ModBlocks.AP_CORRUPTED_SAND.get();
        }
        if (block == Blocks.f_49994_) {
            return ModBlocks.AP_CORRUPTED_GRAVEL.get();
        }
        if (block == Blocks.f_50440_ || block == Blocks.f_50195_ || block == Blocks.f_50599_) {
            return ModBlocks.AP_CORRUPTED_GRASS.get();
        }
        if (state.m_204336_(BlockTags.f_144274_) || block == Blocks.f_50093_ || block == Blocks.f_152481_) {
            return ModBlocks.AP_CORRUPTED_DIRT.get();
        }
        // This substring test comes after the ore and dirt tests. A path like "cobbled_deepslate"
        // contains "deepslate" and lands here, while a block tagged as an ore has already returned
        // AP ore above.
        String path = registryPath(block);
        if (path.contains("deepslate")) {
            return ModBlocks.AP_CORRUPTED_DEEPSLATE.get();
        }
        // Last chance: two stone tags, or the blocks Blocks.f_50652_ and Blocks.f_50079_, give AP
        // stone. Every other block falls through to null.
        if (state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_13091_)
                || block == Blocks.f_50652_
                || block == Blocks.f_50079_) {
            return ModBlocks.AP_CORRUPTED_STONE.get();
        }
        return null;
    }

    /** Best-effort original block for AP ground, or air if unknown. */
    public static Block originalGuess(Block ap) {
        if (ap == ModBlocks.AP_CORRUPTED_DIRT.get()) return Blocks.f_50493_;
        if (ap == ModBlocks.AP_CORRUPTED_GRASS.get()) return Blocks.f_50440_;
        if (ap == ModBlocks.AP_CORRUPTED_STONE.get()) return Blocks.f_50069_;
        if (ap == ModBlocks.AP_CORRUPTED_DEEPSLATE.get()) return Blocks.f_152550_;
        if (ap == ModBlocks.AP_CORRUPTED_SAND.get()) return Blocks.f_49992_;
        if (ap == ModBlocks.AP_CORRUPTED_GRAVEL.get()) return Blocks.f_49994_;
        if (ap == ModBlocks.AP_CORRUPTED_WOOD.get()) return Blocks.f_49999_;
        if (ap == ModBlocks.AP_CORRUPTED_LEAVES.get()) return Blocks.f_50050_;
        if (ap == ModBlocks.AP_CORRUPTED_ORE.get()) return Blocks.f_50069_;
        return Blocks.f_50016_;
    }

    /**
     * An unregistered block yields an empty string, which contains no search word, so the
     * substring test in apFor simply fails instead of meeting a null key.
     */
    private static String registryPath(Block block) {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        return key == null ? "" : key.m_135815_();
    }
}
