/*
 * Defines the heart block, which creates a ParasiteHeartBlockEntity, pulses particles on a fixed
 * beat and reports its own removal. Removal is judged in m_6810_ and counts only when the block
 * itself changes in a ServerLevel and ParasiteWorldData passes the three state checks. The
 * particle method depends only on the value from m_46467_ and the random source.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.blockentity.ParasiteHeartBlockEntity;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.world.ParasiteDeathManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.Nullable;

/**
 * A parasite heart. Destroying one while the parasite is active, and neither
 * retreating nor dying, is reported to {@link ParasiteDeathManager}.
 */
public class ParasiteHeartBlock extends Block implements EntityBlock {
    public ParasiteHeartBlock() {
        super(Properties.m_284310_()
                .m_284180_(MapColor.f_283909_)
                .m_60913_(-1.0f, 3_600_000.0f)
                .m_60918_(SoundType.f_56751_)
                .m_60953_(state -> 9)
                .m_60922_((s, l, p, t) -> false)
                .m_222994_());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Comparing against newState's block means a change that keeps this same block is not a
        // loss. The f_46443_ and ServerLevel checks ensure ParasiteWorldData.get is only ever
        // given a ServerLevel.
        if (!level.f_46443_ && level instanceof ServerLevel server && !state.m_60713_(newState.m_60734_())) {
            ParasiteWorldData data = ParasiteWorldData.get(server);
            // The flags are read at the moment of removal, so a heart broken during retreat or
            // death reports nothing. Each qualifying removal calls heartLost exactly once.
            if (data.isActive() && !data.isRetreating() && !data.isDying()) {
                ParasiteDeathManager.heartLost(server, data);
            }
        }
        // super runs after the report whether or not a loss was recorded, so the normal removal
        // continues in every case.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ParasiteHeartBlockEntity(pos, state);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // double pulse in every 20-tick cycle
        long beat = level.m_46467_() % 20L;
        // Remainders 0 and 6 fire, so pulses sit 6 ticks apart and then 14 ticks apart. For
        // example, a value of 126 gives 6 and fires, while 127 gives 7 and does not; a call that
        // lands on any other remainder emits nothing.
        if (beat == 0 || beat == 6) {
            for (int i = 0; i < 8; i++) {
                // Each of the eight particles is placed within (r - 0.5) * 0.8 of the centre on
                // every axis, that is ±0.4, and rises at 0.02 with no sideways speed.
                double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.8;
                double y = pos.m_123342_() + 0.5 + (random.m_188500_() - 0.5) * 0.8;
                double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.8;
                level.m_7106_(ModParticles.CORRUPTION.get(), x, y, z, 0, 0.02, 0);
            }
        }
    }
}
