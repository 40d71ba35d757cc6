package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Shared behavior for every World Parasite corruption tile: nothing drops, mobs can't
 * spawn on them, they resist explosions, and they shed sparse organic particles.
 */
public abstract class AbstractCorruptedBlock extends Block {

    public AbstractCorruptedBlock(Properties props) {
        super(props);
    }

    /**
     * Explosion resistance is fixed at 1200 whatever destroyTime is. The light level is the same
     * for every state, and the spawn predicate always refuses.
     */
    protected static BlockBehaviour.Properties base(MapColor color, float destroyTime, int light) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(destroyTime, 1200.0F)
                .m_60918_(SoundType.f_56750_)
                .m_60953_(state -> light)
                .m_60922_((state, level, pos, type) -> false)
                .m_222994_();
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only a block with open air above it emits particles; buried infection stays quiet.
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) {
            return;
        }

        // Occasionally a small cloud of three lofted spores at once.
        if (random.m_188503_(48) == 0) {
            for (int i = 0; i < 3; i++) {
                level.m_7106_(ModParticles.PARASITE_SPORE.get(),
                        pos.m_123341_() + random.m_188500_(),
                        pos.m_123342_() + 1.0D + random.m_188500_() * 0.6D,
                        pos.m_123343_() + random.m_188500_(),
                        (random.m_188500_() - 0.5D) * 0.02D, 0.04D, (random.m_188500_() - 0.5D) * 0.02D);
            }
            return;
        }
        // Reached only after the 1-in-48 roll fails, so a single mote appears on about 47/48 ×
        // 1/10 ≈ 9.8% of ticks, and a cloud on about 2.1%.
        if (random.m_188503_(10) != 0) {
            return;
        }

        // Otherwise a single slowly rising mote: either a spore or a corruption particle.
        ParticleOptions particle = random.m_188499_()
                ? ModParticles.PARASITE_SPORE.get()
                : ModParticles.CORRUPTION.get();
        // Anywhere across the top face, 1.0–1.3 above the block's base.
        double x = pos.m_123341_() + random.m_188500_();
        double y = pos.m_123342_() + 1.0D + random.m_188500_() * 0.3D;
        double z = pos.m_123343_() + random.m_188500_();
        level.m_7106_(particle, x, y, z, 0.0D, 0.012D, 0.0D);
    }
}
