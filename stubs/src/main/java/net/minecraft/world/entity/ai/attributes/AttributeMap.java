// Stand-in for Minecraft's AttributeMap (host, not the mod's code): an entity's live attribute instances, created from its supplier, saved to NBT.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    public AttributeInstance getInstance(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.createInstance(a));
    }

    public double getValue(Attribute attribute) {
        AttributeInstance inst = getInstance(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
        return inst.getValue();
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance inst : attributes.values()) if (inst != null) list.add(inst.save());
        return list;
    }

    /**
     * Matches entries by description id, and only against the supplier's attributes, while
     * Minecraft saves and looks up the attribute's registry name.
     */
    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            String name = tag.m_128461_("Name");
            for (Attribute a : supplier.attributes()) {
                if (a.getDescriptionId().equals(name)) {
                    AttributeInstance inst = getInstance(a);
                    if (inst != null) inst.load(tag);
                }
            }
        }
    }
}
