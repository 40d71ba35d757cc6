package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders any parasite mob with a type-specific texture and scale, sinking it into
 * the ground according to its surface progress.
 */
public class ParasiteMobRenderer<T extends ParasiteMob> extends MobRenderer<T, EntityModel<T>> {

    private final ResourceLocation texture;
    private final float scale;

    public ParasiteMobRenderer(EntityRendererProvider.Context ctx, EntityModel<T> model, float shadow,
                               ResourceLocation texture, float scale) {
        super(ctx, model, shadow);
        this.texture = texture;
        this.scale = scale;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }

    @Override
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
        pose.m_85841_(this.scale, this.scale, this.scale);
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // Sink the mob below the surface; at full progress the whole scaled body is under ground.
        float p = entity.surfaceProgress(partialTick);
        // At progress 0 or below, the mob draws at normal height with no extra pose entry.
        if (p > 0.0f) {
            // Squaring eases the sink in, so p 0.5 reaches only a quarter of full depth.
            float eased = p * p;
            // Full depth is the scaled m_20206_ value plus 0.6. For example, 1.0 × 2.0 + 0.6 = 2.6
            // at p 1, or 0.65 at p 0.5.
            float sink = eased * (entity.m_20206_() * this.scale + 0.6f);
            // These two calls must stay paired around the super call so the offset applies only to
            // this draw.
            pose.m_85836_();
            pose.m_85837_(0.0, -sink, 0.0);
            super.m_7392_(entity, yaw, partialTick, pose, buffer, packedLight);
            pose.m_85849_();
        } else {
            super.m_7392_(entity, yaw, partialTick, pose, buffer, packedLight);
        }
    }
}
