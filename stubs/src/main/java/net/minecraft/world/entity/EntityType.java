// Stand-in for Minecraft's EntityType (host, not the mod's code): factory, category, size and tracking range of a kind of entity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /**
     * Only four vanilla types exist in this stub, while Minecraft defines many more.
     */
    public static final EntityType<Player> PLAYER =
            new EntityType<>(null, MobCategory.MISC, 0.6f, 1.8f, 32, 2, "player");
    public static final EntityType<ItemEntity> ITEM =
            new EntityType<>(ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, 6, 20, "item");
    public static final EntityType<Cow> COW =
            new EntityType<>(Cow::new, MobCategory.CREATURE, 0.9f, 1.4f, 10, 3, "cow");
    public static final EntityType<Squid> SQUID =
            new EntityType<>(Squid::new, MobCategory.WATER_CREATURE, 0.8f, 0.8f, 8, 3, "squid");
    /** The vanilla types, read by the entity type registry. */
    public static final java.util.Map<ResourceLocation, EntityType<?>> VANILLA =
            java.util.Map.of(new ResourceLocation("player"), PLAYER, new ResourceLocation("item"), ITEM, new ResourceLocation("cow"), COW,
                    new ResourceLocation("squid"), SQUID);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final int clientTrackingRange, updateInterval;
    private final String name;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height,
            int clientTrackingRange, int updateInterval, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.name = name;
    }

    /** A new entity of this type in the level, or null for types that can't be summoned. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Creates, places, finalizes (posting MobSpawnEvent.FinalizeSpawn) and adds an entity; null if cancelled. */
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
        // Head and body rotation are not set to the spawn yaw here, unlike Minecraft, which turns
        // a spawned mob's head and body to face that yaw.
        if (entity instanceof Mob mob) {
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, mob.m_20185_(), mob.m_20186_(),
                    mob.m_20189_(), reason);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.isSpawnCancelled()) return null;
            mob.m_6518_(level, level.m_6436_(pos), reason, null, null);
        }
        level.m_7967_(entity);
        return entity;
    }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public int clientTrackingRange() { return clientTrackingRange; }
    public int updateInterval() { return updateInterval; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
            descriptionId = key != null ? "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.')
                    : "entity.minecraft." + name;
        }
        return descriptionId;
    }

    public Component getDescription() { return Component.m_237115_(getDescriptionId()); }

    /**
     * Returns the bare name, unlike Minecraft, where toString gives the description id.
     */
    @Override
    public String toString() { return name; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private int clientTrackingRange = 5, updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, clientTrackingRange, updateInterval, id);
        }
    }
}
