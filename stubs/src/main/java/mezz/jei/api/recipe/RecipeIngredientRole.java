// Stand-in for JEI's RecipeIngredientRole (host, not the mod's code): what a recipe slot holds.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole { INPUT, OUTPUT, CATALYST, RENDER_ONLY }
