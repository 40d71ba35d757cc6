/*
 * Defines the Aegis mesh and poses it each frame from the walk cycle, age and look angles.
 * createBodyLayer builds the part tree on a 64 by 64 texture, and the constructor fetches the same
 * parts back by name, so a renamed part must change in both places. Head, shield, arms and
 * emitters hang under body and follow its sway and bob, while the legs hang from root. The pulse
 * flag is read on every call, and every animated value is reassigned each frame, so no pulse pose
 * lingers after it ends.
 */
package com.fenroria.worldparasite.client.render;

import com.fenroria.worldparasite.entity.parasite.AegisEntity;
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
 * The Aegis: a biped carrying a shield in front of its body and two emitters
 * at its shoulders. While the entity is pulsing, the shield flares forward and
 * the emitters spin fast and swell.
 */
public class AegisModel extends HierarchicalModel<ParasiteMob> {

    private final ModelPart root, body, head, shield, armL, armR, legL, legR,
            emitterL, emitterR;

    public AegisModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.shield = body.m_171324_("shield");
        this.armL = body.m_171324_("arm_l");
        this.armR = body.m_171324_("arm_r");
        this.emitterL = body.m_171324_("emitter_l");
        this.emitterR = body.m_171324_("emitter_r");
        // Legs come from root, not body, matching where createBodyLayer attaches them.
        this.legL = root.m_171324_("leg_l");
        this.legR = root.m_171324_("leg_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(16, 16)
                        .m_171481_(-5.0F, 0.0F, -3.0F, 10.0F, 13.0F, 6.0F),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F),
                PartPose.m_171419_(0.0F, 0.0F, -0.5F));
        // Shield plate in front of the body.
        body.m_171599_("shield",
                CubeListBuilder.m_171558_().m_171514_(0, 40)
                        .m_171481_(-6.0F, -2.0F, -0.5F, 12.0F, 15.0F, 1.0F),
                PartPose.m_171419_(0.0F, 0.0F, -4.0F));
        // Emitters above the shoulders.
        body.m_171599_("emitter_l",
                CubeListBuilder.m_171558_().m_171514_(48, 0)
                        .m_171481_(-1.5F, -1.5F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.m_171419_(6.5F, -2.0F, 0.0F));
        body.m_171599_("emitter_r",
                CubeListBuilder.m_171558_().m_171514_(48, 0)
                        .m_171481_(-1.5F, -1.5F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.m_171419_(-6.5F, -2.0F, 0.0F));
        body.m_171599_("arm_l",
                CubeListBuilder.m_171558_().m_171514_(40, 16)
                        .m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.m_171419_(6.0F, 1.0F, 0.0F));
        body.m_171599_("arm_r",
                CubeListBuilder.m_171558_().m_171514_(40, 32)
                        .m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.m_171419_(-6.0F, 1.0F, 0.0F));
        root.m_171599_("leg_l",
                CubeListBuilder.m_171558_().m_171514_(0, 16)
                        .m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 13.0F, 4.0F),
                PartPose.m_171419_(2.5F, 13.0F, 0.0F));
        root.m_171599_("leg_r",
                CubeListBuilder.m_171558_().m_171514_(0, 32)
                        .m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 13.0F, 4.0F),
                PartPose.m_171419_(-2.5F, 13.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Slows the age clock to a twentieth, so sin(t) completes one sway cycle about every 126
        // ticks (2π / 0.05).
        final float t = ageInTicks * 0.05F;
        // Degrees-to-radians factor (π / 180) for the look angles.
        final float deg = 0.017453292F;
        // Only an AegisEntity can report pulsing; any other ParasiteMob given to this model
        // animates as if at rest.
        final boolean pulsing = entity instanceof AegisEntity aegis && aegis.isPulsing();

        // --- Idle sway and bob ---
        body.f_104203_ = Mth.m_14031_(t) * 0.02F;
        // The bob shifts the body pivot up to 0.15 units each way, and since the legs are not
        // children of body, the torso moves against them by that much.
        body.f_104201_ = Mth.m_14031_(t * 0.8F) * 0.15F;

        head.f_104204_ = netHeadYaw * deg;
        head.f_104203_ = headPitch * deg;

        // Each arm is half a cycle (π) from the leg on its side, so the left arm swings with the
        // right leg; everything scales with limbSwingAmount, so a standing mob holds its limbs
        // straight.
        armL.f_104203_ = Mth.m_14089_(limbSwing * 0.6F + 3.1415927F) * 0.4F * limbSwingAmount;
        armR.f_104203_ = Mth.m_14089_(limbSwing * 0.6F) * 0.4F * limbSwingAmount;
        legL.f_104203_ = Mth.m_14089_(limbSwing * 0.6F) * 1.0F * limbSwingAmount;
        legR.f_104203_ = Mth.m_14089_(limbSwing * 0.6F + 3.1415927F) * 1.0F * limbSwingAmount;

        // --- Shield: gentle idle tilt, tipped forward and pushed out while pulsing ---
        final float recoil = pulsing ? 1.0F : 0.0F;
        // At rest the tilt stays between -0.07 and -0.03 radians; pulsing subtracts 0.20, giving
        // -0.27 to -0.23.
        shield.f_104203_ = -0.05F + Mth.m_14031_(t * 1.4F) * 0.02F - recoil * 0.20F;
        // -4.0 is the shield's pivot depth from createBodyLayer, so at rest it sits where it was
        // built; pulsing pushes it 1.5 further forward, to -5.5.
        shield.f_104202_ = -4.0F - recoil * 1.5F;

        // --- Emitters: slow spin at rest, fast spin and enlarged while pulsing ---
        final float spinL = pulsing ? ageInTicks * 0.90F : ageInTicks * 0.05F;
        float flare = pulsing ? 1.6F : 1.0F;
        // The spin angle comes straight from age rather than being accumulated, so entering or
        // leaving a pulse changes it at once: at age 100 it is 5 radians at rest and 90 while
        // pulsing. The right emitter turns the opposite way.
        emitterL.f_104204_ = spinL;
        emitterR.f_104204_ = -spinL;
        // All three scale axes are set on every call, so the 1.6 enlargement returns to 1.0 on the
        // first frame after the pulse ends.
        emitterL.f_233553_ = emitterL.f_233554_ = emitterL.f_233555_ = flare;
        emitterR.f_233553_ = emitterR.f_233554_ = emitterR.f_233555_ = flare;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
