/*
 * Registers three simple particle types under the worldparasite namespace through a deferred
 * register. Each RegistryObject resolves only once Forge has processed PARTICLES.
 */
package com.fenroria.worldparasite.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "worldparasite");

    /**
     * Shares the parasite_spore id with the spore entity type, which does not clash because
     * particles and entity types are separate registries.
     */
    public static final RegistryObject<SimpleParticleType> PARASITE_SPORE =
            PARTICLES.register("parasite_spore", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> CORRUPTION =
            PARTICLES.register("corruption", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> CORRUPTION_STREAK =
            PARTICLES.register("corruption_streak", () -> new SimpleParticleType(true));

    private ModParticles() {}
}
