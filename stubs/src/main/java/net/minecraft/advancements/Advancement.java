// Stand-in for Minecraft's Advancement (host, not the mod's code): an advancement id and its criteria names.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

import java.util.Set;

public class Advancement {
    private final ResourceLocation id;
    private final Set<String> criteria;

    public Advancement(ResourceLocation id, Set<String> criteria) {
        this.id = id;
        this.criteria = criteria;
    }

    public ResourceLocation getId() { return id; }

    public Set<String> getCriteria() { return criteria; }
}
