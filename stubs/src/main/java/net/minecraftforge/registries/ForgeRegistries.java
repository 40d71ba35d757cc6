// Stand-in for Forge's ForgeRegistries (host, not the mod's code): the game's registries; vanilla entries come from the vanilla holder classes.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

public final class ForgeRegistries {
    /**
     * Only these eleven registries exist here, while Forge also has sound events, potions,
     * enchantments and more. The default keys match vanilla's defaulted registries.
     */
    public static final IForgeRegistry<Block> BLOCKS = mc("block", "air", "net.minecraft.world.level.block.Blocks");
    public static final IForgeRegistry<Fluid> FLUIDS = mc("fluid", "empty", "net.minecraft.world.level.material.Fluids");
    public static final IForgeRegistry<Item> ITEMS = mc("item", "air", "net.minecraft.world.item.Items");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = mc("mob_effect", null, "net.minecraft.world.effect.MobEffects");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = mc("entity_type", "pig", "net.minecraft.world.entity.EntityType");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = mc("block_entity_type", null, "net.minecraft.world.level.block.entity.BlockEntityType");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = mc("particle_type", null, "net.minecraft.core.particles.ParticleTypes");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = mc("menu", null, "net.minecraft.world.inventory.MenuType");
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = mc("recipe_type", null, "net.minecraft.world.item.crafting.RecipeType");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = mc("recipe_serializer", null, "net.minecraft.world.item.crafting.RecipeSerializer");
    public static final IForgeRegistry<Feature<?>> FEATURES = mc("worldgen/feature", null, "net.minecraft.world.level.levelgen.feature.Feature");

    private ForgeRegistries() {}

    private static <V> IForgeRegistry<V> mc(String name, String defaultKey, String vanillaHolder) {
        return ForgeRegistry.named(new ResourceLocation(name), defaultKey, vanillaHolder);
    }

    public static final class Keys {
        /**
         * Forge's Keys holds a key for each registry, but here there is only this one. Making it
         * also creates an empty forge:fluid_type registry.
         */
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = key("fluid_type");

        private Keys() {}

        private static <T> ResourceKey<Registry<T>> key(String name) {
            ResourceLocation id = new ResourceLocation("forge", name);
            ForgeRegistry.named(id, null, null);
            return ResourceKey.createRegistryKey(id);
        }
    }
}
