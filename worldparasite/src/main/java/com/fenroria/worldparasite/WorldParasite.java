/*
 * Bootstraps the mod when the loader constructs the annotated class. Each deferred register is
 * attached to the mod event bus, a common-setup listener is added, and the common config spec is
 * registered under its own file name. Packet registration waits until common setup, so nothing
 * that sends packets may run before that event. The id helper builds namespaced resource locations
 * from the shared mod id.
 */
package com.fenroria.worldparasite;

import com.mojang.logging.LogUtils;
import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.menu.ModMenus;
import com.fenroria.worldparasite.network.ModPackets;
import com.fenroria.worldparasite.recipe.ModRecipes;
import com.fenroria.worldparasite.registry.ModBlockEntities;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModCreativeTabs;
import com.fenroria.worldparasite.registry.ModEffects;
import com.fenroria.worldparasite.registry.ModEntities;
import com.fenroria.worldparasite.registry.ModFeatures;
import com.fenroria.worldparasite.registry.ModFluids;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * World Parasite mod entry point: wires every registry onto the mod bus, registers the
 * common config and hooks common setup.
 */
@Mod(WorldParasite.MODID)
public class WorldParasite {

    /**
     * Must match the id in the mod's metadata; it is also the namespace that id() uses.
     */
    public static final String MODID = "worldparasite";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WorldParasite() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // A deferred register only creates its entries when the bus fires registry events, so
        // every one must be attached here, during construction, or its entries never exist.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModFluids.FLUID_TYPES.register(modBus);
        ModFluids.FLUIDS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModParasiteMobs.MOBS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        ModEffects.EFFECTS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModRecipes.RECIPE_TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModFeatures.FEATURES.register(modBus);

        modBus.addListener(this::commonSetup);

        // Common (server + client) config file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ParasiteConfig.SPEC, "worldparasite-common.toml");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs packet registration on the main thread after the parallel setup phase,
        // not on a worker thread.
        event.enqueueWork(ModPackets::register);
        LOGGER.info("[World Parasite] Common setup complete. The world is not yet aware of what sleeps beneath it.");
    }

    /**
     * Example: id("core_mass") gives the location worldparasite:core_mass.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
