/*
 * Registers one JEI page per MachineType, each built from ChemicalRecipeCategory and remembered in
 * an EnumMap. Recipes are read from the client level's recipe manager, sorted by their machine id
 * and handed to the matching page, and each machine's block item is registered as that page's
 * catalyst. The recipe and catalyst steps look up the categories stored while registering
 * categories, so registerCategories has to run before them.
 */
package com.fenroria.worldparasite.integration.jei;

import com.fenroria.worldparasite.machine.MachineType;
import com.fenroria.worldparasite.recipe.ChemicalRecipe;
import com.fenroria.worldparasite.recipe.ModRecipes;
import com.fenroria.worldparasite.registry.ModBlocks;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Registers every machine as its own JEI page, fills it from the recipe
 * manager, and registers each machine's own block item as the catalyst
 * for its page.
 */
@JeiPlugin
public class WorldParasiteJeiPlugin implements IModPlugin {

    private static final ResourceLocation UID =
            new ResourceLocation("worldparasite", "jei");

    /**
     * Keyed by machine and filled in registerCategories; the later registration steps reuse these
     * instances to get each page's RecipeType.
     */
    private final Map<MachineType, ChemicalRecipeCategory> categories = new EnumMap<>(MachineType.class);

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper helper = registration.getJeiHelpers().getGuiHelper();
        for (MachineType machine : MachineType.values()) {
            ChemicalRecipeCategory category =
                    new ChemicalRecipeCategory(helper, machine, machineStack(machine));
            categories.put(machine, category);
            registration.addRecipeCategories(category);
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Without a client level there is no recipe manager to read, so no recipes are registered
        // and every page stays empty.
        if (level == null) return;

        // Bucket recipes by machine so each page is fed only its own.
        Map<MachineType, List<ChemicalRecipe>> byMachine = new EnumMap<>(MachineType.class);
        // Giving every machine a list up front means machines without recipes still get an empty
        // list, and byMachine.get never returns null in the loops below.
        for (MachineType machine : MachineType.values()) {
            byMachine.put(machine, new ArrayList<>());
        }
        for (ChemicalRecipe recipe : level.m_7465_()
                .m_44013_(ModRecipes.CHEMICAL_TYPE.get())) {
            MachineType machine = byId(recipe.getMachine());
            // A recipe whose machine id matches no MachineType is left out of every page.
            if (machine != null) byMachine.get(machine).add(recipe);
        }
        for (MachineType machine : MachineType.values()) {
            registration.addRecipes(categories.get(machine).type(), byMachine.get(machine));
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        for (MachineType machine : MachineType.values()) {
            registration.addRecipeCatalyst(machineStack(machine), categories.get(machine).type());
        }
    }

    private static ItemStack machineStack(MachineType machine) {
        // The same stack serves as both the page icon and the catalyst, so the two always show the
        // same block.
        return new ItemStack(blockFor(machine));
    }

    private static Block blockFor(MachineType machine) {
        switch (machine) {
            case ELECTROLYZER: return ModBlocks.ELECTROLYZER.get();
            case ATMOSPHERIC_CONDENSER: return ModBlocks.ATMOSPHERIC_CONDENSER.get();
            case HABER_REACTOR: return ModBlocks.HABER_REACTOR.get();
            case ACID_SYNTHESIZER: return ModBlocks.ACID_SYNTHESIZER.get();
            case BIOREACTOR: return ModBlocks.BIOREACTOR.get();
            case SYNTHESIZER: return ModBlocks.SYNTHESIZER.get();
            case CONCENTRATOR: return ModBlocks.CONCENTRATOR.get();
        }
        // Reached only when the switch has no case for the given machine.
        throw new IncompatibleClassChangeError();
    }

    private static MachineType byId(String id) {
        // Compares each machine's id with the recipe's string in declaration order and returns the
        // first that is equal, or null if none is.
        for (MachineType machine : MachineType.values()) {
            if (machine.id().equals(id)) return machine;
        }
        return null;
    }
}
