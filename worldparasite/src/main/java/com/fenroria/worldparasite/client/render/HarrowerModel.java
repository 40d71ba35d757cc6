/*
 * Builds and animates a four-legged parasite with a hump, a spool on its back, a jaw under the
 * head, and a forward arm that carries a harpoon and a barb. createBodyLayer defines the part
 * tree, and the constructor resolves the animated parts by name into fields. The animation method
 * poses those parts each frame. It switches between two poses depending on whether the entity is a
 * HarrowerEntity that reports reeling, and any other ParasiteMob gets the idle pose.
 */
package com.fenroria.worldparasite.client.render;

import com.fenroria.worldparasite.entity.parasite.HarrowerEntity;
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
 * The Harrower: a body with a spool, a harpoon arm and four legs. The
 * spool, jaw and arm animate differently while the entity is reeling.
 */
public class HarrowerModel extends HierarchicalModel<ParasiteMob> {
    private final ModelPart root;
    private final ModelPart body, head, jaw, spool, arm;
    /**
     * The legs are ordered front-left, front-right, back-left, back-right, and the gait phases in
     * the animation method depend on this order.
     */
    private final ModelPart[] legs = new ModelPart[4];

    public HarrowerModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.jaw = head.m_171324_("jaw");
        this.spool = body.m_171324_("spool");
        this.arm = body.m_171324_("arm");
        this.legs[0] = body.m_171324_("leg_fl");
        this.legs[1] = body.m_171324_("leg_fr");
        this.legs[2] = body.m_171324_("leg_bl");
        this.legs[3] = body.m_171324_("leg_br");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-5f, -6f, -7f, 10f, 9f, 14f),
                PartPose.m_171419_(0f, 11f, 0f));
        body.m_171599_("hump", CubeListBuilder.m_171558_()
                        .m_171514_(30, 24).m_171481_(-3f, -9f, -1f, 6f, 3f, 8f), // dorsal hump
                PartPose.f_171404_);

        body.m_171599_("spool", CubeListBuilder.m_171558_()
                        .m_171514_(0, 24).m_171481_(-4f, -3f, -3f, 8f, 6f, 6f),
                PartPose.m_171419_(0f, -8f, 4f));

        PartDefinition head = body.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(36, 0).m_171481_(-3.5f, -3f, -6f, 7f, 6f, 6f),
                PartPose.m_171419_(0f, -1f, -7f));
        head.m_171599_("jaw", CubeListBuilder.m_171558_()
                        .m_171514_(36, 14).m_171481_(-3.5f, 0f, -6f, 7f, 2f, 6f),
                PartPose.m_171419_(0f, 3f, 0f));

        // The arm rests tilted by 0.2 on the same axis the idle animation later writes, and the
        // idle formula keeps that base angle. The harpoon and barb are children, so they follow
        // the arm.
        PartDefinition arm = body.m_171599_("arm", CubeListBuilder.m_171558_()
                        .m_171514_(0, 40).m_171481_(-1.5f, -1.5f, -12f, 3f, 3f, 12f),
                PartPose.m_171423_(4f, -3f, -6f, 0.2f, 0f, 0f));
        arm.m_171599_("harpoon", CubeListBuilder.m_171558_()
                        .m_171514_(40, 40).m_171481_(-2.5f, -2.5f, -4f, 5f, 5f, 4f),
                PartPose.m_171419_(0f, 0f, -12f));
        arm.m_171599_("barb", CubeListBuilder.m_171558_()
                        .m_171514_(20, 56).m_171481_(-0.5f, -4f, -2f, 1f, 4f, 3f),
                PartPose.m_171419_(0f, 0f, -12f));

        // All four legs share one cube list and differ only in their offsets.
        CubeListBuilder leg = CubeListBuilder.m_171558_().m_171514_(48, 40).m_171481_(-1.5f, 0f, -1.5f, 3f, 10f, 3f);
        body.m_171599_("leg_fl", leg, PartPose.m_171419_(-4f, 3f, -5f));
        body.m_171599_("leg_fr", leg, PartPose.m_171419_(4f, 3f, -5f));
        body.m_171599_("leg_bl", leg, PartPose.m_171419_(-4f, 3f, 5f));
        body.m_171599_("leg_br", leg, PartPose.m_171419_(4f, 3f, 5f));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }


    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        float t = ageInTicks * 0.1f;
        float rad = 0.017453292f;
        // The pattern match makes the flag false for any entity that is not a HarrowerEntity.
        boolean reeling = entity instanceof HarrowerEntity h && h.isReeling();

        for (int i = 0; i < legs.length; i++) {
            // Legs 0 and 3 get phase 0, while legs 1 and 2 run half a cycle later, so each
            // diagonal pair steps together.
            float phase = (i == 0 || i == 3) ? 0f : (float) Math.PI;
            legs[i].f_104203_ = Mth.m_14089_(limbSwing * 0.7f + phase) * 0.5f * limbSwingAmount;
        }
        // The head follows only 0.4 of the look direction, so a 90 degree turn moves it about 0.63
        // rad.
        head.f_104203_ = Mth.m_14089_(t * 0.7f) * 0.06f + headPitch * rad * 0.4f;
        head.f_104204_ = netHeadYaw * rad * 0.4f;
        // When idle, the wave is halved and shifted so that, for a wave between -1 and 1, the jaw
        // stays between 0 and 0.25. While reeling, the jaw holds near 0.5 with a faster flutter of
        // up to 0.1 either way.
        jaw.f_104203_ = reeling ? 0.5f + Mth.m_14031_(t * 2f) * 0.1f : (Mth.m_14031_(t) * 0.5f + 0.5f) * 0.25f;

        // Spool spins fast while reeling; barely turns otherwise.
        spool.f_104203_ = ageInTicks * (reeling ? 0.9f : 0.06f);
        // Both branches write the arm and the body, because a part keeps the angle it was last
        // given. Without the else branch, the body would stay tipped at -0.06 after reeling ends.
        if (reeling) {
            arm.f_104203_ = -0.35f + Mth.m_14031_(ageInTicks * 1.5f) * 0.05f;
            body.f_104203_ = -0.06f;
        } else {
            // The 0.2 matches the arm's resting tilt from createBodyLayer, so the idle arm only
            // bobs 0.05 around it.
            arm.f_104203_ = 0.2f + Mth.m_14089_(t * 0.6f) * 0.05f;
            body.f_104203_ = 0f;
        }
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
