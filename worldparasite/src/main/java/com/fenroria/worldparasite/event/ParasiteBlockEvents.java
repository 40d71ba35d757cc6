/*
 * Keeps the level's ParasiteWorldData in step with blocks changed by players, and only while the
 * parasite is enabled in config, the level is a ServerLevel and the data is active. Breaking a
 * block that BlockCorruptionMap treats as parasite removes its stored original block, flags spread
 * as dirty, marks the data changed and then notifies ParasiteOrganManager. Placing a corruptible,
 * non-parasite block next to corruption pushes those corrupted neighbours onto the spread
 * frontier, unless the infection is dying.
 */
package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.ParasiteOrganManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ParasiteBlockEvents {

    private ParasiteBlockEvents() {}

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!ParasiteConfig.enabled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Non-parasite blocks return here, so breaking ordinary terrain never touches the
        // original-block map.
        if (!BlockCorruptionMap.isParasite(event.getState().m_60734_())) return;

        ParasiteWorldData data = ParasiteWorldData.get(level);
        if (!data.isActive()) return;
        // Forget the recorded original block for this position instead of restoring it.
        data.getOriginalBlocks().remove(event.getPos().m_7949_());
        // Spread is flagged and m_77762_ called after the removal, so the next spread pass and
        // save see the change; the organ hook runs last, after the position has left the map.
        data.markSpreadDirty();
        data.m_77762_();
        ParasiteOrganManager.onOrganBroken(level, data, event.getPos(), event.getPlayer());
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!ParasiteConfig.enabled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockState placed = event.getPlacedBlock();
        // Placing a parasite block is ignored; only ordinary blocks can become frontier triggers.
        if (BlockCorruptionMap.isParasite(placed.m_60734_())) return;
        // Only corruptible materials participate.
        if (BlockCorruptionMap.corruptedFor(placed) == null) return;

        ParasiteWorldData data = ParasiteWorldData.get(level);
        // While dying, placements add no frontier, though the break handler still updates the map.
        if (!data.isActive() || data.isDying()) return;

        // Note neighbouring corruption as frontier for the next spread pass.
        BlockPos pos = event.getPos();
        boolean touchingCorruption = false;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            // Each of the six neighbours is tested, and every parasite neighbour is nudged, so one
            // placement can add up to six frontier positions.
            if (level.m_46749_(n) && BlockCorruptionMap.isParasite(level.m_8055_(n).m_60734_())) {
                data.nudgeFrontier(n);
                touchingCorruption = true;
            }
        }
        // Dirty marking happens only when some neighbour was corrupted, so placements away from
        // the infection change no saved data.
        if (touchingCorruption) {
            data.markSpreadDirty();
            data.m_77762_();
        }
    }
}
