/*
 * Defines four kinds of organ block that share one set of properties and differ only in their
 * ambient particles and sounds. On the server, a player whose parasite data shows a parasite can
 * take over an organ recorded in the parasite world data. Interaction checks the player's parasite
 * data, then looks up the organ record at the clicked position in ParasiteWorldData. Only when
 * that record reports dormant does it hand control to ParasiteOrganManager.hijack.
 */
package com.fenroria.worldparasite.block;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.world.ParasiteOrganManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/** Living biomechanical fixtures a parasite carrier can hijack. */
public class ParasiteOrganBlock extends Block {

    /**
     * Selects the ambient effect branch in the display tick; each constant has its own case there.
     */
    public enum Kind { GANGLION, SPIRE, MAW, SCLERITE }

    private final Kind kind;

    /**
     * Falls back to a hardness of 3.5 when only the kind and light level are given.
     */
    public ParasiteOrganBlock(Kind kind, int light) {
        this(kind, light, 3.5F);
    }

    /**
     * Light is fixed per block instance rather than read from the state, and resistance is always
     * 12. The spawn predicate rejects every entity type, so mobs cannot spawn on these blocks.
     */
    public ParasiteOrganBlock(Kind kind, int light, float hardness) {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(hardness, 12.0F)
                .m_60918_(SoundType.f_222473_)
                .m_60953_(s -> light)
                .m_60922_((s, l, p, e) -> false));
        this.kind = kind;
    }

    public Kind kind() { return kind; }

    /** Right-click to hijack: only with a parasite, and only once the organ is dormant. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; all checks and world data access run on the server,
        // which is what makes the cast below valid.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        ServerLevel server = (ServerLevel) level;
        ParasiteData pd = ParasiteCapability.get(player);
        // A missing capability is treated the same as a player without a parasite.
        if (pd == null || !pd.hasParasite()) {
            player.m_5661_(Component.m_237113_("The organ ignores you — only a body carrying an Artificial Parasite speaks its protocol.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        ParasiteWorldData data = ParasiteWorldData.get(server);
        ParasiteWorldData.Organ organ = data.organAt(pos);
        // A block with no organ record at this position does nothing and sends no message.
        if (organ == null) return InteractionResult.CONSUME;
        if (!data.isOrganDormant(pos)) {
            player.m_5661_(Component.m_237113_("Its nerve still sings with the core — sever the corruption line first, then claim it.")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            // Passing a null player plays the rejection sound to every nearby listener, the
            // clicker included.
            level.m_5594_(null, pos, SoundEvents.f_144212_, SoundSource.BLOCKS, 1.0F, 0.6F);
            return InteractionResult.CONSUME;
        }
        // Hijack needs a server player; any other player object still gets a consumed result with
        // no effect.
        if (player instanceof ServerPlayer sp) {
            ParasiteOrganManager.hijack(server, data, organ, sp);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        // Effects are skipped entirely unless the block above is air, so covered organs stay
        // quiet.
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return;
        // Each branch rolls its own odds per call: spire 1 in 2, ganglion 1 in 3 for particles
        // plus 1 in 40 for a sound, maw 1 in 5, sclerite 1 in 4.
        switch (kind) {
            case SPIRE -> {
                if (rng.m_188503_(2) == 0) {
                    // Spores start in the central square of the top face, with x and z offsets
                    // from 0.3 to 0.7. They rise at 0.09 with horizontal drift between -0.01 and
                    // 0.01.
                    level.m_7106_(ModParticles.PARASITE_SPORE.get(),
                            pos.m_123341_() + 0.3 + rng.m_188500_() * 0.4, pos.m_123342_() + 1.0,
                            pos.m_123343_() + 0.3 + rng.m_188500_() * 0.4,
                            (rng.m_188500_() - 0.5) * 0.02, 0.09, (rng.m_188500_() - 0.5) * 0.02);
                }
            }
            case GANGLION -> {
                if (rng.m_188503_(3) == 0) {
                    level.m_7106_(ParticleTypes.f_175830_,
                            pos.m_123341_() + rng.m_188500_(), pos.m_123342_() + 0.9 + rng.m_188500_() * 0.4,
                            pos.m_123343_() + rng.m_188500_(), 0.0, 0.02, 0.0);
                }
                if (rng.m_188503_(40) == 0) {
                    level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            SoundEvents.f_144212_, SoundSource.BLOCKS, 0.5F, 0.6F, false);
                }
            }
            case MAW -> {
                if (rng.m_188503_(5) == 0) {
                    level.m_7106_(ModParticles.CORRUPTION.get(),
                            pos.m_123341_() + rng.m_188500_(), pos.m_123342_() + 1.0,
                            pos.m_123343_() + rng.m_188500_(), 0.0, 0.015, 0.0);
                }
            }
            case SCLERITE -> {
                if (rng.m_188503_(4) == 0) {
                    level.m_7106_(ParticleTypes.f_123797_,
                            pos.m_123341_() + rng.m_188500_(), pos.m_123342_() + 0.9 + rng.m_188500_() * 0.3,
                            pos.m_123343_() + rng.m_188500_(), 0.0, 0.01, 0.0);
                }
            }
        }
    }
}
