/*
 * Drives a client-side terrain fog haze and tint from parasite and AP blocks near the player. The
 * client tick periodically samples blocks around the player to set a target strength, then eases
 * the shared current value toward it each tick. The two render handlers read current and apFaction
 * to pull the fog planes closer and blend the fog colour. Target drops to zero when there is no
 * player or level, or when the player carries a parasite or wears a full containment suit.
 */
package com.fenroria.worldparasite.client;

import com.fenroria.worldparasite.item.CorruptionArmorMaterial;
import com.fenroria.worldparasite.util.ApBlockMap;
import com.fenroria.worldparasite.util.BlockCorruptionMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Fog haze and tint near parasite or AP blocks for players without a parasite or a full containment suit. */
@Mod.EventBusSubscriber(modid = "worldparasite", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlightHaze {
    /**
     * Sample count at which haze is full: 90 matching samples of the 196 taken per scan (7 x 7 x
     * 4) give strength 1, and 45 give 0.5.
     */
    private static final float SATURATION = 90f;
    private static final int SCAN_RADIUS_XZ = 6;
    private static final int SCAN_RADIUS_Y = 3;
    private static final int SCAN_STEP = 2;
    /**
     * A rescan runs only on player ticks divisible by this value.
     */
    private static final long RESCAN_PERIOD = 10L;

    private static final float HAZE_FAR = 46f;
    private static final float HAZE_NEAR = 2f;
    private static final float COLOR_STRENGTH = 0.85f;
    private static final float[] WP_TINT = {0.16f, 0.02f, 0.20f};
    private static final float[] AP_TINT = {0.05f, 0.16f, 0.24f};

    /**
     * current is the smoothed strength the renderers read, target is the value rescan sets, and
     * apFaction picks which tint is used.
     */
    private static float current = 0f;
    private static float target = 0f;
    private static boolean apFaction = false;

    private BlightHaze() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase makes the easing step run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While paused nothing updates, so the haze holds its present strength.
        if (mc.m_91104_()) return;

        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            if (mc.f_91074_.f_19797_ % RESCAN_PERIOD == 0) {
                rescan(mc);
            }
        } else {
            // Without a player or level the haze eases out instead of stopping at once.
            target = 0f;
        }
        // Moves 6% of the remaining gap per tick, e.g. from 0 toward 1 it reaches 0.06 after one
        // tick, then 0.1164.
        current = Mth.m_14179_(0.06f, current, target);
        // Snapping tiny values to exactly 0 lets the render handlers' current <= 0 check skip all
        // work.
        if (current < 0.001f) current = 0f;
    }

    private static void rescan(Minecraft mc) {
        if (ClientParasiteState.hasParasite || wearsFullContainmentSuit(mc)) {
            target = 0f;
            return;
        }
        var level = mc.f_91073_;
        var at = mc.f_91074_.m_20183_();
        int wp = 0;
        int ap = 0;
        var cursor = new BlockPos.MutableBlockPos();
        for (int dx = -SCAN_RADIUS_XZ; dx <= SCAN_RADIUS_XZ; dx += SCAN_STEP)
            for (int dz = -SCAN_RADIUS_XZ; dz <= SCAN_RADIUS_XZ; dz += SCAN_STEP)
                for (int dy = -SCAN_RADIUS_Y; dy <= SCAN_RADIUS_Y; dy += SCAN_STEP) {
                    cursor.m_122178_(at.m_123341_() + dx, at.m_123342_() + dy, at.m_123343_() + dz);
                    Block block = level.m_8055_(cursor).m_60734_();
                    // The else-if keeps a block counted as parasite from also counting as AP.
                    if (BlockCorruptionMap.isParasite(block)) wp++;
                    else if (ApBlockMap.isAp(block)) ap++;
                }
        int total = wp + ap;
        // Example: 30 parasite and 15 AP samples give 45 / 90 = 0.5; more than 90 clamp to 1.
        target = Mth.m_14036_(total / SATURATION, 0f, 1f);
        // A tie keeps the parasite tint.
        apFaction = ap > wp;
    }

    private static boolean wearsFullContainmentSuit(Minecraft mc) {
        for (var slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // An empty slot or non-armour item fails the instanceof, so all four slots must hold
            // containment armour.
            if (!(mc.f_91074_.m_6844_(slot).m_41720_() instanceof ArmorItem armor)
                    || armor.m_40401_() != CorruptionArmorMaterial.CONTAINMENT) return false;
        }
        return true;
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (current <= 0f || event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        if (event.getCamera().m_167685_() != FogType.NONE) return;
        // Math.min means the haze only ever shortens fog. Example: far plane 192 at current 0.5
        // becomes 119.
        float far = Math.min(event.getFarPlaneDistance(), Mth.m_14179_(current, event.getFarPlaneDistance(), HAZE_FAR));
        float near = Math.min(event.getNearPlaneDistance(), Mth.m_14179_(current, event.getNearPlaneDistance(), HAZE_NEAR));
        event.setFarPlaneDistance(far);
        event.setNearPlaneDistance(near);
        // Cancelling the event is what makes Forge apply the changed plane distances.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (current <= 0f) return;
        if (event.getCamera().m_167685_() != FogType.NONE) return;
        float[] tint = apFaction ? AP_TINT : WP_TINT;
        // Even at full strength the fog colour moves only 85% of the way to the tint.
        float k = current * COLOR_STRENGTH;
        event.setRed(Mth.m_14179_(k, event.getRed(), tint[0]));
        event.setGreen(Mth.m_14179_(k, event.getGreen(), tint[1]));
        event.setBlue(Mth.m_14179_(k, event.getBlue(), tint[2]));
    }
}
