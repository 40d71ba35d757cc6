// Stand-in for Minecraft's LivingEntityRenderer (host, not the mod's code): poses the model from the entity (body and
// head rotation, walk swing, age), calls the model's setupAnim and renderToBuffer, then each layer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

/**
 * Unlike Minecraft, body rotation, head yaw and pitch are read without blending between ticks, and
 * the layers run even for spectators.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M m_7200_() {
        return model;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer,
                        int packedLight) {
        pose.m_85836_();
        float bodyRot = entity.yBodyRot;
        float netHeadYaw = wrapDegrees(entity.yHeadRot - bodyRot);
        float headPitch = entity.m_146909_();
        float ageInTicks = entity.f_19797_ + partialTick;
        pose.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(180.0F - bodyRot)));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_85837_(0.0, -1.501F, 0.0);
        // Walk swing from horizontal speed (blocks per tick), as the game's walk animation accumulates it.
        double dx = entity.m_20185_() - entity.xo, dz = entity.m_20189_() - entity.zo;
        // Minecraft eases its walk animation toward this target each tick; here the amount jumps
        // to it at once, so moving 0.1 blocks per tick gives 0.4 immediately.
        float limbSwingAmount = Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F);
        float limbSwing = ageInTicks * limbSwingAmount;
        model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick);
        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (!entity.m_20145_()) {
            int overlay = entity.hurtTime > 0 ? (3 << 16) : OverlayTexture.f_118083_;
            model.m_7695_(pose, buffer.m_6299_(model.renderType(m_5478_(entity))), packedLight, overlay,
                    1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(pose, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks,
                    netHeadYaw, headPitch);
        }
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffer, packedLight);
    }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }

    private static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
