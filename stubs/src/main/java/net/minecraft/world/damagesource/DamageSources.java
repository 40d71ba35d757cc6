// Stand-in for Minecraft's DamageSources (host, not the mod's code): builds damage sources of the vanilla types.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Makes a new source and type on every call, whereas Minecraft's DamageSources takes the type
     * from the registry and reuses cached sources that have no entity.
     */
    private DamageSource source(ResourceKey<DamageType> key, String msgId, float exhaustion, Entity direct, Entity causing) {
        return new DamageSource(key, new DamageType(msgId, exhaustion), direct, causing);
    }

    public DamageSource generic() { return source(DamageTypes.GENERIC, "generic", 0f, null, null); }
    public DamageSource m_269425_() { return source(DamageTypes.MAGIC, "magic", 0f, null, null); }
    public DamageSource lava() { return source(DamageTypes.f_268546_, "lava", 0.1f, null, null); }
    public DamageSource fall() { return source(DamageTypes.f_268671_, "fall", 0f, null, null); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.f_268724_, "outOfWorld", 0f, null, null); }
    public DamageSource genericKill() { return source(DamageTypes.f_286979_, "genericKill", 0f, null, null); }
    public DamageSource wither() { return source(DamageTypes.WITHER, "wither", 0f, null, null); }
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, "mob", 0.1f, mob, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, "player", 0.1f, player, player); }
}
