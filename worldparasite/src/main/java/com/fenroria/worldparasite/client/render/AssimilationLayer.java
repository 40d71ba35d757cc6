/*
 * Draws an assimilation overlay over an entity by submitting the parent renderer's model a second
 * time with a translucent texture. ClientAssimilation supplies, per entity id, both the fade alpha
 * and whether the alternate texture applies. An alpha of zero or less, a null entity or a missing
 * model skips drawing entirely.
 */
package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenroria.worldparasite.client.ClientAssimilation;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Renders the host's own model a second time with a translucent assimilation
 * overlay texture, faded by the alpha reported by {@link ClientAssimilation}.
 * Entities that {@link ClientAssimilation} marks as AP use an alternate
 * overlay texture.
 */
public class AssimilationLayer extends RenderLayer {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("worldparasite", "textures/entity/assimilated_overlay.png");
    private static final ResourceLocation TEXTURE_AP =
            new ResourceLocation("worldparasite", "textures/entity/assimilated_overlay_ap.png");

    public AssimilationLayer(RenderLayerParent parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight,
                        Entity entity, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity == null) {
            return;
        }
        // Keyed by entity.m_19879_(), so the overlay follows whatever ClientAssimilation holds for
        // that id.
        float alpha = ClientAssimilation.alpha(entity.m_19879_());
        if (alpha <= 0.0F) {
            return;
        }
        // Reuses the parent renderer's model rather than a separate one, so the overlay takes the
        // host's current pose.
        EntityModel model = m_117386_();
        if (model == null) {
            return;
        }

        ResourceLocation tex = ClientAssimilation.isAp(entity.m_19879_()) ? TEXTURE_AP : TEXTURE;
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(tex));
        // A white tint leaves the texture colors unchanged and applies only the alpha, and passing
        // on packedLight lights the overlay like the host beneath it.
        model.m_7695_(pose, vc, packedLight, OverlayTexture.f_118083_,
                1.0F, 1.0F, 1.0F, alpha);
    }
}
