// Stand-in for Forge's RegisterCapabilitiesEvent (host, not the mod's code): mods register their capability types.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public final class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.get(type.getName().replace('.', '/'), true);
    }
}
