// Stand-in for Minecraft's DimensionDataStorage (host, not the mod's code): SavedData read from and written to <run>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    /** Returns the cached data, else loads it from its file, else creates it with the factory. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data == null) {
            File file = getDataFile(name);
            if (file.exists()) {
                try {
                    data = loader.apply(NbtIo.readCompressed(file).m_128469_("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException("Could not load data " + file, e);
                }
            } else {
                data = factory.get();
            }
            cache.put(name, data);
        }
        return data;
    }

    private File getDataFile(String name) { return new File(dataFolder, name + ".dat"); }

    /** Writes every dirty SavedData to its file. */
    public void save() {
        dataFolder.mkdirs();
        cache.forEach((name, data) -> data.save(getDataFile(name)));
    }
}
