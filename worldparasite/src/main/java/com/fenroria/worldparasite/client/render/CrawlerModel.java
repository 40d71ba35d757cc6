/*
 * Builds and animates the Crawler, a six-legged body with a head, fangs and an abdomen.
 * createBodyLayer puts every part under body, with the fangs under head, and the constructor
 * fetches them by name into fields and a six-entry leg array whose order sets the gait phases.
 * m_6973_ drives the legs from limbSwing and drives the head nod, fang motion and abdomen sway
 * from an age clock. Only the legs' X and Z rotations are rewritten each frame; the Y fan-out from
 * createBodyLayer stays as built.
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
 * The Crawler: a spider-like body with six splayed legs, a head with two
 * fangs and a large abdomen behind.
 */
public class CrawlerModel extends HierarchicalModel<ParasiteMob> {

    private final ModelPart root, body, head, fangL, fangR, abdomen;
    /**
     * Filled left side first, then right, each from front to back; m_6973_ depends on this order.
     */
    private final ModelPart[] legs = new ModelPart[6];

    public CrawlerModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.fangL = head.m_171324_("fang_l");
        this.fangR = head.m_171324_("fang_r");
        this.abdomen = body.m_171324_("abdomen");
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

        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-3.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F),
                PartPose.m_171419_(0.0F, 15.0F, 0.0F));

        PartDefinition head = body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(24, 0)
                        .m_171481_(-2.5F, -2.5F, -4.0F, 5.0F, 5.0F, 4.0F),
                PartPose.m_171419_(0.0F, 0.0F, -3.0F));
        // The fang pivots sit at the head box's front face (z -4), one on each side of center.
        head.m_171599_("fang_l",
                CubeListBuilder.m_171558_().m_171514_(0, 20)
                        .m_171481_(-0.5F, 0.0F, -2.0F, 1.0F, 2.0F, 2.0F),
                PartPose.m_171419_(-1.5F, 2.0F, -4.0F));
        head.m_171599_("fang_r",
                CubeListBuilder.m_171558_().m_171514_(8, 20)
                        .m_171481_(-0.5F, 0.0F, -2.0F, 1.0F, 2.0F, 2.0F),
                PartPose.m_171419_(1.5F, 2.0F, -4.0F));

        body.m_171599_("abdomen",
                CubeListBuilder.m_171558_().m_171514_(0, 28)
                        .m_171481_(-4.0F, -4.0F, 0.0F, 8.0F, 7.0F, 8.0F),
                PartPose.m_171419_(0.0F, 0.0F, 3.0F));

        // Indices 0-2 are the left legs and 3-5 the right, front to back, so
        // i % 3 gives setupAnim's per-leg phase offset.
        CubeListBuilder leg = CubeListBuilder.m_171558_().m_171514_(40, 30)
                .m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F);
        // Left legs roll +60 degrees and right legs -60. m_6973_ rebuilds the same angle, so the
        // built pose and the animated pose agree when limbSwingAmount is 0.
        float splayL = (float) Math.toRadians(60.0);
        float splayR = (float) Math.toRadians(-60.0);
        // Y rotations of 0.5, 0 and -0.5, mirrored on the right, fan the front and back legs
        // apart; m_6973_ never writes them.
        body.m_171599_("leg_l0", leg, PartPose.m_171423_(-3.0F, 1.0F, -2.0F, 0.0F,  0.5F, splayL));
        body.m_171599_("leg_l1", leg, PartPose.m_171423_(-3.0F, 1.0F,  0.0F, 0.0F,  0.0F, splayL));
        body.m_171599_("leg_l2", leg, PartPose.m_171423_(-3.0F, 1.0F,  2.0F, 0.0F, -0.5F, splayL));
        body.m_171599_("leg_r0", leg, PartPose.m_171423_( 3.0F, 1.0F, -2.0F, 0.0F, -0.5F, splayR));
        body.m_171599_("leg_r1", leg, PartPose.m_171423_( 3.0F, 1.0F,  0.0F, 0.0F,  0.0F, splayR));
        body.m_171599_("leg_r2", leg, PartPose.m_171423_( 3.0F, 1.0F,  2.0F, 0.0F,  0.5F, splayR));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(ParasiteMob entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Age clock at a tenth, twice the rate used by the Aegis and Brute models.
        final float t = ageInTicks * 0.1F;
        final float deg = 0.017453292F;

        // --- Gait: the two sides are half a cycle apart; each leg swings
        //     forward and back and lifts around its 60 degree rest splay. ---
        for (int i = 0; i < legs.length; i++) {
            boolean right = i >= 3;
            // Legs on one side are 1.2 radians apart, and the right side adds π: leg_r1 (i = 4)
            // gets 1.2 + π ≈ 4.34, half a cycle from leg_l1 at 1.2.
            float phase = (i % 3) * 1.2F + (right ? 3.1415927F : 0.0F);
            legs[i].f_104203_ = Mth.m_14089_(limbSwing * 1.4F + phase) * 0.5F * limbSwingAmount;
            // Lift uses the sine of the same angle whose cosine drives the swing, so the splay
            // changes most mid-swing and returns to 60 degrees at each end of the swing.
            float lift = Mth.m_14031_(limbSwing * 1.4F + phase) * 0.3F * limbSwingAmount;
            float sideSign = right ? -1.0F : 1.0F;
            // sideSign matches the sign of splayR, so the right legs mirror the left. With lift up
            // to ±0.3 radians, the splay spans about 43 to 77 degrees.
            legs[i].f_104205_ = sideSign * ((float) Math.toRadians(60.0) + lift);
        }

        // --- Head: half-strength look tracking plus a slight idle nod. ---
        head.f_104203_ = headPitch * deg * 0.5F + Mth.m_14089_(t) * 0.05F;
        // Look tracking is halved, so a 40-degree look turns the head 20 degrees.
        head.f_104204_ = netHeadYaw * deg * 0.5F;

        // --- Fangs open and close in opposition. ---
        fangL.f_104204_ = Mth.m_14089_(t * 1.5F) * 0.3F;
        // The right fang turns the opposite way by the same angle, up to 0.3 radians, so the pair
        // spreads and closes symmetrically once every 42 ticks or so.
        fangR.f_104204_ = -Mth.m_14089_(t * 1.5F) * 0.3F;

        // A sway of at most 0.05 radians on a cycle of about 105 ticks.
        abdomen.f_104203_ = Mth.m_14031_(t * 0.6F) * 0.05F;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
