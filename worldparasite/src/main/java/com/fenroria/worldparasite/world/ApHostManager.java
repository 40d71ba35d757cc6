package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.ability.ApAbility;
import com.fenroria.worldparasite.ability.ParasiteAbilityManager;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.network.ParasiteSyncPacket;
import com.fenroria.worldparasite.util.AdvancementUtil;
import com.fenroria.worldparasite.util.BlockCorruptionMap;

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

/**
 * The artificial parasite's host-side progression. Having the AP means it's growing —
 * that's passive, the player doesn't have to do anything. Standing on corruption feeds it
 * faster. Nutrition drives the AP level; each level-up grants a skill point to spend
 * in the AP skill tree. Left unfed long enough, the AP starves and dies.
 */
public final class ApHostManager {
    private ApHostManager() {}

    public static final int MAX_LEVEL = 5;

    /** No nutrition for this many ticks -> the AP begins to starve. */
    private static final int STARVE_LIMIT = 2400;   // 2 minutes

    /** Growth granted by a direct feed. */
    private static final int FEED_GROWTH = 400;

    /** Growth-point cost for the next level. Rises linearly with the level. */
    public static int growthNeeded(int level) {
        // Level 0 needs 4000 and level 4 needs 20000. At the base 1 per tick, 4000 takes 200
        // seconds; on corruption, at 4 per tick, it takes 50.
        return (level + 1) * 10 * 400;
    }

    /** Per-tick host update. Grows the AP, handles starvation, drives passives/Regenesis. */
    public static void tick(ServerLevel level, ServerPlayer player, ParasiteData data) {
        int gained = 1;   // having the AP is what grows it — always a little

        // WP nutrition: standing on corruption is richer.
        BlockPos feet = player.m_20183_();
        // Checks both the block under the feet and the block the feet stand in. The check is
        // skipped while no corruption exists anywhere.
        boolean inCorruption = ParasiteWorldData.CORRUPTION_PRESENT &&
                (BlockCorruptionMap.isParasite(level.m_8055_(feet.m_7495_()).m_60734_())
                        || BlockCorruptionMap.isParasite(level.m_8055_(feet).m_60734_()));
        if (inCorruption) {
            gained += 3;
            // The counter is zeroed before the increment below, so a host on corruption is never
            // counted as starving.
            data.setApStarve(0);
        }

        // Starvation clock: counts up whenever nothing feeds it. Past the configured death
        // time, the AP bursts out of the host and dies; the player gets a red death message first.
        boolean starving = data.incrementApStarve() > STARVE_LIMIT;
        // The death check comes before any growth or level-up this tick and returns early. A
        // configured death time under 120 seconds kills before the starving effects ever show.
        if (data.getApStarve() > ParasiteConfig.apStarveDeathSeconds() * 20) {
            player.m_213846_(Component.m_237113_(
                            "Your artificial parasite convulses, tears loose and bursts out of you — it is dead.")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            devour(level, player);
            return;
        }
        if (starving) {
            // Integer halving turns the base 1 into 0, so a starving host stops growing.
            gained = Math.max(0, gained / 2);
            // 60-tick effects reapplied every 40 ticks overlap by 20, so both hold continuously.
            if (player.f_19797_ % 40 == 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0, false, true));
            }
            if (player.f_19797_ % 200 == 0) {
                player.m_5661_(Component.m_237113_(
                        "Your artificial parasite is starving — feed it, or it will tear free and die.")
                        .m_130940_(ChatFormatting.RED), true);
            }
        }

        data.addApGrowth(gained);
        // Levels up at most once per tick; the surplus carries into the next level.
        checkLevelUp(player, data);

        if (player.f_19797_ % 20 == 0) {
            ParasiteAbilityManager.applyPassives(player, data);
        }

        // Regenesis: passive regen, faster while standing on corruption.
        if (ApAbility.REGENESIS.isUnlocked(data.getUnlockedSkills())) {
            int interval = inCorruption ? 20 : 50;
            // 1.0 health is half a heart. It is given every 20 ticks on corruption, every 50 off
            // it, and only while below max health.
            if (player.f_19797_ % interval == 0 && player.m_21223_() < player.m_21233_()) {
                player.m_5634_(1.0f);
            }
        }
    }

    /** The AP tears free of the host: an outward particle burst and sounds, then the host
     *  is cured. */
    public static void devour(ServerLevel level, ServerPlayer player) {
        final double px = player.m_20185_();
        final double py = player.m_20186_() + 1.0;
        final double pz = player.m_20189_();

        // Eruption fountaining outward in all directions.
        for (int i = 0; i < 160; i++) {
            double vx = level.f_46441_.m_188583_();
            double vy = level.f_46441_.m_188583_();
            double vz = level.f_46441_.m_188583_();
            double mag = Math.sqrt(vx * vx + vy * vy + vz * vz);
            if (mag < 0.001) continue;
            double speed = 1.6 + level.f_46441_.m_188500_() * 2.8;
            level.m_8767_(ParticleTypes.f_235898_,
                    px, py, pz, 0, vx / mag, vy / mag, vz / mag, speed);
        }
        level.m_8767_(ParticleTypes.f_123812_, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123747_, px, py, pz, 2, 0.0, 0.0, 0.0, 0.0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2f, 0.7f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0f, 0.9f);
        // The position is captured before cure, and cure runs last.
        cure(player);
    }

    /** Feed the AP directly. */
    public static void feed(ServerPlayer player, ParasiteData data) {
        // Adds 400 but levels up at most once.
        data.addApGrowth(FEED_GROWTH);
        data.setApStarve(0);
        player.m_5661_(Component.m_237113_(
                "You feed the artificial parasite. It stirs.")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        checkLevelUp(player, data);
        ParasiteSyncPacket.sync(player);
    }

    /** Force growth, levelling up as often as the added growth covers. */
    public static void boost(ServerPlayer player, ParasiteData data, int growth) {
        data.addApGrowth(growth);
        data.setApStarve(0);
        int guard = 0;
        while (data.getApGrowth() >= growthNeeded(data.getApLevel()) && guard++ < 100) checkLevelUp(player, data);
        ParasiteSyncPacket.sync(player);
    }

    private static void checkLevelUp(ServerPlayer player, ParasiteData data) {
        // One level per call; only the exact cost is subtracted, so any excess growth is kept.
        int need = growthNeeded(data.getApLevel());
        if (data.getApGrowth() >= need) {
            data.setApLevel(data.getApLevel() + 1);
            data.setApGrowth(data.getApGrowth() - need);
            onLevelUp(player, data);
            ParasiteSyncPacket.sync(player);
        }
    }

    private static void onLevelUp(ServerPlayer player, ParasiteData data) {
        int lvl = data.getApLevel();
        data.addSkillPoints(1);
        player.m_213846_(Component.m_237113_(
                "[ AP ] Your artificial parasite grows — level " + lvl + ".  +1 skill point.")
                .m_130944_(ChatFormatting.DARK_GREEN, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_(
                "  Press [K] to open the skill tree and spend it.")
                .m_130940_(ChatFormatting.GREEN));
        // Fires only on the step that lands exactly on 5.
        if (lvl == MAX_LEVEL) {
            player.m_213846_(Component.m_237113_(
                    "  You can now unlock 'Become the Core' [R] at the tree's end.")
                    .m_130940_(ChatFormatting.DARK_GREEN));
        }
    }

    /** Give the host the artificial parasite at the lowest tier. */
    public static void inject(ServerPlayer player) {
        ParasiteData data = ParasiteCapability.get(player);
        // Does nothing for a player already hosting, so a repeat injection does not reset
        // progress.
        if (data == null || data.hasParasite()) return;
        data.setHasParasite(true);
        data.setParasiteTicks(0);
        data.setApLevel(0);
        data.setApGrowth(0);
        data.setApStarve(0);
        data.setSkillPoints(0);
        data.setUnlockedSkills(0L);
        data.setLastSafePosition(player.m_20183_());
        player.m_213846_(Component.m_237113_(
                "The artificial parasite takes hold. It is weak. Keep it fed, and it will grow.")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        ParasiteSyncPacket.sync(player);
        AdvancementUtil.grant(player, "host_the_parasite");
    }

    /** Remove the parasite and reset everything. */
    public static void cure(ServerPlayer player) {
        ParasiteData data = ParasiteCapability.get(player);
        if (data == null) return;
        data.setHasParasite(false);
        data.setApLevel(0);
        data.setApGrowth(0);
        data.setApStarve(0);
        data.setSkillPoints(0);
        data.setUnlockedSkills(0L);
        // Runs after skills are cleared, so passives are re-evaluated with nothing unlocked.
        // Parasite ticks and the last safe position are left as they were; inject resets those.
        ParasiteAbilityManager.applyPassives(player, data);
        ParasiteSyncPacket.sync(player);
    }
}
