// Stand-in for Minecraft's PlayerAdvancements (host, not the mod's code): the criteria a player has been awarded.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;

public class PlayerAdvancements {
    private final Map<Advancement, Set<String>> progress = new HashMap<>();

    /** Records the criterion; true if it was not awarded before. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return progress.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion);
    }

    public boolean isAwarded(Advancement advancement, String criterion) {
        return progress.getOrDefault(advancement, Set.of()).contains(criterion);
    }
}
