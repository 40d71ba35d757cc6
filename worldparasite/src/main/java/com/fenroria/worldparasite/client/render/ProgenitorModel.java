/*
 * Builds and animates a large model made of a chest body, a central head, two side heads, a core
 * and four legs of two segments each. Every part hangs off body, so the sway set on body carries
 * them all. Each lower leg segment is a child of its upper one, so it bends relative to it. The
 * constructor fetches parts by the names used in createBodyLayer. The animation keeps the layout's
 * rest angles as base values and adds motion driven by age and limb swing.
 */
package com.fenroria.worldparasite.client.render;

import com.fenroria.worldparasite.entity.parasite.ParasiteMob;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Progenitor: a massive body with three heads, a pulsing core and four two-segment
 * tentacle legs (see also {@link ProgenitorRaysLayer}).
 */
public class ProgenitorModel extends HierarchicalModel<ParasiteMob> {

    /** Core position in model units. */
    public static final float CORE_X = 0.0f;
    /**
     * The core part's pose is derived from these constants: (0, -26 + 14, -22 + 10) = (0, -12,
     * -12). That offset is relative to body, whose own pivot sits at y -14.
     */
    public static final float CORE_Y = -26.0f;
    public static final float CORE_Z = -22.0f;

    private final ModelPart root;
    private final ModelPart body, core, headC, headL, headR;
    private final ModelPart[] tentUpper = new ModelPart[4];
    /**
     * Each tentLower[i] is the child of tentUpper[i], fetched by the upper part's name plus
     * "_low".
     */
    private final ModelPart[] tentLower = new ModelPart[4];

    public ProgenitorModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.core = body.m_171324_("core");
        this.headC = body.m_171324_("head_c");
        this.headL = body.m_171324_("head_l");
        this.headR = body.m_171324_("head_r");
        for (int i = 0; i < 4; i++) {
            tentUpper[i] = body.m_171324_("tent" + i);
            tentLower[i] = tentUpper[i].m_171324_("tent" + i + "_low");
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-11, -16, -10, 22, 28, 20)     // chest
                        .m_171514_(0, 48).m_171481_(5, -24, -6, 12, 12, 12)       // right shoulder
                        .m_171514_(48, 40).m_171481_(-16, -8, -7, 9, 14, 13)      // left shoulder
                        .m_171514_(40, 0).m_171481_(-9, 10, -8, 18, 8, 16),       // abdomen lobe
                PartPose.m_171419_(0, -14, 0));

        // The pulsing core, set in front of the chest.
        body.m_171599_("core",
                CubeListBuilder.m_171558_().m_171514_(0, 20).m_171481_(-5, -5, -8, 10, 10, 12),
                PartPose.m_171419_(CORE_X, CORE_Y + 14, CORE_Z + 10));

        // Central mouth head (taller).
        body.m_171599_("head_c",
                CubeListBuilder.m_171558_()
                        .m_171514_(20, 0).m_171481_(-2, -8, -2, 4, 8, 4)          // neck
                        .m_171514_(24, 18).m_171481_(-5, -16, -5, 10, 9, 10)      // skull
                        .m_171514_(0, 40).m_171481_(-6, -18, -2, 2, 3, 2)         // mandible L
                        .m_171514_(0, 40).m_171481_(4, -18, -2, 2, 3, 2),         // mandible R
                PartPose.m_171419_(0, -16, -3));
        // Side orb heads.
        body.m_171599_("head_l",
                CubeListBuilder.m_171558_().m_171514_(40, 24).m_171481_(-1.5f, -7, -1.5f, 3, 7, 3)
                        .m_171514_(20, 30).m_171481_(-4, -13, -4, 8, 8, 8),
                PartPose.m_171423_(-11, -10, -1, 0, 0, 0.4f));
        // This mirrors head_l, with x 11 instead of -11 and a last angle of -0.4 instead of 0.4.
        body.m_171599_("head_r",
                CubeListBuilder.m_171558_().m_171514_(40, 24).m_171481_(-1.5f, -7, -1.5f, 3, 7, 3)
                        .m_171514_(20, 30).m_171481_(-4, -13, -4, 8, 8, 8),
                PartPose.m_171423_(11, -10, -1, 0, 0, -0.4f));

        // Four tentacle legs (2 segments each).
        CubeListBuilder upper = CubeListBuilder.m_171558_().m_171514_(48, 0).m_171481_(-2, 0, -2, 4, 16, 4);
        // The lower pivot sits at y 16, the height of the upper cube, so each lower segment starts
        // at the tip of its upper one.
        CubeListBuilder lower = CubeListBuilder.m_171558_().m_171514_(56, 20).m_171481_(-1.5f, 0, -1.5f, 3, 14, 3);
        // Each row holds pivot x, y and z plus the pose's last angle. Rows with x = 9, which are
        // indices 1 and 3, use -0.6, and the x = -9 rows use 0.6. The animation's odd-index test
        // relies on this order.
        float[][] roots = { { -9, -2, -4, 0.6f }, { 9, -2, -4, -0.6f }, { -9, -2, 6, 0.6f }, { 9, -2, 6, -0.6f } };
        for (int i = 0; i < 4; i++) {
            PartDefinition t = body.m_171599_("tent" + i, upper,
                    PartPose.m_171423_(roots[i][0], roots[i][1], roots[i][2], 0.3f, 0, roots[i][3]));
            t.m_171599_("tent" + i + "_low", lower, PartPose.m_171419_(0, 16, 0));
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob e, float limbSwing, float limbSwingAmount, float age, float netHeadYaw, float headPitch) {
        // t slows the idle motion: at age 100, t = 4.
        float t = age * 0.04f;
        float d = (float) (Math.PI / 180);
        // Whole-body sway, stronger while walking.
        body.f_104203_ = Mth.m_14031_(t) * 0.04f + Mth.m_14089_(limbSwing * 0.4f) * 0.05f * limbSwingAmount;
        body.f_104204_ = Mth.m_14031_(t * 0.6f) * 0.04f;
        // Pulsing core.
        float pulse = Mth.m_14031_(t * 1.6f);
        // The first two core factors share the 0.10 pulse, while the third uses 0.16 and so swings
        // further.
        core.f_233553_ = 1.0f + pulse * 0.10f;
        core.f_233554_ = core.f_233553_;
        core.f_233555_ = 1.0f + pulse * 0.16f;
        // Heads follow the look direction and sway.
        headC.f_104204_ = netHeadYaw * d * 0.3f + Mth.m_14031_(t * 1.3f) * 0.12f;
        headC.f_104203_ = headPitch * d * 0.3f + Mth.m_14089_(t) * 0.06f;
        // The bases 0.4 and -0.4 repeat the side heads' layout angles. The +1 phase on the right
        // head keeps the two heads from moving in step.
        headL.f_104205_ = 0.4f + Mth.m_14031_(t * 1.5f) * 0.18f;
        headL.f_104204_ = Mth.m_14089_(t * 1.1f) * 0.25f;
        headR.f_104205_ = -0.4f - Mth.m_14031_(t * 1.5f + 1) * 0.18f;
        headR.f_104204_ = Mth.m_14089_(t * 1.1f + 1) * 0.25f;
        // Tentacles: splay outward and whip; amplitude rises while walking.
        float lash = 0.30f + 0.5f * limbSwingAmount;
        for (int i = 0; i < 4; i++) {
            // A phase of 1.4 per index staggers the legs so they do not whip in unison.
            float p = i * 1.4f;
            // Odd indices are the x = 9 legs. Their base of -0.6 equals roots[i][3] and their
            // swing term is negated, so the two sides splay and whip as mirrors. For example, leg
            // 1 gets -0.6 minus the term times lash.
            boolean outward = (i % 2 == 1);
            tentUpper[i].f_104205_ = (outward ? -0.6f : 0.6f) + Mth.m_14089_(limbSwing * 0.5f + p) * lash * (outward ? -1f : 1f);
            // The 0.3 base equals the first pose angle that createBodyLayer gives every upper
            // segment.
            tentUpper[i].f_104203_ = 0.3f + Mth.m_14031_(t * 1.8f + p) * 0.35f;
            tentLower[i].f_104203_ = Mth.m_14031_(t * 2.1f + p) * 0.5f;
            tentLower[i].f_104205_ = Mth.m_14089_(t * 1.7f + p) * 0.3f;
        }
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
