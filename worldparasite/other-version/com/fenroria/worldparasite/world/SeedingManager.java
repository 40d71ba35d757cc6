package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.entity.SeedChargeEntity;
import com.fenroria.worldparasite.network.WorldFxPacket;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.AdvancementUtil;
import com.fenroria.worldparasite.util.Fx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Long-range reproduction. An awake spire matures a seed: gestation is
 * visible (ambient effects only while a player is near), and once loaded ONE
 * seed is lobbed past the nearest player beyond the currently held front — a
 * pod that roots once a line reaches it, starves if neglected, or can be
 * culled outright.
 */
public final class SeedingManager {

    /** Gestation fills to this many ticks before the spire will fire. */
    public static final int GESTATION_TICKS = 3600;
    /** Recovery after a launch. */
    public static final int COOLDOWN_TICKS = 2400;
    /** Seeds only target players within this many blocks of the spire. */
    private static final int LAUNCH_RANGE = 160;
    /** Landing is placed LEAP_MIN..LEAP_MAX blocks past the currently held front. */
    private static final int LEAP_MIN = 16;
    public static final int LEAP_MAX = 40;
    private static final int MOUND_RADIUS = 3;
    private static final int POD_CHECK_INTERVAL = 20;
    private static final int REPLAN_INTERVAL = 100;
    private static final int POD_LIFE_TICKS = 6000;

    private SeedingManager() {}

    /**
     * seedTicks carries three meanings: negative is cooldown counting up to zero,
     * 0..GESTATION_TICKS is gestation, and while a pod exists it is the pod's age. The pod branch
     * must run first so the pod's age is never read as gestation or cooldown.
     */
    public static void tick(ServerLevel level, ParasiteWorldData data) {
        if (data.getCorePosition() == null) return;

        BlockPos pod = data.getSeedPod();
        if (pod != null) {
            tickPod(level, data, pod);
            return;
        }

        int t = data.getSeedTicks();
        if (t < 0) { // cooling down after a launch
            data.setSeedTicks(t + 1);
            return;
        }
        // Nothing gestates until the world has recorded at least the tier-1 number of original
        // blocks; progress made so far is held, not lost.
        if (data.getOriginalBlocks().size() < ParasiteConfig.wpTier1Blocks()) return;

        BlockPos spire = awakeSpire(data);
        if (spire == null) {
            // No spire = no brain to keep gestating. Bleed progress off slowly.
            if (t > 0) data.setSeedTicks(Math.max(0, t - 2));
            return;
        }
        if (t < GESTATION_TICKS) {
            data.setSeedTicks(t + 1);
            gestationFx(level, spire, t);
            return;
        }
        // Loaded: wait for a hunt to launch into.
        if (level.m_46467_() % POD_CHECK_INTERVAL != 0) return;
        ServerPlayer prey = nearestTarget(level, spire);
        if (prey == null) {
            // No target in range: show the loaded state every few seconds.
            if (level.m_46467_() % 60 == 0) loadedFx(level, spire);
            return;
        }
        launch(level, data, spire, prey);
    }

    @Nullable
    private static BlockPos awakeSpire(ParasiteWorldData data) {
        for (ParasiteWorldData.Organ o : data.getOrgans()) {
            // Returns the first non-dormant organ of type 1 in organ order; a dormant one is
            // skipped, not waited on.
            if (o.type() == 1 && !data.isOrganDormant(o.pos())) {
                return o.pos();
            }
        }
        return null;
    }

    @Nullable
    private static ServerPlayer nearestTarget(ServerLevel level, BlockPos spire) {
        Player p = level.m_45924_(spire.m_123341_() + 0.5, spire.m_123342_() + 0.5, spire.m_123343_() + 0.5,
                LAUNCH_RANGE, false);
        // Only the single nearest player is considered: if that player is in creative or spectator
        // mode this returns null even when another player is in range.
        return (p instanceof ServerPlayer sp && !sp.m_7500_() && !sp.m_5833_()) ? sp : null;
    }

    private static void launch(ServerLevel level, ParasiteWorldData data, BlockPos spire, ServerPlayer prey) {
        // Aim at the world's currently held front, pushed past the player.
        BlockPos front = ParasiteSpreadManager.nearestFrontier(data.frontier, prey.m_20183_());
        if (front == null) front = data.getCorePosition();
        if (front == null) return;

        double dx = prey.m_20185_() - front.m_123341_(), dz = prey.m_20189_() - front.m_123343_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // With the player standing on the front there is no direction to push along, so a random
        // one is used instead of dividing by a near-zero length.
        if (flat < 0.5) { dx = level.f_46441_.m_188500_() - 0.5; dz = level.f_46441_.m_188500_() - 0.5; flat = Math.sqrt(dx * dx + dz * dz); }
        // Distance past the front is the player's flat distance plus 8, clamped to 16..40. For
        // example, a player 5 blocks out gives 16, one 20 out gives 28 (8 beyond them), and one 50
        // out gives 40 (short of them).
        double reach = Mth.m_14008_(flat + 8, LEAP_MIN, LEAP_MAX);
        int lx = Mth.m_14107_(front.m_123341_() + dx / flat * reach);
        int lz = Mth.m_14107_(front.m_123343_() + dz / flat * reach);
        // The exact column may not be usable — probe a few nearby spots rather than one.
        BlockPos landing = null;
        // Tries the exact column first, then four spots 5 blocks off on each axis; the first
        // usable one wins.
        for (int[] off : new int[][]{{0, 0}, {5, 0}, {-5, 0}, {0, 5}, {0, -5}}) {
            landing = surfaceTarget(level, lx + off[0], lz + off[1]);
            if (landing != null) break;
        }
        if (landing == null) return; // retry on the next check

        // Cooldown starts only after a landing spot is found, so a failed search leaves the spire
        // loaded for the next check.
        data.setSeedTicks(-COOLDOWN_TICKS);
        SeedChargeEntity charge = new SeedChargeEntity(level,
                spire.m_123341_() + 0.5, spire.m_123342_() + 2, spire.m_123343_() + 0.5);
        charge.launchAt(Vec3.m_82512_(landing));
        level.m_7967_(charge);

        level.m_5594_(null, spire, SoundEvents.f_215771_, SoundSource.HOSTILE, 3f, 0.6f);
        level.m_5594_(null, spire, SoundEvents.f_215740_, SoundSource.HOSTILE, 2.5f, 0.5f);
        Fx.particles(level, ModParticles.PARASITE_SPORE.get(), spire.m_123341_() + 0.5, spire.m_123342_() + 1.2, spire.m_123343_() + 0.5,
                70, 0.5, 0.6, 0.5, 0.35);
        level.m_8767_(ParticleTypes.f_123755_, spire.m_123341_() + 0.5, spire.m_123342_() + 1.2, spire.m_123343_() + 0.5,
                40, 0.4, 0.4, 0.4, 0.2);
        WorldFxPacket.ring(level, Vec3.m_82512_(spire), 14f, 0.7f, 0xBE5CFF);
        prey.m_213846_(Component.m_237113_(
                "A spire recoils and throws something over the front — it is coming down near you.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
    }

    /**
     * Loadedness + surface validation for a target column. Returns the surface
     * position of the column, or null if the chunk isn't loaded or the spot is
     * unusable (too close to the build limits, or fluid).
     */
    @Nullable
    private static BlockPos surfaceTarget(ServerLevel level, int x, int z) {
        // Probe the column just above the bottom of the world: only a LOADED chunk answers block queries.
        BlockPos probe = new BlockPos(x, level.m_141937_() + 1, z);
        if (!level.m_46749_(probe)) return null;
        BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, probe);
        if (top.m_123342_() <= level.m_141937_() + 2 || top.m_123342_() >= level.m_151558_() - 2) return null;
        // Both the surface block and the one beneath it must hold no fluid.
        if (!level.m_6425_(top).m_76178_() || !level.m_6425_(top.m_7495_()).m_76178_()) return null;
        return top;
    }

    // ---- landing & growth ----

    /** Seed charge detonated. */
    public static void onChargeLanded(ServerLevel level, BlockPos pos) {
        ParasiteWorldData data = ParasiteWorldData.get(level);
        if (!data.isActive() || data.isDying() || data.getCorePosition() == null) {
            fizzle(level, pos, null); // parasite died in flight
            return;
        }
        if (data.getSeedPod() != null) { // one reproductive program at a time
            fizzle(level, pos, null);
            return;
        }
        if (PurifierWards.isWarded(level, pos) || SuppressionField.isSuppressed(level, pos)) {
            fizzle(level, pos, "The charge cracks open on warded ground — whatever was inside dies before it can root.");
            return;
        }
        // Checked before reading the block entity so an unloaded position is never queried.
        if (!level.m_46749_(pos)) { fizzle(level, pos, null); return; }
        BlockEntity be = level.m_7702_(pos);
        if (be != null) { // never overwrite a block entity
            fizzle(level, pos, null);
            return;
        }

        // The replaced block is recorded before it is overwritten so reverts can restore it.
        ResourceLocation rl = ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_());
        if (rl != null) data.recordOriginal(pos, rl);
        level.m_7731_(pos, ModBlocks.SEED_POD.get().m_49966_(), 3);

        // The pod seeds a small mound beneath itself.
        ParasiteSpreadManager.seedMound(level, data, pos.m_7495_(), 3);
        data.setSeedPod(pos);
        data.setSeedRooted(false);
        // From here seedTicks counts the pod's age toward POD_LIFE_TICKS rather than gestation.
        data.setSeedTicks(0);

        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.2f, 0.5f);
        level.m_5594_(null, pos, SoundEvents.f_215750_, SoundSource.HOSTILE, 2f, 0.6f);
        Fx.particles(level, ModParticles.CORRUPTION.get(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                90, 1.4, 0.8, 1.4, 0.2);
        level.m_8767_(ParticleTypes.f_123812_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 1, 0, 0, 0, 0);
        WorldFxPacket.ring(level, Vec3.m_82512_(pos), 18f, 0.8f, 0xBE5CFF);
        message(level, pos, 128, "A seed pod has come down. It is not connected to anything — yet.",
                ChatFormatting.LIGHT_PURPLE);
        // Begin planning a line back to the body.
        ParasiteSpreadManager.planSeedUmbilical(level, data, pos);
        data.m_77762_();
    }

    public static void onChargeLost(ServerLevel level) {
        ParasiteWorldData data = ParasiteWorldData.get(level);
        // A lost charge costs double cooldown (-4800 ticks) instead of the normal -2400.
        data.setSeedTicks(-(COOLDOWN_TICKS * 2));
    }

    private static void fizzle(ServerLevel level, BlockPos pos, @Nullable String text) {
        level.m_5594_(null, pos, SoundEvents.f_12388_, SoundSource.HOSTILE, 1.6f, 0.5f);
        level.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                40, 0.8, 0.6, 0.8, 0.05);
        if (text != null) message(level, pos, 96, text, ChatFormatting.AQUA);
    }

    // ---- pod lifecycle ----

    private static void tickPod(ServerLevel level, ParasiteWorldData data, BlockPos pod) {
        // The pod neither ages nor starves while its position is unloaded.
        if (!level.m_46749_(pod)) return; // frozen until someone comes back
        long t = level.m_46467_();
        if (t % POD_CHECK_INTERVAL == 0) {
            // If the pod block has been replaced by something other than a seed pod, the program
            // ends and normal cooldown starts.
            if (!level.m_8055_(pod).m_60713_(ModBlocks.SEED_POD.get())) { clearSeed(data); return; }
        }
        if (data.isSeedRooted()) {
            if (t % (POD_CHECK_INTERVAL * 9) == 0)
                Fx.particles(level, ModParticles.PARASITE_SPORE.get(), pod.m_123341_() + 0.5, pod.m_123342_() + 1.1,
                        pod.m_123343_() + 0.5, 12, 0.3, 0.3, 0.3, 0.06);
            // A rooted pod never ages, so it cannot starve; it ends only when broken or replaced.
            return;
        }
        int life = data.getSeedTicks();
        // At 6000 ticks of age the pod starves, which is 300 seconds of loaded time.
        if (life >= POD_LIFE_TICKS) { starve(level, data, pod); return; }
        data.setSeedTicks(life + 1);

        // With no line in progress, replan the umbilical; if the pod already
        // touches the network, root at once.
        if (data.tendrilPath.isEmpty() && t % REPLAN_INTERVAL == 0) {
            ParasiteSpreadManager.Umbilical u = ParasiteSpreadManager.planSeedUmbilical(level, data, pod);
            if (u == ParasiteSpreadManager.Umbilical.TOUCHING) {
                root(level, data, pod);
                return;
            }
        }
        // Pre-root life signs so the player can spot, find and cull it.
        if (t % (POD_CHECK_INTERVAL * 3) == 0) {
            WorldFxPacket.ring(level, Vec3.m_82512_(pod), 6f, 0.35f, 0xBE5CFF);
            level.m_5594_(null, pod, SoundEvents.f_144212_, SoundSource.BLOCKS, 1f, 0.6f);
        }
    }

    /** The pod's umbilical touches the network: anchor a root. */
    private static void root(ServerLevel level, ParasiteWorldData data, BlockPos pod) {
        data.setSeedRooted(true);
        data.markSpreadDirty();
        data.m_77762_();
        level.m_5594_(null, pod, SoundEvents.f_215762_, SoundSource.HOSTILE, 2.5f, 0.5f);
        level.m_5594_(null, pod, SoundEvents.f_215753_, SoundSource.HOSTILE, 2f, 0.5f);
        Fx.particles(level, ModParticles.CORRUPTION.get(), pod.m_123341_() + 0.5, pod.m_123342_() + 1, pod.m_123343_() + 0.5,
                60, 0.8, 0.8, 0.8, 0.1);
        WorldFxPacket.ring(level, Vec3.m_82512_(pod), 16f, 0.6f, 0xBE5CFF);
        message(level, pod, 128, "The seed has taken root — the corruption is through your line.",
                ChatFormatting.DARK_PURPLE);
    }

    public static void onPodBroken(ServerLevel level, ParasiteWorldData data, BlockPos pos, @Nullable Player player) {
        BlockPos pod = data.getSeedPod();
        if (pod == null || !pod.equals(pos)) return;
        boolean rooted = data.isSeedRooted();
        clearSeed(data);
        // Clearing happens first in both cases; only an unrooted pod has its mound reverted and
        // its umbilical cancelled.
        if (rooted) return; // a rooted seed leaves its growth in place
        // A cracked pod's umbilical dies with it.
        if (pod.equals(data.reconnectTarget)) { data.reconnectTarget = null; data.tendrilPath.clear(); }
        data.revertArea(level, pos.m_7495_(), 4, 4, 400);
        level.m_5594_(null, pos, SoundEvents.f_215746_, SoundSource.BLOCKS, 1.6f, 0.6f);
        Fx.particles(level, ModParticles.CORRUPTION.get(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                50, 0.8, 0.6, 0.8, 0.08);
        WorldFxPacket.ring(level, Vec3.m_82512_(pos), 10f, 0.5f, 0xA8FFE0);
        if (player instanceof ServerPlayer sp) {
            AdvancementUtil.grant(sp, "cull_the_seed");
            sp.m_213846_(Component.m_237113_("You cull the seed before it could reach the body. The ground goes quiet.")
                    .m_130940_(ChatFormatting.AQUA));
        }
    }

    private static void starve(ServerLevel level, ParasiteWorldData data, BlockPos pod) {
        clearSeed(data);
        if (pod.equals(data.reconnectTarget)) { data.reconnectTarget = null; data.tendrilPath.clear(); }
        data.revertArea(level, pod.m_7495_(), 4, 4, 400);
        // Unlike a broken pod, the starved pod block is still present and must be reverted
        // explicitly.
        data.revertBlock(level, pod);
        level.m_5594_(null, pod, SoundEvents.f_144214_, SoundSource.BLOCKS, 1.4f, 0.5f);
        level.m_8767_(ParticleTypes.f_123783_, pod.m_123341_() + 0.5, pod.m_123342_() + 0.7, pod.m_123343_() + 0.5,
                40, 0.7, 0.5, 0.7, 0.02);
        message(level, pod, 96, "The seed pod collapses in on itself — nothing ever reached it.", ChatFormatting.AQUA);
    }

    private static void clearSeed(ParasiteWorldData data) {
        data.setSeedPod(null);
        data.setSeedRooted(false);
        data.setSeedTicks(-COOLDOWN_TICKS);
        data.m_77762_();
    }

    // ---- visible gestation (only while a player is near) ----

    private static void gestationFx(ServerLevel level, BlockPos spire, int t) {
        // Effects grow more frequent and denser as the seed nears completion.
        float progress = t / (float) GESTATION_TICKS; // 0..1
        // The interval shrinks from 60 ticks at the start to 15 at full progress, for example 37
        // at half way. The floor of 10 is never reached because progress stays below 1.
        int period = Math.max(10, (int) (60 - 45 * progress));
        if (level.m_46467_() % period != 0) return;
        // Timing is checked before the player lookup so the search runs only on effect ticks.
        if (level.m_45924_(spire.m_123341_() + 0.5, spire.m_123342_() + 0.5, spire.m_123343_() + 0.5, 64, false) == null) return;
        // Particle count rises from 4 to 19 as progress approaches 1.
        int count = 4 + (int) (progress * 16);
        Fx.particles(level, ModParticles.PARASITE_SPORE.get(), spire.m_123341_() + 0.5, spire.m_123342_() + 1.2,
                spire.m_123343_() + 0.5, count, 0.3, 0.3, 0.3, 0.05);
        level.m_5594_(null, spire, SoundEvents.f_144212_, SoundSource.BLOCKS, 0.8f, 0.5f + progress * 0.8f);
        if (progress > 0.75f) {
            level.m_8767_(ParticleTypes.f_175830_, spire.m_123341_() + 0.5, spire.m_123342_() + 1.3, spire.m_123343_() + 0.5,
                    8, 0.4, 0.3, 0.4, 0.05);
        }
    }

    private static void loadedFx(ServerLevel level, BlockPos spire) {
        if (level.m_45924_(spire.m_123341_() + 0.5, spire.m_123342_() + 0.5, spire.m_123343_() + 0.5, 96, false) == null) return;
        level.m_5594_(null, spire, SoundEvents.f_215750_, SoundSource.HOSTILE, 1.4f, 1.4f);
        WorldFxPacket.ring(level, Vec3.m_82512_(spire), 8f, 0.4f, 0xBE5CFF);
    }

    private static void message(ServerLevel level, BlockPos at, double radius, String text, ChatFormatting style) {
        // Squared distances are compared so no square root is needed per player.
        double rSq = radius * radius;
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20275_(at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5) <= rSq)
                p.m_213846_(Component.m_237113_(text).m_130944_(style, ChatFormatting.ITALIC));
        }
    }

    public static String status(ParasiteWorldData data) {
        BlockPos pod = data.getSeedPod();
        if (pod != null) {
            String where = "@" + pod.m_123341_() + "," + pod.m_123342_() + "," + pod.m_123343_();
            return data.isSeedRooted() ? "ROOTED " + where
                    : "LANDED " + where + " (starves in " + (POD_LIFE_TICKS - data.getSeedTicks()) / 20 + "s)";
        }
        int t = data.getSeedTicks();
        // For example, a fresh cooldown of -2400 reads "cooldown 120s".
        if (t < 0) return "cooldown " + (-t) / 20 + "s";
        if (t >= GESTATION_TICKS) return "LOADED";
        // For example, 1800 ticks reads "gestating 50%".
        return "gestating " + (100 * t / GESTATION_TICKS) + "%";
    }

    /** Launches immediately regardless of gestation or cooldown, if seeding is otherwise possible. */
    public static boolean forceLaunch(ServerLevel level, ParasiteWorldData data, ServerPlayer target) {
        if (!data.isActive() || data.isDying() || data.getCorePosition() == null || data.getSeedPod() != null)
            return false;
        BlockPos spire = awakeSpire(data);
        if (spire == null) return false;
        // Gestation and cooldown are bypassed, but launch can still return without firing if no
        // landing column is usable; true is returned either way.
        launch(level, data, spire, target);
        return true;
    }
}
