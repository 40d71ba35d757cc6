/*
 * Registers one entity type, CORRUPTION_FLASK. Its builder runs only when the ENTITIES
 * DeferredRegister fills the entity type registry, not when this class loads.
 */
package com.fenroria.worldparasite.registry;

import com.fenroria.worldparasite.entity.CorruptionFlaskEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "worldparasite");

    /**
     * Instances are created through CorruptionFlaskEntity::new in MobCategory.MISC, and the id
     * string passed last matches the registration name corruption_flask.
     */
    public static final RegistryObject<EntityType<CorruptionFlaskEntity>> CORRUPTION_FLASK = ENTITIES.register(
            "corruption_flask",
            () -> EntityType.Builder.<CorruptionFlaskEntity>m_20704_(CorruptionFlaskEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("corruption_flask")
    );

    private ModEntities() {
    }
}
