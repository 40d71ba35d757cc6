// Stand-in for the game's renderers of its own living mobs and players (host, not the mod's code): one plain model, a
// single body cube, drawn with the entity's texture; layers run as on any living renderer.
package net.minecraft.client.renderer.entity;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class PlainLivingRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, PlainLivingRenderer.PlainModel<T>> {
    private final ResourceLocation texture;

    public PlainLivingRenderer(EntityRendererProvider.Context context, String texture) {
        super(context, new PlainModel<>(), 0.5F);
        this.texture = new ResourceLocation("textures/entity/" + texture + ".png");
    }

    @Override
    public ResourceLocation m_5478_(T entity) { return texture; }

    public static final class PlainModel<T extends LivingEntity> extends HierarchicalModel<T> {
        private final ModelPart root = new ModelPart(List.of(new ModelPart.Cube(-4, 8, -4, 4, 24, 4)), Map.of());

        @Override public ModelPart m_142109_() { return root; }

        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                            float headPitch) {
        }
    }
}
