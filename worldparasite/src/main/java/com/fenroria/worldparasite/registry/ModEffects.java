/*
 * Holds the deferred register of mob effects under the "worldparasite" namespace and adds one
 * entry, "takeover", built by TakeoverEffect's constructor.
 */
package com.fenroria.worldparasite.registry;

import com.fenroria.worldparasite.effect.TakeoverEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {

    /**
     * The private constructor keeps this holder of static fields from being instantiated.
     */
    private ModEffects() {}

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "worldparasite");

    /** Takeover effect. */
    public static final RegistryObject<MobEffect> TAKEOVER =
            EFFECTS.register("takeover", TakeoverEffect::new);
}
