// Stand-in for Minecraft's BucketItem (host, not the mod's code): pours its fluid's block where the player looks, leaving an empty bucket.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.ForgeFlowingFluid;

/**
 * Pours only a ForgeFlowingFluid that has a block, while the game's bucket takes any flowing
 * fluid. Unlike the game's, an empty bucket picks nothing up here, and no sound, waterlogging or
 * evaporation in hot dimensions happens.
 */
public class BucketItem extends Item {
    private static final double REACH = 5.0;
    private final Supplier<? extends Fluid> fluidSupplier;

    public BucketItem(Supplier<? extends Fluid> supplier, Item.Properties properties) {
        super(properties);
        this.fluidSupplier = supplier;
    }

    public Fluid getFluid() {
        return fluidSupplier.get();
    }

    /** use: pours into the looked-at block if it can be replaced, else in front of the looked-at face. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        Vec3 from = player.m_146892_();
        Vec3 to = from.m_82549_(player.m_20154_().m_82490_(REACH));
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(stack);
        if (!(getFluid() instanceof ForgeFlowingFluid fluid) || fluid.getBlock() == null) return InteractionResultHolder.m_19100_(stack);
        BlockPos clicked = hit.m_82425_();
        BlockPos target = level.m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(hit.getDirection());
        BlockState there = level.m_8055_(target);
        if (!there.m_60795_() && !there.m_247087_()) return InteractionResultHolder.m_19100_(stack);
        level.m_7731_(target, fluid.getBlock().m_49966_(), 11);
        ItemStack result = player.m_150110_().f_35937_ ? stack : new ItemStack(Items.f_42446_);
        return InteractionResultHolder.sidedSuccess(result, level.f_46443_);
    }
}
