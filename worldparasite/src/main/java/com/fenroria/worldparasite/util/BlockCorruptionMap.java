/*
 * Turns a block state into a corrupted parasite block through an ordered chain of tests where the
 * first match wins. The chain ends in a tendril fallback decided by registry namespace and
 * ParasiteConfig.corruptModded(). isParasite and ApBlockMap.isAp together keep already converted
 * blocks from being converted again. registryPath feeds the substring tests, and originalGuess
 * maps corrupted ground back to a plain block.
 */
package com.fenroria.worldparasite.util;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.registry.ModBlocks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/** Maps a block to its corrupted parasite counterpart, and corrupted ground back to a likely original block. */
public final class BlockCorruptionMap {
    private BlockCorruptionMap() {}

    /**
     * Identity checks against twenty-one registered blocks, including the core mass and heart.
     * Every block corruptedFor can return is in this list, so corruptedFor rejects its own output.
     */
    public static boolean isParasite(Block block) {
        return block == ModBlocks.PARASITE_CORE_MASS.get()
                || block == ModBlocks.PARASITE_HEART.get()
                || block == ModBlocks.PARASITE_TENDRIL.get()
                || block == ModBlocks.CORRUPTED_DIRT.get()
                || block == ModBlocks.CORRUPTED_STONE.get()
                || block == ModBlocks.CORRUPTED_GRASS.get()
                || block == ModBlocks.CORRUPTED_WOOD.get()
                || block == ModBlocks.CORRUPTED_LEAVES.get()
                || block == ModBlocks.CORRUPTED_SAND.get()
                || block == ModBlocks.CORRUPTED_GRAVEL.get()
                || block == ModBlocks.CORRUPTED_DEEPSLATE.get()
                || block == ModBlocks.CORRUPTED_ORE.get()
                || block == ModBlocks.CORRUPTED_ICE.get()
                || block == ModBlocks.CORRUPTED_BRICKS.get()
                || block == ModBlocks.CORRUPTED_METAL.get()
                || block == ModBlocks.CORRUPTED_GLASS.get()
                || block == ModBlocks.CORRUPTED_GROWTH.get()
                || block == ModBlocks.PARASITE_GANGLION.get()
                || block == ModBlocks.SPORE_SPIRE.get()
                || block == ModBlocks.PARASITE_MAW.get()
                || block == ModBlocks.PARASITE_SCLERITE.get();
    }

    /** Corrupted counterpart for the given state, or null if not convertible. */
    @Nullable
    public static Block corruptedFor(BlockState state) {
        Block block = state.m_60734_();
        // These are the same three state guards as in ApBlockMap.apFor: the m_60795_() test, an
        // m_60819_() result failing m_76178_(), and the block Blocks.f_50752_.
        if (state.m_60795_() || !state.m_60819_().m_76178_() || block == Blocks.f_50752_) {
            return null;
        }
        // Skipping both families makes the outputs of this method and of apFor fixed points, so an
        // AP block is never turned back into the plain corrupted tier.
        if (isParasite(block) || ApBlockMap.isAp(block)) {
            return null;
        }

        // This class test comes before any tag test, so every BushBlock subclass becomes
        // CORRUPTED_GROWTH whatever tags it carries.
        if (block instanceof BushBlock) {
            return ModBlocks.CORRUPTED_GROWTH.get();
        }
        if (state.m_204336_(BlockTags.f_13047_)) {
            return ModBlocks.CORRUPTED_ICE.get();
        }
        if (state.m_204336_(Tags.Blocks.ORES)) {
            return ModBlocks.CORRUPTED_ORE.get();
        }
        if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13097_)
                || state.m_204336_(BlockTags.f_13096_) || state.m_204336_(BlockTags.f_13098_)) {
            return ModBlocks.CORRUPTED_WOOD.get();
        }
        if (state.m_204336_(BlockTags.f_13035_)) {
            return ModBlocks.CORRUPTED_LEAVES.get();
        }
        if (state.m_204336_(BlockTags.f_13029_)) {
            return ModBlocks.CORRUPTED_SAND.get();
        }
        if (block == Blocks.f_49994_) {
            return ModBlocks.CORRUPTED_GRAVEL.get();
        }
        if (block == Blocks.f_50440_ || block == Blocks.f_50195_ || block == Blocks.f_50599_) {
            return ModBlocks.CORRUPTED_GRASS.get();
        }
        if (state.m_204336_(BlockTags.f_144274_) || block == Blocks.f_50093_ || block == Blocks.f_152481_) {
            return ModBlocks.CORRUPTED_DIRT.get();
        }

        // Deepslate is matched by name before glass and bricks, so "deepslate_bricks" or
        // "polished_deepslate" becomes CORRUPTED_DEEPSLATE, not CORRUPTED_BRICKS.
        String path = registryPath(block);
        if (path.contains("deepslate")) {
            return ModBlocks.CORRUPTED_DEEPSLATE.get();
        }
        // Glass matches by either tag or any path containing "glass", and it is tested before
        // storage blocks and bricks.
        if (state.m_204336_(Tags.Blocks.GLASS) || state.m_204336_(Tags.Blocks.GLASS_PANES)
                || path.contains("glass")) {
            return ModBlocks.CORRUPTED_GLASS.get();
        }
        if (state.m_204336_(Tags.Blocks.STORAGE_BLOCKS)) {
            return ModBlocks.CORRUPTED_METAL.get();
        }
        // This is a broad name match. Unless an earlier test has already returned, a path such as
        // "polished_andesite" reaches this branch through "polished" and becomes bricks before the
        // stone test below can see it.
        if (state.m_204336_(BlockTags.f_13091_) || state.m_204336_(BlockTags.f_198156_) || path.contains("brick")
                || path.contains("terracotta") || path.contains("concrete") || path.contains("polished")
                || path.contains("tiles")) {
            return ModBlocks.CORRUPTED_BRICKS.get();
        }
        if (state.m_204336_(BlockTags.f_13061_)
                || block == Blocks.f_50652_ || block == Blocks.f_50079_) {
            return ModBlocks.CORRUPTED_STONE.get();
        }

        // Anything else becomes tendril: vanilla always, other mods only when enabled in config
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        // An unregistered block has no namespace to judge, so it is left alone.
        if (key == null) {
            return null;
        }
        String ns = key.m_135827_();
        // Blocks in the mod's own namespace that passed every earlier test are never turned into
        // tendril.
        if ("worldparasite".equals(ns)) {
            return null;
        }
        if ("minecraft".equals(ns) || ParasiteConfig.corruptModded()) {
            return ModBlocks.PARASITE_TENDRIL.get();
        }
        return null;
    }

    /** Best-effort original block for corrupted ground, or air if unknown. */
    public static Block originalGuess(Block corrupted) {
        if (corrupted == ModBlocks.CORRUPTED_DIRT.get()) return Blocks.f_50493_;
        if (corrupted == ModBlocks.CORRUPTED_GRASS.get()) return Blocks.f_50440_;
        if (corrupted == ModBlocks.CORRUPTED_STONE.get()) return Blocks.f_50069_;
        if (corrupted == ModBlocks.CORRUPTED_DEEPSLATE.get()) return Blocks.f_152550_;
        if (corrupted == ModBlocks.CORRUPTED_SAND.get()) return Blocks.f_49992_;
        if (corrupted == ModBlocks.CORRUPTED_GRAVEL.get()) return Blocks.f_49994_;
        if (corrupted == ModBlocks.CORRUPTED_WOOD.get()) return Blocks.f_49999_;
        if (corrupted == ModBlocks.CORRUPTED_LEAVES.get()) return Blocks.f_50050_;
        if (corrupted == ModBlocks.CORRUPTED_ORE.get()) return Blocks.f_50069_;
        if (corrupted == ModBlocks.CORRUPTED_ICE.get()) return Blocks.f_50126_;
        if (corrupted == ModBlocks.CORRUPTED_BRICKS.get()) return Blocks.f_50076_;
        if (corrupted == ModBlocks.CORRUPTED_METAL.get()) return Blocks.f_50075_;
        if (corrupted == ModBlocks.CORRUPTED_GLASS.get()) return Blocks.f_50058_;
        if (corrupted == ModBlocks.CORRUPTED_GROWTH.get()) return Blocks.f_50034_;
        return Blocks.f_50016_;
    }

    /**
     * An unregistered block yields an empty string, so every contains() test in corruptedFor
     * fails. corruptedFor then returns null at its key check unless a tag test matched first.
     */
    private static String registryPath(Block block) {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        return key == null ? "" : key.m_135815_();
    }
}
