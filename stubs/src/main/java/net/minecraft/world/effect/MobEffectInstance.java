// Stand-in for Minecraft's MobEffectInstance (host, not the mod's code): an effect with duration and amplifier, counting down each tick and saved to NBT.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffect getEffect() { return effect; }

    /** getDuration */
    public int m_19557_() { return duration; }

    /** getAmplifier */
    public int m_19564_() { return amplifier; }

    /** Merges a re-applied instance of the same effect: a higher amplifier wins, else the longer duration. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible) {
            ambient = other.ambient;
            visible = other.visible;
            changed = true;
        }
        return changed;
    }

    /** One game tick on its bearer: applies the effect when due and counts down; false once it has run out. */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            duration--;
        }
        return duration > 0;
    }

    public CompoundTag save(CompoundTag tag) {
        tag.putString("Id", String.valueOf(ForgeRegistries.MOB_EFFECTS.getKey(effect)));
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        return tag;
    }

    @Override
    public String toString() {
        return ForgeRegistries.MOB_EFFECTS.getKey(effect) + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }

    public static MobEffectInstance load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Id"));
        MobEffect effect = id == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(id);
        if (effect == null) return null;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128451_("Amplifier"),
                tag.m_128471_("Ambient"), tag.m_128471_("ShowParticles"));
    }
}
