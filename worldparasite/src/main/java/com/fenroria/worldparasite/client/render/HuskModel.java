/*
 * Builds and animates a hunched biped. The body carries the head, the rib plate and both arms,
 * while the two legs hang directly from the root so the body's lean never tilts them. The
 * constructor resolves those parts by the names used in createBodyLayer. Each frame the animation
 * method leans the body, shifts it to compensate, and swings the head, arms and legs with a shared
 * tremble.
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

/** Hunched humanoid shell: thin limbs and exposed ribs. */
public class HuskModel extends HierarchicalModel<ParasiteMob> {
    private final ModelPart root;
    private final ModelPart body, head, armL, armR, legL, legR, ribs;

    public HuskModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.ribs = body.m_171324_("ribs");
        this.armL = body.m_171324_("arm_l");
        this.armR = body.m_171324_("arm_r");
        // The legs are looked up on the root, not the body, which matches where createBodyLayer
        // adds them.
        this.legL = root.m_171324_("leg_l");
        this.legR = root.m_171324_("leg_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The body pivot sits at the top edge of its box, which reaches 12 units down, so leaning
        // it swings the lower end away unless the animation corrects the position.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(16, 16).m_171481_(-3f, 0f, -1.5f, 6f, 12f, 3f),
                PartPose.m_171419_(0f, 0f, 0f));

        body.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-3.5f, -6.5f, -3.5f, 7f, 7f, 7f),
                PartPose.m_171419_(0f, 0.5f, -1f));

        body.m_171599_("ribs", CubeListBuilder.m_171558_()
                        .m_171514_(48, 0).m_171481_(-3.5f, 1f, -2.5f, 7f, 6f, 1f),
                PartPose.m_171419_(0f, 0f, 0f));

        body.m_171599_("arm_l", CubeListBuilder.m_171558_()
                        .m_171514_(40, 16).m_171481_(-1f, -1f, -1f, 2f, 15f, 2f),
                PartPose.m_171419_(4f, 1f, 0f));
        body.m_171599_("arm_r", CubeListBuilder.m_171558_()
                        .m_171514_(40, 36).m_171481_(-1f, -1f, -1f, 2f, 15f, 2f),
                PartPose.m_171419_(-4f, 1f, 0f));

        root.m_171599_("leg_l", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-1.5f, 0f, -1.5f, 3f, 13f, 3f),
                PartPose.m_171419_(2f, 11f, 0f));
        root.m_171599_("leg_r", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32).m_171481_(-1.5f, 0f, -1.5f, 3f, 13f, 3f),
                PartPose.m_171419_(-2f, 11f, 0f));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }


    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        float idle = ageInTicks * 0.08f;
        float rad = 0.017453292f;
        float tremble = Mth.m_14031_(ageInTicks * 0.9f) * 0.03f; // unnatural twitching

        // Permanent hunch forward plus slow drift; the offset keeps the hips in place.
        body.f_104203_ = 0.32f + Mth.m_14031_(idle) * 0.04f;
        // These offsets keep the point 11 units below the pivot fixed, and they must follow the
        // lean line because they read its result. At the base lean of 0.32 rad they come to about
        // +0.56 on y and -3.46 on z.
        body.f_104201_ = 11f * (1f - Mth.m_14089_(body.f_104203_));
        body.f_104202_ = -11f * Mth.m_14031_(body.f_104203_);

        // The head adds a fixed 0.5 tilt on top of the look pitch. Unlike the Harrower and Lurker
        // heads, it takes the full look angles without scaling them down.
        head.f_104203_ = 0.5f + headPitch * rad + tremble;
        head.f_104204_ = netHeadYaw * rad;

        // The tremble is added on the left and subtracted on the right, so the arms twitch in
        // opposite directions. The left arm's half-cycle offset makes it swing in step with the
        // right leg.
        armL.f_104203_ = 0.2f + Mth.m_14089_(limbSwing * 0.6f + (float) Math.PI) * 0.7f * limbSwingAmount + tremble;
        armR.f_104203_ = 0.2f + Mth.m_14089_(limbSwing * 0.6f) * 0.7f * limbSwingAmount - tremble;
        // These constant sideways tilts spread the arms away from the torso and are rewritten
        // every frame.
        armL.f_104205_ = 0.18f;
        armR.f_104205_ = -0.18f;

        // Each leg swings up to 0.9 times limbSwingAmount, and the right leg runs half a cycle
        // behind the left.
        legL.f_104203_ = Mth.m_14089_(limbSwing * 0.6f) * 0.9f * limbSwingAmount;
        legR.f_104203_ = Mth.m_14089_(limbSwing * 0.6f + (float) Math.PI) * 0.9f * limbSwingAmount;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
