/*
 * Builds and animates the Bloat by scaling its body, turning it slightly and swinging its four
 * legs. Every other part hangs from body, so the breathing scale and the turn carry the legs and
 * pustules with them. The pustules get no fields because nothing animates them on their own; the
 * constructor fetches only the parts that m_6973_ writes.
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
 * The Bloat: a big squat body on the ground with four stumpy legs and two
 * pustules on top. No head, no weapon. It breathes by swelling and flattening
 * and waddles when it moves.
 */
public class BloatModel extends HierarchicalModel<ParasiteMob> {

    private final ModelPart root, body, legFL, legFR, legBL, legBR;

    public BloatModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.legFL = body.m_171324_("leg_fl");
        this.legFR = body.m_171324_("leg_fr");
        this.legBL = body.m_171324_("leg_bl");
        this.legBR = body.m_171324_("leg_br");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // A pivot at y 23 with a box from -10 to 1 puts the body's underside at 24 in model space.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-6.0F, -10.0F, -6.0F, 12.0F, 11.0F, 12.0F),
                PartPose.m_171419_(0.0F, 23.0F, 0.0F));
        body.m_171599_("pustule_a",
                CubeListBuilder.m_171558_().m_171514_(0, 24)
                        .m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 3.0F, 4.0F),
                PartPose.m_171419_(-2.0F, -10.0F, 1.0F));
        body.m_171599_("pustule_b",
                CubeListBuilder.m_171558_().m_171514_(16, 24)
                        .m_171481_(-1.5F, -1.5F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.m_171419_(3.0F, -9.0F, -2.0F));

        // One builder serves all four legs, and only the pivots differ, placed at ±4 inside the
        // body's 12-wide footprint.
        CubeListBuilder leg = CubeListBuilder.m_171558_().m_171514_(0, 36)
                .m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 3.0F, 2.0F);
        body.m_171599_("leg_fl", leg, PartPose.m_171419_(-4.0F, 1.0F, -4.0F));
        body.m_171599_("leg_fr", leg, PartPose.m_171419_(4.0F, 1.0F, -4.0F));
        body.m_171599_("leg_bl", leg, PartPose.m_171419_(-4.0F, 1.0F, 4.0F));
        body.m_171599_("leg_br", leg, PartPose.m_171419_(4.0F, 1.0F, 4.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Breathing pulse: widens horizontally while flattening vertically.
        float breathe = Mth.m_14031_(ageInTicks * 0.12F);
        // Because sin runs from -1 to 1, width and depth range from 0.93 to 1.07 while height runs
        // the other way, from 1.05 to 0.95; at breathe = 1 the body is 1.07 wide and 0.95 tall.
        // One cycle takes about 52 ticks (2π / 0.12).
        body.f_233553_ = 1.0F + breathe * 0.07F;
        body.f_233555_ = body.f_233553_;
        body.f_233554_ = 1.0F - breathe * 0.05F;

        // A slight turn toward where it's looking.
        body.f_104204_ = netHeadYaw * 0.017453292F * 0.2F;

        // Diagonal leg pairs swing opposite each other while moving.
        float wobble = Mth.m_14089_(limbSwing * 1.2F) * 0.5F * limbSwingAmount;
        // Front-left and back-right take the same angle and the other pair its negative. The
        // amplitude is 0.5 radians times limbSwingAmount, so the legs hang straight when the mob
        // stands still.
        legFL.f_104203_ = wobble;
        legBR.f_104203_ = wobble;
        legFR.f_104203_ = -wobble;
        legBL.f_104203_ = -wobble;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
