/*
 * Defines the cleansed core, an unbreakable, fully lit block with no loot table. The only way back
 * to an item is the sneak-use path, which removes the block and gives its item to the player.
 * Placement and pickup play their effects only on the server, and the client display tick adds
 * rising motes.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The cleansed core — a fully lit, unbreakable block that can only be picked back up
 * by its placer-side shift-use, returning it to the inventory as an item.
 */
public class CleansedCoreBlock extends Block {

    public CleansedCoreBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283757_)
                .m_60913_(-1.0F, 3_600_000.0F) // unbreakable
                .m_60953_(s -> 15)
                .m_60918_(SoundType.f_154654_)
                .m_222994_());
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Occasional motes drifting up from the core.
        if (random.m_188503_(4) == 0) {
            // Horizontal offsets span ±0.3 around the block center; for example, a roll of 0.9
            // gives 0.5 + 0.4 × 0.6 = 0.74.
            double x = pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * 0.6D;
            double y = pos.m_123342_() + 0.8D + random.m_188500_() * 0.4D;
            double z = pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * 0.6D;
            level.m_7106_(ParticleTypes.f_123810_, x, y, z, 0.0D, 0.02D, 0.0D);
        }
    }

    /** Placing it plays a charge sound and a particle burst (server-side). */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The client level skips this branch; the server's sound and particle packets reach nearby
        // clients.
        if (level instanceof ServerLevel server) {
            // A null player broadcasts the sound to everyone nearby, the placer included.
            server.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.2F);
            server.m_8767_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5D, pos.m_123342_() + 0.8D, pos.m_123343_() + 0.5D,
                    30, 0.3D, 0.3D, 0.3D, 0.05D);
        }
    }

    /** Shift-right-click a placed core to lift it back into the inventory (server-side). */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Without sneaking, PASS lets normal use handling go on.
        if (!player.m_6144_()) {
            return InteractionResult.PASS;
        }
        // The client reports success so the hand swings, but only the server changes the world.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // The block is removed, not broken, so no break drops occur and the stack below is the
        // only item returned.
        level.m_7471_(pos, false);
        ItemStack picked = new ItemStack(m_5456_());
        // If the inventory has no room, the stack is dropped into the world instead.
        if (!player.m_150109_().m_36054_(picked)) {
            player.m_36176_(picked, false);
        }
        level.m_5594_(null, pos, SoundEvents.f_144242_, SoundSource.BLOCKS, 1.0F, 1.3F);
        return InteractionResult.CONSUME;
    }
}
