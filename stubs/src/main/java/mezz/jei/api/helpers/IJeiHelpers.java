// Stand-in for JEI's IJeiHelpers (host, not the mod's code): access to JEI's helpers.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
