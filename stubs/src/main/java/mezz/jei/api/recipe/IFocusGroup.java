// Stand-in for JEI's IFocusGroup (host, not the mod's code): the ingredients a page is focused on (none in the stand-in).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
