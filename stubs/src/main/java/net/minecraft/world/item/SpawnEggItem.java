// Stand-in for Minecraft's SpawnEggItem (host, not the mod's code): used on a block, spawns its mob there.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class SpawnEggItem extends Item {
    private final int backgroundColor;
    private final int highlightColor;
    @Nullable
    private final EntityType<?> defaultType;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int getColor(int layer) {
        return layer == 0 ? backgroundColor : highlightColor;
    }

    protected EntityType<?> getDefaultType() {
        return defaultType;
    }

    /**
     * The tag is ignored here, unlike Minecraft, which first reads an entity id from the tag's
     * EntityTag compound.
     */
    public EntityType<?> getType(@Nullable CompoundTag tag) {
        return getDefaultType();
    }

    /** useOn: spawns the mob in front of the clicked face (or in the clicked block if it can be replaced). */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel)) return InteractionResult.SUCCESS;
        // A clicked spawner gets no special case here, unlike Minecraft, which sets the spawner's
        // mob instead of spawning one.
        ItemStack stack = context.m_43722_();
        BlockPos clicked = context.m_8083_();
        BlockPos at = level.m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(context.m_43719_());
        Entity entity = getType(stack.m_41783_()).m_20615_(level);
        if (entity != null) {
            Player player = context.m_43723_();
            entity.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0f, 0.0f);
            if (entity instanceof Mob mob) mob.m_6518_((ServerLevel) level, level.m_6436_(at), MobSpawnType.SPAWN_EGG, null, null);
            level.m_7967_(entity);
            if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
