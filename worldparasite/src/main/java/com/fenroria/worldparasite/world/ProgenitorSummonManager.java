/*
 * Runs a timed summoning ritual: begin records every faction mob within 44 blocks of a point and
 * queues a Ritual, and tick, called repeatedly, advances every queued ritual. Each tick pulls the
 * recorded mobs toward the point, draws particle streaks and spiral arms, and counts down from 70.
 * When the count reaches zero, finish removes the surviving recorded mobs, spawns the boss at the
 * point and aims it at the summoner if that player is still alive. The static ACTIVE list holds
 * all rituals and is the only state shared between begin and tick.
 */
package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.Fx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Progenitor summoning ritual: nearby corruption minions are dragged into
 * a point over several seconds, then the gathered army is consumed and the
 * boss rises in their place.
 */
public final class ProgenitorSummonManager {

    /**
     * Length of a ritual in calls to tick. The first tick already decrements, so finish runs on
     * the 70th call after begin.
     */
    private static final int RITUAL_TICKS = 70;
    /**
     * Half-width of the search cube used in begin, giving an 88-block cube centred on the ritual
     * point.
     */
    private static final double GATHER_RADIUS = 44.0;

    /**
     * Ritual records are added by begin and removed through the iterator in tick once finished.
     */
    private static final List<Ritual> ACTIVE = new ArrayList<>();

    private ProgenitorSummonManager() {}

    /**
     * Per-ritual state. The summoner is kept as a UUID, or null, and is looked up again in finish.
     */
    private static final class Ritual {
        final ServerLevel level;
        final net.minecraft.world.phys.Vec3 center;
        final UUID summoner;
        /**
         * Filled once in begin. Minions that come near later are neither pulled nor consumed.
         */
        final List<UUID> gathered = new ArrayList<>();
        int ticks = RITUAL_TICKS;

        Ritual(ServerLevel level, net.minecraft.world.phys.Vec3 center, UUID summoner) {
            this.level = level;
            this.center = center;
            this.summoner = summoner;
        }
    }

    public static void begin(ServerLevel level, net.minecraft.world.phys.Vec3 center, Player summoner) {
        // A null summoner is allowed and stored as a null UUID, which later skips boss targeting.
        Ritual ritual = new Ritual(level, center, (summoner == null) ? null : summoner.m_20148_());
        // A zero-size box at the centre, grown by GATHER_RADIUS on every side.
        AABB box = new AABB(center, center).m_82400_(GATHER_RADIUS);
        // The filter excludes the boss type, so an existing boss is never gathered or consumed.
        for (Mob mob : level.m_6443_(Mob.class, box, ProgenitorSummonManager::isCorruptionMinion)) {
            ritual.gathered.add(mob.m_20148_());
        }
        ACTIVE.add(ritual);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_215781_, SoundSource.HOSTILE, 1.5F, 0.5F);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12554_, SoundSource.HOSTILE, 1.2F, 0.4F);
    }

    private static boolean isCorruptionMinion(Mob mob) {
        return !(mob instanceof ProgenitorEntity) && ParasiteMob.isWpFaction(mob);
    }

    /**
     * The parameter is not read. Each ritual uses the level it was begun in.
     */
    public static void tick(ServerLevel overworld) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Ritual> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Ritual ritual = it.next();
            ritual.ticks--;
            ServerLevel level = ritual.level;

            // Drag every gathered minion towards the ritual point.
            for (UUID id : ritual.gathered) {
                Entity e = level.m_8791_(id);
                if (e instanceof Mob mob && mob.m_6084_()) {
                    // Vector from the mob to the centre. Scaling it by 0.62 / d gives a pull of
                    // length 0.62 whatever the distance. For example, at d = 10 the factor is
                    // 0.062.
                    Vec3 toCenter = ritual.center.m_82546_(mob.m_20182_());
                    double d = toCenter.m_82553_();
                    // Within one block the mob is no longer pushed, which stops it overshooting
                    // back and forth. It still gets a streak.
                    if (d > 1.0) {
                        Vec3 v = toCenter.m_82490_(0.62 / d);
                        // The extra 0.04 upward lifts the mob slightly so it drags less along the
                        // ground.
                        mob.m_20334_(v.f_82479_, v.f_82480_ + 0.04, v.f_82481_);
                        mob.f_19864_ = true;
                        // Halts the mob's own pathing so it does not walk against the pull.
                        mob.m_21573_().m_26573_();
                    }
                    streak(level, ritual.center, mob.m_20182_());
                }
            }

            // Spiralling arms of corruption that widen as the ritual builds.
            radiate(level, ritual.center, RITUAL_TICKS - ritual.ticks);

            Fx.particles(level, ModParticles.CORRUPTION_STREAK.get(),
                    ritual.center.f_82479_, ritual.center.f_82480_ + 1.5, ritual.center.f_82481_,
                    10, 0.4, 1.4, 0.4, 0.04);

            if (ritual.ticks <= 0) {
                finish(level, ritual);
                // Removed only after finish, so a ritual fires its boss exactly once.
                it.remove();
            }
        }
    }

    private static void finish(ServerLevel level, Ritual ritual) {
        // Consume the gathered army.
        for (UUID id : ritual.gathered) {
            Entity e = level.m_8791_(id);
            // Mobs that died or can no longer be found by UUID are skipped. The boss type is
            // excluded again here.
            if (e instanceof Mob mob && mob.m_6084_() && !(e instanceof ProgenitorEntity)) {
                Fx.particles(level, ModParticles.CORRUPTION.get(),
                        mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), 16, 0.3, 0.5, 0.3, 0.05);
                mob.m_146870_();
            }
        }
        BlockPos pos = BlockPos.m_274446_(ritual.center);
        // A null result means the spawn failed. The end effects and sound still play.
        ParasiteMob boss = ModParasiteMobs.spawn(level, ParasiteMobType.WP_PROGENITOR, pos);
        if (boss != null && ritual.summoner != null) {
            // The summoner must still be in this level and alive to become the boss's target.
            Player p = level.m_46003_(ritual.summoner);
            if (p != null && p.m_6084_()) {
                boss.m_6710_(p);
            }
        }
        Fx.particles(level, ParticleTypes.f_123812_,
                ritual.center.f_82479_, ritual.center.f_82480_ + 2.0, ritual.center.f_82481_,
                3, 1.0, 1.0, 1.0, 0.0);
        Fx.particles(level, ModParticles.CORRUPTION.get(),
                ritual.center.f_82479_, ritual.center.f_82480_ + 2.0, ritual.center.f_82481_,
                120, 2.0, 2.0, 2.0, 0.1);
        level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.3F, 0.7F);
    }

    private static void streak(ServerLevel level, net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to) {
        net.minecraft.world.phys.Vec3 start = from.m_82520_(0, 1.0, 0);
        net.minecraft.world.phys.Vec3 end = to.m_82520_(0, 0.5, 0);
        // Two points per block of distance, with at least 6. For example, 10 blocks gives 20 steps
        // (21 points), and 2 blocks gives 6 steps.
        int steps = Math.max(6, (int) (start.m_82554_(end) * 2));
        for (int i = 0; i <= steps; i++) {
            // Linear interpolation from the centre (raised 1 block) to the mob (raised 0.5 block),
            // i from 0 to steps inclusive.
            net.minecraft.world.phys.Vec3 point = start.m_165921_(end, (double) i / steps);
            Fx.particles(level, ModParticles.CORRUPTION_STREAK.get(),
                    point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.03, 0.03, 0.03, 0.0);
        }
    }

    /** Six spiralling arms of corruption whose reach grows with the ritual's age. */
    private static void radiate(ServerLevel level, net.minecraft.world.phys.Vec3 center, int age) {
        final int arms = 6;
        // Rotates 0.16 radians per tick, so the arms turn about 11.2 radians over the 70 ticks.
        double baseAngle = age * 0.16;
        // Reach starts at 2.35 for age 1 and grows 0.35 per tick. At age 26 it would be 11.1, so
        // it is capped at 11.
        double reach = Math.min(11.0, 2.0 + age * 0.35);
        for (int a = 0; a < arms; a++) {
            // The six arms sit 60 degrees apart.
            double arm = baseAngle + a * (Math.PI * 2 / arms);
            for (double r = 0.5; r <= reach; r += 0.6) {
                // The angle bends by 0.09 radians per block of radius, which curves each arm into
                // a spiral.
                double ang = arm + r * 0.09;
                double px = center.f_82479_ + Math.cos(ang) * r;
                double pz = center.f_82481_ + Math.sin(ang) * r;
                // Height waves by ±0.7 around centre+1, shifting with both radius and age.
                double py = center.f_82480_ + 1.0 + Math.sin(r * 0.45 + age * 0.2) * 0.7;
                Fx.particles(level, ModParticles.CORRUPTION_STREAK.get(), px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }
}
