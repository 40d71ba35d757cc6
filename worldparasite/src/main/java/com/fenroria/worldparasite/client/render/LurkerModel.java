/*
 * Builds and animates a low six-legged parasite with a hump, a head with a hinged jaw, and two
 * tail spines. createBodyLayer sets each leg's splay and fore-aft angle and each spine's spread in
 * the rest pose. The animation method writes only the leg axis that those rest values leave at
 * zero, so the splay survives. For the spines it rewrites the yaw and re-adds their rest spread as
 * a base. The constructor keeps the body only as a local variable, since nothing moves it
 * directly.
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

/** Low humped body, six legs splayed to the sides, a hinged jaw and two tail spines. */
public class LurkerModel extends HierarchicalModel<ParasiteMob> {
    private final ModelPart root;
    private final ModelPart head, jaw, tailL, tailR;
    /**
     * Indices 0 to 2 are the left legs from front to back, and 3 to 5 are the right legs. The
     * animation's phase formula relies on this layout.
     */
    private final ModelPart[] legs = new ModelPart[6];

    public LurkerModel(ModelPart root) {
        this.root = root;
        ModelPart body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.jaw = head.m_171324_("jaw");
        this.tailL = body.m_171324_("tail_l");
        this.tailR = body.m_171324_("tail_r");
        this.legs[0] = body.m_171324_("leg_l0");
        this.legs[1] = body.m_171324_("leg_l1");
        this.legs[2] = body.m_171324_("leg_l2");
        this.legs[3] = body.m_171324_("leg_r0");
        this.legs[4] = body.m_171324_("leg_r1");
        this.legs[5] = body.m_171324_("leg_r2");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-5f, -5f, -7f, 10f, 5f, 14f),
                PartPose.m_171419_(0f, 19f, 0f));
        body.m_171599_("hump", CubeListBuilder.m_171558_()
                        .m_171514_(0, 20).m_171481_(-3f, -8f, -3f, 6f, 4f, 8f), // hump
                PartPose.f_171404_);

        PartDefinition head = body.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(36, 0).m_171481_(-4f, -4f, -6f, 8f, 4f, 6f),
                PartPose.m_171419_(0f, -1f, -7f));
        head.m_171599_("jaw", CubeListBuilder.m_171558_()
                        .m_171514_(36, 12).m_171481_(-4f, 0f, -6f, 8f, 2f, 6f),
                PartPose.f_171404_);

        // Three legs per side, splayed outward and angled forward/backward.
        CubeListBuilder leg = CubeListBuilder.m_171558_().m_171514_(40, 22).m_171481_(-1f, 0f, -1f, 2f, 7f, 2f);
        // This is the sideways splay for every leg, with the sign mirrored for the right side.
        float out = (float) Math.toRadians(38f);
        // The front and back legs also angle by 0.3, in opposite senses on each side, so on each
        // side the outer two legs angle away from the middle leg.
        body.m_171599_("leg_l0", leg, PartPose.m_171423_(-5f, -1f, -4.5f, 0f, 0.3f, out));
        body.m_171599_("leg_l1", leg, PartPose.m_171423_(-5f, -1f, 0f, 0f, 0f, out));
        body.m_171599_("leg_l2", leg, PartPose.m_171423_(-5f, -1f, 4.5f, 0f, -0.3f, out));
        body.m_171599_("leg_r0", leg, PartPose.m_171423_(5f, -1f, -4.5f, 0f, -0.3f, -out));
        body.m_171599_("leg_r1", leg, PartPose.m_171423_(5f, -1f, 0f, 0f, 0f, -out));
        body.m_171599_("leg_r2", leg, PartPose.m_171423_(5f, -1f, 4.5f, 0f, 0.3f, -out));

        // Tail spines.
        body.m_171599_("tail_l", CubeListBuilder.m_171558_()
                        .m_171514_(48, 0).m_171481_(-1f, -1f, 0f, 2f, 2f, 8f),
                PartPose.m_171423_(-2f, -3f, 7f, 0f, (float) Math.toRadians(22f), 0f));
        body.m_171599_("tail_r", CubeListBuilder.m_171558_()
                        .m_171514_(48, 12).m_171481_(-1f, -1f, 0f, 2f, 2f, 8f),
                PartPose.m_171423_(2f, -3f, 7f, 0f, (float) Math.toRadians(-22f), 0f));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }


    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        float t = ageInTicks * 0.1f;
        float rad = 0.017453292f;

        // Legs ripple front to back; the right side runs half a cycle behind the left.
        for (int i = 0; i < legs.length; i++) {
            // Each leg along a side lags 1.1 behind the one in front, and the right side adds a
            // further π. For example, leg 4, the right middle leg, gets 1.1 + π, about 4.24.
            float phase = (i % 3) * 1.1f + (i >= 3 ? (float) Math.PI : 0f);
            legs[i].f_104203_ = Mth.m_14089_(limbSwing * 0.8f + phase) * 0.6f * limbSwingAmount;
        }

        // The head follows half the look direction, and the first term adds a slow nod of up to
        // 0.08.
        head.f_104203_ = Mth.m_14089_(t * 0.7f) * 0.08f + headPitch * rad * 0.5f;
        head.f_104204_ = netHeadYaw * rad * 0.5f;
        // For a wave between -1 and 1, the jaw opens between 0 and 0.5 and never closes past its
        // rest pose.
        jaw.f_104203_ = (Mth.m_14031_(t) * 0.5f + 0.5f) * 0.5f;

        // Tail spines twitch against each other.
        tailL.f_104204_ = (float) Math.toRadians(22f) + Mth.m_14089_(t * 1.3f) * 0.4f;
        tailR.f_104204_ = (float) Math.toRadians(-22f) - Mth.m_14089_(t * 1.3f + 1.0f) * 0.4f;
        // A small pitch bob of up to 0.2, with the right spine 1.0 ahead in phase.
        tailL.f_104203_ = Mth.m_14031_(t) * 0.2f;
        tailR.f_104203_ = Mth.m_14031_(t + 1.0f) * 0.2f;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
