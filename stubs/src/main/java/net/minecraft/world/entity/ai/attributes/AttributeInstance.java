// Stand-in for Minecraft's AttributeInstance (host, not the mod's code): base value plus modifiers, computing the real value.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Recomputes the value on every getValue call and reports changes nowhere, unlike Minecraft, whose
 * instance caches the value and calls a dirty callback so the attribute map can sync changes to
 * clients.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    /** getBaseValue */
    public double m_22115_() { return baseValue; }

    /** setBaseValue */
    public void m_22100_(double value) { baseValue = value; }

    /** getModifier(UUID) */
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    private void addModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    /** addTransientModifier */
    public void m_22118_(AttributeModifier modifier) { addModifier(modifier); }

    /** addPermanentModifier */
    public void m_22125_(AttributeModifier modifier) {
        addModifier(modifier);
        permanent.add(modifier.getId());
    }

    /** removeModifier(UUID) */
    public void m_22120_(UUID id) {
        permanent.remove(id);
        modifiers.remove(id);
    }

    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.ADDITION) base += m.getAmount();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.getAmount();
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.getAmount();
        return attribute.sanitizeValue(value);
    }

    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.addAll(other.permanent);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", attribute.getDescriptionId());
        tag.putDouble("Base", baseValue);
        ListTag list = new ListTag();
        for (UUID id : permanent) {
            AttributeModifier m = modifiers.get(id);
            CompoundTag mt = new CompoundTag();
            mt.putString("Name", m.getName());
            mt.putDouble("Amount", m.getAmount());
            mt.m_128405_("Operation", m.getOperation().toValue());
            mt.m_128362_("UUID", id);
            list.add(mt);
        }
        tag.m_128365_("Modifiers", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("Base");
        modifiers.clear();
        permanent.clear();
        ListTag list = tag.m_128437_("Modifiers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag mt = list.m_128728_(i);
            m_22125_(new AttributeModifier(mt.m_128342_("UUID"), mt.m_128461_("Name"), mt.getDouble("Amount"),
                    AttributeModifier.Operation.fromValue(mt.m_128451_("Operation"))));
        }
    }
}
