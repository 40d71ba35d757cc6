/*
 * Keeps the parasite's saved world data in step with blocks that players break and place, through
 * Forge block events on server levels only. Both handlers do nothing while the config is disabled
 * or the data is inactive, and placing is also ignored while the parasite is dying.
 */
package com.fenroria.worldparasite.event;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.ParasiteOrganManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;
import com.fenroria.worldparasite.world.SeedingManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ParasiteBlockEvents {

    private ParasiteBlockEvents() {
    }

    /**
     * Intercept block-breaks on corrupted blocks: remove them from the
     * corruption map and let the organ and seeding handlers react.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!ParasiteConfig.enabled()) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockState brokenState = event.getState();
        // Only breaking a parasite block matters; every other break leaves the data untouched.
        if (!BlockCorruptionMap.isParasite(brokenState.m_60734_())) {
            return;
        }

        ParasiteWorldData data = ParasiteWorldData.get(level);
        if (!data.isActive()) {
            return;
        }

        // Removing the position from the original-blocks map shrinks the tracked corruption; both
        // dirty flags follow so the spread is recomputed and the data is saved.
        data.getOriginalBlocks().remove(event.getPos().m_7949_());
        data.markSpreadDirty();
        data.m_77762_();

        // The organ and seeding handlers run after the map update with the same position and
        // player, so they see the block already dropped from it.
        ParasiteOrganManager.onOrganBroken(level, data, event.getPos(), event.getPlayer());
        SeedingManager.onPodBroken(level, data, event.getPos(), event.getPlayer());
    }

    /**
     * Placing a corruptible block directly next to parasite blocks nudges those
     * neighbours back onto the spread frontier so the new block can be reached.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!ParasiteConfig.enabled()) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockState placed = event.getPlacedBlock();
        // Placing a parasite block, or a block with no corrupted form, changes nothing.
        if (BlockCorruptionMap.isParasite(placed.m_60734_())) {
            return;
        }
        if (BlockCorruptionMap.corruptedFor(placed) == null) {
            return; // only blocks the parasite can corrupt matter
        }

        ParasiteWorldData data = ParasiteWorldData.get(level);
        if (!data.isActive() || data.isDying()) {
            return;
        }
        BlockPos placedPos = event.getPos();
        boolean adjacentCorruption = false;
        for (Direction dir : Direction.values()) {
            BlockPos nb = placedPos.m_121945_(dir);
            // Unloaded neighbours are skipped, so this check never reads blocks from unloaded
            // chunks.
            if (!level.m_46749_(nb)) {
                continue;
            }
            if (BlockCorruptionMap.isParasite(level.m_8055_(nb).m_60734_())) {
                // Every parasite neighbour, up to six, goes back onto the frontier, not just the
                // first one found.
                data.nudgeFrontier(nb);
                adjacentCorruption = true;
            }
        }
        // The data is marked dirty only when at least one neighbour was nudged.
        if (adjacentCorruption) {
            data.markSpreadDirty();
            data.m_77762_();
        }
    }
}
