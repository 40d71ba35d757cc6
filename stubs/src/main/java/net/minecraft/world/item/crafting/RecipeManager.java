// Stand-in for Minecraft's RecipeManager (host, not the mod's code): reads data/<ns>/recipes/**.json from the classpath via the serializer named in "type".
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes;

    /** getAllRecipesFor */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes().getOrDefault(type, Map.of()).values());
    }

    /**
     * The client's copy, as the recipe update packet carries it at login: each recipe's serializer and id, then the
     * recipe written by its serializer's toNetwork, read back by the serializer's fromNetwork.
     */
    public static RecipeManager sentToClient(RecipeManager server) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        int n = 0;
        for (Map<ResourceLocation, Recipe<?>> byId : server.recipes().values()) {
            for (Recipe<?> recipe : byId.values()) {
                buf.m_130070_(ForgeRegistries.RECIPE_SERIALIZERS.getKey(recipe.m_7707_()).toString());
                buf.m_130070_(recipe.m_6423_().toString());
                toNetwork(buf, recipe);
                n++;
            }
        }
        RecipeManager client = new RecipeManager();
        client.recipes = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(buf.m_130277_()));
            Recipe<?> recipe = serializer.m_8005_(new ResourceLocation(buf.m_130277_()), buf);
            client.recipes.computeIfAbsent(recipe.m_6671_(), t -> new LinkedHashMap<>()).put(recipe.m_6423_(), recipe);
        }
        return client;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> void toNetwork(FriendlyByteBuf buf, T recipe) {
        ((RecipeSerializer<T>) recipe.m_7707_()).m_6178_(buf, recipe);
    }

    /** Loaded on first use, after the registries have been filled. */
    private Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes() {
        // Recipes are read on the first query, and only from data folders on the classpath, unlike
        // Minecraft, which fills the manager from the loaded data packs on each resource reload.
        if (recipes == null) {
            recipes = new LinkedHashMap<>();
            Map<String, String> files = new TreeMap<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) loader = RecipeManager.class.getClassLoader();
                Enumeration<URL> roots = loader.getResources("data");
                while (roots.hasMoreElements()) scan(roots.nextElement(), files);
            } catch (IOException e) {
                LOGGER.error("Couldn't list recipe files", e);
            }
            for (Map.Entry<String, String> file : files.entrySet()) load(file.getKey(), file.getValue());
            LOGGER.info("Loaded {} recipes", recipes.values().stream().mapToInt(Map::size).sum());
        }
        return recipes;
    }

    private void load(String path, String text) {
        // path is data/<namespace>/recipes/<name>.json
        String[] parts = path.split("/", 4);
        ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - ".json".length()));
        // Every RuntimeException is logged and the recipe skipped here, unlike Minecraft, which
        // catches only IllegalArgumentException and JsonParseException and lets any other
        // exception from a serializer propagate.
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            ResourceLocation typeId = new ResourceLocation(json.get("type").getAsString());
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(typeId);
            if (serializer == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + typeId + "'");
            Recipe<?> recipe = serializer.m_6729_(id, json);
            recipes.computeIfAbsent(recipe.m_6671_(), t -> new LinkedHashMap<>()).put(id, recipe);
        } catch (RuntimeException e) {
            LOGGER.error("Parsing error loading recipe {}", id, e);
        }
    }

    private static void scan(URL root, Map<String, String> files) throws IOException {
        if ("file".equals(root.getProtocol())) {
            Path dataDir;
            try {
                dataDir = Paths.get(root.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> walk = Files.walk(dataDir)) {
                for (Path p : (Iterable<Path>) walk::iterator) {
                    String rel = "data/" + dataDir.relativize(p).toString().replace('\\', '/');
                    if (isRecipe(rel) && Files.isRegularFile(p)) files.putIfAbsent(rel, Files.readString(p, StandardCharsets.UTF_8));
                }
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (entry.isDirectory() || !isRecipe(entry.getName())) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        files.putIfAbsent(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    private static boolean isRecipe(String path) {
        String[] parts = path.split("/", 4);
        return parts.length == 4 && parts[0].equals("data") && parts[2].equals("recipes") && path.endsWith(".json");
    }
}
