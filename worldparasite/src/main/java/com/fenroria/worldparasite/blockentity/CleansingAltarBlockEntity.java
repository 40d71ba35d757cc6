/*
 * Runs a timed cleansing ritual that begin starts for one player, and serverTick advances it one
 * tick at a time. Each tick the stored UUID is resolved to a player, who must be in the same
 * level, within range of the point one block above the altar centre, while patternValid still
 * holds; if any check fails, the ritual is cancelled and its state cleared. Successful ticks play
 * cinematic effects and count down from RITUAL_TICKS; at zero, ApHostManager.cure runs if the
 * player's ParasiteData reports a parasite. ritualTicks and target are saved to the tag so a
 * ritual resumes after reload.
 */
package com.fenroria.worldparasite.blockentity;

import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.registry.ModBlockEntities;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.world.ApHostManager;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Runs a cleansing ritual on a player standing near the altar. It needs a purifier two blocks out on
 * each horizontal side and the required block at each of the four diagonals; finishing it cures the
 * player's parasite.
 */
public class CleansingAltarBlockEntity extends BlockEntity {
    private static final int RITUAL_TICKS = 120;
    /**
     * The four (x, z) offsets, each two blocks out on both axes; patternValid checks them and
     * cinematic draws beams from them.
     */
    private static final int[][] DIAGONALS = new int[][]{{2, 2}, {2, -2}, {-2, 2}, {-2, -2}};

    /**
     * Countdown of remaining ritual ticks; any value above zero means a ritual is running, and 0
     * means idle.
     */
    private int ritualTicks;
    /**
     * UUID of the ritual's player, cleared whenever the ritual ends or collapses.
     */
    private UUID target;

    public CleansingAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CLEANSING_ALTAR.get(), pos, state);
    }

    public boolean isRunning() {
        return ritualTicks > 0;
    }

    /** Starts the ritual on this player. */
    public void begin(ServerPlayer player) {
        this.target = player.m_20148_();
        // The countdown restarts at 120 even if a ritual was already running, replacing any
        // earlier target.
        this.ritualTicks = RITUAL_TICKS;
        this.m_6596_();
        ((ServerLevel) f_58857_).m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 0.8F);
        player.m_213846_(Component.m_237113_("The altar wakes. Hold still — this will hurt.")
                .m_130940_(ChatFormatting.AQUA));
    }

    /** Purifiers two blocks out on each horizontal side and the required block at the four diagonals. */
    public static boolean patternValid(Level level, BlockPos pos) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Each of the four horizontal directions must have a PURIFIER two blocks away, and the
            // first miss returns false.
            if (!level.m_8055_(pos.m_5484_(d, 2)).m_60713_(ModBlocks.PURIFIER.get())) return false;
        }
        for (int[] o : DIAGONALS) {
            // Every diagonal at the same height must hold Blocks.f_50074_.
            if (!level.m_8055_(pos.m_7918_(o[0], 0, o[1])).m_60713_(Blocks.f_50074_)) return false;
        }
        return true;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CleansingAltarBlockEntity be) {
        // Idle altars and non-server levels return at once, so the checks below only cost anything
        // during a ritual.
        if (!(level instanceof ServerLevel server) || be.ritualTicks <= 0) return;
        // A null target yields a null player; otherwise the UUID is looked up through the server,
        // which can also give null.
        ServerPlayer player = be.target == null ? null : server.m_7654_().m_6846_().m_11259_(be.target);
        // The player is re-checked on every tick, so leaving the level, moving out of range, or
        // breaking one block of the pattern ends the ritual.
        boolean ok = player != null && player.m_9236_() == server
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5) <= 9.0
                && patternValid(server, pos);
        // On failure the state is fully reset, and the message is shown only if the player could
        // still be resolved.
        if (!ok) {
            be.ritualTicks = 0;
            be.target = null;
            be.m_6596_();
            if (player != null) {
                player.m_5661_(Component.m_237113_("The ritual collapses.").m_130940_(ChatFormatting.GRAY), true);
            }
            return;
        }
        // The effects get the count from before the decrement, so a full ritual calls cinematic
        // with 120 down to 1.
        cinematic(server, pos, player, be.ritualTicks);
        be.ritualTicks--;
        // Reaching zero takes 120 valid ticks in a row after begin; ritualTicks is already 0 here,
        // so isRunning turns false.
        if (be.ritualTicks <= 0) {
            ParasiteData data = ParasiteCapability.get(player);
            // The cure needs capability data with a parasite, yet the particles, sound and message
            // below play either way.
            if (data != null && data.hasParasite()) {
                ApHostManager.cure(player);
            }
            server.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    140, 0.5, 1.0, 0.5, 0.12);
            server.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.2F, 1.2F);
            player.m_213846_(Component.m_237113_("The ritual tears the parasite out of you. You are free.")
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
            be.target = null;
            be.m_6596_();
        }
    }

    private static void cinematic(ServerLevel server, BlockPos pos, ServerPlayer player, int ticksLeft) {
        Vec3 to = new Vec3(player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_());
        long t = server.m_46467_();
        if (t % 2 == 0) {
            for (int[] o : DIAGONALS) {
                Vec3 from = new Vec3(pos.m_123341_() + o[0] + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + o[1] + 0.5);
                for (double f = 0.2; f <= 1.0; f += 0.2) {
                    Vec3 p = from.m_82549_(to.m_82546_(from).m_82490_(f));
                    server.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
                }
            }
        }
        // The ring shrinks as the ritual runs: 120 left gives 1.5 × 1 + 0.3 = 1.8, 60 left gives
        // 1.05, and 1 left gives about 0.31.
        double radius = 1.5 * (ticksLeft / (double) RITUAL_TICKS) + 0.3;
        // The angle grows 0.4 radians per game tick, so the single particle circles the player.
        double ang = t * 0.4;
        server.m_8767_(ParticleTypes.f_123745_,
                to.f_82479_ + Math.cos(ang) * radius, to.f_82480_ - 0.5, to.f_82481_ + Math.sin(ang) * radius, 1, 0, 0, 0, 0);
        // Plays at 120, 100, 80, 60, 40 and 20 ticks left, six times in a full ritual.
        if (ticksLeft % 20 == 0) {
            server.m_5594_(null, pos, SoundEvents.f_11768_, SoundSource.BLOCKS, 0.8F, 1.4F);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("RitualTicks", ritualTicks);
        // Target is written only when set, and loading treats a missing entry as null.
        if (target != null) tag.m_128362_("Target", target);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ritualTicks = tag.m_128451_("RitualTicks");
        target = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
    }
}
