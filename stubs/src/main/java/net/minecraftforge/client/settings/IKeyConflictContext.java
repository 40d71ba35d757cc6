// Stand-in for Forge's IKeyConflictContext (host, not the mod's code): when a key binding is active.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
