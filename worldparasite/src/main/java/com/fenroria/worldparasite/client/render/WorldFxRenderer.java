/*
 * Renders client-side parasite effects into the world once per frame, after translucent blocks.
 * onRender translates the pose by the negative camera position and draws spore wakes for nearby
 * spore entities. It then walks ClientWorldFx.list() and hands each entry to a drawing method
 * chosen by its kind. Every drawing method writes into one shared ORGANIC_TENDRIL vertex consumer
 * through BeamRenderer curves and reports whether it emitted anything. The batch call for that
 * render type runs only if at least one did. Colours are read from the low 24 bits as RGB, and
 * each shape is lit by lightAt sampled at one representative point.
 */
package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenroria.worldparasite.client.ClientWorldFx;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.entity.parasite.ParasiteSporeEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the parasite's world effects — expanding growth rings, tethers between
 * entities, bolts and bursts — plus spore trails, during the
 * {@link RenderLevelStageEvent.Stage#AFTER_TRANSLUCENT_BLOCKS} stage.
 */
@Mod.EventBusSubscriber(modid = "worldparasite", value = Dist.CLIENT)
public final class WorldFxRenderer {

    /**
     * Horizontal distance from the camera within which ring arcs are drawn; rings whose whole
     * circle lies farther than this are skipped.
     */
    private static final double VIEW = 96.0;
    /**
     * Upper bound passed along with the ring segment count.
     */
    private static final int RING_MAX_STEPS = 96;
    private static final float RING_BODY = 0.16f;     // main filament quad width (blocks)
    /**
     * A cilium is added at every fourth ring point whose segment was actually drawn.
     */
    private static final int RING_CILIA_EVERY = 4;
    /**
     * Floor for the block-light half of the packed light, so effects stay visible in darkness.
     */
    private static final int MIN_BLOCK_LIGHT = 6;

    private WorldFxRenderer() {}

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent ev) {
        // Other stages return at once, so the effects are drawn a single time per frame.
        if (ev.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        // Every helper reads mc.f_91073_ for entities, heights or light, so nothing may run
        // without it.
        if (mc.f_91073_ == null) return;
        float partial = ev.getPartialTick();
        Vec3 cam = ev.getCamera().m_90583_();
        PoseStack pose = ev.getPoseStack();
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        // One consumer is shared by all effects, so every shape uses the ORGANIC_TENDRIL render
        // type.
        VertexConsumer flesh = buf.m_6299_(ModRenderTypes.ORGANIC_TENDRIL);

        pose.m_85836_();
        // The helpers pass world-space positions; translating by the negative camera position
        // makes them camera-relative, and the call at the end of the method pairs with the one
        // above.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        // The |= form does not short-circuit, so every draw method still runs after drew becomes
        // true.
        boolean drew = drawSporeTrails(mc, pose, flesh, cam, partial);
        for (ClientWorldFx.Fx fx : ClientWorldFx.list()) {
            switch (fx.kind) {
                case ClientWorldFx.RING -> drew |= drawRing(mc, pose, flesh, cam, fx, partial);
                case ClientWorldFx.TETHER -> drew |= drawTether(mc, pose, flesh, fx, partial);
                case ClientWorldFx.BOLT -> drew |= drawBolt(mc, pose, flesh, fx, partial);
                case ClientWorldFx.BURST -> drew |= drawBurst(mc, pose, flesh, fx, partial);
                // Unknown kinds are ignored rather than failing.
                default -> { }
            }
        }

        pose.m_85849_();
        // The batch call is skipped when nothing was emitted this frame.
        if (drew) {
            buf.m_109912_(ModRenderTypes.ORGANIC_TENDRIL);
        }
    }

    private static int lightAt(Minecraft mc, Vec3 pos) {
        int packed = LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274446_(pos));
        // The low 16 bits shifted down by 4 give the block value and the high 16 bits give the sky
        // value. For example, a low field of 32 yields 2, which is raised to 6 before repacking.
        int block = (packed & 0xFFFF) >> 4;
        int sky = ((packed >> 16) & 0xFFFF) >> 4;
        return LightTexture.m_109885_(Math.max(block, MIN_BLOCK_LIGHT), sky);
    }

    // ---------------------------------------------------------------- rings

    private static boolean drawRing(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                    Vec3 cam, ClientWorldFx.Fx fx, float partial) {
        // Radius expands from 0 to p1; p2 is the expansion speed.
        float speed = Math.max(0.05f, fx.p2);
        // Example: p1 40, p2 0.5 and age 30 give r 15. Once age times speed passes p1, the radius
        // holds at p1. The 0.05 floor keeps a ring with tiny or negative p2 growing.
        double r = Math.min(fx.p1, (fx.age() + partial) * speed);
        // Rings under 0.8 blocks are not drawn yet.
        if (r < 0.8) return false;
        double dx = cam.f_82479_ - fx.x, dz = cam.f_82481_ - fx.z;
        double d = Math.sqrt(dx * dx + dz * dz);
        // Returns when the circle lies entirely beyond VIEW, or encloses the camera with more than
        // VIEW to spare.
        if (d - r > VIEW || r - d > VIEW) return false;
        // Half-angle of the arc lying within VIEW of the camera; degenerate
        // cases draw the full circle.
        double halfAng;
        // The full circle is drawn when the camera sits at the centre, where no direction exists,
        // or when the circle lies wholly within VIEW.
        if (d < 0.001 || d + VIEW <= r || r + d <= VIEW) {
            halfAng = Math.PI;
        } else {
            // The law of cosines gives the angle at the centre between the camera direction and a
            // rim point exactly VIEW away. Example: d 100 and r 50 give cos (10000 + 2500 - 9216)
            // / 10000 = 0.3284, so halfAng ≈ 1.236 rad.
            double cos = (d * d + r * r - VIEW * VIEW) / (2 * d * r);
            halfAng = cos <= -1 ? Math.PI : cos >= 1 ? 0 : Math.acos(cos);
        }
        if (halfAng <= 0.001) return false;                  // no visible arc
        // The arc is centred on the direction from the ring centre toward the camera.
        double baseAng = Math.atan2(dz, dx);
        // Enough segments that a chord is about 2.5 blocks at the current radius.
        int steps = (int) Mth.m_14008_(halfAng * 2 * r / 2.5, 10, RING_MAX_STEPS);
        float t = fx.age() + partial;
        // The rim factor falls from 1.0 at radius 0 to 0.7 at full radius, and Math.max keeps the
        // divisor at least 1. Example: r 15 and p1 40 give 0.8875, so alpha is 226 at intensity 1.
        float rim = 1.0f - 0.3f * (float) (r / Math.max(1, fx.p1));
        int alpha = (int) Mth.m_14036_(255f * fx.intensity() * rim, 0, 255);
        // Nearly transparent rings are skipped.
        if (alpha <= 4) return false;
        int cr = (fx.color >> 16) & 255, cg = (fx.color >> 8) & 255, cb = fx.color & 255;

        Vec3 prev = null;
        boolean drew = false;
        // The loop runs to steps inclusive, so steps + 1 points form steps segments from baseAng -
        // halfAng to baseAng + halfAng.
        for (int i = 0; i <= steps; i++) {
            double ang = baseAng - halfAng + (2 * halfAng) * i / steps;
            // Tumor filament wobble so the rim never reads as a manufactured ring.
            double rr = r + 0.35 * Math.sin(ang * 7.0 + t * 0.13 + fx.seed)
                    + 0.18 * Math.sin(ang * 13.0 - t * 0.09);
            double px = fx.x + Math.cos(ang) * rr;
            double pz = fx.z + Math.sin(ang) * rr;
            int bx = Mth.m_14107_(px), bz = Mth.m_14107_(pz);
            // Clearing prev breaks the strip, so the next usable point starts fresh instead of
            // joining across the gap.
            if (!mc.f_91073_.m_7232_(bx >> 4, bz >> 4)) { prev = null; continue; }
            // Skip unloaded columns and ground far above or below the camera
            // so the strip never stretches across the sky/void.
            double gy = mc.f_91073_.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz) + 0.2;
            if (Math.abs(gy - cam.f_82480_) > 56) { prev = null; continue; }
            Vec3 cur = new Vec3(px, gy, pz);
            // A height jump of 6 or more blocks draws no segment, but cur still becomes prev, so
            // the strip resumes at the new level.
            if (prev != null && Math.abs(prev.f_82480_ - cur.f_82480_) < 6) {
                Vec3 mid = cur.m_82520_(0, 0.5, 0);
                int light = lightAt(mc, mid);
                // The width varies between 0.45 and 1.15 times RING_BODY along the ring and over
                // time.
                float body = RING_BODY * (0.8f + 0.35f * (float) Math.sin(ang * 5.0 + t * 0.11));
                BeamRenderer.beamTapered(pose, flesh, prev, cur, body, body,
                        cr, cg, cb, alpha, -t * 0.15f + i, light);
                // Sparse outward bristles give it the cilia-fringed mycelial edge.
                if (i % RING_CILIA_EVERY == 0) {
                    drawCilium(pose, flesh, cur, ang, t, fx.seed + i, cr, cg, cb, alpha, light);
                }
                drew = true;
            }
            prev = cur;
        }
        return drew;
    }

    /** Tapered barb rising outward from a ring filament point. */
    private static void drawCilium(PoseStack pose, VertexConsumer flesh, Vec3 root, double ang,
                                   float t, double seed, int cr, int cg, int cb, int alpha, int light) {
        // Unit vector pointing away from the ring centre in the horizontal plane.
        Vec3 out = new Vec3(Math.cos(ang), 0, Math.sin(ang));
        // reach ranges from 0.4 to 1.4, and the tip sits 0.6 × reach outward and 1.3 × reach up.
        // With reach 1, that is 0.6 out and 1.3 up.
        double reach = 0.9 + 0.5 * Math.sin(t * 0.17 + seed * 3.1);
        // The control point is only 0.25 out but 0.7 to 1.1 up, so the barb rises before it leans
        // outward.
        Vec3 ctrl = root.m_82549_(out.m_82490_(0.25)).m_82520_(0, 0.9 + 0.2 * Math.sin(t * 0.13 + seed), 0);
        Vec3 tip = root.m_82549_(out.m_82490_(0.6 * reach)).m_82520_(0, 1.3 * reach, 0);
        Vec3[] pts = BeamRenderer.bezier(root, ctrl, tip, 6);
        BeamRenderer.undulate(pts, t, seed, 0.16, true);
        // The width arguments run 0.10 at the root to 0.02 at the tip.
        BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.10f, 0.02f, cr, cg, cb, alpha, -t * 0.12f, light);
    }

    // --------------------------------------------------------------- tethers

    private static boolean drawTether(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                      ClientWorldFx.Fx fx, float partial) {
        Entity a = mc.f_91073_.m_6815_(fx.entA);
        Entity b = mc.f_91073_.m_6815_(fx.entB);
        // A missing id, or an entity failing m_6084_, silently ends the tether for this frame.
        if (a == null || b == null || !a.m_6084_() || !b.m_6084_()) return false;
        float in = fx.intensity();
        if (in <= 0f) return false;

        Vec3 from = anchor(a, partial);
        Vec3 to = anchor(b, partial);
        // Taking world time modulo 100000 keeps the float small enough that the partial-tick
        // fraction is not lost to float rounding.
        float t = (mc.f_91073_.m_46467_() % 100000) + partial;
        double len = from.m_82554_(to);
        // Tethers shorter than 0.4 or longer than 64 blocks are not drawn.
        if (len < 0.4 || len > 64) return false;

        Vec3 mid = from.m_165921_(to, 0.5);
        Vec3 axis = to.m_82546_(from).m_82541_();
        // The cross product with up gives a sideways axis. A vertical tether makes it near zero,
        // hence the X fallback.
        Vec3 side = axis.m_82537_(new Vec3(0, 1, 0));
        side = side.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : side.m_82541_();
        // Example: len 10 sags between 0.16 and 1.6 blocks, and the control point also swings
        // sideways by up to 0.1 × len.
        double sag = 0.16 * len * (0.55 + 0.45 * Math.sin(t * 0.09 + fx.seed));
        Vec3 ctrl = mid.m_82520_(0, -sag, 0).m_82549_(side.m_82490_(0.10 * len * Math.sin(t * 0.06 + fx.seed * 2)));

        int cr = (fx.color >> 16) & 255, cg = (fx.color >> 8) & 255, cb = fx.color & 255;
        int alpha = (int) (255f * in);
        // Example: len 5 gives 0.225, and len 10 is capped at 0.35.
        double amp = Math.min(0.35, len * 0.045);
        int light = lightAt(mc, mid);

        // Primary tapered cable.
        Vec3[] trunk = BeamRenderer.bezier(from, ctrl, to, 20);
        BeamRenderer.undulate(trunk, t, fx.seed, amp, false);
        BeamRenderer.jitter(trunk, t, fx.seed, 0.015);
        BeamRenderer.taperedPolyBeam(pose, flesh, trunk, 0.115f, 0.045f,
                cr, cg, cb, alpha, -t * 0.12f, light);
        // Thin braid strand offset to one side.
        Vec3[] braid = BeamRenderer.bezier(from, ctrl.m_82549_(side.m_82490_(0.35)), to, 20);
        BeamRenderer.undulate(braid, t, fx.seed + 7.3, amp * 0.9, false);
        BeamRenderer.taperedPolyBeam(pose, flesh, braid, 0.055f, 0.02f,
                cr, cg, cb, alpha, -t * 0.10f, light);
        return true;
    }

    /** Just below eye height and slightly forward for players, mid-body for other entities. */
    private static Vec3 anchor(Entity e, float partial) {
        // Position interpolated by the partial tick, so anchors move smoothly between ticks.
        Vec3 base = e.m_20318_(partial);
        if (e instanceof Player p) {
            Vec3 look = p.m_20154_();
            // Eye height minus 0.35, pushed 0.35 along the look vector.
            return base.m_82520_(0, p.m_20192_() - 0.35, 0).m_82549_(look.m_82490_(0.35));
        }
        // Non-players anchor at 55% of m_20206_ above their position.
        return base.m_82520_(0, e.m_20206_() * 0.55, 0);
    }

    // ----------------------------------------------------------------- bolts

    private static boolean drawBolt(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                    ClientWorldFx.Fx fx, float partial) {
        // f falls from life / total toward 0 as life runs down. Example: life 5, total 10 and
        // partial 0.5 give 0.45, so alpha is 114.
        float f = Math.max(0, (fx.life - partial) / fx.total);
        if (f <= 0) return false;
        Vec3 from = new Vec3(fx.x, fx.y, fx.z);
        Vec3 to = new Vec3(fx.x2, fx.y2, fx.z2);
        float t = fx.age() + partial;
        double len = from.m_82554_(to);
        // Raising the midpoint by 6% of the length arcs the bolt upward; the wobble amplitude is
        // 3.5% of length, capped at 0.28.
        Vec3 ctrl = from.m_165921_(to, 0.5).m_82520_(0, 0.06 * len, 0);
        Vec3[] pts = BeamRenderer.bezier(from, ctrl, to, 12);
        BeamRenderer.undulate(pts, t * 2.4f, fx.seed, Math.min(0.28, len * 0.035), false);
        int cr = (fx.color >> 16) & 255, cg = (fx.color >> 8) & 255, cb = fx.color & 255;
        int light = lightAt(mc, from.m_165921_(to, 0.5));
        BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.14f, 0.025f,
                cr, cg, cb, (int) (255f * f), -t * 0.4f, light);
        return true;
    }

    // ---------------------------------------------------------------- bursts

    private static boolean drawBurst(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                     ClientWorldFx.Fx fx, float partial) {
        // ageFrac is capped at 1. fade falls linearly while grow eases out: at ageFrac 0.5, fade
        // is 0.5 and grow is 0.75.
        float ageFrac = Math.min(1f, (fx.age() + partial) / fx.total);
        float fade = 1f - ageFrac;
        if (fade <= 0) return false;
        Vec3 c = new Vec3(fx.x, fx.y, fx.z);
        float grow = 1f - (1f - ageFrac) * (1f - ageFrac);
        float t = fx.age() + partial;
        int cr = (fx.color >> 16) & 255, cg = (fx.color >> 8) & 255, cb = fx.color & 255;
        int alpha = (int) (255f * fade);
        int light = lightAt(mc, c);
        for (int k = 0; k < 9; k++) {
            // Consecutive spikes step about 2.4 rad in yaw, and the seed rotates the whole set.
            double yaw = ((fx.seed * 113.0 + k * 2.399963) % (Math.PI * 2));   // golden-angle spread
            // The double modulo maps into [0, 1) even for a negative seed, so pitch stays in
            // [-0.9, 0.9) rad.
            double pitch = -0.9 + 1.8 * (((fx.seed * 57.0 + k * 1.618) % 1.0 + 1.0) % 1.0);
            Vec3 dir = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch),
                    Math.sin(yaw) * Math.cos(pitch));
            // k % 3 scales each spike to 0.7, 0.85 or 1.0 of p1 × grow.
            double len = fx.p1 * grow * (0.7 + 0.3 * (k % 3) / 2.0);
            Vec3 end = c.m_82549_(dir.m_82490_(len));
            Vec3 perp = dir.m_82537_(new Vec3(0, 1, 0));
            perp = perp.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : perp.m_82541_();
            // The bend goes to alternate sides by k parity, offset by 30% of the spike length.
            Vec3 ctrl = c.m_82549_(dir.m_82490_(len * 0.5)).m_82549_(perp.m_82490_(len * 0.3 * (k % 2 == 0 ? 1 : -1)));
            Vec3[] pts = BeamRenderer.bezier(c, ctrl, end, 7);
            BeamRenderer.undulate(pts, t * 1.6f, fx.seed + k, len * 0.10, true);
            BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.085f, 0.012f,
                    cr, cg, cb, alpha, -t * 0.3f, light);
        }
        return true;
    }

    // ----------------------------------------------------------- spore trail

    /** Short curved wake behind each moving spore, tinted by its owner's faction. */
    private static boolean drawSporeTrails(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                           Vec3 cam, float partial) {
        boolean drew = false;
        // A zero-size box at the camera, grown by 64 for the entity query.
        AABB box = new AABB(cam, cam).m_82400_(64);
        for (ParasiteSporeEntity spore : mc.f_91073_.m_45976_(ParasiteSporeEntity.class, box)) {
            Vec3 vel = spore.m_20184_();
            // Near-stationary spores are skipped, which also avoids normalising a zero vector.
            if (vel.m_82556_() < 1.0e-4) continue;
            Vec3 head = spore.m_20318_(partial);
            // The tail sits 3.5 velocity steps behind the head.
            Vec3 tail = head.m_82546_(vel.m_82490_(3.5));
            // Only a ParasiteMob owner of faction AP gets the first colour; any other owner, or
            // none, gets the second.
            boolean ap = spore.m_19749_() instanceof ParasiteMob pm
                    && pm.getFaction() == ParasiteMobType.Faction.AP;
            int color = ap ? 0x82CDFF : 0xBE5CFF;
            float t = spore.f_19797_ + partial;
            Vec3 side = vel.m_82541_().m_82537_(new Vec3(0, 1, 0));
            side = side.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : side.m_82541_();
            Vec3 ctrl = tail.m_165921_(head, 0.5).m_82549_(side.m_82490_(0.15 * Math.sin(t * 0.5)));
            Vec3[] pts = BeamRenderer.bezier(tail, ctrl, head, 6);
            // Points run tail to head with widths 0.015 then 0.10, so the wake thickens toward the
            // spore; alpha is fixed at 235.
            BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.015f, 0.10f,
                    (color >> 16) & 255, (color >> 8) & 255, color & 255,
                    235, -t * 0.3f, lightAt(mc, head));
            drew = true;
        }
        return drew;
    }
}
