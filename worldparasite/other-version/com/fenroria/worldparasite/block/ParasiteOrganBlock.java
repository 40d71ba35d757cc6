/*
 * Defines one block class for five organ kinds, each instance fixed to one Kind with its own light
 * level and hardness. On the server, an interaction first requires the player's ParasiteData to
 * report a parasite. It then requires ParasiteWorldData to hold an organ at the position and mark
 * it dormant, and only then hands off to ParasiteOrganManager.hijack. A second, randomised method
 * switches on the stored kind to spawn that kind's particles and occasional sounds.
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Five organ kinds. Right-clicking a dormant organ as a parasite host
 * hijacks that organ (see ParasiteOrganManager).
 */
public class ParasiteOrganBlock extends Block {

    /**
     * The effects switch below has one branch per constant, so a new constant gets no effects
     * until a branch is added.
     */
    public enum Kind { GANGLION, SPIRE, MAW, SCLERITE, GLAND }

    private final Kind kind;

    /**
     * Defaults hardness to 3.5; the second strength value stays 12.0 in both constructors.
     */
    public ParasiteOrganBlock(Kind kind, int light) {
        this(kind, light, 3.5f);
    }

    public ParasiteOrganBlock(Kind kind, int light, float hardness) {
        // The lambda captures light, so every state of this block reports the same level; the
        // four-argument lambda returns false for any input.
        super(Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(hardness, 12.0F)
                .m_60918_(SoundType.f_222473_)
                .m_60953_(s -> light)
                .m_60922_((s, l, p, type) -> false));
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set this returns SUCCESS with no checks; only past it is the level cast
        // to ServerLevel.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        ServerLevel server = (ServerLevel) level;
        ParasiteData pd = ParasiteCapability.get(player);
        // A missing capability is handled like a host without a parasite: a grey message and
        // CONSUME.
        if (pd == null || !pd.hasParasite()) {
            player.m_5661_(Component.m_237113_(
                    "The organ ignores you — only a body carrying an Artificial Parasite speaks its protocol.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        ParasiteWorldData data = ParasiteWorldData.get(server);
        ParasiteWorldData.Organ organ = data.organAt(pos);
        if (organ == null) return InteractionResult.CONSUME;   // not an organ node
        // Organs still linked to the core cannot be hijacked.
        if (!data.isOrganDormant(pos)) {
            player.m_5661_(Component.m_237113_(
                    "Its nerve still sings with the core — sever the corruption line first, then claim it.")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            // The refusal plays the same sound event the GANGLION and GLAND branches use, here at
            // pitch 0.6.
            level.m_5594_(null, pos, SoundEvents.f_144212_,
                    SoundSource.BLOCKS, 1.0F, 0.6F);
            return InteractionResult.CONSUME;
        }
        // A Player that is not a ServerPlayer skips the hijack but still gets CONSUME, like every
        // path after the first check.
        if (player instanceof ServerPlayer sp) {
            ParasiteOrganManager.hijack(server, data, organ, sp);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Effects for every kind are skipped unless the state above passes m_60795_(), the same
        // gate SeedPodBlock uses for its open top.
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return;
        switch (kind) {
            case GANGLION -> {
                if (random.m_188503_(3) == 0) {
                    // With a random value r per axis, GANGLION particles start anywhere across the
                    // top face at height +0.9 + 0.4r, so r = 0.5 gives +1.1.
                    level.m_7106_(ParticleTypes.f_175830_,
                            pos.m_123341_() + random.m_188500_(), pos.m_123342_() + 0.9 + random.m_188500_() * 0.4,
                            pos.m_123343_() + random.m_188500_(), 0.0, 0.02, 0.0);
                }
                if (random.m_188503_(40) == 0) {
                    level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            SoundEvents.f_144212_,
                            SoundSource.BLOCKS, 0.5F, 0.6F, false);
                }
            }
            case SPIRE -> {
                if (random.m_188503_(2) == 0) {
                    // The 0.3 + 0.4r offset keeps spores near the middle of the face (r = 0.5
                    // gives +0.5), with sideways drift (r - 0.5) * 0.02 and upward speed 0.09.
                    level.m_7106_(ModParticles.PARASITE_SPORE.get(),
                            pos.m_123341_() + 0.3 + random.m_188500_() * 0.4, pos.m_123342_() + 1.0,
                            pos.m_123343_() + 0.3 + random.m_188500_() * 0.4,
                            (random.m_188500_() - 0.5) * 0.02, 0.09, (random.m_188500_() - 0.5) * 0.02);
                }
            }
            case MAW -> {
                if (random.m_188503_(5) == 0) {
                    level.m_7106_(ModParticles.CORRUPTION.get(),
                            pos.m_123341_() + random.m_188500_(), pos.m_123342_() + 1.0, pos.m_123343_() + random.m_188500_(),
                            0.0, 0.015, 0.0);
                }
            }
            case SCLERITE -> {
                if (random.m_188503_(4) == 0) {
                    level.m_7106_(ParticleTypes.f_123797_,
                            pos.m_123341_() + random.m_188500_(), pos.m_123342_() + 0.9 + random.m_188500_() * 0.3,
                            pos.m_123343_() + random.m_188500_(), 0.0, 0.01, 0.0);
                }
            }
            case GLAND -> {
                if (random.m_188503_(2) == 0) {
                    // Unlike the other kinds, GLAND particles get a downward speed of -0.02,
                    // starting at +0.9 within a 0.2 + 0.6r band.
                    level.m_7106_(ParticleTypes.f_123771_,
                            pos.m_123341_() + 0.2 + random.m_188500_() * 0.6, pos.m_123342_() + 0.9,
                            pos.m_123343_() + 0.2 + random.m_188500_() * 0.6,
                            (random.m_188500_() - 0.5) * 0.01, -0.02, (random.m_188500_() - 0.5) * 0.01);
                }
                // Plays at volume 0.5 and pitch 0.5, lower than GANGLION's 0.6.
                if (random.m_188503_(30) == 0) {
                    level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            SoundEvents.f_144212_,
                            SoundSource.BLOCKS, 0.5F, 0.5F, false);
                }
            }
        }
    }
}
