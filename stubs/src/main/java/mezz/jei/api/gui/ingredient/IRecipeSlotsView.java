// Stand-in for JEI's IRecipeSlotsView (host, not the mod's code): the slots laid out for one recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
