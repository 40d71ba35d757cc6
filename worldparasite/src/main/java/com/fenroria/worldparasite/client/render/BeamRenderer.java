package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Generic tube/cable renderer shared by the beam effects. Each segment is drawn as two
 * orthogonal quads (a cross section), with V-scroll for a flowing texture.
 */
public final class BeamRenderer {

    private BeamRenderer() {
    }

    /**
     * Draw a beam from {@code from} to {@code to} as a cross of two quads.
     *
     * @param vScroll texture V offset (animation phase)
     */
    public static void beam(PoseStack pose, VertexConsumer vc, Vec3 from, Vec3 to, float radius,
                            int r, int g, int b, int alpha, float vScroll, int light) {
        beamTapered(pose, vc, from, to, radius, radius, r, g, b, alpha, vScroll, light);
    }

    /** A uniform-radius {@link #taperedPolyBeam}. */
    public static void polyBeam(PoseStack pose, VertexConsumer vc, Vec3[] pts, float radius,
                                int r, int g, int b, int alpha, float vScroll, int light) {
        taperedPolyBeam(pose, vc, pts, radius, radius, r, g, b, alpha, vScroll, light);
    }

    /**
     * A beam whose radius varies along it ({@code r0} at {@code from} to {@code r1} at
     * {@code to}). A uniform {@code r0==r1} call is identical to {@link #beam}.
     */
    public static void beamTapered(PoseStack pose, VertexConsumer vc, Vec3 from, Vec3 to,
                                    float r0, float r1,
                                    int r, int g, int b, int alpha, float vScroll, int light) {
        Vec3 axis = to.m_82546_(from);
        double len = axis.m_82553_();
        // Near-zero-length segments are skipped: normalizing their axis would divide by almost
        // zero.
        if (len < 1.0E-4) {
            return;
        }
        Vec3 d = axis.m_82490_(1.0 / len);
        // The reference must not be parallel to the axis or the cross product collapses to zero; a
        // near-vertical axis uses X instead of Y.
        Vec3 ref = Math.abs(d.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // u and v are unit vectors perpendicular to the axis and to each other; together they span
        // the cross section.
        Vec3 u = d.m_82537_(ref).m_82541_();
        Vec3 v = d.m_82537_(u).m_82541_();

        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f nm = pose.m_85850_().m_252943_();
        // V spans the segment's length in blocks, so the texture repeats once per block: a 3-block
        // beam covers V from vScroll to vScroll + 3.
        float vEnd = (float) len;
        // Each plane's normal is the other cross axis, the direction that plane faces.
        plane(vc, m, nm, from, to, u.m_82490_(r0), u.m_82490_(r1), v, r, g, b, alpha, vEnd, vScroll, light);
        plane(vc, m, nm, from, to, v.m_82490_(r0), v.m_82490_(r1), u, r, g, b, alpha, vEnd, vScroll, light);
    }

    /**
     * A tapered poly-segment beam: {@link #beamTapered} repeated along a point list whose
     * V coordinate scrolls continuously across the whole chain, with the radius
     * interpolated from {@code r0} at the first point to {@code r1} at the last.
     */
    public static void taperedPolyBeam(PoseStack pose, VertexConsumer vc, Vec3[] pts,
                                        float r0, float r1,
                                        int r, int g, int b, int alpha, float vScroll, int light) {
        // Fewer than two points draws nothing (n <= 0). v advances by each segment's length so the
        // texture runs on without a seam between segments.
        float v = vScroll;
        int n = pts.length - 1;
        for (int i = 0; i < n; i++) {
            // Radius is linear in point index, not distance: with 4 points, segment 1 runs from r0
            // + (r1-r0)/3 to r0 + 2(r1-r0)/3.
            float f0 = (float) i / n;
            float f1 = (float) (i + 1) / n;
            beamTapered(pose, vc, pts[i], pts[i + 1],
                    r0 + (r1 - r0) * f0, r0 + (r1 - r0) * f1,
                    r, g, b, alpha, v, light);
            v += (float) pts[i].m_82554_(pts[i + 1]);
        }
    }

    /**
     * Evaluate the quadratic bezier {@code start → control → end} into {@code segments+1}
     * points.
     */
    public static Vec3[] bezier(Vec3 start, Vec3 control, Vec3 end, int segments) {
        // Example: segments = 4 gives 5 points at t = 0, 0.25, 0.5, 0.75, 1; at t = 0.5 the point
        // is 0.25*start + 0.5*control + 0.25*end. The first and last points equal start and end.
        Vec3[] pts = new Vec3[segments + 1];
        for (int i = 0; i <= segments; i++) {
            double t = i / (double) segments;
            double u = 1.0 - t;
            pts[i] = new Vec3(
                    u * u * start.f_82479_ + 2 * u * t * control.f_82479_ + t * t * end.f_82479_,
                    u * u * start.f_82480_ + 2 * u * t * control.f_82480_ + t * t * end.f_82480_,
                    u * u * start.f_82481_ + 2 * u * t * control.f_82481_ + t * t * end.f_82481_);
        }
        return pts;
    }

    /**
     * Organic writhe: sum-of-sines in two perpendicular planes along the chord (so it
     * wriggles in 3-D), animated by {@code t}. {@code seed} decorrelates individual
     * chains; {@code amp} is the peak lateral swing in blocks. By default the swing
     * tapers to zero at both ends; {@code tipFree} instead grows it toward the end, so
     * the tip moves while the base stays anchored.
     */
    public static void undulate(Vec3[] pts, float t, double seed, double amp, boolean tipFree) {
        // Modifies pts in place. Chains shorter than three points have no interior point to move.
        if (pts.length < 3) {
            return;
        }
        Vec3 chord = pts[pts.length - 1].m_82546_(pts[0]);
        // A zero-length chord (closed or collapsed chain) falls back to vertical so the side axes
        // can still be built.
        if (chord.m_82556_() < 1.0E-6) {
            chord = new Vec3(0, 1, 0);
        }
        Vec3 d = chord.m_82541_();
        Vec3 ref = Math.abs(d.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = d.m_82537_(ref).m_82541_();
        Vec3 v = d.m_82537_(u).m_82541_();
        int last = tipFree ? pts.length - 1 : pts.length - 2;  // the base never moves; the tip only when tipFree
        for (int i = 1; i <= last; i++) {
            // At the midpoint f = 0.5 the bell gives 1 and the tipFree curve about 0.41; at f = 1
            // they give 0 and 1.
            double f = i / (double) (pts.length - 1);
            // tipFree: grows toward the tip; otherwise a sine bell, still at both ends.
            double env = tipFree ? Math.pow(f, 1.3) : Math.sin(Math.PI * f);
            // Two sines of different frequency per plane give irregular wriggling; the
            // planes use different frequencies so the motion also rotates around the axis.
            double wU = Math.sin(f * 5.2 - t * 0.14 + seed)
                    + 0.45 * Math.sin(f * 9.7 - t * 0.23 + seed * 1.7);
            double wV = Math.cos(f * 4.1 - t * 0.11 + seed * 2.3)
                    + 0.45 * Math.sin(f * 8.3 - t * 0.19 + seed);
            // The v swing is scaled by 0.6, so motion is flatter along v than along u.
            pts[i] = pts[i]
                    .m_82549_(u.m_82490_(wU * amp * env))
                    .m_82549_(v.m_82490_(wV * amp * env * 0.6));
        }
    }

    /**
     * Small living jitter on the interior points of a chain. Endpoints stay pinned; the
     * swing is largest mid-chain.
     */
    public static void jitter(Vec3[] pts, float t, double seed, double amp) {
        // Modifies pts in place; endpoints are skipped, and chains under three points are left as
        // they are.
        for (int i = 1; i < pts.length - 1; i++) {
            // With 5 points the envelope at i = 1, 2, 3 is about 0.71, 1, 0.71.
            double env = Math.sin(Math.PI * i / (pts.length - 1));
            double a = amp * env;
            double ph = seed + i * 2.3;
            pts[i] = pts[i].m_82520_(
                    (Math.sin(t * 0.5 + ph) + 0.6 * Math.sin(t * 1.1 + ph * 2.1)) * a,
                    (Math.cos(t * 0.6 + ph * 1.3) + 0.5 * Math.sin(t * 1.3 + ph)) * a * 0.8,
                    (Math.cos(t * 0.45 + ph) + 0.6 * Math.cos(t * 0.9 + ph * 1.7)) * a);
        }
    }

    /**
     * Emits one quad per call: the minus-offset edge gets U = 0, the plus-offset edge U = 1.
     * Separate offsets at each end produce the taper.
     */
    private static void plane(VertexConsumer vc, Matrix4f m, Matrix3f nm, Vec3 from, Vec3 to,
                              Vec3 off0, Vec3 off1, Vec3 normalSeed,
                              int r, int g, int b, int a, float vEnd, float vScroll, int light) {
        vertex(vc, m, nm, from.m_82546_(off0), r, g, b, a, 0f, vScroll, light, normalSeed);
        vertex(vc, m, nm, to.m_82546_(off1), r, g, b, a, 0f, vScroll + vEnd, light, normalSeed);
        vertex(vc, m, nm, to.m_82549_(off1), r, g, b, a, 1f, vScroll + vEnd, light, normalSeed);
        vertex(vc, m, nm, from.m_82549_(off0), r, g, b, a, 1f, vScroll, light, normalSeed);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f nm, Vec3 p,
                               int r, int g, int b, int a, float u, float v,
                               int light, Vec3 n) {
        // Elements are written as position, colour, UV, overlay, light, normal; any render type
        // fed by this must take them in that order.
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(nm, (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_)
                .m_5752_();
    }
}
