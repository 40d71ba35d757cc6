package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.WorldParasite;
import com.fenroria.worldparasite.ability.ParasiteAbilityManager;
import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.ApGraftManager;
import com.fenroria.worldparasite.world.ApSpreadManager;
import com.fenroria.worldparasite.world.AssimilationManager;
import com.fenroria.worldparasite.world.ParasiteChunkManager;
import com.fenroria.worldparasite.world.ParasiteDeathManager;
import com.fenroria.worldparasite.world.ParasiteDefenseManager;
import com.fenroria.worldparasite.world.ParasiteOrganManager;
import com.fenroria.worldparasite.world.ParasitePhaseManager;
import com.fenroria.worldparasite.world.ParasiteSpreadManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;
import com.fenroria.worldparasite.world.ProgenitorSummonManager;
import com.fenroria.worldparasite.world.SystoleManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Bus events for the Parasite.
 *
 * <ul>
 *   <li>Server tick — drive spread, phases, defenses, ambient threat.</li>
 *   <li>Mob spawns — dead-zone enforcement.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ParasiteWorldEvents {

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private ParasiteWorldEvents() {}

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clear static subsystem state when the server stops so a
        // reentered save doesn't inherit stale state.
        SystoleManager.reset();
    }

    // ── Server tick ──────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The handler fires twice per tick, so only one phase is handled to run the work once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Ability tick (runs regardless of parasite state)
        ParasiteAbilityManager.tick(server);

        // AP corruption spread
        try {
            // Each manager tick has its own try block, so an exception in one is logged and the
            // ones after it still run.
            ApSpreadManager
                    .serverTick(server.m_129783_());
        } catch (Exception e) {
            WorldParasite.LOGGER.error(
                    "[World Parasite] Error in AP spread tick", e);
        }

        // Graft timers run regardless of the parasite's own state.
        try {
            // Graft and Progenitor ticks also sit above the enabled check, so they keep running
            // when the parasite is switched off.
            ApGraftManager.tick(
                    server.m_129783_());
        } catch (Exception e) {
            WorldParasite.LOGGER.error(
                    "[World Parasite] Error in graft tick", e);
        }

        // Progenitor summon tick, any state
        try {
            ProgenitorSummonManager.tick(
                    server.m_129783_());
        } catch (Exception e) {
            WorldParasite.LOGGER.error(
                    "[World Parasite] Error in Progenitor summon tick", e);
        }
        try { SystoleManager.tick(server.m_129783_()); }
        catch (Exception e) { WorldParasite.LOGGER.error("[World Parasite] Error in systole tick", e); }

        // Only tickParasite and the work below it stop when the parasite is disabled; the ticks
        // above run either way.
        if (!ParasiteConfig.enabled()) return;

        try {
            tickParasite(server.m_129783_());
        } catch (Exception e) {
            // Never let a parasite hiccup crash the server
            WorldParasite.LOGGER.error(
                    "[World Parasite] Error during server tick (skipped this tick)", e);
        }
    }

    private static void tickParasite(ServerLevel overworld) {
        ParasiteWorldData data = ParasiteWorldData.get(overworld);
        // World age advances in every state (dying, dormant and active), but only while enabled.
        data.incrementWorldAge();

        // Dying is checked before the active check, so a dying parasite only decays and never
        // spreads or spawns.
        if (data.isDying()) {
            // Dying: keep the area loaded so the remaining blocks decay.
            if (overworld.m_46467_() % 10 == 0) {
                ParasiteChunkManager.keepActiveAreaLoaded(overworld, data);
            }
            ParasiteDeathManager.tickDecay(overworld, data);
            // Called before the early return, so the dying branch reaches it as well.
            data.m_77762_();
            return;
        }

        if (!data.isActive()) {
            // Dormant: not yet active.
            ParasitePhaseManager.tickDormant(overworld, data);
            return;
        }
        // Advances only while active, so the every-10-ticks check below counts from spawn.
        data.incrementTicksSinceSpawn();

        // Assimilated block count drives the threat level.
        AssimilationManager.updateThreat(data.getOriginalBlocks().size());

        // Keep the active area loaded so spread/defenses never stall.
        if (data.getTicksSinceSpawn() % 10 == 0) {
            ParasiteChunkManager.keepActiveAreaLoaded(overworld, data);
        }

        ParasiteSpreadManager.tick(overworld, data);
        ParasitePhaseManager.tick(overworld, data);
        ParasiteDefenseManager.tick(overworld, data);
        ParasiteOrganManager.tick(overworld, data);

        // Ambient particles and sounds for players near the core.
        if (data.getCorePosition() != null && overworld.m_46467_() % 30 == 0) {
            ambientThreat(overworld, data);
        }

        // Periodic mob spawns scaled by the assimilated block count.
        if (data.getCorePosition() != null && overworld.m_46467_() % 600 == 0) {
            ModParasiteMobs.spawnWpProgressive(overworld,
                    data.getCorePosition(), data.getOriginalBlocks().size());
        }

        data.m_77762_();
    }

    /**
     * Ambience tuned to the parasite's tendril reach: players within the
     * reach plus 24 blocks of the core see corruption particles, and players
     * within the reach itself occasionally hear a sound.
     */
    private static void ambientThreat(ServerLevel level, ParasiteWorldData data) {
        BlockPos core = data.getCorePosition();
        if (core == null) return;
        // Reach is at least 24. For example, reach 24 gives a particle zone of 48 squared (2304)
        // and a sound zone of 24 squared (576).
        int reach = Math.max(24, data.getTendrilReach());
        // Zone and grip are kept squared, and d is compared against them directly.
        double zone = (reach + 24.0) * (reach + 24.0);
        double grip = (double) reach * reach;
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_7500_() || p.m_5833_()) continue;
            double d = p.m_20275_(core.m_123341_() + 0.5, core.m_123342_() + 0.5,
                    core.m_123343_() + 0.5);
            // Players past the zone get neither particles nor sound, because grip is always
            // smaller than zone.
            if (d > zone) continue;
            level.m_8767_(ModParticles.CORRUPTION.get(),
                    p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 1, 1.6, 1.0, 1.6, 0.01);
            // inside the reach, a 1 in 6 chance of a sound
            if (d <= grip && level.f_46441_.m_188503_(6) == 0) {
                level.m_5594_(null, p.m_20183_(),
                        SoundEvents.f_215762_,
                        SoundSource.HOSTILE, 0.3f, 0.7f);
            }
        }
    }

    // ── Mob spawn dead zone ──────────────────────────────────────────────────

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // The cheapest checks run first, so most spawns leave before any block is read.
        if (!ParasiteWorldData.CORRUPTION_PRESENT) return;
        if (!ParasiteConfig.enabled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Ignore world-generation spawns
        MobSpawnType type = event.getSpawnType();
        if (type == MobSpawnType.CHUNK_GENERATION || type == MobSpawnType.STRUCTURE) return;

        BlockPos pos = BlockPos.m_274561_(event.getX(), event.getY(), event.getZ());
        if (!level.m_46805_(pos)) return;

        // Only cancels the spawn; a spawn outside a dead zone is left untouched.
        if (isDeadZone(level, pos)) {
            event.setSpawnCancelled(true);
        }
    }

    /** A spawn is blocked when the ground beneath it is parasite blocks, or
     *  the immediate area has been consumed. */
    private static boolean isDeadZone(ServerLevel level, BlockPos pos) {
        // The spawn position is checked with m_46749_ before any block is read; if it fails, the
        // spawn is allowed.
        if (!level.m_46749_(pos)) return false;
        BlockState below = level.m_8055_(pos.m_7495_());
        if (BlockCorruptionMap.isParasite(below.m_60734_())) return true;
        BlockState at = level.m_8055_(pos);
        if (BlockCorruptionMap.isParasite(at.m_60734_())) return true;

        // Count corruption in a small neighborhood — too much = dead zone
        int corrupted = 0;
        int checked = 0;
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = -1; dy <= 1; dy++)
        for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = pos.m_7918_(dx, dy, dz);
            // Cells failing m_46749_ are left out, so the majority is taken only over the cells
            // that pass.
            if (!level.m_46749_(p)) continue;
            checked++;
            if (BlockCorruptionMap.isParasite(level.m_8055_(p).m_60734_())) corrupted++;
        }
        // Strictly more than half must be corrupted: with 27 cells checked, 14 corrupted blocks
        // the spawn and 13 does not.
        return checked > 0 && corrupted * 2 > checked; // >50% corrupted cover
    }
}
