// Stand-in for Minecraft's MobEffect (host, not the mod's code): category, colour, attribute modifiers, and the vanilla per-tick effects (poison, wither, regeneration, absorption).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }

    public int getColor() { return color; }

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Only regeneration, poison and wither act here; Minecraft also ticks hunger, which adds
        // food exhaustion to players.
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().wither(), 1.0F);
        }
    }

    /** isDurationEffectTick */
    public boolean m_6584_(int duration, int amplifier) {
        int interval;
        if (this == MobEffects.f_19605_) interval = 50 >> amplifier;
        else if (this == MobEffects.f_19614_) interval = 25 >> amplifier;
        else if (this == MobEffects.f_19615_) interval = 40 >> amplifier;
        else return false;
        return interval <= 0 || duration % interval == 0;
    }

    /** addAttributeModifier */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        // The modifier is named after the class's simple name here, while Minecraft names it after
        // the effect's description id.
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), getClass().getSimpleName(), amount, operation));
        return this;
    }

    public void addAttributeModifiers(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance inst = map.getInstance(e.getKey());
            if (inst == null) continue;
            AttributeModifier m = e.getValue();
            inst.m_22120_(m.getId());
            inst.m_22125_(new AttributeModifier(m.getId(), m.getName() + " " + amplifier,
                    getAttributeModifierValue(amplifier, m), m.getOperation()));
        }
        if (this == MobEffects.f_19617_) entity.setAbsorptionAmount(entity.m_6103_() + 4 * (amplifier + 1));
    }

    public void removeAttributeModifiers(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance inst = map.getInstance(e.getKey());
            if (inst != null) inst.m_22120_(e.getValue().getId());
        }
        if (this == MobEffects.f_19617_) entity.setAbsorptionAmount(Math.max(0, entity.m_6103_() - 4 * (amplifier + 1)));
    }

    public double getAttributeModifierValue(int amplifier, AttributeModifier modifier) {
        if (this == MobEffects.f_19600_) return 3.0 * (amplifier + 1);
        if (this == MobEffects.f_19613_) return -4.0 * (amplifier + 1);
        return modifier.getAmount() * (amplifier + 1);
    }
}
