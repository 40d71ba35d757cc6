// Stand-in for Forge's DeferredRegister (host, not the mod's code): entries collected as suppliers, created and registered on RegisterEvent.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;
    private boolean registeredOnBus;

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        // Forge takes only the registry's key here, while this stub casts. So an IForgeRegistry
        // that is not a ForgeRegistry fails with ClassCastException.
        return new DeferredRegister<>((ForgeRegistry<B>) reg, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistry.named(key.location(), null, null), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        // Forge rejects a null name or sup at once with NullPointerException, but this stub has no
        // such check.
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation key = new ResourceLocation(modid, name);
        RegistryObject<I> ret = new RegistryObject<>(key);
        for (RegistryObject<T> ro : entries.keySet()) {
            if (ro.getId().equals(key)) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        entries.put((RegistryObject<T>) ret, sup);
        return ret;
    }

    public void register(IEventBus bus) {
        if (registeredOnBus) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registeredOnBus = true;
        bus.addListener(this::addEntries);
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    private void addEntries(RegisterEvent event) {
        if (event.getForgeRegistry() != registry) return;
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            registry.register(e.getKey().getId(), value);
            e.getKey().updateReference(value);
        }
    }
}
