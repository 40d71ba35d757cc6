package com.fenroria.worldparasite.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Once the tendrils have grown, periodically picks a random non-creative,
 * non-spectator player near the core, rallies nearby mobs (assimilating them)
 * against that player and — unless the player is infected or immune — applies
 * debuffs and corruption damage scaled by the current threat.
 */
public final class ParasiteDefenseManager {

    private ParasiteDefenseManager() {
    }

    private static final int INTERVAL = 40; // ticks

    /** Runs one defense pass every INTERVAL ticks. */
    public static void tick(ServerLevel level, ParasiteWorldData data) {
        BlockPos core = data.getCorePosition();
        // Does nothing before the tendril phase.
        if (core == null || !data.getPhase().atLeast(com.fenroria.worldparasite.world.ParasitePhase.TENDRILS)) return;
        // Game-time modulo, so every pass falls on the same ticks.
        if (level.m_46467_() % INTERVAL != 0) return;

        // reach follows the tendril front, clamped to 24..64 blocks
        double radius = Math.min(64.0, Math.max(24.0, data.getTendrilReach()));
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(core).m_82400_(radius);
        java.util.List<net.minecraft.server.level.ServerPlayer> intruders =
            level.m_6443_(net.minecraft.server.level.ServerPlayer.class, box, p -> isIntruder(data, p));
        if (intruders.isEmpty()) return;

        // A uniform random pick among the intruders.
        net.minecraft.server.level.ServerPlayer target = intruders.get(level.f_46441_.m_188503_(intruders.size()));
        float threat = com.fenroria.worldparasite.world.AssimilationManager.threat();
        // the rally cap grows with the threat (1 to 6 mobs); only mobs within
        // 20 blocks of the target are rallied
        int rallyCap = 1 + java.lang.Math.round(5f * threat);
        net.minecraft.world.phys.AABB mobBox = new net.minecraft.world.phys.AABB(target.m_20183_()).m_82400_(20.0);
        int rallied = 0;
        // Mobs that are already assimilated are rallied too and count toward the cap.
        for (net.minecraft.world.entity.Mob m : level.m_6443_(net.minecraft.world.entity.Mob.class, mobBox,
                e -> e.m_6084_() && !(e instanceof com.fenroria.worldparasite.entity.parasite.ParasiteMob)
                     && !com.fenroria.worldparasite.world.ApAssimilationManager.isApAssimilated(e))) {
            if (rallied >= rallyCap) break;
            if (!com.fenroria.worldparasite.world.AssimilationManager.isAssimilated(m))
                com.fenroria.worldparasite.world.AssimilationManager.assimilateMob(m);
            m.m_6710_(target);
            m.m_6703_(target);
            rallied++;
        }


        com.fenroria.worldparasite.capability.ParasiteData td = com.fenroria.worldparasite.capability.ParasiteCapability.get(target);
        // A player without the capability counts as uninfected and is not spared.
        if (td != null && (td.hasParasite() || td.hasCorruptionImmunity()))
            return; // infected or immune players are spared the debuffs and damage
        if (threat > 0.15f) {
            // The 80-tick effects outlast the 40-tick interval, so they stay on while the player
            // remains in range.
            target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19613_, 80, 0, false, true));
            target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19597_, 80, 0, false, true));
        }
        // A 1 in 3 chance per pass. The damage is 1 + 2 x threat: threat 0.5 deals 2.0, threat 1
        // deals 3.0.
        if (threat > 0.4f && level.f_46441_.m_188503_(3) == 0) {
            level.m_8767_(com.fenroria.worldparasite.registry.ModParticles.CORRUPTION.get(),
                target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 24, 0.7, 1.0, 0.7, 0.1);
            target.m_6469_(level.m_269111_().m_269425_(), 1.0f + 2.0f * threat);
        }
    }

    private static boolean isIntruder(ParasiteWorldData data, net.minecraft.server.level.ServerPlayer p) {
        if (p.m_7500_() || p.m_5833_()) return false;
        // every other player counts, infected or not
        return true;
    }
}
