// Stand-in for Minecraft's LevelRenderer (host, not the mod's code): draws nothing; a frame runs the entity renderers and
// fires Forge's render-stage events in the game's order. Light comes from a simple rule: the stand-in has no light engine.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Packed light at a position: sky 15 at or above the column's top motion-blocking block, 0 below it; block light is
     * the brightest emission of the block itself or one of its six neighbours less one.
     */
    public static int m_109541_(LevelReader level, BlockPos pos) {
        int sky = pos.m_123342_() >= level.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) ? 15 : 0;
        int block = level.m_8055_(pos).getLightEmission();
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            block = Math.max(block, level.m_8055_(pos.m_121945_(d)).getLightEmission() - 1);
        }
        return LightTexture.m_109885_(block, sky);
    }

    /** One frame of the level: entities within 64 blocks of the camera are rendered, then each stage event fires. */
    public List<String> renderLevel(PoseStack pose, float partialTick, Camera camera) {
        List<String> report = new ArrayList<>();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        for (Entity e : minecraft.f_91073_.m_45976_(Entity.class, new AABB(cam, cam).m_82400_(64))) {
            // in first person the camera's player, shown here by its server-side entity, is not drawn
            boolean self = e == camera.getEntity() || e == minecraft.f_91074_.getServerPlayer();
            if (self && minecraft.f_91066_.m_92176_().m_90612_()) continue;
            Vec3 p = e.m_20318_(partialTick);
            int light = m_109541_(minecraft.f_91073_, e.m_20183_());
            if (dispatcher.render(e, p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_, p.f_82481_ - cam.f_82481_,
                    e.m_146908_(), partialTick, pose, buffers, light)) {
                report.add("entity " + e.m_6095_() + " #" + e.m_19879_() + " rendered");
            }
        }
        buffers.endBatch();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, partialTick, camera));
        }
        buffers.endBatch();
        if (!pose.clear()) report.add("pose stack left unbalanced");
        return report;
    }
}
