package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.registry.ModBlocks;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Handles the parasite's death: once the heart is lost the data is marked
 * dying, then corrupted blocks wither to their drained variants and corrupted
 * water recedes in a ring growing outward from the core. When everything is
 * drained the data resets and a severed heart is left at the former core.
 */
public final class ParasiteDeathManager {

    private ParasiteDeathManager() {
    }

    /** Max blocks converted per decay step. */
    private static final int DECAY_BUDGET = 2200;
    /** Past this drain radius every loaded block is cleared regardless of distance. */
    private static final double FORCE_CLEAR_RADIUS = 4000;


    /** Heart destroyed: shockwave at the heart, decay pass starts. */
    public static void heartLost(ServerLevel level, ParasiteWorldData data) {
        // Runs once: later calls return early while the data is dying or inactive.
        if (data.isDying() || !data.isActive()) return;
        data.setDying(true);

        // Falls back to the core when there is no heart position.
        BlockPos at = data.getHeartPosition() != null ? data.getHeartPosition() : data.getCorePosition();
        if (at != null && level.m_46749_(at)) {
            level.m_8767_(ParticleTypes.f_123812_, at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123755_, at.m_123341_() + 0.5, at.m_123342_() + 1.0, at.m_123343_() + 0.5, 60, 1.5, 1.5, 1.5, 0.05);
            level.m_5594_(null, at, SoundEvents.f_12556_, SoundSource.HOSTILE, 1.2f, 0.6f);
        }

        data.setHeartPosition(null);
        data.m_77762_();
    }

    /** One decay step: withers corruption and recedes water within the growing drain radius. */
    public static void tickDecay(ServerLevel level, ParasiteWorldData data) {
        Map<BlockPos, ResourceLocation> originals = data.getOriginalBlocks();
        java.util.Set<Long> water = data.getCorruptedWater();

        // Reset happens only after both sets are empty. Entries in chunks that are not loaded stay
        // in their sets, so the reset waits until those chunks load and are cleared.
        if (originals.isEmpty() && water.isEmpty()) {
            // fully drained: reset and leave the severed heart at the former core
            BlockPos at = data.getCorePosition();
            if (at != null && !level.m_46749_(at)) return; // wait until the core's chunk is loaded
            data.reset();
            placeSeveredHeart(level, data, at);
            return;
        }

        // Prefers the core as the ring center and falls back to the heart.
        BlockPos core = data.getCorePosition() != null ? data.getCorePosition() : data.getHeartPosition();
        if (core == null) {
            // With no center there are no rings. Each call clears loaded entries up to the budget.
            witherAll(level, originals);
            recedeAllWater(level, water);
            return;
        }

        data.decayTicks++;
        // The radius grows linearly with the number of calls. A speed of 0.5 reaches 50 blocks
        // after 100 calls and passes 4000 after 8001.
        double drainR = data.decayTicks * com.fenroria.worldparasite.config.ParasiteConfig.deathDecaySpeed();
        double drainR2 = drainR * drainR;
        boolean forceClear = drainR > FORCE_CLEAR_RADIUS; // rings done: clear every loaded straggler

        // The blocks and the water share one budget, so the water loop only gets what the block
        // loop left over.
        int budget = DECAY_BUDGET;
        for (Iterator<Map.Entry<BlockPos, ResourceLocation>> it = originals.entrySet().iterator();
             it.hasNext() && budget > 0; ) {
            BlockPos p = it.next().getKey();
            // Entries in chunks that are not loaded are kept for a later call.
            if (!level.m_46749_(p)) continue;
            // Distance is compared against the squared radius.
            if (forceClear || core.m_123331_(p) <= drainR2) {
                wither(level, p);
                // Removing through the iterator avoids a ConcurrentModificationException. The
                // entry is dropped even when wither leaves the block unchanged.
                it.remove();
                budget--;
            }
        }
        // corrupted water recedes to plain water in the same rings
        for (Iterator<Long> wit = water.iterator(); wit.hasNext() && budget > 0; ) {
            // The water set holds positions packed into longs.
            BlockPos p = BlockPos.m_122022_(wit.next());
            if (!level.m_46749_(p)) continue;
            if (forceClear || core.m_123331_(p) <= drainR2) {
                recedeWater(level, p);
                wit.remove();
                budget--;
            }
        }
    }

    /** Turns corrupted water back into plain water. */
    private static void recedeWater(ServerLevel level, BlockPos p) {
        // Only replaces the block if it is still corrupted water. The entry is dropped either way.
        if (level.m_8055_(p).m_60713_(com.fenroria.worldparasite.registry.ModBlocks.CORRUPTED_WATER_BLOCK.get())) {
            level.m_7731_(p, net.minecraft.world.level.block.Blocks.f_49990_.m_49966_(), 2);
            // A particle on 1 in 24 receded blocks.
            if (level.f_46441_.m_188503_(24) == 0)
                level.m_8767_(ParticleTypes.f_123783_, p.m_123341_() + 0.5, p.m_123342_() + 0.7, p.m_123343_() + 0.5,
                    1, 0.3, 0.3, 0.3, 0);
        }
    }

    private static void recedeAllWater(ServerLevel level, java.util.Set<Long> water) {
        int budget = DECAY_BUDGET;
        for (Iterator<Long> it = water.iterator(); it.hasNext() && budget > 0; ) {
            BlockPos p = BlockPos.m_122022_(it.next());
            if (!level.m_46749_(p)) continue;
            recedeWater(level, p);
            it.remove();
            budget--;
        }
    }

    /** One corruption block withers to its drained twin + the signature puff. */
    private static void wither(ServerLevel level, BlockPos p) {
        // Looks up the current block, not the stored original, so a block that was changed in the
        // meantime may be left alone.
        net.minecraft.world.level.block.Block drained = drainedFor(level.m_8055_(p).m_60734_());
        if (drained == null) return;
        level.m_7731_(p, drained.m_49966_(), 2);
        // Corrupted growth sitting on top is replaced along with the block under it.
        BlockPos above = p.m_7494_();
        if (level.m_46749_(above) && level.m_8055_(above).m_60713_(com.fenroria.worldparasite.registry.ModBlocks.CORRUPTED_GROWTH.get()))
            level.m_7731_(above, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
        // A particle on 1 in 12 withered blocks.
        if (level.f_46441_.m_188503_(12) == 0)
            level.m_8767_(ParticleTypes.f_123783_, p.m_123341_() + 0.5, p.m_123342_() + 0.7, p.m_123343_() + 0.5, 1, 0.3, 0.3, 0.3, 0);
        // rarer second puff
        if (level.f_46441_.m_188503_(48) == 0)
            level.m_8767_(ParticleTypes.f_123762_, p.m_123341_() + 0.5, p.m_123342_() + 0.8, p.m_123343_() + 0.5, 1, 0.2, 0.2, 0.2, 0.01);
    }

    /** Withers loaded corrupted blocks regardless of distance, within the budget. */
    private static void witherAll(ServerLevel level, Map<BlockPos, ResourceLocation> originals) {
        int budget = DECAY_BUDGET;
        for (Iterator<Map.Entry<BlockPos, ResourceLocation>> it = originals.entrySet().iterator();
             it.hasNext() && budget > 0; ) {
            BlockPos p = it.next().getKey();
            if (!level.m_46749_(p)) continue;
            wither(level, p);
            it.remove();
            budget--;
        }
    }

    /** Corrupted block → drained replacement (null = leave the block as it is). */
    private static net.minecraft.world.level.block.Block drainedFor(net.minecraft.world.level.block.Block corrupted) {
        if (corrupted == ModBlocks.CORRUPTED_LEAVES.get()) return ModBlocks.DRAINED_LEAVES.get();
        if (corrupted == ModBlocks.CORRUPTED_GRASS.get()) return ModBlocks.DRAINED_GRASS.get();
        if (corrupted == ModBlocks.CORRUPTED_DIRT.get()) return ModBlocks.DRAINED_DIRT.get();
        if (corrupted == ModBlocks.CORRUPTED_DEEPSLATE.get()) return ModBlocks.DRAINED_DEEPSLATE.get();
        if (corrupted == ModBlocks.CORRUPTED_SAND.get()) return ModBlocks.DRAINED_SAND.get();
        if (corrupted == ModBlocks.CORRUPTED_GRAVEL.get()) return ModBlocks.DRAINED_GRAVEL.get();
        if (corrupted == ModBlocks.CORRUPTED_STONE.get() || corrupted == ModBlocks.CORRUPTED_ORE.get()
            || corrupted == ModBlocks.CORRUPTED_BRICKS.get() || corrupted == ModBlocks.CORRUPTED_METAL.get()) return ModBlocks.DRAINED_STONE.get();
        if (corrupted == ModBlocks.CORRUPTED_ICE.get()) return net.minecraft.world.level.block.Blocks.f_50126_;
        if (corrupted == ModBlocks.CORRUPTED_GLASS.get() || corrupted == ModBlocks.CORRUPTED_GROWTH.get())
            return net.minecraft.world.level.block.Blocks.f_50016_;
        if (corrupted == ModBlocks.CORRUPTED_WOOD.get()) return ModBlocks.DRAINED_WOOD.get();
        if (corrupted == ModBlocks.PARASITE_TENDRIL.get() || corrupted == ModBlocks.PARASITE_CORE_MASS.get()) return ModBlocks.DRAINED_STONE.get();
        if (corrupted == ModBlocks.PARASITE_GANGLION.get() || corrupted == ModBlocks.SPORE_SPIRE.get()
            || corrupted == ModBlocks.PARASITE_MAW.get() || corrupted == ModBlocks.PARASITE_SCLERITE.get())
            return ModBlocks.DRAINED_STONE.get();
        if (corrupted == ModBlocks.PARASITE_HEART.get()) return net.minecraft.world.level.block.Blocks.f_50016_;
        return null; // not part of the living corruption: leave it
    }

    /** Places the severed heart at the given position and warns all players. */
    private static void placeSeveredHeart(ServerLevel level, ParasiteWorldData data, BlockPos at) {
        // no-op when there is no position or its chunk isn't loaded
        if (at == null || !level.m_46749_(at)) return;
        level.m_7731_(at,
            com.fenroria.worldparasite.registry.ModBlocks.SEVERED_HEART.get().m_49966_(), 3);
        // Recorded only when the heart is actually placed.
        data.setSeveredHeartPos(at);
        level.m_7654_().m_6846_().m_240416_(
            net.minecraft.network.chat.Component.m_237113_(
                    "[ Heart ] The corruption is gone, but the parasite's heart still beats. Contain it before it reforms.")
                .m_130940_(net.minecraft.ChatFormatting.GOLD), false);
    }
}
