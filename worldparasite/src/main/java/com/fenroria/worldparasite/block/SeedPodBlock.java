/*
 * A light-emitting pod block with no state of its own. Its randomised display method runs only
 * while its top is open, and then spawns spores, a second particle type and an occasional sound.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * A glowing seed pod that sheds spores and pulses with a low sound
 * while its top is open to the air.
 */
public class SeedPodBlock extends Block {

    public SeedPodBlock() {
        // Same properties as the default ParasiteOrganBlock, except that light is fixed at 8
        // instead of passed in.
        super(Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(3.5F, 12.0F)
                .m_60918_(SoundType.f_222473_)
                .m_60953_(s -> 8)
                .m_60922_((s, l, p, type) -> false));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return;
        // Spores start in the 0.25 + 0.5r band of the top face, so r = 0.5 puts them at the
        // centre. They drift sideways at (r - 0.5) * 0.03 and rise at 0.06.
        if (random.m_188503_(2) == 0) {
            level.m_7106_(ModParticles.PARASITE_SPORE.get(),
                    pos.m_123341_() + 0.25 + random.m_188500_() * 0.5, pos.m_123342_() + 1.0,
                    pos.m_123343_() + 0.25 + random.m_188500_() * 0.5,
                    (random.m_188500_() - 0.5) * 0.03, 0.06, (random.m_188500_() - 0.5) * 0.03);
        }
        // Each effect rolls independently, so one call can fire several of them.
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_175830_,
                    pos.m_123341_() + random.m_188500_(), pos.m_123342_() + 0.9 + random.m_188500_() * 0.3,
                    pos.m_123343_() + random.m_188500_(), 0.0, 0.02, 0.0);
        }
        // Volume 0.6 and pitch 0.7 are both higher than the organ blocks' use of the same sound
        // event.
        if (random.m_188503_(24) == 0) {
            level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    SoundEvents.f_144212_,
                    SoundSource.BLOCKS, 0.6F, 0.7F, false);
        }
    }
}
