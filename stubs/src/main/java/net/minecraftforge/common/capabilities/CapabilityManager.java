// Stand-in for Forge's CapabilityManager (host, not the mod's code): one Capability per type name, registered once.
package net.minecraftforge.common.capabilities;

import java.util.IdentityHashMap;
import java.util.Map;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> PROVIDERS = new IdentityHashMap<>();

    private CapabilityManager() {}

    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return get(type.getType(), false);
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> Capability<T> get(String realName, boolean registering) {
        realName = realName.intern();
        Capability<T> cap = (Capability<T>) PROVIDERS.computeIfAbsent(realName, Capability::new);
        if (registering) {
            if (cap.registered) throw new IllegalStateException("Cannot register capability implementation multiple times : " + realName);
            cap.registered = true;
        }
        return cap;
    }
}
