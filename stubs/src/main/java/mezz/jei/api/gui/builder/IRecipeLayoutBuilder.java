// Stand-in for JEI's IRecipeLayoutBuilder (host, not the mod's code): places a recipe's slots on its page.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
