package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.network.AssimilatePacket;
import com.fenroria.worldparasite.network.ModPackets;
import com.fenroria.worldparasite.network.ParasiteSyncPacket;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.util.AdvancementUtil;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.util.Fx;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Runs the AP player's Core form and its QTE battle against the World Parasite.
 *
 * The battle counter counts QTE successes (+1) minus failures (-1):
 * <ul>
 *   <li>a success makes the AP corruption surge toward the World Parasite core;</li>
 *   <li>a failure makes it recede from the core and turns nearby mobs against the player;</li>
 *   <li>reaching +10 breaks the World Parasite's front, reaching -10 forces the Core back into the
 *       player and locks every power for a while.</li>
 * </ul>
 * When the World Parasite starts dying, a Victory sequence plays and the Core implodes into the player.
 */
public final class ApCoreManager {

    // Victory sequence length — a fast, visible burst-and-recede.
    private static final int VICTORY_TICKS = 160;

    // QTE timing: delay before the first challenge, then a random interval between challenges.
    private static final int QTE_FIRST_DELAY = 80;
    private static final int QTE_INTERVAL_MIN = 60;
    private static final int QTE_INTERVAL_RAND = 70;

    // How far a success pushes the AP front forward, and a failure pushes it back.
    private static final int SURGE_BLOCKS = 110;
    private static final int RECEDE_BLOCKS = 80;

    // Arrow key codes (GLFW): up, down, left, right.
    private static final int[] ARROWS = {265, 264, 263, 262};
    // Letter key codes (GLFW): Y, U, I, O, P, J, L, N, M.
    private static final int[] LETTERS = {89, 85, 73, 79, 80, 74, 76, 78, 77};

    private ApCoreManager() {}

    /**
     * Action-bar entry point: toggles Core form. Entering requires level 5; exiting is always allowed.
     */
    public static void toggle(ServerPlayer player, ParasiteData data) {
        if (data.isCoreForm()) deactivate(player, data);
        else activate(player, data);
    }

    public static void activate(ServerPlayer player, ParasiteData data) {
        // All three conditions refuse entry, but only the level requirement explains itself; the
        // other two refusals are silent.
        if (!data.canBecomeCore() || data.isVictoryPlaying() || data.isCoreForm()) {
            if (!data.canBecomeCore())
                player.m_5661_(Component.m_237113_(
                        "The artificial parasite is not yet strong enough to take Core form (level 5).").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // No Core on top of the World Parasite's own flesh — the sphere would silently swallow it.
        if (standingOnWpCorruption(player)) {
            player.m_5661_(Component.m_237113_(
                    "You cannot erupt into the Core while standing on the World Parasite's own flesh — "
                    + "your sphere would silently swallow it. Retreat to clean ground first.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        data.setCoreForm(true);
        data.clearCoreBattle();
        // The first challenge appears QTE_FIRST_DELAY ticks (4 seconds) after entering Core form.
        data.setQteCooldown(QTE_FIRST_DELAY);
        ModPackets.sendToTracking(new com.fenroria.worldparasite.network.AssimilatePacket(
                player.m_19879_(), true, true), player);

        ServerLevel level = (ServerLevel) player.m_9236_();
        ApSpreadManager.begin(level, player.m_20183_());
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215781_, SoundSource.PLAYERS, 1.2F, 0.7F);
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                80, 0.6, 1.0, 0.6, 0.1);
        player.m_213846_(Component.m_237113_(
                "[ CORE ] You unfurl into a living counter-core. Hold your ground and answer the assault — "
                        + "win the struggle and your corruption will devour the World Parasite.")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        com.fenroria.worldparasite.network.ParasiteSyncPacket.sync(player);
    }

    // Area checked around the feet for World Parasite corruption before the Core may erupt.
    private static final int WP_CHECK_RADIUS_H = 4;  // XZ
    private static final int WP_CHECK_DOWN      = 8;  // below the feet
    private static final int WP_CHECK_UP        = 2;  // above the feet

    private static boolean standingOnWpCorruption(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockPos feet = player.m_20183_();
        for (int dy = -WP_CHECK_DOWN; dy <= WP_CHECK_UP; dy++) {
            for (int dx = -WP_CHECK_RADIUS_H; dx <= WP_CHECK_RADIUS_H; dx++) {
                for (int dz = -WP_CHECK_RADIUS_H; dz <= WP_CHECK_RADIUS_H; dz++) {
                    // Keeps a disc of radius 4 in XZ: 49 columns per layer, times 11 layers from
                    // -8 to +2 gives 539 blocks checked.
                    if (dx * dx + dz * dz > WP_CHECK_RADIUS_H * WP_CHECK_RADIUS_H) continue;
                    BlockPos p = feet.m_7918_(dx, dy, dz);
                    // Positions that are not loaded are skipped rather than read.
                    if (!level.m_46749_(p)) continue;
                    if (BlockCorruptionMap.isParasite(level.m_8055_(p).m_60734_())) return true;
                }
            }
        }
        return false;
    }

    public static void deactivate(ServerPlayer player, ParasiteData data) {
        data.setCoreForm(false);
        data.clearCoreBattle();
        ModPackets.sendToTracking(new com.fenroria.worldparasite.network.AssimilatePacket(
                player.m_19879_(), false, true), player);
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Corruption decays whatever the battle state; the counter was already cleared above.
        ApSpreadManager.beginDecay(level); // corruption recedes
        level.m_8767_(ParticleTypes.f_123812_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                60, 0.4, 0.8, 0.4, 0.2);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.4F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0F, 0.6F);
        player.m_213846_(Component.m_237113_(
                "[ CORE ] You recall the parasite — it implodes back into you, and the corruption recedes.")
                .m_130940_(ChatFormatting.AQUA));
        com.fenroria.worldparasite.network.ParasiteSyncPacket.sync(player);
    }

    /** Called each tick for the AP player; drives the Victory sequence or Core form. */
    public static void tick(ServerLevel level, ServerPlayer player, ParasiteData data) {
        // Victory is checked first; while it plays none of the Core-form logic below runs, even
        // though Core form stays set until finishVictory.
        if (data.isVictoryPlaying()) {
            tickVictory(level, player, data);
            return;
        }
        if (!data.isCoreForm()) return;
        data.incrementCoreFormTicks();

        // Schedules use the player's own tick count, not ticks since activation, so the first
        // buff, reseed or spawn can land anywhere within its period after entering Core form.
        int t = player.f_19797_;

        // Passive Core buffs, refreshed every 2 seconds.
        if (t % 40 == 0) {
            // Each buff lasts 60 ticks but is refreshed every 40, so 20 ticks overlap and the
            // effects never lapse between refreshes.
            applyEffect(player, MobEffects.f_19605_, 1);
            applyEffect(player, MobEffects.f_19606_, 0);
            applyEffect(player, MobEffects.f_19600_, 1);
            applyEffect(player, MobEffects.f_19607_, 0);
            applyEffect(player, MobEffects.f_19611_, 0);
        }

        // Corruption spreads around the player and nearby mobs are converted.
        if (t % 10 == 0) ApSpreadManager.reseed(level, player.m_20183_());
        // Every 3 seconds converts up to 2 mobs within 14 blocks to the AP side.
        if (t % 60 == 0) ApAssimilationManager.convertNearby(
                level, player.m_20185_(), player.m_20186_(), player.m_20189_(), 14.0, 2);
        // AP mobs spawn around the player.
        if (t % 160 == 0) ModParasiteMobs.spawnFactionNear(
                level, player.m_20183_(), ParasiteMobType.Faction.AP, 8, 6);

        ParasiteWorldData world = ParasiteWorldData.get(level);

        // While the World Parasite lives, it turns nearby mobs against the player.
        if (world.isActive() && !world.isDying() && t % 100 == 0) {
            // Rouses up to 4 mobs within 28 blocks every 5 seconds while the World Parasite is
            // alive and not dying.
            int roused = AssimilationManager.assimilateNearby(level, player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), 28.0, 4);
            // Nested inside the t % 100 check, so the warning can show at most every third rousing
            // (t divisible by 300, every 15 seconds), and only if that roll converted someone.
            if (roused > 0 && t % 300 == 0) {
                player.m_5661_(Component.m_237113_(
                        "The World Parasite convulses — it turns the living against you.")
                        .m_130940_(ChatFormatting.DARK_RED), true);
            }
        }

        // Run the QTE battle unless a breach is already under way.
        if (world.isActive() && !world.isDying()
                && !ApSpreadData.get(level).isBreachAllowed()) {
            tickQte(level, player, data);
        }

        // The World Parasite is dying -> run the Victory sequence.
        if (world.isDying() && !data.isVictoryPlaying()) {
            beginVictory(level, player, data);
        }
    }

    // ---- QTE -------------------------------------------------------------------------------

    private static void tickQte(ServerLevel level, ServerPlayer player, ParasiteData data) {
        if (data.isQteActive()) {
            if (data.decrementQteTimer() <= 0) resolve(level, player, data, false);
        } else if (data.decrementQteCooldown() <= 0) {
            startQte(level, player, data);
        }
    }

    /** Rolls and displays a new QTE challenge. */
    public static void startQte(ServerLevel level, ServerPlayer player, ParasiteData data) {
        RandomSource rng = level.f_46441_;
        // Draws 0 to 4; the default branch covers 4. The type codes 1, 2 and 3 passed to
        // setQteChallenge must match the switch in onQtePress.
        switch (rng.m_188503_(5)) {
            // 0 & 1: press a single arrow / letter key.
            case 0 -> {
                data.setQteChallenge(1, new int[] {ARROWS[rng.m_188503_(ARROWS.length)]}, 1, 20);
            }
            case 1 -> {
                data.setQteChallenge(1, new int[] {LETTERS[rng.m_188503_(LETTERS.length)]}, 1, 26);
            }
            case 2 -> {
                int len = 3 + rng.m_188503_(3); // 3-5 arrows in a row
                int[] seq = new int[len];
                for (int i = 0; i < len; i++) seq[i] = ARROWS[rng.m_188503_(ARROWS.length)];
                // Time allowed grows with length: 3 arrows give 14 + 39 = 53 ticks, 5 arrows give
                // 79.
                data.setQteChallenge(2, seq, len, 14 + len * 13);
            }
            case 3 -> { // MASH: press space many times
                int count = 14 + rng.m_188503_(9);
                // 14 to 22 presses; at 4 ticks each plus 12 the window runs 68 to 100 ticks. Key
                // 32 is the space key.
                data.setQteChallenge(3, new int[] {32}, count, 12 + count * 4);
            }
            default -> { // MASH: a single random letter that must be pressed many times
                // 12 to 18 presses of one letter, giving a 60 to 84 tick window.
                int count = 12 + rng.m_188503_(7);
                data.setQteChallenge(3, new int[] {LETTERS[rng.m_188503_(LETTERS.length)]}, count,
                        12 + count * 4);
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                SoundSource.PLAYERS, 1.0F, 1.7F);
        com.fenroria.worldparasite.network.ParasiteSyncPacket.sync(player);
    }

    /**
     * Checks a key press against the current challenge.
     *
     * Type 1: the right key wins; a wrong arrow on an arrow challenge loses.
     * Type 2: arrow sequence; a wrong arrow loses.
     * Type 3: the locked key must be pressed the required number of times.
     */
    public static void onQtePress(ServerPlayer player, ParasiteData data, int key) {
        if (!data.isCoreForm() || !data.isQteActive() || data.isVictoryPlaying()) return;
        ServerLevel level = (ServerLevel) player.m_9236_();
        int[] seq = data.getQteSeq();
        // No challenge has been rolled, so there is nothing to compare against.
        if (seq.length == 0) return;
        switch (data.getQteType()) {
            case 1 -> { // single key
                if (key == seq[0]) {
                    resolve(level, player, data, true);
                } else if (isArrow(seq[0]) && isArrow(key)) {
                    resolve(level, player, data, false);
                }
                // unrelated key: ignore.
            }
            case 2 -> { // arrow sequence
                // Non-arrow keys are ignored, so only a wrong arrow can fail this challenge early.
                if (!isArrow(key)) return;
                // Indexing with the progress is in bounds only because reaching seq.length
                // resolves the challenge at once, and resolve() clears the QTE before another
                // press can arrive.
                if (key == seq[data.getQteProgress()]) {
                    data.setQteProgress(data.getQteProgress() + 1);
                    if (data.getQteProgress() >= seq.length) resolve(level, player, data, true);
                    else progressTick(level, player);
                } else {
                    resolve(level, player, data, false);
                }
            }
            case 3 -> { // mash a single key
                // Other keys neither count nor fail; a mash challenge is only lost when its timer
                // runs out.
                if (key == seq[0]) {
                    data.setQteProgress(data.getQteProgress() + 1);
                    if (data.getQteProgress() >= data.getQteCount()) resolve(level, player, data, true);
                    else progressTick(level, player);
                }
            }
            default -> {}
        }
    }

    /**
     * Must list the same key codes as ARROWS.
     */
    private static boolean isArrow(int key) {
        return key == 265 || key == 264
                || key == 263 || key == 262;
    }

    private static void progressTick(ServerLevel level, ServerPlayer player) {
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12019_,
                SoundSource.PLAYERS, 0.5F, 1.6F);
        com.fenroria.worldparasite.network.ParasiteSyncPacket.sync(player);
    }

    private static void resolve(ServerLevel level, ServerPlayer player, ParasiteData data, boolean success) {
        // Cleared before the counter moves so a breach or retreat never leaves a stale challenge
        // running.
        data.clearQte();
        // Next challenge waits 60 to 129 ticks (60 plus 0..69).
        data.setQteCooldown(QTE_INTERVAL_MIN + level.f_46441_.m_188503_(QTE_INTERVAL_RAND));

        if (success) {
            data.addCoreBattle(+1);
            onSuccess(level, player, data);
        } else {
            data.addCoreBattle(-1);
            onFailure(level, player, data);
        }

        // +10 breaks the World Parasite's front, -10 forces the Core back into the player.
        if (data.getCoreBattle() >= 10) {
            apBreach(level, player, data);
        } else if (data.getCoreBattle() <= -10) {
            wpRetreat(level, player, data);
        } else {
            // Only the ordinary case syncs here; apBreach and wpRetreat send their own sync after
            // changing state.
            com.fenroria.worldparasite.network.ParasiteSyncPacket.sync(player);
        }
    }

    private static void onSuccess(ServerLevel level, ServerPlayer player, ParasiteData data) {
        player.m_5661_(Component.m_237113_("[ CORE ] Your corruption tears forward toward the enemy heart!"
                + "  (" + battleLabel(data) + ")").m_130940_(ChatFormatting.AQUA), true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8F, 1.6F);
        Fx.particles(level, ParticleTypes.f_123745_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 1.2, 1.0, 1.2, 0.05);
        // Push the AP front toward the WP core and re-seed around the player.
        ParasiteWorldData world = ParasiteWorldData.get(level);
        BlockPos wpCore = world.getCorePosition();
        // The surge needs a live core to aim at; the reseed around the player happens regardless.
        if (world.isActive() && !world.isDying() && wpCore != null) {
            ApSpreadManager.surgeToward(level, wpCore, SURGE_BLOCKS);
        }
        ApSpreadManager.reseed(level, player.m_20183_());
    }

    private static void onFailure(ServerLevel level, ServerPlayer player, ParasiteData data) {
        player.m_5661_(Component.m_237113_("[ CORE ] The World Parasite hammers your front back!"
                + "  (" + battleLabel(data) + ")").m_130940_(ChatFormatting.DARK_RED), true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.2F, 0.6F);
        Fx.particles(level, ParticleTypes.f_235898_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 1.2, 1.0, 1.2, 0.05);
        // The AP front recedes from the WP core and nearby mobs are turned against the player.
        ParasiteWorldData world = ParasiteWorldData.get(level);
        if (world.isActive() && !world.isDying()) {
            BlockPos wpCore = world.getCorePosition();
            if (wpCore != null) ApSpreadManager.recede(level, wpCore, RECEDE_BLOCKS);
            // Each failure rouses up to 3 mobs within 28 blocks, on top of the periodic rousing in
            // tick.
            AssimilationManager.assimilateNearby(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), 28.0, 3);
        }
    }

    private static String battleLabel(ParasiteData data) {
        // E.g. a counter of -3 shows as "-3 / 10".
        return data.getCoreBattle() + " / 10";
    }

    // ---- AP breach: the Core knocks out the WP's front -------------------------------------

    /**
     * The battle reached +10: starts the breach toward the World Parasite core, or goes straight to
     * Victory if there is no live core left to breach.
     */
    private static void apBreach(ServerLevel level, ServerPlayer player, ParasiteData data) {
        ParasiteWorldData wp = ParasiteWorldData.get(level);
        BlockPos wpCore = wp.getCorePosition();

        // The core may have started dying or vanished since the challenge began, so there is
        // nothing to breach.
        if (!wp.isActive() || wp.isDying() || wpCore == null) {
            // Nothing left to break — go straight to Victory.
            beginVictory(level, player, data);
            com.fenroria.worldparasite.network.ParasiteSyncPacket.sync(player);
            return;
        }

        ApSpreadManager.beginBreach(level, wpCore);

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11868_,
                SoundSource.PLAYERS, 1.4F, 0.6F);
        player.m_213846_(Component.m_237113_(
                "[ CORE ] The World Parasite's front is BROKEN. Your corruption spears toward its heart — watch it strike.")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));

        com.fenroria.worldparasite.network.ParasiteSyncPacket.sync(player);
    }

    // ---- WP retreat: the WP forces the AP Core back ----------------------------------------

    /**
     * The battle reached -10: the Core is forced back into the player, the AP corruption decays and
     * every power is locked for 10000 ticks.
     */
    private static void wpRetreat(ServerLevel level, ServerPlayer player, ParasiteData data) {
        // Counter is reset so the next Core form starts the struggle from zero.
        data.clearCoreBattle();
        data.setCoreForm(false);
        // 10000 ticks at 20 per second is the 500 seconds given in the message below.
        data.setApLockout(10000);

        ModPackets.sendToTracking(new com.fenroria.worldparasite.network.AssimilatePacket(
                player.m_19879_(), false, true), player);
        ApSpreadManager.beginDecay(level); // the repelled corruption recedes

        level.m_8767_(ParticleTypes.f_123812_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                60, 0.4, 0.8, 0.4, 0.2);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215779_,
                SoundSource.PLAYERS, 1.0F, 1.2F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 1.0F, 0.8F);

        player.m_213846_(Component.m_237113_(
                "[ CORE ] The World Parasite's corruption reaches your core. The artificial parasite "
                        + "recoils back into you — sealed and spent.")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_(
                "Every power, even Become the Core, is locked for 500 seconds while it recovers.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        com.fenroria.worldparasite.network.ParasiteSyncPacket.sync(player);
    }

    // ---- Victory: the core dies, the AP Core implodes into the player -----------------------

    private static void beginVictory(ServerLevel level, ServerPlayer player, ParasiteData data) {
        // apBreach can reach here as well as tick, so repeat calls must not restart the countdown.
        if (data.isVictoryPlaying()) return; // only one at a time
        data.clearCoreBattle();            // the battle is settled now
        data.setVictoryTicks(VICTORY_TICKS);

        // The AP corruption recedes.
        ApSpreadManager.beginDecay(level);

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.4F, 0.6F);
        player.m_213846_(Component.m_237113_(
                "[ CORE ] The World Parasite's heart is yours. The corruption begins to recede into you...")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
    }

    /** Runs the recede, then implodes the Core into the player and rewards them. */
    private static void tickVictory(ServerLevel level, ServerPlayer player, ParasiteData data) {
        int ticks = data.getVictoryTicks();
        int elapsed = VICTORY_TICKS - ticks;

        // Assimilated mobs are released a few at a time as the land clears.
        if (elapsed < VICTORY_TICKS - 60 && elapsed % 10 == 0) {
            recedeSoldiers(level, player);
        }
        // The sphere implodes into the player over time (ring shrinks).
        if (elapsed % 2 == 0) {
            // Angle advances half a radian per tick, so the particles sweep a spiral while the
            // ring closes.
            double ang = elapsed * 0.5;
            // Radius shrinks linearly with the remaining ticks: 5.0 at the start, 2.5 halfway,
            // held at 0.5 once fewer than 16 ticks remain.
            double r = Math.max(0.5, 5.0 * (ticks / (double) VICTORY_TICKS));
            level.m_8767_(ParticleTypes.f_235898_,
                    player.m_20185_() + Math.cos(ang) * r, player.m_20186_() + 1.0, player.m_20189_() + Math.sin(ang) * r,
                    2, 0.0, 0.1, 0.0, 0.0);
        }

        // The first call sees 160 remaining and the last sees 1, so the sequence lasts exactly
        // VICTORY_TICKS ticks before the reward.
        data.setVictoryTicks(ticks - 1);
        if (data.getVictoryTicks() <= 0) finishVictory(level, player, data);
    }

    private static void finishVictory(ServerLevel level, ServerPlayer player, ParasiteData data) {
        data.setCoreForm(false); // leave Core form now that the threat is gone
        ModPackets.sendToTracking(new com.fenroria.worldparasite.network.AssimilatePacket(
                player.m_19879_(), false, true), player);

        level.m_8767_(ParticleTypes.f_123812_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123747_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                3, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                120, 0.4, 0.8, 0.4, 0.25);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.4F, 0.8F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.2F);

        // Reward: two minutes of buffs.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 2 * 1200, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 2 * 1200, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 2 * 1200, 0, false, true));

        player.m_213846_(Component.m_237113_(
                "[ VICTORY ] The World Parasite is broken. Its corruption recedes, and the core implodes into you.")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_(
                "But its heart survives where its core stood — find it, contain it, and destroy it before it reforms.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        AdvancementUtil.grant(player, "become_the_core_victory");

        ApHostManager.devour(level, player);
    }

    /**
     * Called when the player dies while the Core is out or a Victory sequence is playing: ends Core
     * form and lets the AP corruption decay.
     */
    public static void onHostDeath(ServerLevel level, ServerPlayer player, ParasiteData data) {
        if (data.isCoreForm() || data.isVictoryPlaying()) {
            data.setCoreForm(false);
            data.clearCoreBattle();
            // Zeroes the Victory countdown together with Core form, so finishVictory and its
            // reward are not run for this death.
            data.setVictoryTicks(0);
            ModPackets.sendToTracking(new com.fenroria.worldparasite.network.AssimilatePacket(
                    player.m_19879_(), false, true), player);
            ApSpreadManager.beginDecay(level);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215779_,
                    SoundSource.PLAYERS, 1.0F, 1.2F);
        }
    }

    /**
     * Releases up to six AP-assimilated mobs within 48 blocks of the player.
     */
    private static void recedeSoldiers(ServerLevel level, ServerPlayer player) {
        // A box, not a sphere: one block inflated by 48 in every direction, so corners reach
        // farther than 48.
        AABB box = new AABB(player.m_20183_()).m_82400_(48.0);
        List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, box,
                ApAssimilationManager::isApAssimilated);
        int pulled = 0;
        for (LivingEntity mob : mobs) {
            ApAssimilationManager.unmark(mob);
            mob.m_146915_(false);
            // Caps each pull at six; any remainder waits for the next pull in tickVictory.
            if (++pulled >= 6) break; // a few at a time for the cascade feel
        }
    }

    private static void applyEffect(ServerPlayer player, MobEffect effect, int amp) {
        // Short 60-tick effects with particles hidden; tick refreshes them every 40 ticks.
        player.m_7292_(new MobEffectInstance(effect, 60, amp, false, false));
    }
}
