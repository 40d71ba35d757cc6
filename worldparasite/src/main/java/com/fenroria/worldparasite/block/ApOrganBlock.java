/*
 * Defines an organ block whose kind and light level the caller picks per instance, so one class
 * covers every organ variant. It rejects mob spawns, and on the client display tick it drips
 * particles from exposed tops.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Parasite organ block of a given {@link ParasiteOrganBlock.Kind}: glows at the given
 * light level, drops nothing, and mobs can't spawn on it.
 */
public class ApOrganBlock extends Block {

    /**
     * Read only through kind(); this class never uses it itself.
     */
    private final ParasiteOrganBlock.Kind kind;

    public ApOrganBlock(ParasiteOrganBlock.Kind kind, int light) {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283869_)
                .m_60913_(3.5F, 12.0F)
                .m_60918_(SoundType.f_222473_)
                .m_60953_(s -> light)
                .m_60922_((state, level, pos, type) -> false)
                .m_222994_());
        this.kind = kind;
    }

    public ParasiteOrganBlock.Kind kind() {
        return kind;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Ambient drip from exposed tops only.
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) {
            return;
        }
        // One chance in three per display tick.
        if (random.m_188503_(3) == 0) {
            // The particle spawns 0.9 to 1.2 blocks above the block's base, near its top face, and
            // drifts upward at 0.015.
            level.m_7106_(ParticleTypes.f_123745_,
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 0.9D + random.m_188500_() * 0.3D,
                    pos.m_123343_() + random.m_188500_(),
                    0.0D, 0.015D, 0.0D);
        }
    }
}
