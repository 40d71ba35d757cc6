/*
 * Defines corrupted water as a Forge fluid: one FluidType holding its physical and client
 * rendering settings, plus a source fluid and a flowing fluid that share one Properties object.
 * The type and the two fluids refer to each other only through RegistryObject handles and
 * suppliers. As a result, the cycle between them and the links to ModBlocks and ModItems resolve
 * after registration rather than during class initialisation.
 */
package com.fenroria.worldparasite.registry;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModFluids {
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "worldparasite");
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, "worldparasite");

    private static final ResourceLocation STILL =
            new ResourceLocation("worldparasite", "block/corrupted_water_still");
    private static final ResourceLocation FLOWING =
            new ResourceLocation("worldparasite", "block/corrupted_water_flow");
    private static final ResourceLocation OVERLAY =
            new ResourceLocation("worldparasite", "block/corrupted_water_overlay");
    /**
     * All four channels are at full value, so the still and flowing textures are drawn without any
     * color change.
     */
    private static final int TINT = 0xFFFFFFFF;

    /**
     * canConvertToSource(false) stops flowing corrupted water from forming new source blocks the
     * way water does between two sources.
     */
    public static final RegistryObject<FluidType> CORRUPTED_WATER_TYPE = FLUID_TYPES.register(
            "corrupted_water",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("block.worldparasite.corrupted_water")
                    .canSwim(true)
                    .canDrown(true)
                    .canExtinguish(true)
                    .canConvertToSource(false)
                    .supportsBoating(false)
                    .density(1100)
                    .viscosity(1100)
            ) {
                // Forge calls this on the client to obtain the rendering hooks, and each getter
                // simply returns one of the constants above.
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public ResourceLocation getStillTexture() {
                            return STILL;
                        }

                        @Override
                        public ResourceLocation getFlowingTexture() {
                            return FLOWING;
                        }

                        @Override
                        public ResourceLocation getOverlayTexture() {
                            return OVERLAY;
                        }

                        @Override
                        public int getTintColor() {
                            return TINT;
                        }
                    });
                }
            }
    );

    /**
     * Refers to PROPERTIES, which is declared further down. This works only because the supplier
     * runs after static initialisation has finished; run any earlier, it would pass null.
     */
    public static final RegistryObject<FlowingFluid> CORRUPTED_WATER = FLUIDS.register(
            "corrupted_water",
            () -> new ForgeFlowingFluid.Source(ModFluids.PROPERTIES)
    );
    public static final RegistryObject<FlowingFluid> CORRUPTED_WATER_FLOWING = FLUIDS.register(
            "corrupted_water_flowing",
            () -> new ForgeFlowingFluid.Flowing(ModFluids.PROPERTIES)
    );

    /**
     * The source and flowing fluids are named through their RegistryObject fields, so both share
     * this one object. The block and the bucket are given as lambdas, so ModBlocks and ModItems
     * are read only when the fluid asks for them. Each block of spread lowers the level by 2.
     */
    private static final ForgeFlowingFluid.Properties PROPERTIES = new ForgeFlowingFluid.Properties(
            CORRUPTED_WATER_TYPE,
            CORRUPTED_WATER,
            CORRUPTED_WATER_FLOWING
    ).slopeFindDistance(3).levelDecreasePerBlock(2).block(() -> ModBlocks.CORRUPTED_WATER_BLOCK.get())
            .bucket(() -> ModItems.CORRUPTED_WATER_BUCKET.get());

    private ModFluids() {
    }
}
