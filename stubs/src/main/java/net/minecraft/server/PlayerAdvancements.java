// Stand-in for Minecraft's PlayerAdvancements (host, not the mod's code): the criteria a player has been awarded.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<Advancement, Set<String>> progress = new HashMap<>();

    /** Records the criterion; true if the advancement has it and it was not awarded before. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        if (!advancement.getCriteria().contains(criterion)) return false;
        return progress.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion);
    }

    public boolean isAwarded(Advancement advancement, String criterion) {
        return progress.getOrDefault(advancement, Set.of()).contains(criterion);
    }

    /** The ids of the advancements whose every criterion has been awarded. */
    public List<ResourceLocation> done() {
        List<ResourceLocation> done = new ArrayList<>();
        progress.forEach((advancement, awarded) -> {
            if (awarded.containsAll(advancement.getCriteria())) done.add(advancement.getId());
        });
        return done;
    }
}
