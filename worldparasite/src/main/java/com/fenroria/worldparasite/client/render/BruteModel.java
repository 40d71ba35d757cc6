/*
 * Builds and poses the Brute. The arms hang from shoulder parts that hang from body, so lean,
 * heave and shoulder tilt all carry the arms, while the legs attach to root and ignore the lean.
 * m_6973_ recomputes the body pivot from its lean angle every frame, so the torso pivots about its
 * bottom edge instead of its top, and it writes every pose value on each call. Part names in
 * createBodyLayer must match the constructor's lookups.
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
 * The Brute: a hunched biped with a small head, heavy shoulder pieces and
 * thick arms hanging from them. The legs are attached to the root part, the
 * arms to the shoulders.
 */
public class BruteModel extends HierarchicalModel<ParasiteMob> {

    private final ModelPart root, body, head, shoulderL, shoulderR, armL, armR, legL, legR;

    public BruteModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.shoulderL = body.m_171324_("shoulder_l");
        this.shoulderR = body.m_171324_("shoulder_r");
        // Arms are fetched from their shoulders, not from body, mirroring the nesting in
        // createBodyLayer.
        this.armL = shoulderL.m_171324_("arm_l");
        this.armR = shoulderR.m_171324_("arm_r");
        this.legL = root.m_171324_("leg_l");
        this.legR = root.m_171324_("leg_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(16, 16)
                        .m_171481_(-6.0F, 0.0F, -3.0F, 12.0F, 11.0F, 6.0F),
                PartPose.m_171419_(0.0F, 1.0F, 0.0F));
        body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-2.5F, -3.5F, -2.5F, 5.0F, 4.0F, 5.0F),
                PartPose.m_171419_(0.0F, 0.5F, -0.5F));
        // The shoulder boxes are offset outward, -2..3 on the left and -3..2 on the right, so each
        // one overhangs its side of the 12-wide torso.
        PartDefinition shoulderL = body.m_171599_("shoulder_l",
                CubeListBuilder.m_171558_().m_171514_(40, 16)
                        .m_171481_(-2.0F, -2.0F, -3.0F, 5.0F, 5.0F, 6.0F),
                PartPose.m_171419_(6.0F, 1.0F, 0.0F));
        PartDefinition shoulderR = body.m_171599_("shoulder_r",
                CubeListBuilder.m_171558_().m_171514_(40, 36)
                        .m_171481_(-3.0F, -2.0F, -3.0F, 5.0F, 5.0F, 6.0F),
                PartPose.m_171419_(-6.0F, 1.0F, 0.0F));
        shoulderL.m_171599_("arm_l",
                CubeListBuilder.m_171558_().m_171514_(0, 40)
                        .m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 13.0F, 5.0F),
                PartPose.m_171419_(1.0F, 2.0F, 0.0F));
        shoulderR.m_171599_("arm_r",
                CubeListBuilder.m_171558_().m_171514_(20, 40)
                        .m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 13.0F, 5.0F),
                PartPose.m_171419_(-1.0F, 2.0F, 0.0F));
        root.m_171599_("leg_l",
                CubeListBuilder.m_171558_().m_171514_(0, 16)
                        .m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 12.0F, 5.0F),
                PartPose.m_171419_(3.0F, 12.0F, 0.0F));
        root.m_171599_("leg_r",
                CubeListBuilder.m_171558_().m_171514_(0, 32)
                        .m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 12.0F, 5.0F),
                PartPose.m_171419_(-3.0F, 12.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Sway clock at a twentieth of age, so sin(t) repeats about every 126 ticks.
        final float t = ageInTicks * 0.05F;
        final float deg = 0.017453292F;

        // --- Hunched forward lean with a slow heave; the body pivot is moved
        //     so the torso's lower edge stays over the hips. ---
        final float breathe = Mth.m_14031_(t) * 0.04F;
        // The lean stays between 0.06 and 0.14 radians.
        body.f_104203_ = 0.1F + breathe;
        // The body is 11 tall and rests at y 1, so its bottom sits at 12, where the legs attach.
        // These offsets cancel the rise and forward slide of that bottom edge under the lean: at a
        // lean of 0.1, y becomes 1.055 and z becomes -1.098.
        body.f_104201_ = 1.0F + 11.0F * (1.0F - Mth.m_14089_(body.f_104203_));
        body.f_104202_ = -11.0F * Mth.m_14031_(body.f_104203_);

        head.f_104204_ = netHeadYaw * deg;
        head.f_104203_ = headPitch * deg;

        // --- Arm swing while walking. ---
        armL.f_104203_ = Mth.m_14089_(limbSwing * 0.5F + 3.1415927F) * 0.8F * limbSwingAmount;
        // The left arm runs half a cycle from the right, and together with the stride below, each
        // arm moves opposite the leg on its side, at 0.8 radians times limbSwingAmount.
        armR.f_104203_ = Mth.m_14089_(limbSwing * 0.5F) * 0.8F * limbSwingAmount;

        // Shoulders tilt outward and rise and fall with the heave.
        shoulderL.f_104205_ = 0.08F + breathe;
        // Both tilts share breathe with opposite signs, so the shoulders move as a mirrored pair
        // between 0.04 and 0.12 radians outward.
        shoulderR.f_104205_ = -0.08F - breathe;

        // --- The stride. ---
        legL.f_104203_ = Mth.m_14089_(limbSwing * 0.5F) * 0.8F * limbSwingAmount;
        // The legs swing at the same rate and amplitude as the arms.
        legR.f_104203_ = Mth.m_14089_(limbSwing * 0.5F + 3.1415927F) * 0.8F * limbSwingAmount;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
