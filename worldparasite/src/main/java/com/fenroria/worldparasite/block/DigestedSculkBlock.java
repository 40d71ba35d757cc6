/*
 * A sculk-coloured corrupted block that keeps its parent's ambient behaviour and adds an
 * occasional particle when the space above passes the same open check the organ and pod blocks
 * use.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** Sculk-coloured variant of the digested surface. */
public class DigestedSculkBlock extends AbstractCorruptedBlock {
    public DigestedSculkBlock() {
        // Pairs a low hardness of 0.9 with a second strength value of 1200 and a constant light of
        // 3; the four-argument lambda returns false for any input.
        super(Properties.m_284310_()
                .m_284180_(MapColor.f_283772_)
                .m_60913_(0.9F, 1200.0F)
                .m_60918_(SoundType.f_222473_)
                .m_60953_(s -> 3)
                .m_60922_((s, l, p, type) -> false));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The parent's effects run first whatever is above; only the extra particle is gated.
        super.m_214162_(state, level, pos, random);
        if (level.m_8055_(pos.m_7494_()).m_60795_() && random.m_188503_(40) == 0) {
            level.m_7106_(ParticleTypes.f_235898_,
                    pos.m_123341_() + random.m_188500_(), pos.m_123342_() + 1.05D,
                    pos.m_123343_() + random.m_188500_(), 0.0D, 0.03D, 0.0D);
        }
    }
}
