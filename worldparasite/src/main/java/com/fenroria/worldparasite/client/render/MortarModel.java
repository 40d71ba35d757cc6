/*
 * Builds and animates a floating core with a maw on top and four pods around it. createBodyLayer
 * places the pods a quarter turn apart on a ring of ORBIT_RADIUS, and the constructor collects
 * them by the names pod0 to pod3. Each animation call then moves the pods along that ring, bobs
 * the core around CORE_Y and pulses the maw.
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
 * Mortar: a bobbing core with a maw on top and four orbiting pods.
 */
public class MortarModel extends HierarchicalModel<ParasiteMob> {

    /**
     * The layout and the animation share CORE_Y, so the bob always centres on the rest height.
     */
    private static final float CORE_Y = 14.0f;
    private static final float ORBIT_RADIUS = 6.0f;

    private final ModelPart root;
    private final ModelPart core, maw;
    /**
     * The length of 4 must equal the pod count in createBodyLayer's loop, because the constructor
     * fetches one named child per slot.
     */
    private final ModelPart[] pods = new ModelPart[4];

    public MortarModel(ModelPart root) {
        this.root = root;
        this.core = root.m_171324_("core");
        this.maw = core.m_171324_("maw");
        for (int i = 0; i < pods.length; i++) pods[i] = core.m_171324_("pod" + i);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition core = root.m_171599_("core",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -4, -4, 8, 8, 8),
                PartPose.m_171419_(0, CORE_Y, 0));
        core.m_171599_("maw",
                CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-3, -2, -3, 6, 2, 6),
                PartPose.m_171419_(0, -4, 0));
        // A single builder serves all four pods, so they share texture offset (32, 0) and the same
        // 3-unit cube.
        CubeListBuilder pod = CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-1.5f, -1.5f, -1.5f, 3, 3, 3);
        for (int i = 0; i < 4; i++) {
            // The angle i * PI / 2 puts pod0 at (6, 0, 0), pod1 at (0, 0, 6), pod2 at (-6, 0, 0)
            // and pod3 at (0, 0, -6), up to rounding.
            double a = i * Math.PI / 2;
            core.m_171599_("pod" + i, pod,
                    PartPose.m_171419_((float) Math.cos(a) * ORBIT_RADIUS, 0, (float) Math.sin(a) * ORBIT_RADIUS));
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob e, float limbSwing, float limbSwingAmount, float age, float netHeadYaw, float headPitch) {
        float spin = age * 0.06f;
        core.f_104201_ = CORE_Y + Mth.m_14031_(age * 0.1f) * 0.6f;
        core.f_104204_ = netHeadYaw * (float) (Math.PI / 180) * 0.3f;
        maw.f_233553_ = 1.0f + Mth.m_14031_(age * 0.2f) * 0.15f;
        // The first factor is copied into the second so the two always stay equal.
        maw.f_233555_ = maw.f_233553_;
        for (int i = 0; i < pods.length; i++) {
            // spin grows by 0.06 per age unit, and each pod adds Mth.HALF_PI, which keeps the
            // quarter-turn spacing from createBodyLayer. At age 100, spin is 6 for pod0. The
            // offsets written below replace the baked ones on every call.
            float a = spin + i * (Mth.HALF_PI);
            pods[i].f_104200_ = Mth.m_14089_(a) * ORBIT_RADIUS;
            pods[i].f_104202_ = Mth.m_14031_(a) * ORBIT_RADIUS;
            // Adding i to the phase makes each pod bob at a different moment, and spin * 2 runs
            // this bob at twice the orbit's rate.
            pods[i].f_104201_ = Mth.m_14031_(spin * 2 + i) * 1.5f;
            pods[i].f_104204_ = a;
        }
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
