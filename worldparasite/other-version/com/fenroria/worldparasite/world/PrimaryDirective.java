package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.network.WorldFxPacket;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.util.AdvancementUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Sculk digestion and sculk lures for the Rift.
 *
 * <ul>
 *   <li><b>Eating surge</b> — each piece of sculk digested re-arms a short surge window.
 *       Sculk fixtures (sensors and shriekers) touching the bite are eaten as well.
 *   <li><b>Sculk lures</b> — placed lures are tracked by position; the lure closest to the
 *       frontier within range is the one the weapon heads for. A reached lure is either
 *       devoured or burns out.
 * </ul>
 *
 * Surge and lure state is static and cleared by {@link #reset()}.
 */
public final class PrimaryDirective {

    /** Multiplier applied while a surge is active. */
    public static final float SURGE_MULT = 2.5f;
    /** Surge length in ticks, re-armed by each digested block (≈15 s). */
    public static final int SURGE_TICKS = 300;
    /** Steering strength toward a fresh lure. */
    public static final float LURE_STEER = 0.9f;
    /** Max distance between a lure and the nearest frontier block for it to count. */
    public static final int LURE_RANGE = 128;

    /** Players within this radius of the awakening are affected directly. */
    private static final int AWAKENING_RADIUS = 48;

    /**
     * This is an absolute deadline shared by every level. A value of 0 means no surge is pending.
     */
    private static volatile long surgeUntil = 0L;

    /** Fresh lures the weapon can smell: flat (x,y,z) packed longs → game tick last seen. */
    private static final Map<Long, Long> LURES = new ConcurrentHashMap<>();
    /** A lure not refreshed within this long is dropped. */
    private static final long LURE_FRESH_TICKS = 100L;

    private PrimaryDirective() {}

    /** True while the Rift is inside its eating-surge window. */
    public static boolean surgeActive(ServerLevel level) {
        return level.m_46467_() < surgeUntil;
    }

    /** A piece of sculk was just digested: feed the surge and keep consuming. */
    public static void onSculkDigested(ServerLevel level, ParasiteWorldData data, BlockPos pos) {
        // The first digestion ever latches the awakening.
        boolean first = !data.isDirectiveAwoken();
        if (first) data.setDirectiveAwoken(true);

        data.incrementSculkDigested();
        // The deadline is overwritten, not added to, so surges never stack. Digesting at tick 1000
        // sets 1300, and the surge is active through tick 1299.
        surgeUntil = level.m_46467_() + SURGE_TICKS;
        // Eat the sculk fixtures touching the bite and extend the frontier with them.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            if (!level.m_46749_(n)) continue;
            BlockState ns = level.m_8055_(n);
            if (!isSculkFixture(ns)) continue;
            ResourceLocation rl = ForgeRegistries.BLOCKS.getKey(ns.m_60734_());
            // The original is recorded before the block is replaced. With no registry key, the
            // block is still replaced but nothing is recorded.
            if (rl != null) data.recordOriginal(n, rl);
            level.m_7731_(n,
                    ModBlocks.DIGESTED_SCULK.get()
                            .m_49966_(), 3);
            data.frontier.addLast(n.m_7949_());
            // Each fixture counts as its own digestion, so one bite can add up to seven.
            data.incrementSculkDigested();
            level.m_5594_(null, n, SoundEvents.f_215750_,
                    SoundSource.HOSTILE, 1.4f, 0.5f);
            level.m_8767_(ParticleTypes.f_235898_,
                    n.m_123341_() + 0.5, n.m_123342_() + 0.8, n.m_123343_() + 0.5, 10, 0.3, 0.4, 0.3, 0.05);
        }
        if (level.f_46441_.m_188503_(6) == 0) {
            level.m_8767_(ParticleTypes.f_235898_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5,
                    4, 0.3, 0.3, 0.3, 0.04);
        }
        if (level.f_46441_.m_188503_(24) == 0) {
            level.m_5594_(null, pos, SoundEvents.f_12404_,
                    SoundSource.HOSTILE, 1.2f, 0.6f);
        }

        // The awakening fires last, after the counters and the neighbouring fixtures have been
        // handled.
        if (first) awaken(level, pos);
    }

    /**
     * The awakening: sounds, particles and a shockwave ring at the bite, a chat line to every
     * player, and a short effect with a sound for players within {@link #AWAKENING_RADIUS}.
     * Fires once (latched in {@link ParasiteWorldData}).
     */
    private static void awaken(ServerLevel level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_215769_,
                SoundSource.HOSTILE, 4.0f, 0.5f);
        level.m_5594_(null, pos, SoundEvents.f_215740_,
                SoundSource.HOSTILE, 3.0f, 0.4f);
        level.m_8767_(ParticleTypes.f_235898_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                60, 1.5, 1.5, 1.5, 0.1);
        WorldFxPacket.ring(level, Vec3.m_82512_(pos),
                24.0f, 0.6f, 0x35E6D8);
        // The squared radius (48 × 48 = 2304) is compared with squared distance, so no square root
        // is needed.
        double rSq = (double) AWAKENING_RADIUS * AWAKENING_RADIUS;
        // Every player gets the chat line. Only those within the radius, measured to the block
        // centre, get the effect and sound.
        for (ServerPlayer p : level.m_6907_()) {
            p.m_213846_(Component.m_237113_(
                    "The corruption convulses. Somewhere below, the weapon has tasted "
                    + "what it was built to kill.")
                    .m_130944_(
                            ChatFormatting.DARK_AQUA,
                            ChatFormatting.ITALIC));
            if (p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5) <= rSq) {
                p.m_7292_(new MobEffectInstance(
                        MobEffects.f_216964_, 100, 0, false, false));
                level.m_5594_(null, p.m_20183_(),
                        SoundEvents.f_215762_,
                        SoundSource.HOSTILE, 1.5f, 0.5f);
            }
        }
    }

    /** Sculk terrain blocks. */
    public static boolean isSculkTerrain(BlockState state) {
        return state.m_60713_(Blocks.f_220855_)
                || state.m_60713_(Blocks.f_220856_);
    }

    /** Sculk fixtures eaten around a digested block. */
    private static boolean isSculkFixture(BlockState state) {
        return state.m_60713_(Blocks.f_152500_)
                || state.m_60713_(Blocks.f_276595_)
                || state.m_60713_(Blocks.f_220858_)
                || state.m_60713_(Blocks.f_220857_);
    }

    // ============================================================ sculk lures

    /** Records a lure as seen at the given game time. */
    public static void refreshLure(BlockPos pos, long gameTime) {
        // Keying by the packed position means refreshing the same spot overwrites its timestamp
        // instead of adding a second entry.
        LURES.put(pos.m_121878_(), gameTime);
    }

    /** The weapon forgets a lure. */
    public static void removeLure(BlockPos pos) {
        LURES.remove(pos.m_121878_());
    }

    /**
     * The lure closest to the frontier, within {@link #LURE_RANGE} of its nearest frontier
     * block. Stale lures are dropped along the way. Null when none qualifies.
     */
    @Nullable
    public static BlockPos activeLure(ServerLevel level, ParasiteWorldData data) {
        // When the frontier is empty, this returns before the stale check, so stale lures stay in
        // the map until a later call finds a frontier.
        if (LURES.isEmpty() || data.frontier.isEmpty()) return null;
        long now = level.m_46467_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        var it = LURES.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // A lure is dropped only when more than LURE_FRESH_TICKS old. One seen at tick 500
            // still counts at tick 600 and is removed at 601. Removing through the iterator is
            // supported by ConcurrentHashMap during iteration.
            if (now - e.getValue() > LURE_FRESH_TICKS) { it.remove(); continue; }
            BlockPos lure = BlockPos.m_122022_(e.getKey());
            BlockPos edge = ParasiteSpreadManager.nearestFrontier(data.frontier, lure);
            // A lure with no nearest frontier block is skipped but kept in the map.
            if (edge == null) continue;
            double d = edge.m_123331_(lure);
            // The value is compared with the squared range, 128 × 128 = 16384. Because the test is
            // strict, a tie keeps whichever lure was met first, and that depends on map iteration
            // order.
            if (d <= (double) LURE_RANGE * LURE_RANGE && d < bestD) {
                bestD = d;
                best = lure;
            }
        }
        return best;
    }

    /**
     * A lure was eaten: it becomes digested sculk and joins the frontier, the surge is
     * re-armed, and the placer (if online) is granted the "false_quarry" advancement.
     */
    public static void lureDevoured(ServerLevel level, BlockPos pos, @Nullable UUID placer) {
        // The lure is forgotten first so activeLure cannot pick it again.
        removeLure(pos);
        ParasiteWorldData data = ParasiteWorldData.get(level);
        // The original is always recorded as minecraft:sculk, whatever block the lure was.
        data.recordOriginal(pos, new ResourceLocation("minecraft", "sculk"));
        level.m_7731_(pos, ModBlocks.DIGESTED_SCULK.get()
                .m_49966_(), 3);
        data.frontier.addLast(pos.m_7949_());
        data.incrementSculkDigested();
        // Devouring a lure re-arms the surge, but it never latches the awakening. Only
        // onSculkDigested can do that.
        surgeUntil = level.m_46467_() + SURGE_TICKS;
        level.m_5594_(null, pos, SoundEvents.f_215750_,
                SoundSource.HOSTILE, 2.0f, 0.4f);
        level.m_5594_(null, pos, SoundEvents.f_215753_,
                SoundSource.HOSTILE, 1.6f, 0.5f);
        level.m_8767_(ParticleTypes.f_235898_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 30, 0.6, 0.6, 0.6, 0.08);
        WorldFxPacket.ring(level, Vec3.m_82512_(pos),
                10.0f, 0.5f, 0x35E6D8);
        // If there is no placer, or the placer is not found online, there is no advancement and no
        // message.
        ServerPlayer sp = placer == null
                ? null : level.m_7654_().m_6846_().m_11259_(placer);
        if (sp != null) {
            AdvancementUtil.grant(sp, "false_quarry");
            sp.m_213846_(Component.m_237113_(
                    "The weapon devours your lure — it never knew the difference.")
                    .m_130940_(
                            ChatFormatting.DARK_AQUA));
        }
    }

    /** A lure burnt out: the block is removed with a fizzle. */
    public static void lureBurnedOut(ServerLevel level, BlockPos pos) {
        removeLure(pos);
        level.m_7471_(pos, false);
        level.m_5594_(null, pos, SoundEvents.f_144214_,
                SoundSource.BLOCKS, 1.2f, 0.7f);
        level.m_8767_(ParticleTypes.f_235900_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                16, 0.3, 0.3, 0.3, 0.05);
    }

    /** A live lure's ambient tell: a small ring pulse and a quiet sound. */
    public static void lureAmbientFx(ServerLevel level, BlockPos pos) {
        WorldFxPacket.ring(level, Vec3.m_82512_(pos),
                6.0f, 0.35f, 0x35E6D8);
        level.m_5594_(null, pos, SoundEvents.f_144212_,
                SoundSource.BLOCKS, 0.7f, 1.6f);
    }

    public static void reset() {
        // Zeroing the deadline ends any running surge.
        surgeUntil = 0L;
        LURES.clear();
    }
}
