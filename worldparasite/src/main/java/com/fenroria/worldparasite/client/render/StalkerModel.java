package com.fenroria.worldparasite.client.render;

import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.StalkerEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The growth parts are shown or hidden each frame from the entity's state. Any ParasiteMob that is
 * not a StalkerEntity gets the walking pose with the growth hidden.
 */
public class StalkerModel extends HierarchicalModel<ParasiteMob> {

    private static final float BODY_H = 10f;
    private static final float BODY_Y = 1f;
    private final ModelPart root, body, head, jaw, armL, armR, foreL, foreR, legL, legR, growthBody, growthRoots;

    /**
     * Child names and parents must match createBodyLayer exactly: growth_body hangs from the
     * torso, and growth_roots from the model root.
     */
    public StalkerModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.jaw = head.m_171324_("jaw");
        this.armL = body.m_171324_("arm_l");
        this.armR = body.m_171324_("arm_r");
        this.foreL = armL.m_171324_("fore_l");
        this.foreR = armR.m_171324_("fore_r");
        this.legL = root.m_171324_("leg_l");
        this.legR = root.m_171324_("leg_r");
        this.growthBody = body.m_171324_("growth_body");
        this.growthRoots = root.m_171324_("growth_roots");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // --- Body: forward-tilted torso with a tail box at the back.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_()
                        .m_171514_(16, 16).m_171481_(-3.5f, 0f, -2.5f, 7f, 10f, 5f)   // main body box
                        .m_171514_(0, 32).m_171481_(-1.5f, 1f, 2.5f, 3f, 8f, 1f),     // tail box
                PartPose.m_171423_(0f, 1f, 0f, 0.3f, 0f, 0f));

        // --- Head with a hinged jaw.
        PartDefinition head = body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-3f, -4f, -5f, 6f, 5f, 5f),
                PartPose.m_171419_(0f, 1f, -2f));
        head.m_171599_("jaw",
                CubeListBuilder.m_171558_().m_171514_(0, 11)
                        .m_171481_(-3f, 0f, -5f, 6f, 2f, 5f),
                PartPose.m_171419_(0f, 1f, 0f));

        // --- Arms: upper arm + parented foreclaw (long segment + 2 tip braces).
        // The long segment runs down +y; the braces run forward -z.
        PartDefinition armL = body.m_171599_("arm_l",
                CubeListBuilder.m_171558_().m_171514_(40, 16)
                        .m_171481_(-1.5f, -1.5f, -1.5f, 3f, 8f, 3f),                // upper arm
                PartPose.m_171419_(4.5f, 1f, 0f));
        // The offset 6.5 equals the upper arm box's lower end (-1.5 + 8), so the claw hinges at
        // the arm's tip.
        armL.m_171599_("fore_l",
                CubeListBuilder.m_171558_().m_171514_(40, 28)
                        .m_171481_(-1f, 0f, -1f, 2f, 8f, 2f)                        // long claw segment
                        .m_171514_(36, 38).m_171481_(-1f, 7f, -3f, 1f, 4f, 1f)         // tip brace A
                        .m_171514_(40, 38).m_171481_(0f, 7f, -3f, 1f, 4f, 1f),        // tip brace B
                PartPose.m_171419_(0f, 6.5f, 0f));                                  // parented to shoulder tip
        PartDefinition armR = body.m_171599_("arm_r",
                CubeListBuilder.m_171558_().m_171514_(52, 16)
                        .m_171481_(-1.5f, -1.5f, -1.5f, 3f, 8f, 3f),
                PartPose.m_171419_(-4.5f, 1f, 0f));
        armR.m_171599_("fore_r",
                CubeListBuilder.m_171558_().m_171514_(52, 28)
                        .m_171481_(-1f, 0f, -1f, 2f, 8f, 2f)
                        .m_171514_(44, 38).m_171481_(-1f, 7f, -3f, 1f, 4f, 1f)
                        .m_171514_(48, 38).m_171481_(0f, 7f, -3f, 1f, 4f, 1f),
                PartPose.m_171419_(0f, 6.5f, 0f));

        // Walking legs, from hip Y=11 with 13-tall boxes.
        root.m_171599_("leg_l",
                CubeListBuilder.m_171558_().m_171514_(0, 44)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, 13f, 3f),
                PartPose.m_171419_(2.5f, 11f, 0.5f));
        // Hip 11 plus the 13-tall box puts the feet at model y 24.
        root.m_171599_("leg_r",
                CubeListBuilder.m_171558_().m_171514_(12, 44)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, 13f, 3f),
                PartPose.m_171419_(-2.5f, 11f, 0.5f));

        // --- Anchor growth: armor on the torso + shoots into the ground.
        // setupAnim drives visibility, not a scale animation.
        PartDefinition growthBody = body.m_171599_("growth_body",
                CubeListBuilder.m_171558_().m_171514_(20, 44)
                        .m_171481_(-4f, 1.5f, 1f, 8f, 7f, 4f),                      // torso armor swell
                PartPose.f_171404_);
        // The spikes are children of growth_body, so they move with the torso armor and share its
        // visibility.
        growthBody.m_171599_("spike_l",
                CubeListBuilder.m_171558_().m_171514_(44, 44)
                        .m_171481_(-1f, -5f, -1f, 2f, 5f, 2f),
                PartPose.m_171423_(3f, 1.5f, 1f, -0.3f, 0f, 0.5f));      // angled up-out
        growthBody.m_171599_("spike_r",
                CubeListBuilder.m_171558_().m_171514_(52, 44)
                        .m_171481_(-1f, -5f, -1f, 2f, 5f, 2f),
                PartPose.m_171423_(-3f, 1.5f, 1f, -0.3f, 0f, -0.5f));
        // Roots at model Y 16, each leaning by its sign of z and its own zRot.
        PartDefinition growthRoots = root.m_171599_("growth_roots",
                CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // Each row holds x, z and the sideways lean. The roots hang from the model root, so they
        // stay put as the torso pitches. Their boxes reach y 25, one unit below the feet.
        final float[][] roots = {
                {3f, 2f, 0.6f}, {-3f, 2f, -0.6f},
                {2.5f, -2f, 0.5f}, {-2.5f, -2f, -0.5f}
        };
        // The forward lean is 0.45 times the sign of z, so z 2 gives 0.45 and z -2 gives -0.45. A
        // root at z 0 would get no forward lean.
        for (int i = 0; i < roots.length; i++) {
            growthRoots.m_171599_("root" + i,
                    CubeListBuilder.m_171558_().m_171514_(56, 40)
                            .m_171481_(-1f, 0f, -1f, 2f, 9f, 2f),                   // model Y 16..25
                    PartPose.m_171423_(roots[i][0], 16f, roots[i][1],
                            0.45f * Math.signum(roots[i][1]), 0f, roots[i][2]));
        }

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        final float deg = (float) Math.PI / 180f;
        float t = ageInTicks * 0.1f;

        // Anchor growth shows while anchored or emerging.
        boolean anchored = entity instanceof StalkerEntity s
                && s.isAnchored();
        // Emerging shows the growth but keeps the walking pose, because only anchored selects the
        // grip pose.
        boolean growthOn = anchored
                || (entity instanceof StalkerEntity s2 && s2.isEmerging());
        // Parts keep their values between frames, so the flag is written every frame, false
        // included.
        growthBody.f_104207_ = growthOn;
        growthRoots.f_104207_ = growthOn;

        head.f_104204_ = netHeadYaw * deg;
        head.f_104203_ = headPitch * deg + 0.15f;
        // The sine term is remapped into 0..1, so the jaw stays between 0.1 and 0.35 and never
        // fully closes. One pulse takes about 45 ticks.
        jaw.f_104203_ = 0.1f + (Mth.m_14031_(t * 1.4f) * 0.5f + 0.5f) * 0.25f; // mouth pulses open

        // Each branch writes every angle the other one changes, because parts keep stale angles
        // between frames. That is why the walk branch resets the sideways leg angle to 0.
        if (anchored) {
            // Static grip pose while anchored.
            body.f_104203_ = 0.85f;                           // torso pitched forward
            armL.f_104203_ = 1.30f; armR.f_104203_ = 1.30f;
            armL.f_104205_ = 0.50f; armR.f_104205_ = -0.50f;       // arms angle out to the side
            foreL.f_104203_ = 0.60f; foreR.f_104203_ = 0.60f;
            legL.f_104203_ = -0.3f; legR.f_104203_ = -0.3f;        // legs swept back under the torso
            legL.f_104205_ = 0.4f;  legR.f_104205_ = -0.4f;        // legs angle out
        } else {
            // Body leans forward with a slight idle bob.
            body.f_104203_ = 0.3f + Mth.m_14031_(t) * 0.03f;
            // walk cycle
            legL.f_104203_ = Mth.m_14089_(limbSwing * 0.7f) * 1f * limbSwingAmount;
            // The π offset keeps this leg half a cycle from the left one.
            legR.f_104203_ = Mth.m_14089_(limbSwing * 0.7f + (float) Math.PI) * 1f * limbSwingAmount;
            legL.f_104205_ = 0f; legR.f_104205_ = 0f;

            // Arms reach ahead and counter-swing to the legs.
            armL.f_104203_ = 0.6f + Mth.m_14089_(limbSwing * 0.7f + (float) Math.PI) * 0.4f * limbSwingAmount;
            // Each arm takes the phase of the opposite leg: the right arm follows the left leg,
            // and the left arm the right leg.
            armR.f_104203_ = 0.6f + Mth.m_14089_(limbSwing * 0.7f) * 0.4f * limbSwingAmount;
            armL.f_104205_ = 0.12f + Mth.m_14031_(t * 1.3f) * 0.05f;
            armR.f_104205_ = -0.12f - Mth.m_14031_(t * 1.3f) * 0.05f;
            foreL.f_104203_ = 0.30f + Mth.m_14031_(t * 1.6f) * 0.1f;
            // Cosine here and sine on the left put the claws a quarter cycle apart.
            foreR.f_104203_ = 0.30f + Mth.m_14089_(t * 1.6f) * 0.1f;
            // This adds to the yaw assigned above in the same frame, so it never builds up. It
            // must stay after that assignment, or it is overwritten.
            head.f_104204_ += Mth.m_14031_(t * 0.7f) * 0.15f;   // idle head sway
        }

        // Keep the front pinned low as the body pitches.
        body.f_104201_ = BODY_Y + BODY_H * (1f - Mth.m_14089_(body.f_104203_));
        // This keeps the point 10 units down the torso at model (0, 11, 0). Anchored pitch 0.85
        // gives y ≈ 4.40 and z ≈ -7.51. Walking pitch 0.3 gives y ≈ 1.45 and z ≈ -2.96.
        body.f_104202_ = -BODY_H * Mth.m_14031_(body.f_104203_);
    }

    @Override public ModelPart m_142109_() { return root; }
}
