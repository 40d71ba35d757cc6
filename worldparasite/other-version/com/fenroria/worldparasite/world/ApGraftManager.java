package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.blockentity.machine.GeneratorBlockEntity;
import com.fenroria.worldparasite.blockentity.machine.MachineBlockEntity;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.energy.ModEnergyStorage;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteSporeEntity;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.util.Fx;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

// PASSIVE GRAFT ORGANS. Each graft has a lifetime (BURNOUT_TICKS, or -1 for permanent); at zero the
// organ dies (burnOut) and scars to Drained Stone. Per-type passive effect runs on its own period:
//  0 GANGLION — feeder: grows and feeds parasite hosts in range.
//  1 SPIRE    — healing vent: Regeneration to AP allies.
//  2 MAW      — slow autoturret: fires a spore at the nearest WP-faction target in range.
//  3 SCLERITE — ward: Resistance on AP allies.
//  4 GLAND    — charges nearby machines' energy buffers, drawing a particle arc to each.
public final class ApGraftManager {
    private ApGraftManager() {}

    public static final int BURNOUT_TICKS = 6000; // 5 min of organ lifetime before it dies on its own

    /**
     * Codes 0, 1, 3 and 4 have their own blocks. Code 2 and any unknown code fall through to the
     * Maw block, so tick's block check for an unknown type compares against the Maw.
     */
    public static Block graftBlockFor(int type) {
        return switch (type) {
            case 0 -> ModBlocks.GRAFTED_GANGLION.get();
            case 1 -> ModBlocks.GRAFTED_SPIRE.get();
            case 3 -> ModBlocks.GRAFTED_SCLERITE.get();
            case 4 -> ModBlocks.GRAFTED_GLAND.get();
            default -> ModBlocks.GRAFTED_MAW.get();
        };
    }

    /**
     * Timed graft: it starts with BURNOUT_TICKS of life, and each tick call that reaches the
     * countdown takes one off.
     */
    public static void register(ServerLevel level, BlockPos pos, int type) {
        ApSpreadData.get(level).addGraft(pos, type, BURNOUT_TICKS);
    }

    /** Registers a graft that never burns out — no {@link #BURNOUT_TICKS} clock, and {@link #tick} skips the decay
     *  countdown for it. */
    public static void registerPermanent(ServerLevel level, BlockPos pos, int type) {
        ApSpreadData.get(level).addGraft(pos, type, -1);
    }

    public static void tick(ServerLevel level) {
        ApSpreadData data = ApSpreadData.get(level);
        List<ApSpreadData.GraftEntry> grafts = data.getGrafts();
        if (grafts.isEmpty()) return;
        long t = level.m_46467_();
        boolean changed = false;
        Iterator<ApSpreadData.GraftEntry> it = grafts.iterator();
        while (it.hasNext()) {
            ApSpreadData.GraftEntry g = it.next();
            // A graft that fails this position check is skipped whole: its lifetime does not count
            // down and its entry stays.
            if (!level.m_46749_(g.pos)) continue;
            // A graft whose block is gone or replaced is dropped without burnOut, so it leaves no
            // Drained Stone scar.
            if (!level.m_8055_(g.pos).m_60713_(graftBlockFor(g.type))) { it.remove(); changed = true; continue; } // removed/destroyed
            // Pre-decrement: a graft registered with 6000 burns out on the 6000th counted tick. A
            // negative value fails the first test, so -1 is never decremented.
            if (g.ticksLeft >= 0 && --g.ticksLeft <= 0) { burnOut(level, g); it.remove(); changed = true; continue; } // -1 = permanent — never burns out
            // Every surviving graft marks the data dirty, permanent ones included, because its
            // countdown may have moved.
            changed = true;
            // floorMod keeps the phase in 0..996 even when the packed position is negative.
            // Example: with period 100 and phase 37, the effect fires when t mod 100 is 63.
            long ph = Math.floorMod(g.pos.m_121878_(), 997L); // spread grafts out so they don't all tick the same tick
            switch (g.type) {
                case 0 -> { if ((t + ph) % 100 == 0) feedHosts(level, g.pos); }
                case 1 -> { if ((t + ph) % 200 == 0) healingVent(level, g.pos); }
                case 2 -> { if ((t + ph) % 70 == 0) mawShoot(level, g.pos); }
                case 3 -> { if ((t + ph) % 40 == 0) wardAllies(level, g.pos); }
                case 4 -> { if ((t + ph) % 100 == 0) chargeMachines(level, g.pos); }
                default -> { }
            }
        }
        // The save flag is set once after the loop rather than once per entry.
        if (changed) data.m_77762_();
    }

    /** The organ finally rejects the stolen tissue: it dies and scars to permanent Drained Stone, telling the nearest player. */
    private static void burnOut(ServerLevel level, ApSpreadData.GraftEntry g) {
        level.m_7731_(g.pos, ModBlocks.DRAINED_STONE.get().m_49966_(), 2);
        level.m_5594_(null, g.pos, SoundEvents.f_215735_, SoundSource.BLOCKS, 1f, 0.4f);
        level.m_8767_(ParticleTypes.f_123762_, g.pos.m_123341_() + 0.5, g.pos.m_123342_() + 0.7, g.pos.m_123343_() + 0.5, 16, 0.4, 0.4, 0.4, 0.02);
        // Only a player within 24 blocks of the block centre gets the message. With none in range,
        // the scar still forms silently.
        Player nearest = level.m_45924_(g.pos.m_123341_() + 0.5, g.pos.m_123342_() + 0.5, g.pos.m_123343_() + 0.5, 24, false);
        if (nearest != null) nearest.m_5661_(Component.m_237113_("The grafted organ burns out — the stolen tissue rejects you.").m_130940_(ChatFormatting.GRAY), true);
    }

    /** Feeds every parasite host within range of the organ. */
    private static void feedHosts(ServerLevel level, BlockPos p) {
        for (ServerPlayer sp : level.m_6907_()) {
            // Squared distance against 12*12 avoids a square root; the range is a sphere of 12
            // around the block centre.
            if (sp.m_20275_(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5) > 12 * 12) continue;
            ParasiteData pd = ParasiteCapability.get(sp); if (pd == null || !pd.hasParasite()) continue;
            // Runs every 100 ticks per Ganglion, so a host inside two Ganglions' range is fed
            // twice as often.
            pd.addApGrowth(40); pd.setApStarve(0);
            Fx.particles(level, ParticleTypes.f_175830_, sp.m_20185_(), sp.m_20186_() + 1.2, sp.m_20189_(), 4, 0.3, 0.4, 0.3, 0.02);
        }
    }

    // --- SPIRE — healing vent --------------------------------------------------
    private static void healingVent(ServerLevel level, BlockPos p) {
        Fx.particles(level, ParticleTypes.f_123745_, p.m_123341_() + 0.5, p.m_123342_() + 1.2, p.m_123343_() + 0.5, 14, 0.5, 1.2, 0.5, 0.02);
        level.m_5594_(null, p, SoundEvents.f_144212_, SoundSource.BLOCKS, 0.8f, 1.3f);
        // 240-tick Regeneration reapplied every 200 ticks overlaps itself, so an ally that stays
        // in range never loses it.
        forAllies(level, p, 10, e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 240, 0, false, false)));
    }

    // --- SCLERITE — ward --------------------------------------------------------
    private static void wardAllies(ServerLevel level, BlockPos p) {
        forAllies(level, p, 14, e -> {
            // 60-tick effects reapplied every 40 ticks keep the ward from lapsing while the ally
            // stays in range.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, false, false));
            if (e.m_6103_() < 6.0F) e.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60, 0, false, false));
        });
    }

    /** Runs {@code effect} on every AP-faction mob in range and on parasite-hosting players within the same
     *  {@code playerRadius}. Faction-gated for mobs via {@link ParasiteMob#isApFaction}. */
    private static void forAllies(ServerLevel level, BlockPos p, int playerRadius, Consumer<LivingEntity> effect) {
        // Mobs are found in a cube grown by the radius, but players are checked against a sphere.
        // A mob in a cube corner beyond the radius still gets the effect.
        AABB box = new AABB(p).m_82400_(playerRadius);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, x -> x.m_6084_() && ParasiteMob.isApFaction(x))) effect.accept(e);
        for (ServerPlayer sp : level.m_6907_()) {
            if (sp.m_20275_(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5) > playerRadius * playerRadius) continue;
            ParasiteData pd = ParasiteCapability.get(sp); if (pd != null && pd.hasParasite()) effect.accept(sp);
        }
    }

    // --- GLAND — machine charger ----------------------------------------------
    //
    // Each pulse moves a modest dose of energy into nearby machines and generators with open charge room, and draws the
    // transfer along a bezier arc of particles. Bounded: the search stays inside GLAND_RADIUS, at most GLAND_MAX_TARGETS
    // machines are fed per pulse, each gets at most GLAND_CHARGE, and nothing happens while no player is near.
    private static final int GLAND_PERIOD = 100;         // a pulse each 5s
    private static final int GLAND_RADIUS = 10;          // search radius in blocks
    private static final int GLAND_CHARGE = 2_500;       // FE delivered per machine per pulse
    private static final int GLAND_MAX_TARGETS = 8;      // cap machines fed per pulse

    /** Tops up machines and generators within {@link #GLAND_RADIUS} by up to {@link #GLAND_CHARGE} each, at most
     *  {@link #GLAND_MAX_TARGETS} per pulse, drawing a charge arc to each — but only while a player is within 96 blocks. */
    private static void chargeMachines(ServerLevel level, BlockPos p) {
        if (level.m_45924_(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, 96.0, false) == null) return; // nobody nearby — skip the scan
        double r2 = (double) GLAND_RADIUS * GLAND_RADIUS;
        // Arithmetic shift floors toward negative infinity, giving chunk coordinates. Example: x =
        // 5, radius 10 gives chunks (-5>>4) = -1 through (15>>4) = 0.
        int minCX = (p.m_123341_() - GLAND_RADIUS) >> 4, maxCX = (p.m_123341_() + GLAND_RADIUS) >> 4;
        int minCZ = (p.m_123343_() - GLAND_RADIUS) >> 4, maxCZ = (p.m_123343_() + GLAND_RADIUS) >> 4;
        int targets = 0;
        long fedTotal = 0;
        // Chunk iteration order isn't distance order — just stop once GLAND_MAX_TARGETS machines have been fed this pulse.
        for (int cx = minCX; cx <= maxCX; cx++)
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                for (Map.Entry<BlockPos, BlockEntity> e : chunk.m_62954_().entrySet()) {
                    // This only leaves the entity loop; the check after it stops the chunk loops
                    // too.
                    if (targets >= GLAND_MAX_TARGETS) break;
                    BlockEntity be = e.getValue();
                    if (!(be instanceof MachineBlockEntity)
                            && !(be instanceof GeneratorBlockEntity)) continue;
                    BlockPos mp = e.getKey();
                    // r2 = 100, so only machines within 10 blocks of the Gland count.
                    if (mp.m_123331_(p) > r2) continue; // circle inside the square scan
                    IEnergyStorage en = be.getCapability(ForgeCapabilities.ENERGY).orElse(null);
                    // The write goes through setEnergy, which needs the concrete store; other
                    // energy capabilities are skipped.
                    if (!(en instanceof ModEnergyStorage store)) continue;
                    int have = store.getEnergyStored(), room = store.getCapacity() - have;
                    if (room <= 0) continue; // already full — not a candidate this pulse
                    // Example: capacity 10000 and 9000 stored gives room 1000, so 1000 is added.
                    // An empty store gets the full 2500.
                    int add = Math.min(GLAND_CHARGE, room);
                    store.setEnergy(have + add);
                    be.m_6596_(); // mark the block entity changed so the new energy is saved
                    fedTotal += add;
                    targets++;
                    feedBeam(level, p, mp);
                }
                if (targets >= GLAND_MAX_TARGETS) break;
            }
        // Sound and bloom play only when at least one machine actually received energy.
        if (fedTotal > 0) {
            level.m_5594_(null, p, SoundEvents.f_215740_, SoundSource.BLOCKS, 0.8f, 1.3f);
            Fx.particles(level, ParticleTypes.f_123745_, p.m_123341_() + 0.5, p.m_123342_() + 1.1, p.m_123343_() + 0.5, 10, 0.4, 0.4, 0.4, 0.02); // a little bloom at the Gland itself
        }
    }

    /** One pulse's charge beam — a quadratic bezier arc of single particles from the Gland up and back down to the machine. */
    private static void feedBeam(ServerLevel level, BlockPos gland, BlockPos machine) {
        double x0 = gland.m_123341_() + 0.5, y0 = gland.m_123342_() + 1.1, z0 = gland.m_123343_() + 0.5;
        double x1 = machine.m_123341_() + 0.5, y1 = machine.m_123342_() + 0.6, z1 = machine.m_123343_() + 0.5;
        // Control point midway between the ends, 3 blocks above the higher one.
        double cx = (x0 + x1) / 2, cz = (z0 + z1) / 2, cy = Math.max(y0, y1) + 3.0;
        // Twelve steps give 13 particles, including both endpoints.
        int steps = 12;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps, omt = 1 - t;
            // Quadratic Bezier point. Example: with both ends at y 65.1, cy is 68.1 and the arc's
            // middle particle sits at 66.6.
            double x = omt * omt * x0 + 2 * omt * t * cx + t * t * x1;
            double y = omt * omt * y0 + 2 * omt * t * cy + t * t * y1;
            double z = omt * omt * z0 + 2 * omt * t * cz + t * t * z1;
            level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    // --- MAW — turret ------------------------------------------------------------
    // Fires a spore at the nearest living WP-faction target within its (capped) range.
    private static void mawShoot(ServerLevel level, BlockPos p) {
        LivingEntity target = null; double best = Double.MAX_VALUE;
        // The range is a cube of 16 around the block, and the nearest is chosen by squared
        // distance to its centre.
        AABB box = new AABB(p).m_82400_(16);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, x -> x.m_6084_() && ParasiteMob.isWpFaction(x))) {
            double d = e.m_20275_(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5);
            // The strict comparison keeps the first entity found when two are equally near.
            if (d < best) { best = d; target = e; }
        }
        if (target == null) return;
        ParasiteSporeEntity spore =
                new ParasiteSporeEntity(ModParasiteMobs.SPORE.get(), level);
        double sx = p.m_123341_() + 0.5, sy = p.m_123342_() + 1.1, sz = p.m_123343_() + 0.5;
        spore.m_6034_(sx, sy, sz);
        double dx = target.m_20185_() - sx, dy = target.m_20227_(0.5) - sy, dz = target.m_20189_() - sz;
        // Horizontal distance only. The aim is raised by 12% of it, so a target 20 blocks away is
        // aimed 2.4 blocks high.
        double d = Math.sqrt(dx * dx + dz * dz);
        spore.m_6686_(dx, dy + d * 0.12, dz, 0.9F, 4.0F); // gentle lob, mild scatter — a slow autoturret, not a sniper
        level.m_7967_(spore);
        level.m_5594_(null, p, SoundEvents.f_12098_, SoundSource.BLOCKS, 1f, 0.8f);
    }
}
