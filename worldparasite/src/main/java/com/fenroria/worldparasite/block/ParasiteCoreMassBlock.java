/*
 * Defines the core block, which carries a single OPEN property, creates a ParasiteCoreBlockEntity
 * at its position and emits particles in m_214162_. OPEN only changes the value of the m_60953_
 * function, 12 when true and 6 when false. Nothing in this class sets OPEN to true, so a freshly
 * placed core takes false from the default state. The particle method reads the block above and
 * the random source but never changes any state.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.blockentity.ParasiteCoreBlockEntity;
import com.fenroria.worldparasite.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.Nullable;

/**
 * The living core block. Closed by default; glows brighter when open.
 */
public class ParasiteCoreMassBlock extends Block implements EntityBlock {
    /**
     * OPEN is the only property registered for this block, so every state of it differs only in
     * this flag.
     */
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");

    public ParasiteCoreMassBlock() {
        super(Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60913_(-1.0f, 3_600_000.0f)  // effectively unbreakable in survival
                .m_60918_(SoundType.f_56750_)
                .m_60953_(state -> state.m_61143_(OPEN) ? 12 : 6)
                .m_60922_((s, l, p, t) -> false)
                .m_222994_());
        // The default state is set after super so that it holds the OPEN value registered in
        // m_7926_.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(OPEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(OPEN);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed core gets its own ParasiteCoreBlockEntity bound to the same pos and state.
        return new ParasiteCoreBlockEntity(pos, state);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return;
        // only with open air above; a few drifting motes on one tick in three
        if (random.m_188503_(3) != 0) return;
        // Each of the two motes starts at the block corner plus three random draws, and drifts by
        // (r - 0.5) * 0.1 on x and z with a fixed 0.05 on y. For example, a draw of 0.8 gives a
        // sideways speed of 0.03.
        for (int i = 0; i < 2; i++) {
            double x = pos.m_123341_() + random.m_188500_();
            double y = pos.m_123342_() + random.m_188500_();
            double z = pos.m_123343_() + random.m_188500_();
            level.m_7106_(ModParticles.CORRUPTION.get(), x, y, z,
                    (random.m_188500_() - 0.5) * 0.1, 0.05, (random.m_188500_() - 0.5) * 0.1);
        }
        // One in eight of the calls that pass the gates above also adds a single vanilla particle
        // from the block centre, with a wider (r - 0.5) * 2.0 velocity on every axis. For example,
        // a draw of 0.75 gives 0.5. Combined with the one-in-three gate, that is one call in 24
        // that reach it.
        if (random.m_188503_(8) == 0) {
            level.m_7106_(ParticleTypes.f_123760_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    (random.m_188500_() - 0.5) * 2.0, (random.m_188500_() - 0.5) * 2.0, (random.m_188500_() - 0.5) * 2.0);
        }
    }
}
