// Stand-in for Forge's ForgeRegistry (host, not the mod's code): entries kept in insertion order, looked up both ways.
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final ResourceLocation defaultKey;
    private final String vanillaHolder;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private Map<?, ?> vanillaMap;
    private int vanillaSeen;

    private ForgeRegistry(ResourceLocation name, @Nullable ResourceLocation defaultKey, @Nullable String vanillaHolder) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.vanillaHolder = vanillaHolder;
    }

    /**
     * The registry named name, created on first request. vanillaHolder is the class whose static
     * initializer registers the vanilla entries (e.g. Blocks); it is initialized before the first lookup.
     */
    @SuppressWarnings("unchecked")
    static synchronized <V> ForgeRegistry<V> named(ResourceLocation name, @Nullable String defaultKey, @Nullable String vanillaHolder) {
        ForgeRegistry<?> reg = REGISTRIES.computeIfAbsent(name,
                n -> new ForgeRegistry<>(n, defaultKey == null ? null : new ResourceLocation(defaultKey), vanillaHolder));
        return (ForgeRegistry<V>) reg;
    }

    /** Every registry created so far, in creation order. */
    public static synchronized Collection<ForgeRegistry<?>> all() {
        return Collections.unmodifiableCollection(REGISTRIES.values());
    }

    /**
     * Initializes the vanilla holder class and registers its entries: those its static initializer
     * registers itself, and those of its `public static Map<ResourceLocation, V> VANILLA` (id -> entry),
     * re-read whenever that map has grown.
     */
    @SuppressWarnings("unchecked")
    public synchronized void bootstrap() {
        if (vanillaHolder == null) return;
        if (vanillaMap == null) {
            try {
                Class<?> holder = Class.forName(vanillaHolder, true, ForgeRegistry.class.getClassLoader());
                Field f = holder.getField("VANILLA");
                if (!Modifier.isStatic(f.getModifiers()) || !(f.get(null) instanceof Map<?, ?> m)) return;
                vanillaMap = m;
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                return; // no (listed) vanilla entries of this kind in this host
            }
        }
        if (vanillaMap.size() == vanillaSeen) return;
        for (Map.Entry<?, ?> e : vanillaMap.entrySet()) {
            if (byName.get(e.getKey()) != e.getValue()) register((ResourceLocation) e.getKey(), (V) e.getValue());
        }
        vanillaSeen = vanillaMap.size();
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public void register(String key, V value) {
        register(new ResourceLocation(key), value);
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (value == null) throw new IllegalArgumentException("Can't use a null-value with the registry, name " + key);
        V old = byName.get(key);
        if (old != null && old != value) throw new IllegalStateException("Attempted duplicate registration of " + key + " in " + name);
        ResourceLocation oldKey = byValue.get(value);
        if (oldKey != null && !oldKey.equals(key)) throw new IllegalStateException("The object " + value + " has been registered twice, as " + oldKey + " and " + key);
        byName.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        bootstrap();
        return byName.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        bootstrap();
        V v = byName.get(key);
        return v != null || defaultKey == null ? v : byName.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(V value) {
        bootstrap();
        ResourceLocation k = byValue.get(value);
        return k != null ? k : defaultKey;
    }

    @Override
    public Collection<V> getValues() {
        bootstrap();
        return Collections.unmodifiableCollection(byName.values());
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        bootstrap();
        return Collections.unmodifiableSet(byName.keySet());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
