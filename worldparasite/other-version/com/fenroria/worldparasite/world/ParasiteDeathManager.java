package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.registry.ModBlocks;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The parasite's death: once the heart is lost the encounter is {@code dying} and the infestation withers outward
 *  from its core, then a SEVERED HEART is left behind. */
public final class ParasiteDeathManager {
    private ParasiteDeathManager() {}

    private static final int DECAY_BUDGET = 2200;     // block rewrites allowed per decay pass
    private static final double FORCE_CLEAR_RADIUS = 4000; // wave radius past which everything left is cleared

    /** The heart fell mid-fight: mark the encounter dying and play the heart's death at its site. */
    public static void heartLost(ServerLevel level, ParasiteWorldData data) {
        if (data.isDying() || !data.isActive()) return;
        data.setDying(true);
        // The living heart drops, the encounter bleeds out.
        BlockPos at = data.getHeartPosition() != null ? data.getHeartPosition() : data.getCorePosition();
        if (at != null && level.m_46749_(at)) {
            level.m_8767_(ParticleTypes.f_123812_, at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123755_, at.m_123341_() + 0.5, at.m_123342_() + 1.0, at.m_123343_() + 0.5, 60, 1.5, 1.5, 1.5, 0.05);
            level.m_5594_(null, at, SoundEvents.f_12556_, SoundSource.HOSTILE, 1.2f, 0.6f);
        }
        // After this, tickDecay can only centre the wave on the core position.
        data.setHeartPosition(null);
        data.m_77762_();
    }

    /** Withers a budgeted slice of the corrupted blocks and corrupted water inside a radius that grows from the core;
     *  once nothing is left, resets the data and places the severed heart. */
    public static void tickDecay(ServerLevel level, ParasiteWorldData data) {
        Map<BlockPos, ResourceLocation> originals = data.getOriginalBlocks();
        Set<Long> water = data.getCorruptedWater();
        if (originals.isEmpty() && water.isEmpty()) {
            // The core position is read before reset runs, so the heart goes where the core was.
            BlockPos at = data.getCorePosition();
            if (at != null && !level.m_46749_(at)) return; // wait until the core's chunk is loaded
            data.reset();
            placeSeveredHeart(level, data, at);
            return;
        }
        BlockPos core = data.getCorePosition() != null ? data.getCorePosition() : data.getHeartPosition();
        // With no centre, both passes ignore distance and each has its own budget, so this call
        // may rewrite up to 4400 entries.
        if (core == null) { witherAll(level, originals); recedeAllWater(level, water); return; }
        // The wave steps outward in real decay-ticks; farther blocks linger longer (the wave hasn't reached them yet).
        data.decayTicks++;
        double drainR = data.decayTicks * ParasiteConfig.deathDecaySpeed(); // ramp the wave as configured
        double drainR2 = drainR * drainR;
        // Past 4000 blocks distance is ignored; at speed 0.5 that happens from the 8001st call on.
        boolean forceClear = drainR > FORCE_CLEAR_RADIUS; // way past surroundings — chew anything that's left
        int budget = DECAY_BUDGET;
        var it = originals.entrySet().iterator();
        while (it.hasNext() && budget > 0) {
            BlockPos p = it.next().getKey();
            // Entries that fail the position check stay queued and cost no budget.
            if (!level.m_46749_(p)) continue;
            if (!forceClear && core.m_123331_(p) > drainR2) continue; // beyond the wave
            wither(level, p);
            // The entry is removed even when wither leaves an unmapped block in place, so such
            // blocks are never retried.
            it.remove();
            budget--;
        }
        var wit = water.iterator();
        while (wit.hasNext() && budget > 0) {
            // Water positions are stored as packed longs.
            BlockPos p = BlockPos.m_122022_(wit.next());
            if (!level.m_46749_(p)) continue;
            if (!forceClear && core.m_123331_(p) > drainR2) continue;
            recedeWater(level, p);
            wit.remove();
            budget--;
        }
    }

    /** Turn a block of parasite water back into vanilla water once the wave engulfs it. */
    private static void recedeWater(ServerLevel level, BlockPos p) {
        // Only still-corrupted water is replaced, but the caller drops the entry either way.
        if (level.m_8055_(p).m_60713_(ModBlocks.CORRUPTED_WATER_BLOCK.get())) {
            level.m_7731_(p, Blocks.f_49990_.m_49966_(), 2);
            if (level.f_46441_.m_188503_(24) == 0)
                level.m_8767_(ParticleTypes.f_123783_, p.m_123341_() + 0.5, p.m_123342_() + 0.7, p.m_123343_() + 0.5, 1, 0.3, 0.3, 0.3, 0.0);
        }
    }

    private static void recedeAllWater(ServerLevel level, Set<Long> water) {
        int budget = DECAY_BUDGET;
        var it = water.iterator();
        while (it.hasNext() && budget > 0) {
            BlockPos p = BlockPos.m_122022_(it.next());
            if (!level.m_46749_(p)) continue;
            recedeWater(level, p);
            it.remove();
            budget--;
        }
    }

    /** Wither one block — replace with its drained counterpart, drop the tell. */
    private static void wither(ServerLevel level, BlockPos p) {
        Block src = level.m_8055_(p).m_60734_();
        Block drained = drainedFor(src);
        // Blocks with no drained counterpart are left as they are.
        if (drained == null) return;
        level.m_7731_(p, drained.m_49966_(), 2);
        // The growth on top of the corrupted block dies in the same beat.
        BlockPos above = p.m_7494_();
        if (level.m_46749_(above) && level.m_8055_(above).m_60713_(ModBlocks.CORRUPTED_GROWTH.get()))
            level.m_7731_(above, Blocks.f_50016_.m_49966_(), 2);
        // The wither tell: occasional particles.
        if (level.f_46441_.m_188503_(12) == 0)
            level.m_8767_(ParticleTypes.f_123783_, p.m_123341_() + 0.5, p.m_123342_() + 0.7, p.m_123343_() + 0.5, 1, 0.3, 0.3, 0.3, 0.0);
        if (level.f_46441_.m_188503_(48) == 0)
            level.m_8767_(ParticleTypes.f_123762_, p.m_123341_() + 0.5, p.m_123342_() + 0.8, p.m_123343_() + 0.5, 1, 0.2, 0.2, 0.2, 0.01);
    }

    /**
     * Any block not listed here returns null and is left untouched by wither.
     */
    private static Block drainedFor(Block corrupted) {
        if (corrupted == ModBlocks.CORRUPTED_LEAVES.get()) return ModBlocks.DRAINED_LEAVES.get();
        if (corrupted == ModBlocks.CORRUPTED_GRASS.get()) return ModBlocks.DRAINED_GRASS.get();
        if (corrupted == ModBlocks.CORRUPTED_DIRT.get()) return ModBlocks.DRAINED_DIRT.get();
        if (corrupted == ModBlocks.CORRUPTED_DEEPSLATE.get()) return ModBlocks.DRAINED_DEEPSLATE.get();
        if (corrupted == ModBlocks.CORRUPTED_SAND.get()) return ModBlocks.DRAINED_SAND.get();
        if (corrupted == ModBlocks.CORRUPTED_GRAVEL.get()) return ModBlocks.DRAINED_GRAVEL.get();
        if (corrupted == ModBlocks.CORRUPTED_STONE.get() || corrupted == ModBlocks.CORRUPTED_ORE.get()
            || corrupted == ModBlocks.CORRUPTED_BRICKS.get() || corrupted == ModBlocks.CORRUPTED_METAL.get())
            return ModBlocks.DRAINED_STONE.get();
        if (corrupted == ModBlocks.CORRUPTED_ICE.get()) return Blocks.f_50126_;
        if (corrupted == ModBlocks.CORRUPTED_GLASS.get() || corrupted == ModBlocks.CORRUPTED_GROWTH.get()) return Blocks.f_50016_;
        if (corrupted == ModBlocks.CORRUPTED_WOOD.get()) return ModBlocks.DRAINED_WOOD.get();
        if (corrupted == ModBlocks.PARASITE_TENDRIL.get() || corrupted == ModBlocks.PARASITE_CORE_MASS.get())
            return ModBlocks.DRAINED_STONE.get();
        if (corrupted == ModBlocks.PARASITE_GANGLION.get() || corrupted == ModBlocks.SPORE_SPIRE.get()
            || corrupted == ModBlocks.PARASITE_MAW.get() || corrupted == ModBlocks.PARASITE_SCLERITE.get()
            || corrupted == ModBlocks.PARASITE_GLAND.get() || corrupted == ModBlocks.SEED_POD.get())
            return ModBlocks.DRAINED_STONE.get();
        if (corrupted == ModBlocks.DIGESTED_SCULK.get()) return ModBlocks.DRAINED_DEEPSLATE.get();
        if (corrupted == ModBlocks.PARASITE_HEART.get()) return Blocks.f_50016_;
        return null;
    }

    /** Wither remaining corrupted blocks regardless of distance (used when there is no core position to spread from). */
    private static void witherAll(ServerLevel level, Map<BlockPos, ResourceLocation> originals) {
        int budget = DECAY_BUDGET;
        var it = originals.entrySet().iterator();
        while (it.hasNext() && budget > 0) {
            BlockPos p = it.next().getKey();
            if (!level.m_46749_(p)) continue;
            wither(level, p);
            it.remove();
            budget--;
        }
    }

    /** Place a SEVERED HEART where the core was, record its position, and announce it to every player. */
    private static void placeSeveredHeart(ServerLevel level, ParasiteWorldData data, BlockPos at) {
        // When no position was recorded or the check fails, no heart is placed and nothing is
        // announced, though the data has already been reset.
        if (at == null || !level.m_46749_(at)) return;
        level.m_7731_(at, ModBlocks.SEVERED_HEART.get().m_49966_(), 3);
        data.setSeveredHeartPos(at);
        // Broadcast to every player on the server, not just those nearby.
        level.m_7654_().m_6846_().m_240416_(
                Component.m_237113_("[ Heart ] The corruption is gone, but the parasite's heart still beats. Contain it before it reforms.")
                    .m_130940_(ChatFormatting.GOLD), false);
    }
}
