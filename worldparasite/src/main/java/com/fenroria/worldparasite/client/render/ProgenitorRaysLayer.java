/*
 * Draws a burst of rays at the large model's core as a render layer. It pushes the pose, moves to
 * the core point, applies two time-based rotations, emits two vertices per ray and pops the pose.
 * Each ray runs from an inner vertex at the centre, whose alpha follows a pulse, to a purple tip
 * with alpha 0, which makes every ray fade outward.
 */
package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws the Progenitor's core as a spinning, pulsing cloud of purple rays that fade
 * out towards their tips.
 */
public class ProgenitorRaysLayer extends RenderLayer<ParasiteMob, EntityModel<ParasiteMob>> {

    private static final int RAYS = 28;

    public ProgenitorRaysLayer(RenderLayerParent<ParasiteMob, EntityModel<ParasiteMob>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight, ParasiteMob entity,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // Nothing is drawn when m_20145_ is true, and the return happens before any pose change.
        if (entity.m_20145_()) return;
        float t = ageInTicks;
        // Pulse factor for ray length and alpha.
        float pulse = 0.55f + 0.45f * Mth.m_14031_(t * 0.15f);

        pose.m_85836_();
        // Place the cloud at model (0,-26,-18) -> entity units.
        pose.m_85837_(0.0, -26.0f / 16.0f, -18.0f / 16.0f);
        // Spin the cloud over time (degrees).
        pose.m_252781_(Axis.f_252436_.m_252977_(t * 1.6f));
        pose.m_252781_(Axis.f_252529_.m_252977_(t * 0.9f));

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110504_());
        // Both matrices are read after the translate and rotations, so every vertex inherits them.
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();

        // Fixed ray directions (deterministic), unit length.
        RandomSource rnd = RandomSource.m_216335_(1234L);
        for (int i = 0; i < RAYS; i++) {
            double theta = rnd.m_188500_() * Math.PI * 2.0;
            // acos(2u - 1), paired with a uniform theta, spreads the directions evenly over the
            // sphere instead of bunching them at the poles.
            double phi = Math.acos(2.0 * rnd.m_188500_() - 1.0);
            float dx = (float) (Math.sin(phi) * Math.cos(theta));
            float dy = (float) Math.cos(phi);
            float dz = (float) (Math.sin(phi) * Math.sin(theta));
            float len = (1.0f + rnd.m_188501_() * 2.0f) * pulse;
            // Alpha is 220 at a pulse of 1.0 and 121 at a pulse of 0.55.
            int a = (int) (220 * pulse);

            vc.m_252986_(m, 0, 0, 0).m_6122_(235, 170, 255, a).m_252939_(n, dx, dy, dz).m_5752_();
            vc.m_252986_(m, dx * len, dy * len, dz * len).m_6122_(150, 40, 220, 0).m_252939_(n, dx, dy, dz).m_5752_();
        }
        // This pop balances the push made before the translate, so the entity's pose stack is
        // returned unchanged.
        pose.m_85849_();
    }
}
