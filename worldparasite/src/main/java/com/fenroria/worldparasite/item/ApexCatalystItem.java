/*
 * A use-on-block handler that works only on a ServerLevel. It checks, in order, that the clicked
 * block is a parasite or AP block and that no ProgenitorEntity is near the neighbouring position.
 * It then passes a block-centred point to ProgenitorSummonManager.begin. Each refusal sends a
 * message and returns FAIL before anything is consumed.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
import com.fenroria.worldparasite.util.ApBlockMap;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.ProgenitorSummonManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Apex Catalyst. Used on corrupted ground, it starts a {@link ProgenitorSummonManager}
 * ritual that calls a Progenitor, unless one is already within 80 blocks.
 */
public class ApexCatalystItem extends Item {

    public ApexCatalystItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // When f_46443_ is true this returns m_19078_(true). A level where f_46443_ is false but
        // which is not a ServerLevel gets m_19078_(false), and neither case does any work.
        if (level.f_46443_ || !(level instanceof ServerLevel sl)) {
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // The player may be null, so every message is guarded. The ritual still begins with a null
        // player.
        Player player = ctx.m_43723_();
        BlockPos clicked = ctx.m_8083_();

        // Must be used on corrupted ground
        BlockPos spawnAt = clicked.m_121945_(ctx.m_43719_());
        BlockState base = sl.m_8055_(clicked);
        Block baseBlock = base.m_60734_();
        // Either map accepting the block is enough to continue.
        if (!BlockCorruptionMap.isParasite(baseBlock) && !ApBlockMap.isAp(baseBlock)) {
            if (player != null) {
                player.m_5661_(Component.m_237113_(
                        "The Apex Catalyst only works on corrupted ground.")
                        .m_130940_(ChatFormatting.DARK_RED), true);
            }
            return InteractionResult.FAIL;
        }

        // Check no Progenitor already exists
        AABB searchArea = new AABB(spawnAt).m_82400_(80);
        if (!sl.m_45976_(ProgenitorEntity.class, searchArea).isEmpty()) {
            if (player != null) {
                player.m_5661_(Component.m_237113_(
                        "A Progenitor already walks here.").m_130940_(ChatFormatting.DARK_RED), true);
            }
            return InteractionResult.FAIL;
        }

        // Start the ritual via ProgenitorSummonManager
        Vec3 summonVec = new Vec3(spawnAt.m_123341_() + 0.5, spawnAt.m_123342_(), spawnAt.m_123343_() + 0.5);
        ProgenitorSummonManager.begin(sl, summonVec, player);

        if (player != null) {
            player.m_5661_(Component.m_237113_(
                    "The corruption convulses and gathers...").m_130940_(ChatFormatting.DARK_PURPLE), true);
        }

        ItemStack stack = ctx.m_43722_();
        // The item is removed only after begin has been called, and always when there is no
        // player.
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Use it on the ground to provoke the parasite's apex form.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("The Progenitor it calls will not come quietly.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Returns true for every stack, whatever its contents.
     */
    @Override
    public boolean m_5812_(ItemStack stack) { return true; }
}
