// Stand-in for Forge's ModLoadingContext (host, not the mod's code): collects the configs a mod registers while constructed.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();
    private String activeModId = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName, activeModId));
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    /** The registered extension of that type (e.g. the config screen factory), for the host's mods list. */
    @SuppressWarnings("unchecked")
    public <T extends Record> Optional<T> getExtensionPoint(Class<T> point) {
        Supplier<?> s = extensions.get(point);
        return s == null ? Optional.empty() : Optional.of((T) s.get());
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    public void setActiveModId(String modId) {
        this.activeModId = modId;
    }
}
