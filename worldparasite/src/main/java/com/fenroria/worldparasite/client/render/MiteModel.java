/*
 * Builds and animates a small parasite model whose head, tail and two legs are all children of a
 * single body part. createBodyLayer declares the parts, and the constructor fetches them by the
 * same names. Each animation call then rewrites their angles from age and limb swing. Because
 * every limb hangs off body, anything applied to body carries them along.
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

public class MiteModel extends HierarchicalModel<ParasiteMob> {

    private final ModelPart root;
    /**
     * All four limbs are looked up on body, not root, and their names must match the child names
     * declared in createBodyLayer.
     */
    private final ModelPart body, head, tail, legL, legR;

    public MiteModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.tail = body.m_171324_("tail");
        this.legL = body.m_171324_("leg_l");
        this.legR = body.m_171324_("leg_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Texture 64x64.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-2, -2, -3, 4, 4, 6),
                PartPose.m_171419_(0, 22, 0));
        body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(20, 0).m_171481_(-1.5f, -1.5f, -2, 3, 3, 2),
                PartPose.m_171419_(0, 0, -3));
        body.m_171599_("tail",
                CubeListBuilder.m_171558_().m_171514_(0, 12).m_171481_(-1, -1, 0, 2, 2, 4),
                PartPose.m_171419_(0, -0.5f, 3));
        // The legs mirror each other. The left cube spans x 0 to 3 from a pivot at x 2, and the
        // right one spans -3 to 0 from a pivot at -2, so both reach outward from the 4-wide body.
        body.m_171599_("leg_l",
                CubeListBuilder.m_171558_().m_171514_(20, 8).m_171481_(0, 0, -1, 3, 2, 2),
                PartPose.m_171419_(2, 1.5f, 0));
        body.m_171599_("leg_r",
                CubeListBuilder.m_171558_().m_171514_(20, 8).m_171481_(-3, 0, -1, 3, 2, 2),
                PartPose.m_171419_(-2, 1.5f, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob e, float limbSwing, float limbSwingAmount, float age, float netHeadYaw, float headPitch) {
        // d turns degrees into radians, so a netHeadYaw of 40 gives the head 40 * d * 0.5, about
        // 0.35, before the wobble term is added.
        float d = (float) (Math.PI / 180);
        // s mixes idle time with walk distance, so the wiggle continues while standing. At age 20
        // with no swing, s = 6.0 and a = 0.15, and a rises to 0.55 at full limbSwingAmount.
        float s = age * 0.30f + limbSwing * 0.6f;
        float a = 0.15f + limbSwingAmount * 0.4f;
        head.f_104204_ = netHeadYaw * d * 0.5f + Mth.m_14031_(s * 1.5f) * a;
        tail.f_104204_ = Mth.m_14089_(s) * (0.30f + a);
        tail.f_104203_ = Mth.m_14031_(s * 0.7f) * 0.15f;
        // Both legs get the same term with opposite signs around bases of -0.2 and 0.2, so they
        // move as mirrors. With limbSwingAmount 0 they stay at their bases.
        legL.f_104205_ = -0.2f + Mth.m_14089_(s) * 0.4f * limbSwingAmount;
        legR.f_104205_ = 0.2f - Mth.m_14089_(s) * 0.4f * limbSwingAmount;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
