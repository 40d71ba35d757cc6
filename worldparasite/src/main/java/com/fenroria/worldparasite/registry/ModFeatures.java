/*
 * Registers the abandoned_lab world generation feature, created lazily once the FEATURES register
 * is populated.
 */
package com.fenroria.worldparasite.registry;

import com.fenroria.worldparasite.worldgen.AbandonedLabFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "worldparasite");

    /**
     * The constructor argument comes from NoneFeatureConfiguration, so the feature carries no
     * configuration data, and the instance is made only when this supplier runs.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ABANDONED_LAB =
            FEATURES.register("abandoned_lab", () -> new AbandonedLabFeature(NoneFeatureConfiguration.f_67815_));

    private ModFeatures() {
    }
}
