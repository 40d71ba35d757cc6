/*
 * Throws a CorruptionFlaskEntity in the direction the player is looking. The projectile is created
 * and spawned only on the server, while the held stack shrinks on both sides unless the player is
 * in creative mode, and the use always reports success.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.entity.CorruptionFlaskEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Cleansing brew. Thrown like a splash potion; the flask reverts the corruption where it lands.
 */
public class PurgingFlaskItem extends Item {

    public PurgingFlaskItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            CorruptionFlaskEntity flask = new CorruptionFlaskEntity(level, player);
            Vec3 look = player.m_20154_();
            // Adding 0.1 to the look vector's vertical part tilts the throw slightly upward; 0.75
            // is the launch speed and 1.0 the spread.
            flask.m_6686_(look.f_82479_, look.f_82480_ + 0.1, look.f_82481_, 0.75f, 1.0f);
            level.m_7967_(flask);
        }
        if (!player.m_7500_()) stack.m_41774_(1);
        return InteractionResultHolder.m_19090_(stack);
    }
}
