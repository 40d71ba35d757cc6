package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenroria.worldparasite.client.ClientCorruptionCreep;
import com.fenroria.worldparasite.config.ParasiteClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws the flesh front over just-converted blocks. See {@link ClientCorruptionCreep}.
 *
 * <p>Geometry is plain quads lifted a hair off each face; the creep sweeps each face
 * away from the face the corruption entered through.
 */
public final class CorruptionCreepRenderer {

    private static final int WP_COLOR = 0xC77BFF;
    private static final int AP_COLOR = 0x9FDBFF;
    /** Finger columns a swept face is split into when near. */
    private static final int COLUMNS = 5;
    /** Fraction of the life spent sweeping; the instance fades over the rest. */
    private static final float SWEEP = 0.82f;
    /**
     * Pushes each quad just outside the block surface so it does not compete with the block face
     * for depth.
     */
    private static final float LIFT = 0.014f;
    /** Floor for the block light used on creep faces. */
    private static final int MIN_BLOCK_LIGHT = 6;

    /** Distance beyond which faces are drawn as a single column; compared squared. */
    private static final double LOD_FAR = 26;

    private CorruptionCreepRenderer() {}

    /** @return true if anything was emitted. */
    public static boolean draw(Minecraft mc, PoseStack pose, VertexConsumer sheet,
                               Vec3 cam, float partial) {
        if (!ParasiteClientConfig.spreadFx() || ClientCorruptionCreep.isEmpty()) return false;

        // Compared squared against the squared distance to the block centre; the default 48 gives
        // 2304.
        double range = ParasiteClientConfig.spreadFxRange();
        double rangeSq = range * range;
        boolean drew = false;
        for (ClientCorruptionCreep.Creep c : ClientCorruptionCreep.list()) {
            double dx = cam.f_82479_ - (c.x + 0.5), dy = cam.f_82480_ - (c.y + 0.5), dz = cam.f_82481_ - (c.z + 0.5);
            double dSq = dx * dx + dy * dy + dz * dz;
            if (dSq > rangeSq) continue;
            drew |= drawOne(mc, pose, sheet, c, partial, dSq);
        }
        return drew;
    }

    private static boolean drawOne(Minecraft mc, PoseStack pose, VertexConsumer sheet,
                                   ClientCorruptionCreep.Creep c, float partial, double distSq) {
        // g splits at SWEEP: the wall travels while g is in 0..0.82, then alpha falls as 1 - h²
        // with h running 0..1. Example: g = 0.91 gives h = 0.5 and alpha 191. Near the end alpha
        // is 4 or less and nothing is drawn.
        float g = c.progress(partial);
        float sweep = Math.min(1f, g / SWEEP);
        float handover = Math.max(0f, (g - SWEEP) / (1f - SWEEP));
        int alpha = (int) (255 * (1f - handover * handover));
        if (alpha <= 4) return false;

        // The 3-bit field can hold 6 or 7, and those fall back to DOWN. s points away from the
        // entry face.
        Direction from = c.from < 6 ? Direction.m_122376_(c.from) : Direction.DOWN;
        Vec3 s = new Vec3(-from.m_122429_(), -from.m_122430_(), -from.m_122431_());
        // This is -0.5 at the entry face and +0.5 at the opposite face, so front + 0.5 equals
        // sweep.
        double front = -0.5 + sweep; // sweep direction position of the advancing wall

        int color = c.ap ? AP_COLOR : WP_COLOR;
        int cr = (color >> 16) & 0xFF, cg = (color >> 8) & 0xFF, cb = color & 0xFF;
        Vec3 centre = new Vec3(c.x + 0.5, c.y + 0.5, c.z + 0.5);
        // Light is read from the neighbour across an exposed face, preferring up, not from inside
        // the converted block.
        int light = lightAt(mc, centre.m_82549_(openNormal(c.faces)));
        // Wrapping game time keeps the float small enough to still carry the partial tick; the
        // drift jumps once per wrap.
        float t = (mc.f_91073_.m_46467_() % 100_000L) + partial;

        // Far away: a single column per face.
        int columns = distSq > LOD_FAR * LOD_FAR ? 1 : COLUMNS;

        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f nm = pose.m_85850_().m_252943_();
        boolean drew = false;
        for (Direction d : Direction.values()) {
            // Face bits use the same index as openNormal.
            if ((c.faces & (1 << d.m_122411_())) == 0) continue;
            drew |= drawFace(sheet, m, nm, centre, d, s, front, sweep, columns,
                    c.seed, t, cr, cg, cb, alpha, light);
        }
        return drew;
    }

    private static boolean drawFace(VertexConsumer vc, Matrix4f m, Matrix3f nm, Vec3 centre,
                                    Direction d, Vec3 s, double front, float sweep,
                                    int columns, float seed, float t, int cr, int cg, int cb,
                                    int alpha, int light) {
        Vec3 n = new Vec3(d.m_122429_(), d.m_122430_(), d.m_122431_());
        // This is +1 on the face opposite the entry, -1 on the entry face and 0 on the four sides.
        double align = n.m_82526_(s); // how the arrival axis meets this face
        Vec3 faceCentre = centre.m_82549_(n.m_82490_(0.5 + LIFT));
        // The reference axis is never parallel to n, so both cross products give a valid tangent
        // basis.
        Vec3 ref = Math.abs(n.f_82480_) > 0.5 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 u = n.m_82537_(ref).m_82541_();
        Vec3 v = n.m_82537_(u).m_82541_();

        // Face the sweep heads toward: a patch grows out from its centre late in the sweep.
        if (align > 0.5) {
            // The patch starts at sweep 0.55 and fills the face at 1. Example: sweep 0.775 gives f
            // = 0.5, a centred half-size square with UV 0.25..0.75.
            double f = Mth.m_14036_((sweep - 0.55f) / 0.45f, 0f, 1f);
            if (f <= 0.001) return false;
            double half = 0.5 * f;
            quad(vc, m, nm, faceCentre.m_82549_(u.m_82490_(-half)).m_82549_(v.m_82490_(-half)),
                    u.m_82490_(2 * half), v.m_82490_(2 * half), n,
                    (float) (0.5 - half), (float) (0.5 - half), (float) (0.5 + half), (float) (0.5 + half),
                    cr, cg, cb, alpha, light);
            return true;
        }
        // Entry face: covered whole from the start.
        if (align < -0.5) {
            quad(vc, m, nm, faceCentre.m_82549_(u.m_82490_(-0.5)).m_82549_(v.m_82490_(-0.5)), u, v, n,
                    0, 0, 1, 1, cr, cg, cb, alpha, light);
            return true;
        }
        // On a side face exactly one tangent lies along s, and that one becomes the sweep axis.
        boolean uAlong = Math.abs(u.m_82526_(s)) > 0.5;
        Vec3 along = uAlong ? u : v, wide = uAlong ? v : u;
        if (along.m_82526_(s) < 0) { // orient so 0→1 runs with the sweep
            along = along.m_82490_(-1);
            wide = n.m_82537_(along).m_82541_();
        }
        Vec3 origin = faceCentre.m_82549_(along.m_82490_(-0.5)).m_82549_(wide.m_82490_(-0.5));
        boolean drew = false;
        double colW = 1.0 / columns;
        for (int k = 0; k < columns; k++) {
            // One full-width column when far away. Near, per-column offsets plus a slow
            // drift push the fingers out and pull them back.
            double bias = columns == 1 ? 0.0 :
                    0.13 * Math.sin(seed * 5.7 + k * 2.39) + 0.05 * Math.sin(t * 0.11 + k * 1.7);
            // Reach is sweep plus the column's bias, clamped to 0..1. With sweep 0.5 and bias 0.1
            // a column covers 0.6 of the face. A negative bias can leave a column short even at
            // full sweep.
            double reach = Mth.m_14008_(front + 0.5 + bias, 0.0, 1.0);
            if (reach <= 0.002) continue;
            Vec3 corner = origin.m_82549_(wide.m_82490_(k * colW));
            // UV u runs 0..reach along the sweep, and v spans this column's slice.
            quad(vc, m, nm, corner, along.m_82490_(reach), wide.m_82490_(colW), n,
                    0, (float) (k * colW), (float) reach, (float) ((k + 1) * colW),
                    cr, cg, cb, alpha, light);
            drew = true;
        }
        return drew;
    }

    /** Emits the quad corner, corner+e1, corner+e1+e2, corner+e2 with the given UV range. */
    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f nm, Vec3 corner,
                             Vec3 e1, Vec3 e2, Vec3 normal,
                             float u0, float v0, float u1, float v1,
                             int cr, int cg, int cb, int alpha, int light) {
        // p1 takes u1 and p3 takes v1, so u follows e1 and v follows e2.
        Vec3 p0 = corner;
        Vec3 p1 = corner.m_82549_(e1);
        Vec3 p2 = corner.m_82549_(e1).m_82549_(e2);
        Vec3 p3 = corner.m_82549_(e2);
        vertex(vc, m, nm, p0, cr, cg, cb, alpha, u0, v0, light, normal);
        vertex(vc, m, nm, p1, cr, cg, cb, alpha, u1, v0, light, normal);
        vertex(vc, m, nm, p2, cr, cg, cb, alpha, u1, v1, light, normal);
        vertex(vc, m, nm, p3, cr, cg, cb, alpha, u0, v1, light, normal);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f nm, Vec3 p,
                               int r, int g, int b, int a, float u, float v, int light, Vec3 normal) {
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(nm, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
    }

    /** Normal used to sample light: up if that face is set, else the first set face. */
    private static Vec3 openNormal(int faces) {
        if ((faces & (1 << Direction.UP.m_122411_())) != 0) return new Vec3(0, 1, 0);
        for (Direction d : Direction.values())
            if ((faces & (1 << d.m_122411_())) != 0)
                return new Vec3(d.m_122429_(), d.m_122430_(), d.m_122431_());
        // Reached only when no face bit is set; drawOne then emits nothing for this instance.
        return new Vec3(0, 1, 0);
    }

    /**
     * Samples block and sky light at the given position and repacks them, with the block
     * channel floored at {@link #MIN_BLOCK_LIGHT}.
     */
    private static int lightAt(Minecraft mc, Vec3 pos) {
        int packed = LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274446_(pos));
        // Packed light holds block light in the low 16 bits and sky light in the high 16, each
        // shifted left by 4.
        int block = (packed & 0xFFFF) >> 4;
        int sky = ((packed >> 16) & 0xFFFF) >> 4;
        return LightTexture.m_109885_(Math.max(block, MIN_BLOCK_LIGHT), sky);
    }
}
