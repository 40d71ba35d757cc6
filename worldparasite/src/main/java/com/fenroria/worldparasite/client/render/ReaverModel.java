/*
 * Defines the mesh and per-frame pose of a two-legged parasite with a pitched torso, a head and
 * two jointed foreclaws. A static method builds the part tree and its 64x64 texture layout, and
 * the constructor looks those parts up by name to cache them. The animation method then overwrites
 * their rotations and offsets every frame from walk, age and look inputs.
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

public class ReaverModel extends HierarchicalModel<ParasiteMob> {

    private final ModelPart root, body, head, upperL, upperR, clawL, clawR, legL, legR;

    /**
     * Part names here must match the names given in createBodyLayer. The head and arms are found
     * under the body, and each claw under its upper arm.
     */
    public ReaverModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.upperL = body.m_171324_("upper_l");
        this.upperR = body.m_171324_("upper_r");
        this.clawL = upperL.m_171324_("claw_l");
        this.clawR = upperR.m_171324_("claw_r");
        this.legL = root.m_171324_("leg_l");
        this.legR = root.m_171324_("leg_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The body pivot sits at the top of a 10-tall box, so pitch swings it from the shoulders.
        // The animation overwrites this pose every frame.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(16, 16)
                        .m_171481_(-4.5f, 0f, -2.5f, 9f, 10f, 5f),
                PartPose.m_171419_(0f, 1f, 0f));

        // Head: compact, at the front, tilted.
        body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-2.5f, -4.5f, -4.5f, 5f, 5f, 5f),
                PartPose.m_171423_(0f, 1.5f, -1f, 0.4f, 0f, 0f));

        // Upper arms of the foreclaws.
        PartDefinition upperL = body.m_171599_("upper_l",
                CubeListBuilder.m_171558_().m_171514_(40, 16)
                        .m_171481_(-2f, -2f, -2f, 4f, 9f, 4f),
                PartPose.m_171419_(6f, 1f, 0f));
        PartDefinition upperR = body.m_171599_("upper_r",
                CubeListBuilder.m_171558_().m_171514_(40, 36)
                        .m_171481_(-2f, -2f, -2f, 4f, 9f, 4f),
                PartPose.m_171419_(-6f, 1f, 0f));

        // Blade-like claws: a long segment plus a short tip.
        upperL.m_171599_("claw_l",
                CubeListBuilder.m_171558_().m_171514_(24, 40)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, 9f, 3f)
                        .m_171514_(0, 48)
                        .m_171481_(-1.5f, 8f, -3f, 3f, 4f, 1f),
                PartPose.m_171419_(0f, 6f, 0f));
        upperR.m_171599_("claw_r",
                CubeListBuilder.m_171558_().m_171514_(24, 40)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, 9f, 3f)
                        .m_171514_(0, 48)
                        .m_171481_(-1.5f, 8f, -3f, 3f, 4f, 1f),
                PartPose.m_171419_(0f, 6f, 0f));

        // The legs hang from the root, not the body, so torso pitch never tilts them. Their pivot
        // is at y 11 and the boxes are 13 tall, so the feet end at y 24.
        root.m_171599_("leg_l",
                CubeListBuilder.m_171558_().m_171514_(0, 16)
                        .m_171481_(-2f, 0f, -2f, 4f, 13f, 4f),
                PartPose.m_171419_(2.5f, 11f, 0f));
        root.m_171599_("leg_r",
                CubeListBuilder.m_171558_().m_171514_(0, 32)
                        .m_171481_(-2f, 0f, -2f, 4f, 13f, 4f),
                PartPose.m_171419_(-2.5f, 11f, 0f));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Scaled age clock that drives the idle bob and the claw sways.
        float t = ageInTicks * 0.13f;
        // Turns degree inputs into radians; for example, a 30 degree yaw becomes about 0.52.
        final float deg = (float) Math.PI / 180f;

        // Torso tilted forward, with a slight idle bob.
        body.f_104203_ = 0.45f + Mth.m_14031_(t) * 0.05f;
        // Keep the front (shoulders) pinned low as the body pitches, instead of
        // being pulled horizontally with the body origin.
        body.f_104201_ = 1f + 10f * (1f - Mth.m_14089_(body.f_104203_));
        // Shifts the pivot by the body height (10) times the pitch trig terms. At a pitch of 0.45
        // this is roughly y 2.0 and z -4.35, which moves the shoulders forward and down rather
        // than leaving them above the hips.
        body.f_104202_ = -10f * Mth.m_14031_(body.f_104203_);

        head.f_104204_ = netHeadYaw * deg;
        // The head adds its own 0.4 tilt on top of the look pitch.
        head.f_104203_ = 0.4f + headPitch * deg;

        // Foreclaws swing forward/back opposite each other while walking.
        float swing = Mth.m_14089_(limbSwing * 0.8f) * 1.1f * limbSwingAmount;
        // The two arms take the same swing with opposite signs, so one rises while the other
        // falls.
        upperL.f_104203_ = -0.9f + swing;
        upperR.f_104203_ = -0.9f - swing;
        upperL.f_104205_ = 0.25f + Mth.m_14031_(t * 1.7f) * 0.06f;
        upperR.f_104205_ = -0.25f - Mth.m_14031_(t * 1.7f) * 0.06f;
        clawL.f_104203_ = 0.5f + Mth.m_14031_(t * 2f) * 0.1f;
        // The right claw uses the other trig helper of Mth, which keeps the two claws from
        // twitching in step.
        clawR.f_104203_ = 0.5f + Mth.m_14089_(t * 2f) * 0.1f;
        legL.f_104203_ = Mth.m_14089_(limbSwing * 0.8f) * 1.1f * limbSwingAmount;
        // Adding pi puts the right leg half a cycle behind the left. The left leg shares its phase
        // with the left upper arm's swing.
        legR.f_104203_ = Mth.m_14089_(limbSwing * 0.8f + (float) Math.PI) * 1.1f * limbSwingAmount;
    }

    @Override public ModelPart m_142109_() { return root; }
}
