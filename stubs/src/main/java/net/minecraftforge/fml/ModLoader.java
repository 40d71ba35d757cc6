// Stand-in for Forge's mod loader (host, not the mod's code): finds, constructs and sets up the mod as FML does at game start.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

public final class ModLoader {
    /** Registries whose RegisterEvent comes first, in this order; the rest follow in creation order. */
    private static final List<String> FIRST = List.of("minecraft:block", "forge:fluid_type", "minecraft:fluid", "minecraft:item");
    private static final List<Object> MODS = new ArrayList<>();
    private static final List<Class<?>> CLASSES = new ArrayList<>();

    private ModLoader() {}

    /**
     * Loads the mod whose classes are in modClasses (a class folder or a jar), as FML does:
     * 1. registers the vanilla entries in the registries;
     * 2. constructs each @Mod class (its FMLJavaModLoadingContext bus is the mod bus);
     * 3. registers each @Mod.EventBusSubscriber class (both dists, as this is a client with an integrated
     *    server) on the mod bus or MinecraftForge.EVENT_BUS by its bus;
     * 4. loads the registered configs from runDir/config/FILE (a TOML file, written with defaults when absent);
     * 5. fires RegisterEvent per registry (blocks, fluid types, fluids, items, then the rest);
     * 6. fires RegisterCapabilitiesEvent, EntityAttributeCreationEvent, FMLCommonSetupEvent (then runs its queued work);
     * 7. when clientEvents is not null (a client is present): fires FMLClientSetupEvent (then runs its queued
     *    work) and calls clientEvents with the mod bus: the place where the launcher posts the client
     *    registration events (key mappings, renderers, overlays, ...).
     */
    public static void load(Path modClasses, Path runDir, @Nullable Consumer<IEventBus> clientEvents) {
        for (ForgeRegistry<?> reg : registries()) reg.bootstrap();

        List<String> names = classNames(modClasses);
        ClassLoader loader = loaderFor(modClasses, names);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here; FML would skip it as well
            }
        }

        CLASSES.addAll(classes);
        IEventBus modBus = modBus();
        Set<String> modIds = new LinkedHashSet<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            modIds.add(mod.value());
            ModLoadingContext.get().setActiveModId(mod.value());
            MODS.add(construct(c));
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(DistExecutor.DIST)) continue;
            if (!sub.modid().isEmpty() && !modIds.contains(sub.modid())) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        for (ModConfig config : ModLoadingContext.get().getConfigs()) loadConfig(config, runDir.resolve("config"));

        for (ForgeRegistry<?> reg : registries()) modBus.post(new RegisterEvent(reg));

        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new EntityAttributeCreationEvent(ForgeHooks.attributesForCreationEvent()));
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runQueuedWork();

        if (clientEvents != null) {
            FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
            modBus.post(clientSetup);
            clientSetup.runQueuedWork();
            clientEvents.accept(modBus);
        }
    }

    /** The mod event bus (also FMLJavaModLoadingContext.get().getModEventBus()). */
    public static IEventBus modBus() {
        return FMLJavaModLoadingContext.get().getModEventBus();
    }

    /** The constructed @Mod instances. */
    public static List<Object> mods() {
        return MODS;
    }

    /** The mod's classes that carry this annotation (FML's scan data, which other mods such as JEI read). */
    public static List<Class<?>> annotatedWith(Class<? extends Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        for (Class<?> c : CLASSES) if (c.isAnnotationPresent(annotation)) found.add(c);
        return found;
    }

    private static List<ForgeRegistry<?>> registries() {
        ForgeRegistries.BLOCKS.getRegistryName(); // creates the game's registries
        ForgeRegistries.Keys.FLUID_TYPES.location();
        List<ForgeRegistry<?>> ordered = new ArrayList<>();
        for (String first : FIRST) {
            ResourceLocation id = new ResourceLocation(first);
            for (ForgeRegistry<?> reg : ForgeRegistry.all()) if (reg.getRegistryName().equals(id)) ordered.add(reg);
        }
        for (ForgeRegistry<?> reg : ForgeRegistry.all()) if (!ordered.contains(reg)) ordered.add(reg);
        return ordered;
    }

    private static Object construct(Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) throw re;
            if (e.getCause() instanceof Error err) throw err;
            throw new RuntimeException("Failed to construct mod " + c.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct mod " + c.getName(), e);
        }
    }

    private static void loadConfig(ModConfig config, Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Path path = configDir.resolve(config.getFileName());
        boolean existed = Files.exists(path);
        CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        file.load();
        config.getSpec().acceptConfig(file);
        if (!existed) file.save();
    }

    private static List<String> classNames(Path root) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> s = Files.walk(root)) {
                    s.filter(p -> p.toString().endsWith(".class"))
                            .map(p -> root.relativize(p).toString())
                            .forEach(n -> addClassName(names, n));
                }
            } else {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                        ZipEntry e = en.nextElement();
                        if (e.getName().endsWith(".class")) addClassName(names, e.getName());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        names.sort(null);
        return names;
    }

    private static void addClassName(List<String> names, String file) {
        String n = file.replace('\\', '/');
        n = n.substring(0, n.length() - ".class".length());
        if (n.endsWith("module-info") || n.endsWith("package-info") || n.startsWith("META-INF/")) return;
        names.add(n.replace('/', '.'));
    }

    /** The host's class loader when it already sees the mod's classes, otherwise one over modClasses. */
    private static ClassLoader loaderFor(Path modClasses, List<String> names) {
        ClassLoader host = ModLoader.class.getClassLoader();
        if (names.isEmpty() || host.getResource(names.get(0).replace('.', '/') + ".class") != null) return host;
        try {
            return new URLClassLoader(new URL[] { modClasses.toUri().toURL() }, host);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
