/*
 * Draws pulsing spiral coils around each living entity listed by ClientSiphon with positive
 * intensity, once per frame after translucent blocks. onRender shifts the pose into
 * camera-relative space and hands each entity to drawCoil, which builds one point chain per
 * strand, jitters it and draws it through BeamRenderer as a tapered beam into the tendril buffer.
 * Strand alpha is the siphon intensity times a slow pulse, and vertex light comes from worldLight.
 * The tendril batch is flushed only when at least one coil was drawn.
 */
package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenroria.worldparasite.client.ClientSiphon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * World rendering for the Siphon: three pulsing coils wrapping each held mob
 * (phase-rotated so they never merge), with alpha scaled by the siphon intensity.
 */
@Mod.EventBusSubscriber(modid = "worldparasite", value = Dist.CLIENT)
public final class SiphonCoilFx {

    private static final int STRANDS = 3;
    private static final int SEGMENTS = 22;
    private static final double TURNS = 2.4;
    /** Fixed pale cyan strand colour. */
    private static final int R = 130;
    private static final int G = 205;
    private static final int B = 255;

    private SiphonCoilFx() {
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Every other render stage, and frames with no siphon targets, return before any buffer or
        // pose work.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                || ClientSiphon.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        float partial = event.getPartialTick();
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        // Tendril material, lightmapped so the coils take the world's lighting.
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        VertexConsumer flesh = buf.m_6299_(ModRenderTypes.ORGANIC_TENDRIL);

        pose.m_85836_();
        // Points are built in world coordinates, so subtracting the camera position here puts them
        // in view space; the pop below must pair with this push on every path.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        boolean drew = false;
        for (Integer id : ClientSiphon.ids()) {
            float intensity = ClientSiphon.intensity(id);
            if (intensity <= 0f) {
                continue;
            }
            Entity e = mc.f_91073_.m_6815_(id);
            if (!(e instanceof LivingEntity) || !e.m_6084_()) {
                continue;
            }
            if (e == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
                continue; // no coils around the local player in first person
            }
            drawCoil(pose, flesh, e, intensity, partial);
            drew = true;
        }

        pose.m_85849_();
        if (drew) {
            // Ending the batch here draws the coils in this stage rather than when the shared
            // buffer flushes later.
            buf.m_109912_(ModRenderTypes.ORGANIC_TENDRIL);
        }
    }

    private static void drawCoil(PoseStack pose, VertexConsumer fx, Entity e, float intensity, float partial) {
        Vec3 feet = e.m_20318_(partial);
        // The height and width floors keep coils on tiny entities visible; a mob 0.6 wide gives
        // coilR = 0.3 + 0.18 = 0.48.
        float h = Math.max(0.6F, e.m_20206_());
        float wd = Math.max(0.4F, e.m_20205_());
        double coilR = wd * 0.5 + 0.18;
        float t = e.f_19797_ + partial;
        // The pulse swings between 0.8 and 1.0, so intensity 0.5 at a peak gives alpha 127.
        float pulse = 0.9F + 0.1F * Mth.m_14031_(t * 0.3F);
        int a = (int) Mth.m_14036_(255F * intensity * pulse, 0F, 255F);
        if (a <= 0) {
            return;
        }
        int light = worldLight(e);

        for (int s = 0; s < STRANDS; s++) {
            // The three strands start 2π/3 apart and all drift at the same rate, so that spacing
            // holds over time.
            double phase = t * 0.07 + s * (2 * Math.PI / STRANDS); // slow drift around the entity
            Vec3[] pts = new Vec3[SEGMENTS + 1];
            for (int i = 0; i <= SEGMENTS; i++) {
                double f = i / (double) SEGMENTS;
                // Strands run from 8% to 96% of the entity height, leaving the feet and the top of
                // the head clear.
                double y = 0.08 * h + f * 0.88 * h;
                double ang = phase + f * TURNS * Math.PI * 2;
                // The radius goes from 0.8·coilR at both ends to 1.05·coilR mid-body, and the next
                // line adds a ±6% ripple.
                double rr = coilR * (0.8 + 0.25 * Math.sin(f * Math.PI)); // widest mid-body
                rr *= 1.0 + 0.06 * Math.sin(f * 9 - t * 0.2 + s);
                pts[i] = new Vec3(feet.f_82479_ + Math.cos(ang) * rr, feet.f_82480_ + y,
                        feet.f_82481_ + Math.sin(ang) * rr);
            }
            BeamRenderer.jitter(pts, t, s * 3.1, 0.03); // subtle, so the spiral still reads
            // Thick at the bottom, thinning toward the top.
            BeamRenderer.taperedPolyBeam(pose, fx, pts, 0.085F, 0.025F,
                    R, G, B, a, -t * 0.12F, light);
        }
    }

    private static int worldLight(Entity e) {
        Minecraft mc = Minecraft.m_91087_();
        int packed = LevelRenderer.m_109541_(mc.f_91073_, e.m_20183_());
        // The packed light holds block light in the low 16 bits and sky light in the high 16, each
        // shifted by 4; block light is raised to at least 6 so the coils never go fully dark.
        int block = (packed & 0xFFFF) >> 4;
        int sky = ((packed >> 16) & 0xFFFF) >> 4;
        return LightTexture.m_109885_(Math.max(block, 6), sky);
    }
}
