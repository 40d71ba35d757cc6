package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.entity.parasite.CorruptionGroundNavigation;
import com.fenroria.worldparasite.network.AssimilatePacket;
import com.fenroria.worldparasite.network.ModPackets;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Turns regular mobs into "assimilated" variants: flagged via persistent NBT
 * (synced to tracking clients) and given attribute buffs scaled by the current
 * threat. Mobs that are not already hostile additionally turn aggressive toward
 * players and AP-assimilated mobs.
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class AssimilationManager {

    /**
     * Key in the entity's persistent data. Renaming it drops the flag from every mob that was
     * already saved under the old key.
     */
    public static final String KEY = "worldparasite_assimilated";

    private AssimilationManager() {
    }

    /**
     * Fixed ids let addModifier spot a buff that is already there. They must stay stable, or mobs
     * that were already buffed would get a second set.
     */
    private static final UUID ATK_ID = UUID.fromString("b1b6f3a0-0001-4a4a-9000-000000000001");
    private static final UUID HP_ID = UUID.fromString("b1b6f3a0-0002-4a4a-9000-000000000002");
    private static final UUID SPD_ID = UUID.fromString("b1b6f3a0-0003-4a4a-9000-000000000003");

    /**
     * 0..1, how powerful newly-assimilated mobs are: a smoothstep of the
     * corrupted-block count against the tier-3 threshold.
     */
    private static volatile float strengthFactor = 1f;

    /**
     * Sets the mob-threat factor from the corrupted-block count; reaching the
     * tier-3 threshold gives full strength.
     */
    public static void updateThreat(int corruptedBlocks) {
        int full = com.fenroria.worldparasite.config.ParasiteConfig.wpTier3Blocks();
        // A non-positive threshold counts as full strength instead of dividing by it. Example:
        // threshold 1000 with 500 blocks gives t = 0.5.
        float t = full <= 0 ? 1f : net.minecraft.util.Mth.m_14036_((float) corruptedBlocks / full, 0f, 1f);
        // Eases in and out. t = 0.25 gives 0.15625, t = 0.5 gives 0.5, t = 1 gives 1.
        strengthFactor = t * t * (3f - 2f * t); // smoothstep
    }

    public static float threat() {
        return strengthFactor;
    }

    public static boolean isAssimilated(Entity entity) {
        return entity.getPersistentData().m_128471_(KEY);
    }

    /** Server-side marking: tag + sync to all tracking clients. */
    public static void mark(Entity entity) {
        // Skips the send so that repeated calls do not flood tracking clients with packets.
        if (entity.getPersistentData().m_128471_(KEY)) return; // already marked
        entity.getPersistentData().m_128379_(KEY, true);
        ModPackets.sendToTracking(new AssimilatePacket(entity.m_19879_(), true), entity);
    }

    /** Sets the tag and re-sends it to all tracking clients, even if already marked. */
    public static void forceSync(Entity entity) {
        entity.getPersistentData().m_128379_(KEY, true);
        ModPackets.sendToTracking(new AssimilatePacket(entity.m_19879_(), true), entity);
    }

    /** Untags and syncs removal to all tracking clients. */
    public static void unmark(Entity entity) {
        entity.getPersistentData().m_128379_(KEY, false);
        ModPackets.sendToTracking(new AssimilatePacket(entity.m_19879_(), false), entity);
    }

    /**
     * Assimilates a mob unless it is a parasite mob or AP-assimilated: flag +
     * empower. On first assimilation, mobs that aren't already hostile turn
     * aggressive, and all get corruption-bound navigation.
     */
    public static void assimilateMob(LivingEntity mob) {
        if (mob instanceof com.fenroria.worldparasite.entity.parasite.ParasiteMob) return;
        if (com.fenroria.worldparasite.world.ApAssimilationManager.isApAssimilated(mob)) return; // AP pillar corruption already owns this mob
        // Must be read before mark(), which sets the flag; read afterwards it would always be
        // false.
        boolean wasNew = !isAssimilated(mob);
        mark(mob);      // sets and syncs the flag if not yet tagged
        empower(mob);   // each modifier is only added once
        // Goals and navigation are set up only on the first assimilation, so repeat calls never
        // stack target goals.
        if (wasNew && mob instanceof net.minecraft.world.entity.Mob m) {
            if (!(m instanceof net.minecraft.world.entity.monster.Enemy)) makeAggressive(m);
            restrictToCorruption(m); // swaps in corruption-bound navigation
        }
    }

    /**
     * Mob's navigation field, resolved by SRG name in production and by mapped
     * name in dev; null when neither can be found.
     */
    private static final java.lang.reflect.Field NAV_FIELD = resolveNavField();

    private static java.lang.reflect.Field resolveNavField() {
        try {
            // Tries the production field name first, then the dev name. Any failure in both leaves
            // the field null, and the navigation swap is then skipped.
            return net.minecraftforge.fml.util.ObfuscationReflectionHelper
                .findField(net.minecraft.world.entity.Mob.class, "f_21344_"); // srg name, prod
        } catch (Throwable t) {
            try {
                java.lang.reflect.Field f = net.minecraft.world.entity.Mob.class.getDeclaredField("navigation");
                f.setAccessible(true); // dev
                return f;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * Replaces a pathfinder mob's ground navigation with
     * {@link CorruptionGroundNavigation}; other mobs are left untouched.
     */
    public static void restrictToCorruption(net.minecraft.world.entity.Mob mob) {
        // Without the field nothing can be swapped, so the mob keeps its navigation.
        if (NAV_FIELD == null) return;
        if (!(mob instanceof net.minecraft.world.entity.PathfinderMob)) return;
        if (!(mob.m_21573_() instanceof net.minecraft.world.entity.ai.navigation.GroundPathNavigation)) return;
        // Guards against replacing the corruption navigation with a fresh copy on a later call.
        if (mob.m_21573_() instanceof CorruptionGroundNavigation) return;
        try {
            NAV_FIELD.set(mob, new CorruptionGroundNavigation(mob, mob.m_9236_()));
        } catch (Exception ignored) {
            // keep vanilla navigation
        }
    }

    /**
     * Adds target goals for prey players and AP-assimilated mobs, plus an
     * {@link com.fenroria.worldparasite.entity.ai.AssimilatedAttackGoal}.
     */
    private static void makeAggressive(net.minecraft.world.entity.Mob mob) {
        // players take priority over AP-assimilated mobs
        mob.f_21346_.m_25352_(1, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(
            mob, net.minecraft.world.entity.player.Player.class, 10, true, false,
            AssimilationManager::isPrey));
        // Priority 2, so this goal runs after the player goal at priority 1.
        mob.f_21346_.m_25352_(2, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(
            mob, net.minecraft.world.entity.LivingEntity.class, 10, true, false,
            com.fenroria.worldparasite.world.ApAssimilationManager::isApAssimilated));
        mob.f_21345_.m_25352_(1, new com.fenroria.worldparasite.entity.ai.AssimilatedAttackGoal(mob, 1.25D, 3.0f));
    }

    private static boolean isPrey(net.minecraft.world.entity.LivingEntity e) {
        // Uses the same two player checks as isIntruder.
        if (!(e instanceof net.minecraft.world.entity.player.Player p) || p.m_7500_() || p.m_5833_()) return false;
        com.fenroria.worldparasite.capability.ParasiteData d =
            com.fenroria.worldparasite.capability.ParasiteCapability.get(p);
        // A player without the capability counts as prey. Infected players are never targeted.
        return d == null || !d.hasParasite();
    }

    /**
     * The factor is read once here. Because a modifier whose id already exists is never replaced,
     * a mob keeps the strength it got when it was first assimilated. Later threat changes do not
     * update it. At factor 0 the modifiers are added with amount 0 and still block any later buff.
     */
    private static void empower(LivingEntity mob) {
        double f = strengthFactor;
        // Under MULTIPLY_TOTAL, factor 0.5 gives attack x1.30, health x1.40 and speed x1.125.
        addModifier(mob, net.minecraft.world.entity.ai.attributes.Attributes.f_22281_,
                ATK_ID, "wp_assim_atk", 0.60 * f, AttributeModifier.Operation.MULTIPLY_TOTAL);
        boolean buffedHealth = addModifier(mob, net.minecraft.world.entity.ai.attributes.Attributes.f_22276_,
                HP_ID, "wp_assim_hp", 0.80 * f, AttributeModifier.Operation.MULTIPLY_TOTAL);
        addModifier(mob, net.minecraft.world.entity.ai.attributes.Attributes.f_22279_,
                SPD_ID, "wp_assim_spd", 0.25 * f, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // Without this heal the mob would keep its old health under the higher maximum.
        if (buffedHealth) mob.m_21153_(mob.m_21233_()); // full HP only when HP was actually buffed
    }

    /**
     * @return true when the modifier was newly added, false when the attribute
     *     is missing or the modifier already exists.
     */
    private static boolean addModifier(LivingEntity mob,
            net.minecraft.world.entity.ai.attributes.Attribute attr,
            UUID id, String name, double amount, AttributeModifier.Operation op) {
        var instance = mob.m_21051_(attr);
        // A mob that lacks the attribute is skipped, and so is a mob that already has this
        // modifier.
        if (instance == null || instance.m_22111_(id) != null) return false;
        instance.m_22125_(new AttributeModifier(id, name, amount, op));
        return true;
    }

    /**
     * Assimilates up to {@code max} living, not yet assimilated mobs within a
     * cube of the given radius around the point.
     */
    public static int assimilateNearby(net.minecraft.server.level.ServerLevel level,
                                       double cx, double cy, double cz, double radius, int max) {
        // The box is a cube, so mobs at the corners can be up to radius x 1.73 away from the
        // point.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
            cx - radius, cy - radius, cz - radius, cx + radius, cy + radius, cz + radius);
        // The filter leaves out mobs that are already assimilated, so the count includes only
        // newly assimilated mobs.
        java.util.List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, box,
            e -> e instanceof net.minecraft.world.entity.Mob && e.m_6084_()
                && !isAssimilated(e) && !(e instanceof com.fenroria.worldparasite.entity.parasite.ParasiteMob)
                && !com.fenroria.worldparasite.world.ApAssimilationManager.isApAssimilated(e));
        int count = 0;
        for (LivingEntity mob : mobs) {
            // With max <= 0 nothing is assimilated and 0 is returned. The list order decides which
            // mobs are picked.
            if (count >= max) break;
            assimilateMob(mob);
            count++;
        }
        return count;
    }

    /**
     * Assimilates up to {@code max} mobs within the horizontal radius (full
     * build height) that stand on or next to corruption.
     */
    public static int assimilateInCorruption(net.minecraft.server.level.ServerLevel level,
                                            double cx, double cy, double cz, double radius, int max) {
        // The box spans the whole build height of the level, so radius limits only x and z.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
            cx - radius, level.m_141937_(), cz - radius,
            cx + radius, level.m_151558_(), cz + radius);
        java.util.List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, box,
            e -> e instanceof net.minecraft.world.entity.Mob && e.m_6084_()
                && !isAssimilated(e) && !(e instanceof com.fenroria.worldparasite.entity.parasite.ParasiteMob)
                && !com.fenroria.worldparasite.world.ApAssimilationManager.isApAssimilated(e));
        int count = 0;
        for (LivingEntity mob : mobs) {
            if (count >= max) break;
            // Only mobs that pass this check count toward max. The others are skipped without
            // ending the scan.
            if (isNearCorruption(level, mob.m_20183_())) {
                assimilateMob(mob);
                count++;
            }
        }
        return count;
    }

    private static boolean isNearCorruption(net.minecraft.server.level.ServerLevel level,
                                            net.minecraft.core.BlockPos pos) {
        // standing on it / right next to it / a few blocks above it
        for (int dy = 1; dy >= -4; dy--)
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    net.minecraft.core.BlockPos p = pos.m_7918_(dx, dy, dz);
                    if (level.m_46749_(p)
                            && com.fenroria.worldparasite.util.BlockCorruptionMap.isParasite(level.m_8055_(p).m_60734_()))
                        return true;
                }
        return false;
    }

    /** Sends the assimilated flag to players who start tracking an assimilated mob. */
    @SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        // Mark only reaches players already tracking the mob. This sends the flag to anyone who
        // starts tracking it later.
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer viewer)) return;
        if (!isAssimilated(event.getTarget())) return;
        com.fenroria.worldparasite.network.ModPackets.sendToPlayer(
            new com.fenroria.worldparasite.network.AssimilatePacket(event.getTarget().m_19879_(), true), viewer);
    }

}
