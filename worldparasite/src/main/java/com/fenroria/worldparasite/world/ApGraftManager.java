package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteSporeEntity;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.util.Fx;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

/**
 * Runs every grafted organ laid in the world. Each organ ticks at its own phase on a fixed
 * interval — feed nearby hosts, ward allies, vent regeneration, fire at the WP faction — and
 * burns out after {@link #BURNOUT_TICKS} unless it is permanent.
 *
 * <p>Entirely server-side; intervals are >=40t, and players outside the radius are skipped
 * via distance checks.
 */
public final class ApGraftManager {
    private ApGraftManager() {}

    /** Graft lifetime in ticks (~5 min). -1 entries are permanent and never burn out. */
    public static final int BURNOUT_TICKS = 6000;

    // Per-type tick intervals and ranges.
    private static final int GANGLION_PERIOD = 100; // 5s
    private static final int GANGLION_RADIUS = 12;
    private static final int GANGLION_GROWTH = 40;

    private static final int SPIRE_PERIOD = 200;    // 10s
    private static final int SPIRE_RADIUS = 10;

    private static final int MAW_PERIOD = 70;       // ~3.5s
    private static final int MAW_RANGE = 16;

    private static final int SCLERITE_PERIOD = 40;  // 2s
    private static final int SCLERITE_RADIUS = 14;

    /** Organ types: 0 ganglion, 1 spire, 2 maw, 3 sclerite; unknown types map to the maw. */
    public static Block graftBlockFor(int organType) {
        // Case 2 and every unknown type share the default, so a stored type outside 0–3 still
        // matches a maw block in tick.
        return switch (organType) {
            case 0 -> ModBlocks.GRAFTED_GANGLION.get();
            case 1 -> ModBlocks.GRAFTED_SPIRE.get();
            case 3 -> ModBlocks.GRAFTED_SCLERITE.get();
            default -> ModBlocks.GRAFTED_MAW.get();
        };
    }

    /** Register a freshly-placed graft and arm its burnout timer. */
    public static void register(ServerLevel level, BlockPos pos, int organType) {
        // The timer counts only ticks where the graft's chunk is loaded, so 6000 is a minimum
        // lifetime, not an exact one.
        ApSpreadData.get(level).addGraft(pos, organType, BURNOUT_TICKS);
    }

    /** Register a permanent graft — no burnout. */
    public static void registerPermanent(ServerLevel level, BlockPos pos, int organType) {
        ApSpreadData.get(level).addGraft(pos, organType, -1);
    }

    /** Per-overworld-tick. Drives every graft and burns out the spent ones. */
    public static void tick(ServerLevel level) {
        ApSpreadData data = ApSpreadData.get(level);
        List<ApSpreadData.GraftEntry> grafts = data.getGrafts();
        if (grafts.isEmpty()) return;
        long t = level.m_46467_();
        boolean changed = false;
        Iterator<ApSpreadData.GraftEntry> it = grafts.iterator();
        while (it.hasNext()) {
            ApSpreadData.GraftEntry g = it.next();
            // Unloaded grafts are skipped before any block read. Their timer pauses and the entry
            // stays listed until the chunk loads again.
            if (!level.m_46749_(g.pos)) continue;
            // Organ block removed (mined, broken) — drop the registry entry.
            if (!level.m_8055_(g.pos).m_60713_(graftBlockFor(g.type))) {
                // A block of a different organ type at this position also counts as removed.
                it.remove();
                changed = true;
                continue;
            }
            // Burnout: ticksLeft>=0 and hits zero → drain to dead stone, emit smoke, delist.
            if (g.ticksLeft >= 0 && --g.ticksLeft <= 0) {
                // -1 never passes the first test, so permanent grafts never decrement. The
                // decrement comes first, so an entry saved with 0 or 1 left burns out on its first
                // loaded tick.
                burnOut(level, g);
                it.remove();
                changed = true;
                continue;
            }
            // This is set for every live graft, permanent ones included, so the data is marked
            // dirty on every tick that has any loaded graft.
            changed = true;
            // Per-graft phase offset so all the organs don't pulse on the same tick.
            long phase = Math.floorMod(g.pos.m_121878_(), 997L);
            // Types outside 0–3 match no case; they only count down.
            switch (g.type) {
                case 0 -> {
                    if ((t + phase) % GANGLION_PERIOD == 0) feedHosts(level, g.pos);
                }
                case 1 -> {
                    if ((t + phase) % SPIRE_PERIOD == 0) healingVent(level, g.pos);
                }
                case 2 -> {
                    if ((t + phase) % MAW_PERIOD == 0) mawShoot(level, g.pos);
                }
                case 3 -> {
                    if ((t + phase) % SCLERITE_PERIOD == 0) wardAllies(level, g.pos);
                }
            }
        }
        // One dirty mark per tick covers all the removals and countdowns above.
        if (changed) data.m_77762_();
    }

    // ----------------------------------------------------- burnout

    private static void burnOut(ServerLevel level, ApSpreadData.GraftEntry g) {
        // Flag 2 sends the change to clients without notifying neighbours.
        level.m_7731_(g.pos, ModBlocks.DRAINED_STONE.get().m_49966_(), 2);
        level.m_5594_(null, g.pos, SoundEvents.f_215735_, SoundSource.BLOCKS, 1.0f, 0.4f);
        level.m_8767_(ParticleTypes.f_123762_,
                g.pos.m_123341_() + 0.5, g.pos.m_123342_() + 0.7, g.pos.m_123343_() + 0.5,
                16, 0.4, 0.4, 0.4, 0.02);
        // Only the single nearest player within 24 blocks of the block centre gets the action-bar
        // notice. If nobody is that close, no message is sent.
        Player near = level.m_45924_(g.pos.m_123341_() + 0.5, g.pos.m_123342_() + 0.5,
                g.pos.m_123343_() + 0.5, 24.0, false);
        if (near != null) {
            near.m_5661_(Component.m_237113_(
                    "The grafted organ burns out — the stolen tissue rejects you.")
                    .m_130940_(ChatFormatting.GRAY), true);
        }
    }

    // ----------------------------------------------------- effects

    /** Ganglion: feed every host in radius with growth and reset their starvation. */
    private static void feedHosts(ServerLevel level, BlockPos pos) {
        // Squared distances avoid a square root: 12 blocks compares against 144. Every player in
        // this level is checked, not just those in a box.
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                    > GANGLION_RADIUS * GANGLION_RADIUS) continue;
            ParasiteData pd = ParasiteCapability.get(p);
            if (pd == null || !pd.hasParasite()) continue;
            pd.addApGrowth(GANGLION_GROWTH);
            // While a host stays in range, its starve counter is zeroed every 100 ticks.
            pd.setApStarve(0);
            Fx.particles(level, ParticleTypes.f_175830_,
                    p.m_20185_(), p.m_20186_() + 1.2, p.m_20189_(), 4, 0.3, 0.4, 0.3, 0.02);
        }
    }

    /** Spire: brief regeneration on every ally in radius. */
    private static void healingVent(ServerLevel level, BlockPos pos) {
        Fx.particles(level, ParticleTypes.f_123745_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5,
                14, 0.5, 1.2, 0.5, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_144212_, SoundSource.BLOCKS, 0.8f, 1.3f);
        forAllies(level, pos, SPIRE_RADIUS, ally -> {
            // 240 ticks outlasts the 200-tick period by 40, so an ally who stays in range keeps
            // regeneration without a gap.
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 240, 0, false, false));
        });
    }

    /** Sclerite: ward — brief resistance on allies, plus absorption while their shield is low. */
    private static void wardAllies(ServerLevel level, BlockPos pos) {
        forAllies(level, pos, SCLERITE_RADIUS, ally -> {
            // 60-tick effects against a 40-tick period overlap by 20 ticks, so the ward never
            // lapses while in range.
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, false, false));
            // 6.0 absorption points is three hearts.
            if (ally.m_6103_() < 6.0f) {
                // Top up the absorption shield while it is low.
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60, 0, false, false));
            }
        });
    }

    /** Maw: fire a single spore at the nearest WP-faction entity. */
    private static void mawShoot(ServerLevel level, BlockPos pos) {
        // The box is a cube reaching 16.5 blocks from the block centre along each axis. A target
        // in a corner can be about 28.6 blocks away.
        AABB box = new AABB(pos).m_82400_(MAW_RANGE);
        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                x -> x.m_6084_() && ParasiteMob.isWpFaction(x))) {
            // Squared distance is enough to pick the nearest; on ties the first entity found is
            // kept.
            double d = e.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            if (d < best) { best = d; target = e; }
        }
        // With no WP-faction entity in the box, no spore is spawned and no sound plays.
        if (target == null) return;
        ParasiteSporeEntity spore = new ParasiteSporeEntity(ModParasiteMobs.SPORE.get(), level);
        double sx = pos.m_123341_() + 0.5, sy = pos.m_123342_() + 1.1, sz = pos.m_123343_() + 0.5;
        spore.m_6034_(sx, sy, sz);
        double dx = target.m_20185_() - sx;
        // Aims at half the target's height.
        double dy = target.m_20227_(0.5) - sy;
        double dz = target.m_20189_() - sz;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // The lift grows with horizontal distance to offset the spore's drop: a target 10 blocks
        // away is aimed 1.2 blocks higher. 0.9 is the speed and 4.0 the spread.
        spore.m_6686_(dx, dy + dist * 0.12, dz, 0.9f, 4.0f);
        level.m_7967_(spore);
        level.m_5594_(null, pos, SoundEvents.f_12098_, SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    /** Iterate AP-faction entities and players in radius, applying the given effect. */
    private static void forAllies(ServerLevel level, BlockPos pos, int radius,
                                   Consumer<LivingEntity> effect) {
        // Mobs come from a cube box and players from a sphere of the same radius. Players are
        // gated on hosting the parasite rather than on the faction check.
        AABB box = new AABB(pos).m_82400_(radius);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                x -> x.m_6084_() && ParasiteMob.isApFaction(x))) {
            effect.accept(e);
        }
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                    > radius * radius) continue;
            ParasiteData pd = ParasiteCapability.get(p);
            if (pd != null && pd.hasParasite()) effect.accept(p);
        }
    }
}
