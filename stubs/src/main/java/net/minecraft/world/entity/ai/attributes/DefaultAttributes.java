// Stand-in for Minecraft's DefaultAttributes (host, not the mod's code): the attribute supplier of each living entity type - the player's, the cow's and the squid's, and those mods gave in EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeHooks;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS =
            Map.of(EntityType.PLAYER, Player.createAttributes().m_22265_(), EntityType.COW, Cow.createAttributes().m_22265_(),
                    EntityType.SQUID, Squid.createAttributes().m_22265_());

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = ForgeHooks.getAttributesView().get(type);
        return supplier != null ? supplier : SUPPLIERS.get(type);
    }
}
