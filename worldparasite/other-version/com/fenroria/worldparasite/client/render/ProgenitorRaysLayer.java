/*
 * Renders 28 additive rays that radiate from a point offset from the mob's origin, layered over
 * its model. Each frame reseeds the random source with the same value, so the ray directions never
 * change; only the two time-driven rotations and the pulse animate them.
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
 * The Progenitor's glory: a constellation of additive rays that pulse about
 * the upper body, layered over the model. Pure emissive, drawn after the model.
 */
public class ProgenitorRaysLayer extends RenderLayer<ParasiteMob, EntityModel<ParasiteMob>> {

    private static final int RAYS = 28;

    public ProgenitorRaysLayer(RenderLayerParent<ParasiteMob, EntityModel<ParasiteMob>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight, ParasiteMob entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (entity.m_20145_()) return;
        float t = ageInTicks;
        // Pulse scales both ray length and alpha, so the rays grow and brighten together.
        float pulse = 0.55F + 0.45F * Mth.m_14031_(t * 0.15F);

        pose.m_85836_();
        // centre roughly on the upper-body / head, in the entity's local space
        pose.m_85837_(0.0, -0.375, -1.125);
        pose.m_252781_(Axis.f_252436_.m_252977_(t * 1.6F));
        // The two rotation rates, 1.6 and 0.9 per tick, differ, so the combined tumble does not
        // repeat as quickly as either rotation alone.
        pose.m_252781_(Axis.f_252529_.m_252977_(t * 0.9F));

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110504_());
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f nm = pose.m_85850_().m_252943_();
        // A fixed seed keeps the constellation identical across frames and entities; a fresh seed
        // would make the rays flicker.
        RandomSource rnd = RandomSource.m_216335_(1234L);
        for (int i = 0; i < RAYS; i++) {
            double theta = rnd.m_188500_() * Math.PI * 2;
            // Taking acos of a uniform value in [-1, 1] spreads directions evenly over the sphere
            // instead of bunching them at the poles.
            double phi = Math.acos(2 * rnd.m_188500_() - 1);
            float dx = (float) (Math.sin(phi) * Math.cos(theta));
            float dy = (float) Math.cos(phi);
            float dz = (float) (Math.sin(phi) * Math.sin(theta));
            float len = (1.0F + rnd.m_188501_() * 2.0F) * pulse;
            int alpha = (int) (220 * pulse);
            vc.m_252986_(m, 0, 0, 0).m_6122_(235, 170, 255, alpha).m_252939_(nm, dx, dy, dz).m_5752_();
            // The tip gets alpha 0 while the root keeps the pulsed alpha, so each ray fades out
            // toward its end.
            vc.m_252986_(m, dx * len, dy * len, dz * len).m_6122_(150, 40, 220, 0).m_252939_(nm, dx, dy, dz).m_5752_();
        }
        pose.m_85849_();
    }
}
