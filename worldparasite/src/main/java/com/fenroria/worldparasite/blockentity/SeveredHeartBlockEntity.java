package com.fenroria.worldparasite.blockentity;

import com.fenroria.worldparasite.block.SeveredHeartBlock;
import com.fenroria.worldparasite.registry.ModBlockEntities;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.world.ParasitePhaseManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Severed Heart. While free it festers for 5 in-game days, after which a World
 * Parasite forms from it. Contained in a Containment Cell it instead bleeds heart
 * essence and strains the cell; after 7 days the cell fails and it frees itself
 * (reverting to the free state, counting down to a regenerated parasite).
 */
public class SeveredHeartBlockEntity extends BlockEntity {

    public static final int DAY = 24000;
    public static final int FREE_TICKS = 5 * DAY;     // 5 days "free" → parasite forms
    public static final int ESCAPE_TICKS = 7 * DAY;   // 7 days contained → heart escapes
    public static final int ESSENCE_INTERVAL = DAY;   // one essence per day contained

    private int freeTimer = FREE_TICKS;
    private int escapeTimer = ESCAPE_TICKS;
    private int essenceTimer = ESSENCE_INTERVAL;

    public SeveredHeartBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEVERED_HEART.get(), pos, state);
    }

    /** Resets the containment timers. */
    public void onContained() {
        // Each containment starts a fresh 7-day escape and 1-day essence countdown. freeTimer is
        // left untouched.
        this.escapeTimer = ESCAPE_TICKS;
        this.essenceTimer = ESSENCE_INTERVAL;
        this.m_6596_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SeveredHeartBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;

        boolean contained = state.m_61143_(SeveredHeartBlock.CONTAINED);

        // Corruption oozing out of the heart — fainter once it's sealed in the cell.
        if (server.m_46467_() % 5L == 0L) {
            server.m_8767_(ModParticles.CORRUPTION.get(),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5,
                    contained ? 1 : 3, 0.25, 0.3, 0.25, 0.01);
        }

        if (!contained) {
            // Free & unmonitored: festering until it incubates a parasite.
            be.freeTimer--;
            be.m_6596_();
            // Fires every 600 ticks (30 s at 20 ticks per second) while counting down, including
            // once at 0 on the tick the parasite forms.
            if (be.freeTimer % 600 == 0) {
                warn(server, pos, "The severed heart festers — " + days(be.freeTimer)
                        + " before the World Parasite breaks free. Contain it with a Containment Cell.");
            }
            if (be.freeTimer <= 0) breakFree(server, pos);
        } else {
            // Contained: bleeding essence while the cell strains.
            be.escapeTimer--;
            be.essenceTimer--;

            // The essence check runs before the escape check, so over 7 days (168 000 ticks) the
            // heart drops 7 essences, the last on the same tick the cell fails.
            if (be.essenceTimer <= 0) {
                bleedEssence(server, pos);
                be.essenceTimer = ESSENCE_INTERVAL;
            }

            if (be.escapeTimer % 600 == 0) {
                warn(server, pos, "Containment is failing — " + days(be.escapeTimer)
                        + " left. Destroy the heart with a Dissolution Charge.");
            }

            if (be.escapeTimer <= 0) {
                // The cell fails: the heart escapes as a bare, festering heart again.
                level.m_7731_(pos, state.m_61124_(SeveredHeartBlock.CONTAINED, false), 3);
                // freeTimer is reset to a full 5 days here rather than resuming an earlier
                // countdown. escapeTimer stays at 0 until onContained resets it.
                be.freeTimer = FREE_TICKS;
                broadcast(server, "The heart tore free of its failing cell. Contain it again — fast.");
            }
            be.m_6596_();
        }
    }

    private static void bleedEssence(ServerLevel level, BlockPos pos) {
        ItemEntity essence = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1,
                pos.m_123343_() + 0.5, new ItemStack(ModItems.HEART_ESSENCE.get()));
        essence.m_20334_(0, 0.18, 0);   // pop up out of the heart
        level.m_7967_(essence);
    }

    private static void breakFree(ServerLevel level, BlockPos pos) {
        level.m_7471_(pos, false);
        ParasitePhaseManager.spawnParasiteAt(level, pos);
        broadcast(level, "The severed heart has reformed — the World Parasite is loose again.");
    }

    /**
     * Formats a tick count for warnings. At one day or more it shows tenths of a day (36 000 ticks
     * shows as "1.5 days"). Below that it shows whole seconds at 20 ticks per second (12 000 ticks
     * shows as "600s").
     */
    private static String days(int ticks) {
        double d = ticks / (double) DAY;
        return d >= 1.0 ? String.format("%.1f days", d) : (ticks / 20) + "s";
    }

    private static void warn(ServerLevel level, BlockPos pos, String msg) {
        // Only the nearest player within 64 blocks is warned. With nobody in range, nothing is
        // sent.
        var p = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 64, false);
        if (p instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237113_(msg).m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    private static void broadcast(ServerLevel level, String msg) {
        // Unlike warn, this reaches every player on the server, tagged "[ Heart ]".
        level.m_7654_().m_6846_().m_240416_(
                Component.m_237113_("[ Heart ] " + msg).m_130940_(ChatFormatting.DARK_RED), false);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("FreeTimer", freeTimer);
        tag.m_128405_("EscapeTimer", escapeTimer);
        tag.m_128405_("EssenceTimer", essenceTimer);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key falls back to the full duration, so a tag without timers starts fresh
        // countdowns.
        freeTimer = tag.m_128441_("FreeTimer") ? tag.m_128451_("FreeTimer") : FREE_TICKS;
        escapeTimer = tag.m_128441_("EscapeTimer") ? tag.m_128451_("EscapeTimer") : ESCAPE_TICKS;
        essenceTimer = tag.m_128441_("EssenceTimer") ? tag.m_128451_("EssenceTimer") : ESSENCE_INTERVAL;
    }
}
