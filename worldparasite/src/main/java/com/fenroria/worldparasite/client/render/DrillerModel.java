/*
 * Builds and animates a three-part worm. createBodyLayer declares a body with a head, a drill on
 * the head and two tail segments chained one behind the other, and the constructor resolves those
 * same parts by name from the baked root. Each frame the animation method swings the head and both
 * segments from one travelling wave and spins the drill. The root accessor hands the whole tree
 * back for rendering.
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

/** Drill worm: a spinning drill on the head and two trailing segments. */
public class DrillerModel extends HierarchicalModel<ParasiteMob> {
    private final ModelPart root;
    private final ModelPart body, head, drill, seg1, seg2;

    /**
     * Each part must be looked up under the same parent and name it was added with in
     * createBodyLayer. Because seg2 hangs off seg1, it inherits seg1's swing on top of its own.
     */
    public DrillerModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.drill = head.m_171324_("drill");
        this.seg1 = body.m_171324_("seg1");
        this.seg2 = seg1.m_171324_("seg2");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-3f, -3f, -3f, 6f, 5f, 6f),
                PartPose.m_171419_(0f, 21f, -1f));
        PartDefinition head = body.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(24, 0).m_171481_(-2.5f, -2f, -4f, 5f, 4f, 4f),
                PartPose.m_171419_(0f, 0f, -3f));
        head.m_171599_("drill", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-1.5f, -1.5f, -3f, 3f, 3f, 3f),
                PartPose.m_171419_(0f, 0f, -4f));
        // Offsets are relative to the parent. seg1 starts 3 units behind the body centre, and seg2
        // starts 5 units behind seg1, which is where seg1's 5-deep box ends.
        PartDefinition seg1 = body.m_171599_("seg1", CubeListBuilder.m_171558_()
                        .m_171514_(22, 12).m_171481_(-2.5f, -2.5f, 0f, 5f, 4f, 5f),
                PartPose.m_171419_(0f, 0.5f, 3f));
        seg1.m_171599_("seg2", CubeListBuilder.m_171558_()
                        .m_171514_(0, 24).m_171481_(-2f, -2f, 0f, 4f, 3f, 6f),
                PartPose.m_171419_(0f, 0.5f, 5f));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }


    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        float rad = 0.017453292f;
        // The ageInTicks term keeps the wave moving even when the worm stands still.
        float wave = limbSwing * 0.8f + ageInTicks * 0.2f;
        // The amplitude grows from 0.25 when idle to 0.65 at limbSwingAmount 1.
        float amp = 0.25f + 0.4f * limbSwingAmount;
        // rad converts degrees to radians; a 45 degree yaw is about 0.79 rad and turns the head by
        // 0.79 x 0.4, or about 0.31.
        head.f_104204_ = netHeadYaw * rad * 0.4f + Mth.m_14031_(wave) * amp * 0.5f;
        // Subtracting 0.8 per link makes each segment lag behind the one in front, so the sway
        // runs head to tail. seg2 also swings 1.3 times wider, up to about 0.85 at full stride.
        seg1.f_104204_ = Mth.m_14031_(wave - 0.8f) * amp;
        seg2.f_104204_ = Mth.m_14031_(wave - 1.6f) * amp * 1.3f;
        drill.f_104205_ = ageInTicks * 0.9f; // drill spins
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
