// Stand-in for Minecraft's DamageSource (host, not the mod's code): a damage type with its causing and direct entity.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(ResourceKey<DamageType> key, DamageType type, Entity directEntity, Entity causingEntity) {
        this.key = key;
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public boolean m_276093_(ResourceKey<DamageType> typeKey) { return key == typeKey; }
    public ResourceKey<DamageType> typeKey() { return key; }
    public DamageType type() { return type; }
    public String getMsgId() { return type.msgId(); }
    public Entity m_7639_() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }

    /** The English death message the game shows for this kind of death. */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String name = victim.m_5446_().getString();
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        // Minecraft returns a translatable component keyed from death.attack and the message id,
        // localized on the client; this stub returns fixed English text, and any id not listed
        // falls back to "died".
        String text = switch (type.msgId()) {
            case "mob", "player" -> name + " was slain by " + (killer != null ? killer.m_5446_().getString() : "something");
            case "magic" -> name + " was killed by magic";
            case "lava" -> name + " tried to swim in lava";
            case "fall" -> name + " hit the ground too hard";
            case "outOfWorld" -> name + " fell out of the world";
            case "genericKill" -> name + " was killed";
            default -> name + " died";
        };
        return Component.m_237113_(text);
    }

    @Override
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
