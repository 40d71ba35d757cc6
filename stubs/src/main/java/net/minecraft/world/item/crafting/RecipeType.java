// Stand-in for Minecraft's RecipeType (host, not the mod's code): a marker for one kind of recipe.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
