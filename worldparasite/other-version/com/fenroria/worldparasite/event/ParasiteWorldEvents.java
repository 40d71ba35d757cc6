package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.WorldParasite;
import com.fenroria.worldparasite.ability.ParasiteAbilityManager;
import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.entity.parasite.UsurperEntity;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.ApGraftManager;
import com.fenroria.worldparasite.world.ApSpreadManager;
import com.fenroria.worldparasite.world.AssimilationManager;
import com.fenroria.worldparasite.world.MiasmaManager;
import com.fenroria.worldparasite.world.ParasiteChunkManager;
import com.fenroria.worldparasite.world.ParasiteDeathManager;
import com.fenroria.worldparasite.world.ParasiteDefenseManager;
import com.fenroria.worldparasite.world.ParasiteOrganManager;
import com.fenroria.worldparasite.world.ParasitePhaseManager;
import com.fenroria.worldparasite.world.ParasiteSpreadManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;
import com.fenroria.worldparasite.world.PrimaryDirective;
import com.fenroria.worldparasite.world.ProgenitorSummonManager;
import com.fenroria.worldparasite.world.SeedingManager;
import com.fenroria.worldparasite.world.SuppressionField;
import com.fenroria.worldparasite.world.SystoleManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ParasiteWorldEvents {

    private ParasiteWorldEvents() {
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clear static subsystem state when the server stops so a
        // reentered save doesn't inherit stale state.
        MiasmaManager.reset();
        SystoleManager.reset();
        SuppressionField.reset();
        PrimaryDirective.reset();
        UsurperEntity.clearHolds();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // This handles only the END phase, so everything below runs once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        // Player-side timers run even while the parasite is toggled off, so
        // armed abilities / cooldowns never freeze for a player mid-cast.
        ParasiteAbilityManager.tick(server);

        // Corruption-side AP systems (spread, field grafts, Progenitor summon).
        // Isolated, and independent of the parasite config toggle.
        try { ApSpreadManager.serverTick(server.m_129783_()); }
        catch (Exception e) { WorldParasite.LOGGER.error("[World Parasite] Error in AP spread tick", e); }
        // Each subsystem has its own try/catch, so one failing does not skip the ones after it.
        try { ApGraftManager.tick(server.m_129783_()); }
        catch (Exception e) { WorldParasite.LOGGER.error("[World Parasite] Error in graft tick", e); }
        try { ProgenitorSummonManager.tick(server.m_129783_()); }
        catch (Exception e) { WorldParasite.LOGGER.error("[World Parasite] Error in Progenitor summon tick", e); }

        // Miasma, systole and suppression also run independent of the parasite
        // toggle, so they keep resolving while the WP assault is toggled off.
        try { MiasmaManager.tick(server.m_129783_()); }
        catch (Exception e) { WorldParasite.LOGGER.error("[World Parasite] Error in miasma tick", e); }
        try { SystoleManager.tick(server.m_129783_()); }
        catch (Exception e) { WorldParasite.LOGGER.error("[World Parasite] Error in systole tick", e); }
        try { SuppressionField.tick(server.m_129783_()); }
        catch (Exception e) { WorldParasite.LOGGER.error("[World Parasite] Error in suppression field tick", e); }

        // Fully isolated: an unexpected error in any optional subsystem (spread,
        // phases, organs, AI tactics) must never propagate and kill the server.
        if (!ParasiteConfig.enabled()) {
            return;
        }
        try {
            tickParasite(server.m_129783_());
        } catch (Exception e) {
            WorldParasite.LOGGER.error("[World Parasite] Error during server tick (skipped this tick)", e);
        }
    }

    /**
     * The whole WP assault tick, extracted so {@link #onServerTick} can wrap it in
     * a single try/catch — fault isolation: a failure here is logged and skipped,
     * never crashing the server thread.
     */
    private static void tickParasite(ServerLevel overworld) {
        ParasiteWorldData data = ParasiteWorldData.get(overworld);
        data.incrementWorldAge();

        if (data.isDying()) {
            // While dying, the area is kept loaded every 10 game ticks and decay advances. The
            // active systems below do not run.
            if (overworld.m_46467_() % 10L == 0L) {
                ParasiteChunkManager.keepActiveAreaLoaded(overworld, data);
            }
            ParasiteDeathManager.tickDecay(overworld, data);
            data.m_77762_();
            return;
        }

        if (!data.isActive()) {
            ParasitePhaseManager.tickDormant(overworld, data);
            return;
        }

        data.incrementTicksSinceSpawn();
        // Tick the AP→WP gate with the current standing corruption.
        AssimilationManager.updateThreat(data.getOriginalBlocks().size());

        // Active load-keeping is timed by ticks since spawn, while ambience and spawning use world
        // game time.
        if (data.getTicksSinceSpawn() % 10 == 0) {
            ParasiteChunkManager.keepActiveAreaLoaded(overworld, data);
        }

        ParasiteSpreadManager.tick(overworld, data);
        ParasitePhaseManager.tick(overworld, data);
        ParasiteDefenseManager.tick(overworld, data);
        ParasiteOrganManager.tick(overworld, data);
        SeedingManager.tick(overworld, data);

        if (data.getCorePosition() != null && overworld.m_46467_() % 30L == 0L) {
            ambientThreat(overworld, data);
        }
        if (data.getCorePosition() != null && overworld.m_46467_() % 600L == 0L) {
            // Progressive spawns are scaled by the current count of original blocks, every 600
            // game ticks.
            ModParasiteMobs.spawnWpProgressive(overworld, data, data.getOriginalBlocks().size());
        }

        data.m_77762_();
    }

    /**
     * Ambient mind-threat — constant pressure on every player near the core:
     * drifting corruption motes around them, plus an occasional low corrupted
     * whisper within the grip radius. Purely visual and audible, no attack.
     */
    private static void ambientThreat(ServerLevel level, ParasiteWorldData data) {
        BlockPos core = data.getCorePosition();
        if (core == null) {
            return;
        }
        // Reach is at least 24. For example, reach 40 gives a mote zone of 64 blocks (squared
        // 4096) and a whisper grip of 40 (squared 1600).
        int reach = Math.max(24, data.getTendrilReach());
        double zoneSq = (double) (reach + 24) * (reach + 24);
        double gripSq = (double) reach * reach;
        for (ServerPlayer p : level.m_6907_()) {
            // Players failing either check get neither motes nor whispers.
            if (p.m_7500_() || p.m_5833_()) {
                continue;
            }
            // Distance is measured to the centre of the core block.
            double dSq = p.m_20275_(core.m_123341_() + 0.5, core.m_123342_() + 0.5, core.m_123343_() + 0.5);
            if (dSq > zoneSq) {
                continue;
            }
            level.m_8767_(ModParticles.CORRUPTION.get(),
                    p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 1, 1.6D, 1.0D, 1.6D, 0.01D);
            // A 1-in-6 chance on each pass, and passes run every 30 ticks, so roughly one whisper
            // per 180 ticks inside the grip.
            if (dSq <= gripSq && level.f_46441_.m_188503_(6) == 0) {
                level.m_5594_(null, p.m_20183_(), SoundEvents.f_215762_,
                        SoundSource.HOSTILE, 0.3F, 0.7F);
            }
        }
    }

    /**
     * Cancels non-worldgen mob spawns that would form inside a dead zone of
     * parasite-owned ground.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // This cheap static check comes first, so spawns skip all block lookups while no
        // corruption exists.
        if (!ParasiteWorldData.CORRUPTION_PRESENT
                || !ParasiteConfig.enabled()) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        MobSpawnType type = event.getSpawnType();
        // Chunk-generation and structure spawns are never cancelled.
        if (type == MobSpawnType.CHUNK_GENERATION
                || type == MobSpawnType.STRUCTURE) {
            return; // world-gen population is untouched
        }
        BlockPos pos = BlockPos.m_274561_(event.getX(), event.getY(), event.getZ());
        if (!level.m_46805_(pos)) {
            return;
        }
        // Nothing forms inside a dead zone.
        if (isDeadZone(level, pos)) {
            event.setSpawnCancelled(true);
        }
    }

    /**
     * A spawn point is a dead zone when it stands in or on a parasite block, or
     * when over half the loaded blocks around it are parasite-owned.
     */
    private static boolean isDeadZone(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) {
            return false;
        }
        // Standing on or inside a parasite block is enough on its own.
        if (BlockCorruptionMap.isParasite(level.m_8055_(pos.m_7495_()).m_60734_())
                || BlockCorruptionMap.isParasite(level.m_8055_(pos).m_60734_())) {
            return true;
        }
        int corrupted = 0;
        int checked = 0;
        // This samples the 3×3×3 cube including the spawn block itself, up to 27 positions, and
        // counts only loaded ones.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = pos.m_7918_(dx, dy, dz);
                    if (level.m_46749_(p)) {
                        checked++;
                        if (BlockCorruptionMap.isParasite(level.m_8055_(p).m_60734_())) {
                            corrupted++;
                        }
                    }
                }
            }
        }
        // A strict majority is required. With all 27 loaded, 14 corrupted is a dead zone and 13 is
        // not. If none are loaded, the result is false.
        return checked > 0 && corrupted * 2 > checked;
    }
}
