package com.fenroria.worldparasite.integration.jei;

import com.fenroria.worldparasite.machine.MachineType;
import com.fenroria.worldparasite.recipe.ChemicalRecipe;
import com.fenroria.worldparasite.recipe.CountedIngredient;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One JEI page per machine. The category is registered for its own
 * {@link RecipeType} only, so each machine's recipes appear on the page of
 * the machine that runs them. Inputs occupy a two-column grid, an arrow
 * separates them from the outputs, and the time and energy cost are drawn
 * as a line of text.
 */
public class ChemicalRecipeCategory implements IRecipeCategory<ChemicalRecipe> {

    private static final int WIDTH = 132;
    private static final int HEIGHT = 54;

    private final MachineType machine;
    private final RecipeType<ChemicalRecipe> recipeType;
    private final Component title;
    private final IDrawable icon;

    /**
     * One instance is built per MachineType, each with its own recipe type.
     */
    public ChemicalRecipeCategory(IGuiHelper helper, MachineType machine, ItemStack iconStack) {
        this.machine = machine;
        // The recipe type id is the machine id, so the plugin's per-machine buckets must use the
        // same ids.
        this.recipeType = RecipeType.create("worldparasite", machine.id(), ChemicalRecipe.class);
        // The title comes from the key block.worldparasite.<id>, so each machine id needs an entry
        // under that key.
        this.title = Component.m_237115_("block.worldparasite." + machine.id());
        this.icon = helper.createDrawableItemStack(iconStack);
    }

    /**
     * Used by the plugin to feed recipes and catalysts to this page; it returns the same value as
     * getRecipeType.
     */
    public RecipeType<ChemicalRecipe> type() { return recipeType; }
    @Override public RecipeType<ChemicalRecipe> getRecipeType() { return recipeType; }
    @Override public Component getTitle() { return title; }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ChemicalRecipe recipe, IFocusGroup focuses) {
        // Inputs in a two-column grid on the left.
        List<CountedIngredient> inputs = recipe.getInputs();
        for (int i = 0; i < inputs.size(); i++) {
            // Even indexes go in the left column and odd ones in the right, with rows 20 apart.
            // Index 3, for example, lands at (23, 26).
            int sx = 3 + (i % 2) * 20;
            int sy = 6 + (i / 2) * 20;
            CountedIngredient ci = inputs.get(i);
            List<ItemStack> stacks = new ArrayList<>();
            for (ItemStack base : ci.ingredient().m_43908_()) {
                ItemStack s = base.m_41777_();
                // Counts below 1 are shown as 1.
                s.m_41764_(Math.max(1, ci.count()));
                stacks.add(s);
            }
            builder.addSlot(RecipeIngredientRole.INPUT, sx, sy).addItemStacks(stacks);
        }

        // Outputs in a two-column grid on the right, the first in the right column, so the second
        // (at 84) stays within the width.
        List<ItemStack> outputs = recipe.getOutputs();
        for (int i = 0; i < outputs.size(); i++) {
            int sx = 104 - (i % 2) * 20;
            int sy = 6 + (i / 2) * 20;
            builder.addSlot(RecipeIngredientRole.OUTPUT, sx, sy)
                    .addItemStack(outputs.get(i).m_41777_());
        }
    }

    @Override
    public void draw(ChemicalRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics,
                     double mouseX, double mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280056_(font, "\u279c", 62, 16, machine.accentColor(), false);
        // Whole seconds, truncated at 20 ticks per second: a time of 100 shows 5s and a time of 30
        // shows 1s.
        int seconds = Math.max(1, recipe.getTime()) / 20;
        String energy = seconds + "s   " + recipe.getEnergyPerTick() + " FE/t";
        graphics.m_280056_(font, energy, 40, 40, 0xFF606060, false);
    }
}
