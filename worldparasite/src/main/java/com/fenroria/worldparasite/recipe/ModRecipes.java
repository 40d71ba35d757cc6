/*
 * Creates the deferred registers for recipe types and recipe serializers under the "worldparasite"
 * namespace. It adds one "chemical" entry to each, which ChemicalRecipe returns from its type and
 * serializer overrides.
 */
package com.fenroria.worldparasite.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 커스텀 {@link RecipeType}과 시리얼라이저를 레지스트리에 등록한다. */
public final class ModRecipes {

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "worldparasite");

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "worldparasite");

    /**
     * The type and serializer share the path "chemical", so the JSON "type" value
     * worldparasite:chemical picks this serializer. RegistryObject.get only resolves after the
     * registry has been filled.
     */
    public static final RegistryObject<RecipeType<ChemicalRecipe>> CHEMICAL_TYPE =
            RECIPE_TYPES.register("chemical", () -> new RecipeType<ChemicalRecipe>() {
                @Override
                public String toString() {
                    // Returns the same namespaced id that the registration above produces.
                    return "worldparasite:chemical";
                }
            });

    /**
     * The method reference makes a new ChemicalRecipeSerializer when the deferred register fills
     * the serializer registry.
     */
    public static final RegistryObject<RecipeSerializer<ChemicalRecipe>> CHEMICAL_SERIALIZER =
            SERIALIZERS.register("chemical", ChemicalRecipeSerializer::new);

    /**
     * Private constructor: the class only holds static registration fields.
     */
    private ModRecipes() {}
}
