package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenroria.worldparasite.client.ClientWorldFx;
import com.fenroria.worldparasite.client.ClientWorldFx.Fx;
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
 * Draws the fx constructs <em>in the world</em> as tapered flesh beams (see
 * {@link BeamRenderer}). All fx and spore trails share one buffer flush per
 * frame.
 *
 * The ring is clipped against the draw radius and tessellated by arc length so
 * its silhouette stays a true circle; tethers sag and swirl instead of snapping
 * in a straight line.
 */
@Mod.EventBusSubscriber(modid = "worldparasite", value = Dist.CLIENT)
public final class WorldFxRenderer {

    private static final double VIEW = 96.0;
    /** Hard cap on ring segments. */
    private static final int RING_MAX_STEPS = 96;
    /** Base tube thickness of a ring segment. */
    private static final float RING_BODY = 0.16F;
    /** A cilium hangs off every Nth ring segment instead of every one. */
    private static final int RING_CILIA_EVERY = 4;
    /** Floor on block light level so world fx stay visible in the dark. */
    private static final int MIN_BLOCK_LIGHT = 6;
    private static final double PULSE_BODY = 7.0;

    private WorldFxRenderer() {}

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent ev) {
        // The event fires once per stage, so filtering to one stage draws each fx once per frame.
        if (ev.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float partial = ev.getPartialTick();
        Vec3 cam = ev.getCamera().m_90583_();
        PoseStack pose = ev.getPoseStack();
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        VertexConsumer flesh = buf.m_6299_(ModRenderTypes.ORGANIC_TENDRIL);

        pose.m_85836_();
        // After this shift the helpers can pass plain world coordinates.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        boolean drew = false;
        // Spore wakes draw independently of the fx list.
        drew |= drawSporeTrails(mc, pose, flesh, cam, partial);

        // Kinds 0 to 4 map to ring, tether, bolt, burst and pulse. Any other kind is skipped
        // silently.
        for (Fx fx : ClientWorldFx.list()) {
            switch (fx.kind) {
                case 0 -> drew |= drawRing(mc, pose, flesh, cam, fx, partial);
                case 1 -> drew |= drawTether(mc, pose, flesh, fx, partial);
                case 2 -> drew |= drawBolt(mc, pose, flesh, fx, partial);
                case 3 -> drew |= drawBurst(mc, pose, flesh, fx, partial);
                case 4 -> drew |= drawPulse(mc, pose, flesh, cam, fx, partial);
                default -> {}
            }
        }
        pose.m_85849_();
        // Ends the batch now so this geometry is drawn in this stage. The flush is skipped when
        // nothing was emitted.
        if (drew) buf.m_109912_(ModRenderTypes.ORGANIC_TENDRIL);
    }

    /** Packed light at a position, floored so world fx never render as black silhouettes. */
    private static int lightAt(Minecraft mc, Vec3 pos) {
        int packed = LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274446_(pos));
        // Block light sits in the low 16 bits and sky light in the high 16, each shifted left by
        // 4. For example, 0x00F000A0 decodes to sky 15 and block 10.
        int block = (packed & 0xFFFF) >> 4;
        int sky = ((packed >> 16) & 0xFFFF) >> 4;
        return LightTexture.m_109885_(Math.max(block, MIN_BLOCK_LIGHT), sky);
    }

    // -- Ring: true circle at the live radius, hugging the terrain ----------

    private static boolean drawRing(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                    Vec3 cam, Fx fx, float partial) {
        // The 0.05 floor keeps a ring with zero or negative p2 growing. The radius stops at p1.
        float speed = Math.max(0.05F, fx.p2);
        double r = Math.min(fx.p1, (fx.age() + partial) * speed);
        if (r < 0.8) return false;

        // Clip the arc to the part within VIEW of the camera (horizontally), so
        // segment density depends only on the visible arc length.
        double dx = cam.f_82479_ - fx.x, dz = cam.f_82481_ - fx.z;
        double d = Math.sqrt(dx * dx + dz * dz);
        // Either the ring lies wholly outside the view circle, or the view circle lies wholly
        // inside the ring.
        if (d - r > VIEW || r - d > VIEW) return false; // ring entirely out of view
        double halfAng;
        // With the camera at the centre, or the ring wholly inside the view circle, the whole
        // circle is drawn.
        if (d < 0.001 || d + VIEW <= r || r + d <= VIEW) {
            halfAng = Math.PI;
        } else {
            // By the law of cosines, this is the angle at the ring centre out to where the ring
            // meets the view circle. For d=100, r=50: cos=(10000+2500-9216)/10000≈0.33, so
            // halfAng≈1.24 rad.
            double cos = (d * d + r * r - VIEW * VIEW) / (2.0 * d * r);
            halfAng = cos <= -1 ? Math.PI : (cos >= 1 ? 0 : Math.acos(cos));
        }
        if (halfAng <= 1.0E-3) return false;
        // The visible arc is centred on the direction from the ring centre toward the camera.
        double baseAng = Math.atan2(dz, dx);
        // About one segment per 2.5 blocks of visible arc. A full ring of r=40 spans 251 blocks,
        // giving 100 steps, which the clamp cuts to 96.
        int steps = (int) Mth.m_14008_((halfAng * 2 * r) / 2.5, 10, RING_MAX_STEPS);

        float t = fx.age() + partial;
        // Alpha drops to 70% as the ring reaches its full radius p1.
        float rim = 1.0F - 0.3F * (float) (r / Math.max(1.0F, fx.p1));
        int alpha = (int) Mth.m_14036_(255.0F * fx.intensity() * rim, 0, 255);
        if (alpha <= 4) return false;
        int cr = fx.color >> 16 & 0xFF, cg = fx.color >> 8 & 0xFF, cb = fx.color & 0xFF;

        Vec3 prev = null;
        boolean drew = false;
        for (int i = 0; i <= steps; i++) {
            double ang = baseAng - halfAng + (2 * halfAng * i) / steps;
            // Radial wobble so the ring is not a flat, perfect circle.
            double rr = r + 0.35 * Math.sin(ang * 7.0 + t * 0.13 + fx.seed)
                    + 0.18 * Math.sin(ang * 13.0 - t * 0.09);
            double px = fx.x + Math.cos(ang) * rr;
            double pz = fx.z + Math.sin(ang) * rr;
            int bx = Mth.m_14107_(px), bz = Mth.m_14107_(pz);
            // An unloaded column breaks the chain, so no segment bridges the gap.
            if (!mc.f_91073_.m_7232_(bx >> 4, bz >> 4)) { prev = null; continue; }
            double gy = mc.f_91073_.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz) + 0.2;
            // Ground more than 56 blocks above or below the camera is left out and also breaks the
            // chain.
            if (Math.abs(gy - cam.f_82480_) > 56.0) { prev = null; continue; }
            Vec3 cur = new Vec3(px, gy, pz);
            // A height jump of 6 or more between samples, such as a cliff, is left as a gap rather
            // than drawn as a vertical wall.
            if (prev != null && Math.abs(prev.f_82480_ - cur.f_82480_) < 6.0) {
                int light = lightAt(mc, cur.m_82520_(0, 0.5, 0));
                float body = RING_BODY * (0.8F + 0.35F * (float) Math.sin(ang * 5.0 + t * 0.11));
                BeamRenderer.beamTapered(pose, flesh, prev, cur, body, body,
                        cr, cg, cb, alpha, -t * 0.15F + i, light);
                // A cilium on every RING_CILIA_EVERY-th segment.
                if (i % RING_CILIA_EVERY == 0)
                    drawCilium(pose, flesh, cur, ang, t, fx.seed + i, cr, cg, cb, alpha, light);
                drew = true;
            }
            prev = cur;
        }
        return drew;
    }

    /** A slim tapered cilium lashing up and out from the ring, pulsing its own reach. */
    private static void drawCilium(PoseStack pose, VertexConsumer flesh, Vec3 root, double ring,
                                   float t, double seed, int cr, int cg, int cb, int alpha, int light) {
        Vec3 out = new Vec3(Math.cos(ring), 0, Math.sin(ring));
        double reach = 0.9 + 0.5 * Math.sin(t * 0.17 + seed * 3.1);
        Vec3 ctrl = root.m_82549_(out.m_82490_(0.25)).m_82520_(0, 0.9 + 0.2 * Math.sin(t * 0.13 + seed), 0);
        Vec3 tip = root.m_82549_(out.m_82490_(0.6 * reach)).m_82520_(0, 1.3 * reach, 0);
        Vec3[] pts = BeamRenderer.bezier(root, ctrl, tip, 6);
        BeamRenderer.undulate(pts, t, seed, 0.16, true);
        BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.10F, 0.02F,
                cr, cg, cb, alpha, -t * 0.12F, light);
    }

    // -- Tether: living braid between bonded endpoints ----------------------

    private static boolean drawTether(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                      Fx fx, float partial) {
        Entity a = mc.f_91073_.m_6815_(fx.entA), b = mc.f_91073_.m_6815_(fx.entB);
        if (a == null || b == null || !a.m_6084_() || !b.m_6084_()) return false;
        float in = fx.intensity();
        if (in <= 0f) return false;
        Vec3 from = anchor(a, partial), to = anchor(b, partial);
        // World time is taken mod 100000 so the float phase keeps enough precision for smooth
        // motion.
        float t = (mc.f_91073_.m_46467_() % 100000L) + partial;
        double len = from.m_82554_(to);
        // Tethers shorter than 0.4 or longer than 64 blocks are not drawn.
        if (len < 0.4 || len > 64) return false;

        // Two strands braid around a shared sagging axis: droop plus a bit of
        // idle sway so the thread breathes.
        Vec3 mid = from.m_165921_(to, 0.5);
        Vec3 axis = to.m_82546_(from).m_82541_();
        Vec3 side = axis.m_82537_(new Vec3(0, 1, 0));
        // When the tether is vertical, the cross product with up is near zero, so the x axis is
        // used as the side.
        side = side.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : side.m_82541_();
        // Sag is 16% of the length, breathing between 10% and 100% of that.
        double sag = 0.16 * len * (0.55 + 0.45 * Math.sin(t * 0.09 + fx.seed));
        Vec3 ctrl = mid.m_82520_(0, -sag, 0)
                .m_82549_(side.m_82490_(0.1 * len * Math.sin(t * 0.06 + fx.seed * 2)));

        int cr = fx.color >> 16 & 0xFF, cg = fx.color >> 8 & 0xFF, cb = fx.color & 0xFF;
        int alpha = (int) (255 * in);
        double amp = Math.min(0.35, len * 0.045);
        int light = lightAt(mc, mid);

        Vec3[] trunk = BeamRenderer.bezier(from, ctrl, to, 20);
        BeamRenderer.undulate(trunk, t, fx.seed, amp, false);
        BeamRenderer.jitter(trunk, t, fx.seed, 0.015);
        BeamRenderer.taperedPolyBeam(pose, flesh, trunk, 0.115F, 0.045F, cr, cg, cb, alpha, -t * 0.12F, light);

        Vec3[] braid = BeamRenderer.bezier(from, ctrl.m_82549_(side.m_82490_(0.35)), to, 20);
        BeamRenderer.undulate(braid, t, fx.seed + 7.3, amp * 0.9, false);
        BeamRenderer.taperedPolyBeam(pose, flesh, braid, 0.055F, 0.02F, cr, cg, cb, alpha, -t * 0.1F, light);
        return true;
    }

    /** Entity mid-body; for players, a point in front of the chest. */
    private static Vec3 anchor(Entity e, float partial) {
        Vec3 base = e.m_20318_(partial);
        if (e instanceof Player p) {
            // Reach for the hands: a little in front of the chest and down from
            // the eyes, interpolated by the partial tick.
            Vec3 look = p.m_20154_();
            return base.m_82520_(0, p.m_20192_() - 0.35, 0).m_82549_(look.m_82490_(0.35));
        }
        return base.m_82520_(0, e.m_20206_() * 0.55, 0);
    }

    // -- Bolts: a flesh-beam thrown from caster toward target ---------------

    private static boolean drawBolt(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                    Fx fx, float partial) {
        // Fraction of life remaining, used directly as the alpha scale.
        float life = Math.max(0.0F, (fx.life - partial) / fx.total);
        if (life <= 0f) return false;
        Vec3 from = new Vec3(fx.x, fx.y, fx.z), to = new Vec3(fx.x2, fx.y2, fx.z2);
        float t = fx.age() + partial;
        double len = from.m_82554_(to);
        Vec3 ctrl = from.m_165921_(to, 0.5).m_82520_(0, 0.06 * len, 0); // faint lob
        Vec3[] pts = BeamRenderer.bezier(from, ctrl, to, 12);
        BeamRenderer.undulate(pts, t * 2.4F, fx.seed, Math.min(0.28, len * 0.035), false);
        int cr = fx.color >> 16 & 0xFF, cg = fx.color >> 8 & 0xFF, cb = fx.color & 0xFF;
        int light = lightAt(mc, from.m_165921_(to, 0.5));
        BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.14F, 0.025F,
                cr, cg, cb, (int) (255 * life), -t * 0.4F, light);
        return true;
    }

    /**
     * A pulse travelling along an arched thread: only a short window of samples
     * behind the head is drawn, not the whole line.
     */
    private static boolean drawPulse(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                     Vec3 cam, Fx fx, float partial) {
        float in = fx.intensity();
        if (in <= 0f) return false;
        Vec3 from = new Vec3(fx.x, fx.y, fx.z), to = new Vec3(fx.x2, fx.y2, fx.z2);
        double len = from.m_82554_(to);
        if (len < 1.0) return false;
        Vec3 ctrl = new Vec3((from.f_82479_ + to.f_82479_) * 0.5,
                Math.max(from.f_82480_, to.f_82480_) + Math.min(12.0, 4.0 + len * 0.06),
                (from.f_82481_ + to.f_82481_) * 0.5);
        // The head reaches the end of the thread after 75% of the lifetime.
        float head = Math.min(1.0F, (fx.age() + partial) / (fx.total * 0.75F));
        // The window is PULSE_BODY blocks expressed in curve parameter, capped at 0.45. For len=35
        // it is 0.2.
        double window = Math.min(0.45, (PULSE_BODY) / len);
        double tail = Math.max(0.0, head - window);
        Vec3 headPos = qbez(from, ctrl, to, head);
        // 14400 is 120 squared, so pulses whose head is more than 120 blocks away are skipped.
        if (headPos.m_82557_(cam) > 14400.0) return false; // too far away: cull

        int steps = 8;
        Vec3[] pts = new Vec3[steps + 1];
        for (int i = 0; i <= steps; i++)
            pts[i] = qbez(from, ctrl, to, head - (head - tail) * i / steps);
        float t = fx.age() + partial;
        BeamRenderer.undulate(pts, t * 1.8F, fx.seed, 0.12, true);
        int cr = fx.color >> 16 & 0xFF, cg = fx.color >> 8 & 0xFF, cb = fx.color & 0xFF;
        BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.085F, 0.012F,
                cr, cg, cb, (int) (255 * in), -t * 0.5F, lightAt(mc, headPos));
        return true;
    }

    /** Quadratic Bézier point. */
    private static Vec3 qbez(Vec3 start, Vec3 control, Vec3 end, double t) {
        // At t=0.5 this gives 0.25·start + 0.5·control + 0.25·end.
        double u = 1 - t;
        return new Vec3(u * u * start.f_82479_ + 2 * u * t * control.f_82479_ + t * t * end.f_82479_,
                u * u * start.f_82480_ + 2 * u * t * control.f_82480_ + t * t * end.f_82480_,
                u * u * start.f_82481_ + 2 * u * t * control.f_82481_ + t * t * end.f_82481_);
    }

    // -- Burst: thin flesh rays radiating from the centre -------------------

    private static boolean drawBurst(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                     Fx fx, float partial) {
        float ageFrac = Math.min(1.0F, (fx.age() + partial) / fx.total);
        float fade = 1.0F - ageFrac;
        if (fade <= 0f) return false;
        Vec3 center = new Vec3(fx.x, fx.y, fx.z);
        // At ageFrac 0.5, grow is already 0.75. Rays shoot out fast, then slow.
        float grow = 1.0F - (1.0F - ageFrac) * (1.0F - ageFrac); // ease-out
        float t = fx.age() + partial;
        int cr = fx.color >> 16 & 0xFF, cg = fx.color >> 8 & 0xFF, cb = fx.color & 0xFF;
        int alpha = (int) (255 * fade);
        int light = lightAt(mc, center);
        for (int k = 0; k < 9; k++) {
            // Stepping by about 2.4 rad, the golden angle, spreads the 9 yaws without clustering.
            // A negative seed gives negative yaws, which cos and sin handle fine.
            double yaw = ((fx.seed * 113.0 + k * 2.399963) % (Math.PI * 2));
            // The double mod wraps negative values into [0, 1), so pitch stays within [-0.9, 0.9)
            // rad.
            double pitch = -0.9 + 1.8 * (((fx.seed * 57.0 + k * 1.618) % 1 + 1) % 1);
            Vec3 dir = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch),
                    Math.sin(yaw) * Math.cos(pitch));
            // Length factors cycle 0.7, 0.85, 1.0 with k.
            double len = fx.p1 * grow * (0.7 + 0.3 * ((k % 3) / 2.0));
            Vec3 end = center.m_82549_(dir.m_82490_(len));
            Vec3 perp = dir.m_82537_(new Vec3(0, 1, 0));
            perp = perp.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : perp.m_82541_();
            // Even and odd rays bow to opposite sides.
            Vec3 ctrl = center.m_82549_(dir.m_82490_(len * 0.5))
                    .m_82549_(perp.m_82490_(len * 0.3 * (k % 2 == 0 ? 1 : -1)));
            Vec3[] pts = BeamRenderer.bezier(center, ctrl, end, 7);
            BeamRenderer.undulate(pts, t * 1.6F, fx.seed + k, len * 0.10, true);
            BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.085F, 0.012F,
                    cr, cg, cb, alpha, -t * 0.3F, light);
        }
        return true;
    }

    // -- Spore wake: fading bright trail behind each flying spore -----------

    private static boolean drawSporeTrails(Minecraft mc, PoseStack pose, VertexConsumer flesh,
                                           Vec3 cam, float partial) {
        boolean drew = false;
        // Only spores within 64 blocks of the camera on each axis get a trail.
        AABB box = new AABB(cam, cam).m_82400_(64.0);
        for (ParasiteSporeEntity spore : mc.f_91073_.m_45976_(ParasiteSporeEntity.class, box)) {
            Vec3 vel = spore.m_20184_();
            // A spore at rest has no direction to trail along.
            if (vel.m_82556_() < 1.0E-4) continue;
            Vec3 head = spore.m_20318_(partial);
            // The trail extends backwards along the spore's velocity.
            Vec3 tail = head.m_82546_(vel.m_82490_(3.5));
            // Tapers from a thin tail to a wide, bright head.
            boolean ap = spore.m_19749_() instanceof ParasiteMob pm
                    && pm.getFaction() == ParasiteMobType.Faction.AP;
            int color = ap ? 0x82CDFF : 0xBE5CFF; // azure for AP spores, violet otherwise
            float t = spore.f_19797_ + partial;
            Vec3 side = vel.m_82541_().m_82537_(new Vec3(0, 1, 0));
            side = side.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : side.m_82541_();
            Vec3 trailCtrl = tail.m_165921_(head, 0.5).m_82549_(side.m_82490_(0.15 * Math.sin(t * 0.5)));
            Vec3[] pts = BeamRenderer.bezier(tail, trailCtrl, head, 6);
            BeamRenderer.taperedPolyBeam(pose, flesh, pts, 0.015F, 0.10F,
                    color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, 235, -t * 0.3F,
                    lightAt(mc, head));
            drew = true;
        }
        return drew;
    }
}
