/*
 * Turns mobs into AP-assimilated allies of the corruption and keeps that status in sync with
 * clients. mark sets the KEY flag in an entity's persistent data, strengthens it with three
 * fixed-id attribute modifiers, and gives Mob instances targeting and attack goals plus the
 * corruption restriction from AssimilationManager. convertNearby feeds matching mobs from an area
 * into mark. Each change is pushed to tracking clients as an AssimilatePacket, and onStartTracking
 * resends it to players who begin tracking a marked entity later.
 */
package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.entity.ai.AssimilatedAttackGoal;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.network.AssimilatePacket;
import com.fenroria.worldparasite.network.ModPackets;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * AP-granted assimilation: converted mobs are empowered, restricted to the corruption and given
 * goals to hunt assimilated entities. Tracked by a separate persistent tag.
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ApAssimilationManager {

    /**
     * Public flag name stored per entity, and kept apart from the flag that
     * AssimilationManager.isAssimilated checks.
     */
    public static final String KEY = "worldparasite_ap_assimilated";
    /**
     * Fixed ids let addModifier find a modifier it already added, so calling empower again never
     * stacks a second copy.
     */
    private static final UUID ATK_ID = UUID.fromString("a9000000-0001-4a4a-9000-0000000000a1");
    private static final UUID HP_ID  = UUID.fromString("a9000000-0002-4a4a-9000-0000000000a2");
    private static final UUID SPD_ID = UUID.fromString("a9000000-0003-4a4a-9000-0000000000a3");

    private ApAssimilationManager() {}

    public static boolean isApAssimilated(Entity e) {
        return e.getPersistentData().m_128471_(KEY);
    }

    public static void mark(LivingEntity mob) {
        // The early return keeps a second mark from adding the goals again or resending the
        // packet.
        if (mob.getPersistentData().m_128471_(KEY)) return;
        mob.getPersistentData().m_128379_(KEY, true);
        empower(mob);
        if (mob instanceof Mob m) {
            addCombatGoals(m);
            AssimilationManager.restrictToCorruption(m);
        }
        // Sent for every newly marked entity, including ones that are not Mob and so got no goals.
        ModPackets.sendToTracking(new AssimilatePacket(mob.m_19879_(), true, true), mob);
    }

    /**
     * Unmark clears only the flag and notifies clients; a later mark runs in full again, but
     * addModifier finds the existing ids and adds no modifiers.
     */
    public static void unmark(Entity e) {
        e.getPersistentData().m_128379_(KEY, false);
        ModPackets.sendToTracking(new AssimilatePacket(e.m_19879_(), false, true), e);
    }

    private static void addCombatGoals(Mob mob) {
        // attack everything assimilated, and fight back if attacked
        mob.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(mob, LivingEntity.class, 10, true, false,
                AssimilationManager::isAssimilated));
        // Only PathfinderMob gets the retaliation and attack goals; a plain Mob gets just the
        // target goal above.
        if (mob instanceof PathfinderMob pf) {
            mob.f_21346_.m_25352_(1, new HurtByTargetGoal(pf));
            // close in and strike the current target
            mob.f_21345_.m_25352_(2, new AssimilatedAttackGoal(pf, 1.25D, 3.0F));
        }
        mob.m_146915_(true);
    }

    private static void empower(LivingEntity mob) {
        // MULTIPLY_TOTAL scales the final value by one plus the amount, so 1.0 doubles it (a base
        // of 20 becomes 40) and 0.25 makes it 1.25 times.
        addModifier(mob, Attributes.f_22281_, ATK_ID, "ap_assim_atk", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        boolean buffedHealth = addModifier(mob, Attributes.f_22276_, HP_ID, "ap_assim_hp", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        addModifier(mob, Attributes.f_22279_, SPD_ID, "ap_assim_spd", 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // Runs only when the ap_assim_hp modifier was just added, so it follows that first change
        // and is not repeated.
        if (buffedHealth) mob.m_21153_(mob.m_21233_());
    }

    /** Returns true only if the modifier was newly added. */
    private static boolean addModifier(LivingEntity mob, Attribute attr,
                                       UUID id, String name, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = mob.m_21051_(attr);
        // Returns false when the mob lacks the attribute or already carries a modifier with this
        // id.
        if (inst != null && inst.m_22111_(id) == null) {
            inst.m_22125_(new AttributeModifier(id, name, amount, op));
            return true;
        }
        return false;
    }

    /** Converts up to {@code max} nearby mobs. Returns how many were converted. */
    public static int convertNearby(ServerLevel level, double x, double y, double z, double radius, int max) {
        // A cube of side 2 × radius centred on the point; radius 4 at x = 10 spans x 6 to 14.
        AABB box = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        List<Mob> mobs = level.m_6443_(Mob.class, box, e ->
                e.m_6084_() && !isApAssimilated(e) && !AssimilationManager.isAssimilated(e)
                        && !(e instanceof ParasiteMob));
        int count = 0;
        for (Mob m : mobs) {
            // A max of zero or less converts nothing; each mob passing the filter is counted once.
            if (count >= max) break;
            mark(m);
            count++;
        }
        return count;
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking e) {
        // Players who start tracking after mark missed its packet, so they get the same packet
        // here.
        if (e.getEntity() instanceof ServerPlayer p && isApAssimilated(e.getTarget())) {
            ModPackets.sendToPlayer(new AssimilatePacket(e.getTarget().m_19879_(), true, true), p);
        }
    }
}
